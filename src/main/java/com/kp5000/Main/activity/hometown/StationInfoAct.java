/*
 * Shows one station's details in a two-page pager, products and news, each a fragment. Two text
 * tabs are kept in step with the current page. The station type and id read from the intent are
 * stored in static fields, so code reading StationInfoAct.stationType or stationId sees the values
 * of the most recently created screen.
 */
package com.kp5000.Main.activity.hometown;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.StationFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 供销社详情
 */
public class StationInfoAct extends SwipeBackBaseActivity {

    /**
     * Static, so opening a second details screen overwrites the first one's values. When the
     * intent lacks them, type defaults to 1 and id to 0.
     */
    public static int stationType;
    public static int stationId;
    private TextView stationNameText;
    private TextView productTab;
    private TextView newsTab;
    private ViewPager pager;
    private ImageButton backButton;

    @Override
    protected int getContentView() {
        return R.layout.hometown_stationinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationType = getIntent().getIntExtra("stationType", 1);
        String stationName = getIntent().getStringExtra("stationName");
        stationId = getIntent().getIntExtra("stationId", 0);
        stationNameText = (TextView) findViewById(R.id.textView_stationName);
        // A missing name and the literal text "null" both leave the title empty.
        if (stationName != null && !stationName.equals("null")) {
            stationNameText.setText(stationName);
        } else {
            stationNameText.setText("");
        }

        productTab = (TextView) findViewById(R.id.tv_product);
        newsTab = (TextView) findViewById(R.id.tv_news);
        // Tab order must match fragment order in the pager: index 0 is products and index 1 is
        // news.
        final TextView[] tabs = {productTab, newsTab};
        productTab.setSelected(true);
        pager = (ViewPager) findViewById(R.id.pager);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationInfoAct.this.finish();
            }
        });
        productTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked tab is selected, the other cleared, and the pager moved to its
                // index. onPageSelected then applies the same selection again, leaving the tabs
                // unchanged.
                for (int i = 0; i < tabs.length; i++) {
                    if (v.equals(tabs[i])) {
                        v.setSelected(true);
                        pager.setCurrentItem(i);
                    } else {
                        tabs[i].setSelected(false);
                    }
                }
            }
        });

        newsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same loop as the product tab, so either listener selects whichever tab was
                // clicked by its index.
                for (int i = 0; i < tabs.length; i++) {
                    if (v.equals(tabs[i])) {
                        v.setSelected(true);
                        pager.setCurrentItem(i);
                    } else {
                        tabs[i].setSelected(false);
                    }
                }
            }
        });

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        ProductListFgm productListFgm = new ProductListFgm();
        fragmentList.add(productListFgm);
        NewsListFgm newsListFgm = new NewsListFgm();
        fragmentList.add(newsListFgm);
        StationFragmentAdapter adapter = new StationFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // An off-screen limit equal to the page count keeps both fragments alive, so switching
        // tabs does not recreate them.
        pager.setOffscreenPageLimit(fragmentList.size());
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps tabs in step after a swipe: only the tab at the new position stays
                // selected.
                for (int i = 0; i < tabs.length; i++) {
                    if (position == i) {
                        tabs[position].setSelected(true);
                    } else {
                        tabs[i].setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
