/*
 * Edits one text value handed in by the caller and hands it back through setResult. The launching
 * Intent sets the title, the starting text, a phone or numeric keyboard, a length cap, and whether
 * the multi-line field with a character counter (textEt) or the single-line clearable field
 * (clearEt) is shown. multiLine then decides which of the two fields every later read and keyboard
 * call uses. Both fields get a TextWatcher that enables the complete button only while text is
 * present and trims input past maxLength. Complete validates phone input and finishes with
 * RESULT_OK and the text under "content"; back finishes without a result.
 */
package com.kp5000.Main.activity.me;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.base.library.weight.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class MyInfoUpdate1 extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back_btn)
    TextView backBtn;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.textEt)
    ContainsEmojiEditText textEt;
    @BindView(R.id.maxLL)
    LinearLayout maxLL;
    @BindView(R.id.curSizeTv)
    TextView curSizeTv;
    @BindView(R.id.maxSizeTv)
    TextView maxSizeTv;
    @BindView(R.id.clearEt)
    ClearEditText clearEt;

    /**
     * multiLine comes from the "maxFlag" extra. phoneMode comes from "isPhone"; when true it also
     * forces a phone keyboard, an 11-character cap and a number check on complete.
     */
    boolean multiLine, phoneMode;
    /**
     * Character cap for either field. 0, the default when "inputLength" is absent, means no cap
     * and leaves maxSizeTv unset.
     */
    int maxLength;
    @Override
    protected int getContentView() {
        return R.layout.myinfo_update;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);

        String title;
        String content;
        boolean isNum;

        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        phoneMode = getIntent().getBooleanExtra("isPhone", false);
        isNum = getIntent().getBooleanExtra("isNum", false);
        multiLine = getIntent().getBooleanExtra("maxFlag", false);
        maxLength = getIntent().getIntExtra("inputLength", 0);

        // Phone mode overrides any passed length, so a caller's inputLength has no effect here.
        if (phoneMode) {
            maxLength = 11;
        }

        tvInfo.setText(title);
        if (maxLength != 0) {
            maxSizeTv.setText("/" + maxLength);
        }
        // Keeps the complete button in step with the text. With no text, its listener is removed
        // and it turns the dimmed color, so an empty value can't be submitted; otherwise it
        // becomes clickable and white. Also refreshes the counter.
        textEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = textEt.getText();
                int lenght = editable.length();
                if (lenght == 0) {
                    tvComplete.setOnClickListener(null);
                    tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate1.this, R.color.font_color_e88b8b));
                } else {
                    tvComplete.setOnClickListener(MyInfoUpdate1.this);
                    tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate1.this, R.color.white));
                }
                curSizeTv.setText(lenght + "");
                if (maxLength != 0) {
                    // Trims an over-long entry back to maxLength. setText re-enters this watcher
                    // with a length equal to the cap, so the trim happens once. Example: with cap
                    // 11, a paste makes 14 characters with the cursor at 14; the text becomes the
                    // first 11 and the cursor is clamped from 14 to 11. A cursor still inside the
                    // kept text stays where it was.
                    if (lenght > maxLength) {

                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, maxLength);
                        textEt.setText(newStr);
                        editable = textEt.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same button and trimming logic as the textEt watcher, for the single-line field. It
        // leaves curSizeTv alone, since the counter row is hidden in that mode.
        clearEt.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = clearEt.getText();
                int lenght = editable.length();

                if (lenght == 0) {
                    tvComplete.setOnClickListener(null);
                    tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate1.this, R.color.font_color_e88b8b));
                } else {
                    tvComplete.setOnClickListener(MyInfoUpdate1.this);
                    tvComplete.setTextColor(ContextCompat.getColor(MyInfoUpdate1.this, R.color. white));
                }
                if (maxLength != 0) {

                    if (lenght > maxLength) {

                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, maxLength);
                        clearEt.setText(newStr);
                        editable = clearEt.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Phone mode is applied after numeric mode, so when both extras are true the phone
        // keyboard wins.
        if (isNum) {
            textEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            clearEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (phoneMode) {
            textEt.setInputType(InputType.TYPE_CLASS_PHONE);
            clearEt.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // Only the field chosen by multiLine is shown. The other stays hidden but still gets the
        // same starting text below.
        if (multiLine) {
            if (!StringUtils.isEmpty(content)) {
                curSizeTv.setText(String.valueOf(content.length()));
            }
            maxLL.setVisibility(View.VISIBLE);
            textEt.setVisibility(View.VISIBLE);
            clearEt.setVisibility(View.GONE);
            textEt.setFocusable(true);
            // Showing the keyboard waits 1000 ms and runs on the Timer's own thread. The task
            // cancels its Timer after the single run so that thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SoftInputUtil.showSoftInput(textEt);
                    timer.cancel();
                }
            }, 1000);
        } else {
            textEt.setVisibility(View.GONE);
            clearEt.setVisibility(View.VISIBLE);
            maxLL.setVisibility(View.GONE);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SoftInputUtil.showSoftInput(clearEt);
                    timer.cancel();
                }
            }, 1000);
        }

        // The watchers are already registered, so these setText calls run them: they trim content
        // longer than maxLength, set the counter and re-apply the button state. Without content,
        // the button has no listener yet and stays dimmed until typing starts.
        if (!StringUtils.isEmpty(content)) {
            tvComplete.setOnClickListener(this);
            textEt.setText(content);
            clearEt.setText(content);
            tvComplete.setTextColor(ContextCompat.getColor(this,R.color.white));

        }else{
            tvComplete.setTextColor(ContextCompat.getColor(this,R.color.font_color_e88b8b));
        }
        // Puts the cursor after any prefilled text in both fields.
        textEt.setSelection(textEt.length());
        clearEt.setSelection(clearEt.length());

    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard of whichever field is visible before the activity closes.
        if (multiLine) {
            SoftInputUtil.hideSoftInput(textEt);
        } else {
            SoftInputUtil.hideSoftInput(clearEt);
        }
        super.onBackPressed();
    }

    /**
     * Back and complete share this listener, and the keyboard is hidden first for either one. Each
     * case is throttled by ClickUtils.isClickAllowed, and a rejected click returns without
     * finishing. Back breaks straight to finish() with no setResult, so the caller gets the
     * default cancelled result.
     */
    @Override
    public void onClick(View v) {
        if (multiLine) {
            SoftInputUtil.hideSoftInput(textEt);
        } else {
            SoftInputUtil.hideSoftInput(clearEt);
        }
        switch (v.getId()) {
            case R.id.back_btn:
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                break;
            case R.id.tv_complete:
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }

                // In phone mode, the visible field's text must pass StringUtils.isPhoneNumber;
                // otherwise a toast is shown and the screen stays open.
                String modifyPhone = "";
                if (phoneMode) {
                    if (multiLine) {
                        modifyPhone = textEt.getText().toString();
                    } else {
                        modifyPhone = clearEt.getText().toString();
                    }
                    if (!StringUtils.isPhoneNumber(modifyPhone)) {
                        AppToast.showText("请填写正确的电话号码");
                        return;
                    }
                }

                // A value equal to the user's own phone from App.getUserPhone() is refused with a
                // toast and the screen stays open.
                if (modifyPhone.equals(App.getUserPhone())) {
                    AppToast.showText("不能将该亲友的号码修改成你的手机号");
                    return;
                }

                // The returned text is read from the field chosen by multiLine, the one the user
                // actually saw.
                Intent intent = new Intent();
                if (multiLine) {
                    intent.putExtra("content", textEt.getText().toString());
                } else {
                    intent.putExtra("content", clearEt.getText().toString());
                }
                setResult(RESULT_OK, intent);
                break;
        }
        this.finish();
    }
}
