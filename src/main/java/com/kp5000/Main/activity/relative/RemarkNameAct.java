/*
 * Lets the user edit the remark name of one member. The screen loads the current local contact
 * nickname into an edit box and keeps the save button enabled only while the trimmed text is not
 * blank. On save, an AsyncTask sends the trimmed text to the server. When the server reports
 * success, the same trimmed text is written to the local contact (if one exists), to the relative
 * rows through the contact DAO and to the local member record. It then posts a refresh event and
 * closes with RESULT_OK.
 */
package com.kp5000.Main.activity.relative;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.vvpen.ppf.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class RemarkNameAct extends SwipeBackBaseActivity {

    private ImageButton backButton;
    /**
     * Id of the member whose remark is edited. It is read from the "id" intent extra (0 when
     * absent) and replaced by the "mbId" value that onSaveInstanceState writes.
     */
    public Integer memberId;
    private TextView saveRemarkView;
    private EditText remarkEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberId = getIntent().getIntExtra("id", 0);
        // Saved state wins over the intent, so a recreated screen keeps the id it was already
        // editing.
        if (savedInstanceState != null) {
            memberId = savedInstanceState.getInt("mbId");
        }
        remarkEdit = (EditText) findViewById(R.id.remark_name);
        saveRemarkView = (TextView) findViewById(R.id.save_remark);//保存修改备注
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole current text, not the changed range s, so whitespace-only input
                // counts as empty: "   " disables save and turns it gray, while " a" enables it.
                if (StringUtils.isBlank(remarkEdit.getText().toString().trim())) {
                	saveRemarkView.setEnabled(false);
                	saveRemarkView.setTextColor(getResources().getColor(R.color.gray));
                    remarkEdit.setBackgroundResource(R.drawable.edittext_focus_no);
                } else {
                	saveRemarkView.setEnabled(true);
                	saveRemarkView.setTextColor(getResources().getColor(R.color.white));
                    remarkEdit.setBackgroundResource(R.drawable.edittext_focus_yes);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        saveRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, and the remark text is read from the edit box when
                // the task runs, not when it is tapped.
                new EditAsyncTask().execute();
            }
        });
        // Runs after the text watcher is attached, so setting the loaded name also sets the save
        // button's enabled state and colors.
        loadRemarkName();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存数据
        outState.putInt("mbId",memberId);
    }

    private void loadRemarkName() {
        // 查询信息
        ContactInfo contactInfo = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), memberId);
        // A missing contact and a missing nickname both fall back to an empty string, so the edit
        // box never receives null.
        String remarkName = "";
        if (contactInfo == null) {
            remarkName = "";
        } else {
            if (contactInfo.nickName != null) {
                remarkName = contactInfo.nickName;
            } else {
                remarkName = "";
            }
        }
        remarkEdit.setText(remarkName);
        // The cursor goes to the end of the name but never past position 12: a 15-character name
        // puts it at 12, a 5-character name at 5 and an empty one at 0.
        if (!TextUtils.isEmpty(remarkName) && remarkName.length() > 12) {
            remarkEdit.setSelection(12);
        } else {
            remarkEdit.setSelection(remarkName.length());
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.remark_name;
    }


    /**
     * Runs the server update off the main thread. The result string is null on success and an
     * error message otherwise, and onPostExecute turns it into local updates or a toast.
     */
    class EditAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestRemarkUpdate(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestRemarkUpdate(String... params) {
            BaseResult result = ContactAPI.editNickName(RemarkNameAct.this, App.getToken(), memberId, remarkEdit.getText().toString().trim());
            String msg = null;
            // A null response yields a fixed network error message. rstCode 100 counts as success
            // and leaves msg null, and any other code passes the server's rstMsg through.
            if (result == null) {
                msg = "请求网络出现错误";
            } else {
                if (result.getRstCode() != 100) {
                    msg = result.getRstMsg();
                }
            }
            return msg;
        }

        /**
         * Runs on the main thread, where null means the server accepted the new remark.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (result == null) {
                ContactInfo contactInfo = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), memberId);
                // The local contact is updated only when it exists.
                if (contactInfo != null) {
                    contactInfo.nickName =remarkEdit.getText().toString().trim();
                    DMOFactory.getContactDMO().update(contactInfo);
                }
                String userName = remarkEdit.getText().toString().trim();

                // Relative rows are updated by member id whether or not a local contact was found
                // above.
                DAOFactory.getSingleContactDao().updateAllRelative(memberId, userName);
                Member member = DMOFactory.getMemberDMO().getLocalMember(memberId);
                // The member's nickName is stored trimmed, like the contact and relative updates
                // above.
                member.nickName=remarkEdit.getText().toString().trim();
                DMOFactory.getMemberDMO().update(member);
                Toast.makeText(RemarkNameAct.this, "修改成功", Toast.LENGTH_SHORT).show();
                // Listeners on the default EventBus are asked to refresh before the activity
                // returns RESULT_OK and finishes.
                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the screen stays open with the message shown, so the user can edit
                // and save again.
                Toast.makeText(RemarkNameAct.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
