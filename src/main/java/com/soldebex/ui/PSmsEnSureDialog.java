/*
 * Builds and shows a confirm dialog titled 确认支付 with the given message. Each button passes its
 * fixed code to the one listener, and the shown AlertDialog is returned to the caller.
 */
package com.soldebex.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the player to confirm a payment: confirm answers 1, cancel 2.
 */
class PSmsEnSureDialog
{
  interface PSmsEnSureResultListener
  {
    void SmsResult(int choice);
  }

  static AlertDialog show(Context context, String message, final PSmsEnSureResultListener listener)
  {
    // setCancelable(false) keeps the back key from dismissing it, so the player has to pick one of
    // the two buttons.
    return new AlertDialog.Builder(context)
      .setTitle("确认支付")
      .setMessage(message)
      .setCancelable(false)
      .setPositiveButton("确认", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          listener.SmsResult(1);
        }
      })
      .setNegativeButton("取消", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
          listener.SmsResult(2);
        }
      })
      .show();
  }
}
