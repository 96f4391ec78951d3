/*
 * Stores friend records locally, reachable both by row id and by the pair of owner member id and
 * bound member id. The pair-based helpers build a probe ContactInfo holding just those two ids and
 * hand it to the DAO. The upserts copy the found row's id onto the incoming object so the DAO
 * update targets the existing row. createPiny fills the pinyin field with the first letter of the
 * nickname's pinyin, or "*" when none can be derived.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.utils.StringUtils;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactDMO extends BaseDMO {

    public ContactDMO(Context context){
        super(context);
    }

    /**
     * 通过Server ID获取获取本地好友信息
     * @param _id
     * @return
     */
    public ContactInfo getLocalContact(Integer _id) {
        return contactDAO.get(_id);
    }

    /**
     * 通过好友关系获取好友信息
     * @param _ContactInfo
     * @return
     */
    public ContactInfo getLocalConact(ContactInfo _ContactInfo) {
        return contactDAO.get(_ContactInfo);
    }

    /**
     * 通过好友的成员ID及当前登录账户的信息获取本地好友信息
     * @param currMbId
     * @param otherMbId
     * @return
     */
    public ContactInfo getLocalConact(Integer currMbId, Integer otherMbId) {
        // Owner id is the logged-in member and bound id is the friend, so the row returned is the
        // one seen from the current account's side.
        ContactInfo data = new ContactInfo();
        data.ownerMemberId = currMbId;
        data.bandMemberId = otherMbId;
        return contactDAO.get(data);
    }

    /**
     * 获取好友列表
     * @param _ContactInfo
     * @return
     */
    public List<ContactInfo> getContactList(ContactInfo _ContactInfo) {
        return (List<ContactInfo>) contactDAO.find(_ContactInfo);
    }

    /**
     * 更新本地好友信息,如果不存在则新增
     * @param _ContactInfo
     */
    public void update(ContactInfo _ContactInfo) {
        // A null argument is ignored. The existing row is matched by owner and bound ids, not by
        // the incoming id, so a record carrying a different or missing id still replaces the local
        // copy once its id is overwritten with the local one.
        if(_ContactInfo != null) {
            ContactInfo data = new ContactInfo();
            data.ownerMemberId = _ContactInfo.ownerMemberId;
            data.bandMemberId = _ContactInfo.bandMemberId;
            ContactInfo tempContactInfo = contactDAO.get(data);
            if (tempContactInfo == null) {
                contactDAO.add(_ContactInfo);
            } else {
                _ContactInfo.id = tempContactInfo.id;
                contactDAO.update(_ContactInfo);
            }
        }
    }


    /**
     * 根据id 更新本地好友信息,如果不存在则新增
     * @param _ContactInfo
     */
    public void updateById(ContactInfo _ContactInfo) {
        // Same matching as update but without the null guard, so a null argument throws
        // NullPointerException on the first field read.
        ContactInfo data = new ContactInfo();
        data.ownerMemberId = _ContactInfo.ownerMemberId;
        data.bandMemberId = _ContactInfo.bandMemberId;
        ContactInfo tempContactInfo = contactDAO.get(data);
        if (tempContactInfo == null) {
            contactDAO.add(_ContactInfo);
        }else{
            _ContactInfo.id=tempContactInfo.id;
            contactDAO.update(_ContactInfo);
        }
    }


    /**
     * 删除本地好友
     * @param _accountMbId 登录用户id
     * @param contactMbId 联系人Id
     */
    public void delete(Integer _accountMbId, Integer contactMbId) {
        //删除好友记录
        ContactInfo ContactInfo = new ContactInfo();
        // Only the first matching row is deleted; a null or empty result leaves the table
        // unchanged.
        ContactInfo.ownerMemberId = _accountMbId;
        ContactInfo.bandMemberId = contactMbId;
        List<ContactInfo> contactInfoList = contactDAO.find(ContactInfo);
        if(contactInfoList != null && contactInfoList.size() > 0) {
            ContactInfo contactInfo = contactInfoList.get(0);
            contactDAO.delete(contactInfo.id);
        }
    }

    /**
     * 删除本地好友
     * @param _id
     */
    public void delete(Integer _id) {

        contactDAO.delete(_id);

    }

    /**
     * A null contact, a blank nickname or the literal string "null" yields "*" (set only when the
     * object exists). Otherwise the nickname's first character is converted with tone numbers and
     * ü as a Unicode character, and the first letter of the first reading is kept: a nickname
     * starting with 张 gives reading zhang1 and pinyin "z". A character with no reading, or a
     * format error, also gives "*".
     */
    public void createPiny(ContactInfo contactInfo){
        //汉字转拼音
        if (contactInfo==null || StringUtils.isBlank(contactInfo.nickName) || "null".equals(contactInfo.nickName)) {
            //如果为空,直接给 *
            if (contactInfo != null) {
                contactInfo.pinyin = "*";
            }
            return;
        }

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

        String[] resultPingJing = null;
        try {
            String hanzi = contactInfo.nickName.substring(0, 1);

            // Characters with several pronunciations return several readings; only the first is
            // used, so such names get that reading's initial.
            resultPingJing = PinyinHelper.toHanyuPinyinStringArray(hanzi.charAt(0),format);
            if (resultPingJing!=null && resultPingJing.length>0){
                String en_first =  resultPingJing[0].substring(0, 1);
                contactInfo.pinyin = en_first;
            }else{
            	//如果为空,直接给 *
                contactInfo.pinyin = "*";
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
        	//如果非法,直接给 *
            contactInfo.pinyin = "*";
            e.printStackTrace();
        }
    }
}
