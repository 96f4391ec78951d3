/*
 * Holds the plain message row. It looks up the time, title and text views once when created, and
 * bind copies a message's publish time (formatted by DateUtils), title and description into them.
 * It sets no click listener.
 */
package com.kp5000.Main.adapter.kpmsg;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.KpSysMsg;
import com.kp5000.Main.utils.DateUtils;

public class MsgType1ViewHolder extends RecyclerView.ViewHolder {

    private TextView timeView;
    private TextView titleView;
    private TextView contentView;

    public MsgType1ViewHolder(View itemView) {
        super(itemView);

        timeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
        titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
        contentView = (TextView) itemView.findViewById(R.id.tv_msg1);
    }

    /**
     * Every field is overwritten, so a recycled row shows nothing left over from its previous
     * message.
     */
    public void bind(KpSysMsg message) {
        timeView.setText(DateUtils.formatTimestamp(message.publishTime));
        titleView.setText(message.title);
        contentView.setText(message.infoDescribe);
    }
}
