/*
 * Reads and writes the app's local SQLite tables for contacts, members, conversations, chat
 * messages, memorial reminders and notices, mostly by joining kp_contact rows, which link an owner
 * member id to a bound member id, with kp_member rows. One writable database handle is opened in
 * the constructor and shared by all queries, and most queries are scoped to the signed-in member
 * id taken from App. Query methods open a cursor, map each row to a model object and close the
 * cursor, usually in a finally block. Several reads also write: getChatMsgByPages clears a
 * conversation's unread state, getGroupHeadUrls deletes a conversation whose group lists no
 * members, and getGroup deletes duplicate group rows. Message paging expects getMessageCount to
 * supply the total, which getMessages or getUnreadMsg turn into an offset and size for
 * getChatMsgByPages.
 */
package com.kp5000.Main.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.retrofit.result.MemberResult;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.dao.ConversDAO;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Convers.ConverTypeEnum;
import com.kp5000.Main.db.model.DynamicInfo;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo.ContentTypeEnum;
import com.kp5000.Main.db.model.Order;
import com.kp5000.Main.db.model.Worship;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.ConversItem;
import com.kp5000.Main.model.SolarTermsInfo;
import com.kp5000.Main.model.WeatherInfo;
import com.kp5000.Main.model.relative.DeathInfo;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.result.InvitationData;
import com.kp5000.Main.utils.TimeUtils;
import com.kp5000.Main.widget.other.RelativeDO;
import com.vvpen.ppf.db.SimpleDataHelper;
import com.vvpen.ppf.utils.DateUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends SimpleDataHelper<Member>, passing it the open helper, and adds hand-written SQL on its
 * own db handle for reads and writes that span several tables.
 */
public class AddressListDB extends SimpleDataHelper<Member>{
	/**
	 * 每次加载数据条数
	 */
	public final static int pageNum = 10;
	/**
	 * Obtained once in the constructor and reused by every query here; nothing in this class
	 * closes it.
	 */
	private SQLiteDatabase db;

	public AddressListDB(SQLiteOpenHelper sqLiteOpenHelper) {
		super(sqLiteOpenHelper);
		// A writable handle is needed because methods here run insert, update and delete
		// statements on the same handle; the open helper may create or upgrade the database on
		// this call.
		this.db = sqLiteOpenHelper.getWritableDatabase();
	}

