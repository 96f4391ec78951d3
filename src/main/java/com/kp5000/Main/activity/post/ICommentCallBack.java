package com.kp5000.Main.activity.post;

import java.util.List;

/**
 * Receives the thumbnail URLs of images picked for a post's comment.
 */
public interface ICommentCallBack{
    void onCommentImagesSelected(String postId, List<String> imageThumbnailUrls);
}
