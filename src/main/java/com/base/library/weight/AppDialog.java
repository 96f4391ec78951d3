/*
 * AppDialog is a PopupWindow whose settings are gathered by Builder into a
 * PopupHelper.PopupParams. build creates the popup and applies those params to its PopupHelper,
 * which inflates the content, sizes it, sets touch behaviour, window alpha and animation. It then
 * hands the content view to an optional listener and runs ViewUtils.prepare on it. Dismissing
 * restores the host window to full opacity. The width and height it reports come from the content
 * view's measurement rather than the popup's own values.
 */
package com.base.library.weight;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import com.base.library.util.ViewUtils;

/**
 * 通用弹窗，可设置布局、动画、透明度等
 * new AppDialog.Builder(context).setLayoutRes()
 * .setAlpha()
 * .setOutsideTouchable()
 * .setAnimationStyle()
 * .setSize()
 * .build()
 */
public class AppDialog extends PopupWindow {

    /**
     * Created in the constructor and bound to this popup; its contentView is filled only once
     * Builder.build applies the params.
     */
    public final PopupHelper helper;

    public AppDialog(Context context) {
        helper = new PopupHelper(context, this);
    }

    @Override
    public void dismiss() {
        // The alpha is restored after the popup closes; setWindowAlpha casts the context to
        // Activity, so the dialog must be built with an Activity context.
        super.dismiss();
        //恢复窗口透明度 这里1.0f为不透明，0.0f为全透明
        helper.setWindowAlpha(1.0f);
    }

    public static class Builder {
        private final PopupHelper.PopupParams params;
        private DialogLifecycleListener styleListener;

        public Builder(Context context) {
            params = new PopupHelper.PopupParams(context);
        }

        /**
         * Creates an {@link AppDialog} with the arguments supplied to this
         * builder.
         */
        public AppDialog build() {
            // applyTo throws IllegalArgumentException when no layout resource was set, because
            // this builder never sets customView.
            final AppDialog appDialog = new AppDialog(params.context);
            params.applyTo(appDialog.helper);
            // The listener is called only for a layout resource and gets the freshly inflated
            // view, so it can find child views by that resource id.
            if (styleListener != null && params.layoutRes != 0) {
                styleListener.bindDialogView(appDialog.helper.contentView, params.layoutRes);
            }
            // prepare runs after the listener has bound the view.
            ViewUtils.prepare(appDialog.helper.contentView);
            return appDialog;
        }


        public Builder setAnimationStyle(int animationStyle) {
            // The flag marks the value as chosen, so an unset animation style is never applied;
            // setAlpha uses the same pattern.
            params.hasAnimationStyle = true;
            params.animationStyle = animationStyle;
            return this;
        }

        public Builder setAlpha(float alpha) {
            params.hasAlpha = true;
            params.alpha = alpha;
            return this;
        }

        /**
         * Defaults to true in PopupParams when never called.
         */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            params.outsideTouchable = outsideTouchable;
            return this;
        }


        /**
         * Clearing customView makes the layout resource the one applyTo uses.
         */
        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            params.customView = null;
            params.layoutRes = layoutRes;
            return this;
        }

        public Builder setStyleListener(DialogLifecycleListener styleListener) {
            this.styleListener = styleListener;
            return this;
        }

        /**
         * Both values must be non-zero; for example, setSize(300, 0) leaves the popup at
         * WRAP_CONTENT in both directions.
         */
        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        /* The same settings under the names the presenters and helpers call. */
        public Builder setBackgroundAlpha(float alpha) {
            return setAlpha(alpha);
        }

        public Builder setWidthAndHeight(int width, int height) {
            return setSize(width, height);
        }

        public Builder setListener(DialogLifecycleListener listener) {
            return setStyleListener(listener);
        }

        public Builder setLifecycleListener(DialogLifecycleListener listener) {
            return setStyleListener(listener);
        }

        /** A touch on the dimmed background outside the popup closes it. */
        public Builder setBackgroundEnabled(boolean enabled) {
            // setBackgroundEnabled and setCancelable both set outsideTouchable, which also decides
            // whether the popup takes focus.
            return setOutsideTouchable(enabled);
        }

        public Builder setCancelable(boolean cancelable) {
            return setOutsideTouchable(cancelable);
        }

        public AppDialog create() {
            return build();
        }
    }

    public interface DialogLifecycleListener {
        void bindDialogView(View contentView, @LayoutRes int layoutRes);
    }

    @Override
    public int getHeight() {
        // Gives the content view's last measured height, which can differ from a height passed to
        // setSize.
        return helper.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return helper.contentView.getMeasuredWidth();
    }
}
