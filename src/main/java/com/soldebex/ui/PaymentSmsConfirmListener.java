/*
 * Handles the user's choice in the payment SMS confirmation dialog. Choice 1 starts a 10-second
 * timer, registers SmsResultReceiver for the send broadcast, shows a progress dialog and sends the
 * stored SMS data; choice 2 reports code 4 and resets. Later the receiver or the timer ends the
 * flow, and both use the receiver and timer stored in MultiModePay.
 */
package com.soldebex.ui;

import android.content.IntentFilter;

import com.infinit.multimode_billig.log.LogUtils;

class PaymentSmsConfirmListener
  implements PSmsEnSureDialog.PSmsEnSureResultListener
{
  private final MultiModePay pay; 

  PaymentSmsConfirmListener(MultiModePay pay)
  {  
    this.pay = pay;
  }

  public void SmsResult(int choice)
  {
    
    // The pay listener sees every button press first; choices other than 1 and 2 do nothing more.
    MultiModePay.getPayListener(this.pay).ButtonClick(choice);
    
    //确认发送短信
    if (choice == 1)
    {
      try
      {
        // 10000 ms in all with a tick every 1000 ms; if no broadcast arrives first,
        // SmsTimeoutTimer ends the flow.
        MultiModePay.setTimer(this.pay, new SmsTimeoutTimer(this.pay, 10000L, 1000L));
        MultiModePay.getTimer(this.pay).start();
        
        LogUtils.myLog_i("用户确认选择，准备发送短信", "dev", "smsSdkLog");
        MultiModePay.setReceiver(this.pay, new SmsResultReceiver(this.pay));
        
        MultiModePay.setIntentFilter(this.pay, new IntentFilter("com.infinit.multimodebilling.sms"));
        
        // The receiver is registered before the SMS is sent, so the result broadcast can't arrive
        // unheard.
        MultiModePay.getContext(this.pay).registerReceiver(MultiModePay.getReceiver(this.pay), MultiModePay.getIntentFilter(this.pay));

        this.pay.showProgressDialog("正在支付...");

        MultiModePay.sendSms(this.pay, MultiModePay.getSmsData(this.pay));
      }
      catch (Exception e)
      {
        // On any failure, the timer, the dialog and the receiver are undone in turn, the listener
        // gets code 2 with the message, and the pay state is reset.
        if (MultiModePay.getTimer(this.pay) != null)
          MultiModePay.getTimer(this.pay).cancel();
          
        e.printStackTrace();
        LogUtils.myLog_i("发送短信产生异常:" + e.getMessage(), "dev", "smsSdkLog");
        this.pay.DismissProgressDialog();
        try
        {
          // Has its own try because the failure may have come before the receiver was registered.
          MultiModePay.getContext(this.pay).unregisterReceiver(MultiModePay.getReceiver(this.pay));
        }
        catch (Exception e1)
        {
          e1.printStackTrace();
        }
        MultiModePay.getPayListener(this.pay).SmsResult(2, "短信发送异常:" + e.getMessage()); // 失败

        MultiModePay.reset(this.pay);
      }
    }
    //取消
    else if (choice == 2)
    {
      try
      {
        LogUtils.myLog_i("用户取消支付", "dev", "smsSdkLog");
        MultiModePay.getPayListener(this.pay).SmsResult(4, "用户取消支付");
        MultiModePay.reset(this.pay);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
