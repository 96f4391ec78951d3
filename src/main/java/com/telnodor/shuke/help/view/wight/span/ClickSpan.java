package com.telnodor.shuke.help.view.wight.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable stretch of text drawn without underline, in the given colour (or the link colour of
 * the text view when none is given). Subclasses handle the click.
 */
public abstract class ClickSpan extends ClickableSpan {

    private final int color;
    private final boolean hasColor;

    public ClickSpan() {
        this.color = 0;
        this.hasColor = false;
    }

    public ClickSpan(int color) {
        this.color = color;
        this.hasColor = true;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(hasColor ? color : ds.linkColor);
        ds.setUnderlineText(false);
    }
}
