package com.cyledor;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class Wrapper {
    private static Activity mActivity;

    /** The game activity hands itself on here when it is created. */
    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    /** The SIM's IMSI, or null without one. */
    public static String getImsiNumber() {
        // setActivity must have run, or this throws NullPointerException. getSubscriberId needs
        // the READ_PHONE_STATE permission.
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }
}
