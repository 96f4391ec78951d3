/*
 * Public laud fields with no constructor; Integer and String fields stay null until assigned, and
 * the flags stay false.
 */
package com.kp5000.Main.event;

public class LaudEvent {
    public Integer postId;
    public Integer commentId;

    public Integer type;
    public Integer count;

    public String name;
    public String avatar;

    public boolean isLaud;
    public boolean isFromSelf;

    public Integer position;
}
