/*
 * A RecyclerView adapter for family photo album cards. A single viewType fixed at construction
 * (head, body or side menu) selects the layout, name rules and margins for every row, and
 * photoType further selects the body layout and the add-photo button. bindItem loads the cover,
 * builds a description from the first non-zero count on the bean, and sets the album name and
 * margins for the current mode. It then wires taps back to an optional listener with photoType and
 * the bean. The cover sizes come from widths computed once from the screen width in the
 * constructor.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.List;

public class FamilyPhotoAdapter extends RecyclerView.Adapter {

    private List<FamilyPhotoBeanFuture> photoList;
    private Context context;
    /**
     * Fixed for the adapter's life. Every row uses the same layout, and the view type RecyclerView
     * passes in is ignored.
     */
    private int viewType;//head 1 body 2  sliderMenu 3
    /**
     * A value of 6 selects the future-photo layout for body rows. 5 or 6 allow the add-photo
     * button. The value is also passed to both listener callbacks.
     */
    private int photoType;
    /**
     * May be null; taps are then ignored. It is read when a tap happens, so a listener set after
     * binding still receives later taps.
     */
    private FamilyPhotoAdapter2.OnMyItemClickListener2 itemClickListener;


    public void setItemClickListener(FamilyPhotoAdapter2.OnMyItemClickListener2 itemClickListener ) {
        this.itemClickListener = itemClickListener;
    }

    private int halfWidth;//每个图片的宽度
    private int contentWidth;//图片总共的宽度

    public FamilyPhotoAdapter(Context context, List<FamilyPhotoBeanFuture> photoList, int viewType, int photoType) {
        this.context = context;
        this.photoList = photoList;
        this.viewType = viewType;
        this.photoType = photoType;

        // contentWidth is the value from SysUtil.getScreenWidth minus SysUtil.dip2px of 20, and halfWidth is
        // half of that.
        FamilyPhotoAdapter.this.contentWidth = SysUtil.getScreenWidth(this.context) - SysUtil.dip2px(this.context, 20);
        // Example: if the screen is 1080 px and dip2px(20) returns 60, contentWidth is 1020 and
        // halfWidth is 510. Integer division drops an odd pixel.
        FamilyPhotoAdapter.this.halfWidth = FamilyPhotoAdapter.this.contentWidth / 2;
    }


    /**
     * Called from onCreateViewHolder. The viewType parameter is not used; the field decides the
     * layout.
     */
    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);

        // the layout depends on the adapter's own view type, not the one passed in
        switch (this.viewType) {
            case 1: //头布局
                view = inflater.inflate(R.layout.family_photo_pre_item, parent, false);
                holder = new MyViewHolder(view);
                break;
            case 2: //身体
                // Only body rows check photoType. Head and side-menu rows use one layout whatever
                // the photoType.
                if (photoType == 6) {//未来照片
                    view = inflater.inflate(R.layout.family_photo_future_item, parent, false);
                    holder = new MyViewHolder(view);
                } else {
                    view = inflater.inflate(R.layout.family_photo_item, parent, false);
                    holder = new MyViewHolder(view);
                }
                break;
            case 3: //侧滑菜单
                view = inflater.inflate(R.layout.family_photo_all_item, parent, false);
                holder = new MyViewHolder(view);
                break;
            // An unexpected viewType falls back to the head layout. bindItem's switch then matches
            // no case, so the album name and margins are not set for it.
            default:
                view = inflater.inflate(R.layout.family_photo_pre_item, parent, false);
                holder = new MyViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * The bean is captured as final so the click listeners created below report this row's bean.
     */
    public void bindItem(MyViewHolder holder, final int position) {
        final FamilyPhotoBeanFuture photoBean = photoList.get(position);

        // resourceType is compared only after a null check, so a null value falls through to the
        // image branches instead of failing. A value of 2 loads a video thumbnail.
        if (photoBean.resourceType != null && photoBean.resourceType == 2) {
            VideoThumbnailUtils.loadThumbnail(this.context, photoBean.coverImgUrl, R.drawable.family_photo_default_video, R.drawable.family_photo_default_video,
                    holder.coverImage);
        } else if (FamilyPhotoAdapter.this.halfWidth > 0 && FamilyPhotoAdapter.this.contentWidth > 0) {
            // Both sizes are passed through SysUtil.dip2px again, even though they come from the
            // same kind of computation as the widths.
            GliderUtils.loadThumbnailInto(FamilyPhotoAdapter.this.context, photoBean.coverImgUrl, SysUtil.dip2px(this.context, FamilyPhotoAdapter.this.contentWidth),
                    SysUtil.dip2px(this.context, FamilyPhotoAdapter.this.halfWidth),
                    100, R.drawable.family_photo_default_photo,
                    holder.coverImage);
        } else {
            // Used when the computed widths are not positive. The fixed sizes 500 and 256 are
            // converted through dip2px.
            GliderUtils.loadThumbnailInto(FamilyPhotoAdapter.this.context, photoBean.coverImgUrl, SysUtil.dip2px(this.context, 500),
                    SysUtil.dip2px(this.context, 256),
                    100, R.drawable.family_photo_default_photo,
                    holder.coverImage);
        }

        // The first matching field wins, in this order: photoNum, videoNum, resNum, festivalId,
        // albumId. Example: photoNum 0 and videoNum 3 give the name plus "最近上传3个视频". An empty
        // memberName becomes an empty prefix.
        if (photoBean.photoNum != null && photoBean.photoNum != 0) {
            holder.descTextView.setText((TextUtils.isEmpty(photoBean.memberName) ? "" : photoBean.memberName) + "最近上传" + photoBean.photoNum + "张照片");
        } else if (photoBean.videoNum != null && photoBean.videoNum != 0) {
            holder.descTextView.setText((TextUtils.isEmpty(photoBean.memberName) ? "" : photoBean.memberName) + "最近上传" + photoBean.videoNum + "个视频");
        } else if (photoBean.resNum != null && photoBean.resNum > 0) {
            holder.descTextView.setText("总共上传了" + photoBean.resNum + "张照片");
        } else if (photoBean.festivalId != null && photoBean.festivalId > 0) {
            holder.descTextView.setText("");
        } else if (photoBean.albumId != null && photoBean.albumId > 0) {
            // Because of operator precedence, an empty memberName yields "" rather than the bare
            // "新建了相册".
            holder.descTextView.setText(TextUtils.isEmpty(photoBean.memberName) ? "" : photoBean.memberName + "新建了相册");
        }else {
            holder.descTextView.setText("");
        }

        // The switch reads the adapter-wide viewType field, not the holder's type.
        switch (viewType) {
            case 1: //头布局
                LinearLayout.LayoutParams hparams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                // Both margins are assigned in each branch because recycled holders keep their
                // previous params. The first item gets a wider 12 dp left margin.
                if (position == 0) {
                    hparams.leftMargin = Utils.dp2px(context, 12);
                    hparams.rightMargin = Utils.dp2px(context, 5);
                } else {
                    hparams.leftMargin = Utils.dp2px(context, 5);
                    hparams.rightMargin = Utils.dp2px(context, 5);
                }
                if (!TextUtils.isEmpty(photoBean.festivalName)){
                    holder.albumNameTextView.setText(photoBean.festivalName);
                }else{
                    holder.albumNameTextView.setText(TextUtils.isEmpty(photoBean.albumName) ? ""
                            : (photoBean.albumName));
                }
                break;
            case 2: //身体
                LinearLayout.LayoutParams bparams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                // A non-empty tipMessage takes priority. Otherwise festivalName is used, and then
                // albumName.
                if (!TextUtils.isEmpty(photoBean.tipMessage)) {
                    holder.albumNameTextView.setText(photoBean.tipMessage);
                } else {
                    if (!TextUtils.isEmpty(photoBean.festivalName)){
                        holder.albumNameTextView.setText(photoBean.festivalName);
                    }else{
                        holder.albumNameTextView.setText(TextUtils.isEmpty(photoBean.albumName) ? ""
                                : (photoBean.albumName));
                    }
                }

                // uploadFlag is checked for null before comparing. The button appears only when
                // photoType is 5 or 6 and the flag is 1.
                if ((photoType == 5 || photoType == 6) && photoBean.uploadFlag != null && photoBean.uploadFlag == 1) {
                    holder.addPhotoTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.addPhotoTextView.setVisibility(View.GONE);
                }

                // Lists of two or more use 12/4 dp spacing. Shorter lists use 14/5 dp.
                if (photoList.size() >= 2) {
                    if (position == 0) {
                        bparams.leftMargin = Utils.dp2px(context, 12);
                        bparams.rightMargin = Utils.dp2px(context, 4);
                    } else {
                        bparams.leftMargin = Utils.dp2px(context, 4);
                        bparams.rightMargin = Utils.dp2px(context, 4);
                    }
                } else {
                    if (position == 0) {
                        bparams.leftMargin = Utils.dp2px(context, 14);
                        bparams.rightMargin = Utils.dp2px(context, 5);
                    } else {
                        bparams.leftMargin = Utils.dp2px(context, 5);
                        bparams.rightMargin = Utils.dp2px(context, 5);
                    }
                }

                //设置是否新上传
                if (photoBean.newImgFlag == 1) {
                    // INVISIBLE, rather than GONE, keeps the marker's space, so the card layout
                    // does not shift between new and old items.
                    holder.newImage.setVisibility(View.VISIBLE);
                } else {
                    holder.newImage.setVisibility(View.INVISIBLE);
                }
                break;
            case 3: //侧滑菜单
                if (!TextUtils.isEmpty(photoBean.festivalName)){
                    holder.albumNameTextView.setText(photoBean.festivalName);
                }else  if (!TextUtils.isEmpty(photoBean.albumName)) {
                    holder.albumNameTextView.setText(photoBean.albumName);
                } else {
                    holder.albumNameTextView.setText("");
                }
                LinearLayout.LayoutParams aparams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                aparams.topMargin = Utils.dp2px(context, 10);
                // Even and odd positions mirror each other: even items get 12 dp on the left, odd
                // items 12 dp on the right. Both also get a 10 dp top margin.
                if (position % 2 == 0) {
                    aparams.leftMargin = Utils.dp2px(context, 12);
                    aparams.rightMargin = Utils.dp2px(context, 5);
                } else {
                    aparams.leftMargin = Utils.dp2px(context, 5);
                    aparams.rightMargin = Utils.dp2px(context, 12);
                }
                break;
        }

        // An add-photo tap is reported through onItemLongClick, not onItemClick. Both taps pass
        // photoType and this row's bean.
        holder.addPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(photoType, photoBean);
                }
            }
        });
        // Listeners are replaced on every bind, so a recycled holder reports the bean it currently
        // shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(photoType, photoBean);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return photoList == null ? 0 : photoList.size();
    }


    /**
     * One holder serves all four layouts. bindItem always uses coverImage, descTextView,
     * addPhotoTextView and itemLayout, and in body mode also albumNameTextView and newImage, so
     * the layouts must provide the matching ids.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView albumNameTextView;
        TextView descTextView;
        TextView addPhotoTextView;//add photo text
        LinearLayout itemLayout;//item layout
        ImageView newImage;//the new image

        public MyViewHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            albumNameTextView = (TextView) itemView.findViewById(R.id.tv_album_name);
            descTextView = (TextView) itemView.findViewById(R.id.tv_desc);
            addPhotoTextView = (TextView) itemView.findViewById(R.id.add_photo);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            newImage = (ImageView) itemView.findViewById(R.id.isNewIv);
        }
    }
}
