/*
 * Shows the album activity feed for FamilyDynamicInfo entries, or a single placeholder row when
 * the list is null or empty. getItemCount and getItemViewType share the same emptiness test, so an
 * empty list yields exactly one TYPE_EMPTY row at position 0; otherwise every position is
 * TYPE_ITEM. Each item row combines the entry's own fields with two local database lookups through
 * DAOFactory. The operator's Member record supplies the name and sex, and the ContactInfo between
 * the current member and the operator supplies the relation label. Row taps report the bound
 * position to a DynamicInfoAdapter.onMyItemClickListener set after construction.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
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
import com.kp5000.Main.adapter.circle.viewholder.LifeNodataViewHolder;
import com.kp5000.Main.adapter.group.DynamicInfoAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FamilyPhotoDynamicAdapter extends RecyclerView.Adapter {
    private List<FamilyDynamicInfo> dynamicInfos;
    private Context context;
    /**
     * Set through setItemClickListener; until then, or when set to null, row taps are ignored.
     */
    private DynamicInfoAdapter.onMyItemClickListener itemClickListener;
    /**
     * Returned for every position when there is nothing to show, matching the count of 1 that
     * getItemCount gives in that case.
     */
    private final int TYPE_EMPTY = 0;
    private final int TYPE_ITEM = 1;
    public FamilyPhotoDynamicAdapter(List<FamilyDynamicInfo> dynamicInfos, Context context) {
        super();
        this.dynamicInfos = dynamicInfos;
        this.context = context;
    }
    public void setItemClickListener(DynamicInfoAdapter.onMyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_EMPTY:
                // Passing parent with false applies the layout's root params without attaching the
                // view, which RecyclerView does itself.
                View emptyView = layoutInflater.inflate(R.layout.dynamic_no_data, parent, false);
                holder = new LifeNodataViewHolder(emptyView);
                break;
            case TYPE_ITEM:
                View view = layoutInflater.inflate(R.layout.family_photo_dynamic_item, parent, false);
                holder = new DynamicHolder(view);
                break;
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_EMPTY:
                LifeNodataViewHolder emptyHolder = (LifeNodataViewHolder) holder;
                // Fills the shared no-data holder with the album-activity "no messages" text.
                emptyHolder.textView.setText("暂无相册动态消息");
                break;
            case TYPE_ITEM:
                final DynamicHolder dynamicHolder = (DynamicHolder) holder;
                FamilyDynamicInfo dynamicInfo = dynamicInfos.get(position);
                // 设置头像
                Glide.with(context).load(dynamicInfo.opeHeadImgUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new Transformation[]{new CropCircleTransformation()}).into(dynamicHolder.headImage);
                // 设置缩略图
                if (TextUtils.isEmpty(dynamicInfo.photoUrl)) {
                    // An empty photo URL hides the thumbnail but keeps its space. A URL ending in
                    // exactly .mp4 or .MP4 gets a video thumbnail, and any other URL gets a 63dp
                    // image thumbnail with default_photo.
                    dynamicHolder.coverImage.setVisibility(View.INVISIBLE);
                } else {
                    dynamicHolder.coverImage.setVisibility(View.VISIBLE);
                    if (dynamicInfo.photoUrl.endsWith(".MP4") || dynamicInfo.photoUrl.endsWith(".mp4")) {
                        VideoThumbnailUtils.loadThumbnail(context, dynamicInfo.photoUrl, R.drawable.default_video,R.drawable.default_video, dynamicHolder.coverImage);
                    } else {
                        GliderUtils.loadThumbnailInto(context,dynamicInfo.photoUrl, SysUtil.dip2px(context, 63),SysUtil.dip2px(context, 63),100, R.drawable.default_photo,dynamicHolder.coverImage);
                    }
                }
                // 设置是否已读
                if(dynamicInfo.state!=null && dynamicInfo.state.intValue()==0){
                    // Only a state of exactly 0 shows the unread mark; null or any other value
                    // hides it.
                    dynamicHolder.unreadImage.setVisibility(View.VISIBLE);
                }else{
                    dynamicHolder.unreadImage.setVisibility(View.INVISIBLE);
                }
                // 设置名称
                Member member=DAOFactory.getMemberDAO().get(dynamicInfo.opeMbId);
                // The name falls back from the local member's nickName to firstName + lastName
                // (only when both are non-empty), then to the entry's opeName, then to empty text.
                final ContactInfo contactInfo=DAOFactory.getContactDAO().getContactInfo(App.getCurrentMbId(), dynamicInfo.opeMbId);
                if(member!=null && !TextUtils.isEmpty(member.nickName)){
                    dynamicHolder.nameTextView.setText(member.nickName);
                }else if(member!=null &&!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName)){
                    dynamicHolder.nameTextView.setText(member.firstName+member.lastName);
                }else{
                    dynamicHolder.nameTextView.setText(dynamicInfo.opeName==null?"":dynamicInfo.opeName);
                }
                // 称谓
                // 设置关系名(背景色与成员的性别有关)
                if(member!=null && "female".equals(member.sex)){
                    // The female style applies if either the local member's sex or the entry's
                    // opeSex is "female". A member stored with another sex still falls through to
                    // the opeSex check, and every other case gets rect3.
                    dynamicHolder.callNameTextView.setBackgroundResource(R.drawable.rect1);
                    dynamicHolder.callNameTextView.setTextColor(ContextCompat.getColor(context,R.color.font_f39e9e));
                }else if("female".equals(dynamicInfo.opeSex)){
                    dynamicHolder.callNameTextView.setBackgroundResource(R.drawable.rect1);
                    dynamicHolder.callNameTextView.setTextColor(ContextCompat.getColor(context,R.color.font_f39e9e));
                }else{
                    dynamicHolder.callNameTextView.setBackgroundResource(R.drawable.rect3);
                    dynamicHolder.callNameTextView.setTextColor(ContextCompat.getColor(context,R.color.font_93bbe7));
                }
                if(contactInfo!=null && !TextUtils.isEmpty(contactInfo.relativeName) && !"null".equals(contactInfo.relativeName)){
                    // The relation label shows only when the contact exists and relativeName is
                    // neither empty nor the literal text "null". Otherwise it is hidden and
                    // cleared, so a recycled row shows no stale label.
                    dynamicHolder.callNameTextView.setVisibility(View.VISIBLE);
                    dynamicHolder.callNameTextView.setText(contactInfo.relativeName);
                }else{
                    dynamicHolder.callNameTextView.setVisibility(View.INVISIBLE);
                    dynamicHolder.callNameTextView.setText("");
                }
                // 设置时间
                if(TextUtils.isEmpty(dynamicInfo.pushTime)){
                    dynamicHolder.timeTextView.setText("");
                }else{
                    // pushTime is read as epoch milliseconds; a value that is not a whole number
                    // makes Long.valueOf throw NumberFormatException.
                    dynamicHolder.timeTextView.setText(DateUtils.formatRelativeTime(new Date(Long.valueOf(dynamicInfo.pushTime))));
                }
                // 设置内容
                if(dynamicInfo.type!=null && dynamicInfo.type==7){
                    // Type 7 treats content as an album name and wraps it, so content "Trip" shows
                    // 更新了相册《Trip》; other types show content as is, or a fixed message when it is
                    // empty.
                    String albumName = TextUtils.isEmpty(dynamicInfo.content) ? "" : dynamicInfo.content;
                    dynamicHolder.commentTextView.setText("更新了相册《" + albumName+"》");
                }else{
                    dynamicHolder.commentTextView.setText(TextUtils.isEmpty(dynamicInfo.content)?"不喜欢你的一张照片，是否删除此张照片。":dynamicInfo.content);
                }
                // 设置点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    // Reports the position captured when this row was bound.
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still counts as one row so the placeholder appears.
        return dynamicInfos == null || dynamicInfos.size() == 0 ? 1 : dynamicInfos.size();
    }
    @Override
    public int getItemViewType(int position) {
        return dynamicInfos == null || dynamicInfos.size() == 0 ? TYPE_EMPTY : TYPE_ITEM;
    }
}
