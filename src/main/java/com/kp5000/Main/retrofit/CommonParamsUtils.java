package com.kp5000.Main.retrofit;

import android.util.Log;

import com.kp5000.Main.App;
import com.kp5000.Main.BuildConfig;
import com.kp5000.Main.utils.ApiUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every request carries (platform, version, token, mbidToken, reqFrom) and the
 * request time and sign added last.
 */
public class CommonParamsUtils {

	/** Server time minus device time, from the serverTime of the last answer. */
	public static long timeOffset;

	/** A new map holding the common parameters. */
	public static Map<String, Object> getCommonParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		addCommonParams(params);
		return params;
	}

	public static Map<String, Object> createParams() {
		return getCommonParams();
	}

	public static Map<String, Object> getBaseParams() {
		return getCommonParams();
	}

	public static Map<String, Object> createBaseParams() {
		return getCommonParams();
	}

	public static Map<String, Object> commonParams() {
		return getCommonParams();
	}

	public static Map<String, Object> newParams() {
		return getCommonParams();
	}

	public static Map<String, Object> newParamMap() {
		return getCommonParams();
	}

	public static Map<String, Object> getParams() {
		return getCommonParams();
	}

	public static Map<String, String> createParamsMap() {
		Map<String, String> params = new HashMap<String, String>();
		addCommonParams(params);
		return params;
	}

	/** Adds each common parameter that the map does not hold yet. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void addCommonParams(Map params) {
		putIfAbsent(params, "platform", "android");
		putIfAbsent(params, "version", BuildConfig.VERSION_NAME);
		putIfAbsent(params, "token", App.getToken());
		if (App.memberId != null) {
			putIfAbsent(params, "mbidToken", String.valueOf(App.memberId));
		}
		putIfAbsent(params, "reqFrom", "kapp");
	}

	public static void addBaseParams(Map<String, Object> params) {
		addCommonParams(params);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void putIfAbsent(Map params, String key, String value) {
		if (!params.containsKey(key) && value != null) {
			params.put(key, value);
		}
	}

	/** Puts the sign of all other parameters into the map under "sign". */
	public static void addSign(Map<String, Object> params) {
		params.remove("sign");
		try {
			params.put("sign", ApiUtils.sign(params));
		} catch (IOException e) {
			Log.e(CommonParamsUtils.class.getName(), "sign", e);
		}
	}

	/**
	 * The parameters of one request: the given ones (null values left out), the common ones, the
	 * request time (moved by the server offset when it is over two minutes) and the sign.
	 */
	public static Map<String, Object> buildParams(Map<String, ?> params) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (e.getValue() != null) {
					result.put(e.getKey(), e.getValue());
				}
			}
		}
		addCommonParams(result);
		if (!result.containsKey("reqTime")) {
			long reqTime = System.currentTimeMillis();
			if (Math.abs(timeOffset) > 2 * 60 * 1000) {
				reqTime = reqTime + timeOffset;
			}
			result.put("reqTime", reqTime);
		}
		addSign(result);
		return result;
	}

	public static Map<String, Object> buildRequestParams(Map<String, ?> params) {
		return buildParams(params);
	}

	public static Map<String, Object> toRequestParams(Map<String, ?> params) {
		return buildParams(params);
	}

	public static Map<String, Object> toRequestBody(Map<String, ?> params) {
		return buildParams(params);
	}

	public static Map<String, Object> wrapParams(Map<String, ?> params) {
		return buildParams(params);
	}

	public static Map<String, Object> signParams(Map<String, ?> params) {
		return buildParams(params);
	}

	public static Map<String, Object> sign(Map<String, ?> params) {
		return buildParams(params);
	}

	public static Map<String, Object> buildRequest(Map<String, ?> params) {
		return buildParams(params);
	}

	public static Map<String, Object> getRequestParams(Map<String, ?> params) {
		return buildParams(params);
	}

	/** The built parameters as a URL query string. */
	public static String buildQueryString(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : buildParams(params).entrySet()) {
			if (sb.length() != 0) {
				sb.append("&");
			}
			try {
				sb.append(e.getKey()).append("=").append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				Log.e(CommonParamsUtils.class.getName(), "encode", ex);
			}
		}
		return sb.toString();
	}
}
