/*
 * Defines the shape every request follows: subclasses supply a URL, an optional POST body and
 * their own parameters. getGetMethodUrl turns these into a query string, merged over a shared set
 * of device and app parameters when needCommonParams returns true. The base also stamps the
 * creation time and maps a banner type plus screen density and width to an ad size string.
 */
package com.jalvatia.request;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalvatia.JalvaTia;
import com.jalvatia.config.Config;
import com.jalvatia.util.DeviceInfo;
import com.jalvatia.util.DeviceUtil;
import com.jalvatia.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.apache.http.HttpEntity;

public abstract class RequestBase {

	protected final static String SUFFIX = "//";

	public static final String SIZE_FIELD = "size";

	public final static int BANNER = 0;

	public final static int TABLET_BANNER = 1;

	protected long requestTime = 0;

	public RequestBase() {
		// Stamped once per instance, so a request object that is reused keeps its first creation
		// time.
		requestTime = System.currentTimeMillis();
	}

	/**
	 * 返回POST方式的实体
	 */
	public abstract HttpEntity getEntity() throws UnsupportedEncodingException;

	/**
	 * 请求参数，String 类型，会做转码
	 */
	public abstract Bundle getParams(); 

	/**
	 * 请求URL
	 */
	public abstract String getUrl();

	/**
	 * 判断该请求是否需要公共参数
	 */
	public boolean needCommonParams() {
		return true;
	}

	/**
	 * 添加公共请求参数
	 */
	private static final void addCommonParams(Bundle params) {
		JalvaTia jalvaTia = JalvaTia.getInstance();
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		params.putString("v", "3");
		params.putString("uid", deviceInfo.getUid());
		params.putString("ckid", deviceInfo.getChkID());
		params.putString("dt", deviceInfo.IsPad() ? "Android_Pad" : "Android"); //系统平台类别
		params.putString("osv", deviceInfo.getOSV());
		params.putString("os", deviceInfo.getModel());
		params.putString("jb", "0"); //是否越狱终端；0：否
		params.putString("sr", deviceInfo.getScreen());
		params.putString("ori",String.valueOf(deviceInfo.getOrientation())); // 屏幕方向
		params.putString("gps", deviceInfo.getGPS()); //GPS坐标
		params.putString("net", deviceInfo.getNetworkType()); //目前网络状态
		params.putString("app", jalvaTia.getAppID());
		params.putString("appv", jalvaTia.getAppVersion());
		params.putString("cc", deviceInfo.getCountry());
		params.putString("lang", deviceInfo.getLanguage());
		params.putString("sdk", jalvaTia.getSDKVersion());
		params.putString("dev", "");
		params.putString("puid","");
		params.putString("wmac", deviceInfo.getMac());
		params.putString("isp", deviceInfo.getOperator());
		params.putString("fshv", "10");
		//rnd发送当前的时间戳,单位是毫秒。
		//at：由appId、ckid和rnd生成的校验码
		long time = System.currentTimeMillis();
		// The same millisecond value goes out as rnd and into the at check code, so the two always
		// match.
		params.putString("rnd", String.valueOf(time));
		String verCode = DeviceUtil.getVerificationCode(jalvaTia.getAppID(), deviceInfo.getChkID(), String.valueOf(time));
		params.putString("at", verCode);
		
		params.putString("test", Config.IS_TEST_DATA ? "1" : "0");
		params.putString("btn", "1");
		params.putString("dsty", String.valueOf(deviceInfo.getDensity()));
	}

	/**
	 * 拼装get method的链接
	 * 
	 * @return url的地址
	 */
	public String getGetMethodUrl() {
		Bundle params = getParams(); // 在子类中实现
		params = (params == null) ? new Bundle() : params;
		if (needCommonParams()) { 
			// Common parameters are written first and the request's own bundle is copied over
			// them, so a shared key such as uid ends up with the subclass value.
			Bundle own = params;
			params = new Bundle();
			addCommonParams(params);
			params.putAll(own); // 请求自身的参数优先
		}
		//拼接url 参数
		Set<String> keys = params.keySet();
		StringBuilder parametersBuilder = new StringBuilder();
		for (String key : keys) {
			parametersBuilder.append("&").append(key).append("=").append(URLEncoder.encode(params.getString(key)));
		}
		String param = parametersBuilder.toString();
		if (!TextUtils.isEmpty(param)) {
			// Only the first & becomes ?, e.g. &a=1&b=2 becomes ?a=1&b=2. An empty bundle yields
			// an empty string. The result is only the query part, without getUrl.
			param = param.replaceFirst("&", "?");
		}
		Logger.i("RequestBase", "[[request]]:" + param);
		return param; 
	}

	/**
	 * The density switch overrides the type default for low, medium, high and extra-high screens,
	 * and for TABLET_BANNER the width check can override again. Example: a tablet at high density
	 * with width 600 goes 480x75 then 480x60. With width 400 it keeps 480x75. A tablet at an
	 * unlisted density with width 400 keeps the initial 728x90.
	 */
	public String getAdSize(int type, int densityDpi, int width) {
		String size = (type == TABLET_BANNER) ? "728x90" : "320x50";
		switch(densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			size = "320x50";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = "480x75";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = "640x100";
			break;
		}
		if(type == TABLET_BANNER) { //根据宽度选择广告尺寸
			if(width >= 728) {
				size = "728x90";
			} else if(width >= 480) {
				size = "480x60";
			}
		} 
		return size;
	}

	/**
	 * 获取request时间
	 */
	public long getRequestTime() {
		return requestTime;
	}
	
}
