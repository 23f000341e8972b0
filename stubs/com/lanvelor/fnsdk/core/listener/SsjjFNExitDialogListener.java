/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): the answer of the platform's exit dialog. */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();

    void onCancel();
}
