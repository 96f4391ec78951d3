/*
 * Restricts typed decimals in the watcher's onTextChanged: at most two digits after the point, a
 * lone point becomes "0.", and a leading zero may only be followed by a point. Each correction
 * calls setText, which runs the watcher again on the corrected text.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支持小数的EditText
 */
public class MyDecialEditText extends EditText {
    public MyDecialEditText(Context context) {
        super(context);
        init();
    }

    public MyDecialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyDecialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        this.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // Counts the characters after the first point; e.g. "12.345" has 3, so it is
                    // cut at index 2 + 3 to "12.34" and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        setText(s);
                        setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    setText(s);
                    setSelection(2);
                }

                // E.g. "05" becomes "0" with the cursor after it, while "0.5" passes unchanged.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        setText(s.subSequence(0, 1));
                        setSelection(1);
                        return;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }
}
