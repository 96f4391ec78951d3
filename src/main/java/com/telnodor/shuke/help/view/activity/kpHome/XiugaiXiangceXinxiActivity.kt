/*
 * Activity for editing an album's name and cover, and for reaching its detail and delete actions.
 * initData reads the serializable "info" extra that start() puts into albumDetail, then shows its
 * name as the text hint and its cover image. A 324 event in handleEvent stores a new cover URL in
 * newCoverUrl. The toolbar save button and finishActivity both use newCoverUrl and the trimmed
 * text field to decide which fields of albumDetail to overwrite before presenter.saveAlbum. The
 * two containers call the presenter to load the album detail, or to delete the album after a
 * confirm dialog.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.AlumDetailBean
import com.telnodor.shuke.help.contract2.ResetView
import com.telnodor.shuke.help.presenter.person.AlbumDetailPresenter
import com.telnodor.shuke.help.util.DialogUtils
import kotlinx.android.synthetic.main.xiugai_xiangce_xinxi_layout_activity.*
import me.bzcoder.easyglide.EasyGlide

class XiugaiXiangceXinxiActivity : BaseActivity<ResetView, AlbumDetailPresenter>(), ResetView,
        View.OnClickListener {


    /**
     * Stays null until a 324 event arrives; a non-null value means the cover changed and must be
     * written before saving.
     */
    private var newCoverUrl: String? = null
    /**
     * Filled in initData and changed in place before saveAlbum, so fields the user did not touch
     * keep their loaded values.
     */
    private var albumDetail: AlumDetailBean.Data.AlbumDetail? = null

    override fun onCustomToolbarInit(titleContainer: View?) {
        val returnBtn = titleContainer?.findViewById<TextView>(R.id.toolbar_comp)
        returnBtn?.visibility = View.VISIBLE
        returnBtn?.text = "保存"
        // Example: with a new cover "a.jpg" and text "  Trip ", both cover_url and event_name
        // ("Trip") are set. With blank text and no new cover, the activity finishes without
        // calling the presenter.
        returnBtn?.setOnClickListener {
            if (newCoverUrl != null && EmptyCheckUtils.isNotEmpty(clear_text.text.toString().trim())) {
                albumDetail?.event_name = clear_text.text.toString().trim()
                // The `!!` holds because this branch has just checked that newCoverUrl is
                // non-null.
                albumDetail?.cover_url = newCoverUrl!!
                presenter.saveAlbum(albumDetail);
            } else if (newCoverUrl != null) {
                albumDetail?.cover_url = newCoverUrl!!
                presenter.saveAlbum(albumDetail);
            } else if (EmptyCheckUtils.isNotEmpty(clear_text.text.toString().trim())) {
                albumDetail?.event_name = clear_text.text.toString().trim()
                presenter.saveAlbum(albumDetail);
            } else {
                finish()
            }
        }
    }


    override fun clearData() {
        super<ResetView>.clearData()
    }

    override fun finishActivity() {
        // Uses the same change test as the save button, so a dialog appears only when a cover or a
        // non-blank name is pending.
        if (newCoverUrl != null || EmptyCheckUtils.isNotEmpty(clear_text.text.toString().trim())) {
            DialogUtils.showConfirmDialog(
                    this, getString(R.string.wenxingtishi), getString(R.string.nidexiangcexinxiyijiugai),
                    getString(R.string.bubaocun), getString(R.string.save),
                    object : DialogUtils.DialogClickListener {
                        override fun onConfirm() {
                            finish()
                        }

                        override fun onCancel() {
                            if (newCoverUrl != null && EmptyCheckUtils.isNotEmpty(clear_text.text.toString().trim())) {
                                albumDetail?.event_name = clear_text.text.toString().trim()
                                albumDetail?.cover_url = newCoverUrl!!
                                presenter.saveAlbum(albumDetail);
                            } else if (newCoverUrl != null) {
                                albumDetail?.cover_url = newCoverUrl!!
                                presenter.saveAlbum(albumDetail);
                            } else {
                                albumDetail?.event_name = clear_text.text.toString().trim()
                                presenter.saveAlbum(albumDetail);
                            }
                        }
                    })
        } else {
            super.finishActivity()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onClick(v: View) {

    }

    override fun initData() {
        // The cast is to a non-null type, so a missing intent or extra throws here instead of
        // leaving albumDetail null.
        albumDetail = intent?.getSerializableExtra("info") as AlumDetailBean.Data.AlbumDetail
        // The current name is shown only as a hint, so the field starts empty and empty text means
        // the name is unchanged.
        clear_text.hint = albumDetail?.event_name
        with(EasyGlide) { imageview.loadRoundCornerImage(this@XiugaiXiangceXinxiActivity, albumDetail?.cover_url) }
    }

    override fun initListener() {

        constainer1.setOnClickListener {
            // `let` skips the load when the album has no id.
            albumDetail?.id?.let { it1 -> presenter.loadAlbumDetail(this, it1) }

        }

        constainer2.setOnClickListener {
            DialogUtils.showConfirmDialog(
                    this, getString(R.string.wenxingtishi), "删除相册后相册内的所以照片无法 恢复，是否继续删除？",
                    getString(R.string.quxiao), getString(R.string.queding),
                    object : DialogUtils.DialogClickListener {
                        override fun onConfirm() {

                        }

                        override fun onCancel() {
                            presenter.deleteAlbum(albumDetail?.id)
                        }
                    })

        }
    }

    override fun createPresenter(): AlbumDetailPresenter = AlbumDetailPresenter()

    override fun handleEvent(event: ResultData<*>?) {
        // Only code 324 is acted on; events with any other code are ignored.
        when (event?.code) {
            // event 324 carries the URL of a newly chosen cover image
            324 -> {
                // Throws if the event data is not a String.
                newCoverUrl = event?.data as String
                // Previews the chosen cover at once; it is saved only when saveAlbum is called
                // later.
                with(EasyGlide) { imageview.loadRoundCornerImage(this@XiugaiXiangceXinxiActivity, newCoverUrl) }
            }
        }
    }


    override fun getTitleRes(): Int = R.string.xiugaixiangcexinxi

    override fun getLayoutId(): Int {
        return R.layout.xiugai_xiangce_xinxi_layout_activity
    }

    override fun getLoadingView(): View? = null

    companion object {
        fun start(context: Context, detail: AlumDetailBean.Data.AlbumDetail?) {
            val intent = Intent(context, XiugaiXiangceXinxiActivity::class.java)
            // Uses the "info" key that initData reads, so the two must stay the same.
            intent.putExtra("info", detail)
            context.startActivity(intent)
        }
    }
}
