/*
 * Shows the settings screen for the worship main page: it displays the background-image and music
 * labels stored in static fields of SacrificeMainAct and opens the background and music picker
 * screens. Its own background is loaded from SacrificeMainAct.bgImageUrl through Glide, and it is
 * repainted or relabelled when a SacrificeBgUpdateEvent arrives on the main thread. The shared
 * bgMusicPlayer is restarted in onResume when SacrificeMainAct.musicPlaying is set and paused in
 * onPause, so the music follows the screen in front. The EventBus registration in onCreate is
 * paired with the unregister in onDestroy.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @功能描述: 祭拜主页设置界面
 */
public class SacrificeSeTupAct extends BaseActivity {

    private ImageButton backButton;
    private RelativeLayout bgRow;
    private TextView bgArrowText;
    private RelativeLayout musicRow;
    private TextView musicArrowText;
    /**
     * Root layout whose background is set from the Glide callbacks, both on creation and on later
     * update events.
     */
    private LinearLayout bgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered at creation so events posted by the picker screens reach this screen while it
        // is stopped, up until onDestroy.
        EventBus.getDefault().register(this);
        // Starts the shared player when it is idle and music is switched on; in every other case
        // it is paused here.
        if(SacrificeMainAct.bgMusicPlayer != null){
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else
                SacrificeMainAct.bgMusicPlayer.pause();
        }
        bgLayout = (LinearLayout) findViewById(R.id.ll_bg);
        backButton = (ImageButton) findViewById(R.id.backButton);
        bgRow = (RelativeLayout) findViewById(R.id.rl_bj);
        bgArrowText = (TextView) findViewById(R.id.tv_bj_arrow);
        // When no background name is stored, a fixed default label is shown instead.
        if(!StringUtils.isBlank(SacrificeMainAct.bgImageName)){
            bgArrowText.setText(SacrificeMainAct.bgImageName);
        }else{
            bgArrowText.setText("晨光云提供");
        }
        musicRow = (RelativeLayout) findViewById(R.id.rl_music);
        musicArrowText = (TextView) findViewById(R.id.tv_music_arrow);
        musicArrowText.setText(SacrificeMainAct.bgMusicName);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bgRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SacrificeSeTupAct.this, SacrificeSeTupBjAct.class);
                startActivity(intent);
            }
        });
        musicRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SacrificeSeTupAct.this, SacrificeSeTupMusicAct.class);
                startActivity(intent);
            }
        });
        // Decodes the stored URL as a bitmap, keeping it in Glide's disk cache, and the callback
        // installs it as the layout background.
        Glide.with(this).asBitmap()
                .load(SacrificeMainAct.bgImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.srcrifice_main_spring_bg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        bgLayout.setBackgroundDrawable(drawable);
                    }
                });
    }

    /**
     * Runs on the main thread because it touches views. The updated flag reloads the image from
     * the current bgImageUrl, not from the event. The musicUpdated flag refreshes both row labels;
     * chooseBg in the background screen sets it together with updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handBgUpdateEvent(SacrificeBgUpdateEvent event){
        if(event.updated){
            Glide.with(SacrificeSeTupAct.this).asBitmap()
                    .load(SacrificeMainAct.bgImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.srcrifice_main_spring_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            bgLayout.setBackgroundDrawable(drawable);
                        }
                    });
        }
        if(event.musicUpdated){
            if(!StringUtils.isBlank(SacrificeMainAct.bgImageName)){
                bgArrowText.setText(SacrificeMainAct.bgImageName);
            }else{
                bgArrowText.setText("晨光云提供");
            }
            musicArrowText.setText(SacrificeMainAct.bgMusicName);
        }
    }

    @Override
    protected void onResume() {
        // Restarts the music when this screen comes back to the front, for example after a picker
        // screen paused it in its own onPause.
        if(SacrificeMainAct.bgMusicPlayer != null && !SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
            SacrificeMainAct.bgMusicPlayer.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing here hands the player to the next screen, whose onCreate and onResume start it
        // again if musicPlaying is set.
        if(SacrificeMainAct.bgMusicPlayer != null && SacrificeMainAct.bgMusicPlayer.isPlaying())
            SacrificeMainAct.bgMusicPlayer.pause();
        super.onPause();
    }

    /**
     * Applies an on/off change: an idle player starts when musicPlaying is true and pauses when it
     * is false; a player that is already playing with musicPlaying true is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handMusicEvent(SacrificeMusicEvent event){
        if(event.musicChanged &&  SacrificeMainAct.bgMusicPlayer != null){
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else if(!SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops EventBus from keeping and calling into a finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_sacrifice_main_setup;
    }
}
