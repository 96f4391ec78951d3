/*
 * Shows a hometown prompt over a full-width cover image with one action button. A tap on the
 * button passes model.uuid to callback.onDeleteId. bind sizes the rl_bg container, loads
 * model.coverImgUrl into mIvBg with Glide, and sets the prompt and button text from
 * model.problemDesc and model.buttonName.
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
import com.kp5000.Main.utils.SysUtil;

/**
 * 老家
 */
public class FindHomeTownViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.tv_hometown)
    TextView mTvHometown;
    @BindView(R.id.tv_add_hometown)
    TextView mTvAddHometown;
    @BindView(R.id.rl_bg)
    View mVBg;

    /**
     * Used for the width lookup and as the scope of the Glide request. It is set before Butter
     * Knife binding.
     */
    private Context context;

    public FindHomeTownViewHolder(Context context, View convertView) {
        super(convertView);
        this.context = context;
        ButterKnife.bind(this, convertView);
    }

    public void bind(final FindModel model, final IFindClickCallBack callback) {
        ViewGroup.LayoutParams layoutParams = mVBg.getLayoutParams();
        layoutParams.width = SysUtil.getScreenWidth(context);
        // The height is 60% of the width, cast down to int, so a width of 1440 gives 864.
        layoutParams.height = (int) (layoutParams.width * 0.6f);
        Glide.with(context).load(model.coverImgUrl).placeholder(R.drawable.defaut_img_bg).error(R.drawable.defaut_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvBg);
        mTvHometown.setText(model.problemDesc);
        mTvAddHometown.setText(model.buttonName);
        mTvAddHometown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, the tap is ignored.
                if (callback != null) {
                    callback.onDeleteId(model.uuid);
                }
            }
        });
    }
}
