/*
 * Draws a radial diagram of contacts that can be zoomed and dragged: a center head, a ring of
 * inner heads on a large circle around it, and at most five outer heads on a small circle around
 * each of the first five inner heads, joined by straight lines drawn in onDraw. setData rebuilds
 * every child view from LineDataBean lists and records one angle per head. layoutAll then turns
 * those angles, the two radii and the current scale into positions, and scheduleRotations starts
 * timed rebinding. A main-looper Handler cycles each head through its lunBoList every five
 * seconds. The contacts it shows on inner heads steer which contact the third and fourth outer
 * rings pick.
 */
package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.bean.kpBean.ContactListBean;
import com.telnodor.shuke.help.bean.kpBean.LineDataBean;
import com.base.library.config.AppConfig;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.fivefamily.BirthdayHelper;
import com.telnodor.shuke.help.view.fivefamily.Coordinate;
import com.telnodor.shuke.help.view.fivefamily.DashedCircleView;
import com.telnodor.shuke.help.view.fivefamily.DayEntry;
import com.telnodor.shuke.help.view.fivefamily.ImageLoader;
import com.telnodor.shuke.help.view.fivefamily.PreferenceHelper;
import com.telnodor.shuke.help.view.fivefamily.ScreenUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RelativeCircleView extends ViewGroup {

    /**
     * When true, updateLayoutSize swaps the roles of the two measured sizes when it computes the
     * center point.
     */
    private boolean orientation;
    /**
     * Pixel center of the diagram. Every layout pass and the center lines start from this point,
     * so it must be set by updateLayoutSize before any views are placed.
     */
    private int centerX, centerY;
    /**
     * Computed size in pixels along the layout height. This class uses it only to derive centerX
     * or centerY.
     */
    public int layoutHeight;
    /**
     * Computed size in pixels along the other axis. It is paired with layoutHeight to find the
     * center.
     */
    public int layoutSize;
    /**
     * Changes the layoutHeight formula: it subtracts 120 pixels in updateLayoutSize and 100dp in
     * the constructor.
     */
    private boolean inFragment;
    /**
     * Path objects reused for each line segment, so that onDraw allocates nothing per frame.
     */
    private Path centerPath, linePath;
    /**
     * centerPaint draws the thicker 1dp lines from the center to inner heads. linePaint draws the
     * 0.5dp lines from inner heads to outer heads.
     */
    private Paint centerPaint, linePaint;
    /**
     * Zoom factor applied both as view scale and as a multiplier on both radii. Pinch keeps it in
     * the range minScale to maxScale.
     */
    public float scale;
    /**
     * Finger spacing at the previous pinch event. The next event's change in spacing is measured
     * against it.
     */
    private double lastDistance;
    private double currentDistance;
    private View bgView;
    /**
     * Outer-head views, one list per inner-head index 0 to 4. Position j in each list matches
     * ring*Beans position j and ring*Angles[j].
     */
    private LinkedList<View> ring0Views;
    private LinkedList<View> ring1Views;
    private LinkedList<View> ring2Views;
    private LinkedList<View> ring3Views;
    private LinkedList<View> ring4Views;
    /**
     * Angle in radians of each inner head around the center. It has five slots, so the code
     * supports at most five root beans.
     */
    private float[] circleAngles;
    /**
     * Angle of each outer head around its own inner head. Each array has five slots, matching the
     * cap of five outer heads.
     */
    private float[] ring0Angles;
    private float[] ring1Angles;
    private float[] ring2Angles;
    private float[] ring3Angles;
    private float[] ring4Angles;
    private boolean centerReady;
    /**
     * Value of the "relative_show" preference, read in setData. When it is true, deceased contacts
     * are not greyed and do not get the death backgrounds.
     */
    private boolean showRelative;

    /**
     * Queues the first rotation message for each head that has something to cycle. Root heads go
     * through sendDnTsMessage with no delay, and outer heads go through sendLunboMessage with a 10
     * ms delay. Because of that ordering, the handler records its dn and ts contacts before the
     * ring 2 and ring 3 logic reads them on the first pass.
     */
    private void scheduleRotations() {
        // A root head rotates when its lunBoList has two or more entries. It also rotates when its
        // first relative's seniority is "dn" or "ts" and the list has at least one entry; the
        // handler then binds that single entry once and does not reschedule.
        for (int i = 0; i < rootBeans.size(); i++) {
            LineDataBean lineDataBean = rootBeans.get(i);
            // Requires every root bean to have a non-empty relativeList, or get(0) throws.
            String seniority = lineDataBean.relativeList.get(0).seniority;
            List<ContactListBean> list = lineDataBean.lunBoList;
            if (list != null && list.size() >= 2) {
                sendDnTsMessage(i);
            } else if (TextUtils.equals(seniority, "dn") &&
                    lineDataBean.lunBoList != null &&
                    lineDataBean.lunBoList.size() >= 1) {
                sendDnTsMessage(i);
            } else if (TextUtils.equals(seniority, "ts") &&
                    lineDataBean.lunBoList != null &&
                    lineDataBean.lunBoList.size() >= 1) {
                sendDnTsMessage(i);
            }
        }
        // Position 0 of every outer ring is skipped by each loop below. createItemView makes the
        // view for j == 0 invisible, so nothing there needs to rotate.
        if (ring0Beans != null && ring0Beans.size() > 0) {
            for (int i = 0; i < ring0Beans.size(); i++) {
                if (i != 0) {
                    LineDataBean lineDataBean = ring0Beans.get(i);
                    List<ContactListBean> list = lineDataBean.lunBoList;
                    if (list != null && list.size() >= 2) {
                        // The third argument is the starting index into lunBoList. Starting at 1
                        // means the first handler pass shows the second entry; the list holds at
                        // least two here, so the index is in range.
                        sendLunboMessage(0, i, 1);
                    }
                }
            }
        }
        // Ring 1 also rotates a single entry when seniority is "dn". It starts at index 0 because
        // a one-entry list only allows index 0.
        if (ring1Beans != null && ring1Beans.size() > 0) {
            for (int i = 0; i < ring1Beans.size(); i++) {
                if (i != 0) {
                    LineDataBean node = ring1Beans.get(i);
                    String seniority = node.relativeList.get(0).seniority;
                    List<ContactListBean> list = node.lunBoList;
                    if (list != null && list.size() >= 2) {
                        // Starts at index 0, so the first pass shows the entry the list begins
                        // with.
                        sendLunboMessage(1, i, 0);
                    } else if (TextUtils.equals(seniority, "dn") && node.lunBoList != null && node.lunBoList.size() >= 1) {
                        sendLunboMessage(1, i, 0);
                    }
                }
            }
        }
        // Ring 2 starts at index 1 even on the single-entry "dn" path. The handler ignores the
        // index when the list has exactly one entry, so this is still in range.
        if (ring2Beans != null && ring2Beans.size() > 0) {
            for (int i = 0; i < ring2Beans.size(); i++) {
                if (i != 0) {
                    LineDataBean node = ring2Beans.get(i);
                    List<ContactListBean> list = node.lunBoList;
                    if (list != null && list.size() >= 2) {
                        sendLunboMessage(2, i, 1);
                    } else if (TextUtils.equals(node.relativeList.get(0).seniority, "dn") &&
                            node.lunBoList != null && node.lunBoList.size() >= 1) {
                        sendLunboMessage(2, i, 1);
                    }

                }
            }
        }
        // Ring 3 rotates only when it has at least two entries. On each pass the handler may
        // replace the chosen contact with one related to the current ts contact.
        if (ring3Beans != null && ring3Beans.size() > 0) {
            for (int i = 0; i < ring3Beans.size(); i++) {
                if (i != 0) {
                    LineDataBean lineDataBean = ring3Beans.get(i);
                    List<ContactListBean> list = lineDataBean.lunBoList;
                    if (list != null && list.size() >= 2) {
                        sendLunboMessage(3, i, 1);
                    }
                }
            }
        }
        // Ring 4 starts at index 0 and needs at least two entries.
        if (ring4Beans != null && ring4Beans.size() > 0) {
            for (int i = 0; i < ring4Beans.size(); i++) {
                if (i != 0) {
                    LineDataBean lineDataBean = ring4Beans.get(i);
                    List<ContactListBean> list = lineDataBean.lunBoList;
                    if (list != null && list.size() >= 2) {
                        sendLunboMessage(4, i, 0);
                    }
                }
            }
        }
    }

    /**
     * Full outRelativeList of each of the first five root beans, kept for the handler. It may hold
     * more than the five views created, but the handler checks bounds against both lists.
     */
    private LinkedList<LineDataBean> ring0Beans;
    private LinkedList<LineDataBean> ring1Beans;
    private LinkedList<LineDataBean> ring2Beans;
    private LinkedList<LineDataBean> ring3Beans;
    private LinkedList<LineDataBean> ring4Beans;
    /**
     * Root beans shown on the inner ring, in the order given to setData. Index i here matches
     * circleViews, linePoints and circleAngles at index i.
     */
    private LinkedList<LineDataBean> rootBeans;
    /**
     * Angular spacing between inner heads, 2π divided by the root count. The outer rings reuse it
     * as their own spacing.
     */
    private float angleStep;
    /**
     * Bean for the center head, stored before the center view is built so that createItemView can
     * compare its member id with the logged-in user.
     */
    public LineDataBean currentBean;

    /**
     * Posts a what = 1 message with no delay, starting at lunBoList index 0 (obj). The handler
     * reads "position" from the bundle to find the inner-head view.
     */
    public void sendDnTsMessage(int position) {
        Message message = new Message();
        message.what = 1;
        message.obj = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        message.setData(bundle);
        if (handler != null) {
            handler.sendMessageDelayed(message, 0);
        }
    }

    /**
     * Scales the view, measures it and places its layout box so that its center lands on (x, y).
     * Example: a 100×80 view at (500, 400) gets left 450, top 360, right 550, bottom 440.
     */
    private void layoutViewAt(View view, int x, int y) {
        if (view == null) {
            return;
        }
        // The scale is applied around the view's default pivot, its center, so the unscaled layout
        // box still sets where the scaled view is centred.
        view.setScaleX(this.scale);
        view.setScaleY(this.scale);
        // A spec of 0 is UNSPECIFIED with size 0, so the view reports its natural size no matter
        // what the parent would allow.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int left = x - (width / 2);
        int top = y - (height / 2);
        int right = left + width;
        int bottom = top + height;
        view.layout(left, top, right, bottom);
    }

    /**
     * Straight-line distance between the first two pointers, or 0 when there are not exactly two.
     * Example: pointers at (0, 0) and (30, 40) give 50.
     */
    private double pointerDistance(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 2) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return Math.sqrt((x * x) + (y * y));
        } else {
            return 0;
        }
    }

    /**
     * Rebinds an already created inner or outer head to a new contact, for the rotation handler.
     * number 1 styles it like createItemView's inner heads and 2 like outer heads. Unlike
     * createItemView, it does not inflate or add the view. It resets every piece of state that
     * differs between contacts, so a view that showed a deceased or Fable contact does not carry
     * that styling over.
     */
    private View bindContactView(View view, LineDataBean lineDataBean,
                                 ContactListBean contactListBean,
                                 int position, int number, int circleNote) {
        ImageView ivBirthday = (ImageView) view.findViewById(R.id.iv_birth);
        DashedCircleView ivSanLuo = (DashedCircleView) view.findViewById(R.id.iv_xu_xian);
        RelativeLayout rlAvatarBg = (RelativeLayout) view.findViewById(R.id.rl_abatar_bg);
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        ImageView ivDefault = (ImageView) view.findViewById(R.id.iv_default);
        TextView tvDefaultRc = (TextView) view.findViewById(R.id.tv_default_rc);
        TextView tvCall = (TextView) view.findViewById(R.id.tv_call);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // The name color is reset before the null check, so even a null contact leaves the name
        // color in its default state.
        tvName.setTextColor(Color.parseColor("#222222"));
        if (contactListBean == null) {
            return view;
        }
        // Label choice: use relativeName unless it is empty or "x", else relationName under the
        // same rule, else an empty string.
        String relation = "";
        if (TextUtils.isEmpty(contactListBean.relativeName) || "x".equals(contactListBean.relativeName)) {
            relation = "";
        } else {
            relation = contactListBean.relativeName;
        }
        if (TextUtils.isEmpty(relation)) {
            if (TextUtils.isEmpty(contactListBean.relationName) || "x".equals(contactListBean.relationName)) {
                relation = "";
            } else {
                relation = contactListBean.relationName;
            }
        }
        // Only number 0 keeps the plain avatar background. The handler passes 1 or 2, so here the
        // background is always cleared and the ring background on rlAvatarBg shows instead.
        if (number == 0) {
            ivAvatar.setBackgroundResource(R.drawable.v320_five_relative_bg);
        } else {
            ivAvatar.setBackground(null);
        }
        // Clears both labels and hides both badges first, so that branches which do not set them
        // leave nothing from the previous contact.
        tvCall.setText("");
        tvDefaultRc.setText("");
        rlAvatarBg.setBackgroundResource(R.drawable.v320_five_relative_bg);
        ivBirthday.setVisibility(View.INVISIBLE);
        ivSanLuo.setVisibility(View.INVISIBLE);
        int defaultResId;
        // Outer heads show no name and no call label, only the avatar, a ring background and
        // optional badges.
        if (number == 2) {
            tvCall.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.INVISIBLE);
            if (contactListBean.isFable) {
                ivDefault.setVisibility(View.VISIBLE);
                tvDefaultRc.setText(relation);
                tvDefaultRc.setTextColor(0xffffffff);
                ivAvatar.setVisibility(View.INVISIBLE);
                rlAvatarBg.setBackgroundResource(R.drawable.v410_five_relative_translate_bg);
                // Fable entries show the default image with the relation text in white, on the
                // translucent background.
                defaultResId = R.drawable.v320_family_male_default;
            } else {
                if ("yes".equals(contactListBean.deathFlag)) {
                    ivBirthday.setVisibility(View.INVISIBLE);
                } else {
                    // The birthday badge appears when the DayEntry is checked, or when its
                    // sortOrder is 1 or 2. Checked uses one icon and the other case uses the
                    // second icon.
                    DayEntry dayEntry = getBirthdayInfo(contactListBean);
                    if (dayEntry != null && (dayEntry.checked || (dayEntry.sortOrder > 0 && dayEntry.sortOrder <= 2))) {
                        ivBirthday.setVisibility(View.VISIBLE);
                        if (dayEntry.checked) {
                            ivBirthday.setImageResource(R.drawable.v331_birth_zhong);
                        } else {
                            ivBirthday.setImageResource(R.drawable.v331_birth_before);
                        }
                    } else {
                        ivBirthday.setVisibility(View.INVISIBLE);
                    }
                }
                int backgroundResId = getBackgroundRes(number, false, contactListBean);
                rlAvatarBg.setBackgroundResource(backgroundResId);
                ivDefault.setVisibility(View.INVISIBLE);
                ivAvatar.setVisibility(View.VISIBLE);
                tvCall.setVisibility(View.VISIBLE);
                tvCall.setText(relation);
                defaultResId = getAvatarRes(contactListBean, false);
                // Deceased contacts get a zero-saturation filter, which makes the avatar
                // grayscale. The filter is cleared in every other case so that rebinding a living
                // contact restores color.
                boolean shouldGray = "yes".equals(contactListBean.deathFlag) && !showRelative;
                if (shouldGray) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    ivAvatar.setColorFilter(grayColorFilter);
                } else {
                    ivAvatar.setColorFilter(null);
                }
                if (contactListBean.isSanLuo) {
                    ivSanLuo.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (contactListBean.isFable) {
                tvCall.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                ivAvatar.setVisibility(View.INVISIBLE);
                ivDefault.setVisibility(View.VISIBLE);
                tvDefaultRc.setText(relation);
                rlAvatarBg.setBackgroundResource(R.drawable.v410_five_relative_translate_bg);
                defaultResId = R.drawable.v320_family_male_default;
            } else {
                if ("yes".equals(contactListBean.deathFlag) && !showRelative) {
                    // With this method's callers (1 or 2) this branch is never taken. Only -1
                    // would apply the death background to the avatar itself.
                    if (number == -1) {
                        ivAvatar.setBackgroundResource(R.drawable.v320_five_relative_bg_death);
                    }
                }
                if ("yes".equals(contactListBean.deathFlag)) {
                    ivBirthday.setVisibility(View.INVISIBLE);
                } else {
                    DayEntry dayEntry = getBirthdayInfo(contactListBean);
                    if (dayEntry != null && (dayEntry.checked || (dayEntry.sortOrder > 0 && dayEntry.sortOrder <= 2))) {
                        ivBirthday.setVisibility(View.VISIBLE);
                        if (dayEntry.checked) {
                            ivBirthday.setImageResource(R.drawable.v331_birth_zhong);
                        } else {
                            ivBirthday.setImageResource(R.drawable.v331_birth_before);
                        }
                    } else {
                        ivBirthday.setVisibility(View.INVISIBLE);
                    }
                }
                int backgroundResId = getBackgroundRes(number, true, contactListBean);
                rlAvatarBg.setBackgroundResource(backgroundResId);
                tvCall.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                ivAvatar.setVisibility(View.VISIBLE);
                tvCall.setText(relation);
                ivDefault.setVisibility(View.INVISIBLE);
                tvName.setText(contactListBean.name);
                defaultResId = getAvatarRes(contactListBean, true);
                boolean shouldGray = "yes".equals(contactListBean.deathFlag) && !showRelative;
                if (shouldGray) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    ivAvatar.setColorFilter(grayColorFilter);
                    tvCall.setBackgroundResource(R.drawable.v320_death_call_bg);
                    tvCall.setTextColor(Color.parseColor("#7b7b7b"));
                } else {
                    // Contacts with relativeId 597 or 598 and bmFlag 1 get the orange call style.
                    // Deceased contacts take the grey style before this check.
                    boolean isLiYi = (597 == contactListBean.relativeId || 598 == contactListBean.relativeId) && contactListBean.bmFlag == 1;
                    if (isLiYi) {
                        tvCall.setBackgroundResource(R.drawable.v331_li_yi_icon);
                        tvCall.setTextColor(Color.parseColor("#ff9000"));
                    } else {
                        tvCall.setBackgroundResource(R.drawable.v320_call_bg);
                        tvCall.setTextColor(Color.parseColor("#be1a20"));
                    }
                    ivAvatar.setColorFilter(null);
                }
                // On named heads the dashed circle shows only for number 1. Outer heads above show
                // it whenever isSanLuo is set.
                if (number == 1 && contactListBean.isSanLuo) {
                    ivSanLuo.setVisibility(View.VISIBLE);
                }
            }
        }
        // The default drawable is used both as placeholder and as error image, so a missing or
        // failing headImgUrl still shows a gendered default.
        ImageLoader.loadImage(getContext(), contactListBean.headImgUrl, defaultResId, defaultResId, ivAvatar, true);
        // Both listeners are replaced on every rebind, so clicks always report the contact shown
        // now rather than the one that was bound first.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(contactListBean);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(contactListBean);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return view;
    }

    /**
     * Inflates and styles one head, adds it as a child, and wires its listeners. locationNumber 0
     * is the center head, 1 an inner head and 2 an outer head. node 0 marks the first outer head
     * of a ring, which stays invisible. The contact comes from the bean's first contactList entry,
     * falling back to its first relativeList entry. With neither, the bare view is returned
     * without being added.
     */
    private View createItemView(LineDataBean lineDataBean, int locationNumber, int node, int circleNote) {
        View view = null;
        // Each location inflates its own layout, and all three are expected to contain the same
        // view ids found below.
        if (locationNumber == 1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.v410_relative_item_family_one, this, false);
        } else if (locationNumber == 2) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.v410_relative_circle_out, this, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.v410_relative_item_family_main, this, false);
        }
        ImageView ivBirthday = (ImageView) view.findViewById(R.id.iv_birth);
        DashedCircleView ivSanLuo = (DashedCircleView) view.findViewById(R.id.iv_xu_xian);
        RelativeLayout rlAvatarBg = (RelativeLayout) view.findViewById(R.id.rl_abatar_bg);
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        ImageView ivDefault = (ImageView) view.findViewById(R.id.iv_default);
        TextView tvDefaultRc = (TextView) view.findViewById(R.id.tv_default_rc);
        TextView tvCall = (TextView) view.findViewById(R.id.tv_call);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setTextColor(Color.parseColor("#222222"));
        ivBirthday.setVisibility(View.INVISIBLE);
        ivSanLuo.setVisibility(View.INVISIBLE);
        if (locationNumber == 0) {
            ivAvatar.setBackgroundResource(R.drawable.v320_five_relative_bg);
        } else {
            ivAvatar.setBackground(null);
        }
        // Outer heads at j == 0 are laid out and get lines drawn to them, but are invisible. Every
        // other caller passes -1 or j > 0.
        if (node == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // Same label rule as in bindContactView: relativeName, then relationName, skipping empty
        // values and "x".
        String relation = "";
        ContactListBean contactListBean = null;
        if (lineDataBean.contactList != null && lineDataBean.contactList.size() > 0) {
            contactListBean = lineDataBean.contactList.get(0);
        } else if (lineDataBean.relativeList != null && lineDataBean.relativeList.size() > 0) {
            contactListBean = lineDataBean.relativeList.get(0);
        }
        // The early return happens before addView, so a bean with no contact produces a view that
        // is never attached. setData still stores and positions it.
        if (contactListBean == null) {
            Log.d("createFamilyView", "contactListBean == null, return");
            return view;
        }
        if (TextUtils.isEmpty(contactListBean.relativeName) || "x".equals(contactListBean.relativeName)) {
            relation = "";
        } else {
            relation = contactListBean.relativeName;
        }
        if (TextUtils.isEmpty(relation)) {
            if (TextUtils.isEmpty(contactListBean.relationName) || "x".equals(contactListBean.relationName)) {
                relation = "";
            } else {
                relation = contactListBean.relationName;
            }
        }
        tvCall.setText("");
        tvDefaultRc.setText("");
        // headRes is the fallback avatar given to ImageLoader below. Each branch sets it according
        // to gender, Fable status and death.
        int headRes;
        if (locationNumber == 2) {
            tvCall.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.INVISIBLE);
            if (contactListBean.isFable) {
                ivDefault.setVisibility(View.VISIBLE);
                tvDefaultRc.setText(relation);
                ivAvatar.setVisibility(View.INVISIBLE);
                rlAvatarBg.setBackgroundResource(R.drawable.v410_five_relative_translate_bg);
                headRes = R.drawable.v320_family_male_default;
            } else {
                if ("yes".equals(contactListBean.deathFlag)) {
                    ivBirthday.setVisibility(View.INVISIBLE);
                } else {
                    DayEntry dayEntry = getBirthdayInfo(contactListBean);
                    if (dayEntry != null && (dayEntry.checked || (dayEntry.sortOrder > 0 && dayEntry.sortOrder <= 2))) {
                        ivBirthday.setVisibility(View.VISIBLE);
                        if (dayEntry.checked) {
                            ivBirthday.setImageResource(R.drawable.v331_birth_zhong);
                        } else {
                            ivBirthday.setImageResource(R.drawable.v331_birth_before);
                        }
                    } else {
                        ivBirthday.setVisibility(View.INVISIBLE);
                    }
                }
                int backgroundResId = getBackgroundRes(locationNumber, false, contactListBean);
                rlAvatarBg.setBackgroundResource(backgroundResId);
                ivDefault.setVisibility(View.INVISIBLE);
                ivAvatar.setVisibility(View.VISIBLE);
                tvCall.setVisibility(View.VISIBLE);
                tvCall.setText(relation);
                headRes = getAvatarRes(contactListBean, false);
                boolean shouldGray = "yes".equals(contactListBean.deathFlag) && !showRelative;
                if (shouldGray) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    ivAvatar.setColorFilter(grayColorFilter);
                } else {
                    ivAvatar.setColorFilter(null);
                }
                if (contactListBean.isSanLuo) {
                    ivSanLuo.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (contactListBean.isFable) {
                tvCall.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                ivAvatar.setVisibility(View.INVISIBLE);
                ivDefault.setVisibility(View.VISIBLE);
                tvDefaultRc.setText(relation);
                rlAvatarBg.setBackgroundResource(R.drawable.v410_five_relative_translate_bg);
                headRes = R.drawable.v320_family_male_default;
            } else {
                // Only the center head (location 0) gets the death background on the avatar
                // itself. Inner heads rely on the ring background from getBackgroundRes.
                if ("yes".equals(contactListBean.deathFlag) && !showRelative) {
                    if (locationNumber == 0) {
                        ivAvatar.setBackgroundResource(R.drawable.v320_five_relative_bg_death);
                    }
                }
                if ("yes".equals(contactListBean.deathFlag)) {
                    ivBirthday.setVisibility(View.INVISIBLE);
                } else {
                    DayEntry dayEntry = getBirthdayInfo(contactListBean);
                    if (dayEntry != null && (dayEntry.checked || (dayEntry.sortOrder > 0 && dayEntry.sortOrder <= 2))) {
                        ivBirthday.setVisibility(View.VISIBLE);
                        if (dayEntry.checked) {
                            ivBirthday.setImageResource(R.drawable.v331_birth_zhong);
                        } else {
                            ivBirthday.setImageResource(R.drawable.v331_birth_before);
                        }
                    } else {
                        ivBirthday.setVisibility(View.INVISIBLE);
                    }
                }
                int backgroundResId = getBackgroundRes(locationNumber, true, contactListBean);
                rlAvatarBg.setBackgroundResource(backgroundResId);
                tvCall.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                ivAvatar.setVisibility(View.VISIBLE);
                tvCall.setText(relation);
                ivDefault.setVisibility(View.INVISIBLE);
                tvName.setText(contactListBean.name);
                headRes = getAvatarRes(contactListBean, true);
                boolean shouldGray = "yes".equals(contactListBean.deathFlag) && !showRelative;
                if (shouldGray) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    ivAvatar.setColorFilter(grayColorFilter);
                    tvCall.setBackgroundResource(R.drawable.v320_death_call_bg);
                    tvCall.setTextColor(Color.parseColor("#7b7b7b"));
                } else {
                    boolean isLiYi = (597 == contactListBean.relativeId || 598 == contactListBean.relativeId) && contactListBean.bmFlag == 1;
                    if (isLiYi) {
                        tvCall.setBackgroundResource(R.drawable.v331_li_yi_icon);
                        tvCall.setTextColor(Color.parseColor("#ff9000"));
                    } else {
                        tvCall.setBackgroundResource(R.drawable.v320_call_bg);
                        tvCall.setTextColor(Color.parseColor("#be1a20"));
                    }
                    ivAvatar.setColorFilter(null);
                }
                if (locationNumber == 1 && contactListBean.isSanLuo) {
                    ivSanLuo.setVisibility(View.VISIBLE);
                }
                // hide myself
                int myUid = currentBean != null && currentBean.contactList != null && currentBean.contactList.size() > 0 &&
                        currentBean.contactList.get(0).bandMemberId > 0 ? currentBean.contactList.get(0).bandMemberId : 0;
                // With no logged-in user the id is -1. A center bean with no positive member id
                // gives myUid 0, so neither case matches a real user.
                int userId = UserHelper.getUserInfo() != null ? UserHelper.getUserInfo().getUser_id() : -1;
                // Only the center head hides its name, and only when its bound member is the
                // logged-in user.
                if (locationNumber == 0 && myUid == userId) {
                    tvName.setVisibility(View.INVISIBLE);
                }
            }
        }
        ImageLoader.loadImage(getContext(), contactListBean.headImgUrl, headRes, headRes, ivAvatar, true);
        // The view is added here, after the background view from setData, so heads draw above the
        // rotating background.
        addView(view);
        // Copied into a local that never changes so the anonymous listeners can capture it.
        ContactListBean finalContactListBean = contactListBean;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(finalContactListBean);
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(finalContactListBean);
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Draws one line from each inner head's anchor point in linePoints to the center of each of
     * its outer heads. Indices 0 to 4 of linePoints must exist whenever the matching ring has
     * views; setData guarantees this by adding one point per root bean.
     */
    private void drawOuterLines(Canvas canvas) {
        // Ring i uses linePoints.get(i) as the start point. That point is refreshed by layoutAll,
        // so lines follow zoom.
        if (linePoints != null && linePoints.size() > 0) {
            if (ring0Views != null && ring0Views.size() > 0) {
                // The start point is read once per ring because all outer heads of a ring share
                // their parent head's point.
                int startX = linePoints.get(0).x;
                int startY = linePoints.get(0).y;
                for (int i = 0; i < ring0Views.size(); i++) {
                    View view = ring0Views.get(i);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int left = view.getLeft();
                    int top = view.getTop();
                    // The end point is the center of the unscaled layout box. Views scale about
                    // their center, so it is also the center of the visible head.
                    int endX = left + (width / 2);
                    int endY = top + (height / 2);
                    linePath.reset();
                    linePath.moveTo(startX, startY);
                    linePath.lineTo(endX, endY);
                    canvas.drawPath(linePath, linePaint);
                }
            }
            if (ring1Views != null && ring1Views.size() > 0) {
                int startX = linePoints.get(1).x;
                int startY = linePoints.get(1).y;
                for (int i = 0; i < ring1Views.size(); i++) {
                    View view = ring1Views.get(i);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int left = view.getLeft();
                    int top = view.getTop();
                    int endX = left + (width / 2);
                    int endY = top + (height / 2);
                    linePath.reset();
                    linePath.moveTo(startX, startY);
                    linePath.lineTo(endX, endY);
                    canvas.drawPath(linePath, linePaint);
                }
            }
            if (ring2Views != null && ring2Views.size() > 0) {
                int startX = linePoints.get(2).x;
                int startY = linePoints.get(2).y;
                for (int i = 0; i < ring2Views.size(); i++) {
                    View view = ring2Views.get(i);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int left = view.getLeft();
                    int top = view.getTop();
                    int endX = left + (width / 2);
                    int endY = top + (height / 2);
                    linePath.reset();
                    linePath.moveTo(startX, startY);
                    linePath.lineTo(endX, endY);
                    canvas.drawPath(linePath, linePaint);
                }
            }
            if (ring3Views != null && ring3Views.size() > 0) {
                int startX = linePoints.get(3).x;
                int startY = linePoints.get(3).y;
                for (int i = 0; i < ring3Views.size(); i++) {
                    View view = ring3Views.get(i);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int left = view.getLeft();
                    int top = view.getTop();
                    int endX = left + (width / 2);
                    int endY = top + (height / 2);
                    linePath.reset();
                    linePath.moveTo(startX, startY);
                    linePath.lineTo(endX, endY);
                    canvas.drawPath(linePath, linePaint);
                }
            }
            if (ring4Views != null && ring4Views.size() > 0) {
                int startX = linePoints.get(4).x;
                int startY = linePoints.get(4).y;
                for (int i = 0; i < ring4Views.size(); i++) {
                    View view = ring4Views.get(i);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int left = view.getLeft();
                    int top = view.getTop();
                    int endX = left + (width / 2);
                    int endY = top + (height / 2);
                    linePath.reset();
                    linePath.moveTo(startX, startY);
                    linePath.lineTo(endX, endY);
                    canvas.drawPath(linePath, linePaint);
                }
            }
        }
    }

    /**
     * Picks the default avatar drawable. Contacts whose sex equals "ml" get the male set and every
     * other value gets the female set. Deceased contacts get the plain default unless showRelative
     * is on. The 597/598 with bmFlag 1 variant applies only when hasDonate is true, which callers
     * pass for named heads.
     */
    private int getAvatarRes(ContactListBean contactListBean, boolean hasDonate) {
        int headRes = R.drawable.v320_family_male_default;
        boolean isLiYi = (597 == contactListBean.relativeId || 598 == contactListBean.relativeId) && contactListBean.bmFlag == 1;
        if ("ml".equals(contactListBean.sex)) {
            if ("yes".equals(contactListBean.deathFlag) && !showRelative) {
                headRes = R.drawable.v320_family_male_default;
            } else if (isLiYi && hasDonate) {
                headRes = R.drawable.v320_family_male_default_liyi;
            } else {
                headRes = R.drawable.v320_family_male_default;
            }
        } else {
            if ("yes".equals(contactListBean.deathFlag) && !showRelative) {
                headRes = R.drawable.v320_family_female_default;
            } else if (isLiYi && hasDonate) {
                headRes = R.drawable.v320_family_female_default_liyi;
            } else {
                headRes = R.drawable.v320_family_female_default;
            }
        }
        return headRes;
    }

    /**
     * Chooses the avatar ring background. When the contact is deceased and the preference is off,
     * the death variant is used. Named heads use the special style for relativeId 597/598 with
     * bmFlag 1. Name-less outer heads choose by whether sex equals "ml".
     */
    private int getBackgroundRes(int locationNumber, boolean hasName, ContactListBean contactListBean) {
        int backgroundResId;
        boolean isDeath = "yes".equals(contactListBean.deathFlag) && !showRelative;
        if (isDeath) {
            // Named center heads use their own death ring. Inner and outer heads share the other
            // one.
            if (hasName && locationNumber == 0) {
                backgroundResId = R.drawable.v410_five_relative_bg_death;
            } else {
                backgroundResId = R.drawable.v320_five_relative_bg_death;
            }
        } else {
            if (hasName) {
                boolean isLiYi = (597 == contactListBean.relativeId || 598 == contactListBean.relativeId) && contactListBean.bmFlag == 1;
                if (isLiYi) {
                    if (locationNumber == 0) {
                        backgroundResId = R.drawable.v410_five_relative_yellow_bg;
                    } else {
                        backgroundResId = R.drawable.v320_five_relative_yellow_bg;
                    }
                } else {
                    if (locationNumber == 0) {
                        backgroundResId = R.drawable.v410_five_relative_bg;
                    } else {
                        backgroundResId = R.drawable.v320_five_relative_bg;
                    }
                }
            } else {
                if ("ml".equals(contactListBean.sex)) {
                    backgroundResId = R.drawable.v320_five_relative_out_bg;
                } else {
                    backgroundResId = R.drawable.v320_five_relative_female_out;
                }
            }
        }
        return backgroundResId;
    }

    /**
     * Runs on the main looper so that rebinding views is done on the UI thread. It serves two
     * message kinds: what 1 rotates inner heads and what 2 rotates outer heads. obj carries the
     * lunBoList index to show and the bundle carries the head's position. Each pass reschedules
     * itself in 5000 ms through sendDelayed until removeCallbacksAndMessages clears the queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Last contact shown on an inner head with seniority "dn" or "ts". They are kept across
        // messages so that outer rings 2 and 3 can pick a related contact. They are never cleared.
        ContactListBean dnContact;
        ContactListBean tsContact;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Inner-head rotation. The view and bean are looked up only when position is in range
            // for both circleViews and rootBeans. Otherwise nothing is bound or rescheduled.
            if (msg.what == 1) {
                int position = msg.getData().getInt("position");
                View curentView = null;
                LineDataBean lineDataBean = null;
                if (circleViews != null && circleViews.size() > position && rootBeans != null && rootBeans.size() > position) {
                    lineDataBean = rootBeans.get(position);
                    curentView = circleViews.get(position);
                }
                List<ContactListBean> lunboList = new ArrayList<>();
                // lunboList stays an empty list unless the bean has entries, and an empty list
                // skips the rotation step.
                if (curentView != null && lineDataBean != null && lineDataBean.lunBoList != null && lineDataBean.lunBoList.size() > 1) {
                    lunboList = lineDataBean.lunBoList;
                }
                // A single entry is bound once, records dn or ts, and is not rescheduled.
                if (curentView != null && lineDataBean != null && lineDataBean.lunBoList != null && lineDataBean.lunBoList.size() == 1) {
                    lunboList = lineDataBean.lunBoList;
                    ContactListBean contact = lunboList.get(0);
                    if (TextUtils.equals(contact.seniority, "dn")) {
                        dnContact = contact;
                    }
                    if (TextUtils.equals(contact.seniority, "ts")) {
                        tsContact = contact;
                    }
                    bindContactView(curentView, lineDataBean, contact, position, 1, -1);
                }

                // For two or more entries: show entry obj, record it as dn or ts, and schedule the
                // next index. Example with three entries starting at 0: 0, 1, 2, 0, each five
                // seconds apart.
                if (lunboList.size() >= 2) {
                    // obj is an Integer boxed by sendDnTsMessage or sendDelayed, so the cast
                    // unboxes it. It must be below the list size.
                    int index = (int) msg.obj;

                    ContactListBean contact = lineDataBean.lunBoList.get(index);
                    if (TextUtils.equals(contact.seniority, "dn")) {
                        dnContact = contact;
                    }
                    int userId = UserHelper.getUserInfo() != null ? UserHelper.getUserInfo().getUser_id() : -1;
                    if (TextUtils.equals(contact.seniority, "ts") || contact.bandMemberId == userId) {
                        tsContact = contact;
                    }
                    bindContactView(curentView, lineDataBean, contact, position, 1, -1);
                    // Wraps to 0 after the last entry.
                    index = (index + 1) % lunboList.size();
                    // The bundle's "viewList" is filled with 0 but ignored for what 1.
                    sendDelayed(1, index, 0, position);
                }
            } else if (msg.what == 2) {
                // Outer-head rotation. "viewList" selects the ring 0 to 4 and "position" the head
                // in it, and each lookup is checked against both the views list and the beans
                // list.
                int circleNote = msg.getData().getInt("viewList");
                int position = msg.getData().getInt("position");
                // Negative ring numbers are ignored.
                if (circleNote >= 0) {
                    View currentCircle = null;
                    LineDataBean currentLineBean = null;
                    if (circleNote == 0) {
                        if (ring0Views != null && ring0Views.size() > position &&
                                ring0Beans != null && ring0Beans.size() > position) {
                            currentLineBean = ring0Beans.get(position);
                            currentCircle = ring0Views.get(position);
                        }
                    } else if (circleNote == 1) {
                        if (ring1Views != null && ring1Views.size() > position &&
                                ring1Beans != null && ring1Beans.size() > position) {
                            currentLineBean = ring1Beans.get(position);
                            currentCircle = ring1Views.get(position);
                        }
                    } else if (circleNote == 2) {
                        if (ring2Views != null && ring2Views.size() > position &&
                                ring2Beans != null && ring2Beans.size() > position) {
                            currentLineBean = ring2Beans.get(position);
                            currentCircle = ring2Views.get(position);
                        }
                    } else if (circleNote == 3) {
                        if (ring3Views != null && ring3Views.size() > position &&
                                ring3Beans != null && ring3Beans.size() > position) {
                            currentLineBean = ring3Beans.get(position);
                            currentCircle = ring3Views.get(position);
                        }
                    } else if (circleNote == 4) {
                        if (ring4Views != null && ring4Views.size() > position &&
                                ring4Beans != null && ring4Beans.size() > position) {
                            currentLineBean = ring4Beans.get(position);
                            currentCircle = ring4Views.get(position);
                        }
                    }
                    // Same size rule as for inner heads: one entry binds once, two or more rotate.
                    List<ContactListBean> lunboList = new ArrayList<>();
                    if (currentCircle != null && currentLineBean != null &&
                            currentLineBean.lunBoList != null && currentLineBean.lunBoList.size() > 1) {
                        lunboList = currentLineBean.lunBoList;
                    }
                    if (currentCircle != null && currentLineBean != null &&
                            currentLineBean.lunBoList != null && currentLineBean.lunBoList.size() == 1) {
                        lunboList = currentLineBean.lunBoList;
                        ContactListBean contact = lunboList.get(0);
                        bindContactView(currentCircle, currentLineBean, contact, position, 2, circleNote);
                    }
                    // The default choice is entry obj with next index obj + 1 modulo the size. The
                    // ring-specific rules below may replace the contact shown, but the next
                    // message still continues from obj + 1.
                    if (lunboList.size() >= 2) {
                        // obj was set by sendLunboMessage or sendDelayed and must be below the
                        // size of this lunBoList.
                        int index = (int) msg.obj;
                        ContactListBean contact = currentLineBean.lunBoList.get(index);

                        // first circle has main contact
                        int newIndex = (index + 1) % lunboList.size();
                        // Ring 0 skips an entry whose member equals the first root bean's first
                        // relative, showing the next entry instead. This requires rootBeans and
                        // its relativeList to be non-empty.
                        if (circleNote == 0 && rootBeans.get(0).relativeList.get(0).bandMemberId == contact.bandMemberId) {
                            contact = currentLineBean.lunBoList.get(newIndex);
                            // newIndex keeps the same value, so the entry after the skipped one is
                            // shown again on the next pass.
                            newIndex = (index + 1) % lunboList.size();
                        }

                        // third circle
                        if (circleNote == 2 && dnContact != null && dnContact.bandMemberId != 0) {
                            // Ring 2 also skips the entry that is the current dn contact itself.
                            if (contact.bandMemberId == dnContact.bandMemberId) {
                                contact = currentLineBean.lunBoList.get(newIndex);
                                newIndex = (index + 1) % lunboList.size();
                            }
                        }

                        // Ring 2 scans its list in order and stops at the first item where one of
                        // the rules matches: the item is the dn contact's spouse, or has the dn
                        // contact as spouse; the dn contact has no spouse id while the item has
                        // one, in which case the entry at newIndex is shown; the item is a listed
                        // child of the dn contact; or, when the dn contact is "fm" and has no
                        // child list, the item's motherUid is the dn contact; or, when the dn
                        // contact is "ml", the item's fatherUid is the dn contact.
                        if (circleNote == 2 && dnContact != null && dnContact.bandMemberId != 0) {
                            for (ContactListBean item : currentLineBean.lunBoList) {
                                if (dnContact.spouseUid != 0 && dnContact.spouseUid == item.bandMemberId
                                        || item.spouseUid != 0 && dnContact.bandMemberId == item.spouseUid) {
                                    contact = item;
                                    break;
                                } else if (dnContact.spouseUid == 0 && item.spouseUid != 0) {
                                    contact = currentLineBean.lunBoList.get(newIndex);
                                    newIndex = (index + 1) % lunboList.size();
                                    break;
                                }
                                // && binds tighter than ||, so the "ml" father test does not
                                // depend on the child list being empty.
                                if (dnContact.child != null && dnContact.child.contains(item.bandMemberId) ||
                                        (dnContact.child == null || dnContact.child.size() == 0) &&
                                                item.motherUid == dnContact.bandMemberId && TextUtils.equals(dnContact.sex, "fm") ||
                                        item.fatherUid == dnContact.bandMemberId && TextUtils.equals(dnContact.sex, "ml")) {
                                    contact = item;
                                    break;
                                }
                            }
                        }

                        // fourth circle
                        if (circleNote == 3 && tsContact != null && tsContact.bandMemberId != 0) {
                            // Ring 3 follows the ts contact the same way. It also takes the first
                            // item with relativeId 598 when the ts contact's relativeId is 0. Each
                            // rule ends the scan at the first item in list order that matches it.
                            for (ContactListBean item : currentLineBean.lunBoList) {
                                if (tsContact.spouseUid != 0 && tsContact.spouseUid == item.bandMemberId) {
                                    contact = item;
                                    break;
                                } else if (item.spouseUid != 0 && tsContact.bandMemberId == item.spouseUid) {
                                    contact = item;
                                    break;
                                } else if (tsContact.relativeId == 0 && item.relativeId == 598) {
                                    contact = item;
                                    break;
                                }
                                // As with ring 2, the "ml" father test stands alone because &&
                                // binds tighter than ||.
                                if (tsContact.child != null && tsContact.child.contains(item.bandMemberId) ||
                                        (tsContact.child == null || tsContact.child.size() == 0) &&
                                                TextUtils.equals(tsContact.sex, "fm") && item.motherUid == tsContact.bandMemberId
                                        || TextUtils.equals(tsContact.sex, "ml") && item.fatherUid == tsContact.bandMemberId
                                ) {
                                    contact = item;
                                    break;
                                }
                            }
                        }


                        // The view is rebound and the rotation continues from newIndex whether or
                        // not a rule replaced the contact.
                        bindContactView(currentCircle, currentLineBean, contact, position, 2, circleNote);
                        sendDelayed(2, newIndex, circleNote, position);
                    }
                }
            }
        }

        // Builds the follow-up message for either kind. It always waits 5000 ms, which sets the
        // rotation period for every head.
        private void sendDelayed(int type, int index, int circleNote, int position) {
            Message message = new Message();
            message.what = type;
            message.obj = index;
            Bundle bundle = new Bundle();
            bundle.putInt("viewList", circleNote);
            bundle.putInt("position", position);
            message.setData(bundle);
            // handler is this same instance, since the field is assigned before any message can
            // run.
            handler.sendMessageDelayed(message, 5000);
        }
    };

    /**
     * First message for an outer head. viewList is the ring 0 to 4, position the head within it,
     * index the starting lunBoList entry. The 10 ms delay places it behind the zero-delay
     * inner-head messages queued in the same pass.
     */
    public void sendLunboMessage(int viewList, int position, int index) {
        Message message = new Message();
        message.what = 2;
        message.obj = index;
        Bundle bundle = new Bundle();
        bundle.putInt("viewList", viewList);
        bundle.putInt("position", position);
        message.setData(bundle);
        if (handler != null) {
            handler.sendMessageDelayed(message, 10);
        }
    }

    /**
     * Recomputes layoutSize, layoutHeight and the center from screen metrics. It must run before
     * any views are placed because every position is relative to centerX and centerY.
     */
    public void updateLayoutSize() {
        // In this mode the center uses half of layoutHeight for x and half of layoutSize for y,
        // the reverse of the other branch.
        if (orientation) {
            layoutSize = AppConfig.screenHeight + ScreenUtils2.getStatusBarHeight(getContext());
            layoutHeight = AppConfig.screenHeight;
            centerX = layoutHeight / 2;
            centerY = layoutSize / 2;
        } else {
            // Here x comes from the screen height reported by ScreenUtils2, and y from AppConfig's
            // height plus the status bar, minus 120 pixels inside a fragment.
            layoutSize = ScreenUtils2.getScreenHeight(getContext());
            if (inFragment) {
                layoutHeight = AppConfig.screenHeight + ScreenUtils2.getStatusBarHeight(getContext()) - 120;
            } else {
                layoutHeight = AppConfig.screenHeight + ScreenUtils2.getStatusBarHeight(getContext());
            }
            centerX = layoutSize / 2;
            centerY = layoutHeight / 2;
        }
    }

    /**
     * Rebuilds the whole diagram. list supplies the inner heads and their outRelativeList outer
     * heads, and lineDataBean the center head. The steps must run in this order: stop timers, read
     * the preference, compute the center, clear lists, remove views, build new views, lay them
     * out, then restart timers.
     */
    public void setData(List<LineDataBean> list, LineDataBean lineDataBean) {

        // Drops pending rotations first, so no message rebinds a view that is about to be removed.
        handler.removeCallbacksAndMessages(null);

        // Read before any view is built, because every greyed state and death background depends
        // on it.
        showRelative = PreferenceHelper.getInstance(getContext()).getBoolean("relative_show", false);

        updateLayoutSize();

        // clearAll empties the lists but leaves the children attached. removeAllViews below
        // detaches them.
        clearAll();
        if (bgView != null) {
            ImageView ivBg = bgView.findViewById(R.id.iv_bg);
            if (ivBg != null) {
                ivBg.clearAnimation();
            }
        }
        // Clearing the old animation first stops the previous background from spinning after the
        // view is dropped.
        removeAllViews();

        // create BGView and center head
        {
            // The background view is created and added before the heads, so it draws beneath them.
            centerReady = true;
            bgView = createBgView();
            layoutViewAt(bgView, centerX, centerY);
            // Must be assigned before createItemView, which reads currentBean for the
            // logged-in-user check.
            currentBean = lineDataBean;
            // Center head: location 0, node -1 keeps it visible.
            selfView = createItemView(lineDataBean, 0, -1, -1);
        }

        // set "center root head" data
        {
            // Copies the caller's list, so later changes to it do not affect rotation lookups.
            rootBeans.clear();
            rootBeans.addAll(list);
            layoutViewAt(selfView, centerX, centerY);
        }

        // create "circle view" and set "circle root head" data
        {
            // An empty list gives a step of infinity and creates no inner heads. Example with five
            // roots: 2π/5, which is 72°.
            angleStep = (float) (Math.PI * 2 / rootBeans.size());
            for (int i = 0; i < rootBeans.size(); i++) {
                LineDataBean lineDataBean2 = rootBeans.get(i);
                View vRing1 = createItemView(lineDataBean2, 1, -1, -1);

                // 3π/2 points up on screen because y grows downward. With five roots the inner
                // heads sit at 270°, 342°, 54°, 126° and 198°.
                float startAngle = (float) (Math.PI * 3 / 2f);
                // Writes index i into the five-slot array, so a sixth root would throw here.
                circleAngles[i] = (float) normalizeAngle(startAngle + angleStep * i);
                // Radius 120dp scaled by the current zoom. layoutAll recomputes the same point
                // later.
                float len = bigRadius * scale;
                float x = centerX + offsetX(circleAngles[i], len);
                float y = centerY + offsetY(circleAngles[i], len);
                Coordinate coordinate = new Coordinate();
                coordinate.x = (int) x;
                coordinate.y = (int) y;
                // One anchor point per inner head, added in index order. layoutAll and
                // drawOuterLines read them by that index.
                linePoints.add(coordinate);
                circleViews.add(vRing1);
                layoutViewAt(vRing1, centerX, centerY);

                // outer ring, at most 5 items
                int childCount = lineDataBean2.outRelativeList.size();
                // At most five outer heads are built per inner head to fit the five-slot angle
                // arrays. The beans list below still receives the full list.
                if (childCount > 5) childCount = 5;
                // Each of the first five inner heads has its own start angle for its outer fan.
                // Every fan uses angleStep as spacing. Example with five roots: ring 0 starts at
                // 90° (straight down) and continues at 162°, 234°, 306° and 18°.
                if (i == 0) {
                    startAngle = (float) (Math.PI / 2f);
                    for (int j = 0; j < childCount; j++) {
                        View childItem = createItemView(lineDataBean2.outRelativeList.get(j), 2, j, i);
                        ring0Angles[j] = (float) normalizeAngle(startAngle + j * angleStep);
                        ring0Views.add(childItem);
                    }
                    // The full outRelativeList is stored, not just the first five, and the handler
                    // bounds-checks against both.
                    ring0Beans.clear();
                    ring0Beans.addAll(lineDataBean2.outRelativeList);
                } else if (i == 1) {
                    startAngle = (float) (angleStep + Math.PI / 2f);
                    for (int j = 0; j < childCount; j++) {
                        View childItem = createItemView(lineDataBean2.outRelativeList.get(j), 2, j, i);
                        ring1Angles[j] = (float) normalizeAngle(startAngle + j * angleStep);
                        ring1Views.add(childItem);
                    }
                    ring1Beans.clear();
                    ring1Beans.addAll(lineDataBean2.outRelativeList);
                } else if (i == 2) {
                    // 13π/10 is 234°. Ring 3 starts at 306° and ring 4 at 18°. Unlike rings 0 and
                    // 1, these do not depend on angleStep.
                    startAngle = (float) (Math.PI * 13 / 10f);
                    for (int j = 0; j < childCount; j++) {
                        View childItem = createItemView(lineDataBean2.outRelativeList.get(j), 2, j, i);
                        ring2Angles[j] = (float) normalizeAngle(startAngle + j * angleStep);
                        ring2Views.add(childItem);
                    }
                    ring2Beans.clear();
                    ring2Beans.addAll(lineDataBean2.outRelativeList);
                } else if (i == 3) {
                    startAngle = (float) (Math.PI * 17 / 10f);
                    for (int j = 0; j < childCount; j++) {
                        View childItem = createItemView(lineDataBean2.outRelativeList.get(j), 2, j, i);
                        ring3Angles[j] = (float) normalizeAngle(startAngle + j * angleStep);
                        ring3Views.add(childItem);
                    }
                    ring3Beans.clear();
                    ring3Beans.addAll(lineDataBean2.outRelativeList);
                } else if (i == 4) {
                    startAngle = (float) (Math.PI * 1 / 10);
                    for (int j = 0; j < childCount; j++) {
                        View childItem = createItemView(lineDataBean2.outRelativeList.get(j), 2, j, i);
                        ring4Angles[j] = (float) normalizeAngle(startAngle + j * angleStep);
                        ring4Views.add(childItem);
                    }
                    ring4Beans.clear();
                    ring4Beans.addAll(lineDataBean2.outRelativeList);
                }
            }
        }
        // Places every inner and outer head for the current scale and updates linePoints. onLayout
        // does not reposition these views.
        layoutAll();

        // Starts rotations only after every view list is filled, since the handler looks views up
        // by position.
        scheduleRotations();
    }

    /**
     * Picks a scale that makes the diagram's full span fit the screen height. Example: radii 360
     * px and 180 px give a span of 1080 px, and a 2160 px screen gives scale 2.
     */
    public void updateScale() {
        int screenMeasure = ScreenUtils2.getScreenHeight(getContext());
        // This does not re-lay out views. applyScale or setData must follow for the new scale to
        // show.
        scale = (screenMeasure * 1.0f) / ((bigRadius + smallRadius) * 2);
    }

    /**
     * Code-only construction goes through the full constructor with no attributes.
     */
    public RelativeCircleView(Context context) {
        this(context, null);
    }

    public RelativeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Center head view. onLayout keeps it on the center point.
     */
    public View selfView;
    private List<View> childViews = new ArrayList<>();
    /**
     * Inner-head views in root order. Index i matches rootBeans, circleAngles and linePoints.
     */
    private LinkedList<View> circleViews = new LinkedList<>();
    /**
     * Pixel radii: 120dp from the center to inner heads and 60dp from an inner head to its outer
     * heads, both multiplied by scale.
     */
    private int bigRadius;
    private int smallRadius;
    /**
     * Anchor point of each inner head, used as the start of its outer lines. setData adds them and
     * layoutAll updates them in place.
     */
    public List<Coordinate> linePoints;
    /**
     * Last finger position for drag scrolling. It is seeded in onInterceptTouchEvent and advanced
     * on each move in onTouchEvent.
     */
    private int touchDownX, touchDownY;
    private int interceptDownX, interceptDownY;
    private int downScrollX, downScrollY;
    /**
     * Pinch limits: scale is clamped to these values.
     */
    private float minScale = 0.28f, maxScale = 2f;
    /**
     * 0 idle, 1 dragging, 2 pinch zooming.
     */
    int touchMode = 0;
    private float thickLineWidth, thinLineWidth;
    /**
     * Movement in pixels on either axis that must be exceeded before a touch is taken from the
     * children.
     */
    private int touchSlop;

    /**
     * Builds all lists and arrays up front so that later methods never meet null collections, and
     * converts the dp sizes to pixels.
     */
    public RelativeCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circleAngles = new float[5];
        ring0Angles = new float[5];
        ring1Angles = new float[5];
        ring2Angles = new float[5];
        ring3Angles = new float[5];
        ring4Angles = new float[5];
        ring0Views = new LinkedList<>();
        ring1Views = new LinkedList<>();
        ring2Views = new LinkedList<>();
        ring3Views = new LinkedList<>();
        ring4Views = new LinkedList<>();
        ring0Beans = new LinkedList<>();
        ring1Beans = new LinkedList<>();
        ring2Beans = new LinkedList<>();
        ring3Beans = new LinkedList<>();
        ring4Beans = new LinkedList<>();
        rootBeans = new LinkedList<>();
        // dip2px converts using the display density. Example at density 3: 120dp is 360 px and
        // 60dp is 180 px.
        bigRadius = DensityUtil.dip2px(getContext(), 120);
        smallRadius = DensityUtil.dip2px(getContext(), 60);
        scale = 1.0f;
        linePoints = new ArrayList<>();
        thickLineWidth = DensityUtil.dip2px(context, 1);
        thinLineWidth = DensityUtil.dip2px(context, 0.5f);
        // These starting sizes are replaced by updateLayoutSize on every setData.
        layoutSize = AppConfig.screenWidth;
        touchSlop = DensityUtil.dip2px(context, 2);

        // Inside the constructor inFragment still holds its default false, because no setter can
        // run before construction, so the second branch runs here.
        if (inFragment) {
            layoutHeight = ScreenUtils2.getScreenWidth(getContext()) - ScreenUtils2.getStatusBarHeight(context) - DensityUtil.dip2px(getContext(), 50 * 2);
        } else {
            layoutHeight = ScreenUtils2.getScreenWidth(getContext()) - ScreenUtils2.getStatusBarHeight(context);
        }
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.reset();
        centerPaint.setColor(Color.parseColor("#ee3e36"));
        centerPaint.setStrokeWidth(thickLineWidth);
        centerPaint.setStyle(Paint.Style.STROKE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.reset();
        linePaint.setColor(Color.parseColor("#ee3e36"));
        linePaint.setStrokeWidth(thinLineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        centerPath = new Path();
        centerPath.reset();
        linePath = new Path();
        linePath.reset();

        // A ViewGroup skips onDraw by default. Turning that off is needed for the connecting lines
        // to be drawn.
        setWillNotDraw(false);
        Scroller myscroller = new Scroller(context);
    }

    /**
     * Restarts rotations for the views already built when the view is attached again, clearing
     * queued messages first so that no head gets two timers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacksAndMessages(null);
        scheduleRotations();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops all rotation messages while detached. Without this the five-second loop would keep
        // rebinding views.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Lines are drawn here, before the children are dispatched, so they appear beneath the heads.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterLines(canvas);
        drawOuterLines(canvas);
    }

    /**
     * Hands a touch to onTouchEvent once it moves 2dp or more on either axis, so small taps still
     * reach the heads' click listeners. ACTION_DOWN records the start points that the drag code in
     * onTouchEvent uses.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Starts in drag mode. Down, move and up events are compared as whole action
                // values, so pointer events are not handled here.
                touchMode = 1;// start scroll
                interceptDownX = (int) ev.getX();
                interceptDownY = (int) ev.getY();
                downScrollX = getScrollX();
                downScrollY = getScrollY();
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveDistanceX = (int) ev.getX() - interceptDownX;
                int moveDistanceY = (int) ev.getY() - interceptDownY;

                // Compares movement from the down point on each axis separately. Example with a 6
                // px slop: a 5 px by 5 px move is not intercepted, a 7 px by 0 px move is.
                if (Math.abs(moveDistanceX) < touchSlop && Math.abs(moveDistanceY) < touchSlop) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                break;
        }
        return result;
    }

    /**
     * Only the center head and background are placed here. Inner and outer heads keep the
     * positions layoutAll gave them, so a plain layout pass does not undo zoom.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutViewAt(selfView, centerX, centerY);
        layoutViewAt(bgView, centerX, centerY);
    }

    /**
     * Measures each child with this view's own specs, then lets the default measure size this
     * view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            // layoutViewAt measures again with unspecified specs just before placing, so that
            // measurement decides the layout box.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drag scrolls the content and a two-finger pinch zooms. The method always returns true so
     * that the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;// start scroll
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag: the finger delta since the last event is subtracted from the scroll
                // offset. Example: moving 20 px right lowers scrollX by 20, so the content follows
                // the finger.
                if (touchMode == 1) {// scroll
                    int newX = (int) event.getX();
                    int newY = (int) event.getY();
                    int movedX = newX - touchDownX;
                    int movedY = newY - touchDownY;
                    // downScrollX and downScrollY start from the scroll offset at ACTION_DOWN and
                    // build up each move's delta.
                    downScrollX -= movedX;
                    downScrollY -= movedY;
                    scrollTo(downScrollX, downScrollY);
                    touchDownX = newX;
                    touchDownY = newY;
                } else if (touchMode == 2) {// scale
                    // Pinch: the change in finger spacing divided by 1000 is added to scale.
                    // Example: spacing going from 200 to 300 px adds 0.1.
                    currentDistance = pointerDistance(event);
                    double deltaDis = currentDistance - lastDistance;
                    float newScale = (float) (scale + deltaDis / 1000);
                    // Clamped at the limits. Example: 1.95 + 0.1 = 2.05 becomes maxScale 2. Every
                    // branch calls applyScale, so each move re-lays out.
                    if (newScale > minScale && newScale < maxScale) {
                        scale = newScale;
                        applyScale();
                    } else if (newScale <= minScale) {
                        scale = minScale;
                        applyScale();
                    } else {
                        scale = maxScale;
                        applyScale();
                    }
                    lastDistance = currentDistance;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to zoom only when the fingers are more than 10 px
                // apart, which avoids dividing tiny, noisy spacings.
                lastDistance = pointerDistance(event);
                if (lastDistance > 10) {
                    touchMode = 2;// start scale
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends both modes. A remaining finger does not resume dragging
                // until the next ACTION_DOWN.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
        }
        return true;
    }

    private ItemClickListener itemClickListener;

    /**
     * Inflates the background, makes its image a square the size of the screen width, starts an
     * endless spin, and adds it as a child. The cast requires iv_bg's parent in the layout to be a
     * LinearLayout.
     */
    public View createBgView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v410_relative_circle_bg, this, false);
        ImageView ivBgView = view.findViewById(R.id.iv_bg);
        // Changing the existing params object resizes the image, since it is the same object the
        // view holds.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivBgView.getLayoutParams();
        params.height = params.width = AppConfig.screenWidth;
        // 设置动画效果
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 30000 ms per full turn, about 12 degrees per second with the linear interpolator.
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(-1);// 动画的重复次数
        rotateAnimation.setStartOffset(10);// 动画的开始时间
        // 启动动画效果
        ivBgView.startAnimation(rotateAnimation);
        addView(view);
        return view;
    }

    /**
     * Applies scale to every child, background included, then repositions the heads and redraws so
     * that the lines match the new positions.
     */
    public void applyScale() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        // layoutAll scales both radii, so heads move apart or together as well as growing or
        // shrinking.
        layoutAll();
        // refresh draw
        invalidate();
    }

    /**
     * Horizontal offset along an angle given in radians. Results within 0.0001 of zero snap to 0,
     * so that cos(π/2) lands exactly on the axis instead of about 1e-14 away.
     */
    private float offsetX(float degree, float radius) {
        float f = (float) (Math.cos(degree) * radius);
        if (f < 0.0001 && f > -0.0001) {
            f = 0f;
        }
        return f;
    }

    /**
     * Vertical offset, with the same snapping to zero. With y growing downward, π/2 points down
     * and 3π/2 up.
     */
    private float offsetY(float degree, float radius) {
        float f = (float) (Math.sin(degree) * radius);
        if (f < 0.0001 && f > -0.0001) {
            f = 0f;
        }
        return f;
    }

    /**
     * Draws one thick line from the center to the center of each inner head's layout box.
     */
    public void drawCenterLines(Canvas canvas) {
        for (int i = 0; i < circleViews.size(); i++) {
            View view = circleViews.get(i);
            int width = view.getWidth();
            int height = view.getHeight();
            int left = view.getLeft();
            int top = view.getTop();

            int startX = centerX;
            int startY = centerY;
            // Reading the live view bounds means the lines follow whatever layoutAll last placed.
            int endX = left + (width / 2);
            int endY = top + (height / 2);
            centerPath.reset();
            centerPath.moveTo(startX, startY);
            centerPath.lineTo(endX, endY);
            canvas.drawPath(centerPath, centerPaint);
        }
    }

    /**
     * Used only by updateLayoutSize, so set it before setData.
     */
    public void setInFragment(boolean inFragment) {
        this.inFragment = inFragment;
    }

    /**
     * Gets the contact currently shown on a head. Because listeners are reset on each rebind, this
     * is the rotated contact, not the one first bound.
     */
    public interface ItemClickListener {
        void onItemClick(ContactListBean contactListBean);

        void onItemLongClick(ContactListBean contactListBean);
    }

    /**
     * Listeners read this field when a click happens, so setting it after setData still takes
     * effect.
     */
    public void setOnClickItemListening(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Read by updateLayoutSize. Set it before setData.
     */
    public void setOrention(boolean orention) {
        this.orientation = orention;
    }


    /**
     * Places every inner head at bigRadius × scale from the center along circleAngles, then that
     * head's outer ring at smallRadius × scale around it along the ring's angles. Example: center
     * (540, 960), angle 3π/2, scale 1, radius 360 gives an inner head at (540, 600). The first
     * outer head at 90° with radius 180 is then at (540, 780).
     */
    public void layoutAll() {
        int size = circleViews.size();
        int[][] boundAry2d = new int[size][2];
        // Scaling both radii keeps heads from overlapping as the views themselves scale.
        float length = bigRadius * scale;
        for (int i = 0; i < circleViews.size(); i++) {
            float x = centerX + offsetX(circleAngles[i], length);
            float y = centerY + offsetY(circleAngles[i], length);
            boundAry2d[i][0] = (int) x;
            boundAry2d[i][1] = (int) y;

            // Updates the anchors in place, so linePoints must already hold an entry for every
            // inner head, as setData ensures.
            Coordinate coordinate = linePoints.get(i);
            coordinate.x = (int) x;
            coordinate.y = (int) y;

            layoutViewAt(circleViews.get(i), boundAry2d[i][0], boundAry2d[i][1]);
            // Only inner heads 0 to 4 have outer rings, matching the five ring lists.
            if (i == 0) {
                if (ring0Views != null) {
                    int size2 = ring0Views.size();
                    int[][] boundAry2d2 = new int[size2][2];
                    // Outer heads are positioned relative to their inner head's unrounded
                    // position, then cast to int.
                    float length2 = smallRadius * scale;
                    for (int j = 0; j < ring0Views.size(); j++) {
                        float x2 = x + offsetX(ring0Angles[j], length2);
                        float y2 = y + offsetY(ring0Angles[j], length2);
                        boundAry2d2[j][0] = (int) x2;
                        boundAry2d2[j][1] = (int) y2;
                        layoutViewAt(ring0Views.get(j), boundAry2d2[j][0], boundAry2d2[j][1]);
                    }
                }
            } else if (i == 1) {
                if (ring1Views != null) {
                    int size2 = ring1Views.size();
                    int[][] boundAry2d2 = new int[size2][2];
                    float length2 = smallRadius * scale;
                    for (int j = 0; j < ring1Views.size(); j++) {
                        float x2 = x + offsetX(ring1Angles[j], length2);
                        float y2 = y + offsetY(ring1Angles[j], length2);
                        boundAry2d2[j][0] = (int) x2;
                        boundAry2d2[j][1] = (int) y2;
                        layoutViewAt(ring1Views.get(j), boundAry2d2[j][0], boundAry2d2[j][1]);
                    }
                }
            } else if (i == 2) {
                if (ring2Views != null) {
                    int size2 = ring2Views.size();
                    int[][] boundAry2d2 = new int[size2][2];
                    float length2 = smallRadius * scale;
                    for (int j = 0; j < ring2Views.size(); j++) {
                        float x2 = x + offsetX(ring2Angles[j], length2);
                        float y2 = y + offsetY(ring2Angles[j], length2);
                        boundAry2d2[j][0] = (int) x2;
                        boundAry2d2[j][1] = (int) y2;
                        layoutViewAt(ring2Views.get(j), boundAry2d2[j][0], boundAry2d2[j][1]);
                    }
                }
            } else if (i == 3) {
                if (ring3Views != null) {
                    int size2 = ring3Views.size();
                    int[][] boundAry2d2 = new int[size2][2];
                    float length2 = smallRadius * scale;
                    for (int j = 0; j < ring3Views.size(); j++) {
                        float x2 = x + offsetX(ring3Angles[j], length2);
                        float y2 = y + offsetY(ring3Angles[j], length2);
                        boundAry2d2[j][0] = (int) x2;
                        boundAry2d2[j][1] = (int) y2;
                        layoutViewAt(ring3Views.get(j), boundAry2d2[j][0], boundAry2d2[j][1]);
                    }
                }
            } else if (i == 4) {
                if (ring4Views != null) {
                    int size2 = ring4Views.size();
                    int[][] boundAry2d2 = new int[size2][2];
                    float length2 = smallRadius * scale;
                    for (int j = 0; j < ring4Views.size(); j++) {
                        float x2 = x + offsetX(ring4Angles[j], length2);
                        float y2 = y + offsetY(ring4Angles[j], length2);
                        boundAry2d2[j][0] = (int) x2;
                        boundAry2d2[j][1] = (int) y2;
                        layoutViewAt(ring4Views.get(j), boundAry2d2[j][0], boundAry2d2[j][1]);
                    }
                }
            }
        }
    }

    /** The same angle brought into [0, 2*PI). */
    private static double normalizeAngle(double radian) {
        // The remainder keeps the sign of the input, so a negative remainder is shifted up by a
        // full turn. Examples: -π/2 becomes 3π/2 and 5π/2 becomes π/2.
        double r = radian % (Math.PI * 2);
        return r < 0 ? r + Math.PI * 2 : r;
    }

    /**
     * Passes the contact's birthday fields to BirthdayHelper. Callers check for null and use the
     * entry's checked flag and sortOrder to pick the badge.
     */
    public DayEntry getBirthdayInfo(ContactListBean bean) {
        return BirthdayHelper.getDayEntry(bean.birthdaySun, bean.birthdayType);
    }

    /**
     * Empties every list and zeroes the inner angles, but leaves child views attached. setData
     * removes them afterwards. The outer angle arrays are not cleared here because setData
     * overwrites each slot it uses.
     */
    public void clearAll() {
        rootBeans.clear();
        circleViews.clear();
        ring0Views.clear();
        ring4Views.clear();
        ring3Views.clear();
        ring1Views.clear();
        ring2Views.clear();
        linePoints.clear();

        ring0Beans.clear();
        ring1Beans.clear();
        ring2Beans.clear();
        ring3Beans.clear();
        ring4Beans.clear();
        // Only circleAngles is reset.
        if (circleAngles != null) Arrays.fill(circleAngles, 0);
    }


}
