/*
 * Runs single-shot, high-accuracy AMap location requests through a lazily created singleton and
 * reports results to one registered callback. start replaces any running client, and the SDK then
 * calls onLocationChanged. On success it saves the address fields to SharedPrefs and reports the
 * live fix. On error it reports the last cached position if one was saved. buildMarker separately
 * builds a map marker, reusing one MarkerOptions object.
 */
package com.telnodor.shuke.help.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.base.library.net.AppContextProvider;
import com.base.library.util.EmptyCheckUtils;
import com.base.library.util.LogUtils;
import com.base.library.util.SharedPrefs;
import com.telnodor.shuke.help.R;

public class LocationHelper implements AMapLocationListener {
	private AMapLocationClient client;
	private AMapLocationClientOption clientOption;
	private LocationCallback callback;
	private static LocationHelper instance;
	MarkerOptions markerOptions;
	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}


	/**
	 * 保存地址信息
	 */
	private void saveAddress(AMapLocation aMapLocation) {
		String country = aMapLocation.getCountry();
		String province = aMapLocation.getProvince();
		String cityAddress = aMapLocation.getCity();
		String detail = aMapLocation.getLocationDetail();
		String arena = "";
		// arena falls back from district to AOI name to POI name; for example, an empty district
		// with an AOI name uses the AOI name, and the POI name is used only when both are empty.
		if (EmptyCheckUtils.isEmpty2(aMapLocation.getDistrict())) {
			if (EmptyCheckUtils.isEmpty2(aMapLocation.getAoiName())) {
				arena = aMapLocation.getPoiName();
			} else {
				arena = aMapLocation.getAoiName();
			}
		} else {
			arena = aMapLocation.getDistrict();
		}
		String district = aMapLocation.getStreet();
		// current_address joins province, city, arena and street with no separators; the country
		// is read but not stored.
		SharedPrefs.putPreference(AppContextProvider.getAppContext(), "current_address", province
				+ cityAddress + arena + district);
		SharedPrefs.putPreference(AppContextProvider.getAppContext(), "detail", detail);
		SharedPrefs.putPreference(AppContextProvider.getAppContext(), "city", aMapLocation.getCity());
		SharedPrefs.putPreference(AppContextProvider.getAppContext(), "arena", arena);
		SharedPrefs.putPreference(AppContextProvider.getAppContext(), "provice", aMapLocation.getProvince());
		SharedPrefs.putPreference(AppContextProvider.getAppContext(), "latitude", aMapLocation.getLatitude());
		SharedPrefs.putPreference(AppContextProvider.getAppContext(), "longitude", aMapLocation.getLongitude());
	}

	public MarkerOptions buildMarker(String direction, double latitude, double longitude) {
		// The same MarkerOptions object is returned on every call, so a later call changes the
		// options held by an earlier caller.
		if (markerOptions == null){
			markerOptions = new MarkerOptions();
		}
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.title(direction);
		markerOptions.snippet("纬度:" + latitude + "   经度:" + longitude);
		markerOptions.period(1000);
		markerOptions.infoWindowEnable(false);// 设置marker覆盖物的infowindow是否允许显示。
		// Anchor 0.5, 0.5 centres the icon on the coordinate instead of placing its bottom edge
		// there.
		markerOptions.anchor(0.5f, 0.5f);
		return markerOptions;
	}

	/**
	 * Only one callback is held, and a new call replaces it. It must be set before a result
	 * arrives, because onLocationChanged calls it without a null check.
	 */
	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	public void start(Context context) {
		// A new client is created on every call; the previous one is stopped and destroyed first.
		stop();
		client = new AMapLocationClient(context);
		client.setLocationListener(this);
		clientOption = new AMapLocationClientOption();
		clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		clientOption.setNeedAddress(true);
		// Once-only mode has the SDK deliver a single result, so each refresh needs another start
		// call.
		clientOption.setOnceLocation(true);
		clientOption.setWifiActiveScan(true);
		clientOption.setMockEnable(false);
		client.setLocationOption(clientOption);
		client.startLocation();
	}

	/**
	 * Works when no client exists; it then only clears the field.
	 */
	public void stop() {
		if (client != null) {
			client.stopLocation();
			client.onDestroy();
		}
		client = null;

	}

	public interface LocationCallback {
		void onLocated(String address, double lat, double lon, AMapLocation aMapLocation);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// Error code 0 means a valid fix.
			if (aMapLocation.getErrorCode() == 0) {
				String country = aMapLocation.getCountry();
				String province = aMapLocation.getProvince();
				String city = aMapLocation.getCity();
				String district = aMapLocation.getDistrict();
				String street = aMapLocation.getStreet();
				double lat = aMapLocation.getLatitude();
				double lon = aMapLocation.getLongitude();
				saveAddress(aMapLocation);
				LogUtils.logDebug("Amap", country + province + city + district + street + " lat: " + lat + " lon:" + lon);
				// The address passed here includes country and street, unlike the stored
				// current_address.
				callback.onLocated(country + province + city + district + street, lat, lon, aMapLocation);
			} else {
				// 定位失败时回退到上次缓存的位置
				if (!"0.0".equals(LocationCache.getLatitude(AppContextProvider.getAppContext()))) {
					// This cached fallback runs only when a stored latitude other than "0.0"
					// exists; otherwise the callback hears nothing and the error is only logged.
					callback.onLocated(LocationCache.getCurrentAddress(AppContextProvider.getAppContext()),
							Double.parseDouble(LocationCache.getLatitude(AppContextProvider.getAppContext())),
							Double.parseDouble(LocationCache.getLongitude(AppContextProvider.getAppContext())), aMapLocation);
				}
				LogUtils.logDebug("AmapError", "location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
			}
		}
	}


}
