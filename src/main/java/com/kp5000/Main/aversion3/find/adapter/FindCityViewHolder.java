/*
 * Renders a post-style row with the owner's avatar and name, a time, a cover picture with text,
 * and an add banner, and forwards taps through IFindClickCallBack. bind sizes the picture
 * container, loads both images with Glide and installs four listeners. The row passes
 * model.cityName, and the avatar and the name both pass model.ownerMemberId. Finally, bind
 * recomputes the banner's visibility from a member record.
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
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 城市
 */
public class FindCityViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_user_head)
    ImageView mIvUserHead;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.iv_pic)
    ImageView mIvPic;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.v_add)
    View mVAdd;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.fl_bg)
    View mVBg;

    /**
     * Used for the width lookup and as the scope of both Glide requests.
     */
    private final Context context;

    public FindCityViewHolder(Context context, View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
        this.context = context;
    }

    public void bind(final FindModel model, final IFindClickCallBack callback) {
        ViewGroup.LayoutParams layoutParams = mVBg.getLayoutParams();
        layoutParams.width = SysUtil.getScreenWidth(context);
        // This sizes the fl_bg container rather than mIvPic; a width of 1080 gives a height of
        // 648.
        layoutParams.height = (int) (layoutParams.width * 0.6f);

        // The more button is hidden on every bind, so this row never shows it.
        mIvMore.setVisibility(View.GONE);
        mTvUserName.setText(model.name);
        // The avatar is cropped to a circle, and the app_user drawable stands in while it loads or
        // if the load fails.
        Glide.with(context).load(model.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user)
                .error(R.drawable.app_user).transform(new CropCircleTransformation()).into(mIvUserHead);
        mTvTime.setText(DateUtils.formatTimestamp(model.createTime));
        mTvAddress.setText(model.content);
        Glide.with(context).load(model.coverImgUrl).placeholder(R.drawable.defaut_img_bg).error(R.drawable.defaut_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mIvPic);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPhoneClick(model.cityName);
                }
            }
        });
        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onIdClick(model.ownerMemberId);
                }
            }
        });
        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onIdClick(model.ownerMemberId);
                }
            }
        });
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The banner is hidden before the callback runs, and only when a callback
                    // exists. The call passes the fixed value -1L rather than a model field.
                    mVAdd.setVisibility(View.GONE);
                    callback.onDeleteId(-1L);
                }
            }
        });
        // Looks up the member whose id App.getMemberId() returns; the banner depends on that
        // record.
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        // The banner is hidden only when the row's memberId differs from that id and the member
        // has both htProvince and htCity. Because this check runs on every bind, a banner hidden
        // by a tap can reappear when the holder is bound again.
        if (model.memberId != App.getMemberId() && !StringUtils.isBlank(member.htProvince) && !StringUtils.isBlank(member.htCity)) {
            mVAdd.setVisibility(View.GONE);
        } else {
            mVAdd.setVisibility(View.VISIBLE);
        }
    }
}
