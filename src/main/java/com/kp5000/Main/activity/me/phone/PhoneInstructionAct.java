/*
 * Fullscreen three-page guide shown before the dialer. onCreate inflates the same layout three
 * times with different backgrounds, builds one dot per page, and hands the prebuilt pages to the
 * inner PagerAdapter. A page-change listener keeps the selected dot and currentPage in step. Back
 * is swallowed, so the only way out is the button on the last page, which opens
 * PhoneDialNewActivity and finishes this screen.
 */
package com.kp5000.Main.activity.me.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话使用说明
 */
public class PhoneInstructionAct extends Activity {


    private ViewPager viewPager;
    private List<ImageView> indicators = new ArrayList<ImageView>();
    private List<View> pages = new ArrayList<View>();
    private LinearLayout indicatorLayout;
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the guide images fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_phone_instruction);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        LayoutInflater layoutInflater = getLayoutInflater();
        View page1 = layoutInflater.inflate(R.layout.dial_instruction, null);
        View page2 = layoutInflater.inflate(R.layout.dial_instruction, null);
        View page3 = layoutInflater.inflate(R.layout.dial_instruction, null);
        page1.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.dial_instruction1);
        page2.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.dial_instruction2);
        page3.findViewById(R.id.rl_root).setBackgroundResource(R.drawable.dial_instruction3);
        // Only the last page shows the confirm button.
        page3.findViewById(R.id.iv_know).setVisibility(View.VISIBLE);
        page3.findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneInstructionAct.this, PhoneDialNewActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so going back from the dialer
                // does not return here.
                finish();
            }
        });


        // Three dots, one per page; the dot for currentPage, initially 0, starts selected.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = createIndicatorView();
            indicators.add(imageView);
            if (currentPage == i) {
                imageView.setImageResource(R.drawable.indicator_selected);
            } else {
                imageView.setImageResource(R.drawable.indicator_gray_normal);
            }
            indicatorLayout.addView(imageView);
        }

        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        viewPager.setAdapter(new PagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int len = indicators.size();
                // The modulo keeps the index inside the dot list, so position 2 with 3 dots
                // selects dot 2; an empty list falls back to 0 to avoid division by zero.
                int index = (len == 0) ? 0 : (position % len);
                for (int i = 0; i < len; i++) {
                    if (i == index)
                        indicators.get(i).setImageResource(R.drawable.indicator_selected);
                    else
                        indicators.get(i).setImageResource(R.drawable.indicator_gray_normal);
                }
                currentPage = index;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Creates one 8dp dot with 5dp left and right margins, converted to pixels by SysUtil.dip2px.
     */
    private ImageView createIndicatorView() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SysUtil.dip2px(this, 8f), SysUtil.dip2px(this, 8f));
        params.setMargins(SysUtil.dip2px(this, 5.0f), 0, SysUtil.dip2px(this, 5.0f), 0);
        imageView.setLayoutParams(params);
        return imageView;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the guide can be left only through the last page's button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the three views built in onCreate instead of inflating one per position.
     */
    class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // instantiateItem returns each page view as its own key, so an identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            ViewGroup vg = (ViewGroup) view.getParent();
            // A View can have only one parent, so any leftover parent is cleared before addView,
            // which would otherwise throw.
            if (vg != null) {
                vg.removeAllViews();
            }
            container.addView(view);
            return pages.get(position);
        }


    }
}
