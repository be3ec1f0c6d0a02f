/*
 * Gates entry to ItarosActivity behind a per-device activation check. onCreate compares a stored
 * token, first from the external storage root and then from the app's private files, with
 * makeActiveRight's hash of the device ID. On a mismatch with a live network, showEditBox asks for
 * an 8-character key. PBActiveManager checks the key, and on success saveActive stores the token
 * so later launches skip the prompt. The no-network dialog, onResume and onActivityResult share
 * the static bNoninternetDialogInited flag to re-run the network check after the user returns from
 * wireless settings.
 */
package com.Callalin.DunfightENGF360;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.cyledor.PBActiveManager;
import com.cyledor.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class MainActivity extends Activity {
	
	/**
	 * Prefills the key dialog and holds the last key the user confirmed; onCreate's local
	 * activationKey is a separate variable.
	 */
	public static String activationKey = "";
	public String TstoreAID = "OA00285797";
	
	/**
	 * Same name is used in external storage and in private app storage, so both readers and the
	 * writer agree on it.
	 */
	private final String fileName = "data.dat";
	private final int activationKeySize = 8;
	
	private String activationOK = "activation ok";
	private boolean bNeedActivation = false;
	
    /**
     * Alternating XOR values applied to the device ID in makeActiveRight.
     */
    private final byte key1 = 0x63;
    private final byte key2 = (byte) 0xFB;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With bNeedActivation false as initialized, every launch goes straight to goNextAct and
        // none of the activation code runs.
        if(!bNeedActivation)
        {
        	// no need activation
            goNextAct();
        }
        else
        {
        	// Recomputed on each launch, so a stored token only matches on the device that
        	// produced it.
        	activationOK = makeActiveRight();
        	String activationKey = readFileDataFromSDCare(fileName);
        	if(activationKey.compareTo(activationOK) == 0)
        	{
        		goNextAct();
        	}
        	else
        	{
        		activationKey = readFileDataFromPhone(fileName);
            	if(activationKey.compareTo(activationOK) == 0)
        		{
        			goNextAct();
        		}
        		else
                {
                	// Without a network, checkNetwork shows the settings dialog instead, and the
                	// key prompt waits until onResume or onActivityResult re-checks.
                	if(checkNetwork()) {
                		showEditBox();
                	}
                }
        	}
        }
    }
    
    private boolean checkNetwork()
	{
		boolean bNetOK = false;
		ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state2G = null;
		// Wrapped so that a failure reading the mobile state leaves state2G null, and then only
		// Wi-Fi decides.
		try {
			state2G = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		NetworkInfo.State stateWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// CONNECTING counts as online, so a link still coming up is enough to continue.
		if( (state2G != null && (state2G == NetworkInfo.State.CONNECTED || state2G == NetworkInfo.State.CONNECTING)) 
				|| (stateWifi==NetworkInfo.State.CONNECTED || stateWifi==NetworkInfo.State.CONNECTING ) )
		{
			bNetOK = true;
		}
		else
		{
			showDialog(DIALOG_NOINTERNET);
		}
		
		return bNetOK;
	}
	
	private void showEditBox()
    {
    	final EditText inputServer = new EditText(this);
        // The length filter caps input at 8 characters; shorter entries are rejected later by the
        // confirm handler.
        inputServer.setFilters(new InputFilter[] 
        		{new InputFilter. LengthFilter(activationKeySize)}); 
        inputServer.setInputType(InputType.TYPE_CLASS_TEXT);
        inputServer.setLines(1);
        inputServer.setText(activationKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("请输入" + activationKeySize + "位激活码").setIcon(
                android.R.drawable.ic_dialog_info)
                .setView(inputServer)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
        });
                
        // Clicking a button closes this dialog, so each failed check below calls showEditBox again
        // to build a fresh one prefilled with the rejected key.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	activationKey = inputServer.getText().toString();
        		 
        		if ((activationKey == null) || (activationKey.equals(""))){
        			Toast.makeText(MainActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
        			showEditBox();
        		} else {
        			// For example, "1234567" has 7 characters and gets the length toast instead of
        			// reaching the server check.
        			if (activationKey.length() != activationKeySize){			
        				Toast.makeText(MainActivity.this, "激活码是" + activationKeySize + "位的", Toast.LENGTH_SHORT).show();
    			    	showEditBox();
                     } else {	
                    	 // Any space anywhere in the key is rejected; lastIndexOf just tests for
                    	 // presence.
                    	 if (activationKey.lastIndexOf(' ') != -1){
                    		 Toast.makeText(MainActivity.this, "请检查激活码是否含有空格", Toast.LENGTH_SHORT).show();
            			     showEditBox(); 
                    	 } else {
	        			    	PBActiveManager pbm = new PBActiveManager();
	        			    	pbm.doCheckKey(MainActivity.this, activationKey, new PBActiveManager.IActivationListener(){
	        			    		
	        						@Override
	        						public void onActivationOK() {
	        							// The token must be saved before goNextAct finishes this
	        							// activity so the next launch passes the stored-token
	        							// check.
	        							saveActive();
	        					    	goNextAct();
	        						}	
	        						
	        						@Override
	        						public void onActivationFailed(String info) {
	        							Toast.makeText(MainActivity.this, info, Toast.LENGTH_LONG).show();
	        							showEditBox();
	        						}				
	        					});
                    	 }
                     }
        		}
            }
        });
        
        /**
         * 屏蔽搜索键
         */
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the search key so it cannot act on the modal dialog;
				// other keys keep default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				return false;
			}
		});
        
        builder.show();
    }
    
    public void goNextAct()
    {
    	Intent intent = new Intent(this, ItarosActivity.class);
        startActivity(intent);
    	// Finishing removes this gate from the back stack.
    	finish();
    }
    
    private void saveActive()
    {
    	activationOK = makeActiveRight();
    	writeFileData(this, fileName, activationOK);
    }
    
    private String makeActiveRight()
    {
      	String telecomID = null;
      	TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);  
        telecomID = telephonyManager.getDeviceId();
        // 取不到设备号时改用 ckid
        if(telecomID == null){
            telecomID = Util.getCkid(this);
        }
    	// Even positions are XORed with 0x63 and odd positions with key2; as a negative byte, key2
    	// is sign-extended, so '1' (0x31) becomes 0x52 at an even index and 0xFFCA at an odd one.
    	char[] telecomIDSrc = telecomID.toCharArray();
    	for (int i = 0; i < telecomID.length(); ++i)
    	{
    		if (i % 2 == 0)
    		{
    			telecomIDSrc[i] ^= key1;
    		}
    		else
    		{
    			telecomIDSrc[i] ^= key2;
    		}
    	}
        // The MD5 of the scrambled ID is the token that is stored and compared.
        String activationOK = Util.MD5(String.valueOf(telecomIDSrc));
    	return activationOK;
    }
    
    static void writeFileData(Context context, String fileName, String message)
    {    	
        try
        {  
        	FileOutputStream fout;
        	
			// Writes to the external storage root when Util reports a card, otherwise to private
			// storage, so a token saved with a card present is found only by
			// readFileDataFromSDCare.
			if (Util.isHasSDCard()) {
				String SD_CARD_ROOT_DIC_PATH = Environment
						.getExternalStorageDirectory().getPath();
				File file = new File(SD_CARD_ROOT_DIC_PATH + "//" + fileName);
				if (!file.exists())
					file.createNewFile();
				fout = new FileOutputStream(file);
			}else
				fout = context.openFileOutput(fileName, MODE_PRIVATE);
        	
            // Uses the platform default charset while both readers decode as UTF-8; the MD5 token
            // is a single string either way.
            byte [] bytes = message.getBytes();  
      
            fout.write(bytes);  
            fout.close();  
        }   
        catch(Exception e)
        {  
      
        }  
    }
    
    private String readFileDataFromPhone(String fileName)
    {
        String res = "";  
        try  
        {   	  
            FileInputStream fin = openFileInput(fileName);  
              
            // available() is used as the whole file size, so the file is read in a single call.
            int length = fin.available();  
              
            byte [] buffer = new byte[length];  
            fin.read(buffer);       
              
            res = EncodingUtils.getString(buffer, "UTF-8");  
              
            fin.close();        
        }   
        catch(FileNotFoundException e)
        {    
            // A missing private file triggers writeFileData with an empty message, which may
            // create the file on external storage instead if a card is present.
            writeFileData(this, fileName, "");
        }  
        catch(Exception e)
        {  
            e.printStackTrace();  
        }  
        return res;  
    }
    
    private String readFileDataFromSDCare(String fileName)
	{
		String res = "";
		try {
			if (Util.isHasSDCard()) {
				String SD_CARD_ROOT_DIC_PATH = Environment
						.getExternalStorageDirectory().getPath();
				File file = new File(SD_CARD_ROOT_DIC_PATH + "//" + fileName);
				// A missing file leaves res as the empty string, so the caller falls through to
				// the private-storage check.
				if (file.exists()) {
					FileInputStream fin = new FileInputStream(file);
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					res = EncodingUtils.getString(buffer, "UTF-8");
					fin.close();
				}
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
    
	private static final int DIALOG_NOINTERNET = 1;//无网络对话框
	private static boolean bNoninternetDialogInited = false;//记录无网络对话框是否已经初始化

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
		// The positive button opens wireless settings with request code 0, and onActivityResult
		// re-checks the network when the user comes back.
		case DIALOG_NOINTERNET://无网络对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("没有网络连接").setMessage("检测到没有网络连接，点击确定设置网络")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	Intent wifiOptionsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivityForResult(wifiOptionsIntent, 0);
                        }
                    });
            // Marks the dialog as created so onResume knows there is a managed dialog to dismiss.
            if (!bNoninternetDialogInited)
    		{
    			bNoninternetDialogInited = true;
    		}
            
            dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
    
    @Override
	public void onBackPressed()
	{
		super.onBackPressed();
    }
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Static, so it is reset here to keep a later instance of this activity from dismissing a
		// dialog it never created.
		bNoninternetDialogInited = false;
	}
    
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Whenever the no-network dialog has been created, each resume dismisses it and runs
		// checkNetwork again, which either shows it again or opens the key prompt.
		if (bNoninternetDialogInited)//无网络时的对话框
		{
			dismissDialog(DIALOG_NOINTERNET);
			
			//重新检测网络状态
			if(checkNetwork()) {
				showEditBox();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Runs after returning from wireless settings; a connection now present leads straight to
		// the key prompt.
		if(checkNetwork()) {
    		showEditBox();
    	}
	}
}
