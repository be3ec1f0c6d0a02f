/*
 * Describes a GET request with no body that sends the app ID, the device check ID, a fixed
 * platform name and the country.
 */
package com.jalvatia.request;

import android.os.Bundle;

import com.jalvatia.JalvaTia;
import com.jalvatia.util.DeviceInfo;

import org.apache.http.HttpEntity;

/**
 * 获取信息的入参
 */
public class InfoRequest extends RequestBase {

	@Override
	public HttpEntity getEntity() {
		return null;
	}

	@Override
	public Bundle getParams() {
		Bundle bundle = new Bundle();
		JalvaTia jalvaTia = JalvaTia.getInstance();
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		bundle.putString("app", jalvaTia.getAppID());
		bundle.putString("uid", deviceInfo.getChkID());
		bundle.putString("dt", "Android");
		bundle.putString("cc", deviceInfo.getCountry());
		return bundle;
	}

	@Override
	public String getUrl() {
		return "http://recommend.example/mrg/info/";
	}

	/**
	 * Same result as the base default; because own keys win in getGetMethodUrl, these uid, dt, app
	 * and cc values replace the common ones.
	 */
	@Override
	public boolean needCommonParams() {
		return true;
	}

}
