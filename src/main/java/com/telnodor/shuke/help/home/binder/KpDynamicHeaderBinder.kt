/*
 * Binds the header row of a dynamic's detail list and handles taps on its actions. convert fills
 * in author, time, badges, counters, the like-name flow and a media list whose layout depends on
 * file_type and resource count. It builds fresh adapters on every bind. The binder itself is the
 * click listener for the header views. onClick ignores the tapped row and reads data[0] from the
 * owning adapter, so the header must be the first item there. Actions go to the
 * KpDynamicDetailActivity's CommentPresenter, or to ShareManager for sharing.
 */
package com.telnodor.shuke.help.home.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.base.library.activity.BaseActivity
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.ZanListFlowAdapter
import com.telnodor.shuke.help.binder.BigImageBinder
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.VideoImageBinder
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.KpDynamicList
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.binding.KpDynamicDetailHeaderBinding
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.view.activity.kp_login.KpDynamicDetailActivity
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class KpDynamicHeaderBinder :
    QuickViewBindingItemBinder<KpDynamicList.Data.DataX, KpDynamicDetailHeaderBinding>(),
    View.OnClickListener {


    /**
     * Maps each resource to an ImageBean for the grid, using "" when resource_url is null; an
     * empty input gives an empty list.
     */
    private fun buildImageList(list: List<KpDynamicList.Data.DataX.Resource>): List<ImageBean> {
        val list1 = mutableListOf<ImageBean>()
        for (item in list) {
            list1.add(ImageBean(item.resource_url ?: ""))
        }
        return list1
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): KpDynamicDetailHeaderBinding {
        return KpDynamicDetailHeaderBinding.inflate(layoutInflater, parent, false)
    }


    override fun convert(
        holder: BinderVBHolder<KpDynamicDetailHeaderBinding>,
        data: KpDynamicList.Data.DataX
    ) {
        //设置头像
        holder.viewBinding.avatarImage.loadCircleImage(
            context,
            data.head_img_url
        )
        //设置名字
        holder.viewBinding.nameText.text = data.name
        holder.viewBinding.createTimeText.text = data.create_time
        // The imageView129 badge shows only when is_auth is exactly 1, and imageView131 shows only
        // when is_guanzhu is 0.
        holder.setVisible(R.id.imageView129, data.is_auth == 1)
        holder.setVisible(R.id.imageView131, data.is_guanzhu == 0)
        holder.viewBinding.contentText.setText(data.content)
        // The position block hides when position is empty, and replyCountText carries that same
        // position text.
        holder.setVisible(
            com.kp5000.Main.R.id.linearlayout,
            EmptyCheckUtils.isNotEmpty(data.position)
        )
        holder.viewBinding.replyCountText.text = data.position
        // Counters: text1 shows shares, text2 comments and text3 likes.
        holder.viewBinding.text1.text = data.share_num.toString()
        holder.viewBinding.text2.text = data.comment_num.toString()
        holder.viewBinding.text3.text = data.laud_num.toString()
        // The like-name section hides for an empty zanlist, but the flow adapter below is still
        // rebuilt and filled on every bind.
        holder.setVisible(
            R.id.constraintLayout33,
            EmptyCheckUtils.isNotEmpty(data.zanlist)
        )
        val zanListFlowAdapter =
            ZanListFlowAdapter(context, R.layout.item_kp_dianzan_text_layout, holder.viewBinding.tagFlowLayout)
        zanListFlowAdapter.replaceData(data.zanlist)
        holder.viewBinding.tagFlowLayout.adapter = zanListFlowAdapter
        //1 图片 2 视频
        //设置图片
        val adapter = BaseBinderAdapter()
        adapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        adapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        adapter.addItemBinder(VideoImageBean::class.java, VideoImageBinder())
        holder.viewBinding.recyclerView.adapter = adapter
        val list = mutableListOf<Any>()
        // file_type 1 with exactly one resource shows one large image in a vertical list. Any
        // other count, zero included, uses a 3-column grid; for example, 5 resources give rows of
        // 3 and 2.
        if (data.file_type == 1) {
            if (EmptyCheckUtils.isNotEmpty(data.resource) && data.resource.size == 1) {
                holder.viewBinding.recyclerView.layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)

                list.add(BigImageBean(data.resource[0].resource_url ?: ""))
            } else {
                holder.viewBinding.recyclerView.layoutManager =
                    GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                list.addAll(buildImageList(data.resource))
            }
        } else {

            // Any other file_type shows media only for exactly one resource, as a VideoImageBean
            // built from cover_url, false and resource_url. With any other count the list stays
            // empty and no layout manager is set here.
            if (EmptyCheckUtils.isNotEmpty(data.resource) && data.resource.size == 1) {
                holder.viewBinding.recyclerView.layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                list.add(
                    VideoImageBean(
                        data.resource[0].cover_url ?: "",
                        false,
                        data.resource[0].resource_url
                    )
                )
            }
        }
        adapter.setList(list)

        // All five views share this binder as their listener, and onClick dispatches on view id.
        holder.viewBinding.text3.setOnClickListener(this)
        holder.viewBinding.text2.setOnClickListener(this)
        holder.viewBinding.text1.setOnClickListener(this)
        holder.viewBinding.icon2.setOnClickListener(this)
        holder.viewBinding.icon1.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) return

        // Every branch reads data[0] from the adapter, not the row that was bound.
        when (v.id) {
            R.id.imageView135 -> {          //喜欢
                val data = data[0] as KpDynamicList.Data.DataX
                // Like, share and block act only while the activity window has focus, so a tap is
                // dropped while another window, such as a dialog, holds it.
                if ((v.context as KpDynamicDetailActivity).hasWindowFocus())
                    ((v.context as KpDynamicDetailActivity).presenter as CommentPresenter).likeDynamic(
                        data.dynamic_id
                    )
            }
            R.id.imageView134 -> {          //评论
                val data = data[0] as KpDynamicList.Data.DataX
                ((v.context as KpDynamicDetailActivity).presenter as CommentPresenter).showReplyDialog(
                    data, v, false
                )
            }
            R.id.imageView133 -> {          //转发

                // create runs before instance is read, so the share bean lands on the manager
                // whose dialog was just shown. share_detail_url fills two argument slots, and the
                // last argument is the literal 1.
                if ((v.context as BaseActivity).hasWindowFocus()) {
                    ShareManager.create(v.context as BaseActivity)?.showDialog()
                    val data = data[0] as KpDynamicList.Data.DataX
                    ShareManager.instance?.shareBean = ShareBean(
                        data.dynamic_id, data.share_title,
                        data.share_img_url, data.share_detail_url, data.share_detail_url, 1
                    )
                }
            }
            // This branch calls blockMember with the member id and the dynamic id of the header
            // record.
            R.id.imageView131 -> {       //关注
                val data = data[0] as KpDynamicList.Data.DataX
                if ((v.context as KpDynamicDetailActivity).hasWindowFocus())
                    ((v.context as KpDynamicDetailActivity).presenter as CommentPresenter).blockMember(
                        data.member_id,
                        data.dynamic_id
                    )
            }
            // imageView130 opens the more-info dialog for the header record.
            R.id.imageView130 -> {
                val data = data[0] as KpDynamicList.Data.DataX
                ((v.context as KpDynamicDetailActivity).presenter as CommentPresenter).showMoreInfoDialog(
                    data, v
                )
            }
        }
    }
}
