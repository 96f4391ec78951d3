package com.kp5000.Main.aversion3.find.listerner;

import com.kp5000.Main.aversion3.find.model.PostsResourecBean;

/**
 * Callbacks for one resource of a post; each gets the resource and its position.
 */
public interface PostsListerner {
    void onResourceClick(PostsResourecBean data, int position);

    void onResourceLaud(PostsResourecBean data, int position);

    void onResourceComment(PostsResourecBean data, int position);
}
