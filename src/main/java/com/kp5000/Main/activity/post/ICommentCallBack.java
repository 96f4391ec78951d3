package com.kp5000.Main.activity.post;

import java.util.List;

/**
 * Receives the text and picked images of a comment to send.
 */
public interface ICommentCallBack{
    void onComment(String content, List<String> images);
}
