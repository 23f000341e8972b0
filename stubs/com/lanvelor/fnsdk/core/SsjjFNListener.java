/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): the answer to invoke. */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams data);
}
