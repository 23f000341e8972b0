/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): the answer to init. */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();

    void onFailed(String msg);
}
