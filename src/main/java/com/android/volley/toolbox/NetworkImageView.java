/*
 * ImageView subclass that re-checks its state on every layout pass and drops its image when
 * detached from the window. The check returns early when the view has no size. It clears the
 * bitmap when string a is empty and no c is held.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {
    public NetworkImageView(Context context) {
        // Chains to the three-argument constructor with null attributes and default style 0.
        this(context, null);
    }

    private void a(boolean layoutPass) {
        int width = getWidth();
        int height = getHeight();
        // Skips only when both sides are zero; a view with one zero side still continues.
        if (width == 0 && height == 0) {
            return;
        }
        if (TextUtils.isEmpty(a)) {
            a.a_2 container = this.c;
            if (container != null) {
                container.a();
                throw null;
            }
            setImageBitmap(null);
            return;
        }
        a.a_2 container2 = this.c;
        if (container2 != null) {
            container2.b();
            throw null;
        }
        this.b.a(a, new a.b() {
        });
        throw null;
    }

    @Override // android.view.View
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the new drawable state shows.
        invalidate();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        a.a_2 container = this.c;
        // The bitmap is cleared only when a c is held.
        if (container != null) {
            container.a();
            setImageBitmap(null);
        }
        super.onDetachedFromWindow();
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout, including one with no change, re-runs the check.
        a(true);
    }

    public NetworkImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NetworkImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setDefaultImageResId(int resId) {
    }

    public void setErrorImageResId(int resId) {
    }

    private String a;

    private a b;

    private a.a_2 c;
}
