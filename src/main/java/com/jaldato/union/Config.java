package com.jaldato.union;

/**
 * Shared static settings. isLogEnabled silences both Logger methods.
 */
public class Config {
    /** The Unity object that takes the callbacks. */
    public static final String GO_NAME_IN_U3D_TO_CALLBACK = "AndroidCallback";

    /** Set by SetLogEnabled; Logger writes nothing while it is false. */
    public static boolean isLogEnabled = true;
}
