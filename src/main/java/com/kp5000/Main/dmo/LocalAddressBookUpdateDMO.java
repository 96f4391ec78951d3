/*
 * Wraps the local address-book update DAO: records are looked up by id, by a probe object, or by
 * name and phone number together, listed in full, inserted when absent and deleted by id.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

import com.kp5000.Main.db.model.LocalAddressUpdate;

import java.util.List;

public class LocalAddressBookUpdateDMO extends BaseDMO {

    public LocalAddressBookUpdateDMO(Context context){
        super(context);
    }

    /**
     * 通过Server ID获取获取本地通讯录信息
     * @param _id
     * @return
     */
    public LocalAddressUpdate getLocalContact(Integer _id) {
        return localUpdateDAO.get(_id);
    }

    /**
     * 通过条件获取通讯录信息
     * @param _LocalAddressUpdate
     * @return
     */
    public LocalAddressUpdate getLocalConact(LocalAddressUpdate _LocalAddressUpdate) {
        return localUpdateDAO.get(_LocalAddressUpdate);
    }
    
    public LocalAddressUpdate getLocalAddressUpdate(String name,String phoneNum){
    	// Builds a probe holding only the name and phone number and returns whatever the DAO get
    	// finds for it.
    	LocalAddressUpdate localAddressUpdate=new LocalAddressUpdate();
    	localAddressUpdate.name=name;
    	localAddressUpdate.phonenum=phoneNum;
    	return localUpdateDAO.get(localAddressUpdate);
    }


    /**
     * 获取通讯录列表
     * @param
     * @return
     */
    public List<LocalAddressUpdate> findAll() {
    	// Passes an empty probe to find, the same call the other list methods make with filled
    	// probes.
    	LocalAddressUpdate localAddressUpdate=new LocalAddressUpdate();
        return (List<LocalAddressUpdate>) localUpdateDAO.find(localAddressUpdate);
    }

    /**
     * 通讯录信息不存在时新增
     * @param _LocalAddressUpdate
     */
    public void update(LocalAddressUpdate _LocalAddressUpdate) {
    	// Insert-only: the whole incoming object is used as the lookup probe, and an existing
    	// match is left as it is rather than overwritten.
    	LocalAddressUpdate tempLocalAddressUpdate = localUpdateDAO.get(_LocalAddressUpdate);
        if (tempLocalAddressUpdate == null) {
        	localUpdateDAO.add(_LocalAddressUpdate);
        }
    }


    /**
     * 删除通讯录
     * @param uid 记录ID
     */
    public void delete(Integer uid) {
    	localUpdateDAO.delete(uid);
    }
}
