/*
 * Shows one solar-term notice passed in the intent: title, formatted creation time, introduction,
 * a cover image sized to the screen and a list of labelled rows. onCreate runs readIntentData,
 * initViews, bindData and setListeners in that order, because bindData needs both the
 * SolarTermsInfo and the views. bindData dereferences solarTerms without a null check. Tapping the
 * cover opens PhotoPreviewActivity with the cover as its only photo. Tapping the topic line opens
 * the activity URL in WebAct or, without a URL, the related topic.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.model.SolarTermsInfo;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.utils.SysUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 节气消息详细
 */
public class SplarTermsInfoAct extends SwipeBackBaseActivity {

    private SolarTermsInfo solarTerms;
    private TextView titleView;
    private TextView timeView;
    private LinearLayout itemsLayout;
    private TextView contentView;
    private ImageView coverView;
    private TextView topicView;
    /**
     * Filled by bindData with the cover only and sent to the preview screen. The cast to
     * Serializable holds because ArrayList is Serializable.
     */
    private List<PhotoModel> photoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        readIntentData();

        initViews();

        bindData();

        setListeners();
    }

    private void setListeners() {

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoList == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", (Serializable) photoList);
                Intent intent = new Intent(SplarTermsInfoAct.this, PhotoPreviewActivity.class);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (solarTerms == null) {
                    return;
                }
                Bundle b = new Bundle();
                // A non-empty activityUrl takes precedence; the topic id is used only when there
                // is no URL, and with neither the tap does nothing.
                if (!TextUtils.isEmpty(solarTerms.activityUrl)) {
                    b.putString("url", solarTerms.activityUrl);
                    b.putBoolean("isShare", false);
                    startActivityByClass(WebAct.class, b);
                } else if (solarTerms.relativeTopicId != null) {
                    b.putInt("topicId", solarTerms.relativeTopicId);
                    b.putString("from", "dynamic");
                    startActivityByClass(TopicDetailsActivity1.class, b);
                }
            }
        });
    }

    private void readIntentData() {
        // The RemindResult extra must be a SolarTermsInfo; any other type fails the cast here.
        Object object = getValue4Intent("RemindResult");
        solarTerms = (SolarTermsInfo) object;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splar_terms_info;
    }

    private void initViews() {
        setTopicName("节气");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        itemsLayout = (LinearLayout) findViewById(R.id.linearLayout_item);
        contentView = (TextView) findViewById(R.id.tv_content);
        coverView = (ImageView) findViewById(R.id.iv_icon);
        topicView = (TextView) findViewById(R.id.tv_topic);
    }

    private void bindData() {
        titleView.setText(solarTerms.climate_name);

        // createTime must hold a decimal count of milliseconds. Null or empty gives 0, the epoch
        // start, and non-numeric text makes Long.valueOf throw NumberFormatException.
        long time = TextUtils.isEmpty(solarTerms.createTime) ? 0 : Long.valueOf(solarTerms.createTime);
        // Uses the device's default locale and time zone, so the same createTime can print a
        // different hour on another device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String date = format.format(new Date(time));
        timeView.setText(date);

        contentView.setText(solarTerms.introduce);

        // The topic line shows for a positive topic id or a non-empty activity URL. INVISIBLE
        // keeps its space, so the rows below do not shift.
        if ((solarTerms.relativeTopicId != null && solarTerms.relativeTopicId > 0) || !TextUtils.isEmpty(solarTerms.activityUrl)) {
            topicView.setVisibility(View.VISIBLE);
        } else {
            topicView.setVisibility(View.INVISIBLE);
        }

        topicView.setText("关于“" + solarTerms.climate_name + "”的话题/活动，快来参加吧");

        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        float padding = getResources().getDimension(R.dimen.dp_24);
        // The cover spans the screen width minus the dp_24 dimension at a 2:1 ratio. For example,
        // a 1080 px screen with that dimension at 72 px gives 1008 by 504.
        int width = (int) (SysUtil.getScreenWidth(this) - padding);
        int height = width / 2;
        params.width = width;
        params.height = height;
        coverView.setLayoutParams(params);

        Glide.with(this)
                .load(solarTerms.coverImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(coverView);

        PhotoModel coverModel = new PhotoModel(solarTerms.coverImgUrl, true);
        photoList.add(coverModel);

        // solarTerms.list must be non-null; an empty list adds no rows.
        for (int i = 0; i < solarTerms.list.size(); i++) {
            TextView textView = new TextView(this);
            // Each row shows type in gray, then a space and an ideographic space (U+3000), then
            // typeName in black.
            textView.setText(Html.fromHtml("<font color='#808080'>" + solarTerms.list.get(i).type + "</font>"
                    + " "
                    + "<font color='#000000'>" + "\u3000" + solarTerms.list.get(i).typeName + "</font>"));
            textView.setTextSize(16);
            itemsLayout.addView(textView);
            // addView without params gives the row LinearLayout's default
            // LinearLayout.LayoutParams, which this cast depends on.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Margins are raw pixels, not dp: 36 on the left for every row, and 24 below every row
            // except the last.
            if (i == solarTerms.list.size() - 1) {
                param.setMargins(36, 0, 0, 0);
            } else {
                param.setMargins(36, 0, 0, 24);
            }
            textView.setLayoutParams(param);
        }
    }
}
