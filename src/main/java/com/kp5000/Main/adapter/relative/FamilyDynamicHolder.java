/*
 * Holds the views of one family-event row, looked up once by id in the constructor so
 * FamilyDynamicAdapter can set them on each bind without searching again. rootView is kept as the
 * whole row, where the adapter attaches the click listener.
 */
package com.kp5000.Main.adapter.relative;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;

public class FamilyDynamicHolder extends RecyclerView.ViewHolder{

    public View rootView;
    public ImageView headImage;
    public TextView nicknameText;
    public TextView callnameText;
    public TextView dataText;
    public TextView descText;
    /**
     * The unread dot, shown or hidden by the adapter from the event's state.
     */
    public ImageView unreadIcon;
    public FamilyDynamicHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
         headImage = (ImageView) rootView.findViewById(R.id.iv_head);
         nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
         callnameText = (TextView) rootView.findViewById(R.id.tv_callname);
         dataText = (TextView) rootView.findViewById(R.id.tv_data);
         descText = (TextView) rootView.findViewById(R.id.tv_desc);
        unreadIcon = (ImageView) rootView.findViewById(R.id.iv_unred);
    }
}
