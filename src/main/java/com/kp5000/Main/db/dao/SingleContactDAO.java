/*
 * Reads and rewrites member-to-relative links in kp_contact_single, with some operations also
 * touching kp_contact and kp_member. Each link is keyed by an owner and a band member id and
 * carries a relation, its degree and an agreement state. Only rows in state 'agree' count as
 * confirmed relatives in the queries. coverAllRelative merges one member id into another across
 * both contact tables inside a single transaction. isBirthday checks a solar or lunar birthday
 * string against today's date.
 */
package com.kp5000.Main.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.widget.other.RelativeDO;
import com.vvpen.ppf.db.SimpleDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SingleContactDAO extends SimpleDAO<SingleContact> {

    public SingleContactDAO(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }


    /**
     * Looks up by the owner and band pair only, so the result is the stored row for that link, or
     * whatever get returns when none matches.
     */
    public SingleContact getSingleContact(Integer ownerMemberId, Integer bandMemberId) {
        SingleContact param = new SingleContact();
        param.ownerMemberId = ownerMemberId;
        param.bandMemberId = bandMemberId;
        SingleContact result = super.get(param);
        return result;
    }

    /**
     * Same upsert pattern as elsewhere: the stored id is copied onto s so update overwrites the
     * existing link, and s is changed in place.
     */
    public void updateOrAdd(SingleContact s) {
        SingleContact p = new SingleContact();
        p.ownerMemberId = s.ownerMemberId;
        p.bandMemberId = s.bandMemberId;
        SingleContact d = get(p);
        if (d != null) {
            s.id = d.id;
            update(s);
        }else {
            add(s);
        }
    }

    public void updateAllRelative(int such, String nikeName) {
        // Renames the member in every owner's list, because only bandMemberId is filtered and no
        // owner is given.
        String sql = "update kp_contact_single  set nickName=? where bandMemberId="+such;
        db.execSQL(sql, new Object[]{nikeName});
    }

    /**
     * Moves every reference from id such to id realId and sets the new nickname, in both contact
     * tables. For such=5 and realId=9, kp_contact rows already banded to 9 are deleted first; then
     * rows banded to 5 become banded to 9, and rows owned by 5 become owned by 9. Deleting first
     * stops those old rows for 9 from sitting beside the newly renamed ones. The five statements
     * only commit once setTransactionSuccessful runs before endTransaction.
     */
    public void coverAllRelative(int such, String nikeName, int realId) {
        db.beginTransaction();

        String sqll = ("delete from kp_contact where bandMemberId=" +
                "" + realId);
        db.execSQL(sqll);

        String sql1 = "update kp_contact_single  set nickName=? , bandMemberId=" +
                ""+realId+"  where bandMemberId="+such ;

        db.execSQL(sql1, new Object[]{nikeName});

        String sql2 = "update kp_contact_single  set ownerMemberId="+realId+" where ownerMemberId=" +
                ""+such;
        db.execSQL(sql2);


        String sql3 = "update kp_contact  set nickName=? , bandMemberId=" +
                ""+realId+"  where bandMemberId="+such;
        db.execSQL(sql3, new Object[]{nikeName});

        String sql4 = "update kp_contact  set ownerMemberId="+realId+" where ownerMemberId=" +
                ""+such;
        db.execSQL(sql4);

        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * The first argument is bound to bandMemberId and ber to relationId. The method returns true
     * when at least one agreed row matches, and the cursor is closed on both paths.
     */
    public boolean getBindSingleRelative(int ownerMemberId, int ber) {
        String sql = "select * from kp_contact_single where bandMemberId=? and relationId=? and state='agree'";
        SingleContact contact = new SingleContact();
        Cursor cursor = db.rawQuery(sql, new String[]{"" + ownerMemberId, "" + ber});
        if (cursor.moveToNext()) {
            cursor.close();
        }else {
            cursor.close();
            return false;
        }
        return true;

    }

    /**
     * Returns the owner's confirmed first-degree links. The id column is not read, so id stays
     * unset on each result.
     */
    public List<SingleContact> getOneDegreeRelative(int ownerMemberId) {
        List<SingleContact> contacts = new ArrayList<SingleContact>();
        Cursor cursor = db.rawQuery("select * from  kp_contact_single where ownerMemberId=? and state='agree' and relationDegree=1", new String[]{"" + ownerMemberId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SingleContact contact = new SingleContact();
                String relativeName = cursor.getString(cursor.getColumnIndex("relativeName"));
                String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                Integer bandMemberId = cursor.getInt(cursor.getColumnIndex("bandMemberId"));
                Integer aOwnerId = cursor.getInt(cursor.getColumnIndex("ownerMemberId"));
                Integer relationDegree = cursor.getInt(cursor.getColumnIndex("relationDegree"));
                String gmtCreate = cursor.getString(cursor.getColumnIndex("gmtCreate"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                Integer relationId = cursor.getInt(cursor.getColumnIndex("relationId"));

                contact.relativeName = relativeName;
                contact.nickName = nickName;
                contact.bandMemberId = bandMemberId;
                contact.ownerMemberId = aOwnerId;
                contact.relationDegree = relationDegree;
                contact.gmtCreate = gmtCreate;
                contact.state = state;
                contact.relationId = relationId;

                contacts.add(contact);
            }
        }
        cursor.close();
        return contacts;
    }

    /**
     * Never returns null: when no row matches the current member and id, an empty SingleContact
     * with relationId and relativeName unset is returned. Only the first matching row is used.
     */
    public SingleContact getSingleRelative(Integer id) {
        SingleContact recovery = new SingleContact();
        Cursor cursor = db.rawQuery("select relationId, relativeName from kp_contact_single where ownerMemberId=? and bandMemberId=?", new String[]{"" + App.memberId, "" + id});
        if (cursor != null && cursor.moveToFirst()) {
            Integer relationId = cursor.getInt(cursor.getColumnIndex("relationId"));
            String relativeName = cursor.getString(cursor.getColumnIndex("relativeName"));
            recovery.relationId = relationId;
            recovery.relativeName = relativeName;
        }
        cursor.close();
        return recovery;
    }
    /**
     * Joins each confirmed first-degree link to its kp_member row. Links whose relativeName is the
     * literal text 'null' are skipped. When isShowRelativeDead is false, members marked
     * death='yes' are also excluded. Both name and nickName come from the member's nickName
     * column, since that is the only nickName column selected.
     */
    public List<RelativeDO> getOneDegreeRelatives(int ownerMemberId,boolean isShowRelativeDead,List<Integer> birthArray) {
        List<RelativeDO> relatives = new ArrayList<RelativeDO>();
        Cursor cursor = null;
        try {
            String sql = "select a.relationId, a.bandMemberId, b.sex, b.nickName,  b.headImgUrl, b.death, a.relativeName, b.member, a.state ,b.birthdayType, b.birthdaySun from kp_contact_single a, kp_member b where a.bandMemberId=b.id and a.relativeName<>'null' and a.ownerMemberId=? and a.relationDegree=1 and a.state='agree' ";
            if(!isShowRelativeDead){
                sql +=" and b.death<>'yes'";
            }
	        cursor = db.rawQuery(sql, new String[]{"" + ownerMemberId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RelativeDO info = new RelativeDO();
                    info.mbId = cursor.getInt(cursor.getColumnIndex("bandMemberId"));
                    info.sex = cursor.getString(cursor.getColumnIndex("sex"));
                    info.name = cursor.getString(cursor.getColumnIndex("nickName"));
                    info.headImgUrl = cursor.getString(cursor.getColumnIndex("headImgUrl"));

                    info.relativeName = cursor.getString(cursor.getColumnIndex("relativeName"));
                    info.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                    info.member = cursor.getString(cursor.getColumnIndex("member"));
                    info.state = cursor.getString(cursor.getColumnIndex("state"));
                    info.relationId = cursor.getInt(cursor.getColumnIndex("relationId"));
                    info.death = cursor.getString(cursor.getColumnIndex("death"));


                    // isBirth is true only for a relative listed in birthArray who is not the
                    // current member. With member 7 and birthArray [7, 12], mbId 7 gives false, 12
                    // gives true and 3 gives false; a null birthArray gives false for all.
                    if(App.getMemberId().intValue()==info.mbId.intValue()){
                        info.isBirth = false;
                    }else{
                        if(birthArray==null || !birthArray.contains(info.mbId)){
                            info.isBirth = false;
                        }else{
                            info.isBirth = true;
                        }
                    }
                    info.isFable = false;

                    relatives.add(info);
                }
            }
        } finally {
            if(cursor!=null && !cursor.isClosed()) {
               cursor.close();
            }
        }
        return relatives;
    }

    /**
     * 是否生日
     */
    public boolean isBirthday(String birthdayType,String birth){
        Calendar c = new GregorianCalendar();
        int ty = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to compare with the 1-based month in the
        // stored string.
        int tm = c.get(Calendar.MONTH)+1;
        int td = c.get(Calendar.DAY_OF_MONTH);
        //阳历
        if(birthdayType!=null  && birthdayType.equals("sun_cld")){
            if(birth!=null){
                String[] bds = birth.split("-");
                if(bds.length==3){
                    int bm = Integer.valueOf(bds[1]);
                    if(tm == bm && td==Integer.valueOf(bds[2])){
                        return true;
                    }
                }
            }

        }else if(birthdayType!=null && birthdayType.equals("lunar_cld")){
            if(birth!=null){
                String[] bds = birth.split("-");
                if(bds.length==3){
                    // The birth year is parsed but not used in the comparison that follows.
                    int by = Integer.valueOf(bds[0]);
                    //以下转化成阳历
                    int bm = Integer.valueOf(bds[1]);
                    int bd = Integer.valueOf(bds[2]);
                    // The lunar month and day are converted in the current lunar year, so the
                    // lunar birthday falls on this year's matching solar day.
                    int[] ints = BirthdayLunar.lunarToSolar(new BirthdayLunar(c).getYear(), bm, bd, false);

                    // If the conversion does not return a three-part date, the method falls
                    // through and returns false. An unknown or null birthdayType also returns
                    // false.
                    if(ints.length==3){
                        bm = ints[1];
                        bd = ints[2];
                        if(tm == bm && td==bd){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void deleteRelative(int bandMemberId) {
        // Removes the member from both sides, deleting the links they own and the links pointing
        // at them.
        String sql = "delete from kp_contact_single where bandMemberId=" +
                ""+bandMemberId + " or ownerMemberId="+bandMemberId;
        db.execSQL(sql);
    }
}
