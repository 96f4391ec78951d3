/*
 * Handles a single album: opening its detail page, saving its edited name and cover, deleting it,
 * and a token-only request that clears the ResetView's data. Each method builds a map that holds
 * the user token. It takes an ApiService, MainApi or PersonApi call from retrofit and runs it
 * through ApiRequest with this presenter as loader. Opening, saving and deleting hand the result
 * to private nested callbacks. These act on an Activity, or through EventBus and AppActivityStack,
 * rather than through the view.
 */
package com.telnodor.shuke.help.presenter.person

import android.app.Activity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppActivityStack
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract.ApiService
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.contract2.ResetView
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.home.KpAlumDetailActivity
import com.telnodor.shuke.help.view.activity.kpHome.XiugaiXiangceXinxiActivity
import de.greenrobot.event.EventBus

class AlbumDetailPresenter : BasePresenter<ResetView>(){
    override fun handleEvent(event: ResultData<*>?) {
    }
    /**
     * Asks getAlbumDetail for album id and opens the detail page through OpenAlbumCallback. With a
     * null activity the response is still fetched, but no page opens.
     */
    fun loadAlbumDetail(activity: Activity?,id:Int){
        showLoading()
        val params = LinkedHashMap<String, Any>()
        params["id"] = id
        UserHelper.instance.addTokenParam(params)
        val request = retrofit.create(ApiService::class.java).getAlbumDetail(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(AlumDetailBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(OpenAlbumCallback(activity,id))
    }
    /**
     * This is a nested class, not an inner one, so it holds no reference to the presenter. It can
     * use only the activity and id passed in.
     */
    private class OpenAlbumCallback(private val activity: Activity?,
                                    private val id:Int) : ResponseCallback<AlumDetailBean?> {
        override fun onSuccess(bean: AlumDetailBean?) {
            if (bean != null && activity != null) {
                // selectBack is set to 1 on the received album before it is passed on. The id goes
                // to the page as a string, so id 7 becomes "7".
                bean.data.album_detail.selectBack = 1
                KpAlumDetailActivity.start(activity,"${id}",bean.data.album_detail)
            }
        }

        override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
        }
    }

    /**
     * A null album still sends a request, with null id, event_name and cover_url values in the
     * map.
     */
    fun saveAlbum(album: AlumDetailBean.Data.AlbumDetail?) {
        showLoading()
        val params = LinkedHashMap<String, Any?>()
        params["id"] = album?.id
        params["event_name"] = album?.event_name
        params["cover_url"] = album?.cover_url
        UserHelper.instance.addTokenParam(params)
        val request = retrofit.create(ApiService::class.java).editAlbum(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(AlumDetailBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(CloseEditCallback())
    }
    /**
     * Sends only the token to MainApi.zhuxiao, without calling showLoading. On success the view's
     * data is cleared.
     */
    fun loadAlbumList(){
        val params = LinkedHashMap<String, Any?>()
        UserHelper.addTokenParam(params)
        val request = retrofit.create(MainApi::class.java).zhuxiao(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(object : ResponseCallback<KpNullBean?> {
                override fun onSuccess(bean: KpNullBean?) {
                    getView().clearData()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

                }

            })
    }
    /**
     * After a save, posts a ResultData with code 325 on the default EventBus and then closes the
     * edit activity.
     */
    private class CloseEditCallback : ResponseCallback<AlumDetailBean?> {
        override fun onSuccess(bean: AlumDetailBean?) {
            EventBus.getDefault().post(ResultData<String>(325))
            AppActivityStack.finishActivityByClass(XiugaiXiangceXinxiActivity::class.java)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

        }
    }
    fun deleteAlbum(id: Int?) {
        showLoading()
        val params = mutableMapOf<String, Any?>(
            "id" to id
        )
        UserHelper.instance.addTokenParam(params)
        val request = retrofit.create(PersonApi::class.java).delAlbum(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(CloseAlbumCallback())
    }
    /**
     * After a delete, posts code 323 with "0". It then closes the edit activity and after it the
     * album detail activity.
     */
    private class CloseAlbumCallback : ResponseCallback<GsonBaseProtocol?> {
        override fun onSuccess(bean: GsonBaseProtocol?) {
            EventBus.getDefault().post(ResultData<String>(323, "0"))
            AppActivityStack.finishActivityByClass(XiugaiXiangceXinxiActivity::class.java)
            AppActivityStack.finishActivityByClass(KpAlumDetailActivity::class.java)
        }

        override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {

        }
    }
}
