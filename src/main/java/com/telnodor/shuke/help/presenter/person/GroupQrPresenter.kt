/*
 * Fetches QR code images from MainApi and shows their URL through the view's showAlert. Both
 * methods request a KpMaBean but read different fields of its data: the group call reads
 * qrcode_url and the personal call reads img_url. Only the personal call adds the user token.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpMaBean
import com.telnodor.shuke.help.contract2.AlertView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.util.UserHelper

class GroupQrPresenter : BasePresenter<AlertView>() {
    /**
     * Loads the QR code for a group.
     */
    fun loadGroupQrCode(groupId: Int) {
        // The map holds just group_id as an Int, so its type is inferred as a map of String to
        // Int.
        val params = mutableMapOf("group_id" to groupId)
        val apiService = retrofit.create(MainApi::class.java).getGroupQrcode(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpMaBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<KpMaBean> {
                override fun onSuccess(protocol: KpMaBean?) {
                    // showAlert runs only when the body, its data and qrcode_url are all non-null;
                    // otherwise success shows nothing.
                    protocol?.data?.qrcode_url?.let { view.showAlert(it) }
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    /**
     * Loads the user's QR code image.
     */
    fun loadShareImage() {
        val params = mutableMapOf<String, Any?>()
        // The token is the only parameter, so the server picks the user from it.
        UserHelper.addTokenParam(params)
        val apiService = retrofit.create(MainApi::class.java).getMyQrcode(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpMaBean::class.java)
            .setLoader(this)
            .setApiService(apiService)
            .requestData(object : ResponseCallback<KpMaBean> {
                override fun onSuccess(protocol: KpMaBean?) {
                    // Follows the same null chain as the group call, but ends at img_url.
                    protocol?.data?.img_url?.let { view.showAlert(it) }
                }

                override fun onFailure(protocol: GsonBaseProtocol?, description: String?) {
                }
            })
    }

    override fun handleEvent(event: ResultData<*>?) {
    }
}
