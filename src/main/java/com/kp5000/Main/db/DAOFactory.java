/*
 * Holds one instance of each of 34 DAO classes in static fields, all built by init over the same
 * SQLiteOpenHelper and handed out by static getters. Callers anywhere in the process reach the
 * tables through these getters, so init has to run before any of them is used. The getters do no
 * building or checking of their own. Calling init again replaces every instance, while references
 * that callers already took keep pointing at the old ones.
 */
package com.kp5000.Main.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.db.dao.AddPowerDAO;
import com.kp5000.Main.db.dao.CartDAO;
import com.kp5000.Main.db.dao.ChatDraftDAO;
import com.kp5000.Main.db.dao.CityChangeDAO;
import com.kp5000.Main.db.dao.ContactDAO;
import com.kp5000.Main.db.dao.ContactUpdateDAO;
import com.kp5000.Main.db.dao.ConversDAO;
import com.kp5000.Main.db.dao.DynamicInfoDao;
import com.kp5000.Main.db.dao.FableRelativeDAO;
import com.kp5000.Main.db.dao.FableRelativeLogDAO;
import com.kp5000.Main.db.dao.FamilyDynamicDao;
import com.kp5000.Main.db.dao.GroupDAO;
import com.kp5000.Main.db.dao.KpMessageTopDao;
import com.kp5000.Main.db.dao.KpNoticeDao;
import com.kp5000.Main.db.dao.KpSysMsgDAO;
import com.kp5000.Main.db.dao.LocalAddressBookUpdateDAO;
import com.kp5000.Main.db.dao.LockRelativeInfoDAO;
import com.kp5000.Main.db.dao.MemberDAO;
import com.kp5000.Main.db.dao.MemberHeadDAO;
import com.kp5000.Main.db.dao.MessageInfoDAO;
import com.kp5000.Main.db.dao.NoticeDynamicInfoDao;
import com.kp5000.Main.db.dao.OrderDAO;
import com.kp5000.Main.db.dao.ParameterDAO;
import com.kp5000.Main.db.dao.PhoneCallDAO;
import com.kp5000.Main.db.dao.PhotoUploadDAO;
import com.kp5000.Main.db.dao.RedMarkDAO;
import com.kp5000.Main.db.dao.RedPacketDAO;
import com.kp5000.Main.db.dao.RedPacketInfoDAO;
import com.kp5000.Main.db.dao.RelativeCallDAO;
import com.kp5000.Main.db.dao.RelativeLogDAO;
import com.kp5000.Main.db.dao.RequestJoinFamilyDao;
import com.kp5000.Main.db.dao.SearchRecodInfoDao;
import com.kp5000.Main.db.dao.SingleContactDAO;
import com.kp5000.Main.db.dao.SyslogDAO;

/**
 * 数据访问工厂: one shared DAO per table, over the database that App opens.
 */
public class DAOFactory {

    /**
     * These are plain static fields, written only by init and read only by the getters, with no
     * setters and no locking, so other threads should ask for a DAO only after init has returned.
     */
    private static MemberDAO memberDAO;
    private static SingleContactDAO singleContactDAO;
    private static ContactDAO contactDAO;
    /**
     * The raw-SQL classes beside this one, such as ConversDB and CityChangeDB, are not built here;
     * each takes a helper in its own constructor and calls getWritableDatabase itself.
     */
    private static ConversDAO conversDAO;
    private static NoticeDynamicInfoDao noticeDynamicInfoDao;
    private static RelativeCallDAO relativeCallDAO;
    private static RedMarkDAO redMarkDAO;
    private static ParameterDAO parameterDAO;
    private static RedPacketInfoDAO redPacketInfoDAO;
    private static RequestJoinFamilyDao requestJoinFamilyDao;
    private static CityChangeDAO cityChangeDAO;
    private static FamilyDynamicDao familyDynamicDao;
    private static GroupDAO groupDAO;
    private static SearchRecodInfoDao searchRecodInfoDao;
    private static KpMessageTopDao kpMessageTopDao;
    private static PhotoUploadDAO photoUploadDAO;
    private static DynamicInfoDao dynamicInfoDao;
    private static LocalAddressBookUpdateDAO localAddressBookUpdateDAO;
    private static LockRelativeInfoDAO lockRelativeInfoDAO;
    private static KpNoticeDao kpNoticeDao;
    private static SyslogDAO syslogDAO;
    private static FableRelativeDAO fableRelativeDAO;
    private static FableRelativeLogDAO fableRelativeLogDAO;
    private static PhoneCallDAO phoneCallDAO;
    private static ChatDraftDAO chatDraftDAO;
    private static RelativeLogDAO relativeLogDAO;
    private static RedPacketDAO redPacketDAO;
    private static OrderDAO orderDAO;
    private static MessageInfoDAO messageInfoDAO;
    private static MemberHeadDAO memberHeadDAO;
    /**
     * KpSysMsgDAO adds nothing to SimpleDAO, so this instance offers only SimpleDAO's operations
     * on KpSysMsg.
     */
    private static KpSysMsgDAO kpSysMsgDAO;
    private static ContactUpdateDAO contactUpdateDAO;
    private static CartDAO cartDAO;
    /**
     * There are 34 fields, matched one to one by the assignments in init and by the getters below.
     */
    private static AddPowerDAO addPowerDAO;

