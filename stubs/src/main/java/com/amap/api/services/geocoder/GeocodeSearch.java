// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch, for the reason given
// in PoiSearch: the reverse geocode (v3/geocode/regeo) of AMap's web service, at the address the
// setting backend.url names.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        JSONObject answer = Web.ask("geocode/regeo", "location", Web.location(query.getPoint()),
                "radius", (int) query.getRadius(), "coordsys", query.getLatLonType(), "extensions", "base");
        JSONObject regeocode = answer.optJSONObject("regeocode");
        RegeocodeAddress address = new RegeocodeAddress();
        if (regeocode == null) {
            return address;
        }
        // The service answers an empty list where it has no text (a place far from any address).
        address.formatAddress = text(regeocode, "formatted_address");
        JSONObject parts = regeocode.optJSONObject("addressComponent");
        if (parts != null) {
            address.province = text(parts, "province");
            address.city = text(parts, "city");
            address.district = text(parts, "district");
            address.township = text(parts, "township");
        }
        List<PoiItem> pois = new ArrayList<>();
        JSONArray found = regeocode.optJSONArray("pois");
        for (int i = 0; found != null && i < found.length(); i++) {
            pois.add(Web.poi(found.optJSONObject(i)));
        }
        address.pois = pois;
        return address;
    }

    /** Asks on a thread of its own; the listener hears the result (or the error's code) on the main thread. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        Web.async(() -> {
            RegeocodeResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = new RegeocodeResult(query, getFromLocation(query));
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            RegeocodeResult found = result;
            int reported = code;
            Web.report(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(found, reported);
                }
            });
        });
    }

    private static String text(JSONObject object, String name) {
        return object.opt(name) instanceof String ? object.optString(name) : "";
    }
}
