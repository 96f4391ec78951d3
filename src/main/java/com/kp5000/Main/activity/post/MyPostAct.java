/*
 * Shows a swipe-back screen with three tabs, each a post list fragment in a ViewPager, under a
 * fixed title. A floating add button hides while a list scrolls down and reappears when it scrolls
 * up or the page changes. Tapping the button opens MyTopicAct. Each page selection logs an
 * analytics event carrying that tab's title, and after layout the tabs are stretched to equal
 * widths through reflection.
 */
package com.kp5000.Main.activity.post;

import android.content.res.Resources;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyTopicAct;
import com.kp5000.Main.activity.post.adapter.PostMainPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPostAct extends SwipeBackBaseActivity {
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.v_tablayout_line)
    View mVTablayoutLine;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private PostMainPagerAdapter pagerAdapter;

    @BindView(R.id.viewpager_post)
    ViewPager mViewpagerPost;

    @BindView(R.id.iv_post_add)
    ImageView mIvPostAdd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the views must already be in the activity's layout; the
        // generated binding's required-view lookups fail on a missing id.
        ButterKnife.bind(this);

        // Posted rather than called directly because setupPager below has not yet created the
        // tabs; the queued runnable runs after onCreate returns, when the tab strip holds all
        // three tab views.
        mTablayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(mTablayout, 30, 30);
            }
        });

        setupPager();
    }

    private void setupPager() {
        setLeftButton();
        setTopicName("我的靠谱说");
        // The adapter gets the lists while they are still empty; the loop below fills them and
        // then notifies the adapter.
        pagerAdapter = new PostMainPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewpagerPost.setAdapter(pagerAdapter);
        mTablayout.setupWithViewPager(mViewpagerPost);

        String[] titleArray = new String[]{"我发布的", "我评论的", "我点赞的"};

        for (int i = 0; i < titleArray.length; i++) {
            String title = titleArray[i];
            titles.add(title);
            // The second argument is the 1-based tab index, so tab 0 gets 1 and tab 2 gets 3.
            PostListFragment mainPostListFragment = PostListFragment.newInstance(3, i+1);
            mainPostListFragment.setScrollCallback(new PostListFragment.IPostScrollCallback() {
                @Override
                public void onScrolled(int dx, int dy) {
                    // dy > 0 hides the button and dy < 0 shows it; dy == 0 leaves it alone. The
                    // visibility checks skip calls that would not change anything.
                    if(dy > 0 && mIvPostAdd.getVisibility() == View.VISIBLE) {
                        mIvPostAdd.setVisibility(View.GONE);
                    } else if (dy < 0 && mIvPostAdd.getVisibility() == View.GONE){
                        mIvPostAdd.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrollStateChanged(int newState) {

                }
            });
            fragments.add(mainPostListFragment);
        }
        // Needed because the fragments and titles were added after setAdapter, so the pager and
        // tabs learn the count of three only here.
        pagerAdapter.notifyDataSetChanged();
        mViewpagerPost.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Showing the button on every page change undoes a hide left over from scrolling
                // the previous tab.
                mIvPostAdd.setVisibility(View.VISIBLE);
                Map<String,String> map= new HashMap<>();
                if (position == 0) {
                    map.put("category","我发布的");
                } else if(position == 1) {
                    map.put("category", "我评论的");
                }else if(position == 2){
                    map.put("category","我点赞的");
                }
                // The category is always set, because only positions 0 to 2 exist.
                MobclickAgent.onEvent(MyPostAct.this,"UMEVENT_POST_CATEGORY",map);

            }
        });
    }

    // Reads TabLayout's private tab strip via reflection to give every tab equal weight and side margins (in dp).
    public void setTabPadding(TabLayout tabLayout, int divideLeft, int divideRight) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // On a TabLayout without this field the method returns early and the tabs keep their
            // default layout.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        // Converts dp to pixels with the system density and truncates; for example, 30 dp at
        // density 2.0 gives 60 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, divideLeft, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, divideRight, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip's width equally among the tabs, before
            // the margins are taken off each one.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected int getContentView() {
        // Layout resource for the base activity; it must contain every id bound above.
        return R.layout.act_mypost;
    }


    @OnClick({R.id.iv_post_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_post_add:
                startActivityByClass(MyTopicAct.class);
                break;
        }
    }

}
