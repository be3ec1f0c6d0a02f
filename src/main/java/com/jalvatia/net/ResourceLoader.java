package com.jalvatia.net;

import android.content.Context;

import com.jalvatia.exception.PBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * Fetches the ad servers' answers over HTTP; the JVM's proxy settings apply.
 */
public class ResourceLoader {
	private static ResourceLoader instance = null;

	/**
	 * context is not used; one loader is shared by all callers.
	 */
	public static synchronized ResourceLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	/**
	 * Sends the request, with the entity as the body when given, and returns the answer's body;
	 * an HTTP status other than 200 fails with that status, no answer with -100.
	 */
	public <T> T getResource(Class<T> type, String url, String method, HttpEntity entity) throws PBException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A timeout is an IOException, so it ends as -100.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (entity != null) {
				conn.setDoOutput(true);
				// Content-Type is sent only when the entity names one.
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				// The body must be written before getResponseCode, which sends the request.
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status other than 200, other 2xx included, fails with that status as the code.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new PBException(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8. type must be String.class, or the cast throws ClassCastException.
			return type.cast(body.toString("UTF-8"));
		} catch (IOException e) {
			throw new PBException(-100);
		} finally {
			// Runs on every path, failures included, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
