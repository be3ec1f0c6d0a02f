/*
 * Click handler that starts an SMS payment from MainActivity with fixed item and price arguments
 * and reports the outcome to a PayResultListener.
 */
package com.soldebex.ui;

import android.view.View;

class PayClickListener
  implements View.OnClickListener
{
  private final MainActivity activity;

  PayClickListener(MainActivity activity)
  {   
	  this.activity = activity;
  }

 
  public void onClick(View v)
  {
	  // Sending is switched on in the shared MultiModePay before each payment call.
	  MultiModePay.getInstance().setEnableSend(true);
	  MultiModePay.getInstance().sms(activity, "示例公司", "4000000", "捕鱼达人2", "购买120金币", "3.0", "22222222222", new PayResultListener(activity));
  }

}
