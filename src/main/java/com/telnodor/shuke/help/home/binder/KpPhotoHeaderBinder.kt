/*
 * Binds the header row of a photo's detail list and handles its like, reply and share taps.
 * convert hides the position block and writes the counts onto the same views that act as buttons.
 * It also fills the like-name flow and shows at most one media item, chosen by type. Both adapters
 * are rebuilt on every bind. onClick reads data[0] from the owning adapter rather than the tapped
 * row, so the header must be the first item. It routes actions to the KpPhotoDetailActivity's
 * CommentPresenter or to ShareManager.
 */
package com.telnodor.shuke.help.home.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.bean.kpBean.PhotoDetailBean
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.binding.ItemKpPhotoDetailHeaderBinding
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.view.activity.kp_login.KpPhotoDetailActivity

class KpPhotoHeaderBinder :
    QuickViewBindingItemBinder<PhotoDetailBean.Data.Photo, ItemKpPhotoDetailHeaderBinding>(),
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == null) return
        when(v.id){
            R.id.imageView135 -> {          //喜欢
                val data = data[0] as PhotoDetailBean.Data.Photo
                // Like works only while the activity window has focus, and the photo id is sent as
                // a string.
                if ((v.context as KpPhotoDetailActivity).hasWindowFocus())
                    ((v.context as KpPhotoDetailActivity).presenter as CommentPresenter).likePhoto(
                        data.id.toString()
                    )
            }
            // Opens the reply dialog for the photo record, with false as its last argument.
            R.id.imageView134 -> {          //评论
                val data = data[0] as PhotoDetailBean.Data.Photo
                ((v.context as KpPhotoDetailActivity).presenter as CommentPresenter).showReplyDialog(
                    data, v, false
                )
            }
            R.id.imageView133 -> {          //转发

                // ShareManager.create must run before instance is read. The photo id, title,
                // image, detail URL and share_desc go into the bean, with the literal 3 as its
                // last argument.
                if ((v.context as BaseActivity).hasWindowFocus()) {
                    ShareManager.create(v.context as BaseActivity)?.showDialog()
                    val data = data[0] as PhotoDetailBean.Data.Photo
                    ShareManager.instance?.shareBean = ShareBean(
                        data.id.toString(), data.share_title,
                        data.share_img_url, data.share_detail_url, data.share_desc, 3
                    )
                }
            }
        }

    }

    override fun convert(
        holder: BinderVBHolder<ItemKpPhotoDetailHeaderBinding>,
        data: PhotoDetailBean.Data.Photo
    ) {
        holder.setVisible(
            com.kp5000.Main.R.id.linearlayout,
            false
        )
        // imageView134 and imageView135 show the comment and like counts and also serve as the
        // reply and like buttons.
        holder.viewBinding.imageView134.text = data.comment_num.toString()
        holder.viewBinding.imageView135.text = data.laud_num.toString()
        holder.setVisible(
            R.id.constraintLayout33,
            EmptyCheckUtils.isNotEmpty(data.zanlist)
        )
        val zanListFlowAdapter =
            ZanListFlowAdapter(context, R.layout.item_kp_dianzan_text_layout, holder.viewBinding.recyclerView3)
        // A null zanlist is replaced by an empty list, so the flow adapter always gets a list.
        if (data.zanlist == null) {
            zanListFlowAdapter.replaceData(mutableListOf())
        } else {
            zanListFlowAdapter.replaceData(data.zanlist)
        }
        holder.viewBinding.recyclerView3.adapter = zanListFlowAdapter
        //1 图片 2 视频
        //设置图片
        val adapter = BaseBinderAdapter()
        adapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        adapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        adapter.addItemBinder(VideoImageBean::class.java, VideoImageBinder())
        holder.viewBinding.itemRecyclerView.adapter = adapter
        val list = mutableListOf<Any>()
        // type 1 with a non-empty resource_url shows one BigImageBean; any other type shows one
        // VideoImageBean built from the same URL. An empty URL leaves the list empty and the
        // layout manager unset here.
        if (data.type == 1) {
            if (EmptyCheckUtils.isNotEmpty(data.resource_url)) {
                    holder.viewBinding.itemRecyclerView.run {
                        layoutManager =
                            LinearLayoutManager(this@KpPhotoHeaderBinder.context, RecyclerView.VERTICAL, false)
                    }
                list.add(BigImageBean(data.resource_url ?: ""))
            }
        } else {

            if (EmptyCheckUtils.isNotEmpty(data.resource_url)) {
                holder.viewBinding.itemRecyclerView.run {
                    layoutManager =
                        LinearLayoutManager(this@KpPhotoHeaderBinder.context, RecyclerView.VERTICAL, false)
                }
                list.add(VideoImageBean(data.resource_url ?: ""))
            }
        }
        adapter.setList(list)
        // Only these three views are wired, matching the three ids that onClick handles.
        holder.viewBinding.imageView135.setOnClickListener(this)
        holder.viewBinding.imageView134.setOnClickListener(this)
        holder.viewBinding.imageView133.setOnClickListener(this)
    }


    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemKpPhotoDetailHeaderBinding {
        return ItemKpPhotoDetailHeaderBinding.inflate(layoutInflater, parent, false)
    }
}
