/*
 * Copies each user's avatar, username and nickname from the response into the local user table. It
 * then posts a message_change event on RxBus so that message-list listeners can refresh. A failed
 * request does nothing.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.person.NickNameAvatrBean
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper
import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity

class ContactSyncCallback : ResponseCallback<NickNameAvatrBean> {
    override fun onSuccess(response: NickNameAvatrBean?) {
        var helper = DemoDbHelper.getInstance(BaseApplication.getInstance())
        var demoemrsDao = helper.getUserDao()
        //同步对方头像和昵称
        if (EmptyCheckUtils.isNotEmpty(demoemrsDao)) {
            var demoemrs = ArrayList<UserEntity>()
            // A null response or null data list is treated as empty, so the change event below is
            // still sent.
            for (temp in response?.data.orEmpty()) {
                // Each item maps header_pic to avatar, username to username and nick_name to
                // nickname. Two items in the response lead to two insertUser calls.
                var entity = UserEntity()
                entity.setAvatar(temp.header_pic)
                entity.setUsername(temp.username)
                entity.setNickname(temp.nick_name)
                demoemrs.add(entity)
                demoemrsDao.insertUser(entity)
            }
        }

        // 消息列表变更提醒
        RxBus.get().with("message_change")
            .postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
    }

    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
