/*
 * Keeps named settings in Parameter rows keyed by a string id. Each row can hold a text value
 * (str), a number (num) and create/modify times in epoch milliseconds. setString and setNumber
 * create the row on first use and then write the value; getString and getNumber return null for an
 * unknown id. The token, loginId, userName, userPwd and phoneNum accessors are fixed-key wrappers
 * over these four methods.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.Parameter;
import com.vvpen.ppf.db.SimpleDAO;
import com.vvpen.ppf.utils.StringUtils;

public class ParameterDAO extends SimpleDAO<Parameter> {

    public ParameterDAO(SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);

    }


    /**
     * True only when the row exists and holds non-blank text or any number, so a row whose value
     * was set to null or blank counts as unset.
     */
    public Boolean cheak(String ID) {
        Parameter parameter = get(ID);
        if (parameter != null && (!StringUtils.isBlank(parameter.str) || parameter.num != null)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A new row is first added with only id and gmtCreate, then updated with the value, so both
     * paths end in the same update call; gmtCreate stays unchanged on later calls.
     */
    public void setString(String ID, String value) {
        Parameter parameter = get(ID);
        if (parameter == null) {
            parameter = new Parameter();
            parameter.id = ID;
            parameter.gmtCreate = System.currentTimeMillis();
            add(parameter);
        }


        parameter.gmtModify = System.currentTimeMillis();
        parameter.str = value;
        update(parameter);
    }

    public String getString(String ID) {
        Parameter parameter = get(ID);
        if (parameter != null) {
            return parameter.str;
        }

        return null;
    }

    /**
     * Same create-then-update pattern as setString, applied to the number slot; str is left as it
     * is.
     */
    public void setNumber(String ID, Integer value) {
        Parameter parameter = get(ID);
        if (parameter == null) {
            parameter = new Parameter();
            parameter.id = ID;

            parameter.gmtCreate = System.currentTimeMillis();
            add(parameter);
        }

        parameter.gmtModify = System.currentTimeMillis();
        parameter.num = value;
        update(parameter);
    }

    public Integer getNumber(String ID) {
        Parameter parameter = get(ID);

        if (parameter != null) {
            return parameter.num;
        }

        return null;
    }

    public String getToken() {

        return getString("token");
    }

    public void setToken(String value) {
        setString("token", value);
    }

    public Integer getLoginId() {

        return getNumber("loginId");
    }

    public void setLoginId(Integer value) {
        setNumber("loginId", value);
    }

    public String getUserName() {

        return getString("userName");
    }

    public void setUserName(String value) {
        setString("userName", value);
    }

    public String getUserPwd() {

        return getString("userPwd");
    }

    public void setUserPwd(String value) {
        setString("userPwd", value);
    }

    public String getPhoneNum() {

        return getString("phoneNum");
    }

    public void setPhoneNum(String value) {
        setString("phoneNum", value);
    }
}
