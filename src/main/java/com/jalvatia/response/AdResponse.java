/*
 * Holds one ad server answer: parse fills the fields from JSON, and the getters read them back.
 * Before any parse, or after one that fails, isResultOK is false.
 */
package com.jalvatia.response;

import com.jalvatia.model.AdControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad server's answer, parsed from its JSON: {"result":"OK","error":0,"other-sdks":0,"fullscr":0,
 * "size":"320x50","domain":"...","ctrl":{"req-interval":15},"datas":[{"body":"..."}]}.
 */
public class AdResponse {
	private String result = null;
	private int error = 0;
	private int otherSDKs = 0;
	private int fullscr = 0;
	private String size = null;
	private String domain = null;
	private AdControl ctrl = null;
	private Data[] datas = new Data[0];

	/** One ad of the answer. */
	public static class Data {
		private final String body;

		Data(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}

	/** An answer that is not JSON gives error -500. */
	public void parse(String str) {
		try {
			JSONObject root = new JSONObject(str);
			// A missing result key leaves result null, so isResultOK is false.
			result = root.optString("result", null);
			error = root.optInt("error", 0);
			otherSDKs = root.optInt("other-sdks", 0);
			fullscr = root.optInt("fullscr", 0);
			size = root.optString("size", null);
			domain = root.optString("domain", null);
			JSONObject control = root.optJSONObject("ctrl");
			if (control != null) {
				// A ctrl object without req-interval falls back to 15 seconds; no ctrl at all
				// leaves getCtrl null.
				ctrl = new AdControl(control.optInt("req-interval", 15));
			}
			JSONArray list = root.optJSONArray("datas");
			// A missing datas array gives zero entries, so getDatas returns an empty array rather
			// than null.
			int count = list == null ? 0 : list.length();
			datas = new Data[count];
			for (int i = 0; i < count; i++) {
				// An entry without body gets an empty string. An entry that is not an object
				// throws, which ends the parse with error -500.
				datas[i] = new Data(list.getJSONObject(i).optString("body", ""));
			}
		} catch (JSONException e) {
			// Fields read before the failure keep their values; only result and error are reset.
			result = null;
			error = -500;
		}
	}

	public boolean isResultOK() {
		// Only the exact text OK counts, so "ok" is not a success.
		return "OK".equals(result);
	}

	public int getError() {
		return error;
	}

	public int getOtherSDKs() {
		return otherSDKs;
	}

	/** 1 full screen, 0 at its size. */
	public int isFullscr() {
		return fullscr;
	}

	/** "WxH". */
	public String getSize() {
		return size;
	}

	public String getDomain() {
		return domain;
	}

	public AdControl getCtrl() {
		return ctrl;
	}

	public Data[] getDatas() {
		return datas;
	}
}
