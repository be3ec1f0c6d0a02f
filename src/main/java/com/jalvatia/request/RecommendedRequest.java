/*
 * Describes a recommended-ad GET request with no body; it sends a fixed frm value and the display
 * mode as osr. The mode defaults to 1 and can be set through the second constructor or setAdMode
 * before the URL is built.
 */
package com.jalvatia.request;

import android.os.Bundle;

import org.apache.http.HttpEntity;

/**
 * 请求推荐广告入参
 * 
 */
public class RecommendedRequest extends RequestBase {

	private int adMode = 1;// 默认广告展示模式

	public RecommendedRequest() {
	}

	/**
	 * 构造函数
	 * 
	 * @param mode
	 *            广告展示模式
	 */
	public RecommendedRequest(int mode) {
		this.adMode = mode;
	}

	/**
	 * 设置广告展示模式
	 */
	public void setAdMode(int adMode) {
		this.adMode = adMode;
	}

	@Override
	public HttpEntity getEntity() {
		return null;
	}

	@Override
	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("frm", "mg3");
		params.putString("osr", String.valueOf(adMode));
		return params;
	}

	@Override
	public String getUrl() {
		return "http://recommend.example/mrg/list/";
	}

}
