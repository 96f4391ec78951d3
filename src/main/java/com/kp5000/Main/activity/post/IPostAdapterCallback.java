/*
 * Callbacks a post list adapter raises so its host can act on a post: preview photos, like it,
 * open its detail, video, comments or author, confirm deletion, and react when a post empties.
 */
package com.kp5000.Main.activity.post;

import com.kp5000.Main.retrofit.model.Post;

import java.util.List;

public interface IPostAdapterCallback {
    void previewPhotos(int position, List<String> urls);
    void laud(Post post);
    void openDetail(Post post, boolean isVideo);
    void openPostDetail(Post post);
    void openUserInfo(Post post);
    void confirmDelete(Post post);
    void onPostEmpty(Post post);
    void openVideo(Post post);
    void openVideoComment(Post post);
}
