/*
 * Keeps the local member table in step with the server and answers member and contact queries from
 * it. Sync methods call ContactAPI or the member API and copy each returned MemberInfo field by
 * field into a Member. They then insert or update that Member by id through the DAOs, and three of
 * them also write a ContactInfo row through the contact DMO. Query methods build a Member as a
 * query object, add ordering or extra selections, and hand it to memberDAO.find. The DAOs come
 * from the base class and are shared by every method; logout wipes their tables. Conversation ids
 * are read from the stored member first and fetched from the server only when blank.
 */
package com.kp5000.Main.dmo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MemberHead;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberDMO extends BaseDMO {
    /**
     * Cache of decoded head bitmaps keyed by head id; refMemberHead only replaces entries that are
     * already present.
     */
    private SparseArray<Bitmap> memberHeadArray = new SparseArray<>();
    /**
     * Default avatar, decoded once from the app_user drawable when the DMO is built.
     */
    private Bitmap userImage;//用户头像

    /**
     * Clears the conversation, group, member, head, message and parameter tables through DAOs held
     * by the base class.
     */
    public void logout(Context context) {
        conversDAO.deleteAll();
        groupDAO.deleteAll();
        memberDAO.deleteAll();
        memberHeadDAO.deleteAll();
        messageInfoDAO.deleteAll();
        parameterDAO.deleteAll();
    }

    public MemberDMO(Context context) {
        super(context);
        userImage = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.app_user);
    }

    /**
     * Fetches one member from the server and upserts it locally, then separately fetches the
     * contact relation for the same id. The contact step runs even when the member fetch fails.
     * Both calls run on the calling thread; getMember moves this method onto a background thread.
     */
    public void synchroMemberInfo(final BaseActivity activity, Integer memberId) {
        MemberInfoResult result = APIFactory.memberApi.getMemberInfo(activity,
                App.getToken(), memberId);

        if (result.isSuccess()) {
            MemberInfoResult.MemberInfo memberInfo = result.getMemberInfo();
            Member member = new Member();
            member.id = memberInfo.id;
            member.stationId = memberInfo.stationId;
            member.name = memberInfo.name;
            member.firstName = memberInfo.firstName;
            member.lastName = memberInfo.lastName;
            member.nickName = memberInfo.nickName;
            member.sex = memberInfo.sex;
            member.birthdayType = memberInfo.birthdayType;
            member.birthdaySun = memberInfo.birthdaySun;
            member.seniority = memberInfo.seniority;
            member.sorts = memberInfo.sorts;
            member.headImgUrl = memberInfo.headImgUrl;
            member.hobby = memberInfo.hobby;
            member.personalNote = memberInfo.personalNote;
            member.phoneNum = memberInfo.phoneNum;
            member.death = memberInfo.death;
            member.deathday = memberInfo.deathday;
            member.deathdayType = memberInfo.deathdayType;
            member.hometownId = memberInfo.hometownId;
            member.htProvince = memberInfo.htProvince;
            member.htProvinceId = memberInfo.htProvinceId;
            member.htCity = memberInfo.htCity;
            member.htCityId = memberInfo.htCityId;
            member.htArea = memberInfo.htArea;
            member.htAreaId = memberInfo.htAreaId;
            // A null htCounty, and below a null hmCounty, is stored as an empty string; the list
            // sync methods copy null through as is.
            member.htCounty = memberInfo.htCounty == null ? "" : memberInfo.htCounty;
            member.htCountyId = memberInfo.htCountyId;
            member.htAddress = memberInfo.htAddress;
            member.hmProvince = memberInfo.hmProvince;
            member.hmProvinceId = memberInfo.hmProvinceId;
            member.hmCity = memberInfo.hmCity;
            member.hmCityId = memberInfo.hmCityId;
            member.hmArea = memberInfo.hmArea;
            member.hmAreaId = memberInfo.hmAreaId;
            member.hmCounty = memberInfo.hmCounty == null ? "" : memberInfo.hmCounty;
            member.hmCountyId = memberInfo.hmCountyId;
            member.hmAddress = memberInfo.hmAddress;
            member.deviceType = memberInfo.deviceType;
            member.installationId = memberInfo.installationId;
            member.city = memberInfo.city;
            member.vip = memberInfo.vip;
            member.member = memberInfo.member;
            member.loginName = memberInfo.loginName;
            member.isShowCity = memberInfo.isShowCity;
            member.cemetery = memberInfo.cemetery;
            member.introduce = memberInfo.introduce;
            // The rl_ fields from the server map onto realname, bankCard, idenityNum and
            // cerfitication; no other method here copies them.
            member.realname = memberInfo.rl_name;
            member.bankCard = memberInfo.rl_bankcard;
            member.idenityNum = memberInfo.rl_idcard;
            member.cerfitication = memberInfo.rl_state;

            // Upsert by id: an existing row is updated, otherwise a new one is added.
            Member dbMember = memberDAO.get(member.id);

            long ret = 0;
            if (dbMember != null) {
                ret = memberDAO.update(member);
            } else {
                ret = memberDAO.add(member);
            }
            // A DAO result of 0 is treated as a failed write and reported to the server's
            // error_log endpoint with the member id, e.g. content "insert or update member 42".
            // The method goes on regardless.
            if (ret == 0) {
                HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/al/error_log.htm");
                httpUtils.addParam("content", "insert or update member " + memberId);
                httpUtils.post();
            }

            // The station id is taken from whichever member was synced. Login name and phone
            // number are copied into App and the parameter table only when the synced id is the
            // logged-in member's.
            App.stationId = memberInfo.stationId;
            if (memberId.equals(App.getMemberId())) {
                App.loginName = memberInfo.loginName;
                App.phoneNum = memberInfo.phoneNum;

                DAOFactory.getParameterDAO().setUserName(memberInfo.loginName);
                DAOFactory.getParameterDAO().setPhoneNum(memberInfo.phoneNum);
            }
        }

        //更新联系人关系
        ContactInfoResult contactinfo = ContactAPI.getContact(activity, App.getToken(), memberId);
        // Only a successful reply with a non-null contact updates the contact row and posts
        // AllFgmIsRefreshEvent(true) on the default EventBus for its subscribers.
        if (contactinfo.isSuccess()) {
            if( contactinfo.contact != null ){
                DMOFactory.getContactDMO().update(contactinfo.contact);
                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
            }
        }
    }

    /**
     * Unlike syncContacts, the result is not tested for success; a missing result or list leaves
     * the local database untouched.
     */
    public void getAllContactsFromServer(final BaseActivity activity, String relativeId, String relationId) {
        MemberInfoResult result = ContactAPI.listContactInfo(activity,
                App.token, relativeId, relationId);
        if (result == null || result.getList() == null) {
            return;
        }
        List<MemberInfoResult.MemberInfo> list = result.getList();
        Iterator<MemberInfoResult.MemberInfo> it = list.iterator();
        // Each entry is written twice: as a Member row upserted by id, and as a ContactInfo owned
        // by the logged-in member and bound to the entry's id.
        while (it.hasNext()) {
            MemberInfoResult.MemberInfo memberInfo = it.next();
            Member member = new Member();
            member.id = memberInfo.id;
            member.name = memberInfo.name;
            member.nickName = memberInfo.nickName;
            member.firstName = memberInfo.firstName;
            member.lastName = memberInfo.lastName;
            member.sex = memberInfo.sex;
            member.birthdayType = memberInfo.birthdayType;
            member.birthdaySun = memberInfo.birthdaySun;
            // Unlike synchroMemberInfo, this copy includes birthdayLunar but not stationId,
            // hometownId, isShowCity, cemetery, introduce or the rl_ fields.
            member.birthdayLunar = memberInfo.birthdayLunar;
            member.seniority = memberInfo.seniority;
            member.sorts = memberInfo.sorts;
            member.headImgUrl = memberInfo.headImgUrl;
            member.hobby = memberInfo.hobby;
            member.personalNote = memberInfo.personalNote;
            member.phoneNum = memberInfo.phoneNum;
            member.death = memberInfo.death;
            member.deathday = memberInfo.deathday;
            member.deathdayType = memberInfo.deathdayType;
            member.htProvince = memberInfo.htProvince;
            member.htProvinceId = memberInfo.htProvinceId;
            member.htCity = memberInfo.htCity;
            member.htCityId = memberInfo.htCityId;
            member.htArea = memberInfo.htArea;
            member.htAreaId = memberInfo.htAreaId;
            member.htCounty = memberInfo.htCounty;
            member.htCountyId = memberInfo.htCountyId;
            member.htAddress = memberInfo.htAddress;
            member.hmProvince = memberInfo.hmProvince;
            member.hmProvinceId = memberInfo.hmProvinceId;
            member.hmCity = memberInfo.hmCity;
            member.hmCityId = memberInfo.hmCityId;
            member.hmArea = memberInfo.hmArea;
            member.hmAreaId = memberInfo.hmAreaId;
            member.hmCounty = memberInfo.hmCounty;
            member.hmCountyId = memberInfo.hmCountyId;
            member.hmAddress = memberInfo.hmAddress;
            member.city = memberInfo.city;
            member.vip = memberInfo.vip;
            member.member = memberInfo.member;
            member.loginName = memberInfo.loginName;
            member.installationId = memberInfo.installationId;
            member.deviceType = memberInfo.deviceType;

            Member mem = DAOFactory.getMemberDAO().get(member.id);
            if (mem == null) {
                DAOFactory.getMemberDAO().add(member);
            } else {
                DAOFactory.getMemberDAO().update(member);
            }

            ContactInfo contactInfo = new ContactInfo();
            // contactId from the server entry becomes the contact row's id, separate from the
            // member id stored in bandMemberId.
            contactInfo.id = memberInfo.contactId;
            contactInfo.ownerMemberId = App.getMemberId();
            contactInfo.bandMemberId = memberInfo.id;
            // A blank nickname, or the literal text "null", falls back to first name plus last
            // name, e.g. firstName "A" and lastName "Bc" give "ABc".
            if (StringUtils.isBlank(memberInfo.nickName) || memberInfo.nickName.equals("null")) {
                contactInfo.nickName = memberInfo.firstName + memberInfo.lastName;
            } else {
                contactInfo.nickName = memberInfo.nickName;
            }
            contactInfo.state = memberInfo.state;
            contactInfo.relationDegree = memberInfo.relationDegree;
            contactInfo.relativeName = memberInfo.relativesName;
            contactInfo.relationId = memberInfo.relationId;
            // Every entry goes through the contact DMO's update, whether or not the contact is
            // already known.
            DMOFactory.getContactDMO().update(contactInfo);
        }
    }

    //同步联系人，包括关系并插会数据库
    public void syncContacts(final BaseActivity activity, String id, Integer memberId) {
        // Same mapping as getAllContactsFromServer, but the list is requested by id and memberId
        // and is applied only when the result is non-null and reports success.
        MemberInfoResult result = ContactAPI.listContactInfoByIds(activity,
                App.getToken(), id, memberId);
        if(result!=null){
            if (result.isSuccess()) {
                List<MemberInfoResult.MemberInfo> list = result.getList();
                Iterator<MemberInfoResult.MemberInfo> it = list.iterator();
                while (it.hasNext()) {
                    MemberInfoResult.MemberInfo memberInfo = it.next();
                    Member member = new Member();
                    member.id = memberInfo.id;
                    member.name = memberInfo.name;
                    member.nickName = memberInfo.nickName;
                    member.firstName = memberInfo.firstName;
                    member.lastName = memberInfo.lastName;
                    member.sex = memberInfo.sex;
                    member.birthdayType = memberInfo.birthdayType;
                    member.birthdaySun = memberInfo.birthdaySun;
                    member.birthdayLunar = memberInfo.birthdayLunar;
                    member.seniority = memberInfo.seniority;
                    member.sorts = memberInfo.sorts;
                    member.headImgUrl = memberInfo.headImgUrl;
                    member.hobby = memberInfo.hobby;
                    member.personalNote = memberInfo.personalNote;
                    member.phoneNum = memberInfo.phoneNum;
                    member.death = memberInfo.death;
                    member.deathday = memberInfo.deathday;
                    member.deathdayType = memberInfo.deathdayType;
                    member.htProvince = memberInfo.htProvince;
                    member.htProvinceId = memberInfo.htProvinceId;
                    member.htCity = memberInfo.htCity;
                    member.htCityId = memberInfo.htCityId;
                    member.htArea = memberInfo.htArea;
                    member.htAreaId = memberInfo.htAreaId;
                    member.htCounty = memberInfo.htCounty;
                    member.htCountyId = memberInfo.htCountyId;
                    member.htAddress = memberInfo.htAddress;
                    member.hmProvince = memberInfo.hmProvince;
                    member.hmProvinceId = memberInfo.hmProvinceId;
                    member.hmCity = memberInfo.hmCity;
                    member.hmCityId = memberInfo.hmCityId;
                    member.hmArea = memberInfo.hmArea;
                    member.hmAreaId = memberInfo.hmAreaId;
                    member.hmCounty = memberInfo.hmCounty;
                    member.hmCountyId = memberInfo.hmCountyId;
                    member.hmAddress = memberInfo.hmAddress;
                    member.city = memberInfo.city;
                    member.vip = memberInfo.vip;
                    member.member = memberInfo.member;
                    member.loginName = memberInfo.loginName;
                    member.installationId = memberInfo.installationId;
                    member.deviceType = memberInfo.deviceType;

                    Member mem = DAOFactory.getMemberDAO().get(member.id);
                    if (mem == null) {
                        DAOFactory.getMemberDAO().add(member);
                    } else {
                        DAOFactory.getMemberDAO().update(member);
                    }

                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.id = memberInfo.contactId;
                    contactInfo.ownerMemberId = App.getMemberId();
                    contactInfo.bandMemberId = memberInfo.id;
                    // Same nickname fallback as above: blank or "null" nicknames become firstName
                    // followed by lastName.
                    if (StringUtils.isBlank(memberInfo.nickName) || memberInfo.nickName.equals("null")) {
                        contactInfo.nickName = memberInfo.firstName + memberInfo.lastName;
                    } else {
                        contactInfo.nickName = memberInfo.nickName;
                    }
                    contactInfo.state = memberInfo.state;
                    contactInfo.relationDegree = memberInfo.relationDegree;
                    contactInfo.relativeName = memberInfo.relativesName;
                    contactInfo.relationId = memberInfo.relationId;
                    DMOFactory.getContactDMO().update(contactInfo);
                }
            }
        }

    }

    /**
     * description:从数据库，返回成员信息
     */
    public Member getLocalMember(Integer id) {
        // Local read only; no server call is made when the row is absent.
        return memberDAO.get(id);
    }

    /**
     * description:从数据库，返回成员信息,若不存在,网络获取
     */
    @Deprecated
    public Member getMember(final BaseActivity activity, final Integer id) {
        // Starts a background sync when the row is missing or has no first name, but does not wait
        // for it. The second read happens straight away, so the caller may get the old row or null
        // while the fresh data lands in the database later.
        Member member = memberDAO.get(id);
        if (member == null || member.firstName == null) {
            new Thread() {
                public void run() {
                    synchroMemberInfo(activity, id);
                }
            }.start();
        }
        return memberDAO.get(id);
    }

    /**
     * description:从服务器返回成员信息
     */
    @Deprecated
    public Member getSynchroMember(final BaseActivity activity, final Integer id) {
        // Runs the sync on the calling thread, then reads the row back; if the server call fails,
        // the previously stored row, or null, is returned.
        synchroMemberInfo(activity, id);
        return memberDAO.get(id);
    }

    /**
     * description:更新成员信息
     */
    public void update(Member member) {
        // Null is ignored; otherwise the row is inserted or updated depending on whether its id is
        // already stored.
        if (member != null) {
            Member dbMember = memberDAO.get(member.id);
            if (dbMember == null) {
                memberDAO.add(member);
            } else {
                memberDAO.update(member);
            }
        }
    }

    /**
     * description:添加联系人
     */
    public Integer addContact(final BaseActivity activity, String phoneNum, String fullName) {
        // Holds the server-assigned member id, which stays null when the server rejects the
        // request.
        Integer resultMemberId = null;
        String firstName = null;
        String lastName = null;
        // Splits the name after its first character: "ABC" gives firstName "A" and lastName "BC".
        // A one-character name leaves both null, and nulls are sent to the server.
        if(fullName.length()>1){
            firstName = fullName.substring(0, 1);
            lastName = fullName.substring(1);
        }        ContactInfoResult result = ContactAPI.addContact(activity,
                App.token, phoneNum, firstName, lastName);
        if (result.isSuccess()) {
            resultMemberId = result.id;
            // A local row is created only for an unknown id; an existing row keeps its stored
            // fields.
            Member getMem = memberDAO.get(resultMemberId);
            if (getMem == null) {
                Member member = new Member();
                member.id = resultMemberId;
                // When the name was not split, the full name is used as the nickname.
                member.nickName = firstName == null ? fullName : firstName + lastName;
                member.firstName = firstName;
                member.lastName = lastName;
                member.phoneNum = phoneNum;
                memberDAO.add(member);
            }
        } else {
            // A failure is only logged with the server message and the phone number, and null is
            // returned.
            Log.e(getClass().getName(), result.getRstMsg() + "," + phoneNum);
        }
        return resultMemberId;
    }

    /**
     * description:通过通讯录,添加联系人
     */
    public List<Integer> addContactList(final BaseActivity activity, String phones) {
        // Collects the ids of every member the server returns, stored or not; the list stays empty
        // when the call fails or returns no list.
        List<Integer> resultMemberId = new ArrayList<Integer>();
        MemberInfoResult result = ContactAPI.addContactsFromAddressList(activity, App.token, phones);
        if (result.isSuccess()) {
            if (result.getList() != null) {
                for (MemberInfoResult.MemberInfo memberInfo : result.getList()) {
                    // Only ids not yet stored get a minimal row with the fields below; existing
                    // rows are left as they are.
                    if (memberDAO.get(memberInfo.id) == null) {
                        Member member = new Member();
                        member.id = memberInfo.id;
                        member.nickName = memberInfo.nickName;
                        member.headImgUrl = memberInfo.headImgUrl;
                        member.member = memberInfo.member;
                        member.vip = memberInfo.vip;
                        member.sex = memberInfo.sex;
                        member.phoneNum = memberInfo.phoneNum;
                        member.deviceType = memberInfo.deviceType;
                        member.state = memberInfo.state;
                        member.installationId = memberInfo.installationId;
                        member.relativesName = memberInfo.relativesName;
                        member.birthdaySun = memberInfo.birthdaySun;
                        member.city = memberInfo.city;
                        memberDAO.add(member);
                    }
                    resultMemberId.add(memberInfo.id);
                }
            }
        }
        return resultMemberId;
    }

    /**
     * description:按条件查询联系人,按拼音排序
     */

    public List<Member> findContacts(Member qmember) {
        // Changes the caller's query object to order by pinyin before searching.
        qmember.setOrderBy("pinyin");
        return memberDAO.find(qmember);
    }

    /**
     * description:按条件查询亲属,按拼音排序
     */
    public List<Member> findRelative(Member foMember) {
        // Same as findContacts; the passed object keeps the pinyin ordering afterwards.
        foMember.setOrderBy("pinyin");
        return memberDAO.find(foMember);
    }

    /**
     * description:获得所有成员
     */
    public List<Member> findAll() {
        // A blank Member serves as a query with no field set.
        Member member = new Member();
        return memberDAO.find(member);
    }

    public boolean isCerfitication(final BaseActivity activity) {
        // Uses getMember, so a missing local row starts a background sync and this call returns
        // false. The result is true only when the stored idenityNum is non-empty.
        Member member = getMember(activity, App.getMemberId());
        if (member != null) {
            if(com.kp5000.Main.utils.StringUtils.isNotEmptyString(member.idenityNum)){
                return true;
            }
        }
        return false;
    }

    public void delMember(Integer memberId) {
        memberDAO.delete(memberId);
    }

    /**
     * Re-decodes the stored head image for an id already cached and replaces the bitmap. Ids not
     * in the cache, missing head rows and null image bytes leave the cache unchanged.
     */
    private void refMemberHead(Integer headId) {
        Bitmap bt = memberHeadArray.get(headId);
        if (bt != null) {
            MemberHead mh = memberHeadDAO.get(headId);
            if (mh != null) {
                byte[] imgByte = mh.headImg;
                if (imgByte != null) {
                    bt = BitmapFactory.decodeByteArray(imgByte, 0,
                            imgByte.length);
                    memberHeadArray.put(headId, bt);
                }
            }
        }
    }

    /**
     * description:根据姓名查询联系人
     *
     * @param member (可不填写,null),姓名
     */
    public List<Member> findLikeName(Member member, String name) {
        if (member == null) {
            member = new Member();
        }
        // Substring match on nickName: name "Li" becomes the pattern "%Li%". A passed member keeps
        // this extra selection afterwards.
        member.putExtSelection("nickName like ?", "%" + name + "%");
        return memberDAO.find(member);
    }

    public Member getSelfLocalMember() {
        // The logged-in id is read from the parameter table, not from App.
        Integer selfId = parameterDAO.getLoginId();
        return memberDAO.get(selfId);
    }

    /**
     * description: 根据阳历生日查询联系人
     *
     * @param member (可不填写,null),阳历生日
     */
    public List<Member> findByBirthday(Member member, String birthdaySun) {
        if (member == null) {
            member = new Member();
        }
        // Only a leading wildcard is added, so this is a suffix match: "0512" becomes "%0512" and
        // matches any birthdaySun ending in those characters.
        member.putExtSelection("birthdaySun like ?", "%" + birthdaySun);
        return memberDAO.find(member);
    }

    /**
     * description: 通过手机号，查本地库
     *
     * @param phoneNum 手机号
     */
    public Member getLocalMemberByPhoneNum(String phoneNum) {
        // A template Member with only phoneNum set is passed to the DAO lookup.
        Member member = new Member();
        member.phoneNum = phoneNum;
        member = memberDAO.get(member);
        return member;
    }

    public void updConversationId(Integer relativeId, String conversationId) {
        Member relative = DAOFactory.getMemberDAO().get(relativeId);
        // For an unknown id a new row is added.
        if (relative == null) {
            relative = new Member();
            relative.id = relativeId;
            relative.conversationId = conversationId;
            memberDAO.add(relative);
        } else {
            // An existing row keeps its other fields; only conversationId changes.
            relative.conversationId = conversationId;
            memberDAO.update(relative);
        }
    }

    public String getConversationId(final BaseActivity activity, final Integer contactId) {
        // The lookup may return null for a member not stored locally; the id is then fetched from
        // the server.
        Member relative = getMember(activity, contactId);
        String conversationId = relative == null ? null : relative.conversationId;
        // A blank stored id triggers a server request. On success the new id is saved through
        // updConversationId, which creates the member row if needed, so later calls read it
        // locally.
        if (StringUtils.isBlank(conversationId)) {
            ConversationResult result = InfoAPI.getConversation(activity, App.getToken(), App.getMemberId(), contactId);
            if (result.isSuccess()) {
                conversationId = result.conversationId;
                updConversationId(contactId, conversationId);
            } else {
                // A failed request yields null rather than any blank value that was stored.
                conversationId = null;
            }
        }
        return conversationId;
    }
}
