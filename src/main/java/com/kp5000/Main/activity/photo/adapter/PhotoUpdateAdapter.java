/*
 * Binds a list of PhotoUpload records to upload-progress rows, each inflated from
 * upload_progress_item and filled by UploadViewHolder.bindUpload. The list is held by reference,
 * and a null list shows no rows.
 */
package com.kp5000.Main.activity.photo.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.PhotoUpload;

import java.util.List;

public class PhotoUpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PhotoUpload> photos;
    private Context context;

    public PhotoUpdateAdapter(Context context, List<PhotoUpload> photos) {
        this.photos = photos;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = LayoutInflater.from(context).inflate(R.layout.upload_progress_item, parent, false);
        viewHolder = new UploadViewHolder(context, itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UploadViewHolder uploadViewHolder = (UploadViewHolder) holder;
        uploadViewHolder.bindUpload(photos.get(position));
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Records with state 4104 report view type 2 and all others type 1; an empty or null list
        // gives 1. onCreateViewHolder inflates the same layout for both types, so the type only
        // keeps their holders in separate recycling pools.
        if (photos == null || photos.size() == 0) {
            return 1;
        }
        return photos.get(position).state == 4104 ? 2 : 1;
    }
}
