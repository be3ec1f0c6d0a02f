/*
 * Describes a full-screen ad GET request with no body; its only own parameter, osr, carries the
 * constructor's display mode as a decimal string.
 */
package com.jalvatia.request;

import android.os.Bundle;

import org.apache.http.HttpEntity;

/**
 * 请求全屏广告入参
 * 
 */
public class FullScreenAdRequest extends RequestBase {

	private int adMode = 2;// 默认广告展示模式

	/**
	 * 构造函数
	 * 
	 * @param mode
	 *            广告展示模式
	 */
	public FullScreenAdRequest(int mode) {
		adMode = mode;
	}

	@Override
	public HttpEntity getEntity() {
		return null;
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("osr", String.valueOf(adMode));
		return params;
	}

	@Override
	public String getUrl() {
		return "http://recommend.example/mrg/full/";
	}

}
