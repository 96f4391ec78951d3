/*
 * Shows one deceased relative's record, passed in as the "death" intent extra, with head image,
 * relation and name. Its showThenAgeFlag decides whether the user also picks one of up to four age
 * ranges fetched from the server. The chosen id lives in thenAgeId: it is seeded from the record,
 * replaced by taps on the four slots, and each tap counts only once thenAgeList holds an entry at
 * that slot's index. loadThenAges fills the list, labels the slots and highlights the stored
 * range. The confirm button sends the record and thenAgeId to WorshipGoodsAct and closes this
 * screen.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathListResult;
import com.kp5000.Main.retrofit.result.worship.WorshipThenAgeResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;

public class SacrificeWorshipDeathAct extends SwipeBackBaseActivity {

    private View relativeLayout;
    private ImageButton backButton;
    private TextView titleText;
    private ImageView headImage;
    private TextView relationText;
    private TextView nameText;
    private TextView determineButton;
    private LinearLayout showAgeLayout;
    private LinearLayout age1Layout;
    private ImageView age1Image;
    private TextView age1Text;
    private LinearLayout age2Layout;
    private ImageView age2Image;
    private TextView age2Text;
    private LinearLayout age3Layout;
    private ImageView age3Image;
    private TextView age3Text;
    private LinearLayout age4Layout;
    private ImageView age4Image;
    private TextView age4Text;
    /**
     * Selected age-range id handed to WorshipGoodsAct; it stays null unless seeded in flag "0"
     * mode or set by a slot tap.
     */
    private String thenAgeId;

    /**
     * Age ranges in server order, where index i backs slot i+1; it stays empty until the
     * loadThenAges response arrives, so earlier slot taps do nothing.
     */
    private List<WorshipThenAgeResult.ThenAge> thenAgeList = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent extra, so this default instance is only what the field
     * holds before that assignment.
     */
    private WorshipDeathListResult.Death death = new WorshipDeathListResult.Death();



    @Override
    protected int getContentView() {
        return R.layout.sacrifice_worship_death;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);

        // Every later read of death goes through this object, so the screen depends on the caller
        // having put a "death" extra.
        death = (WorshipDeathListResult.Death)getIntent().getSerializableExtra("death");

        backButton = (ImageButton) findViewById(R.id.backButton);
        titleText = (TextView) findViewById(R.id.tv_text);
        headImage = (ImageView) findViewById(R.id.iv_death_head);
        relationText = (TextView) findViewById(R.id.tv_relation_name);
        nameText = (TextView) findViewById(R.id.tv_name);
        determineButton = (TextView) findViewById(R.id.tv_determine);
        showAgeLayout = (LinearLayout) findViewById(R.id.ll_show_age);
        age1Layout = (LinearLayout) findViewById(R.id.ll_age);
        age1Image = (ImageView) findViewById(R.id.iv_age);
        age1Text = (TextView) findViewById(R.id.tv_age);
        age2Layout = (LinearLayout) findViewById(R.id.ll_age2);
        age2Image = (ImageView) findViewById(R.id.iv_age2);
        age2Text = (TextView) findViewById(R.id.tv_age2);
        age3Layout = (LinearLayout) findViewById(R.id.ll_age3);
        age3Image = (ImageView) findViewById(R.id.iv_age3);
        age3Text = (TextView) findViewById(R.id.tv_age3);
        age4Layout = (LinearLayout) findViewById(R.id.ll_age4);
        age4Image = (ImageView) findViewById(R.id.iv_age4);
        age4Text = (TextView) findViewById(R.id.tv_age4);
        relativeLayout = findViewById(R.id.relativeLayout);

        // With a hidden status bar, push the header below it on KitKat and later
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The top margin is this 5dp offset in pixels, plus the status bar height on KitKat and
        // later.
        int dpMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.topMargin = dpMargin + getStatusBarHeight();
        } else {
            params.topMargin = dpMargin;
        }

        // Glide caches the head image on disk and crops it to a circle; worship_heart_user is
        // shown both while loading and when loading fails.
        Glide.with(this).load(death.headImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.worship_heart_user).error(R.drawable.worship_heart_user)
                .transform(new CropCircleTransformation()).into(headImage);

        // A blank relation name hides the label with GONE, so it takes no space in the layout.
        if(StringUtils.isBlank(death.relationName)) {
            relationText.setVisibility(View.GONE);
        } else {
            relationText.setVisibility(View.VISIBLE);
            relationText.setText(death.relationName);
        }
        nameText.setText(death.name);
        // Flag "0" shows the picker and title and starts the fetch; "1" hides both. Any other
        // value leaves the layout's own visibility, fetches nothing and keeps thenAgeId null.
        if(death.showThenAgeFlag.equals("0")) {
            showAgeLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            // Pre-selecting the stored range means confirming without a tap keeps the record's
            // existing age range.
            thenAgeId = death.thenAgeId;
            loadThenAges();
        } else if(death.showThenAgeFlag.equals("1")) {
            showAgeLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        determineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only picker mode with no selection shows the short toast and blocks the move on;
                // in mode "1" thenAgeId is still null and is passed on as it is.
                if(death.showThenAgeFlag.equals("0") && StringUtils.isBlank(thenAgeId)) {
                    AppToast.showShort("请选择年龄段!");
                } else {
                    Intent intent = new Intent(SacrificeWorshipDeathAct.this, WorshipGoodsAct.class);
                    // The record travels under the key "addMember", not "death", so
                    // WorshipGoodsAct must read it by that name.
                    intent.putExtra("addMember", death);
                    intent.putExtra("thenAgeId", thenAgeId);
                    startActivity(intent);
                    // Finishing here keeps this screen off the back stack, so backing out of the
                    // goods screen does not return to it.
                    finish();
                }
            }
        });

        // All four slot handlers share one pattern: check the list size, store the id at their
        // index, set sacrifice_age_bg2 on their own image and sacrifice_age_bg on the other three,
        // so only the last tapped slot stays highlighted.
        age1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the server returned two ranges, for example, slots 1 and 2 respond, while
                // taps on slots 3 and 4 fail this kind of size check and are ignored.
                if(thenAgeList.size() >= 1){
                    thenAgeId = thenAgeList.get(0).thenAgeId;
                    age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                    age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                }
            }
        });

        age2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thenAgeList.size() >= 2){
                    thenAgeId = thenAgeList.get(1).thenAgeId;
                    age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                    age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                }
            }
        });

        age3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thenAgeList.size() >= 3){
                    thenAgeId = thenAgeList.get(2).thenAgeId;
                    age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                    age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                }
            }
        });

        age4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(thenAgeList.size() >= 4){
                    thenAgeId = thenAgeList.get(3).thenAgeId;
                    age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                    age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                }
            }
        });
    }



    /**
     * Builds the common parameters, adds the current member id as mbId, then passes the map to
     * signParams before making the worshipThenAgeList call.
     */
    private void loadThenAges() {
        Map<String, Object> map = CommonParamsUtils.commonParams();
        map.put("mbId", App.getMbId());
        Call call = RetrofitFactory.create(RelativeService.class).worshipThenAgeList(CommonParamsUtils.signParams(map));
        ApiRequest request = new ApiRequest(call);
        // ApiRequest runs the call with this activity and reports back through onSuccess or
        // onFail.
        request.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // The cast relies on worshipThenAgeList answering with a WorshipThenAgeResult.
                WorshipThenAgeResult result = (WorshipThenAgeResult) baseResult;
                showThenAges(result);
            }
            // Declared inside the anonymous listener, so it reads and writes the activity's fields
            // directly.
            public void showThenAges(WorshipThenAgeResult result) {
                if(result.list != null){
                    // addAll appends, and the fetch is started once per onCreate, so the list
                    // holds just this response.
                    thenAgeList.addAll(result.list);
                    if(thenAgeList.size() > 0) {
                        // Slot 1 always gets the first entry's label once the list is non-empty.
                        age1Text.setText(thenAgeList.get(0).thenAge);
                        // Slots beyond the number of entries the server returned are left unfilled.
                        if(thenAgeList.size() > 1) age2Text.setText(thenAgeList.get(1).thenAge);
                        if(thenAgeList.size() > 2) age3Text.setText(thenAgeList.get(2).thenAge);
                        if(thenAgeList.size() > 3) age4Text.setText(thenAgeList.get(3).thenAge);

                        // Highlight the age range already stored for this person
                        if(death.thenAgeId != null && death.thenAgeId.equals(thenAgeList.get(0).thenAgeId)) {
                            age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                            age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                        }
                        if(thenAgeList.size() > 1 && death.thenAgeId != null && death.thenAgeId.equals(thenAgeList.get(1).thenAgeId)) {
                            age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                            age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                        }
                        if(thenAgeList.size() > 2 && death.thenAgeId != null && death.thenAgeId.equals(thenAgeList.get(2).thenAgeId)) {
                            age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                            age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                        }
                        if(thenAgeList.size() > 3 && death.thenAgeId != null && death.thenAgeId.equals(thenAgeList.get(3).thenAgeId)) {
                            age1Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age2Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age3Image.setBackgroundResource(R.drawable.sacrifice_age_bg);
                            age4Image.setBackgroundResource(R.drawable.sacrifice_age_bg2);
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // On failure the message is toasted and the list stays empty, so slot taps do
                // nothing and confirming in mode "0" relies on the seeded thenAgeId.
                AppToast.showShort(message);
            }
        });
    }
}
