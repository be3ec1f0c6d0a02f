/*
 * Runs one ad request on a worker thread. It builds the full URL, adds a request body only for
 * POST, fetches the reply text through ResourceLoader, parses it into an AdResponse and reports to
 * the listener. When the listener is non-null, every outcome reaches it once, either as a success
 * or as a PBException.
 */
package com.jalvatia;

import android.text.TextUtils;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdResponseListener;
import com.jalvatia.net.ResourceLoader;
import com.jalvatia.request.RequestBase;
import com.jalvatia.response.AdResponse;
import com.jalvatia.util.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

class AdRequestTask implements Runnable {
	final RequestBase request;
	final AdResponseListener listener;
	final String method;
	final JalvaTia jalvaTia;

	AdRequestTask(JalvaTia jalvaTia, RequestBase request,
			String method, AdResponseListener listener) {
		this.jalvaTia = jalvaTia;
		this.request = request;
		this.method = method;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The GET query part is appended for POST as well, so both methods use the same address.
		String tempUrl = request.getUrl() + request.getGetMethodUrl();
		HttpEntity entity = null;

		if ("POST".equals(method)) {
			try {
				// If the body can't be encoded, the stack trace is printed and the request goes on
				// with a null entity.
				entity = request.getEntity();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			String str = ResourceLoader.getInstance(jalvaTia.activity).getResource(
					String.class, tempUrl, method, entity);
			if (!TextUtils.isEmpty(str)) {
				Logger.i("Jalvatia", "[[response]]:" + str);
				AdResponse response = new AdResponse();

				response.parse(str);

				if (this.listener != null) {
					// A reply that is not OK or has a nonzero error still counts as success when
					// it lists at least one other SDK. For example, error 3 with getOtherSDKs() 2
					// calls onReturnSuccess, while error 3 with 0 fails with PBException(3).
					if (!response.isResultOK()
							|| response.getError() != 0)
						if (response.getOtherSDKs() > 0) {
							listener.onReturnSuccess(response);
						} else
							listener.onReturnFailed(new PBException(response.getError()));
					else
						listener.onReturnSuccess(response);
				}
			} else
			{
				Logger.i("Jalvatia", "[[response]]: null");
				if (this.listener != null) {
					// An empty or null body is reported as a PBException with code -500.
					listener.onReturnFailed(new PBException(-500));
				}
			}
		} catch (PBException e) {
			e.printStackTrace();
			if (this.listener != null)
				listener.onReturnFailed(e);
		}
	}
}
