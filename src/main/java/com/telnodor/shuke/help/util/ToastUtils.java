/*
 * Shows toasts in two styles. Fail, success and warning messages use a custom layout with a tinted
 * frame, an optional icon and a condensed font. Ordinary text uses plain system toasts. The custom
 * ones share one Toast whose view is rebuilt on each makeToast call, and the plain ones share
 * another whose text is replaced, so rapid calls update a toast instead of stacking new ones. The
 * convenience methods take their context from AppContext, which must be initialised first.
 */
package com.telnodor.shuke.help.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnodor.shuke.help.R;

/**
 * 方法：
 * 1、显示红色失败提示toast
 * 2、显示绿色成功提示toast
 * 3、显示橙色警告提示toast
 * 4、显示快速文本提示toast
 */
@SuppressLint("InflateParams")
public class ToastUtils {

    private static final int WHITE = Color.parseColor("#FFFFFF");
    private static final int RED = Color.parseColor("#FD4C5B");
    private static final int BLUE = Color.parseColor("#3F51B5");
    private static final int GREEN = Color.parseColor("#388E3C");
    private static final int ORANGE = Color.parseColor("#FFA900");

    /**
     * Created with the first caller's context and kept afterwards; later calls only replace its
     * view and duration.
     */
    private static Toast normalToast = null;

    public static Toast makeToast(Context context, String message,
                                  Drawable icon, int textColor, int tintColor, int duration,
                                  boolean withIcon, boolean shouldTint) {
        if (normalToast == null) {
            normalToast = new Toast(context);
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh layout is inflated on every call, so views from an earlier toast are never
        // reused.
        View layout = inflater.inflate(R.layout.toast_layout, null);
        ImageView toastIcon = (ImageView) layout.findViewById(R.id.toast_icon);
        TextView toastTextView = (TextView) layout.findViewById(R.id.toast_text);
        toastIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon cancels whichever toast the shared field holds at that moment.
                normalToast.cancel();
            }
        });
        Drawable drawableFrame;


        if (shouldTint) {
            // With tinting, the nine-patch frame is recoloured to tintColor; without it, the frame
            // keeps its drawable colours.
            drawableFrame = getTintedFrame(context, tintColor);
        } else {
            drawableFrame = getDrawableCompat(context, R.drawable.toast_frame);
        }
        setBackgroundCompat(layout, drawableFrame);
        if (withIcon) {
            if (icon == null) {
                // withIcon true requires a non-null icon; the icon is set as the ImageView's
                // background, not its image.
                throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
            }
            setBackgroundCompat(toastIcon, icon);
        } else {
            toastIcon.setVisibility(View.GONE);
        }
        toastTextView.setTextColor(textColor);

        toastTextView.setText(message);
        toastTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        normalToast.setView(layout);

        normalToast.setDuration(duration);

        return normalToast;
    }

    /**
     * 用于显示红色toast提醒
     */
    public static Toast makeFailToast(Context context, String message, int duration,
                                      boolean withIcon) {
        // Red frame, white text and the clear icon; showFailToast shows it for LENGTH_LONG.
        return makeToast(context, message, getDrawableCompat(context, R.drawable.ic_clear_white_48dp),
                WHITE, RED, duration, withIcon, true);
    }

    public static void showFailToast(String failContent) {
        makeFailToast(AppContext.getContext(), failContent, Toast.LENGTH_LONG, true).show();
    }

    public static void showFailToastDuration(String failContent, int duration) {
        makeFailToast(AppContext.getContext(), failContent, duration, true).show();
    }

    public static final Drawable getDrawableCompat(Context context, int resId) {
        // Context.getDrawable needs API 21; older devices go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    public static final void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground needs API 16; older devices use the earlier setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static final Drawable getTintedFrame(Context context, int tintColor) {
        NinePatchDrawable baseFrame = (NinePatchDrawable) getDrawableCompat(context, R.drawable.toast_frame);
        // SRC_IN keeps the frame's alpha shape and fills it with tintColor, so transparent areas
        // stay transparent.
        baseFrame.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        return baseFrame;
    }

    private static Toast plainToast = null;

    /**
     * 从资源文件获取显示的toast信息
     *
     * @param resID 字符串资源id
     */
    public static void showResToast(int resID) {
        // The first call fixes the duration at LENGTH_LONG; later calls only swap the text and
        // show it again.
        if (plainToast == null) {
            plainToast = Toast.makeText(AppContext.getContext(),
                    AppContext.getContext().getString(resID), Toast.LENGTH_LONG);
        } else {
            plainToast.setText(AppContext.getContext().getString(resID));
        }
        plainToast.show();
    }

    /**
     * 显示一段普通提醒内容
     */
    public static void showTextToast(String message) {
        // Shares plainToast with showResToast, so a message from either replaces the other's text.
        if (plainToast == null) {
            plainToast = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG);
        } else {
            plainToast.setText(message);
        }
        plainToast.show();
    }

    public static void show(String message) {
        showTextToast(message);
    }

    public static void showToast(String message) {
        showTextToast(message);
    }

    public static void showToast(Context context, String message, int duration) {
        // Creates a separate toast with the caller's context and duration, leaving the shared ones
        // untouched.
        Toast.makeText(context, message, duration).show();
    }

    public static void showShort(String message) {
        showShortToast(message);
    }

    /**
     * 每次新建并显示一个常规toast
     */
    public static void showShortToast(String message) {
        // A new toast on every call, shown for LENGTH_LONG, so calls can queue one after another.
        Toast toast = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 绿色成功提示框
     */
    public static Toast makeSuccessToast(Context context, String str,
                                         int duration, boolean withIcon) {
        // Green frame, white text and the check icon; showSuccessToast uses LENGTH_SHORT.
        return makeToast(context, str,
                getDrawableCompat(context, R.drawable.ic_check_white_48dp), WHITE, GREEN, duration, withIcon, true);
    }

    public static void showSuccessToast(String msg) {
        makeSuccessToast(AppContext.getContext(), msg, Toast.LENGTH_SHORT, true).show();
    }

    public static void showSuccessToastDuration(String msg, int duration) {
        makeSuccessToast(AppContext.getContext(), msg, duration, true).show();
    }

    /**
     * 橙色警告提示框
     */
    public static Toast makeWarningToast(Context context, String message, int duration,
                                         boolean withIcon) {

        // Orange frame and the outline error icon, shown by showWarningToast for LENGTH_SHORT.
        return makeToast(context, message, getDrawableCompat(context, R.drawable.ic_error_outline_white_48dp),
                WHITE, ORANGE, duration, withIcon, true);
    }

    /**
     * 显示警告的Toast消息内容
     */
    public static void showWarningToast(String message) {
        makeWarningToast(AppContext.getContext(), message, Toast.LENGTH_SHORT, true).show();
    }
}
