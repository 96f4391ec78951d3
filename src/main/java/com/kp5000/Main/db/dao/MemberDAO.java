/*
 * Persists Member rows in kp_member and keeps their pinyin field filled. add and update both call
 * createPiny before handing the bean to SimpleDAO, so every saved member carries a pinyin derived
 * from its name. The two phone lookups read kp_member by phoneNum.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.LastNameUtils;
import com.vvpen.ppf.db.SimpleDAO;
import com.vvpen.ppf.utils.CharacterParser;
import com.vvpen.ppf.utils.StringUtils;

public class MemberDAO extends SimpleDAO<Member> {

	public MemberDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public long add(Member bean)
	{
		createPiny(bean);;
		return super.add(bean);
	}

	@Override
	public int update(Member bean)
	{
		createPiny(bean);
		return super.update(bean);
	}

	private void createPinyin(Member bean){
		if (StringUtils.isBlank(bean.nickName))
		{
			if (!StringUtils.isBlank(bean.firstName))
			{
			    char pinyin = CharacterParser.convert(bean.firstName).substring(0, 1)
						.toLowerCase().charAt(0);
				if (pinyin >= 'a' && pinyin <= 'z')
				{
					bean.pinyin = String.valueOf(pinyin);
				}
				else
				{
					bean.pinyin = "*";
				}
			}
		}
		else
		{
			// 汉字->小写字母
			if(bean.nickName.length()>1){
				char pinyin = CharacterParser.convert(bean.nickName.substring(0, 1)).substring(0, 1)
						.toLowerCase().charAt(0);
				if (pinyin >= 'a' && pinyin <= 'z')
				{
					bean.pinyin = String.valueOf(pinyin);
				}
				else
				{
					bean.pinyin = "*";
				}
			}
			else{
				char pinyin = CharacterParser.convert(bean.nickName).substring(0, 1)
						.toLowerCase().charAt(0);
				if (pinyin >= 'a' && pinyin <= 'z')
				{
					bean.pinyin = String.valueOf(pinyin);
				}
				else
				{
					bean.pinyin = "*";
				}
			}

		}
	}
	
	/**
	 * Sets bean.pinyin from the first character of the display name. It starts as "wu", and that
	 * value is kept when no name is available. nickName is used unless it is blank or the literal
	 * text "null"; in that case firstName plus lastName is used, but only when both are non-empty.
	 * Example: a blank nickName with firstName set and lastName empty leaves pinyin as "wu".
	 */
	public void createPiny(Member bean) {
		if (bean == null) {
			return;
		}
		String nameStr = "";
		bean.pinyin = "wu";
		// 名字优先，为空时用姓和名
		if (com.kp5000.Main.utils.StringUtils.isBlank(bean.nickName)
				|| "null".equals(bean.nickName)) {
			if (!TextUtils.isEmpty(bean.firstName)
					&& !TextUtils.isEmpty(bean.lastName)) {
				nameStr = bean.firstName + bean.lastName;

			}
		} else {
			nameStr = bean.nickName;
		}
		if (TextUtils.isEmpty(nameStr)) {
			return;
		}
		//取姓名的第一个字 然后转拼音
		String firstStr=nameStr.substring(0,1);
		// Only the first character is converted. When LastNameUtils returns nothing for it, pinyin
		// becomes "*".
		LastNameUtils lastNameUtils=new LastNameUtils();
		String pinLastStr=lastNameUtils.getPinyin(firstStr);
		String pinyin="";
		if(!TextUtils.isEmpty(pinLastStr)){
			pinyin+=pinLastStr;
		}
		if (!TextUtils.isEmpty(pinyin)) {
			bean.pinyin=pinyin;
		} else {
			bean.pinyin="*";
		}
	}
	
	/**
	 * Returns the id of the first member with this phone number, or null when no row matches.
	 */
	public Integer getMemberIdByPhone(String phone) {
		Integer memberId = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select id from kp_member where phoneNum=? ", new String[]{phone});
			if (cursor != null &&cursor.moveToNext()) {
				memberId = cursor.getInt(cursor.getColumnIndex("id"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return memberId;
	}

	/**
	 * Never returns null. When no row matches, the newly constructed Member comes back unchanged,
	 * so callers must check its fields rather than test for null.
	 */
	public Member getMemberByPhone(String phone){
		Cursor cursor=null;
		String nickName=null;
		String name=null;
		Member member=new Member();
		try {
			cursor= db.rawQuery("select id,name,headImgUrl,nickName,firstName,lastName from kp_member where phoneNum=? ",new String[]{phone});
			if (cursor!=null&&cursor.moveToNext()){
				nickName=cursor.getString(cursor.getColumnIndex("nickName"));
				name=cursor.getString(cursor.getColumnIndex("name"));
				String firstName=cursor.getString(cursor.getColumnIndex("firstName"));
				String lastName=cursor.getString(cursor.getColumnIndex("lastName"));
				member.id=cursor.getInt(cursor.getColumnIndex("id"));
				member.headImgUrl=cursor.getString(cursor.getColumnIndex("headImgUrl"));
				member.nickName=nickName;
				member.firstName=firstName;
				member.lastName=lastName;
				member.name=name;
			}
		}
		finally {
			if (cursor!=null){
				cursor.close();
			}
		}
		return member;
	}

	
}
