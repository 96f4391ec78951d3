/*
 * Shows picked photos in a RecyclerView, each with an image and a delete button. setPhotos copies
 * a new list into the adapter's own photos list and redraws. onBindViewHolder hands each
 * PhotoModel to its holder, which loads the original path with Glide. Image taps and delete taps
 * go to the OnImgItemClick listener with the bound position.
 */
package com.kp5000.Main.activity.topic.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.listener.OnImgItemClick;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentImgAdapter extends RecyclerView.Adapter<TopicCommentImgAdapter.ViewHolder> {

    /**
     * These adapter-level fields are filled only if the adapter itself is bound through
     * TopicCommentImgAdapter_ViewBinding; the rows use the holder's own fields.
     */
    @BindView(R.id.iv_comment_img)
    ImageView ivCommentImg;
    @BindView(R.id.iv_comment_img_del)
    ImageView ivCommentImgDel;

    public List<PhotoModel> photos = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Overwritten by each onCreateViewHolder, so it refers only to the most recently created
     * holder.
     */
    ViewHolder currentHolder;
    OnImgItemClick listener;

    public TopicCommentImgAdapter(Activity context, OnImgItemClick listener) {
        this.activity = context;
        this.listener = listener;
        // The inflater is made up front, so the activity passed in must not be null.
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_addcomment_image, parent, false);
        currentHolder = new ViewHolder(view);
        return currentHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PhotoModel photoModel = photos.get(position);
        if (photoModel != null) {
            holder.bind(activity, photoModel, position, listener);
        }
    }

    @Override
    public int getItemCount() {
        // Never null, since photos starts as an empty list and setPhotos only refills it.
        return photos.size();
    }

    public void setPhotos(List<PhotoModel> photos) {
        // A null list is ignored; an empty list clears the shown photos.
        if (photos != null) {
            this.photos.clear();
            // Contents are copied, so later changes to the caller's list do not reach the adapter
            // without another call.
            this.photos.addAll(photos);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_comment_img)
        ImageView ivCommentImg;

        @BindView(R.id.iv_comment_img_del)
        ImageView ivCommentImgDel;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Activity context, final PhotoModel photoModel, final int position, final OnImgItemClick listener) {
            if (photoModel != null) {
                String url = photoModel.getOriginalPath();
                if (StringUtils.isNotEmptyString(url)) {
                    // Glide is only called for a non-empty original path.
                    Glide.with(context).load(url).into(ivCommentImg);
                }
                ivCommentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is passed, not the holder's current
                        // adapter position.
                        listener.onItemOnclik(position);
                    }
                });

                ivCommentImgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemOnDetele(position);
                    }
                });
            }
        }


    }
}
