package com.kp5000.Main.aversion3.find.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Starts the given location client in high-accuracy mode and passes every successful fix to the
 * listener; fixes that failed (an error code other than 0) are dropped.
 */
public class LocationUtils {
    public LocationUtils(AMapLocationClient client, final AMapLocationListener listener) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    listener.onLocationChanged(location);
                }
            }
        });
        client.startLocation();
    }
}
