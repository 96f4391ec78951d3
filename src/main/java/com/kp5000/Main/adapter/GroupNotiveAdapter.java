/*
 * Binds a list of group notices into RecyclerView rows. onCreateViewHolder inflates the notice
 * item layout and caches its child views in a NotiveViewHolder. bindData then fills the title, the
 * author-and-time line, the read count, an optional banner image and the body text for the notice
 * at the given position. Row taps go to an OnItemsClickListener, with the notice and its position,
 * and do nothing when no listener is set. The constructor's list is both handed to the base
 * adapter and read directly by bindData, so both see the same items.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.retrofit.result.GroupNotiveInfo;
import com.kp5000.Main.retrofit.result.ImagInfo;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;

import java.util.List;

public class GroupNotiveAdapter extends BaseRecycleAdapter<GroupNotiveInfo> {

    private final Context context;
    private final List<GroupNotiveInfo> notices;
    private final Group group;
    /**
     * Optional. The click handler reads this field when a tap happens, not when the row is bound,
     * so setting or replacing it later takes effect for rows already on screen.
     */
    private OnItemsClickListener itemClickListener;

    public void setItemClickListener(OnItemsClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GroupNotiveAdapter(Context context, List<GroupNotiveInfo> notices,Group group) {
        super(notices);
        this.context=context;
        this.notices=notices;
        this.group=group;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView without attaching, so the item's root layout params
        // from XML are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_groupnotive_item, parent, false);
        return new NotiveViewHolder(view);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {

        // The notice comes straight from the constructor's list by position, so that list must
        // hold at least position+1 entries whenever the base adapter asks for a binding.
        final GroupNotiveInfo info = notices.get(position);

        final NotiveViewHolder viewHolder  = (NotiveViewHolder) holder;

        // Both branches set the text because holders are recycled; writing "" clears whatever an
        // earlier notice left in a reused row.
        if (StringUtils.isNotEmptyString(info.getTitle())) {
            viewHolder.titleView.setText(info.getTitle());
        }else {
            viewHolder.titleView.setText("");
        }
        // The combined string is built up front but shown only when both the nickname and the
        // creation time are non-empty; otherwise the line is blanked.
        String nameAndTime = info.getNickName() + context.getResources().getString(R.string.spacing)
                + DateUtils.formatStringDate(info.getCreateTime());
        if (StringUtils.isNotEmptyString(info.getNickName()) && StringUtils.isNotEmptyString(info.getCreateTime())) {
            viewHolder.nameAndTimeView.setText(nameAndTime);
        }else {
            viewHolder.nameAndTimeView.setText("");
        }
        if (StringUtils.isNotEmptyString(info.getReadNum()+"")) {
            // Shows the count followed by a "people have read" label, so a read count of 12
            // displays as "12人已读".
            viewHolder.numView.setText(info.getReadNum()+"人已读");
        }else {
            viewHolder.numView.setText("");
        }

        // Only the first resource's image is used. It is shown only when the resource list is
        // non-null and non-empty and its first URL is non-empty; otherwise the view is set GONE so
        // it takes no space.
        if(info.getResourceList()!=null &&
                info.getResourceList().size()>0 &&
                StringUtils.isNotEmptyString(info.getResourceList().get(0).getImgUrl())){
            viewHolder.iconView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params=viewHolder.iconView.getLayoutParams();

            // screen width minus side margins, at a 2:1 aspect ratio
            int pWidth = (int) (SysUtil.getScreenWidth(context)- context.getResources().getDimension(R.dimen.dp_24));
            // Example: on a 1080-pixel-wide screen where dp_24 resolves to 72 pixels, pWidth is
            // 1008 and pHeight is 504.
            int pHeight = pWidth / 2;

            params.width=pWidth;
            params.height=pHeight;

            viewHolder.iconView.setLayoutParams(params);

            // DiskCacheStrategy.ALL keeps both the source image and the resized result on disk, so
            // scrolling back to a row reuses them.
            Glide.with(context)
                    .load(info.getResourceList().get(0).getImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.iconView);
        }else {
            viewHolder.iconView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmptyString(info.getContent())) {
            viewHolder.contentView.setText(info.getContent());
        }else {
            viewHolder.contentView.setText("");
        }

        // A fresh listener is attached on every bind, so the captured info and position always
        // belong to the notice the row currently shows.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(info, position);
                }
            }
        });


    }

    /**
     * Returns the same layout resource that onCreateViewHolder inflates.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_groupnotive_item;
    }

    /**
     * Looks up each child view once per inflated row, so bindData can reach them on every rebind
     * without further findViewById calls.
     */
    public class NotiveViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView nameAndTimeView;
        private final TextView numView;
        private final ImageView iconView;
        private final TextView contentView;
        private final LinearLayout itemLayout;

        public NotiveViewHolder(View itemView) {
            super(itemView);

            titleView= (TextView) itemView.findViewById(R.id.tv_groupNotive_title);
            nameAndTimeView= (TextView) itemView.findViewById(R.id.tv_groupNotive_nameAndTime);
            numView= (TextView) itemView.findViewById(R.id.tv_groupNotive_num);
            iconView= (ImageView) itemView.findViewById(R.id.iv_groupNotive_icon);
            contentView= (TextView) itemView.findViewById(R.id.tv_groupNotive_content);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);


        }


    }


    /**
     * The position passed is the one captured when the row was last bound.
     */
    public interface OnItemsClickListener{
        void onItemClick(GroupNotiveInfo info, int position);
    }
}
