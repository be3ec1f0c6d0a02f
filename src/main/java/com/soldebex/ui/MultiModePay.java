package com.soldebex.ui;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Runs an SMS payment: asks the player to confirm, then sends the payment SMS; the listener classes
 * drive the rest through the static accessors.
 */
class MultiModePay
{
  /**
   * Action of the sent-result broadcast. The receiver's filter must use this same string.
   */
  static final String SMS_ACTION = "com.infinit.multimodebilling.sms";

  /**
   * Created lazily by getInstance; synchronized so two threads cannot create two instances.
   */
  private static MultiModePay instance;

  /**
   * When false, sendSms returns without sending and without any broadcast.
   */
  private boolean enableSend = true;
  private Context context;
  private String number;
  private String smsData;
  private PayResultListener payListener;
  private SmsTimeoutTimer timer;
  private SmsResultReceiver receiver;
  private IntentFilter intentFilter;
  private ProgressDialog progressDialog;

  static synchronized MultiModePay getInstance()
  {
    if (instance == null)
      instance = new MultiModePay();
    return instance;
  }

  void setEnableSend(boolean enableSend)
  {
    this.enableSend = enableSend;
  }

  /**
   * Shows the confirmation for an item of a game; once confirmed, the SMS with the game, item and
   * price goes to the number given.
   */
  void sms(Context context, String company, String servicePhone, String game, String item, String price,
      String number, PayResultListener listener)
  {
    this.context = context;
    this.number = number;
    // Space-joined body: game "G", item "I" and price "2" give "G I 2".
    this.smsData = game + " " + item + " " + price;
    this.payListener = listener;
    // Nothing is sent here; PaymentSmsConfirmListener carries the payment on after the player
    // answers.
    PSmsEnSureDialog.show(context, "您将购买" + company + "提供的《" + game + "》中的" + item + "，信息费" + price
        + "元，客服电话" + servicePhone, new PaymentSmsConfirmListener(this));
  }

  void showProgressDialog(String msg)
  {
    // Uses the context stored by sms, so sms must run first.
    progressDialog = ProgressDialog.show(context, null, msg);
  }

  void DismissProgressDialog()
  {
    if (progressDialog != null)
      progressDialog.dismiss();
    // Cleared so a second call has nothing to dismiss.
    progressDialog = null;
  }

  /**
   * These static accessors let the listener classes read and set a given instance's private state.
   */
  static PayResultListener getPayListener(MultiModePay pay)
  {
    return pay.payListener;
  }

  static void setTimer(MultiModePay pay, SmsTimeoutTimer timer)
  {
    pay.timer = timer;
  }

  static SmsTimeoutTimer getTimer(MultiModePay pay)
  {
    return pay.timer;
  }

  static void setReceiver(MultiModePay pay, SmsResultReceiver receiver)
  {
    pay.receiver = receiver;
  }

  static SmsResultReceiver getReceiver(MultiModePay pay)
  {
    return pay.receiver;
  }

  static void setIntentFilter(MultiModePay pay, IntentFilter intentFilter)
  {
    pay.intentFilter = intentFilter;
  }

  static IntentFilter getIntentFilter(MultiModePay pay)
  {
    return pay.intentFilter;
  }

  static Context getContext(MultiModePay pay)
  {
    return pay.context;
  }

  static String getSmsData(MultiModePay pay)
  {
    return pay.smsData;
  }

  /** Sends the payment SMS; its sent result comes back as the broadcast SmsResultReceiver waits for. */
  static void sendSms(MultiModePay pay, String data)
  {
    if (!pay.enableSend)
      return;
    // FLAG_UPDATE_CURRENT refreshes the extras of a matching earlier PendingIntent. FLAG_IMMUTABLE
    // stops the sender from changing it.
    Intent sent = new Intent(SMS_ACTION).putExtra("SMS_TOKEN", 1234);
    PendingIntent sentIntent = PendingIntent.getBroadcast(pay.context, 0, sent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // No delivery intent is passed, so only the sent result is reported back.
    SmsManager.getDefault().sendTextMessage(pay.number, null, data, sentIntent, null);
  }

  /**
   * Ends the payment: stops its timer and drops its data. The receiver is unregistered by the
   * callers themselves.
   */
  static void reset(MultiModePay pay)
  {
    // Cancelled before the reference is dropped, because once it is nulled the timer can no longer
    // be reached to stop it.
    if (pay.timer != null)
      pay.timer.cancel();
    pay.timer = null;
    pay.number = null;
    // The listener, context and receiver stay set after a reset.
    pay.smsData = null;
  }
}
