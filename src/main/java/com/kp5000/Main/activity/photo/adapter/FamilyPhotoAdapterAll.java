/*
 * Renders the full album list as a search row (item type 0) followed by album cards (any other
 * type), each filled from PhotoItemAll.familyPhotoBean. Binding picks the card's title,
 * description, new flag and upload-button visibility from the bean's fields. It loads the cover
 * either as a video thumbnail or as a sized image thumbnail. The constructor computes a square
 * item size from the screen width once, and every image request reuses it. Card and add-button
 * taps go to OnMyItemClickListener, while the search row opens FamilyPhotoSearchAct directly.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.photo.FamilyPhotoSearchAct;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.PhotoItemAll;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.List;

public class FamilyPhotoAdapterAll extends RecyclerView.Adapter {

    private List<PhotoItemAll> photoItems;
    private Context context;
    private OnMyItemClickListener itemClickListener;
    /**
     * Fixed at construction, so a later change in screen width is not reflected until a new
     * adapter is built.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public FamilyPhotoAdapterAll(Context context, List<PhotoItemAll> photoItems, OnMyItemClickListener itemClickListener) {
        this.context = context;
        this.photoItems = photoItems;
        this.itemClickListener = itemClickListener;
        // Two columns share the width minus 30dp: if the screen width is 1080 and dip2px(30)
        // returns 90, each is (1080 - 90) / 2 = 495, and the height copies it to make a square.
        itemWidth=(SysUtil.getScreenWidth(this.context)- SysUtil.dip2px(this.context,30))/2;
        itemHeight=itemWidth;
    }

    /**
     * Only two view types exist: item type 0 gives 1 (search), and every other type gives 0 (album
     * card).
     */
    @Override
    public int getItemViewType(int position) {
        PhotoItemAll photoItem = photoItems.get(position);
        if (photoItem.type == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 0 or 1, so one of the branches below always assigns the
        // holder.
        RecyclerView.ViewHolder holder=null;
        if (viewType == 1) {//search
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_photo_search, null);
            holder= new SearchHolder(view);
        } else if (viewType == 0) {//相册item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_photo_all_item, null);
            holder=new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        int type = getItemViewType(position);
        if (type == 1) {//search
            SearchHolder holder = (SearchHolder) v;
            holder.searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        Intent intent = new Intent(context, FamilyPhotoSearchAct.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            MyHolder holder = (MyHolder) v;
            // The card's LinearLayout params are reused by recycled views, so every bind rewrites
            // the bottom, left and right margins; odd positions get 12dp left and even ones 5dp,
            // both with 5dp right.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            layoutParams.bottomMargin = Utils.dp2px(context, 10);
            if (position % 2 == 1) {
                layoutParams.leftMargin = Utils.dp2px(context, 12);
                layoutParams.rightMargin = Utils.dp2px(context, 5);
            } else {
                layoutParams.leftMargin = Utils.dp2px(context, 5);
                layoutParams.rightMargin = Utils.dp2px(context, 5);
            }
            final FamilyPhotoBeanFuture bean = photoItems.get(position).familyPhotoBean;
            // INVISIBLE keeps the flag's space, while the add button below uses GONE; a null
            // uploadFlag hides the button.
            if(bean.newImgFlag==1){
                holder.newFlagImage.setVisibility(View.VISIBLE);
            }else{
                holder.newFlagImage.setVisibility(View.INVISIBLE);
            }
            if(bean.uploadFlag!=null &&  bean.uploadFlag.intValue()==1){
                holder.addPhotoButton.setVisibility(View.VISIBLE);
            }else{
                holder.addPhotoButton.setVisibility(View.GONE);
            }
           // The title prefers tipMessage, then festivalName, then albumName, and is empty when
           // all three are empty.
           if(!TextUtils.isEmpty(bean.tipMessage)){
               holder.albumNameText.setText(bean.tipMessage);
           }else if(!TextUtils.isEmpty(bean.festivalName)){
               holder.albumNameText.setText(bean.festivalName);
           }else{
               holder.albumNameText.setText(TextUtils.isEmpty(bean.albumName) ? "" : bean.albumName);
           }
            // The description is chosen in order: a non-zero photo count, then a non-zero video
            // count (both prefixed by the member name, empty if missing), then a positive festival
            // id, which forces empty text, then a positive album id. Anything else leaves it
            // empty.
            if (bean.photoNum != null && bean.photoNum != 0) {
                holder.descText.setText((TextUtils.isEmpty(bean.memberName)? "" : bean.memberName)+ "最近上传" + bean.photoNum + "张照片");
            }else if (bean.videoNum != null && bean.videoNum != 0) {
                holder.descText.setText((TextUtils.isEmpty(bean.memberName)? "" : bean.memberName)+ "最近上传" + bean.videoNum + "个视频");
            }else if (bean.festivalId!=null && bean.festivalId>0){
                holder.descText.setText("");
            }else if (bean.albumId!=null && bean.albumId>0){
                holder.descText.setText(TextUtils.isEmpty(bean.memberName)? "" : bean.memberName + "新建了相册");
            }else {
                holder.descText.setText("");
            }

            // A resourceType of 2 loads a video thumbnail with default_video for both placeholder
            // images; null or any other value goes through GliderUtils with default_photo.
            if(bean.resourceType!=null && bean.resourceType.intValue()==2){
                VideoThumbnailUtils.loadThumbnail(context, bean.coverImgUrl, R.drawable.default_video,R.drawable.default_video, holder.coverImage);
            }else{
                int j=100;
                // A positive computed size is passed through SysUtil.dip2px before the request;
                // otherwise 250 is converted the same way for both sides.
                if(itemHeight>0 && itemWidth>0){
                    GliderUtils.loadThumbnailInto(context,  bean.coverImgUrl, SysUtil.dip2px(context,itemWidth),SysUtil.dip2px(context,itemHeight),j, R.drawable.default_photo,holder.coverImage);
                }else{
                    GliderUtils.loadThumbnailInto(context,  bean.coverImgUrl, SysUtil.dip2px(context,250),SysUtil.dip2px(context,250),j, R.drawable.default_photo,holder.coverImage);
                }
            }
            // Both listeners capture this bind's bean and are replaced on every bind; a null
            // itemClickListener makes both taps do nothing.
            holder.addPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddPhotoClick(bean);
                    }
                }
            });
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onCoverClick(bean);
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // A null list yields no rows, so no position is ever looked up in it.
        return photoItems == null ? 0 : photoItems.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView albumNameText;
        TextView addPhotoButton;
        LinearLayout itemLayout;
        TextView descText;
        ImageView newFlagImage;
        public MyHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            albumNameText = (TextView) itemView.findViewById(R.id.tv_album_name);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            addPhotoButton = (TextView) itemView.findViewById(R.id.add_photo);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            newFlagImage = (ImageView) itemView.findViewById(R.id.isNewIv);
        }
    }
    public class SearchHolder extends RecyclerView.ViewHolder {
        RelativeLayout searchLayout;

        public SearchHolder(View itemView) {
            super(itemView);
            searchLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search);

        }
    }
    public interface OnMyItemClickListener {

        void onCoverClick(FamilyPhotoBeanFuture bean);

        void onAddPhotoClick(FamilyPhotoBeanFuture bean);

    }
}
