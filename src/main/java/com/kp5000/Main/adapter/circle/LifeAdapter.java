/*
 * Lays out a drip feed as one flat RecyclerView list. Row 0 is a header, each drip then fills
 * three consecutive rows (content, action bar, comments), and a trailing row shows load-more,
 * load-complete or, when there are no drips, an empty message. getItemCount and getItemViewType
 * derive each row's kind purely from position and the dataLoaded and allLoaded flags.
 * onBindViewHolder maps a row back to its drip with (position - 1) / 3. The setters other than
 * setAvatarUrl only store values, so the caller must refresh the adapter after changing data or
 * flags.
 */
package com.kp5000.Main.adapter.circle;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.adapter.circle.viewholder.LifeClickViewHolder;
import com.kp5000.Main.adapter.circle.viewholder.LifeCommentViewHolder;
import com.kp5000.Main.adapter.circle.viewholder.LifeContentViewHolder;
import com.kp5000.Main.adapter.circle.viewholder.LifeLoadMoreViewHolder;
import com.kp5000.Main.adapter.circle.viewholder.LifeNodataViewHolder;
import com.kp5000.Main.adapter.circle.viewholder.LifeTopViewHolder;
import com.kp5000.Main.retrofit.result.LifeDripListResult;

import java.util.List;

public class LifeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<LifeDripListResult.LifeDrip> drips;
    private String userName;
    private String backgroundUrl;
    private String avatarUrl;
    private String emptyText;
    private Integer dripCount;
    /**
     * Read by getItemCount and getItemViewType; the load-complete row appears only when both this
     * and allLoaded are true.
     */
    private boolean dataLoaded = false;
    private boolean allLoaded;

    private ILifeDripCallback callback;

    public LifeAdapter(Activity activity, List<LifeDripListResult.LifeDrip> drips, ILifeDripCallback callback) {
        this.activity = activity;
        this.drips = drips;
        this.callback = callback;
    }

    /**
     * Header values and the empty-row text are only stored here; they appear at the next bind of
     * row 0 or of the empty row.
     */
    public void setTopInfo(String userName, String backgroundUrl, String avatarUrl, Integer dripCount, String emptyText) {
        this.userName = userName;
        this.backgroundUrl = backgroundUrl;
        this.avatarUrl = avatarUrl;
        this.dripCount = dripCount;
        this.emptyText = emptyText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case 257://顶部
                View topView = inflater.inflate(R.layout.life_top_item, parent, false);
                viewHolder = new LifeTopViewHolder(activity, topView);
                break;
            case 258://内容
                View contentView = inflater.inflate(R.layout.life_content_item, parent, false);
                viewHolder = new LifeContentViewHolder(activity, contentView);
                break;
            case 259://点赞、踩等操作
                View clickView = inflater.inflate(R.layout.life_click_item, parent, false);
                viewHolder = new LifeClickViewHolder(activity, clickView);
                break;
            case 260://评论
                View commentView = inflater.inflate(R.layout.life_comment_item, parent, false);
                viewHolder = new LifeCommentViewHolder(activity, commentView);
                break;
            case 262://无数据
                View emptyView = inflater.inflate(R.layout.life_nodata_item, parent, false);
                viewHolder = new LifeNodataViewHolder(emptyView);
                break;
            case 263://最后一条
                View loadCompelteView = inflater.inflate(R.layout.life_load_complete, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // static load-complete layout, which needs no binding.
                viewHolder = new RecyclerView.ViewHolder(loadCompelteView) {

                };
                break;
            // Type 261, the load-more row, lands here.
            default://最后一条
                View loadmoreView = inflater.inflate(R.layout.life_loadmore_item, parent, false);
                viewHolder = new LifeLoadMoreViewHolder(loadmoreView);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row-to-drip index: rows 1 to 3 map to drip 0 and rows 4 to 6 to drip 1, so row 5 gives
        // (5 - 1) / 3 = 1. Only the three drip row types read it, so its value for row 0 or the
        // trailing row is never used.
        int dripPosition = (position - 1) / 3;
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 257:
                ((LifeTopViewHolder) holder).bind(avatarUrl, backgroundUrl, userName, dripCount);
                ((LifeTopViewHolder) holder).setCallback(callback);
                break;
            case 258:
                ((LifeContentViewHolder) holder).bind(this, allLoaded, drips.get(dripPosition), position);
                ((LifeContentViewHolder) holder).setCallback(callback);
                break;
            case 259:
                ((LifeClickViewHolder) holder).bindDrip(position, drips.get(dripPosition));
                ((LifeClickViewHolder) holder).setCallback(callback);
                break;
            case 260:
                ((LifeCommentViewHolder) holder).bindComments(position, drips.get(dripPosition));
                ((LifeCommentViewHolder) holder).setCallback(callback);
                break;
            case 262:
                ((LifeNodataViewHolder) holder).setNodataText(emptyText);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = 257;
        } else if ((dataLoaded && drips == null) || (drips.size() == 0)) {
            viewType = 262;
        } else if (allLoaded && dataLoaded && position == getItemCount() - 1) {
            viewType = 263;
        } else if (position == getItemCount() - 1) {
            viewType = 261;
        } else if ((position-1) % 3 == 0) {
            viewType = 258;
        } else if ((position-1) % 3 == 1) {
            viewType = 259;
        } else {
            viewType = 260;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        int count;
        // Before loading finishes, a null list gives only the header. A non-null list gives the
        // header, three rows per drip and the trailing row, so an empty non-null list gives 2: the
        // header plus the empty row.
        if (!dataLoaded) {
            if (drips == null) {
                count = 1;
            } else {
                count = drips.size() * 3 + 2;
            }
        } else {
            // After loading, a null list and an empty list both yield the header plus the
            // empty-message row.
            if (drips == null || drips.size() == 0) {
                count = 2;
            } else {
                // The trailing row shows load-more, or load-complete once every page is loaded,
                // so 2 drips give 2 * 3 + 1 + 1 = 8.
                count = drips.size() * 3 + 1 + 1;
            }
        }
        return count;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        // Only the header row shows the avatar, so only row 0 is refreshed.
        this.notifyItemChanged(0);
    }

    /**
     * Stores the flag without notifying; the row count and row types change only when the caller
     * refreshes the adapter.
     */
    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
    }
}
