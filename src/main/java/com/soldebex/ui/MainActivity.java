/*
 * Builds a screen holding only one button labelled 支付; a tap on it goes to a PayClickListener that
 * holds this activity.
 */
package com.soldebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * The demo's screen: one pay button.
 */
public class MainActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Button pay = new Button(this);
    pay.setText("支付");
    pay.setOnClickListener(new PayClickListener(this));
    setContentView(pay);
  }
}
