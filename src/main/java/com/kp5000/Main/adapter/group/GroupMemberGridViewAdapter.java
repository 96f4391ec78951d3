/*
 * Shows member avatars in a grid, loading each URL through ImageLoader, with a blank entry showing
 * the default user image. An entry equal to "wait" is loaded with the waiting options and made to
 * blink. The blink alternates fade-out and fade-in through a Handler runnable that reposts itself
 * every animDuration milliseconds. Only one cell blinks at a time, tracked in currentImage.
 * Binding a recycled view that was blinking stops the runnable before the view is reused.
 */
package com.kp5000.Main.adapter.group;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 群
 * 创建群聊界面---九宫格成员列表适配器
 */
public class GroupMemberGridViewAdapter extends BaseAdapter {

    private List<String> memberUrls;
    private LayoutInflater inflater;

    public GroupMemberGridViewAdapter(LayoutInflater inflater, List<String> memberUrls) {
        this.inflater = inflater;
        this.memberUrls = memberUrls;
    }

    @Override
    public int getCount() {
        return memberUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the URL string; getItemId uses the position as the id.
        return (memberUrls == null ? null : memberUrls.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both animations are rebuilt on each bind of a "wait" cell and shared by fadeIn and fadeOut.
     */
    private AlphaAnimation showAnimation = null,
            hideAnimation = null;
    /**
     * animState records the last fade started: 1 for fade-in, 0 for fade-out; animDuration is in
     * milliseconds and serves as both the animation length and the blink period.
     */
    private int animState = 1,
            animDuration = 2000;

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.group_create_member_head, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Stops any blink left on a recycled view so that it doesn't continue on a cell that now
        // shows another member.
        holder.imageView.clearAnimation();
        if (holder.imageView == currentImage) {
            handler.removeCallbacks(blinkRunnable);
            currentImage = null;
        }
        if (StringUtils.isBlank(memberUrls.get(position))) {
            holder.imageView.setImageResource(R.drawable.app_user);
        } else if (!memberUrls.get(position).equals("wait")) {
            ImageLoader.getInstance().displayImage(memberUrls.get(position),
                    holder.imageView, App.avatarOptions);
        } else {
            ImageLoader.getInstance().displayImage(memberUrls.get(position),
                    holder.imageView, App.waitingOptions);

            showAnimation = new AlphaAnimation(0.f, 1.f);
            showAnimation.setDuration(animDuration);
            showAnimation.setFillAfter(true);
            hideAnimation = new AlphaAnimation(1.f, 0.f);
            hideAnimation.setDuration(animDuration);
            hideAnimation.setFillAfter(true);
            // The new "wait" cell becomes the only blinking one; the first toggle is posted after
            // one full fade-in, so it starts with a fade-out.
            currentImage = holder.imageView;
            // Each bind of a "wait" cell replaces any pending post of the runnable with a new one.
            handler.removeCallbacks(blinkRunnable);
            handler.postDelayed(blinkRunnable, animDuration);
            fadeIn(currentImage, animDuration);
        }
        return convertView;
    }

    private ImageView currentImage;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter.
     */
    private Handler handler = new Handler();
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop, without reposting, once there is no blinking cell or the view is no
            // longer attached to a window.
            if (currentImage == null || currentImage.getWindowToken() == null) {
                return;
            }
            if (animState == 1) {
                fadeOut(currentImage, animDuration);
            } else {
                fadeIn(currentImage, animDuration);
            }
            // Reposts itself, so the image toggles every 2000 ms until the check above ends the
            // loop.
            handler.postDelayed(this, animDuration);
        }
    };

    /**
     * 淡入
     */
    private void fadeIn(View view, int duration) {
        // The duration argument is only checked for being non-negative; the actual length is the
        // one set on the animation in getView.
        if (view == null || duration < 0) {
            return;
        }
        if(showAnimation != null){
            showAnimation.cancel();
        }
        animState = 1;
        view.startAnimation(showAnimation);
    }

    /**
     * 淡出
     */
    private void fadeOut(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        if(hideAnimation != null){
            hideAnimation.cancel();
        }
        animState = 0;
        view.startAnimation(hideAnimation);
    }

    class ViewHolder {
        ImageView imageView;
    }
}
