/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): the names of the functions a platform may support. */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_hideFloatBar = "hideFloatBar";
    public static final String FUNC_logout = "logout";
    public static final String FUNC_showBBS = "showBBS";
    public static final String FUNC_showFloatBar = "showFloatBar";
    public static final String FUNC_showGameCenter = "showGameCenter";
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
    public static final String FUNC_showUserCenter = "showUserCenter";
    public static final String FUNC_switchUser = "switchUser";
}