    /**
     * Builds every DAO over the given helper. Every getter returns null until this has run.
     */
    public static void init(SQLiteOpenHelper dbHelper) {
        // Constructors run in the listed order, each given the same dbHelper. If one throws, the
        // fields above it already hold new instances and those below keep their earlier values,
        // which are null on a first run. Passing a different helper on a later call moves every
        // DAO to it.
        memberDAO = new MemberDAO(dbHelper);
        singleContactDAO = new SingleContactDAO(dbHelper);
        contactDAO = new ContactDAO(dbHelper);
        conversDAO = new ConversDAO(dbHelper);
        noticeDynamicInfoDao = new NoticeDynamicInfoDao(dbHelper);
        relativeCallDAO = new RelativeCallDAO(dbHelper);
        redMarkDAO = new RedMarkDAO(dbHelper);
        parameterDAO = new ParameterDAO(dbHelper);
        redPacketInfoDAO = new RedPacketInfoDAO(dbHelper);
        requestJoinFamilyDao = new RequestJoinFamilyDao(dbHelper);
        cityChangeDAO = new CityChangeDAO(dbHelper);
        familyDynamicDao = new FamilyDynamicDao(dbHelper);
        groupDAO = new GroupDAO(dbHelper);
        searchRecodInfoDao = new SearchRecodInfoDao(dbHelper);
        kpMessageTopDao = new KpMessageTopDao(dbHelper);
        photoUploadDAO = new PhotoUploadDAO(dbHelper);
        dynamicInfoDao = new DynamicInfoDao(dbHelper);
        localAddressBookUpdateDAO = new LocalAddressBookUpdateDAO(dbHelper);
        lockRelativeInfoDAO = new LockRelativeInfoDAO(dbHelper);
        kpNoticeDao = new KpNoticeDao(dbHelper);
        syslogDAO = new SyslogDAO(dbHelper);
        fableRelativeDAO = new FableRelativeDAO(dbHelper);
        fableRelativeLogDAO = new FableRelativeLogDAO(dbHelper);
        phoneCallDAO = new PhoneCallDAO(dbHelper);
        chatDraftDAO = new ChatDraftDAO(dbHelper);
        relativeLogDAO = new RelativeLogDAO(dbHelper);
        redPacketDAO = new RedPacketDAO(dbHelper);
        orderDAO = new OrderDAO(dbHelper);
        messageInfoDAO = new MessageInfoDAO(dbHelper);
        memberHeadDAO = new MemberHeadDAO(dbHelper);
        kpSysMsgDAO = new KpSysMsgDAO(dbHelper);
        contactUpdateDAO = new ContactUpdateDAO(dbHelper);
        cartDAO = new CartDAO(dbHelper);
        // This is the last of the assignments; a new DAO needs its field, a line here and a
        // getter, or its getter keeps returning null.
        addPowerDAO = new AddPowerDAO(dbHelper);
    }

    /**
     * Returns the instance stored by the latest init, the same object on each call until init runs
     * again.
     */
    public static MemberDAO getMemberDAO() {
        return memberDAO;
    }

