package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.LockRelativeInfo;
import com.vvpen.ppf.db.SimpleDAO;

public class LockRelativeInfoDAO extends SimpleDAO<LockRelativeInfo> {

	public LockRelativeInfoDAO(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
	}

	public void updateOrAdd(LockRelativeInfo bean){
		// The single row is found through App.memberId, so at most one locked relative
		// is kept. When that id has no row, a new one is added.
		LockRelativeInfo bean2 = DAOFactory.getLockRelativeInfoDAO().get(App.memberId);
		if(bean2==null){
			DAOFactory.getLockRelativeInfoDAO().add(bean);
		}
		else{
			// Copies the listed fields onto the stored row. Any field not listed keeps its stored
			// value.
			bean2.memberId=bean.memberId;
			bean2.headUrl=bean.headUrl;
			bean2.relationDegree=bean.relationDegree;
			bean2.relativeName=bean.relativeName;
			bean2.sex=bean.sex;
			bean2.relativeId=bean.relativeId;
			bean2.listCall=bean.listCall;
			bean2.firstName=bean.firstName;
			bean2.lastName=bean.lastName;
			DAOFactory.getLockRelativeInfoDAO().update(bean2);
		}
	}
	
}
