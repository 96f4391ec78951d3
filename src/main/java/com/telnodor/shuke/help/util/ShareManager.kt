/*
 * Shows a share dialog and turns the chosen item into a WeChat share, unless a count listener has
 * been set. A single current manager is kept in the companion's sInstance. getInstance(activity)
 * creates a manager only when none exists, and release clears it. The dialog and the default
 * shareBean are built once, in the constructor.
 */
package com.telnodor.shuke.help.util

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.favorite.WechatFavorite
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.base.library.activity.BaseActivity
import com.base.library.net.AppContextProvider
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.home.OnCountListener
import com.telnodor.shuke.help.share.ShareController
import com.telnodor.shuke.help.view.wight.dialog.ShareDialog

/**
 * 分享管理类
 */
class ShareManager(baseActivity: BaseActivity) : ShareDialog.ShareListener {

    private var dialog: ShareDialog? = null

    private val activity: BaseActivity = baseActivity
    private var shareCallback: OnCountListener? = null
    var shareBean: ShareBean? = null

    init {

        dialog = ShareDialog(baseActivity, R.style.custom_dialog2)

        // The same title string is used for both the title and the content of the default bean,
        // whose id is "-1".
        var title = AppContextProvider.getAppContext().getString(R.string.evenote_title)
        val shareContent = AppContextProvider.getAppContext().getString(R.string.evenote_title)
        val shareImage = "http://pic28.photophoto.cn/20130818/0020033143720852_b.jpg"
        val rul = "https://www.baidu.com/"
        shareBean = ShareBean("-1", title, shareImage, rul, shareContent)

    }

    fun setShareCallback(callback: OnCountListener?) {
        shareCallback = callback
    }

    /**
     * Item 0 shares to WeChat, 1 to Moments and 2 to Favorites; any other value shares nothing.
     */
    private fun shareToPlatform(select: Int) {
        var platform: Platform? = null

        when (select) {
            0 -> {
                platform = ShareSDK.getPlatform(Wechat.NAME)
                ShareController(activity, platform)//构造分享信息
                        .share(activity)
            }
            1 -> {
                platform = ShareSDK.getPlatform(WechatMoments.NAME)
                ShareController(activity, platform)//构造分享信息
                        .share(activity)
            }
            2 -> {
                platform = ShareSDK.getPlatform(WechatFavorite.NAME)
                ShareController(activity, platform)//构造分享信息
                        .share(activity)
            }
        }

    }

    fun showDialog() {

        dialog?.setListener(this)
        dialog?.show()
    }

    override fun onItemSelected(item: Int) {

        dialog?.dismiss()

        // With a listener set, the listener receives the item and nothing is shared; for example,
        // a listener plus item 1 gives onCountChanged(1) and no Moments share.
        if (shareCallback != null) shareCallback?.onCountChanged(item)
        else shareToPlatform(item)

    }


    /**
     * This also clears the shared instance, so the next getInstance(activity) builds a new manager
     * and dialog for that activity.
     */
    fun release() {
        dialog?.dismiss()
        dialog = null
        shareCallback = null
        sInstance = null
        shareBean = null
    }

    companion object {

        private var sInstance: ShareManager? = null

        @get:JvmName("currentInstance")
        val instance: ShareManager?
            get() = sInstance

        /** The current manager; the callers' other name for instance. */
        @JvmStatic
        fun getInstance(): ShareManager? = sInstance

        /** The current manager, or a new one for this activity when there is none. */
        @JvmStatic
        fun getInstance(activity: BaseActivity): ShareManager? = sInstance ?: create(activity)

        fun create(activity: BaseActivity): ShareManager? {
            // This replaces any existing manager without releasing it, so its dialog is not
            // dismissed here.
            setInstance(ShareManager(activity))
            return instance
        }

        fun setInstance(manager: ShareManager?) {
            sInstance = manager
        }
    }

}
