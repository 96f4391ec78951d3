/*
 * Reads and changes the user's privacy settings through PersonApi and adds the token to each
 * request. loadSettings passes the whole MySettingBean to the view. updateSetting turns a
 * displayed setting label into a server field name, sends it, and on success asks the view to
 * toggle that same label. Both callbacks cast the view to PrivateSettingActivity, so this
 * presenter works only with that screen.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.MySettingBean
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.contract2.SimpleView
import com.telnodor.shuke.help.view.activity.person.PrivateSettingActivity

class PersonSettingPresenter : BasePresenter<SimpleView>() {

    /**
     * Loads personal setting (privacy) values from server.
     */
    fun loadSettings() {
        val params = mutableMapOf<String, Any?>()
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(PersonApi::class.java).getMySetting(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(MySettingBean::class.java)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<MySettingBean> {
                // The view must be a PrivateSettingActivity or this cast throws; a null body is
                // passed through to showSettings unchanged.
                override fun onSuccess(protocol: MySettingBean?) {
                    (view as PrivateSettingActivity).showSettings(protocol)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    /**
     * Updates a single privacy field on the server.
     */
    fun updateSetting(fild: String) {
        // showLoading is called before the request here, which loadSettings does not do.
        showLoading()
        // Each of the four known labels maps to one field name by exact string match; any other
        // label yields an empty field, and the request is still sent.
        val fieldParam = when (fild) {
            "不显示我的位置" -> "show_addr"
            "在圈子中不再显示我的help信息" -> "circle_show_help"
            "消息免打扰" -> "stranger_send_message"
            "允许他人查看我的关注与粉丝列表" -> "see_my_fans"
            else -> ""
        }

        // Only the field name is sent, not a new value for it.
        val params = mutableMapOf<String, Any?>("field" to fieldParam)
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(PersonApi::class.java).setMemberSetting(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<GsonBaseProtocol> {
                // toggleSetting gets the label exactly as passed in, not the mapped field name.
                override fun onSuccess(protocol: GsonBaseProtocol?) {
                    (view as PrivateSettingActivity).toggleSetting(fild)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    override fun handleEvent(event: ResultData<*>?) {
    }
}
