package org.cocos2dx;

import android.util.Log;

/** Stand-in for the payment analytics SDK, which is not part of this build: it logs what it is given. */
public class PBInstance {
    public static final String TAG = "PBInstance";

    public static void preparePay(PBPaymentInfo info) {
        Log.i(TAG, "preparePay " + info);
    }

    public static void confirmPay(PBPaymentInfo info, String paymentId) {
        Log.i(TAG, "confirmPay " + info + " " + paymentId);
    }
}
