/*
 * Extends KpView with display callbacks for dynamics, comments, photos, help details and red
 * packets. Every method has an empty default body, so an implementer overrides only the results it
 * shows.
 */
package com.telnodor.shuke.help.contract

import com.telnodor.shuke.help.bean.home.DynamicDetailBean
import com.telnodor.shuke.help.bean.home.GetRedPacketUsersBean
import com.telnodor.shuke.help.bean.home.HelpDetailBean
import com.telnodor.shuke.help.bean.home.KpDynamicDetailCommentBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.bean.home.QianRedPacketBean
import com.telnodor.shuke.help.bean.home.RedpacketDetailBean
import com.telnodor.shuke.help.bean.kpBean.PhotoDetailBean

interface DynamicDetailView : KpView {

    /**
     * Data is nullable here, as in most callbacks, so implementers must handle null.
     */
    fun showDynamicDetail2(data: DynamicDetailBean.Data?) {}
    fun showPublishComment(data: PublishComment.Data?) {}
    /**
     * Takes a non-null nested CommentBack, as do showDynamicItem and showPhoto, so these need no
     * null check.
     */
    fun showCommentBack(commentBack: PublishComment.Data.DataX.CommentBack) {}
    fun showDynamicComment(data: KpDynamicDetailCommentBean.Data?) {}
    fun showDynamicItem(detail: KpDynamicList.Data.DataX) {}
    fun showPhoto(detail: PhotoDetailBean.Data.Photo) {}
    fun showHelpDetail(data: HelpDetailBean.Data?) {}

    /**
     * 显示红包详情
     */
    fun showRedPacketSummary(data: RedpacketDetailBean.Data?){}
    /**
     * 显示领取红包的用户列表
     */
    fun showRedPacketUsers(data: GetRedPacketUsersBean.Data?){}
    fun showQianRedPacket(data: QianRedPacketBean.Data?){}
    /**
     * Takes a plain Int; nothing here checks its range.
     */
    fun showIndex(index: Int) {}

    /** Shows that loading the detail failed. */
    fun showError() {}

}
