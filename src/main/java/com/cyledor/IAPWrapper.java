/*
 * Routes in-app purchases to a payment adapter and reports each purchase to the PBInstance
 * backend. Adapters are registered through the setters. buyItem picks one by channel, either by
 * SIM IMSI prefix for SMS or the 360 adapter, then records the pay mode, sends a prepare record
 * and hands the purchase to that adapter. The adapter later calls buyItemResult, which sends a
 * confirm record built from the same stored pay mode and passes a numeric result code to the
 * activity. A successful activation purchase also writes a device-derived key file.
 */
package com.cyledor;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.Callalin.DunfightENGF360.ItarosActivity;

import org.cocos2dx.PBInstance;
import org.cocos2dx.PBPaymentInfo;

public class IAPWrapper {
    /**
     * Shared by buyItem, exit and checkBGMusic; it stays on whichever adapter was last set or
     * chosen, so a channel mode other than SMS or 360 reuses that last adapter.
     */
    private static IAPAdapter mCurrentAdapter;

    //支付方式
    public static final int PAY_MODE_ALIPAY = 1; //支付宝
    public static final int PAY_MODE_SMS = 2; //短信
    public static final int PAY_MODE_MOBILE = 3; //移动理财通
    public static final int PAY_MODE_BANK = 4; //网银
    public static final int PAY_MODE_GAME = 5; // 游戏点卡


    /**
     * Written by buyItem and read later by makePaymentInfo in both the prepare and confirm steps,
     * so a new purchase started before the previous result arrives changes the channel reported in
     * the confirm record.
     */
    private static int mPayMode;

    //支付渠道
    public static final int PAY_CHANNEL_SMS = 10; //短信渠道
    public static final int PAY_CHANNEL_360 = 20; //360渠道

    /**
     * File written by saveActiveState through the activity, holding the MD5 activation key.
     */
    public static final String fileName = "data0.dat";

    // XOR keys for even / odd characters of the device id
    private static final byte key1 = -70;
    private static final byte key2 = 5;

    /**
     * Each stays null until its setter runs; getSMSAdapter and buyItem may then select null and
     * fall into the unsupported-payment path.
     */
    private static IAPAdapter mUCAdapter = null;
    private static IAPAdapter mCMAdapter = null;
    private static IAPAdapter mDXAdapter = null;
    private static IAPAdapter mCUAdapter = null;
    private static IAPAdapter m360Adapter = null;

    /**
     * Each setter both registers its adapter and makes it current, so the last setter called
     * decides which adapter exit and checkBGMusic use before any purchase.
     */
    public static void setUCAdapter(IAPAdapter adapter) {
        mUCAdapter = adapter;
        mCurrentAdapter = mUCAdapter;
    }

    public static void setDXAdapter(IAPAdapter adapter) {
        mDXAdapter = adapter;
        mCurrentAdapter = mDXAdapter;
    }

    public static void setCMAdapter(IAPAdapter adapter) {
        mCMAdapter = adapter;
        mCurrentAdapter = mCMAdapter;
    }

    public static void setCUAdapter(IAPAdapter adapter) {
        mCUAdapter = adapter;
        mCurrentAdapter = mCUAdapter;
    }

