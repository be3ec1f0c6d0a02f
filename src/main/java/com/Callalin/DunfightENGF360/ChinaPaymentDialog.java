/*
 * Shows a full-screen payment dialog in one of several modes and records the player's choice in
 * Global.chinaPayType. The constructor resets that value to -1. onCreate builds the view, rescales
 * it on screens wider than 800 pixels, applies the mode's visibility, and wires one listener per
 * button. Each payment button stores its code (0 to 4) and dismisses the dialog. The close button
 * dismisses without storing anything, and the select-pay button switches the open dialog to mode 2
 * through setDisplayType instead of closing it.
 */
package com.Callalin.DunfightENGF360;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ChinaPaymentDialog extends Dialog implements View.OnClickListener {
	/**
	 * Read in onCreate to choose which views stay visible; values other than 0, 1 and 3 fall to
	 * the branch that shows only the four pay-type buttons.
	 */
	private int mType = 0;	// 0 : 8위안 결제, 2: 기타 결제 방법 선택, 3: SMS 결제
	
    /**
     * These view fields stay null until onCreate looks them up, so setDisplayType must not be
     * called before onCreate has run.
     */
    private Button mBtn8won = null;
    private Button mBtnSelectPay = null;
    private ImageView mImg1 = null;
    private ImageView mImg2 = null;
    private Button mBtnClose1 = null;
    
    private Button mBtnpaytype1 = null;
    private Button mBtnpaytype2 = null;
    private Button mBtnpaytype3 = null;
    private Button mBtnpaytype4 = null;
    private Button mBtnClose2 = null;
    
    public ChinaPaymentDialog(Context context, int type) {
        super(context);
        mType = type;
        // Starting at -1 means that after dismissal -1 signals that no payment button was pressed
        // (close button or any other dismissal), while 0 to 4 name the button that was.
        Global.chinaPayType = -1;	// 결제 방법 초기화 (-1 : 선택 안 함)
    }

    /**
     * Switches the open dialog between modes without rebuilding it. Mode 0 hides the four pay-type
     * buttons. Mode 2 hides the 8-payment and select-pay buttons and both images and shows the
     * pay-type buttons. Any other value is only stored.
     */
    public void setDisplayType(int type)
    {
    	mType = type;
    	
        if (mType == 0) {
            mBtnpaytype1.setVisibility(View.GONE);
            mBtnpaytype2.setVisibility(View.GONE);
            mBtnpaytype3.setVisibility(View.GONE);
            mBtnpaytype4.setVisibility(View.GONE);
        }
        else if (mType == 2) {
            mBtn8won.setVisibility(View.GONE);
            mBtnSelectPay.setVisibility(View.GONE);
            mImg1.setVisibility(View.GONE);
            mImg2.setVisibility(View.GONE);
            
            mBtnpaytype1.setVisibility(View.VISIBLE);
            mBtnpaytype2.setVisibility(View.VISIBLE);
            mBtnpaytype3.setVisibility(View.VISIBLE);
            mBtnpaytype4.setVisibility(View.VISIBLE);
        }
    	
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀바 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 배경 투명처리
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come after the requestWindowFeature call above, because window features can only be
        // requested before content is set.
        setContentView(R.layout.chinapayment);
        // Stretches the dialog window over the whole screen, so the transparent background and the
        // RelativeLayout coordinates span the display.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
		// 전체 화면
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);    	
    	
    	WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();    	
    	// Raw pixel size of the default display; every scaled size and margin below is derived
    	// from these two values.
    	int winW = display.getWidth();
    	int winH = display.getHeight();
    	
    	
    	mBtnClose1 = new Button(getContext());
    	mBtnClose1.setBackgroundResource(R.drawable.btn_close);
    	
    	int btn_width = 42;
    	int btn_height = 42;
    	// Scales the 42-unit close button from an 800-unit reference and divides both axes by 800,
    	// so on a 1280x720 screen it becomes 1280*42/800 = 67 wide and 720*42/800 = 37 high, with
    	// integer division dropping the .8.
    	mBtnClose1.setWidth(winW * btn_width / 800);
    	mBtnClose1.setHeight(winH * btn_height / 800);

    	// The close button is created in code and pinned to the right edge of PayLayout; all the
    	// other views come from the inflated layout.
    	RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.PayLayout);
    	RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	mBtnClose1.setLayoutParams(closeLayoutParams);
    	rLayout.addView(mBtnClose1);
    	
    	mBtn8won = (Button)findViewById(R.id.btn8pay);
    	mBtnSelectPay = (Button)findViewById(R.id.btnselectpay);
    	mImg1 = (ImageView)findViewById(R.id.img_payment1);
    	mImg2 = (ImageView)findViewById(R.id.img_payment2);
    	
    	mBtnpaytype1 = (Button)findViewById(R.id.btnpaytype1);
    	mBtnpaytype2 = (Button)findViewById(R.id.btnpaytype2);
    	mBtnpaytype3 = (Button)findViewById(R.id.btnpaytype3);
    	mBtnpaytype4 = (Button)findViewById(R.id.btnpaytype4);

    	

    	// On screens wider than 800 pixels, positions are recomputed from an 800x480 reference:
    	// widths and left margins scale by winW/800, heights and top margins by winH/480. At 800
    	// or narrower, the layout file's own sizes are kept.
    	if (winW > 800) {
           	//	Button
           	ViewGroup.MarginLayoutParams layoutParams;
        	int marginTop, marginLeft, btnWidth, btnHeight;	// 화면 800 기준
        	marginTop = 80;
        	marginLeft = 30;
        	btnWidth = 557;
        	btnHeight = 65;
    		// Example at 1280x720: width 1280*557/800 = 891, height 720*65/480 = 97 (97.5
    		// truncated), left margin 1280*30/800 = 48, top margin 720*80/480 = 120.
    		layoutParams = new ViewGroup.MarginLayoutParams(winW * btnWidth / 800 ,winH * btnHeight / 480);
    		layoutParams.leftMargin = winW * marginLeft / 800;
    		layoutParams.topMargin = winH * marginTop / 480;
    		// Wrapping the margin params in RelativeLayout.LayoutParams keeps the computed size
    		// and margins. With no rules added, the margins act as an offset from the parent's
    		// top-left corner.
    		RelativeLayout.LayoutParams img1LayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    		mImg1.setLayoutParams(img1LayoutParams);
    		
        	//	8원 결제 Button
        	marginTop = 170;
        	marginLeft = 140;
        	btnWidth = 520;
        	btnHeight = 85;
          	    		layoutParams = new ViewGroup.MarginLayoutParams(winW * btnWidth / 800 ,winH * btnHeight / 480);
        		layoutParams.leftMargin = winW * marginLeft/ 800;
        		layoutParams.topMargin = winH * marginTop / 480;
        		RelativeLayout.LayoutParams btn8LayoutParams = new RelativeLayout.LayoutParams(layoutParams);
        		mBtn8won.setLayoutParams(btn8LayoutParams);
        	
        	//	SelectPay Button
        	marginTop = 270;
        	marginLeft = 274;
        	btnWidth = 252;
        	btnHeight = 47;
    		layoutParams = new ViewGroup.MarginLayoutParams(winW * btnWidth / 800 ,winH * btnHeight / 480);
    		layoutParams.leftMargin = winW * marginLeft / 800;
    		layoutParams.topMargin = winH * marginTop / 480;
    		RelativeLayout.LayoutParams selectLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    		mBtnSelectPay.setLayoutParams(selectLayoutParams);
    		
        	//	포인트충전 Image
        	marginTop = 360;
        	marginLeft = 121;
        	btnWidth = 558;
        	btnHeight = 49;
    		layoutParams = new ViewGroup.MarginLayoutParams(winW * btnWidth / 800 ,winH * btnHeight / 480);
    		layoutParams.leftMargin = winW * marginLeft / 800;
    		layoutParams.topMargin = winH * marginTop / 480;
    		RelativeLayout.LayoutParams img2LayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    		mImg2.setLayoutParams(img2LayoutParams);
    		
    		
        	//	결제 방법 선택 Button 1~4
        	btnWidth = 180;
        	btnHeight = 142;
        	marginLeft = 100;
        	marginTop = 120;
    		// The four pay-type buttons share one 180x142 reference size and form a 2x2 grid, with
    		// left margins 100 and 330 and top margins 120 and 290.
    		layoutParams = new ViewGroup.MarginLayoutParams(winW * btnWidth / 800 ,winH * btnHeight / 480);
    		layoutParams.leftMargin = winW * marginLeft / 800;
    		layoutParams.topMargin = winH * marginTop / 480;
    		RelativeLayout.LayoutParams type1LayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    		mBtnpaytype1.setLayoutParams(type1LayoutParams);
    		
        	// The same layoutParams object is reused with only its margins changed. Each new
        	// RelativeLayout.LayoutParams is built from the values at that moment, so buttons
        	// already placed keep their own positions.
        	marginLeft = 330;
          	marginTop = 120;
        	layoutParams.leftMargin = winW * marginLeft / 800;
        	layoutParams.topMargin = winH * marginTop / 480;
        	RelativeLayout.LayoutParams type2LayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    		mBtnpaytype2.setLayoutParams(type2LayoutParams);
    		
    		marginLeft = 100;
          	marginTop = 290;
        	layoutParams.leftMargin = winW * marginLeft / 800;
        	layoutParams.topMargin = winH * marginTop / 480;
        	RelativeLayout.LayoutParams type3LayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    		mBtnpaytype3.setLayoutParams(type3LayoutParams);
    		
    		marginLeft = 330;
        	marginTop = 290;
        	layoutParams.leftMargin = winW * marginLeft / 800;
    		layoutParams.topMargin = winH * marginTop / 480;
    		RelativeLayout.LayoutParams type4LayoutParams = new RelativeLayout.LayoutParams(layoutParams);
    		mBtnpaytype4.setLayoutParams(type4LayoutParams);
    		
       	}
        
        // Modes 0 and 1 hide bk2, while mode 3 and the fallback hide bk, so exactly one of these
        // two backgrounds remains visible.
        View bk = findViewById(R.id.bgbg_payment);
        View bk2 = findViewById(R.id.bgbg_payment2);        
        if (mType == 0) {
            mBtnpaytype1.setVisibility(View.GONE);
            mBtnpaytype2.setVisibility(View.GONE);
            mBtnpaytype3.setVisibility(View.GONE);
            mBtnpaytype4.setVisibility(View.GONE);
            bk2.setVisibility(View.GONE);
        }
        else if (mType == 1) {
            mBtnpaytype1.setVisibility(View.GONE);
            mBtnpaytype2.setVisibility(View.GONE);
            mBtnpaytype3.setVisibility(View.GONE);
            mBtnpaytype4.setVisibility(View.GONE);
            // Mode 1 is mode 0 with the select-pay button made INVISIBLE rather than GONE, so the
            // button keeps its space in the layout but cannot be tapped.
            mBtnSelectPay.setVisibility(View.INVISIBLE);
            bk2.setVisibility(View.GONE);
        }
        else if (mType == 3) {
            mBtnpaytype1.setVisibility(View.GONE);
            mBtnpaytype2.setVisibility(View.GONE);
            mBtnpaytype3.setVisibility(View.GONE);
            mBtnpaytype4.setVisibility(View.GONE);
            mImg1.setVisibility(View.GONE);
            mImg2.setVisibility(View.GONE);
            // Mode 3 reuses the 8-payment button with a different drawable; tapping it still
            // stores 0 in chinaPayType.
            mBtn8won.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_sms_pay));
            bk.setVisibility(View.GONE);
        }
        else {
            // Fallback for mode 2 and any unlisted value: only the four pay-type buttons and the
            // close button remain.
            mBtn8won.setVisibility(View.GONE);
            mBtnSelectPay.setVisibility(View.GONE);
            mImg1.setVisibility(View.GONE);
            mImg2.setVisibility(View.GONE);
            bk.setVisibility(View.GONE);
        }

        
        
    	// Closing here leaves chinaPayType at the -1 set in the constructor.
    	mBtnClose1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
    	
    	
    	mBtn8won.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Global.chinaPayType = 0;
				dismiss();
			}
		});
    	
    	mBtnSelectPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Keeps the dialog open and switches to the pay-type grid in place; chinaPayType
				// does not change until one of those buttons is pressed.
				setDisplayType(2);
			}
		});
    	
    	
    	// Each pay-type button stores its fixed code, 1 to 4, and then closes the dialog.
    	mBtnpaytype1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Global.chinaPayType = 1;
				dismiss();
			}
		});


    	mBtnpaytype2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Global.chinaPayType = 2;
				dismiss();
			}
		});

    	mBtnpaytype3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Global.chinaPayType = 3;
				dismiss();
			}
		});

    	mBtnpaytype4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Global.chinaPayType = 4;
				dismiss();
			}
		});


    	
    	
	}

    /**
     * Required by View.OnClickListener; every button here registers its own anonymous listener
     * instead, so this stays empty.
     */
    @Override
    public void onClick(View v) {

    }
}
