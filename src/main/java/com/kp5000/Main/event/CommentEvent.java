/*
 * Mutable holder of comment and reply details with no constructor: its Integer and String fields
 * stay null until assigned, and its flags stay false.
 */
package com.kp5000.Main.event;

public class CommentEvent {
    public boolean isReply;
    public Integer replyId;
    public boolean isPrivate;

    public Integer commentId;
    public Integer postId;
    public Integer userId;

    public String content;
    public Integer parentId;

    public String nickname;
    public String avatar;
}
