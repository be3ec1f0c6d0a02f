/*
 * A countdown that bounds the wait for the SMS result broadcast. Each tick is logged; on finish it
 * unregisters the receiver, reports code 1 with a timeout message to the pay listener and resets
 * the pay state.
 */
package com.soldebex.ui;

import android.os.CountDownTimer;

import com.infinit.multimode_billig.log.LogUtils;

class SmsTimeoutTimer extends CountDownTimer
{
  private final MultiModePay pay; 

  public SmsTimeoutTimer(MultiModePay pay, long millisInFuture, long countDownInterval)
  {    
	super(millisInFuture, countDownInterval);
	
	this.pay = pay;
	
  }


  public void onFinish()
  {
    try
    {
      // The receiver may already be unregistered, so a failure here is only printed.
      MultiModePay.getContext(this.pay).unregisterReceiver(MultiModePay.getReceiver(this.pay));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    

    LogUtils.myLog_i("超时未收到回调","dev", "smsSdkLog");
    
    MultiModePay.getPayListener(this.pay).SmsResult(1, "超时未收到回调");

    MultiModePay.reset(this.pay);
  }

  public void onTick(long millisUntilFinished)
  {
	 
     // Only logs the remaining milliseconds; a cancel from SmsResultReceiver stops both the ticks
     // and onFinish.
     LogUtils.myLog_i("" + millisUntilFinished, "dev", "smsSdkLog");
  }
}
