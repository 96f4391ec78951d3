// Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator: fills a row's menus by view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
