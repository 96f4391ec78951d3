/*
 * Binds a list of DynamicInfo entries to a RecyclerView using three view types: an empty-state row
 * when the list is null or empty, one row per entry, and a trailing "no more" footer after the
 * last entry. getItemCount and getItemViewType derive the rows from the list size,
 * onCreateViewHolder inflates a holder for each type, and onBindViewHolder fills only entry rows.
 * Row clicks go to an optional listener, while clicks on a name or avatar start a profile screen
 * directly. The list is kept by reference, so changes to it appear only after the adapter is
 * notified.
 */
package com.kp5000.Main.adapter.group;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.adapter.circle.viewholder.LifeNodataViewHolder;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.DynamicInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.DateUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DynamicInfoAdapter extends RecyclerView.Adapter {
    private List<DynamicInfo> dynamicInfos;
    private Context context;
    /**
     * The switches below use the literals 0, 1 and 2 instead of these fields; 2 is the footer type
     * and has no named field.
     */
    private final int typeEmpty = 0;
    private final int typeItem = 1;

    public DynamicInfoAdapter(List<DynamicInfo> dynamicInfos, Context context) {
        this.dynamicInfos = dynamicInfos;
        this.context = context;
    }

    /**
     * Null until setOnMyItemClickListener is called; while it is null, row clicks do nothing.
     */
    private onMyItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0, 1 or 2, but getItemViewType returns only
        // those three.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView;
        switch (viewType) {
            case 0:
                itemView = layoutInflater.inflate(R.layout.dynamic_no_data, parent, false);
                holder = new LifeNodataViewHolder(itemView);
                break;
            case 1:
                itemView = layoutInflater.inflate(R.layout.dynamic_info_item, parent, false);
                holder = new DynamicHolder(itemView);
                break;
            case 2:
                itemView = layoutInflater.inflate(R.layout.no_more_data_item, parent, false);
                holder = new NoMoreHolder(itemView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only entry rows get data bound; the empty and footer rows are left as inflated.
        switch (getItemViewType(position)) {
            case 0:
                break;
            case 1:
                DynamicHolder vh = (DynamicHolder) holder;
                // Position equals list index because the footer comes after the last entry; with 3
                // entries, positions 0 to 2 are entries and 3 is the footer.
                final DynamicInfo info = dynamicInfos.get(position);
                // The avatar is cropped to a circle and shows the default user image while loading
                // or on failure; every image here uses Glide's full disk cache.
                Glide.with(context).load(info.headImgUrl)
                        .placeholder(R.drawable.app_user)
                        .error(R.drawable.app_user)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new Transformation[]{new CropCircleTransformation()})
                        .into(vh.headImage);


                vh.commentText.setText(info.content == null ? "" : info.content);
                vh.titleText.setText(info.mainContent == null ? "" : info.mainContent);
                // Both visibilities are set in each branch because holders are recycled between
                // entries that do and don't have a cover.
                if (TextUtils.isEmpty(info.mainSource)) {
                    vh.coverImage.setVisibility(View.GONE);
                    vh.titleText.setVisibility(View.VISIBLE);
                } else {
                    Glide.with(context)
                            .load(info.mainSource)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(vh.coverImage);
                    vh.titleText.setVisibility(View.GONE);
                    vh.coverImage.setVisibility(View.VISIBLE);
                }
                // Any isRead value other than exactly "yes", including null, shows the unread
                // marker.
                if ("yes".equals(info.isRead)) {
                    vh.unreadImage.setVisibility(View.INVISIBLE);
                } else {
                    vh.unreadImage.setVisibility(View.VISIBLE);
                }

                // Uses the nickname from the local member table when one exists, otherwise the
                // name stored on the entry, or an empty string.
                Member m = DAOFactory.getMemberDAO().get(info.ownerMbId);
                if(m == null || TextUtils.isEmpty(m.nickName)){
                    vh.nameText.setText(info.ownerMbName == null ? "" : info.ownerMbName);
                }else{
                    vh.nameText.setText(m.nickName);
                }

                // This overwrites the text set above; a null content shows as the prefix alone.
                // Type 0 means a comment, anything else including null a reply.
                if (info.comentType != null && info.comentType == 0) {
                    vh.commentText.setText("评论:" + (info.content == null ? "" : info.content));
                } else {
                    vh.commentText.setText("回复:" + (info.content == null ? "" : info.content));
                }
                if (TextUtils.isEmpty(info.createTime)) {
                    vh.timeText.setText("");
                } else {
                    vh.timeText.setText(DateUtils.formatStringDate(info.createTime));
                }

                // The listener gets the position captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });

                // The name and the avatar lead to the same screen: the edit screen for the
                // signed-in member, otherwise the detail screen with the owner's id.
                vh.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // A null id never matches, so it opens the detail screen; the user's own
                        // entry opens the edit screen without an id extra.
                        if (App.memberId != null && info.ownerMbId != null
                                && App.memberId.intValue() == info.ownerMbId.intValue()) {
                            intent.setClass(context, MyInfoEditActNew.class);
                        } else {
                            intent.setClass(context, MyInfoDetail.class);
                            intent.putExtra("id", info.ownerMbId);
                        }
                        context.startActivity(intent);
                    }
                });
                vh.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (App.memberId != null && info.ownerMbId != null
                                && App.memberId.intValue() == info.ownerMbId.intValue()) {
                            intent.setClass(context, MyInfoEditActNew.class);
                        } else {
                            intent.setClass(context, MyInfoDetail.class);
                            intent.putExtra("id", info.ownerMbId);
                        }
                        context.startActivity(intent);
                    }
                });
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always adds one row, which is the empty row when there is no data and the footer
        // otherwise; 5 entries give 6 rows.
        return (dynamicInfos == null || dynamicInfos.size() == 0) ? 1 : dynamicInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(dynamicInfos == null || dynamicInfos.size() == 0){
            return 0;
        }else if(position == dynamicInfos.size()){
            return 2;
        }else{
            return 1;
        }
    }

    /**
     * Receives the adapter position of a clicked entry row.
     */
    public interface onMyItemClickListener {
        void onItemClick(int position);
    }

    public void setOnMyItemClickListener(onMyItemClickListener listener) {
        itemClickListener = listener;
    }
}
