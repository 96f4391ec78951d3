/*
 * Shows one tile for each chosen media item, with media at positions 0 to size−1 and the add tile
 * at position size while fewer than maxCount are chosen. mHolders keeps one holder per media
 * position, so a progress ring can be set before, during or after that tile is on screen.
 * setMediaList fills mHolders with detached holders. onBindViewHolder carries a position's stored
 * progress into the holder it binds and stores that holder at the position. Deleting a tile
 * removes the item from the list and its holder from mHolders, redraws the whole grid and then
 * calls mediaListener. A tap on a media tile goes to both item listeners, and a tap on the add
 * tile goes to addClickListener.
 */
package com.telnodor.shuke.help.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import me.bzcoder.easyglide.progress.CircleProgressView;

/**
 * The picture grid of the publish and report screens: one square tile per chosen picture or video
 * (with a delete mark and an upload progress ring) and, while fewer than maxCount are chosen, an
 * add tile that asks the screen to pick more. The adapter shows the screen's own list, so the
 * screen's changes to it show after notifyDataSetChanged.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Both click interfaces have the same method, and setItemClickListener picks between them by
     * the declared type of the listener passed in.
     */
    public interface OnPreviewClickListener {
        void onItemClick(int position, View view);
    }

    private static final int TYPE_ADD = 1;
    private static final int TYPE_MEDIA = 2;

    private final Context context;
    private final OnAddClickListener addClickListener;
    /**
     * setMediaList stores the caller's list itself, so getMediaList and the delete button both
     * work on the screen's own list.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Once the count reaches maxCount, the add tile is no longer shown.
     */
    private int maxCount = 9;
    private OnItemClickListener itemClickListener;
    private OnPreviewClickListener previewClickListener;
    private com.telnodor.shuke.help.listener.OnItemClickListener mediaListener;

    /** The holders of the picture tiles, by position, for the upload progress of each. */
    public final List<ViewHolder> mHolders = new ArrayList<>();

    public ImagePickerAdapter(Context context, OnAddClickListener addClickListener) {
        this.context = context;
        this.addClickListener = addClickListener;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<LocalMedia> list) {
        // A null list is replaced by a new empty one.
        this.mediaList = list != null ? list : new ArrayList<LocalMedia>();
        // A holder for each picture before the grid binds it: an upload's progress may come first.
        mHolders.clear();
        // No refresh happens here, so the caller must call notifyDataSetChanged. These holders are
        // built with the adapter's context and are never attached to the grid.
        for (int i = 0; i < mediaList.size(); i++) {
            mHolders.add(new ViewHolder(new SquareFrame(context)));
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<ViewHolder> getViewHolders() {
        return mHolders;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickListener(OnPreviewClickListener listener) {
        this.previewClickListener = listener;
    }

    /** Told (tile, position) when a picture is taken off the grid. */
    public void setMediaListener(com.telnodor.shuke.help.listener.OnItemClickListener listener) {
        this.mediaListener = listener;
    }

    private boolean showsAddTile() {
        return mediaList.size() < maxCount;
    }

    @Override
    public int getItemCount() {
        // For example, with maxCount 9, three media give 4 items and nine give 9. A maxCount below
        // the list size gives just the list size.
        return showsAddTile() ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, the count equals the size, so no position ever reaches the add
        // type.
        return position == mediaList.size() ? TYPE_ADD : TYPE_MEDIA;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type uses the same tile, and onBindViewHolder decides which of its children are
        // visible.
        return new ViewHolder(new SquareFrame(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.circleProgressView.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
            return;
        }
        // The list is padded with nulls so that set(position) works when a bound position is
        // beyond the holders made by setMediaList.
        while (mHolders.size() <= position) {
            mHolders.add(null);
        }
        // The tile takes on the progress reported so far to the holder kept at its position.
        ViewHolder kept = mHolders.get(position);
        // A position with no stored holder starts at 0. If the stored holder is this same holder,
        // its current progress is kept.
        int progress = kept != null ? kept.circleProgressView.getProgress() : 0;
        // A holder still kept at another position leaves a detached holder there with its progress.
        int other = mHolders.indexOf(holder);
        // Worked example: a holder that showed position 0 at 60% is reused for position 5.
        // mHolders[0] becomes a detached copy at 60, this holder takes the progress stored at 5,
        // and it becomes mHolders[5].
        if (other >= 0 && other != position) {
            ViewHolder copy = new ViewHolder(new SquareFrame(context));
            copy.circleProgressView.setProgress(holder.circleProgressView.getProgress());
            mHolders.set(other, copy);
        }
        holder.circleProgressView.setProgress(progress);
        mHolders.set(position, holder);
        LocalMedia media = mediaList.get(position);
        holder.add.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.delete.setVisibility(View.VISIBLE);
        holder.circleProgressView.setVisibility(View.VISIBLE);
        // pathOf chooses the compressed, cropped or original file.
        Glide.with(context).load(pathOf(media)).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at the time of the tap, because deletions shift positions
                // after binding. NO_POSITION means the holder no longer belongs to an item.
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(at, v);
                }
                if (previewClickListener != null) {
                    previewClickListener.onItemClick(at, v);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                // The second check turns away positions outside the media list.
                if (at == RecyclerView.NO_POSITION || at >= mediaList.size()) {
                    return;
                }
                mediaList.remove(at);
                if (at < mHolders.size()) {
                    // Removing the holder at the same index keeps mHolders lined up with
                    // mediaList, since later entries shift down together.
                    mHolders.remove(at);
                }
                // A full redraw rebinds the shifted tiles and shows the add tile again once the
                // count drops below maxCount.
                notifyDataSetChanged();
                if (mediaListener != null) {
                    // The listener gets the delete mark's view and the index the item had before
                    // it was removed.
                    mediaListener.onItemClick(v, at);
                }
            }
        });
    }

    /** The compressed file when there is one, else the cropped one, else the original. */
    private static String pathOf(LocalMedia media) {
        if (media.isCompressed() && media.getCompressPath() != null) {
            return media.getCompressPath();
        }
        if (media.getCutPath() != null) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView delete;
        public final TextView add;
        public final CircleProgressView circleProgressView;

        /**
         * Children are added bottom to top: image, ring, delete mark, then the add label, which
         * covers the tile when visible. pad is 4dp cut to whole pixels, so at density 3 it is
         * 12px, giving a 96px ring and a 72px delete mark.
         */
        ViewHolder(FrameLayout tile) {
            super(tile);
            Context context = tile.getContext();
            int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            circleProgressView = new CircleProgressView(context);
            int ring = pad * 8;
            tile.addView(circleProgressView, new FrameLayout.LayoutParams(ring, ring, Gravity.CENTER));
            delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            tile.addView(delete, new FrameLayout.LayoutParams(pad * 6, pad * 6, Gravity.TOP | Gravity.END));
            add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(Color.GRAY);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#F2F2F2"));
            tile.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** A tile as tall as it is wide. */
    private static class SquareFrame extends FrameLayout {
        SquareFrame(Context context) {
            super(context);
            // The tile fills its grid cell's width, and onMeasure then makes the height match.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed as the height spec too, so a cell 360px wide measures 360px
            // tall.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
