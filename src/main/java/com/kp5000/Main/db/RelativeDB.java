/*
 * Finds and stores groups of an owner's agreed relatives that share a full name or a phone number,
 * and reads relative details from kp_contact joined with kp_member. mergeContact detects the
 * duplicated names and numbers, and addContactRepeat gathers the contact ids behind one of them.
 * addRepeat saves that group to kp_contact_repeat, updating the existing record when getRepeatId
 * finds one with the same name or phone. Saved groups start at state 0; ignoreRepeat sets state 1,
 * which hides a group from getRepeatCount and getRepeatList, and the remaining methods update or
 * delete stored groups and contacts.
 */
package com.kp5000.Main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.model.ContactRepeat;
import com.kp5000.Main.db.model.Member;
import com.vvpen.ppf.db.SimpleDataHelper;

import java.util.ArrayList;
import java.util.List;

public class RelativeDB extends SimpleDataHelper<ContactRepeat> {
	private SQLiteDatabase db;

	public RelativeDB(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
		db = sqLiteOpenHelper.getWritableDatabase();

	}

	/**
	 * Returns one entry tagged "name" for each full name that occurs more than once among the
	 * owner's agreed contacts, and one tagged "phone" for each repeated phone number. The owner id
	 * is bound to both halves of the union. For a name group, phoneNum comes from one of the
	 * grouped rows, and likewise the names for a phone group.
	 */
	public List<ContactRepeat> mergeContact(Integer id) {

		List<ContactRepeat> contact = new ArrayList<ContactRepeat>();

		String sql = "select count(*) as count,a.firstName as firstName,a.lastName as lastName,a.phoneNum as phoneNum,'name' as repeat "
				+ "from  kp_member a,kp_contact b where a.id=b.bandMemberId and b.ownerMemberId=? and b.state='agree' "
				+ "and a.firstName is not null  group by b.ownerMemberId,a.firstName,a.lastName having count(*)>1\n"
				+ "union" + "\n"
				+ "select count(*) as count,a.firstName as firstName,a.lastName as lastName,a.phoneNum as phoneNum,'phone' as repeat "
				+ "from  kp_member a,kp_contact b where a.id=b.bandMemberId and b.ownerMemberId=? and b.state='agree' "
				+ "and a.phoneNum is not null " + "group by b.ownerMemberId,a.phoneNum having count(*)>1";

		Cursor cur = db.rawQuery(sql, new String[] { id.toString(), id.toString() });
		if (cur != null) {
			while (cur.moveToNext()) {
				ContactRepeat con = new ContactRepeat();

				con.firstName = cur
						.getString(cur.getColumnIndex(("firstName")));
				con.repeat = cur.getString(cur.getColumnIndex(("repeat")));
				con.lastName = cur.getString(cur.getColumnIndex(("lastName")));
				con.phoneNum = cur.getString(cur.getColumnIndex(("phoneNum")));
				contact.add(con);
			}
			cur.close();
		}
		
		return contact;
	}
	
	
	/**
	 * 合并通讯类信息
	 * @param id
	 * @param contactRepeat 当前记录
	 */
	public void addContactRepeat(Integer id,ContactRepeat contactRepeat) {

		// Collects the owner's agreed contacts that match the group by phone, or by first and last
		// name when repeat is "name", so repeat must not be null. Contacts whose relativeName is
		// SQL NULL or the text 'null' are left out.
		List<ContactRepeat> contact = new ArrayList<ContactRepeat>();

		String sql = "select a.firstName,a.lastName,a.phoneNum,b.id as contactId from  kp_member a,kp_contact b where a.id=b.bandMemberId and b.ownerMemberId=? and b.state='agree' and b.relativeName<>'null' ";
		
		String and = " and a.phoneNum=? ";
		// String.valueOf turns a null phone or name into the text "null", so such a field is
		// matched against that literal text.
		String[] args = new String[] { id.toString(), String.valueOf(contactRepeat.phoneNum) };
		if(contactRepeat.repeat.equals("name")){
			and = " and a.firstName=? and a.lastName=?  ";
			args = new String[] { id.toString(), String.valueOf(contactRepeat.firstName), String.valueOf(contactRepeat.lastName) };
		}

		sql +=and;
		
		Cursor cur = db.rawQuery(sql, args);
		if (cur != null) {
			
			// Accumulates the matched contact ids, separated by commas. Each entry gets the string
			// built so far, so for ids 4, 7 and 9 the entries hold "4,", "4,7," and "4,7,9", and
			// only the last holds the full list.
			String contactId ="";
			while (cur.moveToNext()) {
				ContactRepeat con = new ContactRepeat();
				con.state=0;
				con.firstName = cur
						.getString(cur.getColumnIndex(("firstName")));
				con.repeat = contactRepeat.repeat;
				// Leaving out the comma after the final row keeps the list free of a trailing
				// separator.
				if(cur.isLast()){
					contactId +=cur.getString(cur.getColumnIndex(("contactId")));

				}else{

					contactId +=cur.getString(cur.getColumnIndex(("contactId")))+",";
					
				}
				
				con.contactId = contactId;
				con.lastName = cur.getString(cur.getColumnIndex(("lastName")));
				con.phoneNum = cur.getString(cur.getColumnIndex(("phoneNum")));
				contact.add(con);
			}
			
			cur.close();
			// A single match is not a duplicate, so nothing is stored. Otherwise the last entry,
			// which carries the full id list, is saved.
			if(contact.size()>1){
				addRepeat(contact.get(contact.size() - 1),id);

			}
		}
	}
	
	
	/**
	 * 添加一条合并通讯录信息
	 * @param contactRepeat
	 */
	public void addRepeat(ContactRepeat contactRepeat,Integer ownerId) {
		// Inserts a new group with state 0. When getRepeatId finds a group with the same name or
		// phone, only its contactId is replaced, and its state and other columns stay as they
		// were. Every value goes through String.valueOf, so nulls are stored as the text "null".
		String sql = "insert into kp_contact_repeat (firstName,lastName,phoneNum,contactId,repeat,state,ownerId) values(?,?,?,?,?,0,?)";
		Object[] args = new Object[] { String.valueOf(contactRepeat.firstName),
				String.valueOf(contactRepeat.lastName),
				String.valueOf(contactRepeat.phoneNum),
				String.valueOf(contactRepeat.contactId),
				String.valueOf(contactRepeat.repeat),
				String.valueOf(ownerId) };
		int contactId =getRepeatId(contactRepeat);
		if(contactId>0){//该记录之前已经添加过
			sql = "update kp_contact_repeat set contactId=? where id="+contactId;
			args = new Object[] { String.valueOf(contactRepeat.contactId) };
		}
		db.execSQL(sql, args);
		
	}
	
	
	/**
	 * 查询记录是否已存在
	 * @param contactRepeat
	 * @return
	 */
	public int getRepeatId(ContactRepeat contactRepeat){
		
		
		// Matches on name or on phone, depending on repeat, within the owner taken from App.getMemberId().
		// That owner can differ from the ownerId passed to addRepeat.
		String sql = "select id from kp_contact_repeat where ownerId="+App.getMemberId()+" and ";
		String[] args;

		if(contactRepeat.repeat.equals("name")){
			sql += "firstName=? and lastName=?";
			args = new String[] { String.valueOf(contactRepeat.firstName), String.valueOf(contactRepeat.lastName) };
		}else{
			sql +="phoneNum=? ";
			args = new String[] { String.valueOf(contactRepeat.phoneNum) };
		}
		Cursor cur = db.rawQuery(sql, args);
		// Holds the id of the first matching record, or stays 0 when none matches; addRepeat
		// treats any value above 0 as an existing record.
		int count=0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = (int) cur.getLong(cur.getColumnIndex("id"));
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return count;
		
	}
	
