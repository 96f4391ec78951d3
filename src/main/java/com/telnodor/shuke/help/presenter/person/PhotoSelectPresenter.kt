/*
 * Lets the user pick photos by camera or gallery, tracks their upload and saves the resulting
 * URLs. showPhotoDialog opens a bottom dialog whose three options are wired in bindDialogView. The
 * base upload flow then reports progress through onUploadProgress and the URL list through
 * onUploadFinished, which shows the list and stores it comma-joined in SessionCache.channel.
 * submitData sends form fields with the token through modifyJxljxData. The view must be a
 * BaseActivity, because several calls cast view2 to it.
 */
package com.telnodor.shuke.help.presenter.person

import com.telnodor.shuke.help.util.UserHelper
import com.base.library.net.ApiClient
import android.annotation.SuppressLint
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.weight.AppDialog
import com.luck.picture.lib.entity.LocalMedia
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.SearchResultView
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.telnodor.shuke.help.login.ScheduleCache
import com.telnodor.shuke.help.login.SessionCache

class PhotoSelectPresenter : OssUploadPresenter<SearchResultView>() {
    /**
     * Kept so the dialog's click handlers can dismiss it; only showPhotoDialog sets it.
     */
    var dialog: AppDialog? = null
        private set

    /**
     * 设置图片地址*/
    fun saveImagePaths(lists: List<String?>) {
        // Joins entries with commas and no trailing separator: ["a","b","c"] gives "a,b,c", an
        // empty list gives "", and a null entry is added as the text "null". ScheduleCache and the
        // channel are cleared first.
        var shareImages = ""
        ScheduleCache.keepValue("")
        SessionCache.channel = ""
        for (i in lists.indices) {
            if (i == lists.size - 1) {
                shareImages += lists[i]
            } else {
                shareImages += lists[i] + ","
            }
        }
        SessionCache.channel = shareImages
    }

    override fun handleEvent(result: ResultData<*>?) {}

    /**
     * 弹出选择拍照或相册的对话框*/
    fun showPhotoDialog(localMedia: MutableList<LocalMedia>?) {
        dialog = showPopupWindow(
            R.layout.dialog_select_pic_type_layout,
            Gravity.BOTTOM,
            R.style.AnimBottom,
            view2 as BaseActivity
        )
    }

    /**
     * Only the photo-type layout is bound. Camera and gallery each close the dialog after
     * launching, and the third option only closes it.
     */
    @SuppressLint("SetTextI18n")
    override fun bindDialogView(view: View?, layoutId: Int) {
        if (layoutId == R.layout.dialog_select_pic_type_layout) {
            val textView = view!!.findViewById<TextView>(com.kp5000.Main.R.id.textView)
            textView.setOnClickListener {
                PictureSelectHelper.openCamera(view2 as BaseActivity, false)
                dialog?.dismiss()
            }

            view.findViewById<View>(com.kp5000.Main.R.id.textView1).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    PictureSelectHelper.openGallery(
                        view2 as BaseActivity,
                        9,
                        false,
                        2
                    )
                    dialog?.dismiss()
                }
            })
            view.findViewById<View>(com.kp5000.Main.R.id.textView2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog?.dismiss()
                }
            })
        }
    }

    /**
     * The view and SessionCache are updated before the base class handles completion.
     */
    override fun onUploadFinished(lists: List<String>) {
        Log.e("url", lists.size.toString())
        view2.showKeywordList(lists)
        saveImagePaths(lists)
        super.onUploadFinished(lists)
    }

    override fun onUploadProgress(index: Int, count: Int, fileName: String) {
        // Passes progress unchanged to the view.
        view2.showPageResult(index, count, fileName)
    }


    /**
     * The token is added into a new map, replacing any token key in param; success shows the
     * view's empty view.
     */
    fun submitData(param: Map<String, Any?>) {
        val api = ApiClient.getInstance().create(MainApi::class.java)
            .modifyJxljxData(param + ("token" to UserHelper.getToken()))
        ApiRequest.create().apply {
            setConverterFactory(retrofit)
            setProtocolClass(KpNullBean::class.java)
            setLoader(this@PhotoSelectPresenter)
            setApiService(api)
            requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(bean: KpNullBean?) {
                    view2.showEmptyView()
                }

                override fun onFailure(error: GsonBaseProtocol?, errorInfo: String?) {

                }
            })
        }
    }

}
