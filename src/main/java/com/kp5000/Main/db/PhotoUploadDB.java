/*
 * Reads the current member's photo upload records from kp_photo_upload and maps every column of a
 * row onto a PhotoUpload. One method returns all of them as a list; the other looks up a single
 * record by local file path and album. Both take the owner from App.getMemberId() at call time and
 * bind their values as query parameters. Both close the cursor in a finally block, so a read
 * failure propagates to the caller without leaving a cursor open.
 */
package com.kp5000.Main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.model.PhotoUpload;
import com.vvpen.ppf.db.SimpleDataHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadDB extends SimpleDataHelper<PhotoUpload> {
	private SQLiteDatabase mSQLiteDatabase;

	public PhotoUploadDB(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
		mSQLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

	}

	/**
	 * 获取当前用户的图片上传记录
	 * @return
	 */
	public List<PhotoUpload> getPhotoUpload() {

		// Starts empty and is returned as is when the member has no records, so callers get an
		// empty list rather than null.
		List<PhotoUpload> uploadList = new ArrayList<PhotoUpload>();
		Cursor cursor = null;
		try {
			// Sorted by resourceType ascending, then newest addTime first. For rows (type 1, time
			// 100), (type 0, time 50) and (type 0, time 80), the result is (0,80), (0,50),
			// (1,100).
			String sql = "select * from kp_photo_upload a " +
					"where a.ownerMbId=? order by resourceType asc, addTime desc";
			// The owner id comes from App.getMemberId() and is bound as a string parameter.
			cursor = db.rawQuery(sql, new String[] { App.getMemberId() + "" });
			if (cursor != null) {

				while (cursor.moveToNext()) {

					PhotoUpload upload = new PhotoUpload();

					// Each column is looked up by name, so the mapping does not depend on the
					// table's column order. The same block is repeated in getPhotoUploadByPath,
					// and both must change together when a column is added.
					upload.id = cursor
							.getInt(cursor.getColumnIndex(("id")));
					upload.albumId = cursor
							.getInt(cursor.getColumnIndex(("albumId")));
					upload.albumName = cursor.getString(cursor
							.getColumnIndex(("albumName")));
					upload.path = cursor
							.getString(cursor.getColumnIndex(("path")));
					upload.imgHeight = cursor.getInt(cursor
							.getColumnIndex(("imgHeight")));
					upload.imgWidth = cursor.getInt(cursor
							.getColumnIndex(("imgWidth")));
					upload.imgTime = cursor.getString(cursor
							.getColumnIndex(("imgTime")));
					upload.resourceType = cursor.getInt(cursor
							.getColumnIndex(("resourceType")));
					upload.province = cursor.getString(cursor
							.getColumnIndex(("province")));
					upload.city = cursor
							.getString(cursor.getColumnIndex(("city")));
					upload.county = cursor.getString(cursor
							.getColumnIndex(("county")));
					upload.villageTown = cursor.getString(cursor
							.getColumnIndex(("villageTown")));
					upload.imgPosition = cursor.getString(cursor
							.getColumnIndex(("imgPosition")));
					upload.longitude = cursor.getString(cursor
							.getColumnIndex(("longitude")));
					upload.latitude = cursor.getString(cursor
							.getColumnIndex(("latitude")));
					// addTime, totalSize and currentSize are read as long; the other numeric
					// columns are read as int.
					upload.addTime = cursor.getLong(cursor.getColumnIndex(("addTime")));

					upload.describle = cursor.getString(cursor
							.getColumnIndex(("describle")));
					
					upload.totalSize = cursor.getLong(cursor
							.getColumnIndex(("totalSize")));
					upload.currentSize = cursor.getLong(cursor
							.getColumnIndex(("currentSize")));
					upload.fileName = cursor.getString(cursor
							.getColumnIndex(("fileName")));
					
					upload.state = cursor
							.getInt(cursor.getColumnIndex(("state")));
					
					upload.imgUrl = cursor
							.getString(cursor.getColumnIndex(("imgUrl")));
					
					upload.percentage = cursor.getInt(cursor
							.getColumnIndex(("percentage")));
					
					upload.memberId = cursor.getInt(cursor
							.getColumnIndex(("memberId")));
					
					upload.festivalId = cursor.getInt(cursor
							.getColumnIndex(("festivalId")));
					
					
					upload.isPush = cursor.getInt(cursor
							.getColumnIndex(("isPush")));

					// Rows are appended in query order, so the list keeps the sort described
					// above.
					uploadList.add(upload);
				}
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return uploadList;
	}
	

	/**
	 * Returns the current member's record for the given path in the given album, or null when none
	 * matches.
	 */
	public PhotoUpload getPhotoUploadByPath(String filePath,int albumId) {

		
		PhotoUpload upload =null;
		Cursor cursor = null;
		try {
			// If several rows match, only the first in this order is used: the lowest
			// resourceType, and within it the latest addTime.
			String sql = "select * from kp_photo_upload a " +
					"where a.ownerMbId=? and a.path=? and albumId=? order by resourceType asc, addTime desc";
			// filePath is bound as given, while the member id and albumId are turned into strings;
			// for example, album 12 is passed as "12".
			cursor = db.rawQuery(sql, new String[] { App.getMemberId() + "",filePath ,albumId+""});
			if (cursor != null) {

				if (cursor.moveToFirst()) {

					upload =new PhotoUpload();

					upload.id = cursor
							.getInt(cursor.getColumnIndex(("id")));
					upload.albumId = cursor
							.getInt(cursor.getColumnIndex(("albumId")));
					upload.albumName = cursor.getString(cursor
							.getColumnIndex(("albumName")));
					upload.path = cursor
							.getString(cursor.getColumnIndex(("path")));
					upload.imgHeight = cursor.getInt(cursor
							.getColumnIndex(("imgHeight")));
					upload.imgWidth = cursor.getInt(cursor
							.getColumnIndex(("imgWidth")));
					upload.imgTime = cursor.getString(cursor
							.getColumnIndex(("imgTime")));
					upload.resourceType = cursor.getInt(cursor
							.getColumnIndex(("resourceType")));
					upload.province = cursor.getString(cursor
							.getColumnIndex(("province")));
					upload.city = cursor
							.getString(cursor.getColumnIndex(("city")));
					upload.county = cursor.getString(cursor
							.getColumnIndex(("county")));
					upload.villageTown = cursor.getString(cursor
							.getColumnIndex(("villageTown")));
					upload.imgPosition = cursor.getString(cursor
							.getColumnIndex(("imgPosition")));
					upload.longitude = cursor.getString(cursor
							.getColumnIndex(("longitude")));
					upload.latitude = cursor.getString(cursor
							.getColumnIndex(("latitude")));
					upload.addTime = cursor.getLong(cursor.getColumnIndex(("addTime")));

					upload.describle = cursor.getString(cursor
							.getColumnIndex(("describle")));
					
					upload.totalSize = cursor.getLong(cursor
							.getColumnIndex(("totalSize")));
					upload.currentSize = cursor.getLong(cursor
							.getColumnIndex(("currentSize")));
					upload.fileName = cursor.getString(cursor
							.getColumnIndex(("fileName")));
					
					upload.state = cursor
							.getInt(cursor.getColumnIndex(("state")));
					
					upload.imgUrl = cursor
							.getString(cursor.getColumnIndex(("imgUrl")));
					
					upload.percentage = cursor.getInt(cursor
							.getColumnIndex(("percentage")));
					
					upload.memberId = cursor.getInt(cursor
							.getColumnIndex(("memberId")));
					
					upload.festivalId = cursor.getInt(cursor
							.getColumnIndex(("festivalId")));
					
					upload.isPush = cursor.getInt(cursor
							.getColumnIndex(("isPush")));

				}
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// Null unless moveToFirst found a row, so callers must check for null before reading
		// fields.
		return upload;
	}
	
}
