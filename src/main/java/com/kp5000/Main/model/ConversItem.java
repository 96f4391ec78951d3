/*
 * Serializable list entry for a conversation: the Convers record, head image URLs, an isTop flag,
 * a count in nums, and an optional member.
 */
package com.kp5000.Main.model;

import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;

import java.io.Serializable;
import java.util.ArrayList;

public class ConversItem implements Serializable {
	private static final long serialVersionUID = -4874588661744286338L;
    public Convers convers;
    public ArrayList<String> headUrls;
    public boolean isTop;
    public int nums;
    public Member member;//如果类型是好友,此对象为好友的成员对象

}
