/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): the answer to pay. */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();

    void onFailed(String errorMsg);

    void onCancel();
}
