/*
 * Wraps one Post reference, null until a caller assigns it.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.retrofit.model.Post;

public class PostLaudEvent {
    public Post post;
}