    /**
     * The name ends in Dao while its type and field say DAO, so look for uses by return type.
     */
    public static SingleContactDAO getSingleContactDao() {
        return singleContactDAO;
    }

    /**
     * ContactDAO, SingleContactDAO and ContactUpdateDAO are three classes; this returns only the
     * ContactDAO.
     */
    public static ContactDAO getContactDAO() {
        return contactDAO;
    }

    public static ConversDAO getConversDAO() {
        return conversDAO;
    }

    /**
     * getNoticeDynamicInfoDao, getFamilyDynamicDao and getDynamicInfoDao return three different
     * classes, each its own instance.
     */
    public static NoticeDynamicInfoDao getNoticeDynamicInfoDao() {
        return noticeDynamicInfoDao;
    }

    public static RelativeCallDAO getRelativeCallDAO() {
        return relativeCallDAO;
    }

    public static RedMarkDAO getRedMarkDAO() {
        return redMarkDAO;
    }

    public static ParameterDAO getParameterDAO() {
        return parameterDAO;
    }

    public static RedPacketInfoDAO getRedPacketInfoDAO() {
        return redPacketInfoDAO;
    }

    /**
     * Named getJoinFamilyDao, not after its type RequestJoinFamilyDao.
     */
    public static RequestJoinFamilyDao getJoinFamilyDao() {
        return requestJoinFamilyDao;
    }

    public static CityChangeDAO getCityChangeDAO() {
        return cityChangeDAO;
    }

    public static FamilyDynamicDao getFamilyDynamicDao() {
        return familyDynamicDao;
    }

    public static GroupDAO getGroupDAO() {
        return groupDAO;
    }

    public static SearchRecodInfoDao getSearchRecodInfoDao() {
        return searchRecodInfoDao;
    }

    public static KpMessageTopDao getKpMessageTopDao() {
        return kpMessageTopDao;
    }

    public static PhotoUploadDAO getPhotoUploadDAO() {
        return photoUploadDAO;
    }

    public static DynamicInfoDao getDynamicInfoDao() {
        return dynamicInfoDao;
    }

    public static LocalAddressBookUpdateDAO getLocalAddressBookUpdateDAO() {
        return localAddressBookUpdateDAO;
    }

    public static LockRelativeInfoDAO getLockRelativeInfoDAO() {
        return lockRelativeInfoDAO;
    }

    public static KpNoticeDao getKpNoticeDao() {
        return kpNoticeDao;
    }

    public static SyslogDAO getSyslogDAO() {
        return syslogDAO;
    }

    /**
     * FableRelativeDAO, FableRelativeLogDAO and RelativeLogDAO are separate classes, each with its
     * own instance.
     */
    public static FableRelativeDAO getFableRelativeDAO() {
        return fableRelativeDAO;
    }

    public static FableRelativeLogDAO getFableRelativeLogDAO() {
        return fableRelativeLogDAO;
    }

    /**
     * Returns the PhoneCallDAO even though the getter is called getCallPhone.
     */
    public static PhoneCallDAO getCallPhone() {
        return phoneCallDAO;
    }

    public static ChatDraftDAO getChatDraftDAO() {
        return chatDraftDAO;
    }

    public static RelativeLogDAO getRelativeLogDAO() {
        return relativeLogDAO;
    }

    public static RedPacketDAO getRedPacketDAO() {
        return redPacketDAO;
    }

    public static OrderDAO getOrderDAO() {
        return orderDAO;
    }

    public static MessageInfoDAO getMessageInfoDAO() {
        return messageInfoDAO;
    }

    public static MemberHeadDAO getMemberHeadDAO() {
        return memberHeadDAO;
    }

    public static KpSysMsgDAO getKpSysMsgDAO() {
        return kpSysMsgDAO;
    }

    public static ContactUpdateDAO getContactUpdateDAO() {
        return contactUpdateDAO;
    }

    public static CartDAO getCartDAO() {
        return cartDAO;
    }

    /**
     * Like each getter, gives no sign when init has not run; the null shows up later as a
     * NullPointerException at the call on the DAO.
     */
    public static AddPowerDAO getAddPowerDAO() {
        return addPowerDAO;
    }
}
