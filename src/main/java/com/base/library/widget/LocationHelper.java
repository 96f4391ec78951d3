/*
 * Gets a single AMap location fix. startLocation builds a fresh client set up for one
 * battery-saving fix with address data. onLocationChanged releases that client before reading the
 * result, so each start gives at most one result. On success it stores the place fields and
 * coordinates in SharedPrefs and passes a joined address string and the coordinates to the
 * callback; failures are only logged. Call setCallback before startLocation, because the success
 * path calls the callback directly.
 */
package com.base.library.widget;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.base.library.net.AppContextProvider;
import com.base.library.util.SharedPrefs;

public class LocationHelper implements AMapLocationListener {

    public static interface LocationCallback{
        void onLocationResult(String location,double latitude,double longitude,AMapLocation aMapLocation);
    }
    private LocationCallback callback;

    private AMapLocationClient locationClient;

    private AMapLocationClientOption clientOption;



    private void saveLocation(AMapLocation aMapLocation) {
        // Anything that reads these values must use these exact key strings.
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "city", aMapLocation.getCity());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "detail", aMapLocation.getLocationDetail());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "arena", aMapLocation.getDistrict());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "provice", aMapLocation.getProvince());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "latitude", aMapLocation.getLatitude());
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "longitude", aMapLocation.getLongitude());
    }

    private void releaseClient() {
        // Stops the client, destroys it and clears the field, so a second release does nothing.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call builds a new client; an earlier client is stopped and destroyed first.
     */
    public void startLocation(Context context){
        releaseClient();
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        clientOption.setNeedAddress(true);
        // A once-only fix makes the client deliver one result and stop. Needing an address fills
        // in province, city, district and street, and mock disabled refuses mock-provider
        // locations.
        clientOption.setOnceLocation(true);
        clientOption.setWifiActiveScan(true);
        clientOption.setMockEnable(false);
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The client is released before the error check, so after a failure another startLocation
        // call is needed to try again.
        releaseClient();
        if (aMapLocation != null) {
            // In AMap an error code of 0 means success.
            if (aMapLocation.getErrorCode() == 0) { //定位成功回调信息，设置相关消息
                String country = aMapLocation.getCountry();//得到国家名称

                String province = aMapLocation.getProvince();//省份

                String city = aMapLocation.getCity();//城市

                String district = aMapLocation.getDistrict();//城区

                String street = aMapLocation.getStreet();//街道

                double lat = aMapLocation.getLatitude();//获取纬度

                double lon = aMapLocation.getLongitude();//获取经度

                saveLocation(aMapLocation);

                // The parts are joined with no separator, and Java string concatenation turns a
                // null part into the text "null".
                callback.onLocationResult(country+province+city+district+street,lat,lon,aMapLocation);
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

}
