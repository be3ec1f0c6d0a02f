package com.infinit.multimode_billig.log;

import android.util.Log;

/** Stand-in for the SMS billing SDK's logger, which is not part of this build: it writes to android.util.Log. */
public class LogUtils {

  public static void myLog_i(String msg, String level, String tag)
  {
    Log.i(tag, msg);
  }
}
