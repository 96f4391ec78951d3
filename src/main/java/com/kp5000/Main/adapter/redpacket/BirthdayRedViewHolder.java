/*
 * Caches the child views of one relative row, looked up once by id in the constructor, so
 * BirthdayRelativeInfoAdapter can fill the avatar, relation label, name and check mark on each
 * bind without repeated lookups.
 */
package com.kp5000.Main.adapter.redpacket;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;

public class BirthdayRedViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout headInfoLayout;
    ImageView headImage;
    TextView callName;
    TextView nickName;
    ImageView checkImage;
    /**
     * The whole row view; the adapter puts the row's click listener on it.
     */
    View rootView;

    public BirthdayRedViewHolder(View viewR) {
        super(viewR);
        rootView=viewR;
        headImage = (ImageView) viewR.findViewById(R.id.iv_head);
        checkImage = (ImageView) viewR.findViewById(R.id.iv_check);
        callName = (TextView) viewR.findViewById(R.id.tv_callname);
        nickName = (TextView) viewR.findViewById(R.id.tv_nickname);
        headInfoLayout = (RelativeLayout) viewR.findViewById(R.id.rl_head_info);
    }
}
