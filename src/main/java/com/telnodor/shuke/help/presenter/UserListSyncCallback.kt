/*
 * Writes each returned user's avatar, id and name into the local user table, then posts
 * message_change on RxBus. The event is skipped when the response or its data is null, but an
 * empty list still posts it.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.bean.kpBean.UserInfoListBean
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper
import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity

class UserListSyncCallback : ResponseCallback<UserInfoListBean> {
    override fun onSuccess(response: UserInfoListBean?) {
        //同步对方头像和昵称
        if (response != null) {
            val data = response.data
            if (data != null) {
                for (temp in data) {
                    // The helper and DAO are fetched again for every item, so the DAO check also
                    // runs once per item.
                    var helper = DemoDbHelper.getInstance(BaseApplication.getInstance())
                    var demoemrsDao = helper.getUserDao()
                    if (EmptyCheckUtils.isNotEmpty(demoemrsDao)) {
                        var entity = UserEntity()
                        entity.setAvatar(temp.head_img_url)
                        // The id becomes the username through toString. For example, id 42 is
                        // stored as "42".
                        entity.setUsername(temp.id.toString())
                        entity.setNickname(temp.name)
                        demoemrsDao.insertUser(entity)
                    }
                }

                // 消息列表变更提醒
                RxBus.get().with("message_change")
                    .postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
            }
        }
    }

    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {
    }
}
