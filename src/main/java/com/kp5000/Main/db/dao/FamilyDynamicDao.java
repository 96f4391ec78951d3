/*
 * Reads and deletes rows of kp_family_dynamic_info, always scoped to the signed-in member by
 * matching belongId to App.getMemberId(). The two getAllDynamicList overloads page backward
 * through the feed. Each call returns up to page_size rows, newest first, and passing the pushTime
 * of the oldest row already received fetches the next older page. getUnReadDynamicNum reports
 * which groups of types still have unread rows, and the two delete methods remove photo or
 * birthday entries. Every query runs on the db handle inherited from SimpleDAO, and each cursor is
 * closed in a finally block.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.App;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyDynamicDao extends SimpleDAO<FamilyDynamicInfo>{
	
	public FamilyDynamicDao(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}
	
	/**
	 * Pass a null or empty pushTime for the first page; otherwise only rows strictly older than
	 * pushTime are read. Example: with page_size 20 and the pushTime of the oldest row on screen,
	 * the query returns the next 20 older rows. pushTime is bound as a string, so the comparison
	 * follows SQLite's rules for the stored values.
	 */
	public List<FamilyDynamicInfo> getAllDynamicList(String pushTime,int page_size){
		List<FamilyDynamicInfo> familyDynamicInfos=new ArrayList<FamilyDynamicInfo>();
		Cursor cursor = null;
        try {
        	if(!TextUtils.isEmpty(pushTime)){
        		cursor = db.rawQuery("select * from kp_family_dynamic_info where belongId=? and pushTime<? order by pushTime desc limit ?", new String[]{App.getMemberId()+"",pushTime,page_size+""});
        	}else{
        		cursor = db.rawQuery("select * from kp_family_dynamic_info where belongId=?  order by pushTime desc limit ?", new String[]{App.getMemberId()+"",page_size+""});
        	}
        	
            if(cursor != null){
                // Each column is read by name into a new FamilyDynamicInfo, so the table must keep
                // these exact column names.
                while(cursor.moveToNext()){
                	FamilyDynamicInfo familyDynamicInfo=new FamilyDynamicInfo();
					familyDynamicInfo.id=cursor.getInt(cursor.getColumnIndex("id"));
					familyDynamicInfo.belongId=cursor.getInt(cursor.getColumnIndex("belongId"));
					familyDynamicInfo.msgId=cursor.getLong(cursor.getColumnIndex("msgId"));
					familyDynamicInfo.loveGiftId=cursor.getInt(cursor.getColumnIndex("loveGiftId"));
					familyDynamicInfo.ownerMbId=cursor.getInt(cursor.getColumnIndex("ownerMbId"));
					familyDynamicInfo.ownerName=cursor.getString(cursor.getColumnIndex("ownerName"));
					familyDynamicInfo.bandMbId=cursor.getInt(cursor.getColumnIndex("bandMbId"));
					familyDynamicInfo.bandName=cursor.getString(cursor.getColumnIndex("bandName"));
					familyDynamicInfo.opeMbId=cursor.getInt(cursor.getColumnIndex("opeMbId"));
					familyDynamicInfo.opeName=cursor.getString(cursor.getColumnIndex("opeName"));
					familyDynamicInfo.opeSex=cursor.getString(cursor.getColumnIndex("opeSex"));
					familyDynamicInfo.opeHeadImgUrl=cursor.getString(cursor.getColumnIndex("opeHeadImgUrl"));
					familyDynamicInfo.type=cursor.getInt(cursor.getColumnIndex("type"));
					familyDynamicInfo.happenAmount=cursor.getString(cursor.getColumnIndex("happenAmount"));
					familyDynamicInfo.content=cursor.getString(cursor.getColumnIndex("content"));
					familyDynamicInfo.pushTime=cursor.getString(cursor.getColumnIndex("pushTime"));
					familyDynamicInfo.state=cursor.getInt(cursor.getColumnIndex("state"));
					familyDynamicInfo.albumId=cursor.getInt(cursor.getColumnIndex("albumId"));
					familyDynamicInfo.albumDtlId=cursor.getInt(cursor.getColumnIndex("albumDtlId"));
					familyDynamicInfo.photoUrl=cursor.getString(cursor.getColumnIndex("photoUrl"));
					// Rows whose opeMbId or belongId is 0 are dropped after LIMIT has been
					// applied. A page can therefore hold fewer than page_size items while older
					// rows still remain, so a short page does not by itself mean the feed has
					// ended.
					if(familyDynamicInfo.opeMbId==null||familyDynamicInfo.opeMbId==0||familyDynamicInfo.belongId==null||familyDynamicInfo.belongId==0){
						continue;
					}
                	familyDynamicInfos.add(familyDynamicInfo);
                }
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    
		return familyDynamicInfos;
		
		
		
		
	}
	/**
	 * Pages the same way as the two-argument overload, with a type filter spliced into the WHERE
	 * clause. 0 keeps type 0, 1 keeps types 1, 2 and 3, and 6 keeps types 6 and 7. Any other value
	 * leaves typeStr empty, so no type filter applies.
	 */
	public List<FamilyDynamicInfo> getAllDynamicList(String pushTime,int page_size,int type){
		List<FamilyDynamicInfo> familyDynamicInfos=new ArrayList<FamilyDynamicInfo>();
		Cursor cursor = null;
		try {
			String typeStr="";
			if(type==0){
				typeStr=" and type=0 ";
			}else if(type==1){
				typeStr=" and type in (1,2,3) ";
			}else if(type==6){
				typeStr=" and (type=6 or type=7 )";
			}
			if(!TextUtils.isEmpty(pushTime)){
				// typeStr must sit before ORDER BY and LIMIT. It adds no bound parameters, so the
				// argument array lines up exactly as it does without it.
				cursor = db.rawQuery("select * from kp_family_dynamic_info where belongId=? and pushTime<? "+typeStr+" order by pushTime desc limit ?", new String[]{App.getMemberId()+"",pushTime,page_size+""});
			}else{
				cursor = db.rawQuery("select * from kp_family_dynamic_info where belongId=? "+typeStr+" order by pushTime desc limit ?", new String[]{App.getMemberId()+"",page_size+""});
			}

			if(cursor != null){
				while(cursor.moveToNext()){
					FamilyDynamicInfo familyDynamicInfo=new FamilyDynamicInfo();
					familyDynamicInfo.id=cursor.getInt(cursor.getColumnIndex("id"));
					familyDynamicInfo.belongId=cursor.getInt(cursor.getColumnIndex("belongId"));
					familyDynamicInfo.msgId=cursor.getLong(cursor.getColumnIndex("msgId"));
					familyDynamicInfo.loveGiftId=cursor.getInt(cursor.getColumnIndex("loveGiftId"));
					familyDynamicInfo.ownerMbId=cursor.getInt(cursor.getColumnIndex("ownerMbId"));
					familyDynamicInfo.ownerName=cursor.getString(cursor.getColumnIndex("ownerName"));
					familyDynamicInfo.bandMbId=cursor.getInt(cursor.getColumnIndex("bandMbId"));
					familyDynamicInfo.bandName=cursor.getString(cursor.getColumnIndex("bandName"));
					familyDynamicInfo.opeMbId=cursor.getInt(cursor.getColumnIndex("opeMbId"));
					familyDynamicInfo.opeName=cursor.getString(cursor.getColumnIndex("opeName"));
					familyDynamicInfo.opeSex=cursor.getString(cursor.getColumnIndex("opeSex"));
					familyDynamicInfo.opeHeadImgUrl=cursor.getString(cursor.getColumnIndex("opeHeadImgUrl"));
					familyDynamicInfo.type=cursor.getInt(cursor.getColumnIndex("type"));
					familyDynamicInfo.happenAmount=cursor.getString(cursor.getColumnIndex("happenAmount"));
					familyDynamicInfo.content=cursor.getString(cursor.getColumnIndex("content"));
					familyDynamicInfo.pushTime=cursor.getString(cursor.getColumnIndex("pushTime"));
					familyDynamicInfo.state=cursor.getInt(cursor.getColumnIndex("state"));
					familyDynamicInfo.albumId=cursor.getInt(cursor.getColumnIndex("albumId"));
					familyDynamicInfo.albumDtlId=cursor.getInt(cursor.getColumnIndex("albumDtlId"));
					familyDynamicInfo.photoUrl=cursor.getString(cursor.getColumnIndex("photoUrl"));
					if(familyDynamicInfo.opeMbId==null||familyDynamicInfo.opeMbId==0||familyDynamicInfo.belongId==null||familyDynamicInfo.belongId==0){
						continue;
					}
					familyDynamicInfos.add(familyDynamicInfo);
				}
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}

		return familyDynamicInfos;




	}
	/**
	 * Returns a map whose keys name the type groups that still have at least one unread (state 0)
	 * row: key 0 for type 0, key 1 for types 1 to 3, and key 6 for types 6 and 7. Each value
	 * equals its key, so only the presence of a key matters, and an empty map means nothing is
	 * unread.
	 */
	public Map<Integer, Integer> getUnReadDynamicNum(){
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		Cursor cursor = null;
	    try {
	    	String typeStr=" and type in (0,1,2,3,6,7) ";
	    	
	    	String sql="select * from kp_family_dynamic_info where belongId=? and state=0 "+typeStr+" order by pushTime desc ";
	    	cursor = db.rawQuery(sql, new String[]{App.getMemberId()+""});
	    	
	    	if(cursor != null){
	            while(cursor.moveToNext()){
	            	Integer type=cursor.getInt(cursor.getColumnIndex("type"));
	            	Integer state=cursor.getInt(cursor.getColumnIndex("state"));
	            	Integer opeMbId=cursor.getInt(cursor.getColumnIndex("opeMbId"));
	            	Integer belongId=cursor.getInt(cursor.getColumnIndex("belongId"));
	            	// As in the list loaders, rows whose opeMbId or belongId is 0 are not counted.
	            	if(opeMbId==null||opeMbId==0||belongId==null||belongId==0||type==null||state==null){
	            		continue;
					}
	            	// Example: unread rows of types 2, 3 and 7 give {1=1, 6=6}. Repeated types
	            	// just overwrite the same entry.
	            	switch (type) {
					case 0:
						map.put(0, 0);
						break;
					case 1:
					case 2:
					case 3:
						map.put(1, 1);
						break;
					case 6:
					case 7:
						map.put(6, 6);
						break;

					default:
						break;
					}
	            	
	            }
	        }
	    } finally {
	        if(cursor != null){
	            cursor.close();
	        }
	    }
	    
	    return map;
	}
	
	/**
	 * Removes the current member's photo entries (type 6) for one album detail. Type 7 rows for
	 * the same album are kept.
	 */
	public void deletePhotoData(Integer albumId, Integer albumDtlId){
		String sql="delete from kp_family_dynamic_info where belongId="+App.getMemberId()+" and albumId="+albumId+" and albumDtlId="+albumDtlId+" and type=6 ";
		db.execSQL(sql);
		
	}
	/**
	 * Deletes every type 0 row of the current member, whether read or not.
	 */
	public void deleteBirthdayRecoder(){
		String sql="delete from kp_family_dynamic_info where belongId="+App.getMemberId()+" and type=0 ";
		db.execSQL(sql);
		
	}
	
	
	
	
	
	
	
	
}
