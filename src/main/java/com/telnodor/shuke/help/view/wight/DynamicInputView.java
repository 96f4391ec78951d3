/*
 * Bordered multi-line input box: a RelativeLayout holding an EditText, with a NumberView counter
 * pinned to its bottom-right corner. After every change a TextWatcher trims text beyond maxLength
 * around the caret and pushes the current length to the counter. onMeasure enforces a floor of six
 * counter widths by three counter heights. The attribute constructor must read its values before
 * initView, which hands them to the counter and the EditText.
 */
package com.telnodor.shuke.help.view.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telnodor.shuke.help.R;

import me.bzcoder.easyglide.util.DisplayUtils;

/**
 * 可以输入的输入框
 */
public class DynamicInputView extends RelativeLayout {

    private EditText editText;
    private int textColor;
    private int maxLength;
    private float textSize;
    private String hint;
    private NumberView counter;

    public DynamicInputView(Context context) {
        super(context);
        initView();
    }

    public DynamicInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices: 0 hint, 1 maxLength (default 100), 2 text colour (default #88000000),
        // 3 text size in px (default 12 sp, converted with the display metrics).
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicInputView);
        maxLength = array.getInt(1,100);
        hint = array.getString(0);
        textSize = array.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        textColor = array.getColor(2, Color.parseColor("#88000000"));
        array.recycle();
        initView();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            editText.removeTextChangedListener(textWatcher);

            // Trims one character at a time, just before the cursor (or at the end when nothing
            // precedes the cursor), until the length fits. Both
            // selection ends move back together so the next deletion stays aligned.
            while (countLength(s.toString()) > maxLength) { // 当输入字符个数超过限制的大小时，进行截断操作
                // Example with maxLength 5: pasting xyz into ab|cd gives abxyz|cd with the caret
                // at 5; the loop deletes z, then y, leaving abxcd with the caret at 3. A caret at
                // 0 jumps to the end so there is always a character before it to delete.
                if (selectionStart <= 0) {
                    selectionStart = selectionEnd = s.length();
                }
                s.delete(selectionStart - 1, selectionEnd);
                --selectionStart;
                --selectionEnd;
            }
            editText.setText(s);
            editText.setSelection(selectionEnd);

            // 恢复监听器
            editText.addTextChangedListener(textWatcher);

            counter.setLeftNum((int)countLength(s.toString()));  //  更新已输入显示
        }
    };

    // 统计字符长度（中文字体算一个）
    private long countLength(CharSequence charSequence) {
        // Adds one per UTF-16 char, so the result equals the sequence length; a character outside
        // the Basic Multilingual Plane counts as two.
        double len = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            len += 1;
        }
        return Math.round(len);
    }

    private void initView() {
        this.setBackgroundResource(R.drawable.edittext_back);
        // The counter is built from maxLength, which is why the attributes must be read before
        // initView; it starts at zero.
        counter = new NumberView(getContext(), maxLength);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.setMargins(DisplayUtils.dip2px(getContext(), 4), DisplayUtils.dip2px(getContext(), 4), DisplayUtils.dip2px(getContext(), 4), DisplayUtils.dip2px(getContext(), 4));
        addView(counter, lp);
        counter.setLeftNum(0);

        editText = new EditText(getContext());
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A bottom margin of the counter's reported height plus 3 dp stops the EditText above the
        // counter row.
        lp.setMargins(0, 0, 0, getMinHeight() + DisplayUtils.dip2px(getContext(), 3));
        editText.setPadding(DisplayUtils.dip2px(getContext(), 3), DisplayUtils.dip2px(getContext(), 3), DisplayUtils.dip2px(getContext(), 3), DisplayUtils.dip2px(getContext(), 3));
        // Dropping the EditText's own background leaves only the edittext_back drawable that this
        // container set.
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP);
        editText.setHint(hint);
        // textSize already holds pixels, so it is applied with the pixel unit, not as sp.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setTextColor(textColor);
        editText.addTextChangedListener(textWatcher);
        addView(editText, lp);
    }

    private int getMinHeight() {
        return counter.getMeHeight();
    }

    private int getMinWidth() {
        return counter.getMeWidth();
    }

    private int measureSize(int measureSpec, boolean isWidth) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            if(isWidth){
                // Exact sizes below the floor are raised to it: with a counter 40 px wide, an
                // exact 200 becomes 240; AT_MOST and UNSPECIFIED get the floor itself, whatever
                // the parent's limit.
                result = size >= getMinWidth() * 6 ? size : getMinWidth() * 6;
            }else {
                result = size >= getMinHeight() * 3 ? size : getMinHeight() * 3;
            }
        } else { // AT_MOST / UNSPECIFIED
            result = isWidth ? getMinWidth() * 6 : getMinHeight() * 3;
        }
        return result;
    }

    public String getText() {
        if (editText != null) {
            return editText.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both results are passed down as EXACTLY, so the RelativeLayout lays out its children in
        // exactly that box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureSize(widthMeasureSpec, true), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureSize(heightMeasureSpec, false), MeasureSpec.EXACTLY));
    }

    public void setText(String content) {
        if (editText != null) {
            // Setting text fires the TextWatcher, so content over maxLength is trimmed and the
            // counter is updated.
            editText.setText(content);
        }
    }

}
