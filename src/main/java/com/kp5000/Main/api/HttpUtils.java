/*
 * Collects form parameters and sends them by POST, returning the response body as one string.
 * Callers add parameters with addParam, then call post or postWithTimeout; both append common
 * parameters and a signature before writing the body. params is the encoded text sent on the wire,
 * while paramMap keeps the raw values that the signature is computed from, so the two must stay in
 * step. Both send methods append to the same buffers, and hasParam keeps a name from being added
 * twice.
 */
package com.kp5000.Main.api;

import android.content.pm.PackageManager;
import android.util.Log;

import com.kp5000.Main.App;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.utils.ComomUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {
	private String url;

	private String charset = "UTF-8";

	private StringBuffer params = new StringBuffer();

	/**
	 * Raw, unencoded values keyed by name; CommonParamsUtils.addSign reads this map and adds
	 * "sign" to it.
	 */
	private Map<String, Object> paramMap = new HashMap<String, Object>();

	public HttpUtils(String url) {
		this.url = url;
	}

	/**
	 * Blank values are dropped entirely, so the name is not sent at all. If encoding fails the
	 * pair is skipped, since both writes sit inside the try; e.g. name "q" with value "a b" adds
	 * "q=a+b".
	 */
	public void addParam(String name, String value) {
		if (StringUtils.isBlank(value) || StringUtils.isBlank(value)) {
			return;
		}
		try {
			String valueString = URLEncoder.encode(value, charset);
			// The separator goes only between pairs, so the body never starts with "&".
			if (params.length() != 0) {
				params.append("&");
			}

			paramMap.put(name, value);
			params.append(name).append("=").append(valueString);
		} catch (UnsupportedEncodingException e) {
			Log.e(this.getClass().getName(), "error", e);
		}

	}

	/**
	 * Null or blank values are skipped; unlike the String overload, the map keeps the Integer
	 * object and the pair is still appended if encoding fails. Example: 42 adds "n=42".
	 */
	public void addParam(String name, Integer value) {
		if (value == null) {
			return;
		}
		String valueString = value.toString();
		if (StringUtils.isBlank(valueString)
				|| StringUtils.isBlank(valueString)) {
			return;
		}
		try {
			valueString = URLEncoder.encode(valueString, charset);
		} catch (UnsupportedEncodingException e) {
			Log.e(this.getClass().getName(), "error", e);
		}
		if (params.length() != 0) {
			params.append("&");
		}

		paramMap.put(name, value);
		params.append(name).append("=").append(valueString);
	}

	private boolean hasParam(String name) {
		String s = params.toString();
		// Matching the name at the start or right after "&" keeps "token" from matching inside
		// "mbidToken=5".
		return s.startsWith(name + "=") || s.contains("&" + name + "=");
	}

	/**
	 * Each common value is added only when the caller has not already set that name, so a caller's
	 * own value wins.
	 */
	private void addCommonParams() throws PackageManager.NameNotFoundException {
		if (params.length() != 0) {
			params.append("&");
		}
		if (!hasParam("platform")) {
			params.append("platform").append("=").append("android");
			paramMap.put("platform", "android");
		}
		if (params.length() != 0) {
			params.append("&");
		}
		if (!hasParam("version")) {
			params.append("version")
					.append("=")
					.append(ComomUtils.getVersionName(App.getAppContext()));
			// Reading the version name can throw NameNotFoundException, which this method passes
			// on to the send methods.
			paramMap.put("version", ComomUtils.getVersionName(App.getAppContext()));
		}
		if (params.length() != 0) {
			params.append("&");
		}
		if (!hasParam("token")) {
			params.append("token").append("=").append(App.getToken());
			paramMap.put("token", App.getToken());
		}

		if (params.length() != 0) {
			params.append("&");
		}
		// The member id is sent only once App.memberId has been set.
		if(!hasParam("mbidToken") && (App.memberId != null)){
			params.append("mbidToken").append("=").append(App.memberId);
			paramMap.put("mbidToken", App.memberId);
		}
		
		
		if (params.length() != 0) {
			params.append("&");
		}
		if (!hasParam("reqFrom")) {
			params.append("reqFrom").append("=").append("kapp");
			paramMap.put("reqFrom", "kapp");
		}

		if (params.length() != 0) {
			params.append("&");
		}
		if (!hasParam("reqTime")) {
			Long currentTimeMillis = System.currentTimeMillis();
			// The local clock is shifted by the stored offset only beyond two minutes (120000 ms):
			// an offset of 90000 leaves the time unchanged, while -300000 sends the time five
			// minutes earlier.
			if (Math.abs(CommonParamsUtils.timeOffset) > 2 * 60 * 1000) {
				currentTimeMillis = currentTimeMillis + CommonParamsUtils.timeOffset;
			}

			params.append("reqTime").append("=").append(currentTimeMillis);
			paramMap.put("reqTime", currentTimeMillis);
		}

		// Signing comes after every other common value so the signature covers them all.
		CommonParamsUtils.addSign(paramMap);
		if (paramMap.containsKey("sign") && paramMap.get("sign") != null) {
			if (params.length() != 0) {
				params.append("&");
			}
			if (!hasParam("sign")) {
				params.append("sign").append("=").append(paramMap.get("sign"));
			}
		}

	}

	@Deprecated
	public String post() {
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		String sb = null;
		try {
			URL url = new URL(this.url);

			if (url.getProtocol().toLowerCase().equals("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setDoInput(true);
			// Output must be enabled before the connection will accept a request body.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设定请求的方法，默认是GET
			conn.setRequestMethod("POST");
			// 设置字符编码连接参数
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", charset);
			// 设置请求的超时时间
			conn.setConnectTimeout(10 * 1000);// 设置连接主机超时（单位：毫秒）
			conn.setReadTimeout(3 * 10 * 1000);
			// 设置请求参数
			addCommonParams();
			// Common parameters and the signature must be in params before the body is written;
			// getOutputStream sends the request.
			DataOutputStream out = new DataOutputStream(
					conn.getOutputStream());
			out.writeBytes(params.toString());
			out.flush();
			out.close();

			in = new InputStreamReader(conn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// Lines are joined with no separator, so line breaks in the response are lost.
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			sb = strBuffer.toString();

		} catch (Exception e) {
			Log.e(this.getClass().getName(), "error", e);
		} finally {
			// 关闭http连接
			if (conn != null) {
				// Disconnecting in finally releases the connection on both success and failure.
				conn.disconnect();
			}
			// 关闭输入流
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(this.getClass().getName(), "error", e);
				}
			}
		}

		return sb;
	}

	/**
	 * 使用指定超时的POST请求，超时传0时使用默认值
	 */
	public String postWithTimeout(int connectionTimeout, int readitmeout)
			throws IOException, PackageManager.NameNotFoundException {
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		String sb = null;
		// A zero argument keeps the default, e.g. postWithTimeout(0, 5000) connects within 10000
		// ms and reads within 5000 ms.
		int connTimeout = connectionTimeout != 0 ? connectionTimeout : 10 * 1000;
		int readTimeout = readitmeout != 0 ? readitmeout : 3 * 10 * 1000;
		try {
			URL url = new URL(this.url);

			if (url.getProtocol().toLowerCase().equals("https")) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设定请求的方法，默认是GET
			conn.setRequestMethod("POST");
			// 设置字符编码连接参数
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", charset);
			// 设置请求的超时时间
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);
			// 设置请求参数
			addCommonParams();
			DataOutputStream out = new DataOutputStream(
					conn.getOutputStream());
			out.writeBytes(params.toString());
			out.flush();
			out.close();

			in = new InputStreamReader(conn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			sb = strBuffer.toString();

		} catch (Exception e) {
			// Unlike post, failures reach the caller, after finally has disconnected and closed
			// the reader.
			throw e;
		} finally {
			// 关闭http连接
			if (conn != null) {
				conn.disconnect();
			}
			// 关闭输入流
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(this.getClass().getName(), "error", e);
				}
			}
		}

		return sb;
	}

}
