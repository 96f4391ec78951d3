// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart, in the
// shrunk names its callers use): enabled flag, typeface, text colour (h) and size (i).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected Typeface typeface;
    protected int textColor = Color.BLACK;
    protected float textSizeDp = 10f;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface tf) { typeface = tf; }
    public int getTextColor() { return textColor; }
    public float getTextSize() { return textSizeDp; }

    /** setTextColor */
    public void h(int color) { textColor = color; }

    /** setTextSize (dp) */
    public void i(float size) { textSizeDp = size; }
}
