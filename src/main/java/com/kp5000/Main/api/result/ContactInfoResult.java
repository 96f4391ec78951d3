/*
 * Response for one contact: the contact id, state, relationship fields and the stored ContactInfo
 * record.
 */
package com.kp5000.Main.api.result;

import com.kp5000.Main.db.model.ContactInfo;

public class ContactInfoResult extends BaseResult {
	public Integer id; // Int 联系人表id
	public String state;
	public String relatives; // tr_relatives_change表id
	public String nickName;
	public String relativesName;
	public ContactInfo contact;
}
