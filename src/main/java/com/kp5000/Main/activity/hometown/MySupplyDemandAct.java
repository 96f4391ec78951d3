/*
 * Two-tab screen pairing a ViewPager with two text tabs. Page 0 holds MySellsFgm and page 1 holds
 * MyOrderFgm; both are created once in onCreate and passed to HomeTownPagerAdapter. Tapping a tab
 * recolours both tabs, shows that tab's underline and moves the pager. A swipe reaches
 * onPageSelected, which applies the same styling, so the tabs and pages stay in step whichever way
 * the change starts. The back button finishes the activity.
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
import com.kp5000.Main.adapter.HomeTownPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求（我的供求）
 */
public class MySupplyDemandAct extends SwipeBackBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageButton backButton;
    private ViewPager viewPager;
    private TextView supplyTab;
    private TextView demandTab;
    private View supplyLine;
    private View demandLine;

    private HomeTownPagerAdapter pagerAdapter;

    /**
     * Order matters: index 0 must be the supply page and index 1 the demand page, to match the
     * positions used in onClick and onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected int getContentView() {
        return R.layout.hometown_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButton = (ImageButton) findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backButton = (ImageButton) findViewById(R.id.back_btn);
        supplyTab = (TextView) findViewById(R.id.tv_ht_supply);
        demandTab = (TextView) findViewById(R.id.tv_ht_demand);
        supplyLine = findViewById(R.id.line_supply);
        demandLine = findViewById(R.id.line_demand);
        viewPager = (ViewPager) findViewById(R.id.viewpager_ht);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragments.add(MySellsFgm.newInstance());
        fragments.add(MyOrderFgm.newInstance());

        // The support fragment manager lets the pager adapter attach the fragments to this
        // activity.
        pagerAdapter = new HomeTownPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        supplyTab.setOnClickListener(this);
        demandTab.setOnClickListener(this);
        // This activity is the page listener, so swipes reach onPageSelected and restyle the tabs.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_ht_supply:
                supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
                demandTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
                supplyLine.setVisibility(View.VISIBLE);
                demandLine.setVisibility(View.GONE);

                // When this actually changes the page, ViewPager also calls onPageSelected, which
                // applies the same styling again.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_ht_demand:
                supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
                demandTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
                supplyLine.setVisibility(View.GONE);
                demandLine.setVisibility(View.VISIBLE);

                // Same as the supply case, with the highlight and underline moved to the demand
                // tab and the pager set to page 1.
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Scroll progress is not used; only the settled page in onPageSelected changes the tabs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist in the adapter; any other value would leave the tabs
        // unchanged.
        if (position == 0) {
            supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
            demandTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
            supplyLine.setVisibility(View.VISIBLE);
            demandLine.setVisibility(View.GONE);
        } else if (position == 1) {
            supplyTab.setTextColor(getResources().getColor(R.color.ht_tab_default));
            demandTab.setTextColor(getResources().getColor(R.color.ht_tab_select));
            supplyLine.setVisibility(View.GONE);
            demandLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scroll state is ignored for the same reason as onPageScrolled.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
