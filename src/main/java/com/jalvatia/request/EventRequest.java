/*
 * Builds a POST request that reports one event: the constructor sets the event type to 1 and packs
 * a name, a network-available flag and a timestamp in seconds into a JSON object, which getEntity
 * sends as the body. getParams adds the type and a size string from getAdSize. That size uses the
 * display metrics captured at construction and the type chosen through setAdSize.
 */
package com.jalvatia.request;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jalvatia.util.DeviceUtil;

import java.security.InvalidParameterException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报入参
 */
public class EventRequest extends RequestBase {

	private Integer eventType = 0; //事件类型，构造时设为1
	private JSONObject eventJson = null; //json包含各个参数
	private DisplayMetrics displayMetrics = null;
	private int adSizeType = 0;

	public EventRequest(Context aContext, String name) {
		eventType = 1;
		buildEvent(aContext, name);
	}

	private void buildEvent(Context aContext, String name) {
		displayMetrics = aContext.getResources().getDisplayMetrics();
		eventJson = new JSONObject();
		try {
			eventJson.put("n", name); //应用名
			eventJson.put("oo", DeviceUtil.isNetworkConnected(aContext) ? 1: 0); //网络可用？1：0
			// Integer division by 1000 turns milliseconds into whole seconds, e.g. 12345678 ms
			// becomes 12345.
			eventJson.put("fr", System.currentTimeMillis() / 1000); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public HttpEntity getEntity() {
		return eventJson == null ? null : new ByteArrayEntity(eventJson.toString().getBytes());
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("t", eventType.toString());
		params.putString(SIZE_FIELD, getAdSize(adSizeType, displayMetrics.densityDpi, displayMetrics.widthPixels));
		return params;
	}

	@Override
	public String getUrl() {
		return "http://adserver.example/evt/";
	}

	public void setAdSize(int type) {
		// Only BANNER (0) and TABLET_BANNER (1) pass; any other value throws before adSizeType
		// changes, so a rejected call keeps the previous type.
		if (type < BANNER || type > TABLET_BANNER) {
			throw new InvalidParameterException(
					"type must be less than 2 and more than -1");
		} else {
			adSizeType = type;
		}
	}

}
