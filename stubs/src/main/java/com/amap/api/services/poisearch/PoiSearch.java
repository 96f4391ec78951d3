// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearch. The served search jar
// (7.9.0) sends its calls to AMap's own host over HTTPS whenever the app targets Android 9 or later
// (this app targets 28; ServiceSettings' HTTP protocol does not change that), so its traffic is
// encrypted to a host that cannot be had here and no stand-in server can answer it. This one asks
// the same web service, place search by keyword (v3/place/text) or around a point (v3/place/around),
// with the jar's parameters, at the address the setting backend.url names (Web).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Web;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String query, String category) {
            this(query, category, null);
        }

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range) {
            this(center, range, true);
        }

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public PoiResult searchPOI() throws AMapException {
        Query query = this.query;
        SearchBound bound = this.bound;
        JSONObject answer = Web.ask(bound == null ? "place/text" : "place/around",
                "keywords", empty(query.query) ? null : query.query, "types", empty(query.category) ? null : query.category,
                "city", empty(query.city) ? null : query.city, "offset", query.pageSize, "page", query.pageNum,
                "extensions", "base",
                "location", bound == null ? null : Web.location(bound.center), "radius", bound == null ? null : bound.range,
                "sortrule", bound == null ? null : bound.distanceSort ? "distance" : "weight");
        ArrayList<PoiItem> pois = new ArrayList<>();
        JSONArray found = answer.optJSONArray("pois");
        for (int i = 0; found != null && i < found.length(); i++) {
            pois.add(Web.poi(found.optJSONObject(i)));
        }
        return new PoiResult(query, bound, pois, answer.optInt("count"));
    }

    /** Searches on a thread of its own; the listener hears the result (or the error's code) on the main thread. */
    public void searchPOIAsyn() {
        Web.async(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = searchPOI();
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            PoiResult found = result;
            int reported = code;
            Web.report(() -> {
                if (listener != null) {
                    listener.onPoiSearched(found, reported);
                }
            });
        });
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
