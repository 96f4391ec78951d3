/*
 * Starts an AMap reverse-geocode lookup for a coordinate: each call builds a new GeocodeSearch,
 * and the result reaches the given listener asynchronously instead of being returned.
 */
package com.kp5000.Main.utils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.kp5000.Main.App;

/**
 * 高德地图
 */
public class AmapUtils {
    private double latitude;
    private double longitude;
    private GeocodeSearch geocodeSearch;
    /**
     * 逆向地理解码
     */
    public void reverseGeocode(double longitude,double latitude, GeocodeSearch.OnGeocodeSearchListener listener) {
        this.latitude = latitude;
        this.longitude = longitude;
        geocodeSearch = new GeocodeSearch(App.getAppContext());
        geocodeSearch.setOnGeocodeSearchListener(listener);
        // The method takes longitude first but LatLonPoint takes latitude first; the query uses a
        // radius of 200 and AMap coordinates.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);

        geocodeSearch.getFromLocationAsyn(query);

    }

}
