/*
 * Handles touches on clickable spans in a TextView: a press selects the span and records the time,
 * and a release fires the span only within 500 ms of that press. Touches off a span go to
 * LinkMovementMethod, and a release the superclass leaves unhandled becomes a click on the parent.
 * getInstance shares one instance, and with it the press time, across widgets.
 */
package com.kp5000.Main.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * <p>
 * 魔法text   影响点击事件的因素：点击的位置是否在文字范围内、ClickableSpan、MovementMethod
 * </p>
 *
 */
public class LinkMovementClickMethod extends LinkMovementMethod
{
    private static final long CLICK_DELAY = 500;
    private static LinkMovementClickMethod sInstance;
    private long lastClickTime = 0;
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event)
    {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so the offset lookup matches the text under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long time = System.currentTimeMillis();
                    // Only the first span at the offset fires; e.g. a press at 1000 ms then a
                    // release at 1400 fires, a release at 1600 does not, yet either release is
                    // consumed.
                    if (time - lastClickTime < CLICK_DELAY){
                    	link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                	Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                	lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        boolean  b= super.onTouchEvent(widget, buffer, event);
        if(!b && event.getAction() == MotionEvent.ACTION_UP){//如果父控件不为null，防止单击无效问题
        	ViewParent p = widget.getParent();
        	if(p instanceof ViewGroup){
        		b = ((ViewGroup)p).performClick();
        	}
        }
        return b;
    }

    public static LinkMovementClickMethod getInstance() {
        if (sInstance == null)
            sInstance = new LinkMovementClickMethod();
        return    sInstance;
    }
}
