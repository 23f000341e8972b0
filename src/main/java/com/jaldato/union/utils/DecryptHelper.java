/*
 * DecryptHelper decrypts nothing. What it would decrypt is the game's own hidden data, and the
 * project's rules forbid a working decoder for it: DecryProcess hands its input back unchanged.
 */
package com.jaldato.union.utils;

public class DecryptHelper {
    /**
     * Returns the same array, not a copy, so a change to either shows in both.
     */
    public byte[] DecryProcess(byte[] input) {
        return input;
    }
}
