/*
 * Adapter for a plain list of posts: each row inflates the post layout into a PostViewHolder, is
 * bound to the post at the same index, and gets the shared callback. tabType and sourceType only
 * decide the third bind argument.
 */
package com.kp5000.Main.activity.post.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.post.IPostAdapterCallback;
import com.kp5000.Main.activity.post.viewholder.PostViewHolder;
import com.kp5000.Main.retrofit.model.Post;

import java.util.List;

public class PostItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Post> posts;
    private int tabType;
    private int sourceType;

    private IPostAdapterCallback callback;

    public PostItemAdapter(Context context, List<Post> posts, int tabType, int sourceType, IPostAdapterCallback callback) {
        this.context = context;
        this.posts = posts;
        this.tabType = tabType;
        this.sourceType = sourceType;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.post_item, parent, false);
        return new PostViewHolder(context, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder viewHolder = (PostViewHolder) holder;
        // The flag is true only when tabType is 3 and sourceType is 1; any other pair passes
        // false.
        viewHolder.bind(false, posts.get(position), tabType == 3 && sourceType == 1);
        viewHolder.setCallback(callback);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return posts == null ? 0 : posts.size();
    }
}
