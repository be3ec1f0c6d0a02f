/*
 * A Runnable that sends one request and reports the outcome to its ReturnListener. It builds the
 * URL from the request's base and GET part and adds the request's entity as the body for POST. It
 * fetches the answer as text through the shared ResourceLoader and passes on either that text or
 * the PBException that stopped it.
 */
package com.jalvatia;

import android.text.TextUtils;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.ReturnListener;
import com.jalvatia.net.ResourceLoader;
import com.jalvatia.request.RequestBase;
import com.jalvatia.util.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Sends a request and hands its answer on as it came; an empty answer fails with -500.
 */
class StringRequestTask implements Runnable {
	final RequestBase request;
	final ReturnListener listener;
	final String method;
	final JalvaTia jalvaTia;

	StringRequestTask(JalvaTia jalvaTia, RequestBase request,
			String method, ReturnListener listener) {
		this.jalvaTia = jalvaTia;
		this.request = request;
		this.method = method;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The GET part is appended for every method, POST included.
		String tempUrl = request.getUrl() + request.getGetMethodUrl();
		HttpEntity entity = null;

		if ("POST".equals(method)) {
			try {
				entity = request.getEntity();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			String str = ResourceLoader.getInstance(jalvaTia.activity).getResource(
					String.class, tempUrl, method, entity);
			Logger.i("Jalvatia", "[[response]]:" + str);
			// With no listener, the answer is only logged.
			if (this.listener != null) {
				if (!TextUtils.isEmpty(str))
					listener.onReturn(str);
				else
					listener.onReturnError(new PBException(-500));
			}
		} catch (PBException e) {
			e.printStackTrace();
			// Failures thrown by the loader keep their own code, such as an HTTP status or -100.
			if (this.listener != null)
				listener.onReturnError(e);
		}
	}
}
