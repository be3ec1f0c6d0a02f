package com.Callalin.DunfightENGF360;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyledor.IAPWrapper;
import com.cyledor.StubBillingAdapter;
import com.cyledor.Wrapper;

/**
 * The game activity. The engine that draws the game is not part of this source; this activity
 * holds what the Java side asks of it and the calls the engine makes into it.
 */
public class ItarosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wrapper gets this activity first, because Wrapper.getImsiNumber dereferences it and
		// throws until it is set.
		super.onCreate(savedInstanceState);
		Wrapper.setActivity(this);
		IAPWrapper.setCMAdapter(new StubBillingAdapter("CM"));
		IAPWrapper.setCUAdapter(new StubBillingAdapter("CU"));
		IAPWrapper.setDXAdapter(new StubBillingAdapter("DX"));
		IAPWrapper.set360Adapter(new StubBillingAdapter("360"));
	}

	/**
	 * Only msg is shown; code is not used here.
	 */
	public void BuyItemResult(int code, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void onPayNonsupport() {
		Toast.makeText(this, "pay nonsupport", Toast.LENGTH_SHORT).show();
	}

	public void ExitGame() {
		finish();
	}

	public void writeFileData(String fileName, String data) {
		MainActivity.writeFileData(this, fileName, data);
	}

	/** Asks how to pay for a product; type as ChinaPaymentDialog takes it. */
	public void showChinaPayment(final String product, int type) {
		ChinaPaymentDialog dialog = new ChinaPaymentDialog(this, type);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// chinaPayType is read after the dialog closes, so the dialog must set it before
				// dismissing. -1 cancels with code 99, 0 pays by SMS, and any other value is
				// passed on as the 360 pay mode.
				if (Global.chinaPayType == -1) {
					BuyItemResult(99, "item buy cancel");
				} else if (Global.chinaPayType == 0) {
					IAPWrapper.buyItem(product, IAPWrapper.PAY_CHANNEL_SMS, IAPWrapper.PAY_MODE_SMS);
				} else {
					IAPWrapper.buyItem(product, IAPWrapper.PAY_CHANNEL_360, Global.chinaPayType);
				}
			}
		});
		dialog.show();
	}

	public void showPaySelect() {
		new ChinaPaymentSelectDialog(this, this).show();
	}

	public void playVideo(String path) {
		Intent intent = new Intent(this, BNMediaPlayer.class);
		intent.putExtra("MediaName", path);
		startActivity(intent);
	}
}
