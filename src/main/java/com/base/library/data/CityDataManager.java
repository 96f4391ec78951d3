package com.base.library.data;

import android.content.Context;

import com.base.library.model.KeyValuePair;
import com.kp5000.Main.utils.PingYinUtils;
import com.telnodor.shuke.help.bean.GetJsonDataUtil;
import com.telnodor.shuke.help.bean.kpBean.CityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cities of the app's city data (the asset city.json: provinces with their cities, which the
 * address picker reads too), each as name (key) and lower-case pinyin (value), sorted by pinyin.
 */
public class CityDataManager {

    private final Context context;
    private final List<KeyValuePair> cities = new ArrayList<>();

    public CityDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Reads the cities once. Without the city data the list stays empty. */
    public void init() {
        if (!cities.isEmpty()) {
            return;
        }
        GetJsonDataUtil util = new GetJsonDataUtil();
        for (CityBean province : util.parseData(util.getJson(context, "city.json"))) {
            if (province.getChilds() == null) {
                continue;
            }
            for (CityBean.Child1 city : province.getChilds()) {
                String name = city.getAreaName();
                if (name != null && name.length() > 0) {
                    cities.add(new KeyValuePair(name, PingYinUtils.toPinyin(name).toLowerCase()));
                }
            }
        }
        Collections.sort(cities, new Comparator<KeyValuePair>() {
            @Override
            public int compare(KeyValuePair a, KeyValuePair b) {
                return a.getValue().compareTo(b.getValue());
            }
        });
    }

    public List<KeyValuePair> getAllCities() {
        return cities;
    }

    /** The cities whose name contains the keyword, or whose pinyin starts with it. */
    public List<KeyValuePair> searchCity(String keyword) {
        List<KeyValuePair> found = new ArrayList<>();
        String lower = keyword.toLowerCase();
        for (KeyValuePair city : cities) {
            if (city.getKey().contains(keyword) || city.getValue().startsWith(lower)) {
                found.add(city);
            }
        }
        return found;
    }
}
