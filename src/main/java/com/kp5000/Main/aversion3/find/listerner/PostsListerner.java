/*
 * Callbacks for share, praise and comment actions, each receiving the tapped resource and its list
 * position.
 */
package com.kp5000.Main.aversion3.find.listerner;

import com.kp5000.Main.aversion3.find.model.PostsResourecBean;

public interface PostsListerner {
    void onShare(PostsResourecBean data, int position);

    void onPraise(PostsResourecBean data, int position);

    void onComment(PostsResourecBean data, int position);
}
