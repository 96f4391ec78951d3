/*
 * Lists entries from local_addressbook that are not yet linked to a relative. A row is dropped
 * when its phone number belongs to a member bound to the given owner through an agreed or normal
 * contact, and also when it matches the current member's own phone.
 */
package com.kp5000.Main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.model.LocalAddressUpdate;
import com.kp5000.Main.db.model.Member;
import com.vvpen.ppf.db.SimpleDataHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalAddressDB extends SimpleDataHelper<LocalAddressUpdate> {
	private SQLiteDatabase db;

	public LocalAddressDB(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
		db = sqLiteOpenHelper.getWritableDatabase();
	}

	/**
	 * 获取本地数据没有绑定亲人的通讯录信息
	 * 
	 * @return
	 */
	public List<LocalAddressUpdate> locaList(Integer contactId) {
		// The member for App.getMemberId() is fetched once, before the query, so each row can be
		// compared with that member's own number. A null result skips that check.
		Member mm = DAOFactory.getMemberDAO().get(App.getMemberId());
		Cursor cr = null;

		String sql = "";
		List<LocalAddressUpdate> list = new ArrayList<LocalAddressUpdate>();
		try {
			// contactId is concatenated into the SQL, so a null id gives ownerMemberId=null. That
			// matches nothing in the subquery, so no row is excluded by it.
			sql = "select * from local_addressbook where phonenum not in"
					+ "(select t2.phoneNum from kp_contact t1 ,kp_member t2 where t1.bandMemberId=t2.id and t1.ownerMemberId="
					+ contactId
					+ " and t2.phoneNum IS NOT NULL and (t1.state='agree' or t1.state='normal') )";
			cr = db.rawQuery(sql, null);
			if (cr != null) {
				while (cr.moveToNext()) {

					LocalAddressUpdate local = new LocalAddressUpdate();
					local.name = cr.getString(cr.getColumnIndex(("name")));
					local.phonenum = cr.getString(cr
							.getColumnIndex(("phonenum")));
					if (mm != null && local.phonenum != null
							&& local.phonenum.equals(mm.phoneNum)) {
						continue;
					}
					list.add(local);

				}
			}
		} catch (Exception e) {
			// Query or read failures are printed, and the rows gathered so far are returned.
			e.printStackTrace();
		} finally {
			if (cr != null && !cr.isClosed()) {
				cr.close();
			}
		}

		return list;
	}
}
