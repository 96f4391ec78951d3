/*
 * Looks up RelativeCall records through the DAO. Records in state "rela" are followed to the
 * record their relaId points at, "normal" records are returned, and records in any other state are
 * dropped. findRelativeCallChain walks up a chain of records by superId. At each level it looks
 * for the child of mainId with the reverse seniority, and it stops at a parent whose id is 0.
 */
package com.kp5000.Main.utils;

import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RelativeCall;

public class SwitchRelativeCallUtils {

	/**
	 * Redirects are followed recursively through relaId, so a "rela" record that points at another
	 * "rela" record resolves to the final "normal" one. Any other state, or a missing record,
	 * gives null.
	 */
	public static RelativeCall getRelativeCallById(long id) {
		RelativeCall call = DAOFactory.getRelativeCallDAO().get(id);
		if (call == null)
			return null;
		if (!"normal".equals(call.state)) {
			if ("rela".equals(call.state)) {
				call = getRelativeCallById(call.relaId.intValue());
			} else {
				call = null;
			}
		}
		return call;
	}

	/**
	 * Matches the record under mainId with the given seniority and sex, then resolves it the same
	 * way getRelativeCallById does.
	 */
	public static RelativeCall findRelativeCall(int mainId, String seniority,
			String sex) {
		RelativeCall condition = new RelativeCall();
		condition.superId = mainId;
		condition.seniority = seniority;
		condition.sex = sex;
		RelativeCall targetRelativeCall = DAOFactory.getRelativeCallDAO().get(condition);
		if (targetRelativeCall != null) {
			if (!"normal".equals(targetRelativeCall.state)) {
				if ("rela".equals(targetRelativeCall.state)) {
					targetRelativeCall = getRelativeCallById(targetRelativeCall.relaId.intValue());
				} else {
					targetRelativeCall = null;
				}
			}
		}
		return targetRelativeCall;
	}

	public static RelativeCall findRelativeCallChain(int mainId, String sex, long detailId) {
		RelativeCall targetRelativeCall = null;
		RelativeCall relaDetail = getRelativeCallById(detailId);
		if (relaDetail != null) {
			String laSeniority = relaDetail.seniority;
			// 取反向的辈分
			String currentSeniority = null;
			// up and dn swap, while ts and sp map to themselves. Any other value leaves the
			// condition's seniority null.
			if ("up".equals(laSeniority)) {
				currentSeniority = "dn";
			} else if ("ts".equals(laSeniority)) {
				currentSeniority = "ts";
			} else if ("dn".equals(laSeniority)) {
				currentSeniority = "up";
			} else if ("sp".equals(laSeniority)) {
				currentSeniority = "sp";
			}
			RelativeCall middleRelativeCall = getRelativeCallById(relaDetail.superId.intValue());
			if (middleRelativeCall != null) {
				// At the top of the chain, where the parent id is 0, the caller's sex is used;
				// otherwise the parent record's own sex is used.
				String currentSex = middleRelativeCall.id.intValue() == 0 ? sex : middleRelativeCall.sex;
				RelativeCall condition = new RelativeCall();
				condition.superId = mainId;
				condition.seniority = currentSeniority;
				condition.sex = currentSex;
				detailId = middleRelativeCall.id.intValue();
				// This match is not passed through the rela resolution. It is used directly,
				// either as the result or as the next mainId.
				RelativeCall middleCall = DAOFactory.getRelativeCallDAO().get(condition);
				if (middleRelativeCall.id.intValue() == 0) {
					targetRelativeCall = middleCall;
				} else if (middleCall != null) {
					// A missing step leaves the result null.
					targetRelativeCall = findRelativeCallChain(middleCall.id.intValue(), sex, detailId);
				}
			}
		}
		return targetRelativeCall;
	}
}
