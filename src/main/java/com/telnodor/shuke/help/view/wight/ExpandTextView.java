/*
 * Text block that folds to maxLines and offers a toggle label to show everything or collapse
 * again. initView inflates layout_magic_text and wires two clicks: the content reports
 * onExpandClick, and the toggle switches between unlimited lines and maxLines by comparing its own
 * label, records the state and reports onExpandChanged. setText waits until the next pre-draw,
 * when the line count is known, to decide whether a toggle is needed, and then applies the stored
 * expanded flag. With maxLines at zero, as the one-argument constructor leaves it, no limit is set
 * and the toggle stays hidden.
 */
package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.view.wight.movement.NameLinkMovement;

/**
 * 自动折叠/展开TextView
 */
public class ExpandTextView extends LinearLayout {

    private int maxLines;
    private TextView contentText, toggleText;
    private boolean expanded;
    private ExpandStatusListener listener;

    public ExpandTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.ExpandTextView, 0, 0);
        try {
            // Styleable index 0 is the fold limit, 3 lines by default; recycle runs in finally
            // even if reading fails.
            maxLines = array.getInt(0, 3);
        } finally {
            array.recycle();
        }
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentText = (TextView) findViewById(R.id.contentText);
        if (maxLines > 0) {
            contentText.setMaxLines(maxLines);
        }
        contentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpandClick(ExpandTextView.this);
                }
            }
        });

        toggleText = (TextView) findViewById(R.id.textPlus);
        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label, not the expanded field, decides the direction, so the labels
                // set here and in setText must match exactly.
                if ("全文".equals(toggleText.getText().toString().trim())) {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    toggleText.setText("收起");
                    setExpand(true);
                } else {
                    contentText.setMaxLines(maxLines);
                    toggleText.setText("全文");
                    setExpand(false);
                }

                if (listener != null) {
                    listener.onExpandChanged(isExpand());
                }
            }
        });
    }

    public TextView getContentText() {
        return contentText;
    }

    public boolean isExpand() {
        return expanded;
    }

    /**
     * Only stores the flag; the lines shown change on the next setText, whose pre-draw check reads
     * it.
     */
    public void setExpand(boolean expanded) {
        this.expanded = expanded;
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        // The line count is valid only after layout, so the check waits for the pre-draw pass; the
        // listener removes itself so it runs once per call, and returning true lets that frame
        // draw.
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // Text that fits within maxLines hides the toggle, whatever the expanded flag
                // says.
                if (maxLines > 0 && contentText.getLineCount() > maxLines) {
                    if (expanded) {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        toggleText.setText("收起");
                    } else {
                        contentText.setMaxLines(maxLines);
                        toggleText.setText("全文");
                    }
                    toggleText.setVisibility(VISIBLE);
                } else {
                    toggleText.setVisibility(GONE);
                }
                return true;
            }
        });
        contentText.setText(text);
        contentText.setMovementMethod(new NameLinkMovement(getResources().getColor(R.color.name_selector_color)));
    }

    public interface ExpandStatusListener {
        void onExpandClick(View view);
        void onExpandChanged(boolean isExpend);
    }
}
