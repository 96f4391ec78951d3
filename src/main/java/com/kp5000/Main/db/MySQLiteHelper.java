/*
 * Builds and evolves the app's local SQLite database through Android's SQLiteOpenHelper callbacks,
 * which the framework invokes the first time getReadableDatabase or getWritableDatabase is called
 * on an instance. When the database has no stored version yet, onCreate issues one CREATE TABLE
 * statement per table with its full current column list. When the stored version is lower than
 * DB_VERSION, onUpgrade re-issues CREATE TABLE IF NOT EXISTS for most of those tables and then
 * appends each column that checkColumnExist1 reports as absent. onOpen runs after either path on
 * every open, and select is a standalone helper that runs raw SQL and returns a cursor or null,
 * leaving closing to the caller.
 */
package com.kp5000.Main.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One instance maps to one database file; SQLiteOpenHelper keeps the opened SQLiteDatabase, so
 * repeated getWritableDatabase calls on the same helper return the same connection until close is
 * called.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper, which places it in the app's private databases
     * directory; a different name would make the next open start from an empty file, so onCreate
     * would run again while the old file stayed on disk.
     */
    private static String DB_NAME = "kaopu.db";
    /**
     * Version stored in the database header after a successful create or upgrade. When the stored
     * value is lower, onUpgrade runs with it as oldVersion, e.g. a device at 89 opening with 90
     * gets onUpgrade(db, 89, 90); when it is higher, SQLiteOpenHelper's default onDowngrade throws
     * because this class does not override it. Both fields are static and non-final but are read
     * only by the constructor.
     */
    private static int DB_VERSION = 90;

    /**
     * Only records name and version; no file is opened or created until a caller asks the helper
     * for a database, and the null factory argument makes queries return the framework's default
     * cursor type.
     */
    public MySQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Called only when the database has no stored version, inside a transaction the helper opens
     * around it. If any execSQL throws, the transaction rolls back, the version stays unset, and
     * the next open calls onCreate again from the start. No table declares foreign keys, so the
     * order of these statements does not matter for creation.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /*创建红包详情表*/
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_red_packet_log (  " +
                "id integer primary key,  " +
                "redPacketId integer,  " +
                "sendMbId integer,  " +
                "receiveMbId integer,  " +
                "type integer,  " +
                "state integer,  " +
                "number integer,  " +
                "gmtCreate long,  " +
                "content varchar,  " +
                "sendType varchar,  " +
                "amount varchar,  " +
                "theme integer default 0,  " +
                "receives varchar); ");

        // AUTOINCREMENT keeps ids from ever being reused, even after deletes: if the row with the
        // highest id 5 is deleted, the next insert still gets 6, because SQLite tracks the last
        // value in its sqlite_sequence table.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_delete_relative_log (  " +
                "id integer primary key autoincrement,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "operatorType integer,  " +
                "relationId integer ); ");

        // amount and gmtTime both have TEXT affinity here, so sorting or comparing them works
        // character by character rather than numerically.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_order (  " +
                "id integer primary key autoincrement,  " +
                "orderNo varchar,  " +
                "prepayId varchar,  " +
                "amount varchar,  " +
                "gmtTime varchar ); ");

        // Nothing makes proId, specId and loginId unique together, so inserting the same
        // combination twice produces two rows; this table is created only by onCreate and is never
        // touched by onUpgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_cart (  " +
                "id integer primary key autoincrement,  " +
                "proId integer,  " +
                "specId integer,  " +
                "num integer,  " +
                "loginId integer ); ");

        // info is declared text and the other string columns varchar; both map to TEXT affinity,
        // so they store and compare the same way. Like kp_cart and kp_parameter, this table exists
        // only where onCreate ran.
        db.execSQL("CREATE TABLE IF NOT EXISTS  syslog (  " +
                "id integer primary key autoincrement,  " +
                "tag varchar,  " +
                "level varchar,  " +
                "info text,  " +
                "upload varchar,  " +
                "gmtCreate long ); ");

        // A varchar primary key makes each id string identify at most one row, so a second insert
        // with the same id fails unless the insert uses a replace conflict strategy. Unlike
        // INTEGER PRIMARY KEY, an ordinary SQLite primary key column accepts NULL when NOT NULL is
        // not declared, so rows with a null id are not rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_parameter (  " +
                "id varchar primary key,  " +
                "gmtCreate long,  " +
                "gmtModify long,  " +
                "str varchar,  " +
                "num integer ); ");

        // The defaults death 'no' and isShowCity 1 apply only when an insert leaves those columns
        // out, not when it passes an explicit null. onUpgrade never creates this table and only
        // appends columns such as isShowCity, isDel, cemetery and introduce to it, so any column
        // added here also needs a matching check-and-alter there for devices that upgrade instead
        // of creating.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_member (  " +
                "id integer primary key,  " +
                "stationId integer,  " +
                "pinyin varchar,  " +
                "loginName varchar,  " +
                "phoneNum varchar,  " +
                "name varchar,  " +
                "nickName varchar,  " +
                "firstName varchar,  " +
                "lastName varchar,  " +
                "sex varchar,  " +
                "birthdayType varchar,  " +
                "birthdaySun varchar,  " +
                "birthdayLunar varchar,  " +
                "deathdayType varchar,  " +
                "deathdaySun varchar,  " +
                "deathdayLunar varchar,  " +
                "hobby varchar,  " +
                "personalNote varchar,  " +
                "seniority varchar,  " +
                "sorts integer,  " +
                "headImgUrl varchar,  " +
                "hometownId integer,  " +
                "htProvince varchar,  " +
                "htProvinceId integer,  " +
                "htCity varchar,  " +
                "htCityId integer,  " +
                "htArea varchar,  " +
                "htAreaId integer,  " +
                "htCounty varchar,  " +
                "htCountyId integer,  " +
                "htAddress varchar,  " +
                "hmProvince varchar,  " +
                "hmProvinceId integer,  " +
                "hmCity varchar,  " +
                "hmCityId integer,  " +
                "hmArea varchar,  " +
                "hmAreaId integer,  " +
                "hmCounty varchar,  " +
                "hmCountyId integer,  " +
                "hmAddress varchar,  " +
                "city varchar,  " +
                "albumsUrl varchar,  " +
                "albumsName varchar,  " +
                "relatives varchar,  " +
                "relativesName varchar,  " +
                "vip varchar,  " +
                "member varchar,  " +
                "death varchar default 'no',  " +
                "deathday varchar,  " +
                "installationId varchar,  " +
                "deviceType varchar,  " +
                "state varchar,  " +
                "callState integer,  " +
                "oldCall varchar,  " +
                "youngCall varchar,  " +
                "relationDegree integer,  " +
                "conversationId varchar,  " +
                "isDel integer,  " +
                "isShowCity integer default 1,  " +
                "cemetery varchar,  " +
                "introduce varchar , " +
                "cerfitication integer , " +
                "realname varchar , " +
                "bankCard varchar , " +
                "idenityNum varchar ); ");

        // Matches the kp_contact statement in onUpgrade column for column; for older copies,
        // onUpgrade also appends isRelative, pinyin and indirect, giving indirect a default of 0
        // that this definition lacks.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact (  " +
                "id integer primary key,  " +
                "pinyin varchar,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "gmtCreate varchar,  " +
                "relationId integer,  " +
                "relativeName varchar,  " +
                "nickName varchar,  " +
                "relationDegree integer,  " +
                "state varchar,  " +
                "oldCall varchar,  " +
                "youngCall varchar,  " +
                "callState integer,  " +
                "isRelative integer,  " +
                "indirect integer); ");

        // This definition includes ownerId, while onUpgrade's version of the statement leaves it
        // out and appends it afterwards with an alter, so both paths end with the same column set.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact_repeat (  " +
                "id integer primary key autoincrement,  " +
                "firstName varchar,  " +
                "lastName varchar,  " +
                "phoneNum varchar,  " +
                "contactId varchar,  " +
                "repeat varchar,  " +
                "state integer,  " +
                "ownerId integer ); ");

        // headImg is a blob, so the image bytes are kept inside the row itself, keyed by the
        // rowid-alias id; onUpgrade neither creates nor alters this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_member_head (  " +
                "id integer primary key,  " +
                "headImg blob ); ");


        // NOT NULL on the text primary key matters because SQLite lets an ordinary primary key
        // column hold NULL. The missing spaces after the commas are harmless, since SQLite needs
        // no whitespace there. onUpgrade does not create this table but appends eight of these
        // columns to it when they are absent.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_convers (  " +
                "id varchar primary key not null,  " +
                "mbId integer,  " +
                "type varchar,  " +
                "objectId integer,  " +
                "objectName varchar,  " +
                "updateTime long,  " +
                "updateMsg varchar,  " +
                "replyContent varchar,  " +
                "updateNum integer,  " +
                "isAt integer default 0,  " +
                "isRed integer default 0,  " +
                "replyTime long default 0,  " +
                "redTime long default 0,  " +
                "isFail integer default 0," +
                "groupNotiveId integer default 0," +
                "groupNotiveTitle varchar); ");

        // id is a local autoincrement key, separate from the text messageId. onUpgrade adds
        // sendTime and recallState using the names "Long" and "Integer"; SQLite matches type names
        // case-insensitively, so they get the same NUMERIC and INTEGER affinities as the lowercase
        // names here.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_message_info (  " +
                "id integer primary key autoincrement,  " +
                "conversationId varchar,  " +
                "ownerId integer,  " +
                "soundTime integer,  " +
                "content varchar,  " +
                "filePath varchar,  " +
                "type varchar,  " +
                "state varchar,  " +
                "createTime long,  " +
                "sendTime long default 0,  " +
                "recallState integer default 0,  " +
                "recallContent varchar,  " +
                "messageId varchar); ");

        // With lastUpdateTime defaulting to 0, rows inserted without it sort before any positive
        // timestamp in ascending order. onUpgrade appends msgState and lastUpdateTime to this
        // table but never creates it.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_group (  " +
                "id integer primary key,  " +
                "type varchar,  " +
                "ownerId integer,  " +
                "name varchar,  " +
                "conversationId varchar,  " +
                "msgState integer,  " +
                "mbIds varchar , " +
                "lastUpdateTime long default 0); ");

        // Keyed by the rowid-alias id, so each id holds exactly one state value.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact_update (  " +
                "id integer primary key,  " +
                "state integer ); ");

        // No primary key or unique constraint is declared, so only the hidden rowid tells rows
        // apart and the same name and phonenum pair can be stored more than once. SQLite column
        // names are case-insensitive, so phoneNum also addresses phonenum.
        db.execSQL("CREATE TABLE IF NOT EXISTS  local_addressbook (  " +
                "name varchar ,  " +
                "phonenum varchar ); ");

        // extraInfo is the last column here, and onUpgrade appends it to older copies that lack
        // it.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_red_mark (  " +
                "id integer primary key autoincrement,  " +
                "memberId integer ,  " +
                "type varchar ,  " +
                "num integer ,  " +
                "isShow integer, " +
                "extraInfo varchar ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_fable_relative (  " +
                "id integer primary key autoincrement,  " +
                "ownerMemberId integer,  " +
                "relativeName varchar,  " +
                "nickName varchar,  " +
                "relationDegree integer ); ");

        // The only column is an INTEGER PRIMARY KEY, so the table holds a set of distinct
        // ownerMemberId values: a second insert of the same value violates the key, and an insert
        // with null gets an automatically assigned value.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_fable_relative_log (  " +
                "ownerMemberId integer primary key ); ");

        // ownerMemberId as the primary key allows at most one row per owner. firstName and
        // lastName exist here, but on upgraded devices they come from the first two alters in
        // onUpgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_lock_relative_info (  " +
                "ownerMemberId integer primary key,  " +
                "memberId integer,  " +
                "relativeId integer,  " +
                "relativeName varchar,  " +
                "headUrl varchar,  " +
                "sex varchar,  " +
                "listCall varchar,  " +
                "relationDegree integer , " +
                "firstName varchar,  " +
                "lastName varchar ); ");

        // All the time columns are varchar, so they have TEXT affinity and compare as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_city_position_change (  " +
                "id integer primary key autoincrement,  " +
                "memberId integer,  " +
                "headImgUrl varchar,  " +
                "nickName varchar,  " +
                "sex varchar,  " +
                "relativeName varchar,  " +
                "currentCityName varchar,  " +
                "currentCityTime varchar,  " +
                "currentCityNewTime varchar,  " +
                "previousCityName varchar,  " +
                "type integer,  " +
                "previousCityTime varchar,  " +
                "ownerMemberId integer); ");

        // Keyed by mbId, so each mbId has a single sendTime, and an insert using a replace
        // conflict strategy overwrites the earlier value.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_add_power (  " +
                "mbId integer primary key,  " +
                "sendTime varchar ); ");

        // worshipType has no default here, so rows created without it store null. onUpgrade
        // appends it as NOT NULL with default 1 only when the column is absent, so older rows on
        // upgraded devices read 1 instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_worship (  " +
                "id integer primary key,  " +
                "worshipType integer,  " +
                "mbId integer,  " +
                "headImgUrl varchar, " +
                "mbName varchar,  " +
                "relationName varchar,  " +
                "relationId integer,  " +
                "deathdayType integer,  " +
                "deathday varchar,  " +
                "difference integer default 0); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS kp_sysmsg ( " +
                "id integer primary key, " +
                "infoType integer, " +
                "title varchar, " +
                "titleImgUrl varchar, " +
                "infoDescribe varchar, " +
                "params varchar, " +
                "optInstruction varchar, " +
                "infoLink varchar, " +
                "publishTime long);");

        // state defaults to the text 'agree' for inserts that omit it; belongMemberId is appended
        // by onUpgrade for older copies.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact_single (  " +
                "id integer primary key,  " +
                "belongMemberId integer,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "gmtCreate varchar,  " +
                "relationId integer,  " +
                "relativeName varchar,  " +
                "nickName varchar,  " +
                "relationDegree integer,  " +
                "state varchar default 'agree' ); ");

        // The younger-generation column is spelled yongCall here, while kp_member and kp_contact
        // use youngCall, so queries must use each table's own spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_relative_call (  " +
                "id integer primary key,  " +
                "superId integer,  " +
                "degree integer,  " +
                "seniority varchar,  " +
                "sex varchar,  " +
                "name varchar,  " +
                "state varchar,  " +
                "oldCall varchar,  " +
                "yongCall varchar,  " +
                "relaId integer,  " +
                "classify integer ); ");

        // sex is declared integer here, while the other tables declare sex as varchar, so its
        // affinity differs from theirs. member and state are appended by onUpgrade for older
        // copies.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_join_genealogy (  " +
                "id integer primary key autoincrement,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "bridgeId integer,  " +
                "headImgUrl varchar,  " +
                "name varchar,  " +
                "sex integer,  " +
                "relationId integer,  " +
                "relativeName varchar,  " +
                "relationDegree integer,  " +
                "member varchar,  " +
                "state varchar); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_lifedrip_draft (  " +
                "id integer primary key,  " +
                "lifeId integer,  " +
                "bMbId integer,  " +
                "bMbName varchar,  " +
                "content varchar ); ");

        // isRead is varchar here but integer in kp_notice_dynamic, so comparisons must match each
        // table's stored form.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_dynamic_info (  " +
                "id integer primary key,  " +
                "belongMemberId integer,  " +
                "topicId integer,  " +
                "mainContent varchar,  " +
                "mainSource varchar,  " +
                "fstLevComtId integer,  " +
                "isRead varchar,  " +
                "type integer,  " +
                "content varchar,  " +
                "comentType integer,  " +
                "ownerMbId integer,  " +
                "ownerMbName varchar,  " +
                "headImgUrl varchar,  " +
                "createTime varchar,  " +
                "saveTime varchar ); ");

        // msgId and isSend appear in this definition but not in onUpgrade's, which appends them
        // with alters instead; their position in the column list therefore depends on which path
        // built the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS kp_notice ( " +
                "id integer primary key autoincrement, " + //消息id
                "noticeType varchar, " +
                "noticeContent varchar, " +
                "msgId integer, " +
                "ownerId integer, " +       //所属人id
                "noticeFlag varchar, " +
                "updateTime long, " +  // 消息更新时间
                "createTime varchar,  " +
                "isSend varchar,  " +
                "mbidStr varchar );");

        db.execSQL("CREATE TABLE IF NOT EXISTS kp_message_top ( " +
                "id integer primary key, " + //消息id
                "ownerId integer, " +       //所属人id
                "convId varchar );"); //对话id

        // The leading space before createTime is ignored by the SQL parser.
        db.execSQL("CREATE TABLE IF NOT EXISTS kp_phone_call ( " +
                "id integer primary key autoincrement, " +
                "name varchar, " +
                "phoneNum varchar, " +
                "userImageUrl varchar, " +
                "callDate varchar, " +
                "callTime varchar, " +
                "ownerMbId integer, " +
                " createTime varchar );");

        // msgId has NUMERIC affinity from the type name long, so integer values up to 64 bits are
        // stored as exact integers. albumId, albumDtlId and photoUrl are appended by onUpgrade for
        // older copies.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_family_dynamic_info (  " +
                "id integer primary key,  " +
                "belongId integer,  " +
                "msgId long,  " +
                "loveGiftId integer,  " +
                "ownerMbId integer,  " +
                "ownerName varchar,  " +
                "bandMbId integer,  " +
                "bandName varchar,  " +
                "opeMbId integer,  " +
                "opeName varchar,  " +
                "opeSex varchar,  " +
                "opeHeadImgUrl varchar,  " +
                "type integer,  " +
                "happenAmount varchar,  " +
                "content varchar,  " +
                "pushTime varchar,  " +
                "albumId integer,  " +
                "albumDtlId integer,  " +
                "photoUrl varchar,  " +
                "state integer ); ");

        // amount is TEXT like the other money columns. rheadImgUrl, birthday and birthdayType are
        // appended by onUpgrade for older copies.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_red_packet_info (  " +
                "id integer primary key,  " +
                "redpacketId integer ,  " +
                "ownerId integer,  " +
                "sendMbId integer,  " +
                "sendName varchar,  " +
                "receiveMbId integer,  " +
                "receiveName varchar,  " +
                "headImgUrl varchar,  " +
                "content varchar,  " +
                "state integer,  " +
                "pushTime varchar,  " +
                "amount varchar,  " +
                "type varchar,  " +
                "rheadImgUrl varchar,  " +
                "birthday varchar,  " +
                "birthdayType varchar); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_chat_draft (  " +
                "id integer primary key,  " +
                "conversationId varchar,  " +
                "bandMbId integer,  " +
                "time long,  " +
                "type varchar,  " +
                "content varchar ); ");

        // addTime is declared long here, giving NUMERIC affinity, while onUpgrade's statement
        // declares it varchar. A value such as 123456 is therefore stored as an integer where this
        // statement built the table, and as the text "123456" where onUpgrade built it.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_photo_upload (  " +
                "id integer primary key autoincrement,  " +
                "ownerMbId integer,  " +
                "albumId integer,  " +
                "albumName varchar,  " +
                "path varchar,  " +
                "imgHeight integer,  " +
                "imgWidth integer,  " +
                "imgTime varchar,  " +
                "resourceType integer,  " +
                "province varchar,  " +
                "city varchar,  " +
                "county varchar,  " +
                "villageTown varchar,  " +
                "imgPosition varchar,  " +
                "longitude varchar,  " +
                "latitude varchar,  " +
                "addTime long,  " +
                "describle varchar,  " +
                "totalSize long,  " +
                "currentSize long,  " +
                "fileName varchar,  " +
                "state integer,  " +
                "imgUrl varchar,  " +
                "percentage integer,  " +
                "memberId integer,  " +
                "festivalId integer,  " +
                "isPush integer default 0); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS kp_notice_dynamic ( " +
                "id integer primary key, " +
                "belongId integer , " +
                "msgId long, " +
                "content varchar, " +
                "headUrl varchar, " +
                "type integer, " +
                "isRead integer, " +
                "isBefore integer, " +
                "updateTime varchar, " +
                "params varchar, " +
                "flagIdOne integer, " +
                "flagIdTwo integer, " +
                "flagIdThree integer);");

        // SQLite table names are case-insensitive, so kp_search_recod_info names the same table.
        db.execSQL("CREATE TABLE IF NOT EXISTS kp_search_Recod_info ( " +
                "id integer primary key, " +
                "ownerId integer , " +
                "updateTime varchar, " +
                "content varchar);");

        // Reached only if every statement above succeeded, because execSQL throws on failure; the
        // tag is the runtime class name and the level is verbose.
        Log.v(getClass().getName(), "onCreate");
    }

    /**
     * Runs inside the helper's transaction whenever the stored version is below DB_VERSION, and
     * never reads oldVersion or newVersion. The body therefore has to produce the current schema
     * from any earlier state and be harmless to repeat, which it does with IF NOT EXISTS creates
     * followed by check-then-alter pairs. If any statement throws, the whole upgrade rolls back,
     * the stored version is unchanged, and the next open retries it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates come before the alters so the column checks below look at tables that exist; for
        // a missing table checkColumnExist1 returns false and the ALTER that follows would fail.
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched even when its columns
        // differ from the statement, which is why columns added later are handled in the alter
        // section. This statement omits ownerId, which an alter below adds.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact_repeat (  " +
                "id integer primary key autoincrement,  " +
                "firstName varchar,  " +
                "lastName varchar,  " +
                "phoneNum varchar,  " +
                "contactId varchar,  " +
                "repeat varchar,  " +
                "state integer ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_order (  " +
                "id integer primary key autoincrement,  " +
                "orderNo varchar,  " +
                "prepayId varchar,  " +
                "amount varchar,  " +
                "gmtTime varchar ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_delete_relative_log (  " +
                "id integer primary key autoincrement,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "operatorType integer,  " +
                "relationId integer ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact_update (  " +
                "id integer primary key,  " +
                "state integer ); ");

        // On a device that already has kp_contact this is a no-op; the pinyin, isRelative and
        // indirect checks further down bring older copies up to this column list.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact (  " +
                "id integer primary key,  " +
                "pinyin varchar,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "gmtCreate varchar,  " +
                "relationId integer,  " +
                "relativeName varchar,  " +
                "nickName varchar,  " +
                "relationDegree integer,  " +
                "state varchar,  " +
                "oldCall varchar,  " +
                "youngCall varchar,  " +
                "callState integer,  " +
                "isRelative integer,  " +
                "indirect integer); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_red_packet_log (  " +
                "id integer primary key,  " +
                "redPacketId integer,  " +
                "sendMbId integer,  " +
                "receiveMbId integer,  " +
                "type integer,  " +
                "state integer,  " +
                "number integer,  " +
                "gmtCreate long,  " +
                "content varchar,  " +
                "sendType varchar,  " +
                "amount varchar,  " +
                "theme integer default 0,  " +
                "receives varchar); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  local_addressbook (  " +
                "name varchar,  " +
                "phonenum varchar ); ");

        // The leading space before extraInfo is ignored by the parser; the column list otherwise
        // matches onCreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_red_mark (  " +
                "id integer primary key autoincrement,  " +
                "memberId integer ,  " +
                "type varchar ,  " +
                "num integer ,  " +
                "isShow integer, " +
                " extraInfo varchar ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_fable_relative (  " +
                "id integer primary key autoincrement,  " +
                "ownerMemberId integer,  " +
                "relativeName varchar,  " +
                "nickName varchar,  " +
                "relationDegree integer ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_fable_relative_log (  " +
                "ownerMemberId integer primary key ); ");

        // Omits firstName and lastName, so a table created here gets them appended by the first
        // two alters, in that order, after relationDegree.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_lock_relative_info (  " +
                "ownerMemberId integer primary key,  " +
                "memberId integer,  " +
                "relativeId integer,  " +
                "relativeName varchar,  " +
                "headUrl varchar,  " +
                "sex varchar,  " +
                "listCall varchar,  " +
                "relationDegree integer ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_city_position_change (  " +
                "id integer primary key autoincrement,  " +
                "memberId integer,  " +
                "headImgUrl varchar,  " +
                "nickName varchar,  " +
                "sex varchar,  " +
                "relativeName varchar,  " +
                "currentCityName varchar,  " +
                "currentCityTime varchar,  " +
                "currentCityNewTime varchar,  " +
                "previousCityName varchar,  " +
                "type integer,  " +
                "previousCityTime varchar,  " +
                "ownerMemberId integer); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_add_power (  " +
                "mbId integer primary key,  " +
                "sendTime varchar ); ");

        // Includes worshipType without a default, so the worshipType alter below does nothing for
        // a table created here and rows that omit the value store null.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_worship (  " +
                "id integer primary key,  " +
                "worshipType integer,  " +
                "mbId integer,  " +
                "headImgUrl varchar, " +
                "mbName varchar,  " +
                "relationName varchar,  " +
                "relationId integer,  " +
                "deathdayType integer,  " +
                "deathday varchar,  " +
                "difference integer default 0 ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS kp_sysmsg ( " +
                "id integer primary key, " +
                "infoType integer, " +
                "title varchar, " +
                "titleImgUrl varchar, " +
                "infoDescribe varchar, " +
                "params varchar, " +
                "optInstruction varchar, " +
                "infoLink varchar, " +
                "publishTime long);");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_contact_single (  " +
                "id integer primary key,  " +
                "belongMemberId integer,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "gmtCreate varchar,  " +
                "relationId integer,  " +
                "relativeName varchar,  " +
                "nickName varchar,  " +
                "relationDegree integer,  " +
                "state varchar default 'agree' ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_relative_call (  " +
                "id integer primary key,  " +
                "superId integer,  " +
                "degree integer,  " +
                "seniority varchar,  " +
                "sex varchar,  " +
                "name varchar,  " +
                "state varchar,  " +
                "oldCall varchar,  " +
                "yongCall varchar,  " +
                "relaId integer,  " +
                "classify integer ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_join_genealogy (  " +
                "id integer primary key autoincrement,  " +
                "ownerMemberId integer,  " +
                "bandMemberId integer,  " +
                "bridgeId integer,  " +
                "headImgUrl varchar,  " +
                "name varchar,  " +
                "sex integer,  " +
                "relationId integer,  " +
                "relativeName varchar,  " +
                "relationDegree integer,  " +
                "member varchar,  " +
                "state varchar); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_lifedrip_draft (  " +
                "id integer primary key,  " +
                "lifeId integer,  " +
                "bMbId integer,  " +
                "bMbName varchar,  " +
                "content varchar ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_dynamic_info (  " +
                "id integer primary key,  " +
                "belongMemberId integer,  " +
                "topicId integer,  " +
                "mainContent varchar,  " +
                "mainSource varchar,  " +
                "fstLevComtId integer,  " +
                "isRead varchar,  " +
                "type integer,  " +
                "content varchar,  " +
                "comentType integer,  " +
                "ownerMbId integer,  " +
                "ownerMbName varchar,  " +
                "headImgUrl varchar,  " +
                "createTime varchar,  " +
                "saveTime varchar ); ");

        // Leaves out msgId and isSend; the alters further down append isSend first and then msgId,
        // so their column positions differ from a table built by onCreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS kp_notice ( " +
                "id integer primary key autoincrement, " + //消息id
                "noticeType varchar, " +
                "noticeContent varchar, " +
                "ownerId integer, " +       //所属人id
                "noticeFlag varchar, " +
                "updateTime long, " +  // 消息更新时间
                "createTime varchar,  " +
                "mbidStr varchar );");

        db.execSQL("CREATE TABLE IF NOT EXISTS kp_phone_call ( " +
                "id integer primary key autoincrement, " +
                "name varchar, " +
                "phoneNum varchar, " +
                "userImageUrl varchar, " +
                "callDate varchar, " +
                "callTime varchar, " +
                "ownerMbId integer, " +
                " createTime varchar );");

        db.execSQL("CREATE TABLE IF NOT EXISTS kp_message_top ( " +
                "id integer primary key, " + //消息id
                "ownerId integer, " +       //所属人id
                "convId varchar );"); //对话id

        // Omits albumId, albumDtlId and photoUrl and lists pushTime before content, the reverse of
        // onCreate. Column positions therefore differ between fresh and upgraded devices, and
        // cursor reads should look columns up by name with getColumnIndex rather than by fixed
        // index.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_family_dynamic_info (  " +
                "id integer primary key,  " +
                "belongId integer,  " +
                "msgId long,  " +
                "loveGiftId integer,  " +
                "ownerMbId integer,  " +
                "ownerName varchar,  " +
                "bandMbId integer,  " +
                "bandName varchar,  " +
                "opeMbId integer,  " +
                "opeName varchar,  " +
                "opeSex varchar,  " +
                "opeHeadImgUrl varchar,  " +
                "type integer,  " +
                "happenAmount varchar,  " +
                "pushTime varchar,  " +
                "content varchar,  " +
                "state integer ); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_red_packet_info (  " +
                "id integer primary key,  " +
                "redpacketId integer ,  " +
                "ownerId integer,  " +
                "sendMbId integer,  " +
                "sendName varchar,  " +
                "receiveMbId integer,  " +
                "receiveName varchar,  " +
                "headImgUrl varchar,  " +
                "content varchar,  " +
                "state integer,  " +
                "pushTime varchar,  " +
                "amount varchar,  " +
                "type varchar,  " +
                "rheadImgUrl varchar,  " +
                "birthday varchar,  " +
                "birthdayType varchar); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_chat_draft (  " +
                "id integer primary key,  " +
                "conversationId varchar,  " +
                "bandMbId integer,  " +
                "time long,  " +
                "type varchar,  " +
                "content varchar ); ");

        // addTime is varchar here but long in onCreate, so the affinity of that column depends on
        // which callback created the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS  kp_photo_upload (  " +
                "id integer primary key autoincrement,  " +
                "ownerMbId integer,  " +
                "albumId integer,  " +
                "albumName varchar,  " +
                "path varchar,  " +
                "imgHeight integer,  " +
                "imgWidth integer,  " +
                "imgTime varchar,  " +
                "resourceType integer,  " +
                "province varchar,  " +
                "city varchar,  " +
                "county varchar,  " +
                "villageTown varchar,  " +
                "imgPosition varchar,  " +
                "longitude varchar,  " +
                "latitude varchar,  " +
                "addTime varchar,  " +
                "describle varchar,  " +
                "totalSize long,  " +
                "currentSize long,  " +
                "fileName varchar,  " +
                "state integer,  " +
                "imgUrl varchar,  " +
                "percentage integer,  " +
                "memberId integer,  " +
                "festivalId integer,  " +
                "isPush integer default 0); ");

        db.execSQL("CREATE TABLE IF NOT EXISTS kp_notice_dynamic ( " +
                "id integer primary key, " +
                "belongId integer , " +
                "msgId long, " +
                "content varchar, " +
                "headUrl varchar, " +
                "type integer, " +
                "isRead integer, " +
                "isBefore integer, " +
                "updateTime varchar, " +
                "params varchar, " +
                "flagIdOne integer, " +
                "flagIdTwo integer, " +
                "flagIdThree integer);");

        // kp_member, kp_convers, kp_message_info and kp_group are not created in this method, yet
        // the alters below add columns to them, so they rely on those tables already being present
        // from an earlier onCreate.
        db.execSQL("CREATE TABLE IF NOT EXISTS kp_search_Recod_info ( " +
                "id integer primary key, " +
                "ownerId integer , " +
                "updateTime varchar, " +
                "content varchar);");

        // Each pair appends a column only when it is absent, so rerunning this block against an
        // up-to-date table changes nothing. ALTER TABLE ADD COLUMN places the new column after the
        // existing ones and fills existing rows with its default, or null when none is given: an
        // old eight-column kp_lock_relative_info gains firstName as column nine and lastName as
        // column ten, both null in every existing row.
        if (!checkColumnExist1(db, "kp_lock_relative_info", "firstName")) {
            db.execSQL("alter table kp_lock_relative_info add firstName varchar");
        }
        if (!checkColumnExist1(db, "kp_lock_relative_info", "lastName")) {
            db.execSQL("alter table kp_lock_relative_info add lastName varchar");
        }
        // SQLite accepts a NOT NULL added column only if it has a non-null default, so the default
        // 0 is required here and is what every existing row receives.
        if (!checkColumnExist1(db, "kp_worship", "difference")) {
            db.execSQL("alter table kp_worship add difference integer not null default 0");
        }
        // Existing rows on a table that lacked worshipType all receive 1, whereas onCreate's
        // definition gives this column no default.
        if (!checkColumnExist1(db, "kp_worship", "worshipType")) {
            db.execSQL("alter table kp_worship add worshipType integer not null default 1");
        }
        // Existing member rows receive 1, the same value onCreate's default supplies for new
        // inserts.
        if (!checkColumnExist1(db, "kp_member", "isShowCity")) {
            db.execSQL("alter table kp_member add isShowCity integer not null default 1");
        }
        if (!checkColumnExist1(db, "kp_contact", "isRelative")) {
            db.execSQL("alter table kp_contact add isRelative integer");
        }
        if (!checkColumnExist1(db, "kp_contact_repeat", "ownerId")) {
            db.execSQL("alter table kp_contact_repeat add ownerId integer");
        }
        if (!checkColumnExist1(db, "kp_group", "msgState")) {
            db.execSQL("alter table kp_group add msgState integer");
        }
        if (!checkColumnExist1(db, "kp_order", "amount")) {
            db.execSQL("alter table kp_order add amount varchar");
        }
        // Declared varchar here while onCreate declares isDel integer, so the column has TEXT
        // affinity on devices where this alter ran and INTEGER affinity on fresh installs; a
        // stored 1 reads back as text on the former.
        if (!checkColumnExist1(db, "kp_member", "isDel")) {
            db.execSQL("alter table kp_member add isDel varchar");
        }
        if (!checkColumnExist1(db, "kp_contact", "pinyin")) {
            db.execSQL("alter table kp_contact add pinyin varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "deathdayType")) {
            db.execSQL("alter table kp_member add deathdayType varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "deathdayLunar")) {
            db.execSQL("alter table kp_member add deathdayLunar varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "deathdaySun")) {
            db.execSQL("alter table kp_member add deathdaySun varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "birthdayLunar")) {
            db.execSQL("alter table kp_member add birthdayLunar varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "realname")) {
            db.execSQL("alter table kp_member add realname varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "cerfitication")) {
            db.execSQL("alter table kp_member add cerfitication integer");
        }
        if (!checkColumnExist1(db, "kp_member", "idenityNum")) {
            db.execSQL("alter table kp_member add idenityNum varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "bankCard")) {
            db.execSQL("alter table kp_member add bankCard varchar");
        }
        if (!checkColumnExist1(db, "kp_message_info", "messageId")) {
            db.execSQL("alter table kp_message_info add messageId varchar");
        }
        // "Long" maps to NUMERIC affinity just as long does, and existing rows receive 0.
        if (!checkColumnExist1(db, "kp_message_info", "sendTime")) {
            db.execSQL("alter table kp_message_info add sendTime Long default 0");
        }
        if (!checkColumnExist1(db, "kp_message_info", "recallState")) {
            db.execSQL("alter table kp_message_info add recallState Integer default 0");
        }
        if (!checkColumnExist1(db, "kp_message_info", "recallContent")) {
            db.execSQL("alter table kp_message_info add recallContent varchar");
        }
        // These kp_convers alters depend on the table already existing, because no create
        // statement for kp_convers runs in this method.
        if (!checkColumnExist1(db, "kp_convers", "isAt")) {
            db.execSQL("alter table kp_convers add isAt integer not null default 0");
        }
        if (!checkColumnExist1(db, "kp_convers", "isFail")) {
            db.execSQL("alter table kp_convers add isFail integer not null default 0");
        }
        if (!checkColumnExist1(db, "kp_convers", "groupNotiveId")) {
            // groupNotiveId is spelled as it appears in onCreate's definition; the check and the
            // alter must use the same spelling, or the check fails on every upgrade and the alter
            // then throws on a duplicate column.
            db.execSQL("alter table kp_convers add groupNotiveId integer not null default 0");
        }
        if (!checkColumnExist1(db, "kp_convers", "groupNotiveTitle")) {
            db.execSQL("alter table kp_convers add groupNotiveTitle varchar");
        }
        if (!checkColumnExist1(db, "kp_red_mark", "extraInfo")) {
            db.execSQL("alter table kp_red_mark add extraInfo varchar");
        }
        if (!checkColumnExist1(db, "kp_group", "lastUpdateTime")) {
            db.execSQL("alter table kp_group add lastUpdateTime long default 0");
        }
        // Adds a default of 0 for indirect that onCreate's and onUpgrade's kp_contact statements
        // do not declare, so only tables extended here fill existing rows with 0.
        if (!checkColumnExist1(db, "kp_contact", "indirect")) {
            db.execSQL("alter table kp_contact add indirect integer default 0");
        }
        if (!checkColumnExist1(db, "kp_red_packet_log", "theme")) {
            db.execSQL("alter table kp_red_packet_log add theme integer default 0");
        }
        if (!checkColumnExist1(db, "kp_red_packet_log", "receives")) {
            db.execSQL("alter table kp_red_packet_log add receives varchar");
        }
        if (!checkColumnExist1(db, "kp_join_genealogy", "member")) {
            db.execSQL("alter table kp_join_genealogy add member varchar");
        }
        if (!checkColumnExist1(db, "kp_join_genealogy", "state")) {
            db.execSQL("alter table kp_join_genealogy add state varchar");
        }
        if (!checkColumnExist1(db, "kp_contact_single", "belongMemberId")) {
            db.execSQL("alter table kp_contact_single add belongMemberId integer");
        }
        if (!checkColumnExist1(db, "kp_member", "cemetery")) {
            db.execSQL("alter table kp_member add cemetery varchar");
        }
        if (!checkColumnExist1(db, "kp_member", "introduce")) {
            db.execSQL("alter table kp_member add introduce varchar");
        }
        if (!checkColumnExist1(db, "kp_dynamic_info", "belongMemberId")) {
            db.execSQL("alter table kp_dynamic_info add belongMemberId integer");
        }
        if (!checkColumnExist1(db, "kp_notice", "isSend")) {
            db.execSQL("alter table kp_notice add isSend varchar");
        }
        // Appended after isSend, so on upgraded devices msgId comes last in kp_notice instead of
        // sitting after noticeContent as in onCreate.
        if (!checkColumnExist1(db, "kp_notice", "msgId")) {
            db.execSQL("alter table kp_notice add msgId integer");
        }
        if (!checkColumnExist1(db, "kp_convers", "replyTime")) {
            db.execSQL("alter table kp_convers add replyTime long default 0");
        }
        if (!checkColumnExist1(db, "kp_convers", "redTime")) {
            db.execSQL("alter table kp_convers add redTime long default 0");
        }
        if (!checkColumnExist1(db, "kp_convers", "isRed")) {
            db.execSQL("alter table kp_convers add isRed integer default 0");
        }
        if (!checkColumnExist1(db, "kp_convers", "replyContent")) {
            db.execSQL("alter table kp_convers add replyContent varchar");
        }
        if (!checkColumnExist1(db, "kp_red_packet_info", "rheadImgUrl")) {
            db.execSQL("alter table kp_red_packet_info add rheadImgUrl varchar");
        }
        if (!checkColumnExist1(db, "kp_red_packet_info", "birthday")) {
            db.execSQL("alter table kp_red_packet_info add birthday varchar");
        }
        if (!checkColumnExist1(db, "kp_red_packet_info", "birthdayType")) {
            db.execSQL("alter table kp_red_packet_info add birthdayType varchar");
        }
        // The trailing space inside the statement is ignored by the parser.
        if (!checkColumnExist1(db, "kp_family_dynamic_info", "albumId")) {
            db.execSQL("alter table kp_family_dynamic_info add albumId integer ");
        }
        if (!checkColumnExist1(db, "kp_family_dynamic_info", "albumDtlId")) {
            db.execSQL("alter table kp_family_dynamic_info add albumDtlId integer ");
        }
        if (!checkColumnExist1(db, "kp_family_dynamic_info", "photoUrl")) {
            db.execSQL("alter table kp_family_dynamic_info add photoUrl varchar");
        }
        if (!checkColumnExist1(db, "kp_photo_upload", "memberId")) {
            db.execSQL("alter table kp_photo_upload add memberId integer");
        }
        if (!checkColumnExist1(db, "kp_photo_upload", "festivalId")) {
            db.execSQL("alter table kp_photo_upload add festivalId integer");
        }
        if (!checkColumnExist1(db, "kp_photo_upload", "isPush")) {
            // Mirrors onCreate's isPush default of 0, so existing upload rows read 0 after the
            // upgrade.
            db.execSQL("alter table kp_photo_upload add isPush integer default 0");
        }

        // Reached only when every create and alter above succeeded; the helper then commits the
        // transaction and stores DB_VERSION.
        Log.v(getClass().getName(), "onUpgrade");
    }

    /**
     * Queries the table with LIMIT 0, which returns column metadata but no rows, then looks the
     * name up with getColumnIndex, which returns -1 when absent. For example, checking
     * "difference" on a kp_worship table built by onCreate finds an index and returns true, so the
     * matching alter is skipped. tabName is spliced straight into the SQL text, so it must be a
     * plain table identifier, as every literal passed in this class is.
     */
    private boolean checkColumnExist1(SQLiteDatabase db, String tabName, String columnName) {
        // false is what every failure path reports, including a missing table, which surfaces as
        // an exception from rawQuery.
        boolean result = false;
        Cursor cursor = null;
        try {
            //不取数据行，只读取列信息
            cursor = db.rawQuery("SELECT * FROM " + tabName + " LIMIT 0", null);
            // getColumnIndex compares against the names in the result's column list, so the lookup
            // reflects the table's current definition rather than the create statements in this
            // class.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
        } finally {
            // Runs on both the success and the exception paths; the null check covers the case
            // where rawQuery threw before assigning the cursor.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs caller-supplied SQL with no bind arguments, so any values must already be embedded in
     * the string. The db argument is used as given; nothing here calls getReadableDatabase. Any
     * exception thrown by rawQuery, such as a syntax error or a missing table, is swallowed, so
     * callers must null-check the result before reading it.
     */
    public Cursor select(SQLiteDatabase db, String sql) {
        Cursor cursor = null;
        try {
            // rawQuery compiles the statement immediately, but a SQLiteCursor runs the query when
            // it is first counted or moved, so errors raised at that later point reach the caller
            // rather than this catch block.
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            // On failure any cursor already opened is closed, so the value this method returns is
            // either null or an open cursor that the caller must close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }
        // A non-null result is an open cursor positioned before the first row, and the caller owns
        // it and must close it.
        return cursor;
    }

    /**
     * Called on every open, including read-only ones, after onCreate or onUpgrade have run and
     * committed; SQLiteOpenHelper's own onOpen does nothing, so the order of the two statements
     * only decides when the log line appears.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        Log.v(getClass().getName(), "onOpen");
        super.onOpen(db);
    }

}
