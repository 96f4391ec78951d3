/*
 * Binds the header row: a square cover image sized to the screen width, a round avatar and a name.
 * The cover's placeholder and error image depend on whether the shown user is the logged-in
 * member. Clicks go to the ILifeDripCallback given through setCallback, which is null until then:
 * a cover tap calls onLoadMore and an avatar tap calls onUserClick.
 */
package com.kp5000.Main.adapter.circle.viewholder;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.circle.ILifeDripCallback;
import com.kp5000.Main.utils.SysUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LifeTopViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private ILifeDripCallback callback;

    private ImageView coverView;
    private ImageView headView;
    private TextView nameView;

    public LifeTopViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        coverView = (ImageView) itemView.findViewById(R.id.iv_life_top_cover);
        headView = (ImageView) itemView.findViewById(R.id.iv_life_top_head);
        nameView = (TextView) itemView.findViewById(R.id.tv_life_top_name);

        // Width and height both take the screen width, making the cover square; this is set once
        // here, not per bind.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)coverView.getLayoutParams();
        params.width = SysUtil.getScreenWidth(activity);
        params.height = SysUtil.getScreenWidth(activity);
    }

    public void bind(final String headPic, final String bjPic
            , final String name, final Integer userId) {
        nameView.setText(name);
        com.bumptech.glide.Glide.with(activity).load(headPic).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new CropCircleTransformation()).into(headView);
        int bg = R.drawable.life_drip_bg;
        // Integer values are compared with equals, so boxed ids match by value; a null member id
        // or a different id keeps the default background.
        if(App.getMemberId() != null && App.getMemberId().equals(userId)) {
            bg = R.drawable.life_drip_bg_me;
        }
        com.bumptech.glide.Glide.with(activity).load(bjPic).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(bg).error(bg).centerCrop().into(coverView);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null) {
                    callback.onLoadMore();
                }
            }
        });
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps are ignored when no user id was passed.
                if(callback!=null && userId != null) {
                    callback.onUserClick(userId);
                }
            }
        });
    }

    public void setCallback(ILifeDripCallback callback) {
        this.callback = callback;
    }
}
