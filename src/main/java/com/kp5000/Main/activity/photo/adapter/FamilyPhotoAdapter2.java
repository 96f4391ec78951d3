/*
 * Builds a mixed RecyclerView list from PhotoItem rows, turning each item's type into one of three
 * layouts: a search bar (type 0), an album card (type 3) or a photo section (any other type).
 * getItemViewType maps item types to view types, and onBindViewHolder calls it again for each
 * position before casting the holder, so it must agree with onCreateViewHolder. Album-card taps
 * and the all-photos entry go to OnMyItemClickListener. Taps inside each horizontal photo strip go
 * to OnMyItemClickListener2 through a nested FamilyPhotoAdapter. The list passed in is kept as is,
 * so changes to it appear only after the caller notifies the adapter.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.photo.FamilyPhotoSearchAct;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.PhotoItem;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.Utils;

import java.util.List;

public class FamilyPhotoAdapter2 extends RecyclerView.Adapter {

    private List<PhotoItem> photoItems;
    private Context context;
    /**
     * Receives cover, add-photo and all-photos taps; when null those taps do nothing.
     */
    private OnMyItemClickListener itemClickListener;
    /**
     * Never called here, only handed to each nested FamilyPhotoAdapter for taps inside a photo
     * strip.
     */
    private OnMyItemClickListener2 itemClickListener2;

    public FamilyPhotoAdapter2(Context context, List<PhotoItem> photoItems, OnMyItemClickListener itemClickListener, OnMyItemClickListener2 itemClickListener2) {
        this.context = context;
        this.photoItems = photoItems;
        this.itemClickListener = itemClickListener;
        this.itemClickListener2 = itemClickListener2;
    }

    /**
     * View-type codes differ from item-type codes: item type 0 gives 1 (search), item type 3 gives
     * 0 (album card), and anything else, such as 1, 2, 4, 5 or 6, gives 2 (photo section).
     */
    @Override
    public int getItemViewType(int position) {
        PhotoItem photoItem = photoItems.get(position);
        if (photoItem.type == 0) {
            return 1;
        } else if (photoItem.type == 3) {//相册item
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {//search
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_photo_search, null);
            return new SearchHolder(view);
        } else if (viewType == 0) {//相册item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_photo_all_item, null);
            return new MyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_photo2_item, null);
            return new MyViewholder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        // The view type is re-derived from the item, so the casts below rely on getItemViewType
        // returning the code that created this holder.
        int type = getItemViewType(position);
        if (type == 1) {//search
            SearchHolder holder = (SearchHolder) v;
            holder.searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search screen opens only when ClickUtils.isClickAllowed() returns true;
                    // otherwise the tap is dropped.
                    if (ClickUtils.isClickAllowed()) {
                        Intent intent = new Intent(context, FamilyPhotoSearchAct.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            if (type == 0) {//相册item
                MyHolder holder = (MyHolder) v;
                // These LayoutParams belong to a recycled view, so both branches rewrite left and
                // right margins to overwrite values from an earlier position.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                layoutParams.topMargin = Utils.dp2px(context, 10);
                // Odd positions get 12dp left and 5dp right, even ones 5dp on both sides; position
                // 3, for example, gets a 12dp left margin.
                if (position % 2 == 1) {
                    layoutParams.leftMargin = Utils.dp2px(context, 12);
                    layoutParams.rightMargin = Utils.dp2px(context, 5);
                } else {
                    layoutParams.leftMargin = Utils.dp2px(context, 5);
                    layoutParams.rightMargin = Utils.dp2px(context, 5);
                }
                // Only the first bean of the item's list feeds the card, so an album item needs a
                // non-empty list or get(0) throws.
                final FamilyPhotoBeanFuture bean = photoItems.get(position).list.get(0);
                holder.albumNameText.setText(TextUtils.isEmpty(bean.albumName) ? "" : bean.albumName);
                // A non-zero photo count wins over the video count: with memberName "A" and
                // photoNum 3 the text is "A最近上传3张照片" even if videoNum is set. A missing name drops
                // the prefix, and null or zero in both counts leaves the text empty.
                if (bean.photoNum != null && bean.photoNum != 0) {
                    holder.descText.setText((TextUtils.isEmpty(bean.memberName) ? "" : bean.memberName) + "最近上传" + bean.photoNum + "张照片");
                } else if (bean.videoNum != null && bean.videoNum != 0) {
                    holder.descText.setText((TextUtils.isEmpty(bean.memberName) ? "" : bean.memberName) + "最近上传" + bean.videoNum + "个视频");
                } else {
                    holder.descText.setText("");
                }
                Glide.with(context).load(bean.coverImgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.coverImage);

                // Each bind replaces these listeners, which capture this bind's bean, so a
                // recycled card never reports the album it showed before.
                holder.addPhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener .onAddPhotoClick(bean);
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
            else{//照片模块
                MyViewholder holder = (MyViewholder) v;
                PhotoItem photoItem = photoItems.get(position);
                // layoutParams sizes the photo strip and layoutParams1 the all-photos layout; both
                // are reused, so the all-photos bottom margin is reset to 0 first and only
                // position 1 changes it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.photoList.getLayoutParams();
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.allPhotoLayout.getLayoutParams();
                layoutParams1.bottomMargin = 0;
                // The last row's strip gets a 10dp bottom margin. This check comes before the
                // position-1 case, so if position 1 is also last it keeps the 10dp and gets no
                // negative margin.
                if (position == photoItems.size() - 1) {
                    layoutParams.bottomMargin = Utils.dp2px(context, 10);
                } else {
                    if (position==1){
                        // Position 1 pulls the all-photos layout up with a negative 10dp margin
                        // and resets photoList's margin.
                        layoutParams.bottomMargin = 0;
                        layoutParams1.bottomMargin=Utils.dp2px(context, -10);
                    }else {
                        layoutParams.bottomMargin = 0;
                    }
                }
                // The divider is hidden only at position 1 and shown explicitly otherwise, because
                // a recycled holder may come from position 1.
                if(position==1){
                    holder.divider.setVisibility(View.GONE);
                }else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                if (photoItem.type == 2) {//all photo
                    holder.allPhotoLayout.setVisibility(View.VISIBLE);
                    holder.photoList.setVisibility(View.GONE);
                } else {
                    holder.allPhotoLayout.setVisibility(View.GONE);
                    holder.photoList.setVisibility(View.VISIBLE);
                }
                switch (photoItem.type) {
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                        // A fresh horizontal layout manager and nested adapter are built on every
                        // bind, so a recycled holder never keeps the previous row's photos.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        holder.photoList.setLayoutManager(layoutManager);
                        FamilyPhotoAdapter familyPhotoAdapter = new FamilyPhotoAdapter(context, photoItem.list, 2, photoItem.type);
                        familyPhotoAdapter.setItemClickListener(itemClickListener2);
                        holder.photoList.setAdapter(familyPhotoAdapter);
                        break;
                    case 2://全部照片
                        // Only type 2 sets this listener; for other types the layout is GONE, so a
                        // listener left from an earlier bind cannot be tapped.
                        holder.allPhotoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener .onAllPhotoClick();
                                }
                            }
                        });
                        break;
                    case 3:
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no position lookup ever runs on it.
        return photoItems == null ? 0 : photoItems.size();
    }


    class MyViewholder extends RecyclerView.ViewHolder {
        RecyclerView photoList;
        TextView allPhotoText;
        RelativeLayout allPhotoLayout;
        View divider;

        public MyViewholder(View itemView) {
            super(itemView);
            photoList = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            allPhotoText = (TextView) itemView.findViewById(R.id.tv_all_photo);
            allPhotoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            divider=itemView.findViewById(R.id.divide);
        }
    }

    /**
     * The card container's LinearLayout params carry the margins written in onBindViewHolder.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView albumNameText;
        TextView addPhotoButton;
        LinearLayout itemLayout;
        TextView descText;

        public MyHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            albumNameText = (TextView) itemView.findViewById(R.id.tv_album_name);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            addPhotoButton = (TextView) itemView.findViewById(R.id.add_photo);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
    public class SearchHolder extends RecyclerView.ViewHolder {
        RelativeLayout searchLayout;

        public SearchHolder(View itemView) {
            super(itemView);
            searchLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search);

        }
    }
    /**
     * Cover and add-photo taps pass the card's first bean; the all-photos entry passes nothing.
     */
    public interface OnMyItemClickListener {
        void onCoverClick(FamilyPhotoBeanFuture bean);

        void onAddPhotoClick(FamilyPhotoBeanFuture bean);

        void onAllPhotoClick();
    }

    public interface OnMyItemClickListener2 {
        void onItemClick(int position, FamilyPhotoBeanFuture schedule);

        void onItemLongClick(int position, FamilyPhotoBeanFuture schedule);
    }

}
