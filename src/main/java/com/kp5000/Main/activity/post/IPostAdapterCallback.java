package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.Post;

import java.util.List;

/**
 * Actions raised from a post list item; each passes the Post it concerns.
 */
public interface IPostAdapterCallback {
    void onPhotoPreview(int position, List<String> urls);
    void onPostClicked(Post post);
    void onPostLikeChanged(Post post, boolean isClickUpFlag);
    void onPostDeleted(Post post);
    void onPostReported(Post post);
    void onPostShared(Post post);
    void onPostTopped(Post post);
    void onPostHidden(Post post);
    void onPostEdited(Post post);
}
