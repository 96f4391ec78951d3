// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiResult (see PoiSearch): one
// page of places, with the query and bound it answers.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public final class PoiResult {

    private final PoiSearch.Query query;
    private final PoiSearch.SearchBound bound;
    private final ArrayList<PoiItem> pois;
    private final int count;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois, int count) {
        this.query = query;
        this.bound = bound;
        this.pois = pois;
        this.count = count;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** The pages that hold all the places found. */
    public int getPageCount() {
        return (count + query.getPageSize() - 1) / query.getPageSize();
    }
}
