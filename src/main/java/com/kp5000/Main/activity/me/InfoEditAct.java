/*
 * Generic single-field text editor. The caller passes a title, the current value, whether input is
 * single-line and a length limit as extras. It gets the edited text back as the "info" extra with
 * RESULT_OK. The text watcher keeps the delete icon and save button in step with whether the field
 * holds any non-blank text, and save finishes only in that case.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;

public class InfoEditAct extends SwipeBackBaseActivity {
    private EditText editText;
    private TextView saveButton;
    private ImageView deleteButton;
    private TextView backButton;
    private TextView titleView;
    private LinearLayout layout;
    private String title;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String oldInfo = intent.getStringExtra("oldInfo");
        boolean singleLine = intent.getBooleanExtra("singleLine", true);
        // Defaults to 15 characters when the caller gives no limit.
        int maxLength = intent.getIntExtra("maxLength", 15);
        type = getIntent().getIntExtra("type",0);

        layout = (LinearLayout) findViewById(R.id.linearLayout);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        titleView = (TextView) findViewById(R.id.textView);
        titleView.setText(title);
        editText = (EditText) findViewById(R.id.editText);
        editText.setSingleLine(singleLine);
        // A null value or the literal 无 leaves the field empty instead of prefilling it.
        if (null != oldInfo && !oldInfo.equals("无")) {
            editText.setText(oldInfo);
        }
        editText.requestFocus();
        // Filters act only on later edits, so prefilled text longer than maxLength is kept as it
        // is.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Whitespace-only input is ignored. The untrimmed text is what gets returned, so "
                // a " comes back with its spaces.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    Intent intent = new Intent();
                    intent.putExtra("info", editText.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Added after the field is prefilled, so the initial text does not run this watcher. The
        // icon and button start in the state set by the layout.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before testing, so "   " counts as empty: the delete icon hides and save
                // is disabled.
                String text = s.toString().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    deleteButton.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(true);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                    saveButton.setEnabled(false);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text runs the watcher, which then hides this icon and disables
                // save.
                if (deleteButton.getVisibility() == View.VISIBLE) {
                    editText.setText("");
                }
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.info_edit;
    }

}
