/*
 * Grid adapter for one folder's media, with an optional camera cell at position 0 that shifts
 * every media index by one. Selection is tracked in selectedImages by file path, seeded from the
 * constructor's path list and capped at maxSelectNum. Each cell's check view holds its selected
 * flag, and the overlay colour reflects it. Cell taps either toggle selection or go to the
 * listener, depending on mode, canSelect and whether a listener is set. setImages swaps the list
 * and rebinds everything.
 */
package com.kp5000.Main.video.choiseVideo;

import android.content.Context;
import android.graphics.PorterDuff;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.picture.model.LocalMedia;
import com.example.picture.utils.ToastUtil;
import com.kp5000.Main.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapterVideo  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private IOnImageSelectChangedListener selectListener;
    private int maxSelectNum;
    private boolean showCamera = true;
    private boolean canSelect = true;
    /**
     * Mode 2 hides each cell's check view; other values leave it visible.
     */
    private int mode = 1;
    private ArrayList<String> initialPaths;

    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Matched by path rather than by object, so entries seeded from path strings still mark the
     * loaded media as selected.
     */
    private List<LocalMedia> selectedImages = new ArrayList<>();
    public interface IOnImageSelectChangedListener {
        void onImageClick(LocalMedia image, int index);
        void onCameraClick();
        void onSelectionChanged(List<LocalMedia> selectedImages);
    }

    public ImageListAdapterVideo(Context context, int maxSelectNum, int mode, boolean showCamera, boolean canSelect, ArrayList<String> paths) {
        this.context = context;
        this.mode = mode;
        this.maxSelectNum = maxSelectNum;
        this.showCamera = showCamera;
        this.canSelect = canSelect;
        this.initialPaths = paths;
        // Field initializers have already created selectedImages by the time this runs in the
        // constructor.
        loadInitialSelection();
    }

    public void loadInitialSelection() {
        if (initialPaths == null || initialPaths.size() == 0) {
            return;
        }
        for (String path : initialPaths) {
            // Only the path matters for matching, so both other values are set to 0.
            LocalMedia media = new LocalMedia(path, 0L, 0L);
            selectedImages.add(media);
        }
    }

    public void setImages(List<LocalMedia> images) {
        // Keeps the caller's list rather than copying it, then rebinds every cell.
        this.images = images;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // 1: camera entry, 2: picture
        return showCamera && position == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera, parent, false);
            holder = new ImageListAdapterVideo.HeaderViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
            holder = new ImageListAdapterVideo.ViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The camera cell only forwards its click to the listener; it has no media to bind.
        if (getItemViewType(position) == 1) {
            ImageListAdapterVideo.HeaderViewHolder viewHolder = (ImageListAdapterVideo.HeaderViewHolder)holder;
            viewHolder.cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onCameraClick();
                    }
                }
            });
        }
        else {
            final ImageListAdapterVideo.ViewHolder viewHolder = (ImageListAdapterVideo.ViewHolder)holder;
            // Removes the camera offset: with showCamera, position 5 reads images index 4.
            final LocalMedia picture = images.get(showCamera ? position - 1 : position);

            Glide.with(context)
                    .load(new File(picture.getPath()))
                    .centerCrop().thumbnail(0.5f)
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .dontAnimate()
                    .into(viewHolder.pictureView);

            if (mode == 2) {
                viewHolder.checkView.setVisibility(View.GONE);
            }

            // Reapplies the stored selection on every bind, because recycled holders keep their
            // last state.
            setSelectedState(viewHolder, isSelectedMedia(picture));

            if (canSelect == true) {
                viewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(viewHolder, picture);
                    }
                });
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parsed as (mode != 2 && !canSelect) || listener == null. With mode 2,
                    // canSelect true and a listener set, as the activity sets them, a tap goes to
                    // onImageClick with the offset index.
                    if (mode != 2 && !canSelect || selectListener == null) {
                        toggleSelect(viewHolder, picture);
                    }
                    else {
                        selectListener.onImageClick(picture, showCamera ? position - 1 : position);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the camera cell when showCamera is set.
        return showCamera ? images.size() + 1 : images.size();
    }

    private void toggleSelect(ViewHolder holder, LocalMedia media) {
        // The check view's selected flag, set by setSelectedState, is the current state of this
        // cell.
        boolean isSelected = holder.checkView.isSelected();

        // The cap blocks only new selections; with 9 of 9 selected, deselecting still works, but a
        // tenth tap shows the toast and returns.
        if (selectedImages.size() >= maxSelectNum && !isSelected) {
            ToastUtil.showToast(context.getString(R.string.message_max_num, maxSelectNum));
            return;
        }
        else {
            if (isSelected) {
                for (LocalMedia m : selectedImages) {
                    if (m.getPath().equals(media.getPath())) {
                        // Removes the first entry whose path matches, then breaks out of the loop
                        // before the iterator is used again.
                        selectedImages.remove(m);
                        break;
                    }
                }
            }
            else {
                selectedImages.add(media);
            }
            // Flips the check flag and the overlay to match the list change above.
            setSelectedState(holder, !isSelected);
            if (selectListener != null) {
                selectListener.onSelectionChanged(selectedImages);
            }
        }
    }

    public boolean isSelectedMedia(LocalMedia image) {
        for (LocalMedia m : selectedImages) {
            if (m.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both states tint the picture, using one overlay colour for selected and another for
     * unselected.
     */
    public void setSelectedState(ViewHolder holder, boolean isSelected) {
        holder.checkView.setSelected(isSelected);
        if (isSelected) {
            holder.pictureView.setColorFilter(context.getResources().getColor(R.color.image_overlay2), PorterDuff.Mode.SRC_ATOP);
        }
        else {
            holder.pictureView.setColorFilter(context.getResources().getColor(R.color.image_overlay), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setSelectChangedListener(IOnImageSelectChangedListener listener) {
        this.selectListener = listener;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView pictureView;
        ImageView checkView;
        View rootView;

        public ViewHolder(View view) {
            super(view);
            // The whole cell view takes the tap that either selects the media or opens it.
            this.rootView = view;
            pictureView = (ImageView) view.findViewById(R.id.picture);
            checkView = (ImageView) view.findViewById(R.id.check);
        }

    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View cameraView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The entire header cell acts as the camera button.
            cameraView = itemView;
        }
    }
}
