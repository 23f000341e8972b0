/*
 * Stand-in for the publisher SDK's special functions (a sign-in and billing service that is not
 * rebuilt here): pay support, the platform's assistant screens and the signed-in account's phone.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.util.Log;

public class SsjjFNSpecial {
    private static final String BIND_INFO = "4399_param_get_bindinfo";
    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    public void invoke(Activity activity, String name, SsjjFNParams params, SsjjFNListener listener) {
        SsjjFNSDK sdk = SsjjFNSDK.getInstance();
        SsjjFNParams data = new SsjjFNParams();
        data.addObj(BIND_INFO, sdk.phone);
        if (name.endsWith("SenselessIsSupportPay")) {
            listener.onCallback(sdk.paid ? 1 : 2, "", data);
        } else if (name.endsWith("AssiSupportFunc")) {
            Log.i("SsjjFNSDK", "AssiSupportFunc " + params.getObj("4399_api_assi_funcs"));
        } else if (name.endsWith("SenselessGetBindInfo")) {
            if (sdk.user == null) {
                listener.onCallback(0, "nobody is signed in", data);
            } else {
                listener.onCallback(sdk.phone.isEmpty() ? 4 : 5, "", data);
            }
        } else if (name.endsWith("SenselessAccountSetFunc") && sdk.user != null && !sdk.phone.isEmpty()) {
            listener.onCallback(5, "", data);
        }
    }
}
