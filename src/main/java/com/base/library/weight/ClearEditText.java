/*
 * An editable text field that shows a clear icon in its right compound-drawable slot only while it
 * has focus and holds text. Releasing a tap on that icon empties the field. The view listens to
 * its own focus and text changes to toggle the icon, and notifies an optional OnClearListener
 * after clearing.
 */
package com.base.library.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.base.library.R;
import com.base.library.util.ScreenUtils2;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    OnClearListener clearListener;
    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Slot 2 is the right drawable: one set in layout XML is reused, otherwise the library
        // default is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.date_delete);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here; without this the icon would have empty bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setCompoundDrawablePadding((int) ScreenUtils2.dp2px(getContext(), 5.0F));
        setClearIconVisible(false);
        // The view is its own focus listener, so a later setOnFocusChangeListener call from
        // outside replaces it and stops the icon toggling on focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            boolean z;
            if (getText().length() > 0) {
                z = true;
            } else {
                z = false;
            }
            setClearIconVisible(z);
            return;
        }
        setClearIconVisible(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused leaves the icon hidden until focus returns, when onFocusChange
        // checks the length again.
        if (this.hasFocus) {
            boolean z;
            if (s.length() > 0) {
                z = true;
            } else {
                z = false;
            }
            setClearIconVisible(z);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // clear the text when the touch is released on the right-hand clear icon
        if (event.getAction() == 1 && getCompoundDrawables()[2] != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The hit box is the right padding column holding the icon, centred vertically.
            // Example: width 300, total right padding 60, right padding 10, height 100 and icon
            // height 40 accept x from 241 to 289 and y from 31 to 69.
            if (x > (getWidth() - getTotalPaddingRight()) && x < (getWidth() - getPaddingRight()) && y > ((getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2) && y < (((getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2) + getCompoundDrawables()[2].getBounds().height())) {
                // setText fires onTextChanged, which hides the icon again because the text is now
                // empty.
                setText("");
                if (clearListener != null)
                    clearListener.onClear();
            }
        }
        // The event is always passed on, so cursor placement and other default touch handling
        // still happen.
        return super.onTouchEvent(event);
    }

    public void setClearEditextRemoveEvent(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    protected void setClearIconVisible(boolean visible) {
        // Left, top and bottom drawables are kept and only the right slot changes, so toggling
        // never drops other icons.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], visible ? clearDrawable : null, getCompoundDrawables()[3]);
    }

    public interface OnClearListener {
        void onClear();
    }
}
