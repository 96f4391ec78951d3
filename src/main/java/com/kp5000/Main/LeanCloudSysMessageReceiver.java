/*
 * Receives a broadcast carrying a LeanCloud system message and dispatches on its integer
 * "sys_type" attribute to one handler per code. Handlers update local tables through DAOFactory
 * and DMOFactory, post EventBus events, send app-internal broadcasts, open an activity or show a
 * status-bar notification. Several handlers start their own background thread that reads the
 * attribute map captured from the message, so onReceive returns before that work ends. The notice
 * handlers build a NoticeDynamicInfo row with fastjson-serialized params and either query first
 * and insert only when no match exists, or call a DAO updateOrAdd method. The private helpers at
 * the end send the broadcasts, build the notification and reset a contact's relation.
 */
package com.kp5000.Main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.kp5000.Main.activity.relative.SafeDialogAct;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.aversion3.knotification.bean.CommentAndReplyBean;
import com.kp5000.Main.aversion3.knotification.bean.FamilyPhotoDisLikeBean;
import com.kp5000.Main.aversion3.knotification.bean.FamilyPhotoDynamicBean;
import com.kp5000.Main.aversion3.knotification.bean.LoveGiftNoticeBean;
import com.kp5000.Main.aversion3.knotification.bean.NoticeDynamicInfo;
import com.kp5000.Main.aversion3.knotification.bean.PublishCardBean;
import com.kp5000.Main.aversion3.knotification.bean.RecomendPeople;
import com.kp5000.Main.aversion3.knotification.bean.RecomendRelativeBean;
import com.kp5000.Main.aversion3.knotification.event.NoticeUpdateEvent;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.CityChange;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.ContactUpdate;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MemberDMO;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.ConversEvent;
import com.kp5000.Main.event.NewYearPacketChangeEvent;
import com.kp5000.Main.event.RedpacketDynamicEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
import com.kp5000.Main.utils.FileDownloadUtils;
import com.kp5000.Main.utils.GroupLeanUtils;
import com.kp5000.Main.utils.RelativeUpdate;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no fields, so every handler works only from the Intent, the static state on App, shared
 * preferences and the local database.
 */
public class LeanCloudSysMessageReceiver extends BroadcastReceiver {

	/**
	 * Runs on the app's main thread, so the long handlers move network and database work onto new
	 * threads; those threads can still be running after this method returns.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared without regard to case; an intent with any other action, or with
		// no action, is ignored.
		if ("com.kp5000.LEANCLOUD_SYS_MESSAGE".equalsIgnoreCase(intent.getAction())) {
			// Both the message and its attribute map are final so the anonymous threads below can
			// capture them; every handler reads its input from this one map.
			final LeanCloudMessage.Message message = (LeanCloudMessage.Message) intent.getSerializableExtra("systemMessage");
			final Map<String, Object> map = message._lcattrs;
			// The map must hold sys_type, because the cast below unboxes it, and the value has to
			// be stored as an Integer for that cast to succeed.
			if (map == null || map.get("sys_type") == null) return;
			int systemType = (int) map.get("sys_type");
			// Codes with no case here, such as 1, 13, 16 or anything above 26, fall to default and
			// are dropped with no side effect.
			switch (systemType) {

				case 2://提醒消息
		        // Shows the notification first, then refreshes the sender on a worker thread: it
		        // syncs the member, marks same-city, overwrites the local contact with the
		        // server's copy and asks every fragment to refresh.
		        try {
					Intent msgIntent = new Intent(context, CommonInvokerActivity.class);
					msgIntent.putExtra("systemMessage", message);

					// NEW_TASK is needed to start an activity from a receiver's non-activity
					// context; CLEAR_TASK makes tapping the notification start
					// CommonInvokerActivity on a fresh task.
					msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					showNotification(context, msgIntent, "亲缘圈", message._lctext);
					// mem_id is read through toString, so it parses whether it arrives as a number
					// or a string. A non-numeric value throws NumberFormatException, which is
					// caught below; the notification has already been shown by then, but the
					// refresh is skipped.
					final int memId = Integer.valueOf(map.get("mem_id").toString());
					new Thread() {
						@Override
						public void run() {
							// getSynchroMember is called with a null first argument and the member
							// id; when it returns null, the same-city check is skipped but the
							// contact refresh still runs.
							final Member member = DMOFactory.getMemberDMO().getSynchroMember(null,
									memId);
							if(member!=null){
								// A same-city mark is raised only when the member has city display
								// on (isShowCity == 1, as set by case 6) and their city equals the
								// user's current App.city; the App.city null check keeps equals
								// from failing.
								if(member.isShowCity==1){
									if (member!=null && App.city != null && App.city.equals(member.city)){
										DAOFactory.getRedMarkDAO().updateOrAddCity("same_city",1,member.id);
									}
								}
							}
							/*更新本地联系人数据*/
							ContactInfoResult contactInfoResult = ContactAPI.getContact(null, App.getToken(), memId);
							if(contactInfoResult.isSuccess() && contactInfoResult.contact != null) {
								ContactInfo contact = contactInfoResult.contact;
								DMOFactory.getContactDMO().updateById(contact);
							}

