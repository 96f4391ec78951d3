package com.kp5000.Main.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A description that shows its first lines and, when it is longer, a "展开"/"收起" switch that
 * shows all of it or folds it again.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 2;

    private final TextView descView;
    private final TextView switchView;
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        switchView = new TextView(context);
        switchView.setText("展开");
        switchView.setVisibility(GONE);
        switchView.setOnClickListener(this);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows text folded to its first lines; the switch appears only when there is more. */
    public void setDesc(CharSequence text, TextView.BufferType type) {
        expanded = false;
        descView.setMaxLines(Integer.MAX_VALUE);
        descView.setText(text, type);
        switchView.setVisibility(GONE);
        descView.post(new Runnable() {
            @Override
            public void run() {
                if (descView.getLineCount() > COLLAPSED_LINES) {
                    descView.setMaxLines(COLLAPSED_LINES);
                    switchView.setText("展开");
                    switchView.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        switchView.setText(expanded ? "收起" : "展开");
    }
}
