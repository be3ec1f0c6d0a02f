/*
 * Receives the app-info reply, replaces the shared AppInfo that the show methods check, and
 * notifies the message listener; errors are only logged.
 */
package com.jalvatia;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.ReturnListener;
import com.jalvatia.util.Logger;

class AppInfoReturnListener implements ReturnListener {
	final JalvaTia jalvaTia;

	AppInfoReturnListener(JalvaTia jalvaTia) {
		this.jalvaTia = jalvaTia;
	}

	public void onReturn(String response) {
		Logger.d("Jalvatia", response);

		// appInfo is volatile, so the UI thread sees this new object once it is written from the
		// worker thread.
		jalvaTia.appInfo = new AppInfo(response);

		if (jalvaTia.msgListener != null)
			jalvaTia.msgListener.onUpdated();
	}

	public void onReturnError(PBException e) {
		Logger.d("Jalvatia", "requestInfo error:" + e.getErrorCode());
	}
}
