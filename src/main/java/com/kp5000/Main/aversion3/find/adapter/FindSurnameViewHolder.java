/*
 * Shows a cover-image card with a surname and an optional title, sized from the screen width.
 * Tapping the card passes the model's businessLinkUrl to onCopyText when a callback is set.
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

public class FindSurnameViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_bg)
    View mVBg;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.tv_surname)
    TextView mTvSurname;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Supplies the screen width and the Glide context.
     */
    private Context context;

    public FindSurnameViewHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
    }

    public void bindData(final FindModel model, final IFindClickCallBack callback) {

        // The background keeps a 5:3 shape: its width is the screen width and its height is 0.6 of
        // that, so a width of 1080 gives 648.
        ViewGroup.LayoutParams params = mVBg.getLayoutParams();
        params.width = SysUtil.getScreenWidth(context);
        params.height = (int) (params.width * 0.6f);

        mTvSurname.setText(model.surname);

        // A blank title clears the text, so a recycled holder does not show the title of
        // an earlier model.
        if (!StringUtils.isBlank(model.title)) {
            mTvTitle.setText(model.title);
        } else {
            mTvTitle.setText("");
        }

        // No transform is applied to the cover; the default background image shows while loading
        // and on error.
        Glide.with(context)
                .load(model.coverImgUrl)
                .placeholder(R.drawable.defaut_img_bg)
                .error(R.drawable.defaut_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvBg);


        // The listener is replaced on each bind so taps use the current model.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCopyText(model.businessLinkUrl);
                }
            }
        });


    }
}
