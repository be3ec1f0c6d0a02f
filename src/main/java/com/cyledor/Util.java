/*
 * Static helpers for a device id, an MD5 hex digest and a mounted-storage check. The only state is
 * the id kept in the "ckid" preferences.
 */
package com.cyledor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.UUID;

public class Util {

    /** A device id for when the IMEI is missing: ANDROID_ID, else an id made once and kept. */
    public static String getCkid(Context context) {
        String ckid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The "ckid" preferences are used only when ANDROID_ID is null, so later calls return the
        // same stored value.
        if (ckid == null) {
            SharedPreferences prefs = context.getSharedPreferences("ckid", Context.MODE_PRIVATE);
            ckid = prefs.getString("ckid", null);
            if (ckid == null) {
                // A random UUID without its four dashes, which leaves 32 hex characters.
                ckid = UUID.randomUUID().toString().replace("-", "");
                // commit writes before returning, so a call right after finds the id.
                prefs.edit().putString("ckid", ckid).commit();
            }
        }
        return ckid;
    }

    /** MD5 of the UTF-8 bytes, as lower-case hex. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into its unsigned value, so -1 prints as
                // "ff" and every byte gives two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isHasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
