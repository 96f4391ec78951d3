/*
 * Holds the text view of the footer row that DynamicInfoAdapter shows after the last entry.
 */
package com.kp5000.Main.adapter.group;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.R;

class NoMoreHolder extends RecyclerView.ViewHolder {
    TextView noMoreText;
    public NoMoreHolder(View itemView) {
        super(itemView);
        noMoreText =  (TextView) itemView.findViewById(R.id.tv_no_more);
    }
}
