/*
 * Shows extra profile text received as intent extras. The "death" extra picks one of two layouts.
 * For a deceased member, dealLL is shown and filled with seniority, sorts, cemetery and introduce.
 * For anyone else, lifeLL is shown and filled with seniority, sorts, hobby and personalNote.
 */
package com.kp5000.Main.activity.relative;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.utils.StringUtils;

public class MyInfoMoreDetailAct extends SwipeBackBaseActivity {

    @BindView(R.id.tv_beifen)
    TextView tvSeniority;
    @BindView(R.id.tv_paihang)
    TextView tvSorts;
    @BindView(R.id.tv_aihao)
    TextView tvHobby;
    @BindView(R.id.tv_shuoming)
    TextView tvPersonalNote;
    @BindView(R.id.lifeLL)
    LinearLayout lifeLL;
    @BindView(R.id.dealLL)
    LinearLayout dealLL;
    @BindView(R.id.tv_beifen_deal)
    TextView tvBeifenDeal;
    @BindView(R.id.tv_paihang_deal)
    TextView tvPaihangDeal;
    @BindView(R.id.tv_mudi_deal)
    TextView tvMudiDeal;
    @BindView(R.id.tv_shuoming_deal)
    TextView tvShuomingDeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopicName("更多个人资料");
        setLeftButton();
        // Binding happens after super.onCreate, because the annotated views must already exist in
        // the content view.
        ButterKnife.bind(this);
        // Callers must supply this extra. If it is missing, death is null and the equals call
        // below throws.
        String death = getIntent().getStringExtra("death");
        String seniority = getIntent().getStringExtra("seniority");
        // The "sorts" extra goes to tvPaihangDeal or tvSorts, depending on the branch taken.
        String staff = getIntent().getStringExtra("sorts");
        String hobby = getIntent().getStringExtra("hobby");
        String personalNote = getIntent().getStringExtra("personalNote");
        String cemetery = getIntent().getStringExtra("cemetery");//墓地
        String intro = getIntent().getStringExtra("introduce");//殡葬说明
        // Only the exact text "yes" selects the deceased layout; "no" or any other value shows the
        // living layout.
        if (death.equals("yes")) {//亡故的人
            lifeLL.setVisibility(View.GONE);
            dealLL.setVisibility(View.VISIBLE);
            // Blank values are skipped, leaving whatever text the view already holds.
            if (!StringUtils.isBlank(seniority)) {
                tvBeifenDeal.setText(seniority);
            }
            if (!StringUtils.isBlank(staff)) {
                tvPaihangDeal.setText(staff);
            }
            if (!StringUtils.isBlank(cemetery)) {
                tvMudiDeal.setText(cemetery);
            }
            if (!StringUtils.isBlank(intro)) {
                tvShuomingDeal.setText(intro);
            }
        }else{//亲人或者是自己
            lifeLL.setVisibility(View.VISIBLE);
            dealLL.setVisibility(View.GONE);
            if (!StringUtils.isBlank(seniority)) {
                tvSeniority.setText(seniority);
            }
            if (!StringUtils.isBlank(staff)) {
                tvSorts.setText(staff);
            }
            if (!StringUtils.isBlank(hobby)) {
                tvHobby.setText(hobby);
            }
            if (!StringUtils.isBlank(personalNote)) {
                tvPersonalNote.setText(personalNote);
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_info_detail_more;
    }
}
