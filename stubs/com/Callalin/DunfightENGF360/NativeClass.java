package com.Callalin.DunfightENGF360;

import android.util.Log;

/**
 * Stand-in for the bridge into the game engine's native library, which is not part of this
 * build: it keeps and logs what it is handed.
 */
public class NativeClass {
    public static int lastSelectedPay = -1;

    public static void OnNativeSelectPay(int index) {
        lastSelectedPay = index;
        Log.i("NativeClass", "OnNativeSelectPay " + index);
    }
}
