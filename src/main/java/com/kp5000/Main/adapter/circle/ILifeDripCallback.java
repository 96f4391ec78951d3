/*
 * Events the life-drip view holders send back to their host. The positions passed are adapter row
 * positions, not drip indexes. onLaudUserClick is raised when a commenter's name is tapped as well
 * as a lauder's.
 */
package com.kp5000.Main.adapter.circle;

import com.kp5000.Main.retrofit.result.LifeDripListResult;

import java.util.List;

public interface ILifeDripCallback {
    void onUserClick(int userId);
    void onDripClick(LifeDripListResult.LifeDrip drip);
    void onImagesClick(int position, List<String> images);
    void onLaudToggle(int position, boolean toLaud);
    void onDegradeToggle(int position, boolean toDegrade);
    void onCommentClick(int position);
    void onShareClick(int position);
    void onDeleteDrip(int position);
    void onReplyComment(int position, int userId, String userName);
    void onDeleteComment(int position, int commentId);
    void onLaudUserClick(int userId);
    void onLoadMore();
}
