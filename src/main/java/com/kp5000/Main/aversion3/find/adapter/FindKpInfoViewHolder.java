/*
 * Fills an info row with a title, body text and a button, all taken straight from the model, and
 * forwards a tap on the button with model.businessLinkUrl to callback.onTagClick. The constructor
 * binds the three text views through Butter Knife; bind must run after it, since it writes to
 * those fields.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.FindModel;

/**
 * KP 介绍
 */
public class FindKpInfoViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_about_kp)
    TextView mTvAboutKp;

    public FindKpInfoViewHolder(View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
    }

    public void bind(final FindModel model, final IFindClickCallBack callback) {
        mTvTitle.setText(model.title);
        mTvContent.setText(model.content);
        mTvAboutKp.setText(model.buttonName);
        mTvAboutKp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the tap with no effect.
                if (callback != null) {
                    callback.onTagClick(model.businessLinkUrl);
                }
            }
        });
    }
}
