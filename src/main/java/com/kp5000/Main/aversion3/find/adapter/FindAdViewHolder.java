/*
 * Shows one full-width cover image in a list row and forwards taps on the row to an
 * IFindClickCallBack. The constructor binds mIvBg through Butter Knife. bind then sizes the image,
 * loads model.coverImgUrl into it with Glide, and installs a click listener that hands
 * model.businessLinkUrl to callback.onNameClick.
 */
package com.kp5000.Main.aversion3.find.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.utils.SysUtil;

/**
 * 广告
 */
public class FindAdViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_bg)
    ImageView mIvBg;


    /**
     * The same context serves for the width lookup and as the scope of the Glide request.
     */
    private final Context context;

    public FindAdViewHolder(Context context, View convertView) {
        super(convertView);
        this.context = context;
        ButterKnife.bind(this, convertView);
    }

    public void bind(final FindModel model, final IFindClickCallBack callback) {
        ViewGroup.LayoutParams layoutParams = mIvBg.getLayoutParams();
        layoutParams.width = SysUtil.getScreenWidth(context);
        // The height is 60% of the width, truncated by the int cast, so a width of 1080 gives a
        // height of 648.
        layoutParams.height = (int) (layoutParams.width * 0.6f);
        Glide.with(context).load(model.coverImgUrl).placeholder(R.drawable.defaut_img_bg).error(R.drawable.defaut_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvBg);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNameClick(model.businessLinkUrl);
                }
            }
        });
    }
}
