/*
 * Brings the current member's locally stored agreed relatives in line with the list the server
 * returns, working on a background thread. Local contacts whose id is no longer agreed or general
 * on the server are deleted. Server entries in those states are written over the local rows.
 * Member info is refreshed on separate threads for removed contacts and for new ones that lack
 * cached data. A null or failed response leaves local data untouched.
 */
package com.kp5000.Main.utils;

import com.kp5000.Main.App;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;

import java.util.ArrayList;
import java.util.List;

public class SyncRelativeUtils {
	public static void syncRelatives() {
		new Thread() {
			@Override
			public void run() {
				RelativesResult relativesResult = ContactAPI.listMemberRelatives(null, App.getToken(), App.getMemberId());
				if (relativesResult != null && relativesResult.isSuccess()) {
					ContactInfo condition = new ContactInfo();
					condition.ownerMemberId = App.getMemberId();
					condition.state = "agree";
					// Only local contacts in state "agree" are loaded, so local rows in other
					// states are never deleted here.
					List<ContactInfo> localRelatives = DMOFactory.getContactDMO().getContactList(condition);
					if (relativesResult.relativesList != null && relativesResult.relativesList.size() > 0) {
						List allAgreeIds = new ArrayList<>();
						for (RelativesResult.Relatives remoteRelative : relativesResult.relativesList) {
							// Both the "agree" and the "general" remote states count as relations
							// to keep.
							if ("agree".equals(remoteRelative.state) || "general".equals(remoteRelative.state)) {
								allAgreeIds.add(remoteRelative.id);
							}
						}

						List contactIds = new ArrayList<>();
						for (final ContactInfo local : localRelatives) {
							if (!allAgreeIds.contains(local.id)) {
								DMOFactory.getContactDMO().delete(local.ownerMemberId,local.bandMemberId);
								new Thread() {
									@Override
									public void run() {
										DMOFactory.getMemberDMO().synchroMemberInfo(null,local.bandMemberId);
									}

								}.start();
							}
							// Ids are recorded even for contacts that were just deleted. Those ids
							// are absent from allAgreeIds, so they never match below.
							contactIds.add(local.id);
						}
						for (RelativesResult.Relatives remote : relativesResult.relativesList) {
							if (allAgreeIds.contains(remote.id)) {
								ContactInfo info = new ContactInfo();
								info.id = remote.id;
								info.ownerMemberId = remote.ownerMemberId;
								info.bandMemberId = remote.mbId;
								// Each update resets callState to 0 and clears oldCall and
								// youngCall, whatever they held locally.
								info.callState = 0;
								info.nickName = remote.nickName;
								info.state = remote.state;
								info.oldCall = null;
								info.youngCall = null;
								info.relationDegree = remote.relationDegree;
								info.relativeName = remote.call;
								DMOFactory.getContactDMO().update(info);
								// Member info is fetched only for contacts new to this device
								// whose member is not cached or whose relative name is blank.
								if (!contactIds.contains(remote.id)) {
									final ContactInfo remoteTemp = info;
									Member localMember = DMOFactory.getMemberDMO().getLocalMember(remote.mbId);
									if (localMember == null || remoteTemp == null || StringUtils.isBlank(remoteTemp.relativeName)) {
										new Thread() {
											@Override
											public void run() {
												DMOFactory.getMemberDMO().synchroMemberInfo(null,
														remoteTemp.bandMemberId);
											}

										}.start();
									}
								}
							}
						}
					} else {
						// An empty or missing server list removes every local agreed contact and
						// refreshes each of their members.
						for (final ContactInfo local : localRelatives) {
							DMOFactory.getContactDMO().delete(local.ownerMemberId,local.bandMemberId);
							new Thread() {
								@Override
								public void run() {
									DMOFactory.getMemberDMO().synchroMemberInfo(null,local.bandMemberId);
								}

							}.start();
						}
					}
				}
			}
		}.start();

	}
}
