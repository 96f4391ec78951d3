/*
 * Form screen that collects a relation name, an optional member name, a seniority choice and an
 * age bracket, then submits them through addDeathMember and opens WorshipGoodsAct with the result.
 * On creation it requests the age-bracket list, and the first four entries label four fixed age
 * slots; tapping a slot stores that entry's id in thenAgeId. The three seniority icons set
 * seniority to "up", "ts" or "dn", highlight the chosen icon, and show or hide the age slots. The
 * confirm button reads the inputs into the shared fields, validates them and only then sends the
 * request. On success a Death record and thenAgeId go to the next screen and this one closes.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.WorshipAddDeathMemberResult;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathListResult;
import com.kp5000.Main.retrofit.result.worship.WorshipThenAgeResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SacrificeDeathMemberAct extends SwipeBackBaseActivity {
    private ImageButton backButton;
    private EditText relationNameInput; // 称呼
    private EditText nameInput;
    private TextView determineButton;
    private LinearLayout ageContainer;
    private ImageView upIcon; // 辈份
    private ImageView tsIcon;
    private ImageView dnIcon;
    private TextView tipText;
    private LinearLayout ageLayout1; // 年龄段
    private ImageView ageIcon1;
    private TextView ageText1;
    private LinearLayout ageLayout2;
    private ImageView ageIcon2;
    private TextView ageText2;
    private LinearLayout ageLayout3;
    private ImageView ageIcon3;
    private TextView ageText3;
    private LinearLayout ageLayout4;
    private ImageView ageIcon4;
    private TextView ageText4;

    private String relationName;
    private String memberName;
    /**
     * Null until an age slot is tapped. Choosing "dn" afterwards does not clear it, so an earlier
     * age pick is still submitted with a "dn" seniority.
     */
    private String thenAgeId;
    /**
     * Holds "up", "ts" or "dn", set only by the three icon listeners; null until the user taps
     * one, which the confirm check reports as blank.
     */
    private String seniority; // 辈份
    private View relativeLayout;

    /**
     * Filled once by loadThenAges. The age-slot listeners index into it by position, so taps
     * before the response arrives find it too short and do nothing.
     */
    private List<WorshipThenAgeResult.ThenAge> thenAges = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        backButton = (ImageButton) findViewById(R.id.backButton);
        relationNameInput = (EditText) findViewById(R.id.et_relation_name);
        nameInput = (EditText) findViewById(R.id.et_name);
        determineButton = (TextView) findViewById(R.id.tv_determine);
        ageContainer = (LinearLayout) findViewById(R.id.ll_show_age);
        upIcon = (ImageView) findViewById(R.id.iv_up);
        tsIcon = (ImageView) findViewById(R.id.iv_ts);
        dnIcon = (ImageView) findViewById(R.id.iv_dn);
        tipText = (TextView) findViewById(R.id.tv_text);

        ageLayout1 = (LinearLayout) findViewById(R.id.ll_age);
        ageIcon1 = (ImageView) findViewById(R.id.iv_age);
        ageText1 = (TextView) findViewById(R.id.tv_age);
        ageLayout2 = (LinearLayout) findViewById(R.id.ll_age2);
        ageIcon2 = (ImageView) findViewById(R.id.iv_age2);
        ageText2 = (TextView) findViewById(R.id.tv_age2);
        ageLayout3 = (LinearLayout) findViewById(R.id.ll_age3);
        ageIcon3 = (ImageView) findViewById(R.id.iv_age3);
        ageText3 = (TextView) findViewById(R.id.tv_age3);
        ageLayout4 = (LinearLayout) findViewById(R.id.ll_age4);
        ageIcon4 = (ImageView) findViewById(R.id.iv_age4);
        ageText4 = (TextView) findViewById(R.id.tv_age4);


        relativeLayout = findViewById(R.id.relativeLayout);
        // The cast requires relativeLayout's parent to be a LinearLayout; any other parent type
        // would throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        int statusMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        // On API 19 and above the top margin is the 5dp offset plus the status bar height, so the
        // header clears the status bar; older versions use the 5dp offset alone.
        if (Build.VERSION.SDK_INT >= 19) {
            params.topMargin = statusMargin + getStatusBarHeight();
        } else {
            params.topMargin = statusMargin;
        }

        // The request is asynchronous and the listeners below are attached at once, which is why
        // every age-slot listener checks the list size before reading it.
        loadThenAges();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        determineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so text made only of spaces counts as blank for
                // relationName; memberName is never checked and may be sent empty.
                relationName = relationNameInput.getText().toString().trim();
                memberName = nameInput.getText().toString().trim();
                if (StringUtils.isBlank(relationName)) {
                    AppToast.showShort("称呼不能为空!");
                } else if (StringUtils.isBlank(seniority)) {
                    AppToast.showShort("请选择辈份!");
                } else if (!seniority.equals("dn") && StringUtils.isBlank(thenAgeId)) {
                    AppToast.showShort("请选择年龄段!");
                } else {
                    addDeathMember(relationName, memberName, thenAgeId, seniority);
                }
            }
        });

        upIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seniority = "up";
                upIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg2);
                tsIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg);
                dnIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg);
                // "up" and "ts" show the age slots and tip; only "dn" hides them, matching the age
                // check in the confirm listener.
                ageContainer.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
            }
        });
        tsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seniority = "ts";
                upIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg);
                tsIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg2);
                dnIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg);
                ageContainer.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
            }
        });
        dnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seniority = "dn";
                upIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg);
                tsIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg);
                dnIcon.setBackgroundResource(R.drawable.sacrifice_seniority_bg2);
                ageContainer.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
            }
        });

        ageLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the server returned fewer entries than this slot's position (for example two
                // entries and a tap on slot three), the tap is ignored and the previous selection
                // and highlight stay.
                if (thenAges.size() >= 1) {
                    thenAgeId = thenAges.get(0).thenAgeId;
                    // Exactly one age icon gets the selected background and the other three get
                    // the plain one, so the highlight always matches the latest stored thenAgeId.
                    ageIcon1.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                    ageIcon2.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon3.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon4.setBackgroundResource(R.drawable.sacrifice_age_bg);
                }
            }
        });

        ageLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thenAges.size() >= 2) {
                    thenAgeId = thenAges.get(1).thenAgeId;
                    ageIcon1.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon2.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                    ageIcon3.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon4.setBackgroundResource(R.drawable.sacrifice_age_bg);
                }
            }
        });

        ageLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thenAges.size() >= 3) {
                    thenAgeId = thenAges.get(2).thenAgeId;
                    ageIcon1.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon2.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon3.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                    ageIcon4.setBackgroundResource(R.drawable.sacrifice_age_bg);
                }
            }
        });

        ageLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thenAges.size() >= 4) {
                    thenAgeId = thenAges.get(3).thenAgeId;
                    ageIcon1.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon2.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon3.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    ageIcon4.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                }
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.sacrifice_death_member;
    }


    /**
     * thenAgeId is final because the success listener reads it after the call returns, to forward
     * it to the next screen alongside the new record.
     */
    private void addDeathMember(String relationName, String memberName, final String thenAgeId, String seniority) {
        // The request map starts from the shared common parameters and adds the current member id,
        // then the four form values.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMemberId());
        params.put("relationName", relationName);
        params.put("name", memberName);
        params.put("thenAgeId", thenAgeId);
        params.put("seniority", seniority);
        Call call = RetrofitFactory.create(RelativeService.class).addDeathMember(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // The cast assumes the addDeathMember call yields a WorshipAddDeathMemberResult;
                // the fields copied below come from that response.
                WorshipAddDeathMemberResult result = (WorshipAddDeathMemberResult) baseResult;
                // Only deathId, relationId, relationName and name are copied into the Death
                // record; any other Death fields keep their defaults.
                WorshipDeathListResult.Death death = new WorshipDeathListResult.Death();
                death.deathId = result.deathId;
                death.relationId = result.relationId;
                death.relationName = result.relationName;
                death.name = result.name;
                Intent intent = new Intent(SacrificeDeathMemberAct.this, WorshipGoodsAct.class);
                // putExtra accepts the Death object only because its type is Serializable or
                // Parcelable, and the receiver must read it back under the key "addMember".
                intent.putExtra("addMember", death);
                intent.putExtra("thenAgeId", thenAgeId);
                startActivity(intent);
                // Closing this screen after starting the next one means Back from WorshipGoodsAct
                // skips the filled-in form.
                finish();
            }

            @Override
            public void onFail(String failMsg) {
                // Both failure paths only show the server message and leave the form as it is, so
                // the user can retry.
                AppToast.showShort(failMsg);
            }
        });
    }

    /**
     * 获取年龄段
     */
    private void loadThenAges() {
        // Only the common parameters and the member id are sent; the result drives the labels of
        // the four age slots.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMemberId());

        Call call = RetrofitFactory.create(RelativeService.class).worshipThenAgeList(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                WorshipThenAgeResult result = (WorshipThenAgeResult) baseResult;
                if (result.list != null) {
                    // addAll appends, and this runs once per onCreate, so the list is not
                    // duplicated. A null list leaves the slots with their layout text and all slot
                    // taps ignored.
                    thenAges.addAll(result.list);
                    if (thenAges.size() > 0) {
                        // Each label is set only if its entry exists, so with three entries the
                        // fourth slot keeps its layout text. Entries beyond the fourth are stored
                        // but never shown or selectable.
                        ageText1.setText(thenAges.get(0).thenAge);
                    }
                    if (thenAges.size() > 1) {
                        ageText2.setText(thenAges.get(1).thenAge);
                    }
                    if (thenAges.size() > 2) {
                        ageText3.setText(thenAges.get(2).thenAge);
                    }
                    if (thenAges.size() > 3) {
                        ageText4.setText(thenAges.get(3).thenAge);
                    }
                }
            }

            @Override
            public void onFail(String failMsg) {
                AppToast.showShort(failMsg);
            }
        });
    }
}
