// Stand-in for com.to.aboomy.banner.Indicator: what a Banner tells its page indicator.
package com.to.aboomy.banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {
    void initIndicatorCount(int pagerCount);

    void onPageSelected(int position);

    View getView();

    RelativeLayout.LayoutParams getParams();
}