							// Posted whether or not the member or contact updates above changed
							// anything.
							EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));

						}
					}.start();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		        break;
				case 3: //同步成员信息
					// Re-syncs one member's info on a worker thread; any exception while reading
					// mem_id, such as a missing key, is caught and only printed.
					try {
						final Integer memid = Integer.valueOf(map.get("mem_id").toString());
						new Thread() {
							@Override
							public void run() {
								DMOFactory.getMemberDMO().synchroMemberInfo(null,
										memid);
							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
						break;
				case 4://同城消息
					// Runs on the receiver's own thread. It saves the pushed city on the locally
					// known member, then either raises the same-city mark or drops the stored
					// city-change record for that member.
					try {
						final String city = (String) map.get("city");
						final Integer memid = Integer.valueOf(map.get("mem_id").toString());
						Member member = DMOFactory.getMemberDMO().getLocalMember(memid);
						if(member!=null){
							member.city = city;
							DMOFactory.getMemberDMO().update(member);
						}

						// Both branches need a non-blank pushed city and a member already stored
						// locally; pushes about unknown members only reach the update attempt
						// above.
						if(!StringUtils.isBlank(city) && member!=null){
							// A city equal to the user's own raises the same_city red mark and
							// tells the contact tab to redraw; any other city, or a blank
							// App.city, removes the owner/member CityChange row instead.
							if(!StringUtils.isBlank(App.city) && city.equals(App.city)){
								DAOFactory.getRedMarkDAO().updateOrAddCity("same_city",1,member.id);
								sendContactTabUpdate(context);
							}else{
								CityChange cityChange = new CityChange();
								cityChange.ownerMemberId = App.getMemberId();
								cityChange.memberId = memid;
								// CityChange is used as a query by example: the owner and member
								// ids set above are the lookup key, and the returned row's id is
								// what gets deleted.
								CityChange cityChOne = DAOFactory.getCityChangeDAO().get(cityChange);
								if(cityChOne!=null){
									DAOFactory.getCityChangeDAO().delete(cityChOne.id);
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 5://关系修改
					// action_type chooses the work: 0 refreshes relations for mem_id, 1 pulls each
					// listed member's info, 2 resets each listed contact's relation. Unlike case
					// 3, these calls run on the receiver's own thread.
					try {
						// action_type must be present as an Integer because the switch below
						// unboxes it.
						Integer actionType = (Integer)map.get("action_type");
						Integer memId = Integer.valueOf(map.get("mem_id").toString());
						// relative_memIds is expected as a list of numeric strings; each one is
						// parsed and a parsed 0 is skipped, so ["12","0","30"] acts on members 12
						// and 30 only.
						List<String> mem_ids = (List<String>)map.get("relative_memIds");
						switch (actionType){
							case 0:
								new RelativeUpdate().refresh(null, memId);
								break;
							case 1://拉取相关成员信息到本地
								if(mem_ids != null && mem_ids.size() > 0) {
									for(String id :mem_ids) {
										int mnumId = Integer.parseInt(id);
										if (mnumId != 0) {
											DMOFactory.getMemberDMO().synchroMemberInfo(null, mnumId);
										}
									}
								}
								break;
							// Each listed contact has its relation cleared through
							// resetContactRelation; with no break, control goes on into default,
							// which only breaks, so the effect is the same as ending here.
							case 2://解除关系，重置联系人的关系
								if(mem_ids != null && mem_ids.size() > 0) {
									for(String id :mem_ids) {
										int mnumId = Integer.parseInt(id);
										if (mnumId != 0) {
											resetContactRelation(mnumId);
										}
									}
								}
							default:
								break;
						}
					}catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				case 6://是否允许范围我的地址
					// Saves the is_show flag on the local member; case 2 reads this as isShowCity
					// to decide whether a same-city mark may be raised.
					try{
						final Integer memid = Integer.valueOf(map.get("mem_id").toString());
						final Integer isShow = (Integer)map.get("is_show");
						Member member = DMOFactory.getMemberDMO().getLocalMember(memid);
						if(member!=null){
							member.isShowCity = isShow;
							DMOFactory.getMemberDMO().update(member);
						}
					}catch (NumberFormatException e) {
						e.printStackTrace();
					}

					break;
				case 7://同步群信息

					// Group sync only for groups already stored locally: the worker thread looks
					// the conversation up in the address-list database and calls syncGroup only
					// when a row exists.
					try {
						// conversationId must be a String attribute; when it is empty or missing
						// the whole onReceive returns rather than just leaving the switch.
						if(TextUtils.isEmpty((String) map.get("conversationId"))){
							return;
						}
						final String conversationId = map.get("conversationId").toString();
						new Thread() {
							@Override
							public void run() {

								// Each message opens its own MySQLiteHelper and AddressListDB on
								// the worker thread rather than using the DAOFactory accessors.
								MySQLiteHelper sqLiteHelper = new MySQLiteHelper(context);
								AddressListDB db = new AddressListDB(sqLiteHelper);
								Group group = db.getGroup(conversationId);
								if (group != null) {
									GroupLeanUtils.syncGroup(context, group.conversationId);
								}
							}
						}.start();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					break;
				case 8://面对面成员变化
					// The head-URL string is passed on unchanged as the membersHead extra; no
					// parsing happens here.
					final String memHeadUrls = map.get("memHeadUrls").toString();
					sendFaceToFaceChange(context,memHeadUrls);
					break;
				case 9: { //生活动态红点
					// Records a new-life red mark holding the dynamic id, the member id, their
					// head image URL and a value of 1, then sends the two life-tab broadcasts so
					// the tab content and its dot redraw.
					final Integer lfDpId = (Integer)map.get("lfDpId");
					final Integer ownUserId = (Integer)map.get("mem_id");
					final String headImgUrl = (String)map.get("memHeadUrl");
					DAOFactory.getRedMarkDAO().updateOrAddNewLife(lfDpId,ownUserId,headImgUrl,1);
					sendLifeTabUpdate(context);
					break;
				}
				case 10://发朋友圈评论
					// The whole message is passed on, so the listener for life_comment reads its
					// own attributes from it.
					sendLifeCommentBroadcast(context, message);
					break;
				case 11: //刷新联系人
					// Only acts when mem_id is present. The worker thread syncs that member's
					// contacts using a MemberDMO built from this context, then sets the member's
					// local ContactUpdate state to 0 if such a row exists.
					final Integer memberId = (Integer)map.get("mem_id");
					if(memberId != null) {
						new Thread() {
							@Override
							public void run() {
								MemberDMO memberDMO = new MemberDMO(context);
								memberDMO.syncContacts(null, memberId.toString(), 1);
								ContactUpdate contactUpdate = DMOFactory.getContactUpdateDMO().getLocalContact(memberId);
								if(contactUpdate != null) {
									contactUpdate.state = 0;
									DMOFactory.getContactUpdateDMO().update(contactUpdate);
								}
							}
						}.start();
					}
					break;
				case 12:     //新春新年红包领取
					// amount and moveNum must arrive as strings. They are parsed into the event's
					// count and amount, so moveNum "3" and amount "1.5" post count 3 and amount
					// 1.5f; any parse failure, including a missing value, is caught and no event
					// is posted.
					String amount = (String)map.get("amount");
					String moveNum = (String)map.get("moveNum");
					NewYearPacketChangeEvent newYearPacketChangeEvent = null;
					try{
						newYearPacketChangeEvent = new NewYearPacketChangeEvent();
						newYearPacketChangeEvent.count = Integer.parseInt(moveNum);
						newYearPacketChangeEvent.amount = Float.parseFloat(amount);
						EventBus.getDefault().post(newYearPacketChangeEvent);
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 14:     //有新版本时下载文件
					// The file is downloaded only when the pushed version is greater than the
					// stored relative_call_version, which defaults to 0: stored 4 with pushed 5
					// downloads, while pushed 4 or lower does nothing.
					String fileUrl = (String)map.get("fileUrl");
					int version = (int)map.get("version");
					int oldVersion = SharedPrefUtil.getInstance(context).getInt("relative_call_version", 0);
					if(version > oldVersion){
						FileDownloadUtils.downloadFile(fileUrl, App.relativeCallFile, version);
					}
					break;
				case 15:  //清空本地手机号并弹框
				{
					// Clears the phone number in all three places it is held, the member row,
					// App.phoneNum and the parameter table, before the dialog opens, so the dialog
					// sees an empty number everywhere.
					Member member = DAOFactory.getMemberDAO().get(App.memberId);
					if(member!=null){
						member.phoneNum= "";
						DAOFactory.getMemberDAO().update(member);
					}

					App.phoneNum = "";
					DAOFactory.getParameterDAO().setPhoneNum("");

					Intent mIntent = new Intent(context, SafeDialogAct.class);
					// NEW_TASK is required to start SafeDialogAct from a receiver context.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);

					break;
				}
				case 17:  //推送红包消息
				{

					// Red-packet push. It decodes the attributes, skips packets the user sent,
					// checks the required fields, and on the first push of a given packet stores
					// it and a matching family dynamic; a repeated push finds the existing row and
					// stores nothing.
					try {
						final String redpacketIdStr = (String)map.get("redpacketId");
						// Numeric ids come as strings: an empty or missing one becomes null
						// instead of throwing, and the checks below turn that null into a skip.
						final Integer redpacketId = !TextUtils.isEmpty(redpacketIdStr) ?
								Integer.valueOf(redpacketIdStr) : null;

						final String sendMbIdStr = (String)map.get("sendMbId");
						final Integer sendMbId = !TextUtils.isEmpty(sendMbIdStr) ?
								Integer.valueOf(sendMbIdStr) : null;

						//1 不推送自己
						if(null != sendMbId && sendMbId.intValue() == App.getMemberId().intValue()) {
							break;
						}

						// Each text attribute is URL-decoded as UTF-8 only when non-empty, and a
						// missing one becomes "", so the stored strings are never null.
						final String sendName = !TextUtils.isEmpty((String)map.get("sendName")) ? URLDecoder.decode((String)map.get("sendName"), "UTF-8") : "";
						final String receiveMbIdStr = (String)map.get("receiveMbId");
						final Integer receiveMbId = !TextUtils.isEmpty(receiveMbIdStr) ?
								Integer.valueOf(receiveMbIdStr) : null;

						final String receiveName = !TextUtils.isEmpty((String)map.get("receiveName")) ? URLDecoder.decode((String)map.get("receiveName"), "UTF-8") : "";
						final String headImgUrl = !TextUtils.isEmpty((String)map.get("headImgUrl")) ? URLDecoder.decode((String)map.get("headImgUrl"), "UTF-8") : "";
						final String type = !TextUtils.isEmpty((String)map.get("type")) ?
								URLDecoder.decode((String)map.get("type"), "UTF-8") : "";
						final String content = !TextUtils.isEmpty((String)map.get("content")) ?
								URLDecoder.decode((String)map.get("content"), "UTF-8") : "";
						final String pushTime = !TextUtils.isEmpty((String)map.get("pushTime")) ?
								URLDecoder.decode((String)map.get("pushTime"), "UTF-8") : "";
						final String opeSex = !TextUtils.isEmpty((String)map.get("opeSex")) ?
								URLDecoder.decode((String)map.get("opeSex"), "UTF-8") : "";

						final String rheadImgUrl = !TextUtils.isEmpty((String)map.get("rheadImgUrl")) ?
								URLDecoder.decode((String)map.get("rheadImgUrl"), "UTF-8") : "";
						final String birthday = !TextUtils.isEmpty((String)map.get("birthday")) ?
								URLDecoder.decode((String)map.get("birthday"), "UTF-8") : "";
						final String birthdayType = !TextUtils.isEmpty((String)map.get("birthdayType")) ?
								URLDecoder.decode((String)map.get("birthdayType"), "UTF-8") : "";

						// The row is built before validation so that its pushTime fallback is
						// worked out once and reused by the family dynamic below; state starts at
						// 0 and the owner is the current member.
						RedPacketDetailInfo built = new RedPacketDetailInfo();
						built.redpacketId = redpacketId;
						built.sendMbId = sendMbId;
						built.sendName = sendName;
						built.receiveMbId = receiveMbId;
						built.receiveName = receiveName;

						built.headImgUrl = headImgUrl;
						built.type = type;
						built.state = 0;
						built.content = content;
						built.ownerId = App.getMemberId();
						built.rheadImgUrl = rheadImgUrl;
						built.birthday = birthday;
						built.birthdayType = birthdayType;

						// A missing pushTime is replaced by the current time in milliseconds as a
						// decimal string, the same format the other handlers use for updateTime.
						if(TextUtils.isEmpty(pushTime)) {
							built.pushTime = "" + System.currentTimeMillis();
						}else{
							built.pushTime = pushTime;
						}
						// A packet needs an id, a sender and a type; otherwise break ends the case
						// with nothing stored.
						if(null == redpacketId || null == sendMbId || TextUtils.isEmpty(type)) {
							break;
						}

						// A birthday packet must name its receiver, because that receiver becomes
						// the family dynamic's bandMbId.
						if("birth".equals(type) && receiveMbId == null) {
							break;
						}

						// Query by example on packet id plus owner: the same push arriving twice
						// finds the first row and skips all the inserts below.
						RedPacketDetailInfo redPacketInfo = new RedPacketDetailInfo();
						redPacketInfo.redpacketId = redpacketId;
						redPacketInfo.ownerId = App.getMemberId();
						redPacketInfo = (RedPacketDetailInfo)DAOFactory.getRedPacketInfoDAO().get(redPacketInfo);
						if(null == redPacketInfo) {
							//本地不存在
							DAOFactory.getRedPacketInfoDAO().add(built);
							// The event is posted for every non-birthday packet and for a birthday
							// packet addressed to the current member; for example, with the user
							// as member 5, a birthday packet for member 7 is stored but posts no
							// event.
							if(!("birth".equals(type) && receiveMbId != null && receiveMbId.intValue() != App.getMemberId().intValue())) {
								EventBus.getDefault().post(new RedpacketDynamicEvent(true));
							}
							// The dynamic mirrors the packet: type 4 for a birthday, with the
							// receiver as the band member, otherwise type 5 with the user; both
							// msgId and loveGiftId hold the packet id.
							FamilyDynamicInfo dynamicInfo = new FamilyDynamicInfo();
							dynamicInfo.belongId = App.getMemberId();
							dynamicInfo.msgId = (long) redpacketId.intValue();
							dynamicInfo.ownerMbId = 0;
							dynamicInfo.ownerName = "";
							dynamicInfo.opeHeadImgUrl = headImgUrl;
							if("birth".equals(type)) {
								dynamicInfo.bandMbId = receiveMbId;
								dynamicInfo.bandName = receiveName;
								dynamicInfo.type = 4;
							}else{
								dynamicInfo.bandMbId = App.getMemberId();
								dynamicInfo.bandName = "";
								dynamicInfo.type = 5;
							}
							dynamicInfo.happenAmount = "";
							dynamicInfo.loveGiftId = redpacketId;
							dynamicInfo.pushTime = built.pushTime;
							dynamicInfo.opeMbId = sendMbId;
							dynamicInfo.opeName = sendName;
							dynamicInfo.state = 0;
							dynamicInfo.opeSex = opeSex;

							// Second check keyed on msgId and belongId only, so at most one
							// dynamic is added per packet id for this owner even if a dynamic row
							// already came from elsewhere.
							FamilyDynamicInfo dynamicCond = new FamilyDynamicInfo();
							dynamicCond.msgId = (long) redpacketId.intValue();
							dynamicCond.belongId = App.getMemberId();
							FamilyDynamicInfo dynamicInfo1 = (FamilyDynamicInfo) DAOFactory.getFamilyDynamicDao().get(dynamicCond);
							if (dynamicInfo1 == null) {
								DAOFactory.getFamilyDynamicDao().add(dynamicInfo);
							}
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
				case 18://推送爱心礼物消息

						// Love-gift notice, handled on a worker thread. msgId, opeMbId and type
						// are required, otherwise run returns; the notice is stored as type 3 only
						// if this owner has no type-3 notice with that msgId yet.
						new Thread( new Runnable(){
							@Override
							public void run () {
								try {
									final String msgIdStr = (String)map.get("msgId");
									final Long msgId = !TextUtils.isEmpty(msgIdStr) ?
											Long.valueOf(msgIdStr) : null;
									final String loveGiftIdStr = (String)map.get("loveGiftId");
									final Integer loveGiftId = !TextUtils.isEmpty(loveGiftIdStr) ? //爱心礼物Id
											Integer.valueOf(loveGiftIdStr) : null;
									final String ownerMbIdStr = (String)map.get("ownerMbId");
									final Integer ownerMbId = !TextUtils.isEmpty(ownerMbIdStr) ?
											Integer.valueOf(ownerMbIdStr) : null;

									final String ownerName = !TextUtils.isEmpty((String)map.get("ownerName")) ? URLDecoder.decode((String)map.get("ownerName"), "UTF-8") : "";

									final String bandMbIdStr = (String)map.get("bandMbId");
									final Integer bandMbId = !TextUtils.isEmpty(bandMbIdStr) ? Integer.valueOf(bandMbIdStr) : null;

									final String bandName = !TextUtils.isEmpty((String)map.get("bandName")) ? URLDecoder.decode((String)map.get("bandName"), "UTF-8") : "";
									final String opeMbIdStr = (String)map.get("opeMbId");
									final Integer opeMbId = !TextUtils.isEmpty(opeMbIdStr) ? Integer.valueOf(opeMbIdStr) : null;

									final String opeName = !TextUtils.isEmpty((String)map.get("opeName")) ? URLDecoder.decode((String)map.get("opeName"), "UTF-8") : "";
									final String opeHeadImgUrl = !TextUtils.isEmpty((String)map.get("opeHeadImgUrl")) ? URLDecoder.decode((String)map.get("opeHeadImgUrl"), "UTF-8") : "";
									final String happenAmount = !TextUtils.isEmpty((String)map.get("happenAmount")) ? URLDecoder.decode((String)map.get("happenAmount"), "UTF-8") : "";

									final String pushTime = !TextUtils.isEmpty((String)map.get("pushTime")) ? URLDecoder.decode((String)map.get("pushTime"), "UTF-8") : "";

									final String opeSex = !TextUtils.isEmpty((String)map.get("opeSex")) ? URLDecoder.decode((String)map.get("opeSex"), "UTF-8") : "";
									// type is parsed from a string here; a non-numeric value
									// throws NumberFormatException, which the
									// UnsupportedEncodingException handler below does not catch.
									final Integer type = !TextUtils.isEmpty((String)map.get("type")) ?
											Integer.valueOf((String)map.get("type")) : null;

									if(null == msgId || null == opeMbId || null == type) {
										return;
									}

									String updateTime = "";
									// A missing pushTime falls back to the current time in
									// milliseconds, giving the notice a sort time either way.
									if(TextUtils.isEmpty(pushTime)) {
										updateTime = "" + System.currentTimeMillis();
									}else{
										updateTime = pushTime;
									}

									NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
									noticeDynamicInfo.updateTime = updateTime;
									noticeDynamicInfo.headUrl = opeHeadImgUrl;
									noticeDynamicInfo.msgId = msgId;
									noticeDynamicInfo.type = 3; //3:礼物通知
									noticeDynamicInfo.isBefore = 0;
									noticeDynamicInfo.isRead = 0;
									noticeDynamicInfo.belongId = App.getMemberId();

									LoveGiftNoticeBean bean = new LoveGiftNoticeBean();
									bean.loveGiftId = loveGiftId;
									bean.ownerName = ownerName;
									bean.ownerMbId = ownerMbId;
									bean.bandMbId = bandMbId;
									bean.bandName = bandName;
									bean.opeMbId = opeMbId;
									//来源人头像,名字,性别
									bean.opeName = opeName;
									bean.opeHeadImgUrl = opeHeadImgUrl;
									bean.opeSex = opeSex;
									bean.happenAmount = happenAmount; //发生金额
									bean.type = type;
									// With these features, null strings are written as "" and null
									// numbers as 0, so a push without loveGiftId reads back from
									// params as loveGiftId 0.
									noticeDynamicInfo.params = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
											SerializerFeature.WriteNullNumberAsZero);

									// Dedup key: msgId, owner and type 3. A second push with the
									// same msgId adds no row and posts no NoticeUpdateEvent.
									NoticeDynamicInfo noticeDynamicInfoQuery = new NoticeDynamicInfo();
									noticeDynamicInfoQuery.msgId = msgId;
									noticeDynamicInfoQuery.belongId = App.getMemberId();
									noticeDynamicInfoQuery.type = 3;

									NoticeDynamicInfo notice = (NoticeDynamicInfo) DAOFactory.getNoticeDynamicInfoDao().get(noticeDynamicInfoQuery);
									if (notice == null) {
										DAOFactory.getNoticeDynamicInfoDao().add(noticeDynamicInfo);
										EventBus.getDefault().post(new NoticeUpdateEvent(true));
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}).start();
				break;
				case 19: //推送群公告提醒
					final Integer groupNoticeId = (Integer)map.get("groupNoticeId");
					final Integer type = (Integer)map.get("type");
					String title = (String)map.get("title");
					String cId = (String)map.get("conversationId");
					if(!TextUtils.isEmpty(cId) && groupNoticeId != null ){
						//更新数据库
						Convers conver = DAOFactory.getConversDAO().getConversByConId2(cId);
						if(groupNoticeId != null){
							if(conver!=null) {
								//发布事件
								ConversEvent event = new ConversEvent();
								if(type != null && type == 1) {
									conver.groupNotiveId = groupNoticeId;
									conver.groupNotiveTitle = title;
									conver.updateTime = System.currentTimeMillis();
									DAOFactory.getConversDAO().update(conver);
									event.setUserId(1);
								}else{
									if(conver.groupNotiveId != null){
										conver.groupNotiveId = 0;
										conver.groupNotiveTitle = "";
										DAOFactory.getConversDAO().update(conver);
										event.setUserId(0);

									}else{
										break;
									}
								}

								event.setTitle(cId);
								event.setChecked(true);
								event.setCount(groupNoticeId);
								EventBus.getDefault().post(event);
							}else{
								DMOFactory.getMessageDOM().createGroupAndConver(cId, groupNoticeId, title, type);
							}
							context.sendBroadcast(new Intent("update_msg_tab"));
						}
					}

				break;

				case 20: //有人不喜欢家庭相册中的照片

					// Photo-dislike notice. Unlike cases 17 and 18, the values are read in their
					// pushed types without URL decoding, and any cast or other failure is caught
					// by the broad handler below.
					new Thread( new Runnable(){
						@Override
						public void run () {
							try {
								final Integer opeMbId = (Integer)map.get("opeMbId");
								final String opeName = (String)map.get("opeName");
								final String opeHeadImgUrl = (String)map.get("opeHeadImgUrl");
								final String pushTime = (String)map.get("pushTime");
								String updateTime = "";
								if(TextUtils.isEmpty(pushTime)) {
									updateTime = "" + System.currentTimeMillis();
								}else{
									updateTime = pushTime;
								}
								final String opeSex = (String)map.get("opeSex");
								final String photoUrl = (String)map.get("photoUrl");
								final Integer albumId = (Integer)map.get("albumId");
								final Integer albumDtlId = (Integer)map.get("albumDtlId");

								// Pushes from the current member and pushes without album or photo
								// ids are dropped; opeMbId is checked for null first so intValue
								// is never called on null.
								if(null == opeMbId || opeMbId.intValue() == App.getMemberId().intValue() || null == albumDtlId || null == albumId) {
									return;
								}

								NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
								noticeDynamicInfo.belongId = App.getMemberId();
								noticeDynamicInfo.content = "不喜欢你的一张照片";
								noticeDynamicInfo.headUrl = opeHeadImgUrl;
								noticeDynamicInfo.type = 4;
								noticeDynamicInfo.isRead = 0;
								noticeDynamicInfo.isBefore = 0;
								noticeDynamicInfo.updateTime = updateTime;
								// The three flag fields hold album, photo entry and the person who
								// disliked it; with type 4 and the owner they form the lookup
								// below, so the same person disliking the same photo again adds no
								// second row.
								noticeDynamicInfo.flagIdOne = albumId;
								noticeDynamicInfo.flagIdTwo = albumDtlId;
								noticeDynamicInfo.flagIdThree = opeMbId;

								FamilyPhotoDisLikeBean bean = new FamilyPhotoDisLikeBean();
								bean.opeHeadImgUrl = opeHeadImgUrl;
								bean.opeMbId = opeMbId;
								bean.opeName = opeName;
								bean.opeSex = opeSex;
								bean.photoUrl = photoUrl;
								bean.albumDtlId = albumDtlId;
								bean.albumId = albumId;
								bean.albumDtlId = albumDtlId;

								noticeDynamicInfo.params = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
										SerializerFeature.WriteNullNumberAsZero);

								NoticeDynamicInfo noticeDynamicInfoQuery = new NoticeDynamicInfo();
								noticeDynamicInfoQuery.flagIdOne = albumId;
								noticeDynamicInfoQuery.type = 4;
								noticeDynamicInfoQuery.flagIdTwo = albumDtlId;
								noticeDynamicInfoQuery.belongId = App.getMemberId();
								noticeDynamicInfoQuery.flagIdThree = opeMbId;

								NoticeDynamicInfo notice = (NoticeDynamicInfo) DAOFactory.getNoticeDynamicInfoDao().get(noticeDynamicInfoQuery);
								if (notice == null) {
									DAOFactory.getNoticeDynamicInfoDao().add(noticeDynamicInfo);
									EventBus.getDefault().post(new NoticeUpdateEvent(true));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case 21: //家庭相册中增加了照片
					// Family-album notice for photos added by others. It runs only when operator,
					// album owner, album name and pushTime are all present, neither person is the
					// user, and both are local contacts in state agree or wait.
					new Thread( new Runnable(){
						@Override
						public void run () {
							try {
								final Integer opeMbId = (Integer)map.get("opeMbId");
								final String opeName = (String)map.get("opeName");
								final String opeHeadImgUrl = (String)map.get("opeHeadImgUrl");
								final String pushTime = (String)map.get("pushTime");

								final String photoUrl = (String)map.get("photoUrl");
								final Integer albumId = (Integer)map.get("albumId");

								final Integer festivalId = (Integer)map.get("festivalId");
								final Integer mbId = (Integer)map.get("mbId");
								final String albumName = (String)map.get("albumName");
								//操作人和相册所属成员都不能是自己，且都须是有效联系人

								if(null == opeMbId || opeMbId == 0 || null == albumId || albumId == 0 || TextUtils.isEmpty(albumName) ||
										null == mbId || mbId == 0 || mbId.intValue() == App.getMemberId().intValue() || opeMbId.intValue() == App.getMemberId().intValue() || TextUtils.isEmpty(pushTime)) {
									return;
								}

								// Each contact is looked up between the current member and that
								// person; a missing row or any state other than agree or wait ends
								// the handler.
								ContactInfo contact1 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), opeMbId);
								ContactInfo contact2 = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), mbId);
								if(contact1 == null || !("agree".equals(contact1.state) || "wait".equals(contact1.state)))
									return;

								if(contact2 == null || !("agree".equals(contact2.state) || "wait".equals(contact2.state)))
									return;

								NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
								noticeDynamicInfo.belongId = App.getMemberId();
								noticeDynamicInfo.headUrl = opeHeadImgUrl;
								noticeDynamicInfo.type = 5;
								noticeDynamicInfo.isRead = 0;
								noticeDynamicInfo.isBefore = 0;
								if (TextUtils.isEmpty(pushTime)) {
									noticeDynamicInfo.updateTime = "" + System.currentTimeMillis();
								} else {
									noticeDynamicInfo.updateTime = pushTime;
								}

								FamilyPhotoDynamicBean bean = new FamilyPhotoDynamicBean();
								bean.opeHeadImgUrl = opeHeadImgUrl;
								bean.opeMbId = opeMbId;
								bean.opeName = opeName;
								bean.photoUrl = photoUrl;
								bean.albumId = albumId;
								bean.festivalId = festivalId;
								bean.ownerMbId = mbId;
								bean.albumName = albumName;

								noticeDynamicInfo.params = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
										SerializerFeature.WriteNullNumberAsZero);

								// content carries the photo URL, msgId the album id and flagIdOne
								// the operator; updateOrAddFamilyPhoto receives these with type 5
								// instead of the query-then-add pattern of the cases above.
								noticeDynamicInfo.content = photoUrl;
								noticeDynamicInfo.msgId = (long) albumId.intValue();
								noticeDynamicInfo.flagIdOne = opeMbId;
								DAOFactory.getNoticeDynamicInfoDao().updateOrAddFamilyPhoto(noticeDynamicInfo, 5);
								// Posted after every call to updateOrAddFamilyPhoto, whether that
								// call added a row or updated one.
								EventBus.getDefault().post(new NoticeUpdateEvent(true));

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case 22: //动态通知中的评论动态和回复评论

					new Thread( new Runnable(){
						@Override
						public void run () {
							// Comment and reply notice. Each attribute is URL-decoded and parsed
							// only when present, so bean fields stay null when their attribute is
							// missing.
							try {
								//构建一个对象
								CommentAndReplyBean bean = new CommentAndReplyBean();

								final String cardIdStr = !TextUtils.isEmpty((String)map.get("cardId")) ? URLDecoder.decode((String)map.get("cardId"), "UTF-8") : "";
								if(!TextUtils.isEmpty(cardIdStr)) {
									bean.cardId = Integer.valueOf(cardIdStr);
								}

								final String pubMbIdStr = !TextUtils.isEmpty((String)map.get("pubMbId")) ? URLDecoder.decode((String)map.get("pubMbId"), "UTF-8") : "";
								if(!TextUtils.isEmpty(pubMbIdStr)) {
									bean.pubMbId = Integer.valueOf(pubMbIdStr);
								}

								final String typeStr = !TextUtils.isEmpty((String)map.get("type")) ? URLDecoder.decode((String)map.get("type"), "UTF-8") : "";
								if(!TextUtils.isEmpty(typeStr)) {
									bean.type = Integer.valueOf(typeStr);
								}

								final String commentIdStr = !TextUtils.isEmpty((String)map.get("commentId")) ? URLDecoder.decode((String)map.get("commentId"), "UTF-8") : "";
								if(!TextUtils.isEmpty(commentIdStr)) {
									bean.commentId = Long.valueOf(commentIdStr);
								}

								final String resourceIdStr = !TextUtils.isEmpty((String)map.get("resourceId")) ? URLDecoder.decode((String)map.get("resourceId"), "UTF-8") : "";
								if(!TextUtils.isEmpty(resourceIdStr)) {
									bean.resourceId = Integer.valueOf(resourceIdStr);
								}

								final String fstLevComtIdStr = !TextUtils.isEmpty((String)map.get("fstLevComtId")) ? URLDecoder.decode((String)map.get("fstLevComtId"), "UTF-8") : "";
								if(!TextUtils.isEmpty(fstLevComtIdStr)) {
									bean.fstLevComtId = Integer.valueOf(fstLevComtIdStr);
								}

								final String comentTypeStr = !TextUtils.isEmpty((String)map.get("comentType")) ? URLDecoder.decode((String)map.get("comentType"), "UTF-8") : "";
								if(!TextUtils.isEmpty(comentTypeStr)) {
									bean.comentType = Integer.valueOf(comentTypeStr);
								}

								final String ownerMbIdStr = !TextUtils.isEmpty((String)map.get("ownerMbId")) ? URLDecoder.decode((String)map.get("ownerMbId"), "UTF-8") : "";
								if(!TextUtils.isEmpty(ownerMbIdStr)) {
									bean.ownerMbId = Integer.valueOf(ownerMbIdStr);
								}

								if(!TextUtils.isEmpty((String)map.get("ownerMbName"))) {
									bean.ownerMbName = URLDecoder.decode((String)map.get("ownerMbName"), "UTF-8");
								}

								final String bandMbIdStr = !TextUtils.isEmpty((String)map.get("bandMbId")) ? URLDecoder.decode((String)map.get("bandMbId"), "UTF-8") : "";
								if(!TextUtils.isEmpty(bandMbIdStr)) {
									bean.bandMbId = Integer.valueOf(bandMbIdStr);
								}

								if(!TextUtils.isEmpty((String)map.get("bandMbName"))) {
									bean.bandMbName = URLDecoder.decode((String)map.get("bandMbName"), "UTF-8");
								}

								if(!TextUtils.isEmpty((String)map.get("ownerHeadUrl"))) {
									bean.ownerHeadUrl = URLDecoder.decode((String)map.get("ownerHeadUrl"), "UTF-8");
								}

								bean.content = !TextUtils.isEmpty((String)map.get("content")) ?
										URLDecoder.decode((String)map.get("content"), "UTF-8") : "";
								if(bean.content == null) {
									bean.content = "";
								}

								if(!TextUtils.isEmpty((String)map.get("imageResource"))) {
									bean.imageResource = URLDecoder.decode((String)map.get("imageResource"), "UTF-8");
								}

								// Dropped when there is no card id or owner, or when the owner is
								// the current member.
								if(bean.cardId == null || bean.ownerMbId == null || bean.ownerMbId.intValue() == App.getMemberId().intValue() ) {
									return;
								}

								NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
								// Unlike the bean fields, pushTime is used raw, without URL
								// decoding, falling back to the current time in milliseconds.
								noticeDynamicInfo.updateTime = TextUtils.isEmpty((String)map.get("pushTime")) ? ("" + System.currentTimeMillis()) : (String)map.get("pushTime");

								noticeDynamicInfo.belongId = App.getMemberId();
								noticeDynamicInfo.msgId = (long) bean.cardId.intValue();
								noticeDynamicInfo.content = bean.content;
								noticeDynamicInfo.headUrl = bean.ownerHeadUrl;
								noticeDynamicInfo.type = 8;
								noticeDynamicInfo.isRead = 0;
								noticeDynamicInfo.isBefore = 0;
								noticeDynamicInfo.params = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
										SerializerFeature.WriteNullNumberAsZero);
								// Owner, comment type and card id go into the three flag fields of
								// the type-8 notice handed to updateOrAddComment.
								noticeDynamicInfo.flagIdOne = bean.ownerMbId;
								noticeDynamicInfo.flagIdTwo = bean.type;
								noticeDynamicInfo.flagIdThree = bean.cardId;
								DAOFactory.getNoticeDynamicInfoDao().updateOrAddComment(noticeDynamicInfo);
								EventBus.getDefault().post(new NoticeUpdateEvent(true));

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case 23: //亲人推荐入库

					try {
						// Relative recommendations: the URL-decoded JSON list is parsed on a
						// worker thread, and each entry becomes a type-9 notice keyed by its band
						// member.
						final String memebrKnowListStr = !TextUtils.isEmpty((String)map.get("memebrKnowList")) ?
								URLDecoder.decode((String)map.get("memebrKnowList"), "UTF-8") : "";
						if(!TextUtils.isEmpty(memebrKnowListStr)) {
							final String json = memebrKnowListStr;
							new Thread( new Runnable(){
								@Override
								public void run () {
									List<RecomendPeople> list = JSON.parseArray(json, RecomendPeople.class);

									if(null != list && list.size() > 0) {
										String str = (String)map.get("pushTime");
										Long startTime = null;
										if(TextUtils.isEmpty(str)) {
											startTime = System.currentTimeMillis();

										}else{
											// When present, pushTime must be a plain millisecond
											// number, because it is the base that the loop below
											// adds to.
											startTime = Long.valueOf(str);
										}
										for(RecomendPeople people : list) {
											RecomendRelativeBean relativeBean = new RecomendRelativeBean();
											Long memebrKnowDtlId = TextUtils.isEmpty(people.memebrKnowDtlId) ? null : Long.valueOf(people.memebrKnowDtlId);
											Integer type = TextUtils.isEmpty(people.type) ? null : Integer.valueOf(people.type);
											Integer ownerMbId = TextUtils.isEmpty(people.ownerMbId) ? null : Integer.valueOf(people.ownerMbId);
											Integer bandMbId = TextUtils.isEmpty(people.bandMbId) ? null : Integer.valueOf(people.bandMbId);
											// Entries with no band member or detail id are skipped
											// with continue, so they do not use up a time slot.
											if(null == bandMbId || null == memebrKnowDtlId) {
												continue;
											}
											ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), bandMbId);
											if(type != null && type == 1 && contactInfo != null && "agree".equals(contactInfo.state)) {
											}
											String bandHeadImgUrl = people.bandHeadImgUrl;
											String bandName = people.bandName;
											String bandOwnerRelativeId = people.bandOwnerRelativeId;
											String ownerBandRelativeId = people.ownerBandRelativeId;
											String ownerRelativeId = people.ownerRelativeId;
											String bandRelativeId = people.bandRelativeId;
											String sameNum = people.sameNum;

											Integer bandOwnerRelativeIdInt = TextUtils.isEmpty(bandOwnerRelativeId) ? null : Integer.valueOf(bandOwnerRelativeId);
											Integer ownerBandRelativeIdInt = TextUtils.isEmpty(ownerBandRelativeId) ? null : Integer.valueOf(ownerBandRelativeId);
											Integer ownerRelativeIdInt = TextUtils.isEmpty(ownerRelativeId) ? null : Integer.valueOf(ownerRelativeId);
											Integer bandRelativeIdInt = TextUtils.isEmpty(bandRelativeId) ? null : Integer.valueOf(bandRelativeId);
											// This return ends run, not just the entry: later
											// entries are not stored and the NoticeUpdateEvent
											// after the loop is not posted.
											if(type != null && type == 1 && (bandRelativeIdInt == null || bandRelativeIdInt == 0)) {
												return;
											}
											Integer sameNumInt = TextUtils.isEmpty(sameNum) ? null : Integer.valueOf(sameNum);
											relativeBean.memebrKnowDtlId = memebrKnowDtlId;
											relativeBean.type = type;
											relativeBean.ownerMbId = ownerMbId;
											relativeBean.bandMbId = bandMbId;
											relativeBean.bandOwnerRelativeId = bandOwnerRelativeIdInt;
											relativeBean.bandRelativeId = bandRelativeIdInt;
											relativeBean.ownerBandRelativeId = ownerBandRelativeIdInt;
											relativeBean.ownerRelativeId = ownerRelativeIdInt;
											relativeBean.sameNum = sameNumInt;
											relativeBean.name = bandName;

											NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
											noticeDynamicInfo.belongId = App.getMemberId();
											noticeDynamicInfo.msgId = (long) bandMbId.intValue(); //关系人的ID
											noticeDynamicInfo.headUrl = bandHeadImgUrl;
											noticeDynamicInfo.type = 9;
											noticeDynamicInfo.isRead = 0;
											noticeDynamicInfo.isBefore = 0;
											noticeDynamicInfo.flagIdOne = bandMbId; //bandMbId
											noticeDynamicInfo.flagIdTwo = type;

											//每条记录的时间依次加100毫秒
											noticeDynamicInfo.updateTime = "" + startTime;
											startTime += 100;
											noticeDynamicInfo.params = JSON.toJSONString(relativeBean, SerializerFeature.WriteNullStringAsEmpty,
													SerializerFeature.WriteNullNumberAsZero);

											DAOFactory.getNoticeDynamicInfoDao().updateOrAddRecommendRelative(noticeDynamicInfo, 9);

										}
									}
									// Also posted when the decoded list is empty.
									EventBus.getDefault().post(new NoticeUpdateEvent(true));
								}
							}).start();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 24: //推送发卡通知

					// Card-publish notice. It needs numeric cardId and memberId, and the sender
					// must be a local contact in state agree, wait or normal, one state wider than
					// the album check in case 21.
					new Thread( new Runnable(){
						@Override
						public void run () {
							try {
								final String cardIdStr = (String)map.get("cardId");
								final String memberIdStr = (String)map.get("memberId");
								final Integer cardId = TextUtils.isEmpty(cardIdStr) ? null : Integer.valueOf(cardIdStr);
								final Integer memberId = TextUtils.isEmpty(memberIdStr) ? null : Integer.valueOf(memberIdStr);
								if(null == memberId || null == cardId) {
									return;
								}


								ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), memberId);
								if(contactInfo == null || !("agree".equals(contactInfo.state) || "wait".equals(contactInfo.state) || "normal".equals(contactInfo.state)))
									return;

								String headImgUrl = !TextUtils.isEmpty((String)map.get("headImgUrl")) ? URLDecoder.decode((String)map.get("headImgUrl"), "UTF-8") : "";
								String name = !TextUtils.isEmpty((String)map.get("name")) ? URLDecoder.decode((String)map.get("name"), "UTF-8") : "";
								//构建一个发卡通知对象
								PublishCardBean bean = new PublishCardBean();
								bean.cardId = cardId;
								bean.memberId = memberId;

								// Stored as type 11, with msgId and flagIdTwo both holding the
								// card id, and the decoded sender name as content.
								NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
								noticeDynamicInfo.belongId = App.getMemberId();
								noticeDynamicInfo.msgId = (long) cardId.intValue();
								noticeDynamicInfo.content = name;
								noticeDynamicInfo.headUrl = headImgUrl;
								noticeDynamicInfo.type = 11;
								noticeDynamicInfo.isRead = 0;
								noticeDynamicInfo.isBefore = 0;
								noticeDynamicInfo.flagIdOne = bean.memberId; //发卡对象
								noticeDynamicInfo.flagIdTwo = cardId;
								//更新时间
								String updateTime = (String)map.get("pushTime");
								noticeDynamicInfo.updateTime = TextUtils.isEmpty(updateTime) ? ("" + System.currentTimeMillis()) : updateTime;

								noticeDynamicInfo.params = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
										SerializerFeature.WriteNullNumberAsZero);
								// Written through updateOrAddPublishCard rather than an explicit
								// lookup, and the event is posted after every call.
								DAOFactory.getNoticeDynamicInfoDao().updateOrAddPublishCard(noticeDynamicInfo);
								EventBus.getDefault().post(new NoticeUpdateEvent(true));

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).start();

					break;
				case 25: //推单通知入库
					// Single recommendation stored as a type-10 notice. It needs a band member
					// other than the user and a non-zero bandRelativeId; the relative ids are
					// parsed as pushed, without URL decoding.
					new Thread( new Runnable(){
						@Override
						public void run () {
							try {
								RecomendRelativeBean bean = new RecomendRelativeBean();
								String ownerMbIdStr = (String)map.get("ownerMbId");
								String bandMbIdStr = (String)map.get("bandMbId");
								Integer ownerMbId = TextUtils.isEmpty(ownerMbIdStr) ? null : Integer.valueOf(ownerMbIdStr);
								Integer bandMbId = TextUtils.isEmpty(bandMbIdStr) ? null : Integer.valueOf(bandMbIdStr);
								if(null == bandMbId || bandMbId.intValue() == App.getMemberId().intValue()) {
									return;
								}

								String bandHeadImgUrl = !TextUtils.isEmpty((String)map.get("bandHeadImgUrl")) ?
										URLDecoder.decode((String)map.get("bandHeadImgUrl"), "UTF-8") : "";
								String bandName = !TextUtils.isEmpty((String)map.get("bandName")) ?
										URLDecoder.decode((String)map.get("bandName"), "UTF-8") : "";

								String bandOwnerRelativeId = (String)map.get("bandOwnerRelativeId");
								String ownerBandRelativeId = (String)map.get("ownerBandRelativeId");
								String ownerRelativeId = (String)map.get("ownerRelativeId");
								String bandRelativeId = (String)map.get("bandRelativeId");
								String sameNum = (String)map.get("sameNum");
								Integer bandOwnerRelativeIdInt = TextUtils.isEmpty(bandOwnerRelativeId) ? null : Integer.valueOf(bandOwnerRelativeId);
								Integer ownerBandRelativeIdInt = TextUtils.isEmpty(ownerBandRelativeId) ? null : Integer.valueOf(ownerBandRelativeId);
								Integer ownerRelativeIdInt = TextUtils.isEmpty(ownerRelativeId) ? null : Integer.valueOf(ownerRelativeId);
								Integer bandRelativeIdInt = TextUtils.isEmpty(bandRelativeId) ? null : Integer.valueOf(bandRelativeId);
								Integer sameNumInt = TextUtils.isEmpty(sameNum) ? null : Integer.valueOf(sameNum);

								// A missing, empty or zero bandRelativeId ends the handler, the
								// same rule case 23 applies to type-1 entries.
								if( bandRelativeIdInt == null || bandRelativeIdInt == 0) {
									return;
								}

								bean.ownerMbId = ownerMbId;
								bean.bandMbId = bandMbId;
								bean.bandOwnerRelativeId = bandOwnerRelativeIdInt;
								bean.ownerBandRelativeId = ownerBandRelativeIdInt;
								bean.ownerRelativeId = ownerRelativeIdInt;
								bean.bandRelativeId = bandRelativeIdInt;
								bean.sameNum = sameNumInt;
								bean.name = bandName;

								NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
								noticeDynamicInfo.belongId = App.getMemberId();
								noticeDynamicInfo.msgId = (long) bandMbId.intValue(); //关系人的ID
								noticeDynamicInfo.headUrl = bandHeadImgUrl;
								noticeDynamicInfo.type = 10;
								noticeDynamicInfo.isRead = 0;
								noticeDynamicInfo.isBefore = 0;
								noticeDynamicInfo.flagIdOne = bandMbId; //bandMbId
								//更新时间
								String updateTime = (String)map.get("pushTime");
								noticeDynamicInfo.updateTime = TextUtils.isEmpty(updateTime) ? ("" + System.currentTimeMillis()) : updateTime;

								noticeDynamicInfo.params = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
										SerializerFeature.WriteNullNumberAsZero);

								DAOFactory.getNoticeDynamicInfoDao().updateOrAddRecommendRelative(noticeDynamicInfo, 10);
								EventBus.getDefault().post(new NoticeUpdateEvent(true));

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case 26:  //加好友

					// Friend request. It stores a type-13 notice, calls updateOrAdd on the
					// new_friend red mark with 1, shows a notification and redraws the contact
					// tab; requests with no id or from the user are ignored.
					new Thread( new Runnable(){
						@Override
						public void run () {
							try {
								RecomendRelativeBean bean = new RecomendRelativeBean();
								String bandMbIdStr = (String)map.get("bandMbId");
								Integer bandMbId = TextUtils.isEmpty(bandMbIdStr) ? null : Integer.valueOf(bandMbIdStr);
								if(null == bandMbId || bandMbId.intValue() == App.getMemberId().intValue()) {
									return;
								}

								DAOFactory.getContactDAO().getContactInfo(App.getMemberId(), bandMbId);

								String bandHeadImgUrl = !TextUtils.isEmpty((String)map.get("bandHeadImgUrl")) ?
										URLDecoder.decode((String)map.get("bandHeadImgUrl"), "UTF-8") : "";

								String bandName = "";
								if(!TextUtils.isEmpty((String)map.get("bandName"))) {
									bandName = URLDecoder.decode((String)map.get("bandName"), "UTF-8");
								}

								String sameNum = (String)map.get("sameNum");
								Integer sameNumInt = TextUtils.isEmpty(sameNum) ? null : Integer.valueOf(sameNum);

								bean.name = bandName;
								bean.bandMbId = bandMbId;
								bean.sameNum = sameNumInt;

								NoticeDynamicInfo noticeDynamicInfo = new NoticeDynamicInfo();
								noticeDynamicInfo.belongId = App.getMemberId();
								noticeDynamicInfo.msgId = (long) bandMbId.intValue(); //关系人的ID
								noticeDynamicInfo.headUrl = bandHeadImgUrl;
								noticeDynamicInfo.content = bandName;
								noticeDynamicInfo.type = 13;
								noticeDynamicInfo.isRead = 0;
								noticeDynamicInfo.isBefore = 0;
								noticeDynamicInfo.flagIdOne = bandMbId; //bandMbId
								//更新时间
								String updateTime = (String)map.get("pushTime");
								noticeDynamicInfo.updateTime = TextUtils.isEmpty(updateTime) ? ("" + System.currentTimeMillis()) : updateTime;

								noticeDynamicInfo.params = JSON.toJSONString(bean, SerializerFeature.WriteNullStringAsEmpty,
										SerializerFeature.WriteNullNumberAsZero);

								// The same updateOrAddRecommendRelative method as cases 23 and 25;
								// the last argument names the notice type.
								DAOFactory.getNoticeDynamicInfoDao().updateOrAddRecommendRelative(noticeDynamicInfo, 13);
								EventBus.getDefault().post(new NoticeUpdateEvent(true));

								//红点加一
								DAOFactory.getRedMarkDAO().updateOrAdd("new_friend", 1);
								Intent msgIntent = new Intent(context, CommonInvokerActivity.class);
								msgIntent.putExtra("systemMessage", message);
								msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								// With a name the text becomes "我是" + name + the base text, so
								// name "A" gives "我是A请求添加你为好友"; without a name only the base text
								// is shown.
								String text = "请求添加你为好友";
								if(!TextUtils.isEmpty(bandName)) {
									text = "我是" +  bandName + text;
								}
								// Called from the worker thread, after the notice and red mark are
								// written.
								showNotification(context, msgIntent, "亲缘圈", text);

								sendContactTabUpdate(context);

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();


				break;
				default:
					break;
			}

		}
	}

	/**
	 * Sends the face_to_face_members_change broadcast with the head-URL string as the membersHead
	 * extra.
	 */
	private void sendFaceToFaceChange(Context context,String membersHead) {
		Intent intent = new Intent();
		intent.setAction("face_to_face_members_change");
		intent.putExtra("membersHead", membersHead);
		context.sendBroadcast(intent);
	}

	/**
	 * Sends the contact-tab refresh broadcast; cases 4 and 26 call it after changing a red mark.
	 */
	private void sendContactTabUpdate(Context context) {
		Intent intent = new Intent();
		intent.setAction("update_contact_tab");
		context.sendBroadcast(intent);
	}

	/**
	 * Sends two broadcasts in turn, update_life_tab first and then new_life_drip, so the tab
	 * content and its dot marker can each refresh.
	 */
	private void sendLifeTabUpdate(Context context) {
		Intent lifeIntent = new Intent();
		lifeIntent.setAction("update_life_tab");
		context.sendBroadcast(lifeIntent);

		Intent tabDotIntent = new Intent();
		tabDotIntent.setAction("new_life_drip");
		context.sendBroadcast(tabDotIntent);
	}

	/**
	 * Sent as an ordered broadcast with no required permission, so matching receivers run one
	 * after another in priority order and may stop the broadcast.
	 */
	private void sendLifeCommentBroadcast(Context context, LeanCloudMessage.Message message) {
		Intent tabBadgeCountIntent = new Intent();
		tabBadgeCountIntent.setAction("life_comment");
		tabBadgeCountIntent.putExtra("systemMessage", message);
		context.sendOrderedBroadcast(tabBadgeCountIntent, null);
	}


	private void showNotification(Context context,Intent msgIntent,String topTitle,String conTitle){
    	// Does nothing when the isMsgNotify preference is false; it defaults to true, so
    	// notifications show until the user turns them off.
    	boolean isMsgShould = SharedPrefUtil.getInstance(context).getBoolean("isMsgNotify",true);
    	if(isMsgShould){
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentInfo("亲缘圈");
            builder.setContentText(conTitle);
            builder.setContentTitle(topTitle);
            builder.setSmallIcon(R.drawable.noti_icon);
            builder.setTicker("亲缘圈");
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
            // The same R.string.app_name value serves as the PendingIntent request code and as the
            // notification id, so each new notification replaces the previous one, and
            // FLAG_UPDATE_CURRENT swaps in the new intent's extras.
            builder.setContentIntent(PendingIntent.getActivity(context, R.string.app_name, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            nm.notify(R.string.app_name, builder.getNotification());
    	}
	}

	/**
	 * 解除关系，重置本地联系人关系为无关系
	 */
	private void resetContactRelation(Integer mnumId) {
		// Looks the contact up by owner and band member. If the contact exists, its relation id,
		// degree and name are cleared and its state set to normal. Then any CityChange row for the
		// pair is deleted, the same step case 4 takes when cities differ.
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.ownerMemberId = App.getMemberId();
		contactInfo.bandMemberId = mnumId;

		ContactInfo localContact = DMOFactory.getContactDMO().getLocalConact(contactInfo);
		if(localContact != null) {
			localContact.relationId = 0;
			localContact.relationDegree = 0;
			// The literal four-character string "null" is stored here, not a null reference.
			localContact.relativeName = "null";
			localContact.state = "normal";
			DMOFactory.getContactDMO().update(localContact);
		}

		CityChange cityChange = new CityChange();
		cityChange.ownerMemberId = App.getMemberId();
		cityChange.memberId = mnumId;
		CityChange cityChOne = DAOFactory.getCityChangeDAO().get(cityChange);
		if(cityChOne!=null){
			DAOFactory.getCityChangeDAO().delete(cityChOne.id);
		}

	}
}
