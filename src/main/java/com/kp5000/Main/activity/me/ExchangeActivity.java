/*
 * Shows two tabbed exchange lists, a list fragment and an "over" fragment, in a ViewPager.
 * ExchangeAdapter titles the pages with two string resources and the TabLayout is linked to the
 * pager. After layout, each tab view is resized by reflection to its text width, with side margins
 * of a sixth of the screen width. On every resume both fragments, once attached, are asked to
 * refresh.
 */
package com.kp5000.Main.activity.me;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.ExchangeAdapter;
import com.kp5000.Main.utils.SysUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 提现兑换
 */

public class ExchangeActivity extends SwipeBackBaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<Fragment> fragments;
    private ExchangeAdapter adapter;
    /**
     * Kept as fields so onResume can reach both fragments.
     */
    private ExchangeListFragment listFragment;
    private ExchangeOverFragment overFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
        bindViews();
        setupViewPager();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the fragments are not yet added, so nothing happens. Afterwards each
        // finishRefresh triggers a new automatic refresh.
        if(listFragment!=null&&overFragment!=null&&listFragment.isAdded()&&overFragment.isAdded()){
            listFragment.finishRefresh();
            overFragment.finishRefresh();
        }
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        listFragment = new ExchangeListFragment();
        overFragment = new ExchangeOverFragment();
        fragments.add(listFragment);
        fragments.add(overFragment);
        adapter = new ExchangeAdapter(
                this.getSupportFragmentManager(), fragments,
                new String[]{this.getString(R.string.tab_one), this.getString(R.string.tab_two)});
        viewPager.setAdapter(adapter);
        // Tabs take their titles from the adapter's string array in the same order as fragments.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Posted so styling waits for layout. styleTabs posts once more, so the work runs two
        // message-queue turns later.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                styleTabs(tabLayout);
            }
        });
    }

    private void styleTabs(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The TabLayout's first child is taken as the strip that holds one view per
                    // tab.
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int width = ScreenUtils.getScreenWidth(tabLayout.getContext());
                    SysUtil.dip2px(tabLayout.getContext(), width / 4);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);
                        // Reads the tab view's private textView field by reflection; if the field
                        // name differs, the exception is caught and the tabs stay unstyled.
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        // If the text has not been laid out yet (width 0), it is measured with
                        // unspecified specs to get its natural width.
                        int width2 = mTextView.getWidth();
                        if (width2 == 0) {
                            mTextView.measure(0, 0);
                            width2 = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width2;
                        // On a 1080-pixel-wide screen each tab gets 180 pixels of margin on both
                        // sides.
                        params.leftMargin = width / 6;
                        params.rightMargin = width / 6;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置标题栏相关参数
     */
    private void setupTitleBar() {
        //设置返回键事件
        this.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeActivity.this.finish();
            }
        });
        //设置标题
        this.setTopicName(getString(R.string.exchange_title));
    }

    /**
     * The layout resource used by the base class for this screen.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_exchange;
    }
}
