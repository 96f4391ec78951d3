/*
 * Stores friend contacts, each identified by the pair of owner member id and band member id, and
 * fills each contact's pinyin index key from its nickname before every add or update. addOrUpdate
 * finds an existing row for the pair and updates it under its stored id, or inserts otherwise. The
 * two getContactInfo lookups differ only in whether the contact must be in the "agree" state.
 */
package com.kp5000.Main.db.dao;

import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.utils.LastNameUtils;
import com.vvpen.ppf.db.SimpleDAO;
import com.vvpen.ppf.utils.CharacterParser;
import com.vvpen.ppf.utils.StringUtils;

import java.util.List;

public class ContactDAO extends SimpleDAO<ContactInfo> {
    public ContactDAO(SQLiteOpenHelper db) {
        super(db);
    }

    /**
     * Overriding add and update makes every save through this DAO recompute pinyin, so callers
     * need not set it.
     */
    @Override
    public long add(ContactInfo m) {
        createPiny(m);
        return super.add(m);
    }

    @Override
    public int update(ContactInfo m) {
        createPiny(m);
        return super.update(m);
    }

    /**
     * 更新或者添加一个好友联系人
     *
     * @param info
     */
    public void addOrUpdate(ContactInfo info) {
        if (info == null) return;
        createPiny(info);
        ContactInfo q = new ContactInfo();
        q.ownerMemberId = info.ownerMemberId;
        q.bandMemberId = info.bandMemberId;
        // The lookup matches only the owner and band ids, so a changed nickname or state still
        // finds the same row.
        ContactInfo query1 = get(q);
        if (query1 != null) {
            //保留原来的id不变
            info.id = query1.id;
            update(info);
        } else {
            add(info);
        }
    }


    /**
     * 获取两个人之间的联系人->请区分好友申请状态
     *
     * @param accessId
     * @param mbId
     * @return
     */
    public ContactInfo getContactInfo(Integer accessId, Integer mbId) {
        ContactInfo search = new ContactInfo();
        search.ownerMemberId = accessId;
        search.bandMemberId = mbId;
        return DAOFactory.getContactDAO().get(search);
    }


    /**
     * 获取两个人之间的联系人--只针对审核过的
     *
     * @param accessId
     * @param mbId
     * @return
     */
    public ContactInfo getContactInfo2(Integer accessId, Integer mbId) {
        ContactInfo search = new ContactInfo();
        search.ownerMemberId = accessId;
        search.bandMemberId = mbId;
        // Unlike getContactInfo, a row in any state other than "agree" yields null here.
        search.state = "agree";
        return DAOFactory.getContactDAO().get(search);
    }


    @Override
    public ContactInfo get(ContactInfo m) {
        return super.get(m);
    }

    @Override
    public List<ContactInfo> find(ContactInfo m) {
        return super.find(m);
    }

    private void createPinyin(ContactInfo contactInfo) {
        if (StringUtils.isBlank(contactInfo.nickName)) {//空名字
            String firstPinyin = contactInfo.nickName;
        } else if (contactInfo.nickName.length() > 1) {
            String firstName = contactInfo.nickName.substring(0, 1);
            String firstPinyin = CharacterParser.convert(firstName);
            firstPinyin = firstPinyin.substring(0, 1).toLowerCase();
            char firstChar = firstPinyin.charAt(0);
            if (firstChar >= 'a' && firstChar <= 'z') {
                //字母
                contactInfo.pinyin = String.valueOf(firstChar);
            } else {
                //特殊字符
                contactInfo.pinyin = "*";
            }
        } else {
            String firstPinyin = CharacterParser.convert(contactInfo.nickName);
            firstPinyin = firstPinyin.substring(0, 1).toLowerCase();
            char firstChar = firstPinyin.charAt(0);
            if (firstChar >= 'a' && firstChar <= 'z') {
                //字母
                contactInfo.pinyin = String.valueOf(firstChar);
            } else {
                //非字母
                contactInfo.pinyin = "*";
            }
        }
    }

    /**
     * Derives the pinyin key from the nickname's first character only. A null, empty or literal
     * "null" nickname gets "wu", a first character that LastNameUtils maps to a non-empty pinyin
     * gets that pinyin, and anything else gets "*".
     */
    public void createPiny(ContactInfo contactInfo) {
        if (contactInfo == null) return;
        // An unset or "null" nickname returns here before substring, which would fail on an empty
        // string.
        if (contactInfo == null || com.kp5000.Main.utils.StringUtils.isEmpty(contactInfo.nickName) || "null".equals(contactInfo.nickName)) {
            contactInfo.pinyin = "wu";
            return;
        }
        String pin = "";
        LastNameUtils lastNameUtils = new LastNameUtils();
        String nn = contactInfo.nickName.substring(0, 1);
        String last_name_py = lastNameUtils.getPinyin(nn);
        if (!TextUtils.isEmpty(last_name_py)) {
            pin += last_name_py;
        }
        if (!TextUtils.isEmpty(pin)) {
            contactInfo.pinyin = pin;
        } else {
            contactInfo.pinyin = "*";
        }
    }


}
