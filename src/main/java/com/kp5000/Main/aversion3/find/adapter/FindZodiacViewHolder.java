/*
 * Shows a FindModel's title, content and sameMember text, and sends a tap on the whole item to
 * onLinkClick with businessLinkUrl. The tap is not throttled, and the url is passed as-is.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.FindModel;

public class FindZodiacViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.tv_content) TextView mTvContent;
    @BindView(R.id.tv_contact) TextView mTvContact;

    public FindZodiacViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final FindModel model, final IFindClickCallBack callback) {
        mTvTitle.setText(model.title);
        mTvContent.setText(model.content);
        mTvContact.setText(model.sameMember);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onLinkClick(model.businessLinkUrl);
                }
            }
        });
    }
}
