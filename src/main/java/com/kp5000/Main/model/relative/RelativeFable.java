package com.kp5000.Main.model.relative;

import com.kp5000.Main.widget.other.RelativeDO;

import java.util.ArrayList;
import java.util.List;

/**
 * One relation of the family tree (a call name such as an uncle's) with the relatives who hold
 * it; headImgUrl is the drawable resource shown while the relation has no relative yet.
 */
public class RelativeFable {
	public String relativeName;
	public int headImgUrl;
	public List<RelativeDO> members = new ArrayList<>();
}
