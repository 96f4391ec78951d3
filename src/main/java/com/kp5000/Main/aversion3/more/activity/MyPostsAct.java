/*
 * Shows the user's posts in three tabs (published, commented, liked), each a FindFragment that
 * gets index 0 and a type of 1, 2 or 3. The titles and fragments are added to the lists the pager
 * adapter already holds, then the adapter is notified, so list order sets the tab order. Each page
 * change sends an analytics event naming the chosen category. After the first layout, tab margins
 * are reset through reflection on the TabLayout's internal strip.
 */
package com.kp5000.Main.aversion3.more.activity;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.post.adapter.PostMainPagerAdapter;
import com.kp5000.Main.aversion3.find.fragment.FindFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPostsAct extends SwipeBackBaseActivity {

    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.v_tablayout_line)
    View mVTablayoutLine;
    @BindView(R.id.viewpager_post)
    ViewPager mViewpagerPost;

    private PostMainPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Posting defers the margin change until the TabLayout has been laid out and its tab views
        // exist.
        mTablayout.post(new Runnable() {
            @Override
            public void run() {
                adjustTabMargins(mTablayout, 30, 30);
            }
        });
        initViews();
    }

    private void initViews() {
        setLeftButton();
        setTopicName("我的帖子");
        // The adapter keeps the fragments and titles lists, which are still empty here; they are
        // filled below and the adapter is then notified.
        pagerAdapter = new PostMainPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewpagerPost.setAdapter(pagerAdapter);
        mTablayout.setupWithViewPager(mViewpagerPost);

        // Title order must match fragment order and the positions 0 to 2 used by the analytics
        // listener.
        String[] tabLayoutStrings = new String[]{"我发布的", "我评论的", "我点赞的"};
        for (int i = 0; i < tabLayoutStrings.length; i++) {
            titles.add(tabLayoutStrings[i]);
        }
        FindFragment firstFgm = FindFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        // Types 1, 2 and 3 select which kind of post each tab shows, in the same order as the
        // titles.
        bundle.putInt("type",1);
        firstFgm.setArguments(bundle);

        FindFragment secondFgm = FindFragment.newInstance();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("index", 0);
        bundle1.putInt("type",2);
        secondFgm.setArguments(bundle1);

        FindFragment thirdFgm = FindFragment.newInstance();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("index", 0);
        bundle2.putInt("type",3);
        thirdFgm.setArguments(bundle2);

        fragments.add(firstFgm);
        fragments.add(secondFgm);
        fragments.add(thirdFgm);
        // Needed because the lists changed after setAdapter and setupWithViewPager ran, so the
        // tabs pick up the three pages.
        pagerAdapter.notifyDataSetChanged();
        mViewpagerPost.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A position outside 0 to 2 sends the event with an empty map.
                Map<String, String> map = new HashMap<>();
                if (position == 0) {
                    map.put("category", "我发布的");
                } else if (position == 1) {
                    map.put("category", "我评论的");
                } else if (position == 2) {
                    map.put("category","我点赞的");
                }
                MobclickAgent.onEvent(MyPostsAct.this, "UMEVENT_POST_CATEGORY", map);
            }

        });
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_act_mypost;
    }

    /**
     * Uses reflection on the Material TabLayout's private slidingTabIndicator. If the field is
     * missing it logs and leaves the tabs unchanged.
     */
    public void adjustTabMargins(TabLayout tabLayout, int marginLeftDp, int marginRightDp) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip;
        try {
            // The field name is tied to the Material TabLayout's internals; if it is renamed, this
            // returns without changing the tabs.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout tabStripLinearLayout;
        try {
            tabStripLinearLayout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        // Converts dp to pixels with the system display metrics; for example, 30 dp at density 2.0
        // gives 60 px per side.
        int marginLeftPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftDp, Resources.getSystem().getDisplayMetrics());
        int marginRightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRightDp, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < tabStripLinearLayout.getChildCount(); i++) {
            View childView = tabStripLinearLayout.getChildAt(i);
            // Each tab's padding is cleared so that only the margins set here separate the tabs.
            childView.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes every tab take an equal share of the strip after its
            // margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            layoutParams.leftMargin = marginLeftPixels;
            layoutParams.rightMargin = marginRightPixels;
            childView.setLayoutParams(layoutParams);
            childView.invalidate();
        }
    }
}
