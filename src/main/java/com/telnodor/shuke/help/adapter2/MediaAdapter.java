/*
 * Shows picked media items as a grid of tiles, plus one trailing add tile while the count is below
 * maxCount. Binding a media tile chooses a display path from its crop and compress state, switches
 * between a progress ring and a delete button by load state, shows a duration badge for video or
 * audio, and loads the image through Glide. A delete tap tells removeListener, removes the item
 * from the list and animates the removal. setMedia swaps in a new list and clears the holder
 * bookkeeping, but does not refresh the view itself.
 */
package com.telnodor.shuke.help.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.base.library.util.EmptyCheckUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bzcoder.easyglide.progress.CircleProgressView;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    private LayoutInflater inflater;
    /**
     * 照片资源列表.
     */
    private List<LocalMedia> medias = new ArrayList<>();
    private OnMediaAddClickListener addListener;
    /**
     * 用于监听点击移除时删除items.
     */
    private OnItemClickListener removeListener;
    /**
     * 监听列表Item的点击事件.
     */
    protected OnMediaItemClickListener itemClickListener;

    /**
     * The add tile exists only while the list holds fewer items than this: with 9, 8 items give 9
     * tiles including add, and 9 items give 9 tiles with no add.
     */
    private int maxCount = 9;

    /**
     * Each media-tile bind records its position against the holder's adapter position here and
     * appends the holder to holders. Both are only cleared in setMedia.
     */
    public HashMap<Integer, Integer> positionMap = new HashMap<>();
    public ArrayList<MediaViewHolder> holders = new ArrayList<>();

    private Context context;

    public MediaAdapter(Context context, OnMediaAddClickListener addListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.addListener = addListener;
    }

    private boolean isAddPosition(int position) {
        // Both branches give medias.size(), so the add tile is always the slot after the last
        // item. When the list is full, getItemCount leaves that slot out, so it is never
        // requested.
        int addPosition = (medias.size() == 0) ? 0 : medias.size();
        return position == addPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            holder.imageView.setImageResource(R.mipmap.kp_add_image);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addListener is called without a null check, so the constructor needs a
                    // non-null listener before the add tile is tapped.
                    addListener.onAddClick();
                }
            });
        } else {
            holders.add(holder);
            positionMap.put(position, holder.getAdapterPosition());
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not the bound one, because earlier
                    // removals shift items down. NO_POSITION, which can occur during a layout
                    // change, is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // 触发删除点击事件回调.
                        if (EmptyCheckUtils.isNotEmpty(removeListener)) {
                            // The callback runs before the list removal, so the listener can still
                            // read the item at this position.
                            removeListener.onItemClick(v, position);
                        }

                        // 模型层删除相应项.
                        medias.remove(position);

                        // 通知删除项,对于整个表,只有被删除的item才会以动画的形式消失.
                        notifyItemRemoved(position);

                        // 刷新删除位置之后的item.
                        notifyItemRangeChanged(position, medias.size());
                    }
                }
            });
            LocalMedia media = medias.get(position);
            // While an item is still loading, its progress shows and its delete button is hidden,
            // so it cannot be removed until isLoad is true.
            if (media.isLoad()) {
                holder.progressView.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(media.getProgress());
                holder.deleteLayout.setVisibility(View.GONE);
            }

            int mimeType = media.getMimeType();

            String path = "";
            // A cut but uncompressed item shows its cut path, and a cut and compressed one shows
            // its compress path. In the final case, the original path is used, falling back to the
            // uploaded URL when it is empty.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过.
                path = media.getCutPath();
            } else if ((!com.yalantis.ucrop.g.e_2.l(media.getPath()) && media.isCompressed())
                    || (media.isCut() && media.isCompressed())) {
                // 裁剪过,也压缩过,或者没有裁剪,已经压缩了.
                path = media.getCompressPath();
            } else {
                // 原图.
                path = media.getPath();
                if (EmptyCheckUtils.isEmpty(path)) {
                    // 本地路径为空时使用上传后的url.
                    path = media.getNew_url();
                }
            }

            // These logs only report sizes and paths and do not affect what is displayed.
            if (media.isCompressed()){
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }
            Log.i("原图地址::", EmptyCheckUtils.isEmpty(media.getPath()) ? media.getNew_url() : media.getPath());

            int pictureType = PictureMimeType.isPictureType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            // The badge shows for pictureType 2 and is then forced visible for audio. It carries
            // the audio icon for audio and the video icon for everything else.
            holder.durationView.setVisibility(pictureType == 2
                    ? View.VISIBLE : View.GONE);
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.durationView.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.durationView, drawable, 0);
            }
            holder.durationView.setText(DateUtils.timeParse(duration));

            // Audio gets a fixed placeholder and is never passed to Glide.
            if (mimeType == PictureMimeType.ofAudio()) {
                holder.imageView.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Shows the colour placeholder while loading, caches on disk, then center-crops
                // and applies a rounded-corner transform with arguments 20 and 0.
                RequestOptions requestOptions =
                        new RequestOptions().centerCrop().placeholder(R.color.color_f6)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(requestOptions)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                new me.bzcoder.easyglide.transformation.RoundedCornersTransformation(20, 0));
                drawableRequestBuilder.into(holder.imageView);
            }

            // A listener set after this tile was bound has no effect on it until the tile is bound
            // again.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        itemClickListener.onItemClick(position, v);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (medias.size() < maxCount) {
            return medias.size() + 1;
        } else {
            return medias.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            // Inflates with the parent but without attaching, so the layout params come from the
            // grid.
            view = inflater.inflate(R.layout.item_image_wrap_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        }
        return new MediaViewHolder(view);
    }

    /**
     * 设置当前图片资源列表.
     * @param medias 图片资源列表.
     */
    public void setMedia(List<LocalMedia> medias) {
        holders.clear();
        positionMap.clear();
        this.medias = medias;
    }

    public void setRemoveListener(OnItemClickListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setItemClickListener(OnMediaItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView durationView;
        LinearLayout deleteLayout;
        public CircleProgressView progressView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fiv);
            deleteLayout = itemView.findViewById(R.id.ll_del);
            durationView = itemView.findViewById(R.id.tv_duration);
            progressView = itemView.findViewById(R.id.circleProgressView);
        }
    }


    /**
     * Changes the item count only on the next refresh; no notify call is made here.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public interface OnMediaAddClickListener {

        void onAddClick();
    }

    /**
     * position is the holder's adapter position at the time of the tap.
     */
    public interface OnMediaItemClickListener {
        void onItemClick(int position, View view);
    }

}
