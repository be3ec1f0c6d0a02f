/*
 * Describes a session GET request with no body and no own parameters, so getGetMethodUrl sends
 * only the common parameters.
 */
package com.jalvatia.request;

import android.os.Bundle;

import org.apache.http.HttpEntity;

/**
 * 会话请求入参
 *
 */
public class SessionRequest extends RequestBase {

	@Override
	public HttpEntity getEntity() {
		return null;
	}

	@Override
	public Bundle getParams() {
		return null;
	}

	@Override
	public String getUrl() {
		return "http://adserver.example/ses/";
	}

}
