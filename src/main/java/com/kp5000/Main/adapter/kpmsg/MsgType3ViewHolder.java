/*
 * Holds the image message row. Like the clickable text row, bind sends taps on kpmsg_bg to the
 * callback with the bound position. It also sizes the image from the screen width and loads the
 * title image with Glide. The context passed in from the adapter is used both for screen
 * measurements and as Glide's host.
 */
package com.kp5000.Main.adapter.kpmsg;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.KpSysMsg;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.DateUtils;

public class MsgType3ViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private KpMessageAdapter.IMsgClickCallback clickCallback;
    private TextView timeView;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;

    public MsgType3ViewHolder(Context context, View itemView, KpMessageAdapter.IMsgClickCallback clickCallback) {
        super(itemView);
        this.context = context;
        timeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
        imageView = (ImageView) itemView.findViewById(R.id.iv_msg3);
        titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
        contentView = (TextView) itemView.findViewById(R.id.tv_msg3);
        this.clickCallback = clickCallback;
    }

    public void bind(KpSysMsg message, final int position) {
        itemView.findViewById(R.id.kpmsg_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onMessageClick(position);
                }
            }
        });
        timeView.setText(DateUtils.formatTimestamp(message.publishTime));

        // Image height follows a 648:429 ratio of the usable screen width
        RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Subtracts 40 dp of horizontal space and then scales the rest. For example, with 1000 px
        // left after the subtraction, 1000 * 429 = 429000, and dividing by 648f gives 662.03,
        // which the cast turns into 662 px. The layout params are edited in place before the image
        // load below.
        imgLp.height = (int) ((SysUtil.getScreenWidth(context) - SysUtil.dip2px(context, 40)) * 429 / 648f);

        // centerCrop fills the sized view and trims the image edges when its ratio differs.
        // DiskCacheStrategy.ALL keeps both the source and the resized result in the disk cache.
        Glide.with(context).load(message.titleImgUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        titleView.setText(message.title);
        contentView.setText(message.infoDescribe);
    }
}