    public static void set360Adapter(IAPAdapter adapter) {
        m360Adapter = adapter;
        mCurrentAdapter = m360Adapter;
    }

   
    /**
     * Builds the backend record from the current mPayMode and the product string. For example,
     * BUYSERA2 under PAY_MODE_SMS with flag "CU" gives channel "UNICOM", product "COIN1300", 24.0
     * money and 1300 currency.
     */
    private static PBPaymentInfo makePaymentInfo(String product)
    {
    	PBPaymentInfo info = null;
    	String channelID = null;
    	String productID = null; 
    	float realMoney = Float.MAX_VALUE ;
    	int currencyAmount  = Integer.MAX_VALUE;
    	

    	
    	// Any mode outside 1 to 5, including the initial 0, falls to "360".
    	switch( mPayMode ){
    	case PAY_MODE_ALIPAY : channelID = "ZHIFUBAO";  break ;
    	case PAY_MODE_SMS    : 
    	{
    		channelID = "SMS";
    		// When the flag matches none of CM, CU or DX (an empty string when the IMSI is null),
    		// the channel stays "SMS".
    		if(getSMSFlag().compareTo("CM") == 0)
    		{
    			channelID = "CMCC";
    		}
    		else if(getSMSFlag().compareTo("CU") == 0)
    		{
    			channelID = "UNICOM";
    		}
    		else if(getSMSFlag().compareTo("DX") == 0)
    		{
    			channelID = "CHINANET";
    		}
    		
    		break ;
    	}    
    	case PAY_MODE_MOBILE : channelID = "YIBAO";  break ;
    	case PAY_MODE_BANK   : channelID = "ZHIFUBAO";  break ;
    	case PAY_MODE_GAME   : channelID = "YIBAO";  break ;
    	default:
    		channelID = "360";
    		

    	}
    
    	
    	// Products are matched by exact string equality. BUYSERA1 and BUYSERA7 map to the same
    	// COIN300 entry at 6.0.
    	if( product.compareTo( "CYLEDOR_GAMEBREAK") == 0 )			// 激活
    	{
    		productID = "ACTIVATE";
    		realMoney = 4.0f;
    		currencyAmount = 0;
    		
    	}
    	else if(product.compareTo( "CYLEDOR_REBORN") == 0)			// 复活
    	{
       		productID = "REVIVAL2";
       		realMoney = 4.0f;
    		currencyAmount = 2;
    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA1") == 0)		// 三百仙泪
    	{
       		productID = "COIN300";
       		realMoney = 6.0f;
    		currencyAmount = 300;

    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA2") == 0)		// 一千三百仙泪
    	{
       		productID = "COIN1300";
       		realMoney = 24.0f;
    		currencyAmount = 1300;

    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA3") == 0)		// 三千三百仙泪
    	{
       		productID = "COIN3300";
       		realMoney = 60.0f;
    		currencyAmount = 3300;

    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA4") == 0)		// 一万零三百仙泪
    	{
       		productID = "COIN10300";
       		realMoney = 180.0f;
    		currencyAmount = 10300;

    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA5") == 0)		// 一万八千仙泪
    	{
       		productID = "COIN18000";
       		realMoney = 300.0f;
    		currencyAmount = 18000;

    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA6") == 0)		// 一百仙泪
    	{
       		productID = "COIN100";
       		realMoney = 2.0f;
    		currencyAmount = 100;

    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA7") == 0)		// 三百仙泪
    	{
       		productID = "COIN300";
       		realMoney = 6.0f;
    		currencyAmount = 300;

    	}
    	else if(product.compareTo( "CYLEDOR_BUYSERA8") == 0)		// 五百五十仙泪
    	{
       		productID = "COIN550";
       		realMoney = 10.0f;
    		currencyAmount = 550;

    	}
    	
    	// An unmatched product still produces a record, with a null productID, Float.MAX_VALUE
    	// money and Integer.MAX_VALUE currency.
    	info = new PBPaymentInfo(channelID,productID,realMoney,currencyAmount);
    	
    	
    	return info;
    }
    
    private static void addConfirmPay(String product,String paymentID)
    {
    	PBPaymentInfo paymentInfo = makePaymentInfo(product);
    	PBInstance.confirmPay(paymentInfo, "");
    }
    
    private static void addPreparePay(String product)
    {
    	PBPaymentInfo paymentInfo = makePaymentInfo(product);
    	// Sent before the adapter starts its own purchase flow.
    	PBInstance.preparePay(paymentInfo);
    }
    
    public static void buyItem(String product, int channelMode, int payMode) {
        if (PAY_CHANNEL_SMS == channelMode) {
            // SMS adapter choice depends on the SIM's IMSI prefix, not on which SMS adapter was
            // registered last.
            mCurrentAdapter = getSMSAdapter();
        }
        else if(PAY_CHANNEL_360 == channelMode){
            mCurrentAdapter = m360Adapter;
        }
        // Reached when the chosen adapter was never registered or the IMSI matched no known
        // prefix; the activity is told payment is unsupported and no record is sent.
        if (mCurrentAdapter == null) 
        {
    		ItarosActivity instance = (ItarosActivity)(Wrapper.getActivity());
    		instance.onPayNonsupport();
        } else {
            // Must be set before addPreparePay, since makePaymentInfo reads it to choose the
            // channel.
            mPayMode = payMode;	
            
        	addPreparePay(product);
        	mCurrentAdapter.buyItem(product, payMode);
        }
    }
    
	/**
	 * Derives a per-device key: the telephony device id, or Util.getCkid when none is returned, is
	 * XOR-masked character by character and then MD5-hashed.
	 */
	public  static String  makeActiveKey()
	{
		
		TelephonyManager tm = (TelephonyManager)Wrapper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		
		if(imei == null)
		{
			imei = Util.getCkid(Wrapper.getActivity());
			
		}
		
		char[] szTemp = imei.toCharArray();
		
		// Even indexes use key1 and odd ones key2; for a 15-character id, eight characters take
		// key1 and seven take key2.
		for( int Counter = 0; Counter < imei.length(); ++Counter )
		{
			if ( (Counter % 2) == 0)
			{
				szTemp[Counter] = (char)(key1 ^ szTemp[Counter]);
			}
			else
			{
				szTemp[Counter] = (char)(key2 ^ szTemp[Counter]);
			}
		}
		
		String temp = String.valueOf(szTemp);
		
		String key = null;
		
		key = Util.MD5(temp);
		
		return key;
		
		
	}
	
	  /**
	   * Recomputes the key instead of caching it, so the file holds whatever makeActiveKey returns
	   * at save time.
	   */
	  private static void saveActiveState()
	{
		  String key = makeActiveKey();
		  ItarosActivity instance = (ItarosActivity) Wrapper.getActivity();
		  instance.writeFileData(fileName, key);	
		  
	}
    
    /**
     * Called back by an adapter when a purchase ends. The codes passed to the activity are 0 for
     * success, 1 for failure, 99 for cancel and 101 for keep.
     */
    public static void buyItemResult(BuyResult result,String product,String paymentID) 
    {
    	ItarosActivity instance = (ItarosActivity)(Wrapper.getActivity());
        switch(result){
            case RQF_PAY_SUCCEED:
            	if(product.compareTo( "CYLEDOR_GAMEBREAK") == 0)		// activate
            	{
                	// The key file is only written when Util reports an SD card; the confirm and
                	// success report still go ahead without it.
                	if(Util.isHasSDCard() == true)
                	{
                		saveActiveState();
                	}
            	}
            	
            	// Reuses the mPayMode stored by the buyItem call that started this purchase.
            	addConfirmPay(product,paymentID);
            	
            	instance.BuyItemResult(0, "item buy success");
            	
                break;
            case RQF_PAY_FAILED:
	            instance.BuyItemResult(1, "item buy fail");
            
                break;
            case RQF_PAY_CANCLE:                
	            instance.BuyItemResult(99, "item buy cancel");
            
                break;
            case RQF_PAY_KEEP:
		        instance.BuyItemResult(101, "item keep pay");
            
                break;
        }
    }
    
    /**
     * Maps IMSI prefixes 46000, 46002 and 46007 to the CM adapter, 46001 to CU and 46003 to DX; a
     * null IMSI or any other prefix yields null.
     */
    private static IAPAdapter getSMSAdapter(){
        IAPAdapter adapter = null;
        String imsiNum = Wrapper.getImsiNumber();
        if (imsiNum == null) {
            adapter = null;
        } else if(imsiNum.startsWith("46000") || imsiNum.startsWith("46002") || imsiNum.startsWith("46007")){
            adapter = mCMAdapter;
        } else if(imsiNum.startsWith("46001")){
            adapter = mCUAdapter;
        } else if(imsiNum.startsWith("46003")){
            adapter = mDXAdapter;
        }

        return adapter;
    }
    
    
    /**
     * Uses the same prefix table as getSMSAdapter. A null IMSI gives "", but an unmatched prefix
     * leaves the result null.
     */
    public static String getSMSFlag()
    {
        String smsFlag = null;
        
        String imsiNum = Wrapper.getImsiNumber();
        
        if (imsiNum == null) {
            smsFlag = "";
        } else if(imsiNum.startsWith("46000") || imsiNum.startsWith("46002") || imsiNum.startsWith("46007")){
        	smsFlag = "CM";
        } else if(imsiNum.startsWith("46001")){
        	smsFlag = "CU";
        } else if(imsiNum.startsWith("46003")){
        	smsFlag = "DX";
        }

        return smsFlag;  	
    }

    /**
     * Without a current adapter the activity exits the game directly; otherwise the adapter
     * handles exit.
     */
    public static void exit() {
        if (mCurrentAdapter != null) {
            mCurrentAdapter.exit();
        } else {
    		ItarosActivity instance = (ItarosActivity)(Wrapper.getActivity());
            instance.ExitGame();
        }
    }
    
    
    /**
     * Defaults to true when no adapter has been set or chosen.
     */
    public static boolean checkBGMusic(){
        if (mCurrentAdapter != null) {
            return mCurrentAdapter.checkBGMusic();
        }
        return true;
    }

    public static enum BuyResult{
        RQF_PAY_SUCCEED, RQF_PAY_FAILED, RQF_PAY_CANCLE, RQF_PAY_KEEP,
    }

    
    /**
     * Contract each payment channel implements; buyItem passes the product string and pay mode
     * through unchanged.
     */
    public static interface  IAPAdapter{
        public String getModeName();
        public void buyItem(String pointId, int payMode);
        public void exit();
        public boolean checkBGMusic();
    }
}
