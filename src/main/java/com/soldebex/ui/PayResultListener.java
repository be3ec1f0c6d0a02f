package com.soldebex.ui;

import android.widget.Toast;

/**
 * Shows the player what became of a payment on the demo's screen.
 */
class PayResultListener
{
  private final MainActivity activity;

  PayResultListener(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Ignored; only SmsResult reacts.
   */
  public void ButtonClick(int choice)
  {
  }

  public void SmsResult(int code, String msg)
  {
    // The singleton's dialog is dismissed first, whatever the code.
    MultiModePay.getInstance().DismissProgressDialog();
    // Code 1 means success and 4 means cancel. Every other code, such as 2, reads as failure.
    String result = code == 1 ? "支付成功" : code == 4 ? "取消支付" : "支付失败";
    Toast.makeText(activity, result + ": " + msg, Toast.LENGTH_SHORT).show();
  }
}
