/*
 * Plays a burning sequence and then opens WorshipDoneAct. A fire GIF plays while the paper image
 * slides in over three seconds; when the slide ends, the goods image fades out over three seconds.
 * The onAnimationEnd callbacks chain the steps, so the order is always paper, then goods, then the
 * done screen, which replaces this one. Nothing is read from the intent.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;

public class WorshipBurningAct extends SwipeBackBaseActivity {


    @Override
    protected int getContentView() {
        return R.layout.worship_burning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        // The display size is used only to work out where the paper slide starts.
        Display dm = getWindowManager().getDefaultDisplay();
        // Despite its name, this is the paper image that slides in, not a navigation button.
        final ImageView backButton = (ImageView) findViewById(R.id.iv_paper);
        final ImageView goodsBackground = (ImageView) findViewById(R.id.iv_goods);
        final ImageView flameBackground = (ImageView) findViewById(R.id.iv_fire);


        Glide.with(this).asGif().load(R.drawable.worship_burning_fire).into(flameBackground);
        // Alpha runs from 1, fully opaque, down to 0, invisible.
        final AlphaAnimation smokeAnimation = new AlphaAnimation(1, 0);
        smokeAnimation.setDuration(3000);

        // After the goods fade out, move on to the finished screen
        smokeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                goodsBackground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is hidden once the fade ends so it does not show again at full opacity
                // after the animation stops.
                goodsBackground.setVisibility(View.GONE);
                Intent intent = new Intent(WorshipBurningAct.this, WorshipDoneAct.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The arguments are fromX, toX, fromY, toY in pixels: on a 1080×1920 display the paper
        // starts 960 pixels right and 1080 pixels up, then moves back to its layout position.
        TranslateAnimation transationAnimation = new TranslateAnimation(dm.getHeight()/2, 0, 0-dm.getWidth(), 0);
        transationAnimation.setDuration(3000);

        // The paper slides in first, then the goods start fading
        transationAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                backButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the paper and starting the fade in the same callback makes the goods
                // begin fading the moment the slide finishes.
                backButton.setVisibility(View.GONE);
                goodsBackground.startAnimation(smokeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starts the chain; about six seconds pass before WorshipDoneAct opens.
        backButton.startAnimation(transationAnimation);


        View relativeLayout = findViewById(R.id.relativeLayout);
        // This applies the same status-bar offset as the other worship screens: the 5dp margin,
        // plus the status bar height on KitKat and later.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        int dpMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.topMargin = dpMargin + getStatusBarHeight();
        } else {
            params.topMargin = dpMargin;
        }
    }
}
