/*
 * Handles touches on a TextView's spannable text. A press on a ClickableSpan covers that span with
 * a BackgroundColorSpan in the configured colour; lifting the finger removes the highlight and
 * fires the click of whatever link is under the finger at that point. pressedSpan is the only
 * state and ties a down event to the events after it. A down that hits no link returns false, so
 * the text view does not consume it.
 */
package com.telnodor.shuke.help.view.wight.movement;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks in a text, with the pressed link (a name) shown on the given background colour
 * while the finger is down. A touch outside the links is not consumed, so the row under the
 * text still gets it.
 */
public class NameLinkMovement extends LinkMovementMethod {

    private final int pressedColor;
    /**
     * Non-null only between a down on a link and the next up or cancel; whether it is set decides
     * if the later events are consumed.
     */
    private BackgroundColorSpan pressedSpan;

    public NameLinkMovement(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan link = linkAt(widget, buffer, event);
            if (link == null) {
                // Returns without touching pressedSpan and without consuming the touch.
                return false;
            }
            pressedSpan = new BackgroundColorSpan(pressedColor);
            // The highlight covers the link's exact range, and EXCLUSIVE_EXCLUSIVE keeps it from
            // growing when text is inserted at either end.
            buffer.setSpan(pressedSpan, buffer.getSpanStart(link), buffer.getSpanEnd(link),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean pressed = pressedSpan != null;
            if (pressed) {
                buffer.removeSpan(pressedSpan);
                pressedSpan = null;
            }
            // The link is looked up again where the finger lifts, so lifting over another link
            // clicks that one and lifting off the links clicks nothing.
            ClickableSpan link = linkAt(widget, buffer, event);
            if (action == MotionEvent.ACTION_UP && pressed && link != null) {
                link.onClick(widget);
            }
            // Up and cancel are consumed only when the press started on a link.
            return pressed;
        }
        // Moves and other actions are consumed only while a press is active.
        return pressedSpan != null;
    }

    private static ClickableSpan linkAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts view coordinates into text-layout coordinates by removing the padding and
        // adding the scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // The empty range also matches a span that starts or ends at this offset; when several
        // spans match, the first returned is used.
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
