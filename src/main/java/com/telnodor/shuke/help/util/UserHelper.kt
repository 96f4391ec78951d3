/*
 * Stores and reads the logged-in user's token and profile in SharedPreferences, with the profile
 * kept as Gson JSON under the key "userInfo". It also offers view helpers for loading avatars and
 * previewing images. saveUserInfo writes the profile, the chat helper's current user name and the
 * record kept by LoginManager. clearUserInfo removes only the stored JSON.
 */
package com.telnodor.shuke.help.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.widget.ImageView
import com.base.library.net.AppContextProvider
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.SharedPrefs
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.login.UserInfoBean
import com.telnodor.shuke.help.im.DemoHelper
import com.telnodor.shuke.help.login.LoginManager
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage

object UserHelper {
    /** The callers reach the object also as `instance`. */
    val instance: UserHelper get() = this

    @JvmStatic
    fun getToken(): String {

        // The stored value is cast to String, so a "token" entry of another type would throw here.
        val token = SharedPrefs.getPreference(AppContextProvider.getAppContext(), "token", "" as Any) as String

        return if (!EmptyCheckUtils.isEmpty(token)) token else ""
    }

    @JvmStatic
    fun getUserInfo(): UserInfoBean.Data? {

        val preferences = AppContextProvider.getAppContext().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE)
        val userInfo = preferences.getString("userInfo", "")

        // An empty string means nothing has been saved or the entry was cleared, so no user is
        // returned.
        if (userInfo == "") return null
        val gson = com.google.gson.Gson()
        return gson.fromJson(userInfo, UserInfoBean.Data::class.java)
    }

    /** The stored user, for the callers that read it as a property. */
    @get:JvmName("userInfoProperty")
    val userInfo: UserInfoBean.Data? get() = getUserInfo()

    fun getUser(): UserInfoBean.Data? = getUserInfo()

    /** The stored user's id, which is also the user's chat id. */
    fun getUserId(): String? = getUserInfo()?.user_id?.toString()

    /**
     * 加载头像
     * sexInt  为 1 时使用男性默认图，否则使用女性默认图
     * iconInt  非 0 时加载圆角图
     */
    fun loadAvatar(imageView: ImageView, url: String, sexInt: Int, iconInt: Int = 0) {
        // Example: sexInt 2 with iconInt 0 gives a circle with the female default image. Any
        // non-zero iconInt gives corners of 10 dp and passes no default image.
        if (sexInt == 1) {
            if (iconInt == 0) {
                imageView.loadCircleImage(AppContextProvider.getAppContext(),
                        url, R.mipmap.my_defult_man)
            } else {
                imageView.loadRoundCornerImage(AppContextProvider.getAppContext(),
                        url, net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(AppContextProvider.getAppContext(), 10.0))
            }

        } else {
            if (iconInt == 0) {

                imageView.loadCircleImage(AppContextProvider.getAppContext(),
                        url, R.mipmap.my_defult_women)
            } else {
                imageView.loadRoundCornerImage(AppContextProvider.getAppContext(),
                        url, net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(AppContextProvider.getAppContext(), 10.0))
            }
        }


    }

    fun addTokenParam(param: MutableMap<String, in String>) {
        // This overwrites any "token" already in the map, and an unset token is sent as "".
        param["token"] = getToken()
    }

    fun clearUserInfo(con: Context) {

        val preferences = con.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE)

        val editor: SharedPreferences.Editor = preferences.edit()
        editor.remove("userInfo")
        // commit writes synchronously, so getUserInfo returns null as soon as this call returns.
        editor.commit()
    }

    fun previewImages(activity: Activity, list: MutableList<String>) {
        val selectList: MutableList<LocalMedia> = java.util.ArrayList()


        for (item in list) {

            // Entries that fail this check get a fixed base prefixed; the others are used
            // unchanged. The preview always opens at the first image.
            val realUrl = if (!com.yalantis.ucrop.g.e_2.j(item)) "https://cdn.images.example/" + item else item
            val media = LocalMedia(realUrl, 0, 0, null)

            selectList.add(media)

        }

        PictureSelector
                .create(activity)
                .themeStyle(R.style.picture_myself_style) //主题
                .openExternalPreview(0, selectList)
    }

    fun saveUserInfo(data: UserInfoBean.Data?) {
        //记录当前用户名
        val demoHelper = DemoHelper.getInstance()
        // With null data, the safe call yields null, and toString makes the name the text "null".
        demoHelper.userProfileManager.currentUserName = data?.user_id.toString()

        LoginManager.saveUserInfo(data)

        val preferences = AppContextProvider.getAppContext().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE)

        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putString("userInfo", com.google.gson.Gson().toJson(data))

        editor.commit()

    }

    @JvmStatic
    fun saveToken(s: String?) {
        // A null token is stored as "", which getToken also returns for "no token".
        var t: String="";
        s?.let {
            t = s
        }
        SharedPrefs.putPreference(AppContextProvider.getAppContext(), "token", t)
    }
}
