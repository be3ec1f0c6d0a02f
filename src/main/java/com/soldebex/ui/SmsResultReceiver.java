/*
 * Receives the broadcast sent back for the payment SMS, cancels the timeout timer, reports code 1
 * for RESULT_OK or code 2 otherwise to the pay listener, then unregisters itself.
 */
package com.soldebex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.infinit.multimode_billig.log.LogUtils;

class SmsResultReceiver extends BroadcastReceiver
{
  private final MultiModePay pay; 

  SmsResultReceiver(MultiModePay pay)
  {    
    super();
    this.pay = pay;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
	  // A missing SMS_TOKEN extra reads as -1, so only broadcasts carrying 1234 with the expected
	  // action are handled; all others are ignored.
	  int token = intent.getIntExtra("SMS_TOKEN", -1);
	
	  if(token==1234){
		  if(intent.getAction().equals("com.infinit.multimodebilling.sms")){
			  try
			  {
			    if (MultiModePay.getTimer(this.pay) != null)
			      MultiModePay.getTimer(this.pay).cancel();
			    
			    LogUtils.myLog_i("接收到系统系统发送短信结果回调", "dev", "smsSdkLog");
			    
			    //短信发送成功
			    if(getResultCode()==Activity.RESULT_OK){
			    	//通知游戏短信发送成功
			    	LogUtils.myLog_i("给游戏发送支付成功回调结果", "dev", "smsSdkLog");
			    	MultiModePay.getPayListener(pay).SmsResult(1, "发送成功"); // 成功
			    }
			    //短信发送失败
			    else{
			    	LogUtils.myLog_i("给游戏发送支付失败回调结果:getResultCode = "+getResultCode(), "dev", "smsSdkLog");
			    	MultiModePay.getPayListener(pay).SmsResult(2, "发送失败"); // 失败
			    	// Only the failure path resets here; the success path leaves the pay state as
			    	// it is.
			    	MultiModePay.reset(pay);
			    	
			    }
		        // Runs after either report, so this receiver handles no further broadcast.
		        MultiModePay.getContext(pay).unregisterReceiver(MultiModePay.getReceiver(pay));
			  
			  }catch(Exception e)
			  {
				  // Any exception, including one thrown by the listener, becomes a code 2 report
				  // with its message, followed by a reset.
				  LogUtils.myLog_i("异常:" + e.getMessage(), "dev", "smsSdkLog");
				  
				  MultiModePay.getPayListener(pay).SmsResult(2, e.getMessage()); // 失败
				  
				  MultiModePay.reset(pay);
			  }
		  }
	  }
  }
}
