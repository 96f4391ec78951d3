/*
 * Final screen of the worship flow: the back button closes it, and the header is pushed below the
 * hidden status bar.
 */
package com.kp5000.Main.activity.relative.worship;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;

public class WorshipDoneAct extends SwipeBackBaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.worship_done;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WorshipBurningAct already finished itself when it opened this screen, so closing
                // here does not return to the burning animation.
                finish();
            }
        });


        // With a hidden status bar, push the header below it on KitKat and later
        View relativeLayout = findViewById(R.id.relativeLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // For example, on KitKat and later the top margin becomes 5dp in pixels plus the status
        // bar height; older versions get only the 5dp offset.
        int dpMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.topMargin = dpMargin + getStatusBarHeight();
        } else {
            params.topMargin = dpMargin;
        }
    }
}
