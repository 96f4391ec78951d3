package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "count/max" counter under an input box. Its size is known before layout, from the text
 * of a full count.
 */
public class NumberView extends AppCompatTextView {

    private final int maxNum;

    public NumberView(Context context, int maxNum) {
        super(context);
        this.maxNum = maxNum;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.GRAY);
        setSingleLine(true);
    }

    /** Shows how many characters were typed, out of the maximum. */
    public void setLeftNum(int num) {
        setText(num + "/" + maxNum);
    }

    public int getMeWidth() {
        return (int) Math.ceil(getPaint().measureText(maxNum + "/" + maxNum)) + getPaddingLeft() + getPaddingRight();
    }

    public int getMeHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) Math.ceil(metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom();
    }
}
