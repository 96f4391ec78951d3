/*
 * Maintains the current member's badge records, keyed by memberId and a type string. isShow is the
 * visibility flag, and num and extraInfo are optional payloads. Each method looks the record up
 * through the DAOFactory instance and either updates it or adds the query object itself as the new
 * record, so memberId and type are set on every insert. extraInfo holds JSON written with
 * fastjson: a NewLifeRed object for new_life_drip, or an array of city ids for the city types.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RedMark;
import com.kp5000.Main.leancloud.NewLifeRed;
import com.kp5000.Main.utils.StringUtils;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.List;

public class RedMarkDAO extends SimpleDAO<RedMark> {

    public RedMarkDAO(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
    }

    /**
     * Overwrites extraInfo with the latest lifeDpId, mbId and headUrl, so only the most recent
     * entry is kept.
     */
    public void updateOrAddNewLife(Integer lifeDpId, Integer mbId, String headUrl, int isShow) {
        RedMark query = new RedMark();

        query.memberId = App.getMemberId();
        query.type = "new_life_drip";
        RedMark redMark = DAOFactory.getRedMarkDAO().get(query);
        if (redMark != null) {
            redMark.isShow = isShow;

            NewLifeRed newLifeRed = new NewLifeRed();
            newLifeRed.lifeDpId = lifeDpId;
            newLifeRed.mbId = mbId;
            newLifeRed.headUrl = headUrl;
            redMark.extraInfo = JSONObject.toJSONString(newLifeRed);
            DAOFactory.getRedMarkDAO().update(redMark);
        } else {

            query.isShow = isShow;
            NewLifeRed newLifeRed = new NewLifeRed();
            newLifeRed.lifeDpId = lifeDpId;
            newLifeRed.mbId = mbId;
            newLifeRed.headUrl = headUrl;
            query.extraInfo = JSONObject.toJSONString(newLifeRed);
            DAOFactory.getRedMarkDAO().add(query);
        }
    }

    /**
     * Adds cityId to the JSON id list without duplicates: stored "[3,5]" stays "[3,5]" for 5 and
     * becomes "[3,5,7]" for 7. A null cityId only changes isShow, and a new record then gets no
     * extraInfo.
     */
    public void updateOrAddCity(String type, int isShow, Integer cityId) {
        RedMark query = new RedMark();

        query.memberId = App.memberId;
        query.type = type;
        RedMark redMark = DAOFactory.getRedMarkDAO().get(query);
        if (redMark != null) {
            redMark.isShow = isShow;

            if (cityId != null) {
                List<Integer> cityIds;
                // A blank extraInfo starts a fresh list instead of being parsed.
                if (StringUtils.isBlank(redMark.extraInfo)) {
                    cityIds = new ArrayList<>();
                } else {
                    cityIds = JSON.parseArray(redMark.extraInfo, Integer.class);
                }

                if (!cityIds.contains(cityId)) {
                    cityIds.add(cityId);
                }
                redMark.extraInfo = JSON.toJSONString(cityIds);
            }
            DAOFactory.getRedMarkDAO().update(redMark);
        } else {

            query.isShow = isShow;

            if (cityId != null) {
                List<Integer> cityIds = new ArrayList<>();
                cityIds.add(cityId);
                query.extraInfo = JSON.toJSONString(cityIds);
            }
            DAOFactory.getRedMarkDAO().add(query);
        }
    }

    /**
     * Sets isShow and returns the city ids stored so far, leaving extraInfo unchanged. Returns
     * null when the record is new or its extraInfo is blank.
     */
    public ArrayList<Integer> updateOrAddClearCity(String type, int isShow) {
        RedMark query = new RedMark();
        ArrayList<Integer> cityIds = null;
        query.memberId = App.memberId;
        query.type = type;
        RedMark redMark = DAOFactory.getRedMarkDAO().get(query);
        if (redMark != null) {
            redMark.isShow = isShow;

            if (!StringUtils.isBlank(redMark.extraInfo)) {
                cityIds = (ArrayList<Integer>) JSON.parseArray(redMark.extraInfo, Integer.class);
            }
            DAOFactory.getRedMarkDAO().update(redMark);
        } else {

            query.isShow = isShow;
            DAOFactory.getRedMarkDAO().add(query);
        }
        return cityIds;
    }


    /**
     * Resets the same_city record to hidden with empty extraInfo, and creates it if absent.
     */
    public void clearNewCitys() {
        RedMark query = new RedMark();
        query.memberId = App.memberId;
        query.type = "same_city";
        RedMark redMark = DAOFactory.getRedMarkDAO().get(query);
        if (redMark != null) {
            redMark.isShow = 0;

            redMark.extraInfo = "";
            DAOFactory.getRedMarkDAO().update(redMark);
        } else {

            query.isShow = 0;
            query.extraInfo = "";
            DAOFactory.getRedMarkDAO().add(query);
        }
    }

    /**
     * Sets only isShow; num and extraInfo of an existing record stay untouched.
     */
    public void updateOrAdd(String type, int isShow) {
        RedMark query = new RedMark();
        query.memberId = App.memberId;
        query.type = type;
        RedMark redMark = DAOFactory.getRedMarkDAO().get(query);
        if (redMark != null) {
            redMark.isShow = isShow;
            DAOFactory.getRedMarkDAO().update(redMark);
        } else {
            query.isShow = isShow;
            DAOFactory.getRedMarkDAO().add(query);
        }
    }

    /**
     * Like updateOrAdd(type, isShow), but also writes num on both the update and the insert path.
     */
    public void updateOrAdd(String type, int isShow, int num) {
        RedMark query = new RedMark();
        query.memberId = App.memberId;
        query.type = type;
        RedMark redMark = DAOFactory.getRedMarkDAO().get(query);
        if (redMark != null) {
            redMark.isShow = isShow;
            redMark.num = num;
            DAOFactory.getRedMarkDAO().update(redMark);
        } else {
            query.isShow = isShow;
            query.num = num;
            DAOFactory.getRedMarkDAO().add(query);
        }
    }
}
