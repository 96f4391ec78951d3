/*
 * Holds the clickable text message row. The views are looked up once in the constructor. bind
 * fills them from a message and sends a tap on the kpmsg_bg view to the callback shared through
 * the adapter.
 */
package com.kp5000.Main.adapter.kpmsg;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.KpSysMsg;
import com.kp5000.Main.utils.DateUtils;

public class MsgType2ViewHolder extends RecyclerView.ViewHolder {

    private KpMessageAdapter.IMsgClickCallback clickCallback;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;

    public MsgType2ViewHolder(View itemView, KpMessageAdapter.IMsgClickCallback clickCallback) {
        super(itemView);
        timeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
        titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
        contentView = (TextView) itemView.findViewById(R.id.tv_msg2);
        this.clickCallback = clickCallback;
    }

    public void bind(KpSysMsg message, final int position) {
        // Each bind installs a new listener in place of the old one, so a recycled row reports the
        // position it was last bound to.
        itemView.findViewById(R.id.kpmsg_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback may be null, and in that case the tap does nothing.
                if (clickCallback != null) {
                    clickCallback.onMessageClick(position);
                }
            }
        });
        timeView.setText(DateUtils.formatTimestamp(message.publishTime));
        titleView.setText(message.title);
        contentView.setText(message.infoDescribe);
    }
}