	/**
	 * 获得当前亲友合并的数量
	 * @return
	 */
	public int getRepeatCount(){
		
		// Counts only the current member's unhandled groups (state 0); ignored groups are not
		// counted.
		String sql = "select count(*) as count from kp_contact_repeat where ownerId="+App.getMemberId()+" and state=0 ";

		Cursor cur = db.rawQuery(sql, null);
		int count=0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = (int) cur.getLong(cur.getColumnIndex("count"));
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return count;
		
	}
	
	
	/**
	 * 获取合并亲友列表
	 * @return
	 */
	public List<ContactRepeat> getRepeatList(){
		List<ContactRepeat> contact = new ArrayList<ContactRepeat>();
		// Lists unhandled (state 0) records for the owner from App.getMemberId(), in the table's default
		// order.
		String sql = "select * from kp_contact_repeat where ownerId="+App.getMemberId()+" and state=0 ";

		Cursor cur = db.rawQuery(sql, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				ContactRepeat con = new ContactRepeat();

				// contactId holds the comma-separated id list built by addContactRepeat.
				con.id = cur.getInt(cur.getColumnIndex(("id")));
				con.state = cur.getInt(cur.getColumnIndex(("state")));
				con.contactId = cur.getString(cur.getColumnIndex(("contactId")));
				con.firstName = cur.getString(cur
						.getColumnIndex(("firstName")));
				con.repeat = cur.getString(cur.getColumnIndex(("repeat")));
				con.lastName = cur.getString(cur.getColumnIndex(("lastName")));
				con.phoneNum = cur.getString(cur.getColumnIndex(("phoneNum")));
				contact.add(con);
			}
			cur.close();
		}
		
