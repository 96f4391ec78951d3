/*
 * Binds the home page's header block: a horizontal strip whose first cell is the header bean
 * itself, drawn by CountHeaderBinder, followed by recommended members drawn by TuijianBinder, plus
 * a two-column grid of albums. The constructor type picks a mode: type 1 hides the member strip
 * and bottom layout, shows an extra icon on each album and uses the "my albums" titles, while any
 * other value shows the strip and the family-album titles. Each convert call builds new layout
 * managers and adapters for both lists.
 */
package com.telnodor.shuke.help.home.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.binding.ItemHomeTwoHeaderBinding as ItemHomeTwoHeaderLayoutBinding
import com.telnodor.shuke.help.view.activity.kpHome.ChaKanAlumActivity
import com.telnodor.shuke.help.view.activity.kpHome.ChaKanMoreActivity
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage

class HomeTwoHeaderBinder(val type: Int) :
    QuickViewBindingItemBinder<HomeTwoHeaderBean, ItemHomeTwoHeaderLayoutBinding>() {
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemHomeTwoHeaderLayoutBinding {
        return ItemHomeTwoHeaderLayoutBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BinderVBHolder<ItemHomeTwoHeaderLayoutBinding>,
        data: HomeTwoHeaderBean
    ) {
        holder.viewBinding.listRecycler.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        // The adapter starts empty until setList; binders are matched by class, so list entries
        // have to be HomeTwoHeaderBean or Tuijian.
        val adapter = BaseBinderAdapter(null)
        adapter.addItemBinder(
            HomeTwoHeaderBean::class.java,
            CountHeaderBinder(),
            null
        ).addItemBinder(HomeTwoHeaderBean.Data.Tuijian::class.java, TuijianBinder(), null)
        holder.viewBinding.listRecycler.adapter = adapter

        holder.viewBinding.showMoreText.visibility = if (data.data.isShowMore) View.VISIBLE else View.GONE
        // The header bean goes first, followed by the recommended members
        val list = ArrayList<Any>()
        list.add(0, data)
        list.addAll(data.data.tuijian)
        // TuijianBinder reads adapter.data[0] as the header bean, so the header has to stay first;
        // with three members the list holds four items.
        adapter.setList(list)


        holder.viewBinding.secondListRecycler.layoutManager =
            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        // The album list is cast to MutableList and handed to the adapter, which shows it in a
        // two-column vertical grid.
        val listAdapter = object : BaseQuickAdapter<HomeTwoHeaderBean.Data.Album, BaseViewHolder>(
            R.layout.item_home_two_header_item_item_layout,
            data.data.album as MutableList<HomeTwoHeaderBean.Data.Album>
        ) {
            override fun convert(
                holder: BaseViewHolder,
                item: HomeTwoHeaderBean.Data.Album
            ) {
                // Cover corners are rounded by 10dp, converted to pixels for the screen density.
                holder.getView<ImageView>(R.id.imageView144).loadRoundCornerImage(
                    context,
                    item.cover_url,
                    net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(
                        context,
                        10.0
                    )
                )
                holder.setText(R.id.textView492, item.event_name)
                holder.setText(R.id.textView493, "(" + item.create_time + "更新)")
                // The icon and its label are shown only in type 1 mode; while hidden the icon
                // cannot be tapped, even though its listener is set below in every mode.
                holder.setVisible(R.id.alum_list_iv, type == 1)
                holder.setVisible(R.id.alum_list_tv, type == 1)
                holder.setText(R.id.textView494, "" + item.photo_num + "张")
                // Tapping the card loads the album detail; tapping the icon shows more album info.
                holder.itemView.setOnClickListener(AlbumClickListener(item))
                holder.getView<ImageView>(R.id.alum_list_iv).setOnClickListener(AlbumLongClickListener(item))
            }

        }
        holder.viewBinding.secondListRecycler.adapter = listAdapter
        // The album title row and the grid hide together when the album list is empty.
        holder.viewBinding.topLayout.visibility =
            if (EmptyCheckUtils.isNotEmpty(data.data.album)) View.VISIBLE else View.GONE
        holder.viewBinding.secondListRecycler.visibility =
            if (EmptyCheckUtils.isNotEmpty(data.data.album)) View.VISIBLE else View.GONE
        holder.viewBinding.bottomLayout.visibility = if (type == 1) View.GONE else View.VISIBLE
        holder.viewBinding.listRecycler.visibility = if (type == 1) View.GONE else View.VISIBLE
        // The title pair follows the same mode switch as the visibility settings above.
        if (type == 1) {
            holder.viewBinding.titleText.text = "我的相册"
            holder.viewBinding.subtitleText.text = "查看全部"
        } else {
            holder.viewBinding.titleText.text = "家族相册"
            holder.viewBinding.subtitleText.text = "查看相册"
        }

        // Both screens launched here get the mode as a string, so type 1 becomes "1".
        holder.viewBinding.showMoreText.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                ChaKanMoreActivity.start(context, type.toString())
            }
        })

        holder.viewBinding.subtitleText.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                ChaKanAlumActivity.start(context, type.toString())
            }
        })
    }
}
