/*
 * Holds the views of one dynamic-info row, found once by id in the inflated item layout, so that
 * DynamicInfoAdapter's binding only sets text, images, visibility and click listeners.
 */
package com.kp5000.Main.adapter.group;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;

class DynamicHolder extends RecyclerView.ViewHolder {
    ImageView headImage;
    TextView nameText;

    TextView commentText;
    TextView titleText;
    TextView timeText;

    /**
     * Either this cover or titleText is shown, depending on whether the entry has a main source.
     */
    ImageView coverImage;
    /**
     * The adapter makes this INVISIBLE rather than GONE for read entries, so the row keeps its
     * space.
     */
    ImageView unreadImage;

    public DynamicHolder(View itemView) {
        super(itemView);
        headImage = (ImageView) itemView.findViewById(R.id.iv_headimg);
        nameText = (TextView) itemView.findViewById(R.id.tv_pro_name);
        commentText = (TextView) itemView.findViewById(R.id.tv_comment);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_conver_img);
        unreadImage = (ImageView) itemView.findViewById(R.id.iv_unread);
    }
}
