/*
 * Thin wrapper over the contact-update DAO: lookup by id or by a probe object, list by probe,
 * upsert by id and delete by id, with no logic beyond the exists check in update.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

import com.kp5000.Main.db.model.ContactUpdate;

import java.util.List;

public class ContactUpdateDMO extends BaseDMO {

    public ContactUpdateDMO(Context context){
        super(context);
    }

    /**
     * 通过Server ID获取获取本地好友信息
     * @param _id
     * @return
     */
    public ContactUpdate getLocalContact(Integer _id) {
        return contactUpdateDAO.get(_id);
    }

    /**
     * 通过好友关系获取好友信息
     * @param _ContactUpdate
     * @return
     */
    public ContactUpdate getLocalConact(ContactUpdate _ContactUpdate) {
        return contactUpdateDAO.get(_ContactUpdate);
    }

    /**
     * 获取好友列表
     * @param _ContactUpdate
     * @return
     */
    public List<ContactUpdate> getContactList(ContactUpdate _ContactUpdate) {
        return (List<ContactUpdate>) contactUpdateDAO.find(_ContactUpdate);
    }

    /**
     * 更新本地好友信息,如果不存在则新增
     * @param _ContactUpdate
     */
    public void update(ContactUpdate _ContactUpdate) {
    	// When no stored row has this id the object is inserted as given; otherwise the stored row
    	// is overwritten with it.
    	ContactUpdate tempContactUpdate = contactUpdateDAO.get(_ContactUpdate.id);
        if (tempContactUpdate == null) {
        	contactUpdateDAO.add(_ContactUpdate);
        } else {
        	contactUpdateDAO.update(_ContactUpdate);
        }
    }

    /**
     * 删除本地好友
     * @param _id
     */
    public void delete(Integer _id) {

    	contactUpdateDAO.delete(_id);

    }


}
