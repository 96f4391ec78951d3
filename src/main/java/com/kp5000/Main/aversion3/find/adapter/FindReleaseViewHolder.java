/*
 * Row holder whose views are bound by ButterKnife in the constructor, before bind can run. bind
 * wires two taps: the text starts ShareNewThingAct from the tapped view's own context, and the
 * call icon forwards to the callback's onHeaderClick. Each bind call replaces both listeners, so
 * the latest callback is the one used.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.aversion3.find.activity.ShareNewThingAct;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;

/**
 * 发布：the row at the top of the find list that starts a new post (ShareNewThingAct) and opens the
 * call card (onHeaderClick).
 */
public class FindReleaseViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_find_release)
    TextView mTvFindRelease;
    @BindView(R.id.iv_find_call)
    ImageView mIvFindCall;

    public FindReleaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final IFindClickCallBack callback) {
        mTvFindRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Using the view's context means the row needs no activity reference of its own.
                view.getContext().startActivity(new Intent(view.getContext(), ShareNewThingAct.class));
            }
        });
        mIvFindCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null callback, a tap on the call icon does nothing.
                if (callback != null) {
                    callback.onHeaderClick();
                }
            }
        });
    }
}
