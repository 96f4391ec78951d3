/*
 * Wraps one PostComment reference, null until a caller assigns it.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.retrofit.model.PostComment;

public class PostCommentLaudEvent {
    public PostComment postComment;
}