		return contact;
	}
	
	/**
	 * 根据ContactId，获取Member信息
	 * @param contactId
	 * @return
	 */
	public Member getMemberInfo(Integer contactId){
		// Fills a Member from the agreed contact with this id. nickName, relativeName, pinyin and
		// relationId come from the contact row; the other fields come from the bound member.
		Cursor cr = null;
		// When no row matches, this empty Member is returned rather than null; if several rows
		// matched, the last one read would win.
		Member member=new Member();
		try {
			String sql = "select a.nickName,a.relativeName,b.id,b.sex,a.pinyin,b.headImgUrl,b.death,b.firstName,b.lastName,b.vip,b.phoneNum,b.member, a.relationId from kp_contact a,kp_member b "
					+ "where b.id=a.bandMemberId and a.state='agree'  and a.id="+contactId+" ";
			cr = db.rawQuery(sql, null);
			if (cr != null) {
				while (cr.moveToNext()) {
					member.nickName=cr.getString(cr.getColumnIndex("nickName"));
					member.id=cr.getInt(cr.getColumnIndex("id"));
					member.relativesName=cr.getString(cr.getColumnIndex("relativeName"));
					member.pinyin=cr.getString(cr.getColumnIndex("pinyin"));
					member.headImgUrl=cr.getString(cr.getColumnIndex("headImgUrl"));
					member.death=cr.getString(cr.getColumnIndex("death"));
					member.firstName=cr.getString(cr.getColumnIndex("firstName"));
					member.lastName=cr.getString(cr.getColumnIndex("lastName"));
					member.vip=cr.getString(cr.getColumnIndex("vip"));
					member.sex=cr.getString(cr.getColumnIndex("sex"));
					member.phoneNum=cr.getString(cr.getColumnIndex("phoneNum"));
					member.member=cr.getString(cr.getColumnIndex("member"));
					member.relationId=cr.getInt(cr.getColumnIndex("relationId"));
				}
			}
		} finally {
			if (cr != null && !cr.isClosed()) {
				cr.close();
			}
		}
		return member;
	}
	/**
	 * 获取关联亲属的信息
	 * @param firstName
	 * @param lastName
	 * @return
	 */
	public Member getRelativeInfo(String firstName,String lastName){
		Cursor cr = null;
		// Stays null when no agreed contact with this name has a relationId. The query does not
		// filter by owner, so it can match any owner's contact, and with several matches the last
		// row read is returned.
		Member member=null;
		try {
			String sql = "select a.nickName,a.relativeName,b.id,b.sex,a.pinyin,b.headImgUrl,b.death,b.firstName,b.lastName,b.vip,b.phoneNum,b.member, a.relationId from kp_contact a,kp_member b "
					+ "where b.id=a.bandMemberId and a.state='agree'  and b.firstName=? and b.lastName=? and a.relationId is not null ";
			cr = db.rawQuery(sql, new String[] { String.valueOf(firstName), String.valueOf(lastName) });
			if (cr != null) {
				while (cr.moveToNext()) {
					member=new Member();
					
					member.nickName=cr.getString(cr.getColumnIndex("nickName"));
					member.id=cr.getInt(cr.getColumnIndex("id"));
					member.relativesName=cr.getString(cr.getColumnIndex("relativeName"));
					member.pinyin=cr.getString(cr.getColumnIndex("pinyin"));
					member.headImgUrl=cr.getString(cr.getColumnIndex("headImgUrl"));
					member.death=cr.getString(cr.getColumnIndex("death"));
					member.firstName=cr.getString(cr.getColumnIndex("firstName"));
					member.lastName=cr.getString(cr.getColumnIndex("lastName"));
					member.vip=cr.getString(cr.getColumnIndex("vip"));
					member.sex=cr.getString(cr.getColumnIndex("sex"));
					member.phoneNum=cr.getString(cr.getColumnIndex("phoneNum"));
					member.member=cr.getString(cr.getColumnIndex("member"));
					member.relationId=cr.getInt(cr.getColumnIndex("relationId"));
				}
			}
		} finally {
			if (cr != null && !cr.isClosed()) {
				cr.close();
			}
		}
		return member;
	}
	
	

	/**
	 * 忽略合并记录
	 * @param id 
	 */
	public void ignoreRepeat(Integer id) {
		// State 1 keeps the record but hides it from getRepeatCount and getRepeatList, which read
		// only state 0.
		String sql = "update  kp_contact_repeat set state=1 where id="+id;

		db.execSQL(sql);
	}
	
	
	/**
	 * 删除亲友合并中的一条合并记录
	 * @param id
	 */
	public void removeRepeat(Integer id) {
		String sql = "delete from  kp_contact_repeat where id="+id;

		db.execSQL(sql);
	}
	
	/**
	 * 更新合并记录的联系人Id
	 * @param id
	 * @param contactId
	 */
	public void updateRepeatContact(Integer id,String contactId){
		String sql = "update  kp_contact_repeat set contactId=? where id="+id;

		// The new id list is bound as text, so a null contactId is stored as "null".
		db.execSQL(sql, new Object[] { String.valueOf(contactId) });
	}
	
	/**
	 * 删除指定用户所有未处理的合并记录
	 * @param ownerId
	 */
	public void removeAll(Integer ownerId){
		// Ignored groups (state 1) survive this delete.
		String sql = "delete from  kp_contact_repeat where state=0 and ownerId="+ownerId;

		db.execSQL(sql);
	}
	
	
	/**
	 * 删除与指定用户相关的所有亲友关系
	 * @param ownerId
	 */
	public void removeUnRegisterRelatives(Integer ownerId){
		// Removes the owner's links in both directions: the contacts it owns and the contacts that
		// bind it.
		String sql = "delete from  kp_contact where ownerMemberId="+ownerId+" or bandMemberId="+ownerId;

		db.execSQL(sql);
	}

	/**
	 * Deletes every stored duplicate group (kp_contact_repeat), as at logout.
	 */
	public void deleteAll() {
		// Unlike removeAll, this clears the records of every owner in every state.
		db.delete("kp_contact_repeat", null, null);
	}
}
