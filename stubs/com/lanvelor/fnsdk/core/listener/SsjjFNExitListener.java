/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): the answer to exit. */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
