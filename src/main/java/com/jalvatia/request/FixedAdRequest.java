/*
 * Builds the GET request for a banner ad with no POST body. The constructor checks the size type
 * and stores an encoded default name and the screen metrics. getParams turns these into the n
 * parameter and a size string.
 */
package com.jalvatia.request;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jalvatia.util.Encoder;

import java.security.InvalidParameterException;

import org.apache.http.HttpEntity;

/**
 * 请求banner广告入参 该类请求banner广告url
 */
public class FixedAdRequest extends RequestBase {

	private String adName; //应用名，编码处理
	private int adType = 0;
	private DisplayMetrics displayMetrics = null;

	public FixedAdRequest(Context aContext, int type) {
		// Rejects any type outside BANNER..TABLET_BANNER before any field is assigned.
		if (type < BANNER || type > TABLET_BANNER) {
			throw new InvalidParameterException(
					"type must be less than 2 and more than -1");
		}
		adType = type;
		adName = new String(Encoder.encode("fixedAdName".getBytes())); //默认应用名
		displayMetrics = aContext.getResources().getDisplayMetrics();
	}

	@Override
	public HttpEntity getEntity() {
		return null;
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("n", adName);
		params.putString(SIZE_FIELD, getAdSize(adType, displayMetrics.densityDpi, displayMetrics.widthPixels));
		return params;
	}

	@Override
	public String getUrl() {
		return "http://adserver.example/imp/";
	}

}
