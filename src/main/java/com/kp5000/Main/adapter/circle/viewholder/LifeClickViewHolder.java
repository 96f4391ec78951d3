/*
 * Binds the action-bar row of one drip: laud and degrade counts with their icons, and a
 * comma-separated list of lauders whose names can be tapped. It also sets a divider shown only
 * when comments follow, plus comment, share, delete and whole-row click handlers. bindDrip
 * recomputes every view and reinstalls every listener on each call, because the holder is recycled
 * across drips. The listeners read the ILifeDripCallback field when tapped, so setCallback may
 * come after bindDrip, and taps made while no callback is set are ignored.
 */
package com.kp5000.Main.adapter.circle.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.circle.ILifeDripCallback;
import com.kp5000.Main.retrofit.result.LifeDripListResult;
import com.kp5000.Main.view.LinkMovementClickMethod;

import java.util.ArrayList;
import java.util.List;

public class LifeClickViewHolder extends RecyclerView.ViewHolder {
    private ILifeDripCallback callback;
    private Activity activity;
    private TextView laudCountView;
    private TextView degradeCountView;
    private ImageView commentIcon;
    private ImageView shareIcon;
    private ImageView deleteIcon;
    private TextView laudListView;
    private View divider;
    private View laudListContainer;

    public LifeClickViewHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        this.laudCountView = (TextView) view.findViewById(R.id.tv_life_laud);
        this.degradeCountView = (TextView) view.findViewById(R.id.tv_life_degrade);
        this.commentIcon = (ImageView) view.findViewById(R.id.iv_life_comment);
        this.shareIcon = (ImageView) view.findViewById(R.id.iv_life_share);
        this.deleteIcon = (ImageView) view.findViewById(R.id.iv_life_delete);
        this.laudListView = (TextView) view.findViewById(R.id.tv_life_laud_list);
        this.divider = view.findViewById(R.id.v_line);
        this.laudListContainer = view.findViewById(R.id.fl_laud_list);
    }


    /**
     * Character range [start, end) of one lauder's name inside the built laud-list text, together
     * with that lauder's id.
     */
    class Item {
        public int start, end;
        public int userId;
    }

    /**
     * Name span drawn without underline in the bgcolor resource colour; a tap reports its user id
     * through onLaudUserClick on whatever callback is set at that moment.
     */
    class MyClickableSpan extends ClickableSpan {
        private int userId;

        public MyClickableSpan(int userId) {
            this.userId = userId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//不显示下划线
            ds.setColor(activity.getResources().getColor(R.color.bgcolor));//设置字体颜色

        }

        @Override
        public void onClick(View widget) {
            if(callback!=null){
                callback.onLaudUserClick(userId);
            }
        }
    }


    public void bindDrip(final int position, final LifeDripListResult.LifeDrip drip) {
        //点赞
        if (drip.laudNum != null && drip.laudNum > 0) {
            this.laudCountView.setText(drip.laudNum + "");
            // A non-zero laudId picks the selected icon, and it is checked only when the count is
            // positive.
            if (!drip.laudId.equals(0)) {
                Drawable laudDrawable = activity.getResources().getDrawable(R.drawable.life_thumbs_up_select);
                // setCompoundDrawables draws a drawable at its bounds, so the bounds must be set
                // first or the icon has zero size.
                laudDrawable.setBounds(0, 0, laudDrawable.getMinimumWidth(), laudDrawable.getMinimumHeight());
                this.laudCountView.setCompoundDrawables(laudDrawable, null, null, null);
            } else {
                Drawable laudDrawable = activity.getResources().getDrawable(R.drawable.life_thumbs_up);
                laudDrawable.setBounds(0, 0, laudDrawable.getMinimumWidth(), laudDrawable.getMinimumHeight());
                this.laudCountView.setCompoundDrawables(laudDrawable, null, null, null);
            }
        } else {//无数据
            Drawable laudDrawable = activity.getResources().getDrawable(R.drawable.life_thumbs_up);
            laudDrawable.setBounds(0, 0, laudDrawable.getMinimumWidth(), laudDrawable.getMinimumHeight());
            this.laudCountView.setCompoundDrawables(laudDrawable, null, null, null);
            this.laudCountView.setText("");
        }
        //踩
        if (drip.degradeNum != null && drip.degradeNum > 0) {
            this.degradeCountView.setText(drip.degradeNum + "");
            if (!drip.degradeId.equals(0)) {
                Drawable degradeDrawable = activity.getResources().getDrawable(R.drawable.life_degrade_select);
                degradeDrawable.setBounds(0, 0, degradeDrawable.getMinimumWidth(), degradeDrawable.getMinimumHeight());
                this.degradeCountView.setCompoundDrawables(degradeDrawable, null, null, null);
            } else {
                Drawable degradeDrawable = activity.getResources().getDrawable(R.drawable.life_degrade);
                degradeDrawable.setBounds(0, 0, degradeDrawable.getMinimumWidth(), degradeDrawable.getMinimumHeight());
                this.degradeCountView.setCompoundDrawables(degradeDrawable, null, null, null);
            }
        } else {//无数据
            Drawable degradeDrawable = activity.getResources().getDrawable(R.drawable.life_degrade);
            degradeDrawable.setBounds(0, 0, degradeDrawable.getMinimumWidth(), degradeDrawable.getMinimumHeight());
            this.degradeCountView.setCompoundDrawables(degradeDrawable, null, null, null);
            this.degradeCountView.setText("");
        }
        List<LifeDripListResult.Laud> laudList = drip.laudList;
        if (laudList != null && laudList.size() > 0) {
            int len = laudList.size();
            StringBuffer text = new StringBuffer();
            // The two leading spaces reserve room for the laud icon: index 0 is later covered by
            // the ImageSpan, and index 1 stays as a gap before the first name.
            text.append("  ");
            List<Item> items = new ArrayList<Item>();
            for (int i = 0; i < len; i++) {
                Item item = new Item();
                // Offsets are taken before each name is appended. For names "A" and "Bo" the text
                // is "  A,Bo", giving ranges [2,3) and [4,6); the commas stay outside every span.
                item.start = text.length();
                LifeDripListResult.Laud laud = laudList.get(i);
                item.end = item.start + laud.laudMbName.length();
                item.userId = laud.laudMbId;
                items.add(item);
                text.append(laud.laudMbName);
                if (i != len - 1) {
                    text.append(",");
                }
            }
            SpannableString msp = new SpannableString(text.toString());
            Drawable laudDrawable = activity.getResources().getDrawable(R.drawable.life_laud);
            laudDrawable.setBounds(0, 0, laudDrawable.getIntrinsicWidth(),
                    laudDrawable.getIntrinsicHeight());
            ImageSpan colorSpan = new ImageSpan(laudDrawable, ImageSpan.ALIGN_BOTTOM);

            msp.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            for (Item item : items) {
                // One span per name, so each name reports its own lauder id.
                msp.setSpan(new MyClickableSpan(item.userId), item.start, item.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.laudListContainer.setVisibility(View.VISIBLE);
            laudListView.setText(msp);
            laudListView.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明

            // Without a movement method the TextView does not pass taps to its ClickableSpans.
            laudListView.setMovementMethod(LinkMovementClickMethod.getInstance());
        } else {//无数据
            laudListView.setText("");
            // GONE removes the whole laud-list area, so a drip without lauds takes no height
            // there.
            this.laudListContainer.setVisibility(View.GONE);
        }
        //评论
        if (drip.commentList != null && drip.commentList.size() > 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // The delete icon is offered only on drips whose pbMbId equals the current member id.
        // INVISIBLE rather than GONE keeps the other icons in place.
        if (drip.pbMbId.equals(App.getMemberId())) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.INVISIBLE);
        }

        // Each listener captures this call's position and drip; all of them are replaced on every
        // bind, so a recycled holder never acts on a previous drip.
        this.laudCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The flag passed is true when the drip is not lauded yet, meaning this tap
                    // lauds it; on a lauded drip the tap undoes the laud.
                    callback.onLaudToggle(position, drip.laudId.equals(0));
                }
            }
        });

        this.degradeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Same convention as the laud tap: true means this tap adds a degrade.
                    callback.onDegradeToggle(position, drip.degradeId.equals(0));
                }
            }
        });

        this.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCommentClick(position);
                }
            }
        });
        this.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onShareClick(position);
                }
            }
        });

        this.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteDrip(position);
                }
            }
        });

        // Tapping the bar outside its icons and counts opens the drip.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDripClick(drip);
                }
            }
        });
    }

    public void setCallback(ILifeDripCallback callback) {
        this.callback = callback;
    }
}
