package com.kp5000.Main.activity.addresslist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.utils.AppToast;

/**
 * Finds a member to add as a friend by phone number (api/mb/search_member.htm) and opens
 * the member's page; the server's message is shown when nobody is found.
 */
public class AddNewFriendSearchAct extends Activity {

    private EditText keywordEdit;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(24, 24, 24, 24);
        keywordEdit = new EditText(this);
        keywordEdit.setHint("手机号");
        keywordEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(keywordEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchButton = new Button(this);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = keywordEdit.getText().toString().trim();
                if (keyword.isEmpty()) {
                    AppToast.show("请输入手机号");
                    return;
                }
                searchButton.setEnabled(false);
                new SearchTask().execute(keyword);
            }
        });
        root.addView(searchButton);
        setContentView(root);
    }

    private class SearchTask extends AsyncTask<String, Void, MemberInfoResult> {
        @Override
        protected MemberInfoResult doInBackground(String... params) {
            return APIFactory.memberApi.searchMember(null, App.getToken(), params[0]);
        }

        @Override
        protected void onPostExecute(MemberInfoResult result) {
            searchButton.setEnabled(true);
            if (result.isSuccess() != null && result.isSuccess() && result.getMemberInfo() != null
                    && result.getMemberInfo().id != null) {
                Intent intent = new Intent(AddNewFriendSearchAct.this, MyInfoDetail.class);
                intent.putExtra("id", result.getMemberInfo().id.intValue());
                startActivity(intent);
            } else {
                AppToast.show(result.getRstMsg() != null ? result.getRstMsg() : "没有找到该用户");
            }
        }
    }
}
