package com.kp5000.Main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.model.CityChange;

import java.util.ArrayList;
import java.util.List;

/**
 * City changes of relatives (kp_city_position_change a) with the relative's member row
 * (kp_member b), for the same-city screens.
 */
public class CityChangeDB {
	private SQLiteDatabase db;

	public CityChangeDB(SQLiteOpenHelper sqLiteOpenHelper) {
		this.db = sqLiteOpenHelper.getWritableDatabase();
	}

	/**
	 * selection is the where clause over a and b (it may end with order by); params supply one
	 * value for each "?" it contains.
	 */
	public List<CityChange> allCity(String selection, String[] params) {
		List<CityChange> list = new ArrayList<CityChange>();
		Cursor c = null;
		try {
			String sql = "select a.* from kp_city_position_change a left join kp_member b on a.memberId = b.id where " + selection;
			c = db.rawQuery(sql, params);
			if (c != null) {
				while (c.moveToNext()) {
					CityChange cityChange = new CityChange();
					cityChange.id = c.getInt(c.getColumnIndex("id"));
					cityChange.memberId = c.getInt(c.getColumnIndex("memberId"));
					cityChange.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
					cityChange.nickName = c.getString(c.getColumnIndex("nickName"));
					cityChange.sex = c.getString(c.getColumnIndex("sex"));
					cityChange.relativeName = c.getString(c.getColumnIndex("relativeName"));
					cityChange.currentCityName = c.getString(c.getColumnIndex("currentCityName"));
					cityChange.currentCityTime = c.getString(c.getColumnIndex("currentCityTime"));
					cityChange.currentCityNewTime = c.getString(c.getColumnIndex("currentCityNewTime"));
					cityChange.previousCityName = c.getString(c.getColumnIndex("previousCityName"));
					cityChange.previousCityTime = c.getString(c.getColumnIndex("previousCityTime"));
					cityChange.type = c.getInt(c.getColumnIndex("type"));
					cityChange.ownerMemberId = c.getInt(c.getColumnIndex("ownerMemberId"));
					list.add(cityChange);
				}
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return list;
	}
}
