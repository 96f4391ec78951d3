/*
 * Public post id, comment id and position as ints, all 0 until assigned.
 */
package com.kp5000.Main.event;

public class PostCommentEvent {
    public int postId;
    public int commentId;
    public int position;
}
