/*
 * Fills a call row with a title, body text and a full-width cover image, and routes taps on either
 * the call button or the image to callback.onHeaderClick. bind sets the title, text and image
 * every time it runs, so a reused holder shows only the new model's values. Both click listeners
 * are replaced on each bind.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;

/**
 * 呼叫
 */
public class FindCallViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_call)
    TextView mTvCall;


    /**
     * Used for the width lookup and as the scope of the Glide request. It is assigned after Butter
     * Knife binding, which does not read it.
     */
    private Context context;

    public FindCallViewHolder(Context context, View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
        this.context = context;
    }

    public void bind(final FindModel model, final IFindClickCallBack callback) {
        // A blank title clears the view, so a recycled holder does not keep an earlier item's
        // title.
        if (!StringUtils.isBlank(model.title)) {
            mTvTitle.setText(model.title);
        } else {
            mTvTitle.setText("");
        }
        ViewGroup.LayoutParams layoutParams = mIvBg.getLayoutParams();
        layoutParams.width = SysUtil.getScreenWidth(context);
        // The height is 60% of the width after int truncation; for example, a width of 720 gives
        // 432.
        layoutParams.height = (int) (layoutParams.width * 0.6f);
        // The content is set as given, so a null model.content leaves the view empty.
        mTvContent.setText(model.content);
        // The placeholder shows while the image loads, and the same drawable replaces it if the
        // load fails. ALL caches both the source image and the resized result on disk.
        Glide.with(context).load(model.coverImgUrl).placeholder(R.drawable.defaut_img_bg).error(R.drawable.defaut_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvBg);
        mTvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onHeaderClick();
                }
            }
        });
        mIvBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onHeaderClick();
                }
            }
        });
    }
}
