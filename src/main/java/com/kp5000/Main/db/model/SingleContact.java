package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_contact_single")
public class SingleContact extends Model {

	private static final long serialVersionUID = 7078306555173318323L;

	@DBColumn(pkey = true, type = DBColumn.Type.INTEGER)
	public Integer id;

	/** 我的mbId */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerMemberId;

	/** 对方mbId */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer bandMemberId;

	// 关系ID
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relationId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer belongMemberId;

	// 备注名
	@DBColumn(type = DBColumn.Type.STRING)
	public String nickName;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer relationDegree;

	@DBColumn(type = DBColumn.Type.STRING)
	public String state;

	public boolean checked;

	@DBColumn(type = DBColumn.Type.STRING)
	public String gmtCreate;

	@DBColumn(type = DBColumn.Type.STRING)
	public String relativeName;

	/**
	 * Two contacts are equal when ownerMemberId and bandMemberId both match; id and the other
	 * fields are ignored. A null ownerMemberId on the argument throws NullPointerException.
	 * hashCode is derived from the same two fields, so hash-based collections follow this equality.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && (o instanceof SingleContact)) {
			SingleContact sc = (SingleContact) o;
			if (sc.ownerMemberId.equals(this.ownerMemberId)
					&& sc.bandMemberId.equals(this.bandMemberId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = ownerMemberId != null ? ownerMemberId.hashCode() : 0;
		return 31 * result + (bandMemberId != null ? bandMemberId.hashCode() : 0);
	}
}