	/**
	 * Lists members bound to the current contacts, with the caller supplying the rest of the WHERE
	 * clause in groupBy and the values for its placeholders in params. The fixed part filters only
	 * on a.state and has no join condition between kp_contact and kp_member, so groupBy must
	 * supply one such as a.bandMemberId=b.id, or each contact row is paired with every member row.
	 * params must hold one value per '?' in groupBy, in order.
	 */
	public List<Member> allFgm(String groupBy,String[] params){
        List<Member> list = new ArrayList<Member>();
        Cursor c = null;
        try {
            // Only contacts in state 'agree' or 'normal' qualify; nickName, relativeName, pinyin
            // and relationId come from the contact row, the remaining fields from the member row.
            String sql = "select a.nickName,a.relativeName,b.id,b.sex,a.pinyin,b.headImgUrl,b.death,b.firstName,b.lastName,b.vip,b.phoneNum,b.member, a.relationId from kp_contact a,kp_member b where a.state in ('agree', 'normal') and " +groupBy;
            c = db.rawQuery(sql,params);
            if (c != null) {
                while (c.moveToNext()) {
                    Member member = new Member();
                    member.nickName = c.getString(c.getColumnIndex("nickName"));
                    member.id = c.getInt(c.getColumnIndex("id"));
                    member.relativesName = c.getString(c.getColumnIndex("relativeName"));
                    member.pinyin = c.getString(c.getColumnIndex("pinyin"));
                    member.headImgUrl =c.getString(c.getColumnIndex("headImgUrl"));
                    member.death = c.getString(c.getColumnIndex("death"));
                    member.firstName = c.getString(c.getColumnIndex("firstName"));
                    member.lastName = c.getString(c.getColumnIndex("lastName"));
                    member.vip = c.getString(c.getColumnIndex("vip"));
                    member.sex = c.getString(c.getColumnIndex("sex"));
                    member.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
                    member.member = c.getString(c.getColumnIndex("member"));
                    member.relationId = c.getInt(c.getColumnIndex("relationId"));
                    list.add(member);
                }
            }
        } finally {
            // The cursor is closed even when reading a column throws; the exception still reaches
            // the caller and the partial list is dropped.
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return list;
    }

    /**
     * Loads the current owner's contact view of the given member ids. The ids are written into the
     * SQL text as a comma list, for example [3, 7, 9] becomes in(3,7,9), and only the owner id is
     * bound. Every element of ids must be non-null, because intValue is called on each.
     */
    public List<Member> getMembersByIds(ArrayList<Integer> ids) {
        List<Member> list = new ArrayList<Member>();
        StringBuffer sb = new StringBuffer();
        // Separators go between ids only, so a single id gives in(3) and an empty list leaves the
        // parentheses empty.
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i).intValue());
            if (i != ids.size() - 1) {
                sb.append(",");
            }
        }
        Cursor c = null;
        try {
            // The join on bandMemberId and the ownerMemberId filter keep only members the
            // signed-in member has a contact row for; requested ids without such a row are absent
            // from the result, and no contact state filter is applied here.
            String sql = "select a.nickName,a.relativeName,b.id,b.sex,a.pinyin,b.headImgUrl,b.death,b.firstName,b.lastName,b.vip,b.phoneNum,b.member, a.relationId from kp_contact a,kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and b.id in("+sb.toString()+")";
            c = db.rawQuery(sql,new String[]{""+App.getMemberId()});
            if (c != null) {
                while (c.moveToNext()) {
                    Member member = new Member();
                    member.nickName = c.getString(c.getColumnIndex("nickName"));
                    member.id = c.getInt(c.getColumnIndex("id"));
                    member.relativesName = c.getString(c.getColumnIndex("relativeName"));
                    member.pinyin = c.getString(c.getColumnIndex("pinyin"));
                    member.headImgUrl =c.getString(c.getColumnIndex("headImgUrl"));
                    member.death = c.getString(c.getColumnIndex("death"));
                    member.firstName = c.getString(c.getColumnIndex("firstName"));
                    member.lastName = c.getString(c.getColumnIndex("lastName"));
                    member.vip = c.getString(c.getColumnIndex("vip"));
                    member.sex = c.getString(c.getColumnIndex("sex"));
                    member.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
                    member.member = c.getString(c.getColumnIndex("member"));
                    member.relationId = c.getInt(c.getColumnIndex("relationId"));
                    list.add(member);
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return list;
    }


	/**
	 * Returns contact-centred records with the whole WHERE clause, including any join condition,
	 * taken from groupBy and its values from params. relatives.id is the contact row id a.id,
	 * while the member id goes into relatives.mbId from bandMemberId, and call holds the
	 * relativeName text.
	 */
	public List<RelativesResult.Relatives> allFgmSpectrum(String groupBy,String[] params){
        List<RelativesResult.Relatives> list = new ArrayList<RelativesResult.Relatives>();
        Cursor c = null;
        try {
            String sql = "select a.state,a.relationDegree,a.bandMemberId,a.ownerMemberId,a.nickName,a.relativeName,a.id,b.sex,b.headImgUrl,a.isRelative,a.relationId,a.pinyin,b.death,b.firstName,b.lastName,b.phoneNum from kp_contact a,kp_member b where "+groupBy ;
            c = db.rawQuery(sql,params);
            if (c != null) {
                while (c.moveToNext()) {
                    RelativesResult.Relatives relatives = new RelativesResult.Relatives();
                    relatives.nickName = c.getString(c.getColumnIndex("nickName"));
                    relatives.id = c.getInt(c.getColumnIndex("id"));
                    relatives.call = c.getString(c.getColumnIndex("relativeName"));
                    relatives.pinyin = c.getString(c.getColumnIndex("pinyin"));
                    relatives.death =c.getString(c.getColumnIndex("death"));
                    relatives.firstName =c.getString(c.getColumnIndex("firstName"));
                    relatives.lastName =c.getString(c.getColumnIndex("lastName"));
                    relatives.ownerMemberId =c.getInt(c.getColumnIndex("ownerMemberId"));
                    relatives.mbId =c.getInt(c.getColumnIndex("bandMemberId"));
                    relatives.headImgUrl =c.getString(c.getColumnIndex("headImgUrl"));
                    relatives.state =c.getString(c.getColumnIndex("state"));
                    relatives.sex =c.getString(c.getColumnIndex("sex"));
                    relatives.relationDegree = c.getInt(c.getColumnIndex("relationDegree"));
                    relatives.relationId = c.getInt(c.getColumnIndex("relationId"));
                    relatives.isRelative = c.getInt(c.getColumnIndex("isRelative"));
                    relatives.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
                    list.add(relatives);
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return list;
    }

    /**
     * Builds InvitationData entries from a caller-supplied WHERE clause over kp_contact and
     * kp_member; nothing here restricts relationDegree, so any range comes from groupBy. id is the
     * member id b.id, and each entry starts with isCheck false and itmeType 0.
     */
    public ArrayList<InvitationData> getOneToFourRelativeMember(String groupBy, String[] params){
        ArrayList<InvitationData> list = new ArrayList<InvitationData>();
        Cursor c = null;
        try {
            String sql = "select b.member,a.relationDegree,a.nickName,a.relativeName, b.id,b.sex,b.headImgUrl,b.firstName,b.lastName,b.phoneNum from kp_contact a,kp_member b where " +groupBy ;
            c = db.rawQuery(sql,params);
            if (c != null) {
                while (c.moveToNext()) {
                    InvitationData invitationData = new InvitationData();
                    invitationData.member = c.getString(c.getColumnIndex("member"));
                    invitationData.nickName = c.getString(c.getColumnIndex("nickName"));
                    invitationData.id = c.getInt(c.getColumnIndex("id"));
                    invitationData.call = c.getString(c.getColumnIndex("relativeName"));
                    invitationData.firstName = c.getString(c.getColumnIndex("firstName"));
                    invitationData.lastName =c.getString(c.getColumnIndex("lastName"));
                    invitationData.headImgUrl =c.getString(c.getColumnIndex("headImgUrl"));
                    invitationData.sex = c.getString(c.getColumnIndex("sex"));
                    invitationData.relationDegree = c.getInt(c.getColumnIndex("relationDegree"));
                    invitationData.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
                    invitationData.isCheck = false;
                    invitationData.itmeType = 0;
                    list.add(invitationData);
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return list;
    }

	/**
	 * Returns ids of members the current owner has an 'agree' contact with a positive
	 * relationDegree, who are registered (member='yes') and not marked dead. Any Throwable while
	 * querying or reading is swallowed, so the caller receives the ids gathered before the error,
	 * possibly an empty list.
	 */
	public List<Integer> getRelativeIds() {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor c = null;
        try {
            c = db.rawQuery("select b.id from kp_contact a,kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree' and a.relationDegree>0 and b.death<>'yes' and b.member='yes'",new String[]{""+App.memberId});
            if (c != null) {
                while (c.moveToNext()) {
                    Integer id = c.getInt(c.getColumnIndex("id"));
                    ids.add(id);
                }
            }
        } catch(Throwable t) {
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return ids;
    }

    /**
     * Demotes every 'agree' contact of the current owner to 'normal' and clears relationId,
     * relativeName and relationDegree. Afterwards getRelativeIds returns an empty list, since it
     * requires state 'agree'.
     */
    public void updateAllRelativeIds() {
        db.execSQL("update kp_contact set state = 'normal',relationId = 0,relativeName = null,relationDegree = 0 where ownerMemberId = ? and state='agree' ", new String[] { App.memberId + "" });
    }

    /**
     * Rewrites references from oldId to newId: the bound member id in kp_contact, and both the
     * bound and owner ids in kp_contact_single. kp_contact.ownerMemberId and kp_member rows are
     * left as they are.
     */
    public void updateAllRelativeById(Integer oldId, Integer newId) {

        // The three updates run in one transaction, so setTransactionSuccessful followed by
        // endTransaction commits them together.
        db.beginTransaction();
        db.execSQL("update kp_contact set bandMemberId=? where bandMemberId=?", new String[] { newId + "", oldId + "" });
        db.execSQL("update kp_contact_single set bandMemberId=? where bandMemberId=?", new String[] { newId + "", oldId + "" });
        db.execSQL("update kp_contact_single set ownerMemberId=? where ownerMemberId=?", new String[] { newId + "", oldId + "" });
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads every kp_order row with no member filter and no ordering; amount and gmtTime are kept
     * as the stored text.
     */
    public List<Order> getOrders() {
        Cursor c = null;
        List<Order> orders = new ArrayList<Order>();
        try {
            c = db.rawQuery("select * from kp_order ",null);
            if (c != null) {
                while (c.moveToNext()) {
                    Order order = new Order();
                    order.orderNo = c.getString(c.getColumnIndex("orderNo"));
                    order.id = c.getInt(c.getColumnIndex("id"));
                    order.prepayId = c.getString(c.getColumnIndex("prepayId"));
                    order.amount = c.getString(c.getColumnIndex("amount"));
                    order.gmtTime = c.getString(c.getColumnIndex("gmtTime"));
                    orders.add(order);
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return orders;
    }
	
	/**
	 * 更新最新的信息
	 * @param conId
	 */
	public void getLastMsgInfo(String conId) {
		// Refreshes a conversation's preview from its newest message: selects the latest
		// kp_message_info row by createTime, turns it into display text and passes it with its
		// createTime to ConversDAO.updateNews. When the conversation has no messages nothing is
		// written. updateChatMsg and updateLastChatMsg call it for conversations whose preview is
		// blank.
		Cursor c = null;
		try{
			String sql = null;
			// Menu flag 0 hides 'redpacket' messages; getMessageCount and getChatMsgByPages apply
			// the same switch, so the preview, the count and the paged list agree only while all
			// three keep the same filter.
			if(MainTabActivity.getMenu1ShowFlag() == 0){
				sql = "select type, content, createTime ,ownerId,recallContent,recallState  from kp_message_info m where m.conversationId=? and m.type<>'redpacket' order by m.createTime desc limit 0,1";
			}else{
				sql = "select type, content, createTime ,ownerId, recallContent ,recallState from kp_message_info m where m.conversationId=? order by m.createTime desc limit 0,1";  
			}
			String[] selectionArgs = new String[]{conId};
			c = db.rawQuery(sql, selectionArgs);
			// With the limit of one row, at most one message is read; moveToNext on a fresh cursor
			// moves to that first row.
			if(c != null && c.moveToNext()){
				String tContent = c.getString(c.getColumnIndex("content"));
				String content = tContent;
				long createTime = c.getLong(c.getColumnIndex("createTime"));
				Integer ownerId = c.getInt(c.getColumnIndex("ownerId"));
				Integer recallState = c.getInt(c.getColumnIndex("recallState"));
				String recallContent = c.getString(c.getColumnIndex("recallContent"));
				String type = c.getString(c.getColumnIndex("type"));
				//撤回
				if(recallState != null && recallState==1){
					if(App.getMemberId().intValue()==ownerId.intValue()){
						content = "你撤回了一条消息";
					}
					else{
						if(!TextUtils.isEmpty(recallContent)){
							content = recallContent;
						}
						else{
							content = "";
						}
					}
				}
				else{
					// For non-recalled messages in group conversations, the types text, voice,
					// image, location, redpacket, share and emoji get a sender prefix; other types
					// such as notice, and all single-chat messages, keep the raw content.
					Convers convers = DAOFactory.getConversDAO().getConversByConId2(conId);
					if(convers!=null && convers.type!=null){
						if(convers.type==ConverTypeEnum.group&&
							("text".equalsIgnoreCase(type)||
				        	"voice".equalsIgnoreCase(type)||
							"image".equalsIgnoreCase(type)||
							"location".equalsIgnoreCase(type)||
							"redpacket".equalsIgnoreCase(type)||
							"share".equalsIgnoreCase(type)||
							"emoji".equalsIgnoreCase(type))){
							// Sender label order: nickName; otherwise firstName+lastName when both
							// are non-empty; otherwise a fixed anonymous label. Example: nickName
							// empty, firstName 'Li', lastName 'Ming' and content 'hi' give
							// 'LiMing: hi'.
							Member sMember = DAOFactory.getMemberDAO().get(ownerId);
							if(sMember!=null&&!TextUtils.isEmpty(sMember.nickName)){
								content = sMember.nickName+": "+content;
							}
							else if(sMember!=null&&!TextUtils.isEmpty(sMember.firstName)&&!TextUtils.isEmpty(sMember.lastName)){
								content = sMember.firstName+sMember.lastName+": "+content;
							}
							else{
								content = "无名氏: "+content;
							}
						}
					}
				}
				// Writes the derived text and the message's createTime as the conversation's
				// latest-message summary.
				DAOFactory.getConversDAO().updateNews(conId, content, false, createTime);
			}
			
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
	}
	
	/**
	 * Lists the current member's conversations, newest first by updateTime, leaving out the
	 * 'kpmsg', 'dynamic' and 'kpnotice' rows. Rows with a blank id are skipped. A group
	 * conversation is kept only when getGroupHeadUrls returns at least two entries; since that
	 * method pads to four whenever the group has member ids, groups without member ids are the
	 * ones dropped, and their conversation row is deleted there. Single conversations get their
	 * member from DMOFactory's getLocalMember.
	 */
	public List<ConversItem> getConversItemList() {
        List<ConversItem> conversItems = new ArrayList<ConversItem>();
        Cursor c = null;
        try {
            String[] selectionArgs = new String[] { App.memberId + "" };
            String sql = "select * from kp_convers where mbId=? and type!='kpmsg' and type!='dynamic' and type!='kpnotice' order by updateTime desc";
            c = db.rawQuery(sql, selectionArgs);
            if (c != null) {
                while (c.moveToNext()) {
                    Convers convers = new Convers();
                    convers.id = c.getString(c.getColumnIndex("id"));
                    convers.mbId = c.getInt(c.getColumnIndex("mbId"));
                    String type = c.getString(c.getColumnIndex("type"));
                    convers.objectId = c.getInt(c.getColumnIndex("objectId"));
                    convers.objectName = c.getString(c.getColumnIndex("objectName"));
                    convers.updateTime = c.getLong(c.getColumnIndex("updateTime"));
                    convers.updateMsg = c.getString(c.getColumnIndex("updateMsg"));
                    convers.updateNum = c.getInt(c.getColumnIndex("updateNum"));
                    convers.isAt = c.getInt(c.getColumnIndex("isAt"));
                    // Types other than single and group leave convers.type null, so such rows take
                    // the non-group branch below and look up a member by objectId.
                    if ("single".equalsIgnoreCase(type)) {
                        convers.type = ConverTypeEnum.single;
                    } else if ("group".equalsIgnoreCase(type)) {
                        convers.type = ConverTypeEnum.group;
                    }
                    // The empty branch drops a conversation row with a blank id without error.
                    if (StringUtils.isBlank(convers.id)) {

                    } else {
                        ConversItem item = new ConversItem();
                        item.convers = convers;
                        // getGroupHeadUrls may delete the very conversation being read when its
                        // group has no member ids; the row already read is then simply not listed.
                        if (convers.type == ConverTypeEnum.group) {
                            ArrayList<String> headUrls = getGroupHeadUrls(convers.objectId, convers.id);
                            if (headUrls.size() >= 2) {
                                item.headUrls = headUrls;
                                conversItems.add(item);
                            }
                        } else {
                            item.member = DMOFactory.getMemberDMO().getLocalMember(convers.objectId);
                            conversItems.add(item);
                        }
                    }
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return conversItems;
    }
	
	
	
	/**
	 * Builds the full conversation list with conversations whose id is in topList moved to the
	 * front. When isShowface is true it returns all of the current member's rows except 'kpmsg',
	 * plus every 'kpmsg' row whatever its mbId; otherwise only the member's single and group rows.
	 * Pinned and other items each keep the updateTime descending order. Example: rows A, B, C
	 * newest first with topList [C] give C, A, B, with isTop true only on C.
	 */
	public List<ConversItem> getAllConversItemList(List<String> topList,boolean isShowface) {
		List<ConversItem> conversItems = new ArrayList<ConversItem>();
		List<ConversItem> topItmes = new ArrayList<ConversItem>();
		List<ConversItem> conmonItems = new ArrayList<ConversItem>();
		Cursor c = null;
		try {
			String[] selectionArgs = new String[] { App.memberId + "" };
			String sql = null;
			// The unscoped type='kpmsg' clause is what picks up the system-message row, which
			// updateLastSysMsg stores with mbId 0 rather than a member id.
			if(isShowface){
				sql = "select * from kp_convers where (mbId=?  and type!='kpmsg' ) or type='kpmsg'  order by updateTime desc";
			}
			else{
				sql = "select * from kp_convers where mbId=?  and (type='single' or type='group')   order by updateTime desc";
			}
			c = db.rawQuery(sql, selectionArgs);
			if (c != null) {
				while (c.moveToNext()) {
					Convers convers = new Convers();
					convers.id = c.getString(c.getColumnIndex("id"));
					convers.mbId = c.getInt(c.getColumnIndex("mbId"));
					String type = c.getString(c.getColumnIndex("type"));
					convers.objectId = c.getInt(c.getColumnIndex("objectId"));
					convers.objectName = c.getString(c.getColumnIndex("objectName"));
					convers.updateTime = c.getLong(c.getColumnIndex("updateTime"));
					convers.updateMsg = c.getString(c.getColumnIndex("updateMsg"));
					convers.updateNum = c.getInt(c.getColumnIndex("updateNum"));
					convers.isAt = c.getInt(c.getColumnIndex("isAt"));
					convers.isFail = c.getInt(c.getColumnIndex("isFail"));
					convers.redTime = c.getLong(c.getColumnIndex("redTime"));
					convers.replyTime = c.getLong(c.getColumnIndex("replyTime"));
					convers.replyContent = c.getString(c.getColumnIndex("replyContent"));
					convers.isRed = c.getInt(c.getColumnIndex("isRed"));
					convers.groupNotiveTitle = c.getString(c.getColumnIndex("groupNotiveTitle"));
					convers.groupNotiveId = c.getInt(c.getColumnIndex("groupNotiveId"));
					if ("single".equalsIgnoreCase(type)) {
						convers.type = ConverTypeEnum.single;
					} else if ("group".equalsIgnoreCase(type)) {
						convers.type = ConverTypeEnum.group;
					} else if ("kpmsg".equalsIgnoreCase(type)) {
						convers.type = ConverTypeEnum.kpmsg;
					} else if ("dynamic".equalsIgnoreCase(type)) {
						convers.type = ConverTypeEnum.dynamic;
					} else if ("kpnotice".equals(type)) {
						convers.type = ConverTypeEnum.kpnotice;
					}
					if (StringUtils.isBlank(convers.id)) {

					} else {
						ConversItem item = new ConversItem();
						item.convers = convers;
						// Unlike getConversItemList, a group item is kept even when fewer than two
						// head URLs come back, with headUrls left unset. Types other than group
						// and single, such as kpmsg, dynamic and kpnotice, get neither head URLs
						// nor a member.
						if (convers.type == ConverTypeEnum.group) {
							ArrayList<String> headUrls = getGroupHeadUrls(convers.objectId, convers.id);
							if (headUrls.size() >= 2) {
								item.headUrls = headUrls;
							}
						} else if(convers.type == ConverTypeEnum.single){
							item.member = DMOFactory.getMemberDMO().getLocalMember(convers.objectId);
						}
						// With a null or empty topList every item goes to the common list and
						// isTop keeps its default value.
						if(topList!=null&&topList.size()>0){
							if(topList.contains(convers.id)){
								item.isTop = true;
								topItmes.add(item);
							}
							else{
								item.isTop = false;
								conmonItems.add(item);
							}
						}
						else{
							conmonItems.add(item);
						}
					}
				}
				// Pinned items are appended before the rest, so pinning changes position but not
				// the order within each part.
				conversItems.addAll(topItmes);
				conversItems.addAll(conmonItems);
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return conversItems;
	}
	
	
	
	/**
	 * Returns avatar URLs for a group conversation. It reads the '|'-separated mbIds of the
	 * kp_group row, fetches headImgUrl for those ids in one query, then collects non-blank URLs
	 * starting from the last listed id and stops at four. When mbIds is not blank and the call
	 * returns normally, the list has exactly four entries, padded with empty strings. When mbIds
	 * is blank, or the group row is missing, it deletes the conversation and returns an empty
	 * list.
	 */
	public ArrayList<String> getGroupHeadUrls(int groupId,String conversationId) {
		ArrayList<String> headUrls = new ArrayList<String>();
		Cursor c = null;
		try{
			String mbIds = "";
			String selectionArgs[] = new String[]{groupId+""};
			String gsql = "select mbIds from kp_group where id=? ";
			
			c = db.rawQuery(gsql,selectionArgs);
    		if(c != null){
    			if(c.moveToNext()){
    				mbIds = c.getString(c.getColumnIndex("mbIds"));
    			}
    			// The first cursor is closed here because c is reused for the member query; the
    			// finally block only closes whatever c holds last.
    			if (c != null && !c.isClosed()) {
					c.close();
					c = null;
				}
    		}
    		// A blank mbIds means either no kp_group row matched groupId or the row lists no
    		// members.
    		if(!StringUtils.isBlank(mbIds)){
    			Map<String, String> headUrlMap = new HashMap<String, String>();
    			// Example: mbIds '12|15|18' splits into three ids, producing placeholders '?,?,?'
    			// and bound values 12, 15 and 18; blank pieces from doubled or leading separators
    			// are left out of the query.
    			String[] mbIdStr = mbIds.split("\\|");
    			String sql;
    			List<String> idArgs = new ArrayList<String>();
    			StringBuilder placeholders = new StringBuilder();
    			for (String mbId : mbIdStr) {
    				if (!StringUtils.isBlank(mbId)) {
    					if (placeholders.length() > 0) {
    						placeholders.append(",");
    					}
    					placeholders.append("?");
    					idArgs.add(mbId.trim());
    				}
    			}
    			sql = "select id, headImgUrl from kp_member where id in ("+placeholders.toString()+")";
    			c = db.rawQuery(sql, idArgs.toArray(new String[idArgs.size()]));
    			
    			// Each URL is keyed by the id as text, and an id listed twice in mbIds collapses
    			// to one map entry.
    			while (c.moveToNext()) {
    				int id = c.getInt(c.getColumnIndex("id"));
    				String headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
    				headUrlMap.put(id+"", headImgUrl);
    			}
    			
    			// Walking backwards takes the last-listed members first. Example: ids 12, 15, 18,
    			// 21, 24 with URLs for all give the URLs of 24, 21, 18 and 15; an id with a blank
    			// or missing URL is skipped and the loop moves on to earlier ids.
    			for (int i = mbIdStr.length-1; i >= 0; i--) {
    				if(headUrls.size()<=3){
    					String headImgUrl = headUrlMap.get(mbIdStr[i]);
    					if(!StringUtils.isBlank(headImgUrl)){
        					headUrls.add(headImgUrl);
        				}
    				}
					else{
						break;
					}
				}
    			
    			// Padding keeps the result at four entries, e.g. two URLs found give [u1, u2, '',
    			// ''].
    			if(headUrls.size()<4){
    				int lz = 4 - headUrls.size();
    				if(lz>0){
    					for (int i = 0; i < lz; i++) {
							headUrls.add("");
						}
    				}
    			}
    		}else{
    			// A group without member ids removes its conversation row as a side effect of this
    			// read.
    			DAOFactory.getConversDAO().delete(conversationId);
    		}
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return headUrls;
	}
	
	/**
	 * Counts the messages stored for a conversation, using the same redpacket switch as
	 * getChatMsgByPages so the count matches the rows that paging can return. A blank conId
	 * returns 0 without querying. The result is the count argument for getMessages and
	 * getUnreadMsg.
	 */
	public int getMessageCount(String conId) {
		int number = 0;
		if(StringUtils.isBlank(conId)){
			number = 0;
		}
		else{
			String[] selectionArgs = new String[] { conId };
			String sql = null;
			if(MainTabActivity.getMenu1ShowFlag() == 0){
				sql = "select count(*) as 'number' from kp_message_info m where m.conversationId=? and m.type<>'redpacket'";
			}else{
				sql = "select count(*) as 'number' from kp_message_info m where m.conversationId=?";  
			}
			Cursor c = db.rawQuery(sql, selectionArgs);
			if (c != null) {
				// count(*) produces exactly one row, so moving to the first row is enough.
				c.moveToFirst();
				number = (int) c.getLong(c.getColumnIndex("number"));
			}
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return number;
	}
	
	/**
	 * Turns a total message count and the number already loaded into an offset and size over the
	 * ascending message list, loading older history one page at a time from the newest end.
	 * pageIndex is the number of messages already shown, not a page number.
	 */
	public List<ChatMsgEntity> getMessages(SwipeBackBaseActivity activity, String conId,int count,int pageIndex,boolean isRefresh) {
		int startIndex = 0;//起始位置
		int resultSize = 0;//结果条数
		// On refresh the offset is the loaded count and the size is everything after it. Example:
		// 27 stored messages with 25 loaded give offset 25 and size 2, the two messages that
		// arrived since.
		if(isRefresh){//刷新，直接用查询到的总数和当前已经加载的条数的差即可
			startIndex = pageIndex;
			resultSize = count - pageIndex;
		}else{
			//如果大于一页的数量， 那么就查一页，否则查询总总数和当前已经加载的条数的差
			if(count - pageIndex - pageNum > 0){
				// Example with count 25 and pageNum 10: pageIndex 0 gives offset 15 and size 10,
				// the newest ten; pageIndex 10 gives offset 5 and size 10; pageIndex 20 falls to
				// the else branch with offset 0 and size 5, the five oldest.
				startIndex = count - pageIndex - pageNum;
				resultSize = pageNum;
			}else{
				startIndex = 0;
				resultSize = count - pageIndex;
			}
		}
		// getChatMsgByPages also clears the conversation's unread fields, so every page load marks
		// it read.
		return getChatMsgByPages(activity, conId, startIndex, resultSize);
	}
	
	/**
	 * 获取未读的消息
	 * @param conId
	 * @param count
	 * @param updateNum
	 * @return
	 */
	public List<ChatMsgEntity> getUnreadMsg(SwipeBackBaseActivity activity, String conId,int count,int updateNum) {
		// Fetches the newest updateNum messages in ascending time order by starting at count -
		// updateNum. Example: count 30 and updateNum 4 give offset 26 and size 4, the last four
		// rows.
		int startIndex = count - updateNum;//起始位置
		int resultSize = updateNum;//结果条数
		return getChatMsgByPages(activity, conId, startIndex, resultSize);
 	}
	
	/**
	 * 分页查询
	 * @param conId  会话ID
	 * @param startIndex  开始查询的位置
	 * @param resultSize  结果条数
	 * @return
	 */
	public List<ChatMsgEntity> getChatMsgByPages(SwipeBackBaseActivity activity, String conId, int startIndex, int resultSize) {
		
		// Loads a slice of a conversation's messages in ascending createTime order and converts
		// each row to a ChatMsgEntity, resolving sender name and avatar through the member DMO.
		// The offset is bound as a parameter, while the size is written into the SQL text. Any
		// exception makes it return null instead of a list, so callers must handle null. Whether
		// it succeeds or fails, the finally block resets the conversation's unread count, red
		// marker, redTime and replyContent.
		List<ChatMsgEntity> chatMsgEntityList = new ArrayList<ChatMsgEntity>();
		Cursor c = null;
		String[] selectionArgs;
		try {

			selectionArgs = new String[] { conId,startIndex+"" };
			// Ascending order means offset 0 is the oldest message, which is why getMessages
			// computes offsets from the end to reach the newest page.
			String sql = "select * from kp_message_info m where m.conversationId=? order by m.createTime asc limit ?, "+ resultSize;  
			if(MainTabActivity.getMenu1ShowFlag() == 0){
				sql = "select * from kp_message_info m where m.conversationId=? and m.type<>'redpacket' order by m.createTime asc limit ?, "+ resultSize;
			}
			c = db.rawQuery(sql, selectionArgs);
			
			if (c != null) {
				while (c.moveToNext()) {
					String content = c.getString(c.getColumnIndex("content"));
					int id = c.getInt(c.getColumnIndex("id"));
					long createTime = c.getLong(c.getColumnIndex("createTime"));
					Integer ownerId = c.getInt(c.getColumnIndex("ownerId"));
					String filePath = c.getString(c.getColumnIndex("filePath"));
					String state = c.getString(c.getColumnIndex("state"));
					int soundTime = c.getInt(c.getColumnIndex("soundTime"));
					String type = c.getString(c.getColumnIndex("type"));
					String messageId = c.getString(c.getColumnIndex("messageId"));
					Long sendTime = c.getLong(c.getColumnIndex("sendTime"));
					Integer recallState = c.getInt(c.getColumnIndex("recallState"));
					String recallContent = c.getString(c.getColumnIndex("recallContent"));
					ChatMsgEntity e = new ChatMsgEntity();
					// date is the HH:mm display text from DateUtils and sendTime the full
					// timestamp; messageTime comes from the separate sendTime column.
					e.date = DateUtils.getHHmm(createTime); 
					e.sendTime = new Date(createTime);
					e.id = id;
					e.memberId = ownerId;
					e.state = state;
					e.messageId = messageId;
					e.recallContent = recallContent;
					e.recallState= recallState;
					e.messageTime = sendTime;
					// Known types map to their enum; any other type, including null, is shown as
					// text. filePath is kept for every type except text, and soundTime only for
					// voice.
					if("text".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.text;
						e.text = content;
					}else if("voice".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.voice;
						e.text = content;
						e.filePath = filePath;
						e.soundTime = Integer.toString(soundTime);
					}else if("image".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.image;
						e.text = content;
						e.filePath = filePath;
					}else if("location".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.location;
						e.text = content;
						e.filePath = filePath;
					}
					else if("redpacket".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.redpacket;
						e.text = content;
						e.filePath = filePath;
					}
					else if("share".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.share;
						e.text = content;
						e.filePath = filePath;
					}else if("notice".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.notice;
						e.text = content;
						e.filePath = filePath;
					}else if("emoji".equalsIgnoreCase(type)){
						e.type = ContentTypeEnum.emoji;
						e.text = content;
						e.filePath = filePath;
					}else{
						e.type = ContentTypeEnum.text;
						e.text = content;
					}
					//自己的消息  非自己的消息
					if(ownerId.equals(App.getMemberId())){
						// Own messages are marked comMeg false and use the signed-in member's
						// avatar; getMember must return a member here, otherwise the resulting
						// exception makes the whole call return null.
						e.comMeg = false;
						Member member = DMOFactory.getMemberDMO().getMember(activity, App.getMemberId());
						e.headImgURL = member.headImgUrl;
					}else{
						e.comMeg = true;
						// For other senders, nickname falls back to firstName then lastName,
						// skipping blank parts and the literal text 'null'; name prefers
						// firstName+lastName when both are non-empty, then nickName. Example:
						// nickName blank, firstName 'Li', lastName 'Ming' give nickname and name
						// 'LiMing'. An unknown sender gets an empty nickname and avatar and no
						// name.
						String nickname = "";
						String headImgURL = "";
						Member member = DMOFactory.getMemberDMO().getMember(activity, ownerId);
						if(member != null){
							nickname = member.nickName;
							if(StringUtils.isBlank(member.nickName)){
								nickname = "";
								if(!StringUtils.isBlank(member.firstName)&& !member.firstName.equals("null")){
									nickname += member.firstName;
								}
								if(!StringUtils.isBlank(member.lastName)&& !member.lastName.equals("null")){
									nickname += member.lastName;
								}
							}
							
							if (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName)) {
	                            e.name = member.firstName + member.lastName;
	                        } else if (!TextUtils.isEmpty(member.nickName)) {
	                            e.name = member.nickName;
	                        } else {
	                            e.name = "";
	                        }
							headImgURL = member.headImgUrl;
						}
						e.nickName = nickname;
						e.headImgURL = headImgURL;
					}
					chatMsgEntityList.add(e);
				}
			}
			
		} catch (Exception e) {
			// The cursor is closed before returning null; the finally block below still runs
			// afterwards.
			e.printStackTrace();
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
			return null;
		}finally{
			//查询完后，更新
			ConversDAO conversDAO = DAOFactory.getConversDAO();
			// Runs after both the normal path and the null return, so reading messages clears the
			// unread fields of conId in either case.
			Convers convers = conversDAO.get(conId);
			if(convers!=null){
				convers.updateNum = 0;
				convers.isRed = 0;
				convers.redTime = 0L;
				convers.replyContent="";
				conversDAO.update(convers);
			}
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		// On success the list may be empty but is not null; only the failure path returns null.
		return chatMsgEntityList;
	}

	/**
	 * Searches members with an optional contact row from the current owner: the first value of
	 * params binds t2.ownerMemberId in the join, and mobie is appended after 'where 1=1', so it
	 * must start with ' and ' and its placeholders take the following params. Members without such
	 * a contact still appear, with nickName null, since nickName comes from the contact row.
	 */
	public List<Member> findGroupMember(String mobie, String[] params) {
		List<Member> list = new ArrayList<Member>();
		Cursor c = null;
		try {
			String sql = "select t2.nickName, t1.id, t1.firstName, t1.lastName, t1.headImgUrl, t1.phoneNum, t1.pinyin from kp_member t1 left join kp_contact t2 on t1.id = t2.bandMemberId and t2.ownerMemberId=? where 1=1 "+mobie;
			c = db.rawQuery(sql,params);
			if (c != null) {
				while (c.moveToNext()) {
					Member member = new Member();
					member.nickName = c.getString(c.getColumnIndex("nickName"));
					member.id = c.getInt(c.getColumnIndex("id"));
					member.headImgUrl =c.getString(c.getColumnIndex("headImgUrl"));
					member.pinyin = c.getString(c.getColumnIndex("pinyin"));
					member.firstName = c.getString(c.getColumnIndex("firstName"));
					member.lastName = c.getString(c.getColumnIndex("lastName"));
					member.phoneNum =c.getString(c.getColumnIndex("phoneNum"));
					list.add(member);
				}
			}
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return list;
	}
	
	/**
	 * Same left join and caller-supplied condition as findGroupMember, but nickName is read from
	 * the member row, pinyin from the contact row, and the member flag is included; pinyin is null
	 * for members without a contact row.
	 */
	public ArrayList<Member> searchExclusiveGroupMember(String mobie, String[] params) {
		ArrayList<Member> list = new ArrayList<Member>();		
		Cursor c = null;
		try {
			String sql = "select t1.nickName,t1.id,t1.headImgUrl,t2.pinyin,t1.firstName,t1.lastName,t1.phoneNum,t1.member from kp_member t1 left join kp_contact t2 on t1.id = t2.bandMemberId and t2.ownerMemberId=? where 1=1 "+mobie;
			c = db.rawQuery(sql,params);
			if (c != null) {
				while (c.moveToNext()) {
					Member member = new Member();
					member.nickName = c.getString(c.getColumnIndex("nickName"));
					member.id = c.getInt(c.getColumnIndex("id"));
					member.headImgUrl =c.getString(c.getColumnIndex("headImgUrl"));
					member.pinyin = c.getString(c.getColumnIndex("pinyin"));
					member.firstName = c.getString(c.getColumnIndex("firstName"));
					member.lastName = c.getString(c.getColumnIndex("lastName"));
					member.phoneNum =c.getString(c.getColumnIndex("phoneNum"));
					member.member =c.getString(c.getColumnIndex("member"));
					list.add(member);
				}
			}
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return list;
	}

	/**
	 * Reads every kp_worship row as stored, with no member filter and no ordering;
	 * findWorshipMembers adds rows and deleteWorship removes them.
	 */
	public List<Worship> findWorship() {
		Cursor c = null;
		List<Worship> worshiplist = new ArrayList<Worship>();
		try {
			c = db.rawQuery("select * from kp_worship ",null);
			if (c != null) {
				while (c.moveToNext()) {
					Worship worship = new Worship();
					worship.mbId = c.getInt(c.getColumnIndex("mbId"));
					worship.id = c.getInt(c.getColumnIndex("id"));
					worship.worshipType = c.getInt(c.getColumnIndex("worshipType"));
					worship.relationId = c.getInt(c.getColumnIndex("relationId"));
					worship.deathdayType = c.getInt(c.getColumnIndex("deathdayType"));
					worship.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
					worship.mbName = c.getString(c.getColumnIndex("mbName"));
					worship.relationName = c.getString(c.getColumnIndex("relationName"));
					worship.deathday =c.getString(c.getColumnIndex("deathday"));
					worship.difference = c.getInt(c.getColumnIndex("difference"));
					worshiplist.add(worship);
				}
			}
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return worshiplist;
	}
	
	/**
	 * Inserts today's memorial reminders into kp_worship for deceased members linked to the
	 * current owner: worshipType 1 for death anniversaries and worshipType 2 for birthdays.
	 * Nothing here checks for existing rows, so each call adds the current matches again. Any SQL
	 * error is ignored.
	 */
	public void findWorshipMembers() {
		Calendar calendar = Calendar.getInstance();
    	BirthdayLunar sch = new BirthdayLunar(calendar);
		// Builds today's lunar date as yyyy-MM-dd with zero-padded month and day, e.g. lunar month
		// 3 day 7 becomes '-03-07' after the year, so strftime('%m-%d', ...) can read it.
		String tmpLunar = sch.getYear() + "";//yyyy
		if (sch.getMonth() < 10) {
			tmpLunar += "-0" + sch.getMonth();
		} else {
			tmpLunar += "-" + sch.getMonth();
		}
		if (sch.getDay() < 10) {
			tmpLunar += "-0" + sch.getDay();
		} else {
			tmpLunar += "-" + sch.getDay();
		}
		try {
			// deathdayType 1 compares the deathday's month-day with today's solar date;
			// deathdayType 2 compares it with today's lunar date.
			db.execSQL(
					"insert into kp_worship(mbId,worshipType,headImgUrl,mbName,relationName,relationId,deathdayType,deathday,difference) " + 
					"select t1.id,1, t1.headImgUrl,(t1.firstName || t1.lastName) as nickName,t2.relativeName,t2.relationId,t1.deathdayType,t1.deathday,0 " + 
					"from kp_member t1,kp_contact t2 where t1.id = t2.bandMemberId  and t2.ownerMemberId=? and t1.death='yes' " + 
					"and ((t1.deathdayType=1 and  strftime('%m-%d',t1.deathday)=strftime('%m-%d','now')) or  (t1.deathdayType=2 and strftime('%m-%d',t1.deathday)=strftime('%m-%d',?))) ",
					new Object[]{App.getMemberId().toString(),tmpLunar});
			
			// Birthdays of deceased members: 'sun_cld' compares birthdaySun with today's solar
			// month-day, and 'lunar_cld' compares birthdayLunar with today's lunar month-day.
			db.execSQL(
					"insert into kp_worship(mbId,worshipType,headImgUrl,mbName,relationName,relationId,deathdayType,deathday,difference) " +
					"select t1.id,2, t1.headImgUrl,(t1.firstName || t1.lastName) as nickName,t2.relativeName,t2.relationId,t1.deathdayType,t1.deathday,0 " + 
					"from kp_member t1,kp_contact t2 where t1.id = t2.bandMemberId  and t2.ownerMemberId=? and t1.death='yes' " + 
					"and ((t1.birthdayType='sun_cld' and  strftime('%m-%d',t1.birthdaySun)=strftime('%m-%d','now')) or  (t1.birthdayType='lunar_cld' and strftime('%m-%d',t1.birthdayLunar)=strftime('%m-%d',?))) ",
					new Object[]{App.getMemberId().toString(),tmpLunar});
		}catch(Exception e){
			
		}
	}
	
	
	/**
	 * Computes the same two sets as findWorshipMembers but returns them as Worship objects instead
	 * of inserting them: death-anniversary entries (worshipType 1) first, then birthday entries
	 * (worshipType 2). A member matching both appears twice, once per type, and difference is 0 on
	 * every entry.
	 */
	public List<Worship> findWorshipAll() {
		Cursor c = null;
		Cursor d = null;
		List<Worship> worshiplist = new ArrayList<Worship>();
		Calendar calendar = Calendar.getInstance();
		BirthdayLunar sch = new BirthdayLunar(calendar);
		String tmpLunar = sch.getYear() + "";//yyyy
		if (sch.getMonth() < 10) {
			tmpLunar += "-0" + sch.getMonth();
		} else {
			tmpLunar += "-" + sch.getMonth();
		}
		if (sch.getDay() < 10) {
			tmpLunar += "-0" + sch.getDay();
		} else {
			tmpLunar += "-" + sch.getDay();
		}
		
		try {
			
			 d = db.rawQuery(
					"select t1.id, t1.headImgUrl,(t1.firstName || t1.lastName) as nickName,t2.relativeName,t2.relationId,t1.deathdayType,t1.deathday " + 
					"from kp_member t1,kp_contact t2 where t1.id = t2.bandMemberId  and t2.ownerMemberId=? and t1.death='yes' " + 
					"and ((t1.deathdayType=1 and  strftime('%m-%d',t1.deathday)=strftime('%m-%d','now')) or  (t1.deathdayType=2 and strftime('%m-%d',t1.deathday)=strftime('%m-%d',?))) ",
					new String[]{App.getMemberId().toString(),tmpLunar});
			if (d != null) {
				while (d.moveToNext()) {
					Worship worship1 = new Worship();
					Integer mbId = d.getInt(d.getColumnIndex("id"));
					String headImgUrl = d.getString(d.getColumnIndex("headImgUrl"));
			    	String mbName = d.getString(d.getColumnIndex("nickName"));
			    	String relationName = d.getString(d.getColumnIndex("relativeName"));
			    	Integer relationId = d.getInt(d.getColumnIndex("relationId"));
			    	String deathday = d.getString(d.getColumnIndex("deathday"));
			    	Integer deathdayType = d.getInt(d.getColumnIndex("deathdayType"));
					worship1.mbId = mbId;
					worship1.worshipType = 1;
					worship1.headImgUrl = headImgUrl;
					worship1.mbName = mbName;
					worship1.relationName = relationName;
					worship1.relationId = relationId;
					worship1.deathday =deathday;
					worship1.deathdayType = deathdayType;
					worship1.difference = 0;
					worshiplist.add(worship1);
				}
			}
			
			c = db.rawQuery(
					"select t1.id, t1.headImgUrl,(t1.firstName || t1.lastName) as nickName,t2.relativeName,t2.relationId,t1.deathdayType,t1.deathday " + 
					"from kp_member t1,kp_contact t2 where t1.id = t2.bandMemberId  and t2.ownerMemberId=? and t1.death='yes' " + 
					"and ((t1.birthdayType='sun_cld' and  strftime('%m-%d',t1.birthdaySun)=strftime('%m-%d','now')) or  (t1.birthdayType='lunar_cld' and strftime('%m-%d',t1.birthdayLunar)=strftime('%m-%d',?))) ",
					new String[]{App.getMemberId().toString(),tmpLunar});
			if (c != null) {
				while (c.moveToNext()) {
					Worship worship2 = new Worship();
					Integer mbId = c.getInt(c.getColumnIndex("id"));
					String headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
			    	String mbName = c.getString(c.getColumnIndex("nickName"));
			    	String relationName = c.getString(c.getColumnIndex("relativeName"));
			    	Integer relationId = c.getInt(c.getColumnIndex("relationId"));
			    	String deathday = c.getString(c.getColumnIndex("deathday"));
			    	Integer deathdayType = c.getInt(c.getColumnIndex("deathdayType"));
					worship2.mbId = mbId;
					worship2.worshipType = 2;
					worship2.headImgUrl = headImgUrl;
					worship2.mbName = mbName;
					worship2.relationName = relationName;
					worship2.relationId = relationId;
					worship2.deathday =deathday;
					worship2.deathdayType = deathdayType;
					worship2.difference = 0;
					worshiplist.add(worship2);
				}
			}
			
			
		}finally {
			// Both cursors are closed here, even if the second query fails after the first has
			// been read.
			if (d != null && !d.isClosed()) {
				d.close();
				d= null;
			}
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return worshiplist;
	}
	
	/**
	 * Lists every deceased member linked to the current owner through an 'agree' or 'normal'
	 * contact, with death and birthday fields; unlike the worship queries it does not filter by
	 * today's date.
	 */
	public List<DeathInfo> findDeathInfo() {
		List<DeathInfo> list = new ArrayList<DeathInfo>();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select t1.id, t1.headImgUrl, t1.nickName , t2.relativeName, t2.relationId, t2.state,t1.deathdayType, t1.deathday ,t1.birthdaySun, t1.birthdayType"
							+ " from kp_member t1, kp_contact t2 where t1.id = t2.bandMemberId  " +
							"and t2.ownerMemberId=? and t1.death='yes' and t2.state in('agree','normal')" ,
					new String[] { App.getMemberId().toString() });
			if (c != null) {
				while (c.moveToNext()) {
					DeathInfo deathInfo = new DeathInfo();
					Integer mbId = c.getInt(c.getColumnIndex("id"));
					Integer relationId = c.getInt(c.getColumnIndex("relationId"));
					String deathDay = c.getString(c.getColumnIndex("deathday"));
					String nickname = c.getString(c.getColumnIndex("nickName"));
					String deathdayType = c.getString(c.getColumnIndex("deathdayType"));
					String birthdaySun = c.getString(c.getColumnIndex("birthdaySun"));
					String birthdayType = c.getString(c.getColumnIndex("birthdayType"));
					String headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
					String relativeName = c.getString(c.getColumnIndex("relativeName"));
					String state = c.getString(c.getColumnIndex("state"));
					deathInfo.mId = mbId;
					deathInfo.relationId = relationId;
					deathInfo.deathday = deathDay;
					deathInfo.nickName = nickname;
					deathInfo.deathday = deathDay;
					deathInfo.birthdaySun = birthdaySun;
					deathInfo.birthdayType = birthdayType;
					deathInfo.headImgUrl = headImgUrl;
					deathInfo.relativeName = relativeName;
					deathInfo.state = state;

					Log.d("AddressListDB", "findDeathInfo: id:" + mbId + " deathDay:" + deathDay + " name:" + nickname + " deathType:" + deathdayType + "birthdaySun:" + birthdaySun);
					list.add(deathInfo);
				}
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return list;
	}
	
	/**
     * 获取指定日期范围内过生日的亲人
     */
    public List<RelativeBirth> getBirthRelatives(int afterIndex, int delay) {
        // Returns relatives whose next birthday falls in a window that starts afterIndex days from
        // today and ends afterIndex+delay days from today, checked on both the solar and the lunar
        // calendar. Only 'agree' contacts with a relativeName, a stored birthdaySun and death='no'
        // qualify. Each row is then enriched with days until the solar and lunar birthdays, age
        // and zodiac, and the list is sorted. A row whose birthday cannot be parsed or converted
        // is printed and skipped while the others continue.
        List<RelativeBirth> list = new ArrayList<RelativeBirth>();
        Cursor c = null;
        try {
	        Calendar fromCalendar = Calendar.getInstance();
	        fromCalendar.add(Calendar.DAY_OF_MONTH, afterIndex);
	        Calendar toCalendar = Calendar.getInstance();
	        toCalendar.add(Calendar.DAY_OF_MONTH, afterIndex + delay);
	        BirthdayLunar fromL = new BirthdayLunar(fromCalendar);
	        BirthdayLunar toL = new BirthdayLunar(toCalendar);
	        // flag and flag2 mark a window that crosses the end of the solar and of the lunar
	        // year. A month-day range such as '12-28' to '01-04' would match nothing in a plain
	        // BETWEEN, so the query splits it into '12-28'..'12-31' or '01-01'..'01-04'.
	        boolean flag = fromCalendar.get(Calendar.YEAR) < toCalendar.get(Calendar.YEAR);
	        boolean flag2 = fromL.getYear() < toL.getYear();
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        Date startDate = fromCalendar.getTime();
	        Date endDate = toCalendar.getTime();
	        String sunFrom = simpleDateFormat.format(startDate);
	        String sunTo = simpleDateFormat.format(endDate);
	        // Lunar bounds are the lunar year plus the getMonthDay text, compared by month-day the
	        // same way as the solar bounds.
	        String lunarFrom = fromL.getYear() + "-" + fromL.getMonthDay();
	        String lunarTo = toL.getYear() + "-" + toL.getMonthDay();
	        String toTime1 = fromCalendar.get(Calendar.YEAR) + "-12-31";
	        String toTime2 = (fromCalendar.get(Calendar.YEAR) + 1) + "-01-01";
	        
	        // The <>'null' tests exclude both the literal text 'null' and SQL NULL, because a
	        // comparison with NULL is never true.
	        String where = "a.bandMemberId=b.id and a.ownerMemberId=? and a.relativeName<>'null' and a.state='agree' and b.birthdaySun<>'null' and b.death='no' and ";
	        where += "(";
	        if(flag) {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+sunTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+sunTo+"')))";
	        }
	        
	        where += " or ";
	        // For 'lunar_cld' members the birthdaySun column holds a lunar date (it is parsed as
	        // one below), so it is compared against the lunar window here.
	        if(flag2) {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+lunarTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+lunarTo+"')))";
	        }
	        where += ") order by strftime('%m-%d',date(b.birthdaySun))";
        	// Only the owner id is bound; the window bounds are formatted date strings written
        	// into the SQL text.
        	String sql = "select a.nickName,a.relativeName,b.id,b.sex, b.headImgUrl,b.firstName,b.lastName,b.birthdayType,b.member,b.phoneNum,a.relationId,b.birthdaySun from kp_contact a,kp_member b where " + where;
        	c = db.rawQuery(sql,new String[]{""+App.getMemberId()});
	        if(c!=null) {
	        	while(c.moveToNext()) {
	        		// The inner try limits a bad row to losing only that row; the cursor loop
	        		// keeps going.
	        		try{
	        			RelativeBirth bs = new RelativeBirth();
	        			bs.nickname = c.getString(c.getColumnIndex("nickName"));
	        			bs.id = c.getInt(c.getColumnIndex("id"));
	        			bs.relativeName = c.getString(c.getColumnIndex("relativeName"));
	        			bs.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
	        			bs.firstName = c.getString(c.getColumnIndex("firstName"));
	    				bs.lastName = c.getString(c.getColumnIndex("lastName"));
	    				bs.sex = c.getString(c.getColumnIndex("sex"));
	    				bs.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
	    				bs.relationId = c.getInt(c.getColumnIndex("relationId"));
	    				String _member = c.getString(c.getColumnIndex("member"));
	    				// isMember is true only for the exact text 'yes'.
	    				bs.isMember = !StringUtils.isBlank(_member) && "yes".equals(_member);
	    				
	    				String type = c.getString(c.getColumnIndex("birthdayType"));
	    				// The birthday type is recorded as 258 for 'lunar_cld' and 257 for
	    				// 'sun_cld'; the branch below tests for 257.
	    				if ("lunar_cld".equals(type)) {
	    					bs.type = 258;
	    				} else if ("sun_cld".equals(type)) {
	    					bs.type = 257;
	    				}
	    				
	    				String birthSun = c.getString(c.getColumnIndex("birthdaySun"));
	    				Calendar d0 = Calendar.getInstance();
	    				String _tmpSun = birthSun;
	    				// birthdaySun must be 'yyyy-MM-dd'; the month is made zero-based for
	    				// Calendar. A value with fewer than three parts or non-numeric parts
	    				// throws, and the row is skipped.
	    				String[] arr1 = _tmpSun.split("-");
	    				int year = Integer.parseInt(arr1[0]), month = Integer.parseInt(arr1[1]) - 1, date = Integer.parseInt(arr1[2]);
	    				d0.set(year, month, date);

	    				Calendar c0 = Calendar.getInstance();
	    				BirthdayLunar l0 = new BirthdayLunar(c0);
	    				Calendar d = Calendar.getInstance();
	    				Calendar c1 = Calendar.getInstance();
	    				boolean isYearNext;
	    				// Solar branch: birthSun is the stored solar date and birthLunar its lunar
	    				// equivalent, used for the zodiac and the lunar countdown.
	    				if (bs.type == 257) {
	    					bs.birthSun = d0;
	    					bs.birthLunar = new BirthdayLunar(d0);
	    					bs.stringDate = TimeUtils.formatDate(bs.birthSun);

	    					// isYearNext is true when the birth month is before June (Calendar
	    					// month below 5) and that month-day has already passed this year,
	    					// moving the next birthday into next year. Example: a February
	    					// birthday (month 1) checked in October (month 9) gives true; an
	    					// August birthday checked in April gives false, so the date stays in
	    					// the current year.
	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					// Lunar months here are 1-based (the same getMonth values are padded
	    					// straight into MM above), so below 6 covers the same first five
	    					// months as the solar test, and the passed-already check uses today's
	    					// lunar date.
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					// d is the next solar birthday at the stored month and day, in this
	    					// year or the next.
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					// lunarToSolar returns the year, 1-based month and day of the next
	    					// lunar birthday, shifted to Calendar's zero-based month in c1.
	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					// sunToBirth and lunarToBirth are day counts from now to the two
	    					// candidate dates; a solar birthday uses the solar count for
	    					// lastToBirth, and birthdaySun is replaced by the upcoming date while
	    					// birthSun keeps the birth date.
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					bs.lastToBirth = bs.sunToBirth;
	    					bs.birthdaySun = d;
	    				} else {
	    					// For lunar birthdays the stored parts are a lunar date; lunarToSolar
	    					// with leap false converts it to the solar birth date held in
	    					// birthSun.
	    					BirthdayLunar ll = new BirthdayLunar(year, month + 1, date);
	    					int[] arr = BirthdayLunar.lunarToSolar(ll.getYear(), ll.getMonth(), ll.getDay(), false);
	    					Calendar sunCalendar = Calendar.getInstance();
	    					sunCalendar.set(arr[0], arr[1] - 1, arr[2]);
	    					bs.birthLunar = ll;
	    					bs.birthSun = sunCalendar;
	    					bs.stringDate = bs.birthLunar.getDateString();

	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					// The leap-month flag for the next lunar birthday is taken from the
	    					// window start only when afterIndex is over 30; otherwise the non-leap
	    					// month is used.
	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), afterIndex > 30 ? fromL.isLeap() : false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					// A lunar birthday uses the lunar count for lastToBirth, and
	    					// birthdayLunar holds the next lunar birthday.
	    					bs.lastToBirth = bs.lunarToBirth;
	    					bs.birthdayLunar = new BirthdayLunar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay());
	    				}
	    				// Age is the current year minus the solar birth year, plus one when the
	    				// next birthday falls next year. Example: born in year Y and checked in
	    				// year Y+30 with isYearNext true gives 31.
	    				int age = c0.get(Calendar.YEAR) - bs.birthSun.get(Calendar.YEAR);
	                    if (isYearNext) {
	                        age += 1;
	                    }
	                    bs.age = age;
	                    bs.zodiac = bs.birthLunar.getZodiac();
	                    // postnatalDay counts days from the solar birth date to now.
	                    bs.postnatalDay = TimeUtils.daysBetween(bs.birthSun, c0);
	    				list.add(bs);
	        		}catch(Exception e) {
	        			e.printStackTrace();
	        		}
	        	}
	        }
        } finally {
        	if(c!=null&&!c.isClosed()){
        		c.close();
        		c=null;
        	}
        }
        // The raw sort relies on RelativeBirth being Comparable; its compareTo, not the SQL
        // month-day order, decides the returned order.
        Collections.sort((List)list);
        return list;
    }
	
	 /**
     * 根据条件删除
     * @param where
     */
    public void deleteWorship(String where) {
        try{
        	// where is appended after '1=1', so it must begin with ' and ', for example ' and
        	// mbId=5'; an empty string deletes every kp_worship row. SQL errors are printed and
        	// ignored.
        	String sql = "delete from kp_worship where 1=1   "+ where;
        	db.execSQL(sql);
        }catch (Exception e) {
        	e.printStackTrace();
		}
    }
    
    
    /**
     * 获取指定日期范围内过生日的亲友
     */
    public List<RelativeBirth> findAllBirthRelativeAndContact(int afterIndex, int delay) {
    	// Same window and per-row calculation as getBirthRelatives, but contacts need only state
    	// 'agree' with no relativeName test, and the next lunar birthday is always converted with
    	// leap false.
    	List<RelativeBirth> list = new ArrayList<RelativeBirth>();
        Cursor c = null;
        try {
	        Calendar fromCalendar = Calendar.getInstance();
	        fromCalendar.add(Calendar.DAY_OF_MONTH, afterIndex);
	        Calendar toCalendar = Calendar.getInstance();
	        toCalendar.add(Calendar.DAY_OF_MONTH, afterIndex + delay);
	        BirthdayLunar fromL = new BirthdayLunar(fromCalendar);
	        BirthdayLunar toL = new BirthdayLunar(toCalendar);
	        boolean flag = fromCalendar.get(Calendar.YEAR) < toCalendar.get(Calendar.YEAR);
	        boolean flag2 = fromL.getYear() < toL.getYear();
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        Date startDate = fromCalendar.getTime();
	        Date endDate = toCalendar.getTime();
	        String sunFrom = simpleDateFormat.format(startDate);
	        String sunTo = simpleDateFormat.format(endDate);
	        String lunarFrom = fromL.getYear() + "-" + fromL.getMonthDay();
	        String lunarTo = toL.getYear() + "-" + toL.getMonthDay();
	        String toTime1 = fromCalendar.get(Calendar.YEAR) + "-12-31";
	        String toTime2 = (fromCalendar.get(Calendar.YEAR) + 1) + "-01-01";
	        
	        String where = "a.bandMemberId=b.id and a.ownerMemberId=?  and b.birthdaySun<>'null' and b.death='no' and a.state in('agree') and ";
	        where += "(";
	        if(flag) {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+sunTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+sunTo+"')))";
	        }
	        
	        where += " or ";
	        if(flag2) {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+lunarTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+lunarTo+"')))";
	        }
	        where += ") order by strftime('%m-%d',date(b.birthdaySun))";
        	String sql = "select a.nickName,a.relativeName,b.id,b.sex, b.headImgUrl,b.firstName,b.lastName,b.birthdayType,b.member,b.phoneNum,a.relationId,b.birthdaySun from kp_contact a,kp_member b where " + where;
        	c = db.rawQuery(sql,new String[]{""+App.getMemberId()});
	        if(c!=null) {
	        	while(c.moveToNext()) {
	        		try{
	        			RelativeBirth bs = new RelativeBirth();
	        			bs.nickname = c.getString(c.getColumnIndex("nickName"));
	        			bs.id = c.getInt(c.getColumnIndex("id"));
	        			bs.relativeName = c.getString(c.getColumnIndex("relativeName"));
	        			bs.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
	        			bs.firstName = c.getString(c.getColumnIndex("firstName"));
	    				bs.lastName = c.getString(c.getColumnIndex("lastName"));
	    				bs.sex = c.getString(c.getColumnIndex("sex"));
	    				bs.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
	    				bs.relationId = c.getInt(c.getColumnIndex("relationId"));
	    				String _member = c.getString(c.getColumnIndex("member"));
	    				bs.isMember = !StringUtils.isBlank(_member) && "yes".equals(_member);
	    				
	    				String type = c.getString(c.getColumnIndex("birthdayType"));
	    				if ("lunar_cld".equals(type)) {
	    					bs.type = 258;
	    				} else if ("sun_cld".equals(type)) {
	    					bs.type = 257;
	    				}
	    				
	    				String birthSun = c.getString(c.getColumnIndex("birthdaySun"));
	    				Calendar d0 = Calendar.getInstance();
	    				String _tmpSun = birthSun;
	    				String[] arr1 = _tmpSun.split("-");
	    				int year = Integer.parseInt(arr1[0]), month = Integer.parseInt(arr1[1]) - 1, date = Integer.parseInt(arr1[2]);
	    				d0.set(year, month, date);

	    				Calendar c0 = Calendar.getInstance();
	    				BirthdayLunar l0 = new BirthdayLunar(c0);
	    				Calendar d = Calendar.getInstance();
	    				Calendar c1 = Calendar.getInstance();
	    				boolean isYearNext;
	    				if (bs.type == 257) {
	    					bs.birthSun = d0;
	    					bs.birthLunar = new BirthdayLunar(d0);
	    					bs.stringDate = TimeUtils.formatDate(bs.birthSun);

	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					bs.lastToBirth = bs.sunToBirth;
	    					bs.birthdaySun = d;
	    				} else {
	    					BirthdayLunar ll = new BirthdayLunar(year, month + 1, date);
	    					int[] arr = BirthdayLunar.lunarToSolar(ll.getYear(), ll.getMonth(), ll.getDay(), false);
	    					Calendar sunCalendar = Calendar.getInstance();
	    					sunCalendar.set(arr[0], arr[1] - 1, arr[2]);
	    					bs.birthLunar = ll;
	    					bs.birthSun = sunCalendar;
	    					bs.stringDate = bs.birthLunar.getDateString();

	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					bs.lastToBirth = bs.lunarToBirth;
	    					bs.birthdayLunar = new BirthdayLunar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay());
	    				}
	    				int age = c0.get(Calendar.YEAR) - bs.birthSun.get(Calendar.YEAR);
	                    if (isYearNext) {
	                        age += 1;
	                    }
	                    bs.age = age;
	                    bs.zodiac = bs.birthLunar.getZodiac();
	                    bs.postnatalDay = TimeUtils.daysBetween(bs.birthSun, c0);
	    				list.add(bs);
	        		}catch(Exception e) {
	        			e.printStackTrace();
	        		}
	        	}
	        }
        } finally {
        	if(c!=null&&!c.isClosed()){
        		c.close();
        		c=null;
        	}
        }
        // Sorted by RelativeBirth's natural ordering, as in getBirthRelatives.
        Collections.sort((List)list);
        return list;
    }
    
    /**
     * 获取云录亲友生日
     * @param afterIndex
     * @param delay
     * @return
     */
    public List<RelativeBirth> getBirthContact(int afterIndex, int delay) {
    	// Same window and per-row calculation as getBirthRelatives, widened to contacts in state
    	// 'agree' or 'normal' with no relativeName requirement; the lunar leap flag follows
    	// afterIndex as in getBirthRelatives.
    	List<RelativeBirth> list = new ArrayList<RelativeBirth>();
        Cursor c = null;
        try {
	        Calendar fromCalendar = Calendar.getInstance();
	        fromCalendar.add(Calendar.DAY_OF_MONTH, afterIndex);
	        Calendar toCalendar = Calendar.getInstance();
	        toCalendar.add(Calendar.DAY_OF_MONTH, afterIndex + delay);
	        BirthdayLunar fromL = new BirthdayLunar(fromCalendar);
	        BirthdayLunar toL = new BirthdayLunar(toCalendar);
	        boolean flag = fromCalendar.get(Calendar.YEAR) < toCalendar.get(Calendar.YEAR);
	        boolean flag2 = fromL.getYear() < toL.getYear();
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        Date startDate = fromCalendar.getTime();
	        Date endDate = toCalendar.getTime();
	        String sunFrom = simpleDateFormat.format(startDate);
	        String sunTo = simpleDateFormat.format(endDate);
	        String lunarFrom = fromL.getYear() + "-" + fromL.getMonthDay();
	        String lunarTo = toL.getYear() + "-" + toL.getMonthDay();
	        String toTime1 = fromCalendar.get(Calendar.YEAR) + "-12-31";
	        String toTime2 = (fromCalendar.get(Calendar.YEAR) + 1) + "-01-01";
	        
	        String where = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree', 'normal') and b.birthdaySun<>'null' and b.death='no' and ";
	        where += "(";
	        if(flag) {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+sunTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+sunTo+"')))";
	        }
	        
	        where += " or ";
	        if(flag2) {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+lunarTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+lunarTo+"')))";
	        }
	        where += ") order by strftime('%m-%d',date(b.birthdaySun))";
        	String sql = "select a.nickName,a.relativeName,b.id,b.sex, b.headImgUrl,b.firstName,b.lastName,b.birthdayType,b.member,b.phoneNum,a.relationId,b.birthdaySun from kp_contact a,kp_member b where " + where;
        	c = db.rawQuery(sql,new String[]{""+App.getMemberId()});
	        if(c!=null) {
	        	while(c.moveToNext()) {
	        		try{
	        			RelativeBirth bs = new RelativeBirth();
	        			bs.nickname = c.getString(c.getColumnIndex("nickName"));
	        			bs.id = c.getInt(c.getColumnIndex("id"));
	        			bs.relativeName = c.getString(c.getColumnIndex("relativeName"));
	        			bs.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
	        			bs.firstName = c.getString(c.getColumnIndex("firstName"));
	    				bs.lastName = c.getString(c.getColumnIndex("lastName"));
	    				bs.sex = c.getString(c.getColumnIndex("sex"));
	    				bs.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
	    				bs.relationId = c.getInt(c.getColumnIndex("relationId"));
	    				String _member = c.getString(c.getColumnIndex("member"));
	    				bs.isMember = !StringUtils.isBlank(_member) && "yes".equals(_member);
	    				
	    				String type = c.getString(c.getColumnIndex("birthdayType"));
	    				if ("lunar_cld".equals(type)) {
	    					bs.type = 258;
	    				} else if ("sun_cld".equals(type)) {
	    					bs.type = 257;
	    				}
	    				
	    				String birthSun = c.getString(c.getColumnIndex("birthdaySun"));
	    				Calendar d0 = Calendar.getInstance();
	    				String _tmpSun = birthSun;
	    				String[] arr1 = _tmpSun.split("-");
	    				int year = Integer.parseInt(arr1[0]), month = Integer.parseInt(arr1[1]) - 1, date = Integer.parseInt(arr1[2]);
	    				d0.set(year, month, date);

	    				Calendar c0 = Calendar.getInstance();
	    				BirthdayLunar l0 = new BirthdayLunar(c0);
	    				Calendar d = Calendar.getInstance();
	    				Calendar c1 = Calendar.getInstance();
	    				boolean isYearNext;
	    				if (bs.type == 257) {
	    					bs.birthSun = d0;
	    					bs.birthLunar = new BirthdayLunar(d0);
	    					bs.stringDate = TimeUtils.formatDate(bs.birthSun);

	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					bs.lastToBirth = bs.sunToBirth;
	    					bs.birthdaySun = d;
	    				} else {
	    					BirthdayLunar ll = new BirthdayLunar(year, month + 1, date);
	    					int[] arr = BirthdayLunar.lunarToSolar(ll.getYear(), ll.getMonth(), ll.getDay(), false);
	    					Calendar sunCalendar = Calendar.getInstance();
	    					sunCalendar.set(arr[0], arr[1] - 1, arr[2]);
	    					bs.birthLunar = ll;
	    					bs.birthSun = sunCalendar;
	    					bs.stringDate = bs.birthLunar.getDateString();

	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), afterIndex > 30 ? fromL.isLeap() : false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					bs.lastToBirth = bs.lunarToBirth;
	    					bs.birthdayLunar = new BirthdayLunar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay());
	    				}
	    				int age = c0.get(Calendar.YEAR) - bs.birthSun.get(Calendar.YEAR);
	                    if (isYearNext) {
	                        age += 1;
	                    }
	                    bs.age = age;
	                    bs.zodiac = bs.birthLunar.getZodiac();
	                    bs.postnatalDay = TimeUtils.daysBetween(bs.birthSun, c0);
	    				list.add(bs);
	        		}catch(Exception e) {
	        			e.printStackTrace();
	        		}
	        	}
	        }
        } finally {
        	if(c!=null&&!c.isClosed()){
        		c.close();
        		c=null;
        	}
        }
        Collections.sort((List)list);
        return list;
    }
    
    /**
     * 今天有生日的人的个数
     * @return
     */
	public int getBirthCount() {
		// Counts today's birthdays among the current owner's 'agree' or 'normal' contacts who are
		// not marked dead, matching solar birthdays against today's solar MM-dd and lunar
		// birthdays against today's lunar month-day.
		Cursor c = null;
		int count = 0;
		 try {
			 Calendar calendar = Calendar.getInstance();
			 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
		     String format = simpleDateFormat.format(calendar.getTime());
		     BirthdayLunar l = new BirthdayLunar(calendar);
			 String mmdd = l.getMonthDay();
		     // The values must follow the order of the placeholders: the lunar month-day comes
		     // first because the 'lunar_cld' clause comes first in this query.
		     String[] selectionArgs = new String[] { App.getMemberId() + "", mmdd, format };
	         // substr(birthdaySun,6,5) takes characters 6 to 10 of a 'yyyy-MM-dd' value, which is
	         // the MM-dd part.
	         String sql = "select count(*) as ct from kp_contact a,kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and b.death<>'yes' and (a.state='agree' or a.state='normal') and ((b.birthdaytype='lunar_cld' and substr(b.birthdaySun,6,5)=?) or (b.birthdaytype='sun_cld' and substr(b.birthdaySun,6,5)=?))";
	         c = db.rawQuery(sql,selectionArgs);
	         if(c!=null) {
	        	 // count(*) yields one row; the loop leaves count at that value, or at 0 if no row
	        	 // is read.
	        	 while (c.moveToNext()) {
	     			count = c.getInt(c.getColumnIndex("ct"));
	     		}
	         }
		 }finally {
			if(c!=null&&!c.isClosed()){
     			c.close();
     			c=null;
     		}
		}
		return count;
	}
	
	/**
	 * 亲友当中是否有今天生日的人个数
	 * @return
	 */
	public int getRelativeBirthCount() {
		// Counts today's birthdays more strictly than getBirthCount: only 'agree' contacts with a
		// relativeName and a stored birthdaySun. getTodayBirth uses the same filter, so its list
		// size matches this count.
		Cursor c = null;
		int count = 0;
		 try {
			 Calendar calendar = Calendar.getInstance();
			 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
		     String format = simpleDateFormat.format(calendar.getTime());
		     BirthdayLunar l = new BirthdayLunar(calendar);
			 String mmdd = l.getMonthDay();
		     // Here the solar MM-dd comes first, matching the position of the 'sun_cld' clause.
		     String[] selectionArgs = new String[] { App.getMemberId() + "", format, mmdd };
	         String sql = "select count(*) as ct from kp_contact a,kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and b.death<>'yes' and a.relativeName<>'null' and a.state='agree' and b.birthdaySun<>'null' and ((b.birthdaytype='sun_cld' and substr(b.birthdaySun,6,5)=?) or (b.birthdaytype='lunar_cld' and substr(b.birthdaySun,6,5)=?)) ";
	         c = db.rawQuery(sql,selectionArgs);
	         if(c!=null) {
	        	 while (c.moveToNext()) {
	     			count = c.getInt(c.getColumnIndex("ct"));
	     		}
	         }
		 }finally {
			if(c!=null&&!c.isClosed()){
     			c.close();
     			c=null;
     		}
		}
		return count;
	}
	
	public void deleteAllRelatives() {
    	try{
    		// Removes all of the current owner's contacts except those in state 'normal'; errors
    		// are printed and ignored.
    		String sql = "delete from kp_contact where ownerMemberId=? and state<>'normal'";
    		db.execSQL(sql,new String[]{App.getMemberId()+""});
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }
	
	
	public void deleteAllRelatives(String state) {
    	try{
    		// Removes only the current owner's contacts in the given state; other states are kept.
    		String sql = "delete from kp_contact where ownerMemberId=? and state=?";
    		db.execSQL(sql,new String[]{App.getMemberId()+"",state});
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }
	
	/**
	 * 获取一度亲友列表
	 * @param mbId
	 */
	public List<RelativeDO> getOneDegreeRelatives(int mbId, boolean hasDeceased, int type) {
		// Lists one-degree relatives around member mbId. With type 0: members that mbId has as
		// degree-1 contacts in state 'agree' or 'general' and that the signed-in member also has
		// as 'agree' contacts, plus the signed-in member's own row among mbId's degree-1 contacts.
		// Otherwise: mbId's own degree-1 'agree' or 'general' contacts whose member is a named
		// 'agree' contact of the signed-in member, or is the signed-in member. hasDeceased false
		// removes dead members; in type 0 it filters only the first part, not the self row.
		Cursor c = null;
		List<RelativeDO> list = new ArrayList<RelativeDO>();
		try{
			String sql = "select a.relationId,a.bandMemberId, b.sex, b.name, a.nickName, b.firstName, "
					+ "b.lastName, b.headImgUrl,a.relativeName, b.member, a.state from kp_contact a, kp_member b where ";
			String where = "";
			String[] params;
			if(type == 0){
				if(!hasDeceased){
					where = "(a.bandMemberId=b.id and a.relativeName<>'null' and a.ownerMemberId=? and a.state='agree' and "
							+ "(a.bandMemberId in (select bandMemberId from kp_contact where ownerMemberId=? and state in ('agree','general') and relationDegree=1) "
							+ "and b.death<>'yes') or (a.bandMemberId=b.id and a.relativeName<>'null' and a.bandMemberId=? and a.ownerMemberId=? and a.relationDegree=1))";
				}else{
					where = "(a.bandMemberId=b.id and a.relativeName<>'null' and a.ownerMemberId=? and a.state='agree' and "
							+ "(a.bandMemberId in (select bandMemberId from kp_contact where ownerMemberId=? and state in ('agree','general') and relationDegree=1))"
							+ " or (a.bandMemberId=b.id and a.relativeName<>'null' and a.bandMemberId=? and a.ownerMemberId=? and a.relationDegree=1))";
				}
				// Placeholder order for type 0: owner id, then mbId for the subquery, then owner
				// id as bandMemberId and mbId as ownerMemberId for the self row.
				params = new String[] { App.getMemberId() + "", mbId + "", App.getMemberId()+"", mbId+""};
			}else{
				where = "a.bandMemberId=b.id and a.relativeName<>'null' and a.ownerMemberId=? and a.relationDegree=1 and a.state in ('agree','general') and "
					+ "(a.bandMemberId in (select bandMemberId from kp_contact where ownerMemberId=? and state='agree' and relativeName<>'null') or a.bandMemberId=?)";
				if(!hasDeceased){
					where += " and b.death<>'yes'";
				}
				// Placeholder order otherwise: mbId as the contact owner, then the signed-in id
				// for the subquery and again for the bandMemberId alternative.
				params = new String[] { mbId +"", App.getMemberId() + "", App.getMemberId()+"" };
			}
        	sql = sql + where;
        	
        	c = db.rawQuery(sql,params);
        	// Reading is skipped when no rows match, and the list is returned empty.
        	if(c!=null&&c.getCount()>0){
        		while(c.moveToNext()){
        			RelativeDO rdo = new RelativeDO();
        			rdo.mbId = c.getInt(c.getColumnIndex("bandMemberId"));
        			rdo.sex = c.getString(c.getColumnIndex("sex"));
        			rdo.name = c.getString(c.getColumnIndex("nickName"));
        			rdo.firstName = c.getString(c.getColumnIndex("firstName"));
        			rdo.lastName = c.getString(c.getColumnIndex("lastName"));
        			rdo.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
        			// In type 0 the signed-in member's own entry is labelled with a fixed 'me'
        			// text instead of the relativeName stored by mbId.
        			if(type == 0&&rdo.mbId.equals(App.memberId)){
        				rdo.relativeName = "我";
        			}else{
        				rdo.relativeName = c.getString(c.getColumnIndex("relativeName"));
        			}
        			rdo.nickName = c.getString(c.getColumnIndex("nickName"));
        			rdo.member = c.getString(c.getColumnIndex("member"));
        			rdo.state = c.getString(c.getColumnIndex("state"));
        			rdo.relationId = c.getInt(c.getColumnIndex("relationId"));
        			// name and nickName both come from the contact's nickName, and isFable starts
        			// false on every entry.
        			rdo.isFable = false;
        			list.add(rdo);
        		}
        	}
		}finally{
			if(c!=null&&!c.isClosed()){
				c.close();
				c=null;
			}
		}
		
		return list;
	}
	
	public void updateChatMsg() {
		// For each of the current member's conversations whose preview is empty or the placeholder
		// '无', rebuilds the preview from the newest stored message through getLastMsgInfo. The
		// conversations are looked up with a probe Convers that has only mbId set.
		Convers conversDo = new Convers();
		conversDo.mbId = App.getMemberId();
		List<Convers> conversList = DAOFactory.getConversDAO().find(conversDo);
		if (conversList != null && conversList.size() > 0) {
			for (Convers convers : conversList) {
				if ("无".equals(convers.updateMsg) || TextUtils.isEmpty(convers.updateMsg)) {
					getLastMsgInfo(convers.id);
				}
			}
		}
	}
	
	public void updateLastChatMsg() {
		// Same steps as updateChatMsg: conversations with an empty or '无' preview get their
		// preview rebuilt by getLastMsgInfo.
		Convers conversDo = new Convers();
		conversDo.mbId = App.getMemberId();
		List<Convers> conversList = DAOFactory.getConversDAO().find(conversDo);
		if (conversList != null && conversList.size() > 0) {
			for (Convers convers : conversList) {
				if ("无".equals(convers.updateMsg) || TextUtils.isEmpty(convers.updateMsg)) {
					getLastMsgInfo(convers.id);
				}
			}
		}
	}
	
	/**
	 * 更新系统消息
	 */
	public void updateLastSysMsg(boolean isMsg) {
		// Syncs the shared system-message conversation with the newest kp_sysmsg row: its title
		// becomes the preview and its publishTime the update time, and isMsg true counts one more
		// unread item. The conversation row is created when missing, but only for a non-blank
		// title and a positive publishTime.
		Cursor c = null;
		try {
			// The empty argument array binds nothing, and the limit of one row means the loop body
			// runs at most once.
			c = db.rawQuery("select title, publishTime from kp_sysmsg order by publishTime desc limit 1", new String[] {});
			if (c != null) {
				while (c.moveToNext()) {
					String smTitle = c.getString(c.getColumnIndex("title"));
					long publishTime = c.getLong(c.getColumnIndex("publishTime"));
					DAOFactory.getConversDAO().updateNews("kpmsg", smTitle, false, publishTime);
					Convers convers1 = new Convers();
					convers1.id = "kpmsg"; 
					convers1.type = ConverTypeEnum.kpmsg;
					Convers convers2 = DAOFactory.getConversDAO().get(convers1);
					if(convers2==null){
						if (!StringUtils.isBlank(smTitle) && publishTime > 0) {
							Convers convers = new Convers();
							convers.id = "kpmsg";
							convers.updateTime = publishTime;
							convers.updateMsg = smTitle;
							// mbId 0 keeps the row outside any one member's scope;
							// getAllConversItemList reaches it through its unscoped type='kpmsg'
							// clause.
							convers.mbId = 0;
							convers.type = Convers.ConverTypeEnum.kpmsg;
							convers.objectName = "靠谱消息";
							convers.objectId = 0;
							if(isMsg){
								convers.updateNum = 1;
							}else{
								convers.updateNum = 0;
							}
							DAOFactory.getConversDAO().add(convers);
						}
					}else{
						 if (!StringUtils.isBlank(smTitle) && publishTime > 0) {
			                    convers2.updateTime = publishTime;
			                    convers2.updateMsg = smTitle;
			                    if(isMsg){
									// A null updateNum is treated as 0, so the first counted
									// message gives 1; an existing 2 becomes 3.
									int updateNum = convers2.updateNum==null?0:convers2.updateNum;
									updateNum =  updateNum+1;
									convers2.updateNum = updateNum;
								}
			                    DAOFactory.getConversDAO().update(convers2);
			                }
					}
				}
			}
		}finally{
			if (c != null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
	}
	
	
	public void updateLastDynamicInfo() {
		// Syncs the current member's 'dynamic' conversation with the newest kp_dynamic_info row:
		// its content becomes the preview and saveTime the update time. The unread count is
		// recomputed as the number of entries getNewDynamic('no') returns rather than incremented.
		// Any exception, including a non-numeric saveTime, is printed and the conversation is left
		// unchanged.
		Cursor c = null;
		try {
			c = db.rawQuery("select content,saveTime from kp_dynamic_info where belongMemberId=? order by saveTime desc limit 1",
					new String[] { ("" + App.getMemberId()) });
			if (c != null && c.moveToNext()) {
				Convers convers = new Convers();
				convers.mbId = App.getMemberId();
				convers.id = "dynamic";
				convers.type = Convers.ConverTypeEnum.dynamic;
				String content =  c.getString(c.getColumnIndex("content"));
				String saveTimeString =  c.getString(c.getColumnIndex("saveTime"));
				// saveTime is stored as text; an empty value gives 0.
				long saveTime = 0;
				if(!TextUtils.isEmpty(saveTimeString)){
					 saveTime = Long.valueOf(saveTimeString);
				}
				// The count is read before the existence check so both branches use the same
				// value; a null result counts as 0.
				List<DynamicInfo> newDynamic = DAOFactory.getDynamicInfoDao().getNewDynamic("no");
				Convers convers2 = DAOFactory.getConversDAO().get(convers);
				if (convers2 == null) {
					convers.objectId = 0;
					convers.objectName = "评论/回复我的";
					convers.updateTime = saveTime;
					convers.isAt = 0;
					convers.updateNum = newDynamic==null?0:newDynamic.size();
					convers.updateMsg = content;
					DAOFactory.getConversDAO().add(convers);
				}else{
					convers2.updateMsg = content;
					convers2.updateTime = saveTime;
					convers2.updateNum = newDynamic==null?0:newDynamic.size();
					DAOFactory.getConversDAO().update(convers2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

    /**
     * 更新靠谱提醒
     * @param hasNotice
     */
	public void updateLastKpNotice(boolean hasNotice) {
		// Syncs the current member's 'kpnotice' conversation with the newest kp_notice row. The
		// preview is '[' + noticeFlag + '] ' followed by a text from the JSON in noticeContent;
		// the time comes from that JSON for 'solarterms' notices and from the row's updateTime for
		// 'weather' notices. Parsing errors are not caught and reach the caller, though the cursor
		// is still closed.
		Cursor c = null;
		try {
			c = db.rawQuery("select noticeType ,noticeContent ,updateTime ,noticeFlag from kp_notice where ownerId=? order by updateTime desc limit 1",
					new String[] { ("" + App.getMemberId()) });
			if (c != null && c.moveToNext()) {
				String noticeType = c.getString(c.getColumnIndex("noticeType"));
				String noticeContent = c.getString(c.getColumnIndex("noticeContent"));
				String updateTime=  c.getString(c.getColumnIndex("updateTime"));
				String noticeFlagString =  c.getString(c.getColumnIndex("noticeFlag"));
				String content = "";
				long updateTimeLong = 0;
				// An empty noticeContent or any other noticeType leaves the preview '' and the
				// time 0, which are still written below.
				if(!TextUtils.isEmpty(noticeContent)){
					// Example: noticeFlag 'F' and introduce 'Cold' give '[F] Cold'; a blank
					// introduce gives '[F] '.
					if("solarterms".equals(noticeType)){
						SolarTermsInfo solarTermsInfo = JSON.parseObject(noticeContent, SolarTermsInfo.class);
						content = "["+noticeFlagString+"] "+ (TextUtils.isEmpty(solarTermsInfo.introduce)?"":solarTermsInfo.introduce);
						updateTimeLong = solarTermsInfo.pushTime;
					}else if("weather".equals(noticeType)){
						WeatherInfo weatherInfo = JSON.parseObject(noticeContent, WeatherInfo.class);
						content = "["+noticeFlagString+"] "+ (TextUtils.isEmpty(weatherInfo.imTip)?"":weatherInfo.imTip);
						// For weather notices the row's updateTime text must be numeric, or
						// Long.valueOf throws.
						updateTimeLong =  Long.valueOf(updateTime);
					}
				}
				// The probe carries id 'kpnotice', this member's id and the kpnotice type and is
				// passed to ConversDAO.get; when that returns null the probe itself is completed
				// and added.
				Convers kpnoticeConvers = new Convers();
				kpnoticeConvers.id = "kpnotice";
				kpnoticeConvers.mbId = App.getMemberId();
				kpnoticeConvers.type = ConverTypeEnum.kpnotice;
				Convers convers = DAOFactory.getConversDAO().get(kpnoticeConvers);
				// A new row starts with updateNum 1 when hasNotice, else 0; an existing row has
				// its preview and time overwritten and gains one unread item when hasNotice, with
				// null counted as 0.
				if(convers==null){
					kpnoticeConvers.objectName = "靠谱提醒";
					kpnoticeConvers.updateMsg = content;
					kpnoticeConvers.objectId = 0;
					kpnoticeConvers.updateTime = updateTimeLong;
					kpnoticeConvers.isAt = 0;
					if(hasNotice){
						kpnoticeConvers.updateNum = 1;
					}else{
						kpnoticeConvers.updateNum = 0;
					}
					DAOFactory.getConversDAO().add(kpnoticeConvers);
				}else{
					convers.updateMsg = content;
					convers.updateTime = updateTimeLong;
					if(hasNotice){
						int updateNum = convers.updateNum==null?0:convers.updateNum;
						convers.updateNum =  updateNum+1;
					}
					DAOFactory.getConversDAO().update(convers);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * 今日生日
	 * @return
	 */
	public List<Integer> getTodayBirth() {
		// Returns ids of members with a birthday today under the same filter and parameter order
		// as getRelativeBirthCount, so its size equals that count.
		List<Integer> item = new ArrayList<Integer>();
		Cursor c = null;
		 try {
			 Calendar calendar = Calendar.getInstance();
			 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
		     String format = simpleDateFormat.format(calendar.getTime());
		     BirthdayLunar l = new BirthdayLunar(calendar);
			 String mmdd = l.getMonthDay();
		     String[] selectionArgs = new String[] { App.getMemberId() + "", format, mmdd };
	         String sql = "select b.id  from kp_contact a,kp_member b where a.bandMemberId=b.id and a.ownerMemberId=?  and b.death<>'yes' and a.relativeName<>'null' and a.state='agree' and b.birthdaySun<>'null' and ((b.birthdaytype='sun_cld' and substr(b.birthdaySun,6,5)=?) or (b.birthdaytype='lunar_cld' and substr(b.birthdaySun,6,5)=?)) ";
	         c = db.rawQuery(sql,selectionArgs);
	         if(c!=null) {
	        	 while (c.moveToNext()) {
	        		 int mid = c.getInt(c.getColumnIndex("id"));
	        		 item.add(mid);
	     		}
	         }
		 }finally {
			if(c!=null&&!c.isClosed()){
     			c.close();
     			c=null;
     		}
		}
		return item;
	}
	
	/**
	 * 清空好友会话通信
	 */
	public void deleteMsg(String conversId) {
		try {
			// Deletes every stored message of the conversation; the conversation row and its
			// preview stay as they are, and getMessageCount returns 0 afterwards. Errors are
			// printed and ignored.
			String sql = "delete from kp_message_info where conversationId=?";
			db.execSQL(sql, new String[] { conversId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过会话id获取群
	 */
	public Group getGroup(String conversationId){
		// Returns the group for a conversation id, or null when none matches. If several kp_group
		// rows share the id, the first one read is kept and the rest are deleted through GroupDAO
		// by id; with no order by, which row comes first is whatever order SQLite returns. A read
		// error is printed, and the rows read before it are still used.
		List<Group> groups = new ArrayList<Group>();
		Cursor cursor = null;
		Group group;
		try{
			cursor = db.rawQuery("select * from kp_group where conversationId = ?", new String[] { conversationId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					group = new Group();
					group.id = cursor.getInt(cursor.getColumnIndex("id"));
					group.conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
					group.ownerId = cursor.getInt(cursor.getColumnIndex("ownerId"));
					group.mbIds = cursor.getString(cursor.getColumnIndex("mbIds"));
					group.name = cursor.getString(cursor.getColumnIndex("name"));
					group.msgState = cursor.getInt(cursor.getColumnIndex("msgState"));
				    group.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
					groups.add(group);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		// Duplicates are deleted only after the cursor is closed, so the deletes do not interleave
		// with the read.
		if(groups.size()>1){
			for (int i = 1; i < groups.size(); i++) {
				DAOFactory.getGroupDAO().delete(groups.get(i).id);
			}
		}
		
		return groups.size()>0?groups.get(0):null;
	}
	
	/**
     * 获取地址相同的人
     */
    public List<MemberResult> getMemberByCity(String city) {
        // Lists registered, living members of the current owner's 'normal' or 'agree' contacts
        // whose city equals the given city, each with isCheck false. The WHERE clause tests t2
        // columns, so members without a contact row drop out and the left join acts as an inner
        // join. The owner id is written into the SQL; only city is bound.
        List<MemberResult> list = new ArrayList<MemberResult>();
        Cursor c = null;
        try {
        	String sql = "select t2.nickName, t1.id, t1.firstName, t1.lastName, t1.headImgUrl from kp_member t1 left join kp_contact t2 "
        			+"where t1.id = t2.bandMemberId  and t2.state in ('normal','agree') and t1.death !='yes' and t1.member='yes' and t2.ownerMemberId= "+App.getMemberId()+" and  t1.city=?";
        	c = db.rawQuery(sql, new String[] {city });
            if (c != null) {
                while (c.moveToNext()) {
                	MemberResult memberResult = new MemberResult();
                	memberResult.mbID = String.valueOf(c.getInt(c.getColumnIndex("id")));
                	memberResult.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
                	String nickName = (c.getString(c.getColumnIndex("nickName")));
                	String firstName = (c.getString(c.getColumnIndex("firstName")));
                	String lastName = (c.getString(c.getColumnIndex("lastName")));
                	// The display name is the contact's nickName unless it is empty or the text
                	// 'null', in which case firstName and lastName are concatenated.
                	if(TextUtils.isEmpty(nickName) || nickName.equals("null")){
                		nickName = firstName + lastName;
                	}
                	memberResult.name = nickName;
                	memberResult.isCheck = false;
                    list.add(memberResult);
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return list;
    }
    
    /**
     * 获取地址相同的人
     */
    public List<Integer> getMemberIdByCity(String city) {
    	 // Returns ids of registered, living members of the current owner's 'agree' or 'normal'
    	 // contacts located in the given city, excluding the signed-in member. hmCity is used when
    	 // it holds a value; otherwise htCity is compared. Example: hmCity '' and htCity 'X' match
    	 // city 'X'; hmCity 'Y' and htCity 'X' do not. A hmCity holding the text 'null' satisfies
    	 // neither branch.
    	 List<Integer> list = new ArrayList<Integer>();
         Cursor c = null;
         try {
        	 c=db.rawQuery("select b.id from kp_contact a, kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree','normal') and b.member='yes' and b.death<>'yes' and ((b.hmCity <>'null'and b.hmCity<>'' and b.hmCity=? )or ((b.hmCity is null or b.hmCity='') and  b.htCity=?))",
        			 new String[]{App.getMemberId()+"",city,city});
        	 if (c != null) {
                 while (c.moveToNext()) {
                	 Integer memberId = c.getInt(c.getColumnIndex("id"));
                     // The signed-in member is dropped in Java rather than in SQL; memberId is
                     // never null here because it is boxed from getInt's primitive result.
                     if(memberId!=null&&App.getMemberId().intValue()!=memberId.intValue()){
                    	 list.add(memberId); 
                     }
                 }
             }
         } finally {
             if (c != null ) {
                 c.close();
                 c = null;
             }
         }
         return list;
    }
    
    /**
     * 获取地址相同的人
     */
    public List<Integer> getMemberIdByPro(String pro) {
    	 // Province counterpart of getMemberIdByCity: hmProvince when it holds a value, otherwise
    	 // htProvince, excluding the signed-in member.
    	 List<Integer> list = new ArrayList<Integer>();
         Cursor c = null;
         try {
        	 c=db.rawQuery("select b.id from kp_contact a, kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree','normal') and b.member='yes' and b.death<>'yes' and ((b.hmProvince <>'null'and b.hmProvince<>'' and b.hmProvince=? )or ((b.hmProvince is null or b.hmProvince='' ) and  b.htProvince=?))",
        			 new String[]{App.getMemberId()+"",App.getMemberId()+"",pro});
        	 c.close();
        	 // This is the query whose rows are read; its placeholders take the owner id, then the
        	 // province twice for the two branches.
        	 c=db.rawQuery("select b.id from kp_contact a, kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree','normal') and b.member='yes' and b.death<>'yes' and ((b.hmProvince <>'null'and b.hmProvince<>'' and b.hmProvince=? )or ((b.hmProvince is null or b.hmProvince='' ) and  b.htProvince=?))",
        			 new String[]{App.getMemberId()+"",pro,pro});
        	 if (c != null) {
                 while (c.moveToNext()) {
                	 Integer memberId = c.getInt(c.getColumnIndex("id"));
                     if(memberId!=null&&App.getMemberId().intValue()!=memberId.intValue()){
                    	 list.add(memberId); 
                     }
                 }
             }
         } finally {
             if (c != null) {
                 c.close();
                 c = null;
             }
         }
         return list;
    }
    
    /**
     * 获取所有人的address
     */
    public List<Member> getAllMemberList() {
    	// Lists registered, living members of 'agree' or 'normal' contacts who have a phone number
    	// that is neither empty nor the text 'null', filling only id, the four province and city
    	// fields, nickName from the member row and headImgUrl.
    	List<Member> list = new ArrayList<Member>();
        Cursor c = null;
        try {
       	 c=db.rawQuery("select b.headImgUrl,b.id ,b.hmProvince, b.hmCity, b.htProvince, b.htCity ,b.nickName from kp_contact a, kp_member b where a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree','normal') and b.member='yes' and b.death<>'yes' and b.phoneNum<>'null' and b.phoneNum<>'' ",
        			 new String[]{""+App.getMemberId()});
            if (c != null) {
                while (c.moveToNext()) {
                	Member member = new Member();
                	member.id = c.getInt(c.getColumnIndex("id"));
                	member.hmProvince = c.getString(c.getColumnIndex("hmProvince"));
                	member.hmCity = c.getString(c.getColumnIndex("hmCity"));
                	member.htProvince = c.getString(c.getColumnIndex("htProvince"));
                	member.htCity = c.getString(c.getColumnIndex("htCity"));
                	member.nickName = c.getString(c.getColumnIndex("nickName"));
                	member.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
                    list.add(member);
                }
            }
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return list;
    }
    
    
    /**
     * 获取云录亲友,是注册用户
     * @return
     */
    public ArrayList<String> getAllRegisterRelativeNum() {
         // Returns, as strings, the member ids of registered, living relatives with relationDegree
         // up to 4 whose contact is in state 'agree' or 'wait' and has a relativeName.
         Cursor c = null;
         ArrayList<String> numList = new ArrayList<String>();
         try {
        	 String[] selectionArgs = new String[] { App.getMemberId() + "" };
    		 c = db.rawQuery("select b.id from kp_contact a,kp_member b where a.bandMemberId=b.id and   a.ownerMemberId=? and b.death<>'yes'" +
    		 		" and a.relativeName<>'null' and ( a.state='agree' or a.state='wait' )and b.member='yes' and a.relationDegree<=4 ", selectionArgs);
        	 if (c != null) {
                 while (c.moveToNext()) {
                	 Integer memberId = c.getInt(c.getColumnIndex("id"));
                     if(memberId!=null){
                    	 numList.add(memberId+"");
                     }
                 }
             }
         } finally {
             if (c != null && !c.isClosed()) {
                 c.close();
                 c = null;
             }
         }
         
         return numList;
    }
    
    /**
     * 获取指定日期范围内过生日的注册亲人
     */
    public List<RelativeBirth> getBirthRelatives2(int afterIndex, int delay) {
    	// Same window and per-row calculation as getBirthRelatives, restricted to registered
    	// members (b.member='yes'); each entry also carries relationDegree and isSetBirthday true.
    	List<RelativeBirth> list = new ArrayList<RelativeBirth>();
        Cursor c = null;
        try {
	        Calendar fromCalendar = Calendar.getInstance();
	        fromCalendar.add(Calendar.DAY_OF_MONTH, afterIndex);
	        Calendar toCalendar = Calendar.getInstance();
	        toCalendar.add(Calendar.DAY_OF_MONTH, afterIndex + delay);
	        BirthdayLunar fromL = new BirthdayLunar(fromCalendar);
	        BirthdayLunar toL = new BirthdayLunar(toCalendar);
	        boolean flag = fromCalendar.get(Calendar.YEAR) < toCalendar.get(Calendar.YEAR);
	        boolean flag2 = fromL.getYear() < toL.getYear();
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        Date startDate = fromCalendar.getTime();
	        Date endDate = toCalendar.getTime();
	        String sunFrom = simpleDateFormat.format(startDate);
	        String sunTo = simpleDateFormat.format(endDate);
	        String lunarFrom = fromL.getYear() + "-" + fromL.getMonthDay();
	        String lunarTo = toL.getYear() + "-" + toL.getMonthDay();
	        String toTime1 = fromCalendar.get(Calendar.YEAR) + "-12-31";
	        String toTime2 = (fromCalendar.get(Calendar.YEAR) + 1) + "-01-01";
	        
	        String where = "a.bandMemberId=b.id and a.ownerMemberId=? and a.relativeName<>'null' and a.state='agree' and b.birthdaySun<>'null' and b.death='no' and b.member='yes' and ";
	        where += "(";
	        if(flag) {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+sunTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='sun_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+sunFrom+"')) and strftime('%m-%d',date('"+sunTo+"')))";
	        }
	        
	        where += " or ";
	        if(flag2) {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "(strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+toTime1+"'))";
	            where += " or ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+toTime2+"')) and strftime('%m-%d',date('"+lunarTo+"'))";
	            where += "))";
	        } else {
	            where += "(b.birthdaytype='lunar_cld' and ";
	            where += "strftime('%m-%d',date(b.birthdaySun)) between strftime('%m-%d',date('"+lunarFrom+"')) and strftime('%m-%d',date('"+lunarTo+"')))";
	        }
	        where += ") order by strftime('%m-%d',date(b.birthdaySun))";
        	String sql = "select a.nickName,a.relativeName,b.id,b.sex, b.headImgUrl,b.firstName,b.lastName,b.birthdayType,b.member,b.phoneNum,a.relationId,b.birthdaySun ,a.relationDegree  from kp_contact a,kp_member b where " + where;
        	c = db.rawQuery(sql,new String[]{""+App.getMemberId()});
	        if(c!=null) {
	        	while(c.moveToNext()) {
	        		try{
	        			RelativeBirth bs = new RelativeBirth();
	        			bs.nickname = c.getString(c.getColumnIndex("nickName"));
	        			bs.id = c.getInt(c.getColumnIndex("id"));
	        			bs.relativeName = c.getString(c.getColumnIndex("relativeName"));
	        			bs.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
	        			bs.firstName = c.getString(c.getColumnIndex("firstName"));
	    				bs.lastName = c.getString(c.getColumnIndex("lastName"));
	    				bs.sex = c.getString(c.getColumnIndex("sex"));
	    				bs.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
	    				bs.relationId = c.getInt(c.getColumnIndex("relationId"));
	    				String _member = c.getString(c.getColumnIndex("member"));
	    				bs.isMember = !StringUtils.isBlank(_member) && "yes".equals(_member);
	    				bs.relationDegree =c.getInt(c.getColumnIndex("relationDegree"));
	    				bs.isSetBirthday = true;
	    				
	    				String type = c.getString(c.getColumnIndex("birthdayType"));
	    				if ("lunar_cld".equals(type)) {
	    					bs.type = 258;
	    				} else if ("sun_cld".equals(type)) {
	    					bs.type = 257;
	    				}
	    				
	    				String birthSun = c.getString(c.getColumnIndex("birthdaySun"));
	    				Calendar d0 = Calendar.getInstance();
	    				String _tmpSun = birthSun;
	    				String[] arr1 = _tmpSun.split("-");
	    				int year = Integer.parseInt(arr1[0]), month = Integer.parseInt(arr1[1]) - 1, date = Integer.parseInt(arr1[2]);
	    				d0.set(year, month, date);

	    				Calendar c0 = Calendar.getInstance();
	    				BirthdayLunar l0 = new BirthdayLunar(c0);
	    				Calendar d = Calendar.getInstance();
	    				Calendar c1 = Calendar.getInstance();
	    				boolean isYearNext;
	    				if (bs.type == 257) {
	    					bs.birthSun = d0;
	    					bs.birthLunar = new BirthdayLunar(d0);
	    					bs.stringDate = TimeUtils.formatDate(bs.birthSun);

	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					bs.lastToBirth = bs.sunToBirth;
	    					bs.birthdaySun = d;
	    					
	    					
	    				} else {
	    					BirthdayLunar ll = new BirthdayLunar(year, month + 1, date);
	    					int[] arr = BirthdayLunar.lunarToSolar(ll.getYear(), ll.getMonth(), ll.getDay(), false);
	    					Calendar sunCalendar = Calendar.getInstance();
	    					sunCalendar.set(arr[0], arr[1] - 1, arr[2]);
	    					bs.birthLunar = ll;
	    					bs.birthSun = sunCalendar;
	    					bs.stringDate = bs.birthLunar.getDateString();

	    					isYearNext = bs.birthSun.get(Calendar.MONTH) < 5
	    					        && (bs.birthSun.get(Calendar.MONTH) < c0.get(Calendar.MONTH) || (bs.birthSun.get(Calendar.MONTH) == c0.get(Calendar.MONTH) && bs.birthSun.get(Calendar.DATE) < c0.get(Calendar.DATE)));
	    					boolean isYearNextLunar = bs.birthLunar.getMonth() < 6
	    					        && (bs.birthLunar.getMonth() < l0.getMonth() || (bs.birthLunar.getMonth() == l0.getMonth() && bs.birthLunar.getDay() < l0.getDay()));
	    					d.set(isYearNext ? c0.get(Calendar.YEAR) + 1 : c0.get(Calendar.YEAR), bs.birthSun.get(Calendar.MONTH), bs.birthSun.get(Calendar.DATE));

	    					int[] darr = BirthdayLunar.lunarToSolar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay(), afterIndex > 30 ? fromL.isLeap() : false);
	    					c1.set(darr[0], darr[1] - 1, darr[2]);
	    					bs.sunToBirth = TimeUtils.daysBetween(c0, d);
	    					bs.lunarToBirth = TimeUtils.daysBetween(c0, c1);
	    					bs.lastToBirth = bs.lunarToBirth;
	    					bs.birthdayLunar = new BirthdayLunar(isYearNextLunar ? l0.getYear() + 1 : l0.getYear(), bs.birthLunar.getMonth(), bs.birthLunar.getDay());
	    				}
	    				int age = c0.get(Calendar.YEAR) - bs.birthSun.get(Calendar.YEAR);
	                    if (isYearNext) {
	                        age += 1;
	                    }
	                    bs.age = age;
	                    bs.zodiac = bs.birthLunar.getZodiac();
	                    bs.postnatalDay = TimeUtils.daysBetween(bs.birthSun, c0);
	    				list.add(bs);
	        		}catch(Exception e) {
	        			e.printStackTrace();
	        		}
	        	}
	        }
        } finally {
        	if(c!=null&&!c.isClosed()){
        		c.close();
        		c=null;
        	}
        }
        // Sorted by RelativeBirth's natural ordering, as in getBirthRelatives.
        Collections.sort((List)list);
        return list;
    }
    
    
    /**
     * 获取所有没设置生日的 云录亲友
     * @return
     */
    public List<RelativeBirth> getAllUnSetBirthRegisterRelative() {
    	 // Lists registered, living relatives ('agree' contacts with a relativeName) whose
    	 // birthdaySun is NULL or empty. No date fields are filled; lastToBirth is set to a fixed
    	 // 8 and isSetBirthday to false, unlike the true set by getBirthRelatives2. The list keeps
    	 // query order and is not sorted.
    	 List<RelativeBirth> list = new ArrayList<RelativeBirth>();
         Cursor c = null;
         try {
        	 String[] selectionArgs = new String[] { App.getMemberId() + "" };
    		 String sql = "select a.nickName, a.relativeName, b.id,b.sex, b.headImgUrl,b.firstName, b.lastName, b.birthdayType, b.member, b.phoneNum, a.relationId, b.birthdaySun , a.relationDegree "
    		 		+ " from kp_contact a,kp_member b where " +
    		 		"a.bandMemberId=b.id and  a.ownerMemberId=? and b.death<>'yes' and a.relativeName<>'null' and a.state='agree' and b.member='yes' and (b.birthdaySun is null or b.birthdaySun='')";
    		 c = db.rawQuery(sql, selectionArgs);
        	 if (c != null) {
                 while (c.moveToNext()) {
                	RelativeBirth bs = new RelativeBirth();
                	bs.nickname = c.getString(c.getColumnIndex("nickName"));
        			bs.id = c.getInt(c.getColumnIndex("id"));
        			bs.relativeName = c.getString(c.getColumnIndex("relativeName"));
        			bs.headImgUrl = c.getString(c.getColumnIndex("headImgUrl"));
        			bs.firstName = c.getString(c.getColumnIndex("firstName"));
    				bs.lastName = c.getString(c.getColumnIndex("lastName"));
    				bs.sex = c.getString(c.getColumnIndex("sex"));
    				bs.phoneNum = c.getString(c.getColumnIndex("phoneNum"));
    				bs.relationId = c.getInt(c.getColumnIndex("relationId"));
    				String _member = c.getString(c.getColumnIndex("member"));
    				bs.isMember = !StringUtils.isBlank(_member) && "yes".equals(_member);
    				bs.relationDegree =c.getInt(c.getColumnIndex("relationDegree"));
    				bs.lastToBirth = 8;
    				bs.isSetBirthday = false;
                    list.add(bs);
                 }
              }
        	 
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
         return list;
    }
    
    
    /**
	 * 查询指定时间之后的新消息
	 * @param conId  会话ID
	 * @param startTime  起始时间
	 * @return
	 */
	public List<ChatMsgEntity> getNewMessageInfo(String conId,Long startTime, final BaseActivity activity) {
		
		// Returns a conversation's messages created strictly after startTime, oldest first, mapped
		// like getChatMsgByPages but without the redpacket switch, paging or unread reset. Unlike
		// that method it leaves messageId, messageTime and the recall fields unset, and exceptions
		// reach the caller instead of producing null.
		List<ChatMsgEntity> chatMsgEntityList = new ArrayList<ChatMsgEntity>();
		Cursor c = null;
		String[] selectionArgs;
		try {

			selectionArgs = new String[] { ""+conId,""+startTime };
			// createTime>? leaves out the message at exactly startTime, so passing the newest
			// loaded createTime returns only later messages.
			String sql = "select * from kp_message_info m where m.conversationId=? and createTime>? order by createTime asc";
			c = db.rawQuery(sql, selectionArgs);
			
			while (c.moveToNext()) {
                String content = c.getString(c.getColumnIndex("content"));
                int id = c.getInt(c.getColumnIndex("id"));
                long createTime = c.getLong(c.getColumnIndex("createTime"));
                Integer ownerId = c.getInt(c.getColumnIndex("ownerId"));
                String filePath = c.getString(c.getColumnIndex("filePath"));
                String state = c.getString(c.getColumnIndex("state"));
                int soundTime = c.getInt(c.getColumnIndex("soundTime"));
                String type = c.getString(c.getColumnIndex("type"));
                ChatMsgEntity e = new ChatMsgEntity();
                e.date = DateUtils.getHHmm(createTime);
                e.sendTime = new Date(createTime);
                e.id = id;
                e.memberId = ownerId;
                e.state = state;
                if("text".equalsIgnoreCase(type)){
                    e.type = ContentTypeEnum.text;
                    e.text = content;
                }else if("voice".equalsIgnoreCase(type)){
                    e.type = ContentTypeEnum.voice;
                    e.text = content;
                    e.filePath = filePath;
                    e.soundTime = Integer.toString(soundTime);
                }else if("image".equalsIgnoreCase(type)){
                    e.type = ContentTypeEnum.image;
                    e.text = content;
                    e.filePath = filePath;
                }else if("location".equalsIgnoreCase(type)){
                	e.type = ContentTypeEnum.location;
                	e.text = content;
                	e.filePath = filePath;
               }else if("redpacket".equalsIgnoreCase(type)){
            	  e.type = ContentTypeEnum.redpacket;
                  e.text = content;
                  e.filePath = filePath;
               }else if("share".equalsIgnoreCase(type)){
            	  e.type = ContentTypeEnum.share;
            	  e.text = content;
            	  e.filePath = filePath;
               }else if("notice".equalsIgnoreCase(type)){
            	  e.type = ContentTypeEnum.notice;
            	  e.text = content;
            	  e.filePath = filePath;
               }
               else if("emoji".equalsIgnoreCase(type)){
                	e.type = ContentTypeEnum.emoji;
                	e.text = content;
                	e.filePath = filePath;
               }
                else{
                    e.type = ContentTypeEnum.text;
                    e.text = content;
                }
                //自己的消息  非自己的消息
                if(ownerId.equals(App.getMemberId())){
                    // Senders are resolved as in getChatMsgByPages; here a missing own member
                    // throws out of this method instead of producing null.
                    e.comMeg = false;
                    Member member = DMOFactory.getMemberDMO().getMember(activity, App.getMemberId());
                    e.headImgURL = member.headImgUrl;
                }else{
                    e.comMeg = true;
                    String nickname = "";
                    String headImgURL = "";
                    Member member = DMOFactory.getMemberDMO().getMember(activity, ownerId);
                    if(member != null){
                        nickname = member.nickName;
                        if(StringUtils.isBlank(member.nickName)){
                            nickname = "";
                            if(!StringUtils.isBlank(member.firstName)&& !member.firstName.equals("null")){
                                nickname += member.firstName;
                            }
                            if(!StringUtils.isBlank(member.lastName)&& !member.lastName.equals("null")){
                                nickname += member.lastName;
                            }
                        }

                        if (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName)) {
                            e.name = member.firstName + member.lastName;
                        } else if (!TextUtils.isEmpty(member.nickName)) {
                            e.name = member.nickName;
                        } else {
                            e.name = "";
                        }
                        headImgURL = member.headImgUrl;
                    }
                    e.nickName = nickname;
                    e.headImgURL = headImgURL;
                }
                chatMsgEntityList.add(e);
            }
			
		}finally{
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return chatMsgEntityList;
	}
	
}
