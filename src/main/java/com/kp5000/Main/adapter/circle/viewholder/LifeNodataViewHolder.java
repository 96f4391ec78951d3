/*
 * Holds a message row: setNodataText writes into one text view, and a second text view is exposed
 * as a public field for the caller to change.
 */
package com.kp5000.Main.adapter.circle.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.R;

public class LifeNodataViewHolder extends RecyclerView.ViewHolder {

    private TextView nodataView;

    public TextView textView;

    public LifeNodataViewHolder(View itemView) {
        super(itemView);
        nodataView = (TextView) itemView.findViewById(R.id.tv_life_nodata);
        textView = (TextView) itemView.findViewById(R.id.textView1);
    }

    public void setNodataText(String nodataText) {
        nodataView.setText(nodataText);
    }
}
