/*
 * A comment record that adds the comment id and the post id.
 */
package com.kp5000.Main.retrofit.model;

public class PostComment extends BaseComment {
    private static final long serialVersionUID = -5749702651168203215L;
    public Integer forumCommentId;
    public Integer forumId;
}
