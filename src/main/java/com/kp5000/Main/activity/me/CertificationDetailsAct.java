/*
 * Shows the signed-in member's avatar and identity number, reading the Member record for
 * App.getMemberId() from the local DAO once in onCreate. Glide loads the avatar with a circle crop
 * and a default placeholder image. When no record is found, both views keep what the layout gives
 * them.
 */
package com.kp5000.Main.activity.me;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.StringUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 实名认证详情
 */

public class CertificationDetailsAct extends SwipeBackBaseActivity{

    @BindView(R.id.tv_cer_head)ImageView tvCerHead;
    @BindView(R.id.tv_cer_isCer)ImageView tvCerIsCer;
    @BindView(R.id.tv_cer_identity)TextView tvCerIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setLeftButton();
        setTopicName("实名认证");
        loadMemberInfo();
    }

    private void loadMemberInfo() {
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (member != null) {
            // A missing head URL is replaced by an empty string rather than passed to Glide as is.
            String imgurl = "";
            if (StringUtils.isNotEmptyString(member.headImgUrl)) {
                imgurl = member.headImgUrl;
            }
            Glide.with(this).load(imgurl).placeholder(R.drawable.app_user).transform(new Transformation[]{new CropCircleTransformation()}).into(tvCerHead);

            // A missing identity number sets the text to empty, so the view is blanked rather than
            // left with its layout text.
            String identity = "";
            if (StringUtils.isNotEmptyString(member.idenityNum)) {
                identity = member.idenityNum;
            }
            tvCerIdentity.setText(identity);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_certification_details;
    }

}
