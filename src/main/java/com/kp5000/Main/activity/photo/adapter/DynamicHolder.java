/*
 * Holds the views of one comment row: the replier's avatar, the names, the comment text and time,
 * the cover of the commented content, and an unread marker.
 */
package com.kp5000.Main.activity.photo.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;

class DynamicHolder extends RecyclerView.ViewHolder {
    ImageView headImage;//回复人的头像
    TextView nameTextView;//被评论的人的名字
    TextView callNameTextView;//被评论的人的备注名
    TextView commentTextView;//评论的内容
    TextView timeTextView;//评论的时间
    ImageView coverImage;//评论的内容对应的封面
    ImageView unreadImage;//是否为未读

    /**
     * Each view is looked up once when the row is inflated. Binding code then reuses these
     * references every time the holder is recycled.
     */
    public DynamicHolder(View itemView) {
        super(itemView);
        headImage=(ImageView)itemView.findViewById(R.id.iv_headimg);
        nameTextView=(TextView)itemView.findViewById(R.id.tv_name);
        callNameTextView=(TextView)itemView.findViewById(R.id.tv_callname);
        commentTextView=(TextView)itemView.findViewById(R.id.tv_comment);
        timeTextView=(TextView)itemView.findViewById(R.id.tv_time);
        coverImage=(ImageView)itemView.findViewById(R.id.iv_conver_img);
        unreadImage=(ImageView)itemView.findViewById(R.id.iv_unread);
    }
}
