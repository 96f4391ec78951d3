/*
 * Reads a JSON asset into one string, and parses a JSON array of city records into CityBean
 * objects with Gson.
 */
package com.telnodor.shuke.help.bean;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.telnodor.shuke.help.bean.kpBean.CityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the asset stream; lines are appended without separators,
            // so line breaks are dropped.
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // On a read failure the method returns the text read so far, which is an empty string
            // if the asset could not be opened.
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }


    public List<CityBean> parseData(String result) {
        List<CityBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // For an element that is not an object, optJSONObject returns null and toString
                // throws; the catch then stops parsing and returns the entities already added.
                CityBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityBean.class);
                detail.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
