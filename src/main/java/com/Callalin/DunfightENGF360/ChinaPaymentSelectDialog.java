/*
 * Shows a dialog of seven choice buttons and, after dismissing itself, passes the tapped one to
 * NativeClass.OnNativeSelectPay as an index from 0 to 6. It also displays Global.gCera as read
 * when the dialog is created. selectedBtnIndex and the buttons' selected state track the current
 * choice, and UnsetAllButton clears that state so only one button is marked at a time.
 */
package com.Callalin.DunfightENGF360;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

class ChinaPaymentSelectDialog extends Dialog implements View.OnClickListener{

	private Button mSera1 = null;
	private Button mSera2 = null;
	private Button mSera3 = null;
	private Button mSera4 = null;
	private Button mSera5 = null;
	private Button mSera6 = null;
	private Button mSera7 = null;
	private Button mYes = null;
	private Button mNo = null;
	private Button mCera = null;
	
	private ItarosActivity gameact;
	
	/**
	 * Holds -1 until the end of onCreate sets it to 0; the yes button passes on whatever value it
	 * holds at that moment.
	 */
	int selectedBtnIndex = -1;
	
	public ChinaPaymentSelectDialog(Context context,ItarosActivity act) {
        super(context);
        gameact = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 타이틀바 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 배경 투명처리
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.paysel);
	    
    	mSera1 = (Button) findViewById(R.id.btnsera1);
    	mSera2 = (Button) findViewById(R.id.btnsera2);
    	mSera3 = (Button) findViewById(R.id.btnsera3);
    	mSera4 = (Button) findViewById(R.id.btnsera4);
    	mSera5 = (Button) findViewById(R.id.btnsera5);
    	mSera6 = (Button) findViewById(R.id.btnsera6);
    	mSera7 = (Button) findViewById(R.id.btnsera7);
    	mYes = (Button) findViewById(R.id.btnyes);
    	mNo = (Button) findViewById(R.id.btnno);
    	mCera = (Button) findViewById(R.id.btnmycera);
    	
    	// The value is copied into the text when the dialog is built, so later changes to
    	// Global.gCera do not show while the dialog is open.
    	mCera.setText(Integer.toString(Global.gCera));

    	// Hidden but still wired below; while INVISIBLE it takes no taps, so each choice button
    	// reports its own index directly.
    	mYes.setVisibility(View.INVISIBLE);
    	
    	mSera1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every choice button follows the same order: record its index, mark only itself
				// as selected, dismiss, then report the index.
				selectedBtnIndex = 0;
				UnsetAllButton();
				mSera1.setSelected(true);
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	
    	mSera2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedBtnIndex = 1;
				UnsetAllButton();
				mSera2.setSelected(true);
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	
    	mSera3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedBtnIndex = 2;
				UnsetAllButton();
				mSera3.setSelected(true);
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	
    	mSera4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedBtnIndex = 3;
				UnsetAllButton();
				mSera4.setSelected(true);
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	
    	mSera5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedBtnIndex = 4;
				UnsetAllButton();
				mSera5.setSelected(true);
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	
    	mSera6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedBtnIndex = 5;
				UnsetAllButton();
				mSera6.setSelected(true);
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	
    	mSera7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedBtnIndex = 6;
				UnsetAllButton();
				mSera7.setSelected(true);
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	
    	mYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
				NativeClass.OnNativeSelectPay(selectedBtnIndex);
			}
		});
    	// Closes without reporting any index.
    	mNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

    	// The default selection is the first button, index 0.
    	selectedBtnIndex = 0;
    	UnsetAllButton();
    	mSera1.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Clears the selected state of all seven choice buttons; callers then mark the one they want,
	 * so at most one stays selected.
	 */
	public void UnsetAllButton(){
		mSera1.setSelected(false);
		mSera2.setSelected(false);
		mSera3.setSelected(false);
		mSera4.setSelected(false);
		mSera5.setSelected(false);
		mSera6.setSelected(false);
		mSera7.setSelected(false);
	}
}
