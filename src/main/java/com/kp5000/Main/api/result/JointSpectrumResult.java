package com.kp5000.Main.api.result;

import java.io.Serializable;
import java.util.List;

/**
 * Bound-relative sync records. The primitive int fields default to 0 when absent.
 */
public class JointSpectrumResult extends BaseResult {
	public List<JointSpectrum> list; 


	public static class JointSpectrum implements Serializable {
		public String bandHeadImgUrl; // String	被绑定人头像
		public String ownerTelphone; //String	亲友关系拥有者的手机号
		public String ownerMbName; //String	亲友关系的拥有者姓名
		public int ownerMbId; //Int	亲友拥有者id
		/**
		 * state is an int, but auditState below is a String with its own separate codes.
		 */
		public int state; //Int	绑定状态：1- 未同步 默认，2- 同步中 3 - 同步完成（会忽略和更改该关系的相应亲友关系），4 - 已失效
		public String bandMbName; //String	被绑定人姓名
		public int flowId; //	Int	同步流水id
		/**
		 * Compare this as a String ("1" to "4"), not as an int.
		 */
		public String auditState; //	String	绑定关系同步状态 1- 已同步 2 - 绑定冲突 3- 用户解绑定 4 - 同步错误
		public int bandMbId; //	Int	被绑定人 id
		public String bandTelphone;
		public String meRelationName; //	String	父亲
		public String secdChosRelationName; //	String	次选关系名称
		public String youRelationName; //	String	我的父亲
		public int youRelationId;
		public String secdRelationName; //	String	操作类型
		public String ownerHeadImgUrl;
	}
}
