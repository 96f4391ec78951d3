// Part of the stand-in for AMap's search SDK (see PoiSearch): one call to AMap's web service
// (v3/...), at the address the setting backend.url names, else at AMap's own host as the SDK;
// the answer's JSON, or the SDK's error for a failed call.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public final class Web {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Web() {
    }

    /** Asks the service; parameters come in name, value pairs (null values are left out). */
    public static JSONObject ask(String path, Object... params) throws AMapException {
        StringBuilder url = new StringBuilder(System.getProperty("backend.url", "https://restsdk.amap.com/"))
                .append("v3/").append(path).append("?output=json");
        try {
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) {
                    url.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        String body;
        try {
            HttpURLConnection call = (HttpURLConnection) new URL(url.toString()).openConnection();
            call.setConnectTimeout(20000);
            call.setReadTimeout(20000);
            try (InputStream in = call.getInputStream()) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    all.write(buffer, 0, n);
                }
                body = all.toString("UTF-8");
            }
        } catch (UnknownHostException e) {
            throw new AMapException("未知主机 - UnKnowHostException", AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION);
        } catch (IOException e) {
            throw new AMapException("http或socket连接失败 - ConnectionException", AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
        }
        try {
            JSONObject answer = new JSONObject(body);
            if (!"1".equals(answer.optString("status"))) {
                boolean invalid = "20000".equals(answer.optString("infocode"));
                throw new AMapException(invalid ? "请求参数非法" : "其他未知错误", invalid
                        ? AMapException.CODE_AMAP_SERVICE_INVALID_PARAMS : AMapException.CODE_AMAP_SERVICE_UNKNOWN_ERROR);
            }
            return answer;
        } catch (JSONException e) {
            throw new AMapException("协议解析错误 - ProtocolException", AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL);
        }
    }

    /** Runs the call on a thread of its own and its report on the main thread, as the SDK's asynchronous searches. */
    public static void async(Runnable call) {
        new Thread(call, "amap-search").start();
    }

    public static void report(Runnable report) {
        MAIN.post(report);
    }

    /** One place ("pois" item) of the service's answer. */
    public static PoiItem poi(JSONObject poi) {
        PoiItem item = new PoiItem(poi.optString("id"), point(poi.optString("location")), poi.optString("name"),
                poi.optString("address"));
        item.setAdCode(poi.optString("adcode"));
        item.setAdName(poi.optString("adname"));
        item.setCityCode(poi.optString("citycode"));
        item.setCityName(poi.optString("cityname"));
        item.setProvinceCode(poi.optString("pcode"));
        item.setProvinceName(poi.optString("pname"));
        if (!poi.optString("distance").isEmpty()) {
            item.setDistance((int) Float.parseFloat(poi.optString("distance")));
        }
        return item;
    }

    /** "lng,lat" of the service as a point, or null. */
    public static LatLonPoint point(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        return parts.length == 2 ? new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])) : null;
    }

    /** A point as the service takes it, "lng,lat". */
    public static String location(LatLonPoint point) {
        return point.getLongitude() + "," + point.getLatitude();
    }
}
