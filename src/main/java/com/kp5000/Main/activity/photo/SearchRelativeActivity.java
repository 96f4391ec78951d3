/*
 * A search screen for relatives. It has a back button and an invite button in the title bar, a
 * search box, a result list and an empty-state layout. onCreate looks up the views, attaches the
 * listeners and then sets the invite button from inviteList. That order is required because both
 * later steps use the view fields that initViews assigns.
 */
package com.kp5000.Main.activity.photo;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.view.DeleteEditView;

import java.util.ArrayList;

public class SearchRelativeActivity extends SwipeBackBaseActivity {
    private ImageButton backButton;//顶部返回按钮
    private TextView searchTextView;
    private TextView inviteButton;//右上角邀请按钮
    private DeleteEditView searchEditText;
    private RecyclerView searchRecyclerView;//搜索得结果列表
    /**
     * Its size is the only input to updateInviteButton, which uses it to set the invite button's
     * label and enabled state.
     */
    private ArrayList<Object> inviteList=new ArrayList<>();    //成员列表
    private LinearLayout emptyLayout;//空界面

    @Override
    protected int getContentView() {
        return R.layout.activity_search_relative;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before bindListeners and updateInviteButton, because both call methods on
        // the view fields assigned here and would throw NullPointerException if those fields were
        // still null.
        initViews();
        bindListeners();
        // The list is empty on first creation, so the button starts disabled and shows the label
        // without a count.
        updateInviteButton(inviteList);
    }
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//返回
                finish();
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    //刷新邀请按钮
    private void updateInviteButton(ArrayList<Object> list) {
        // Example: a list of 3 enables the button with the text "邀请(3)". An empty list disables it
        // and leaves out the count.
        if (list.size() > 0) {
            inviteButton.setEnabled(true);
            inviteButton.setText("邀请(" + list.size() + ")");
        } else {
            inviteButton.setEnabled(false);
            inviteButton.setText("邀请");
        }
    }
    private void initViews() {
        // The back and invite buttons are looked up inside the titleBar view rather than the whole
        // activity, so their ids must exist in that title bar layout.
        View titleBarView = findViewById(R.id.titleBar);
        backButton = (ImageButton) titleBarView.findViewById(R.id.rl_base_back);
        inviteButton = (TextView) titleBarView.findViewById(R.id.rl_righ_title);
        //初始化搜索框
        searchEditText= (DeleteEditView) findViewById(R.id.addnewfriend_editText);
        searchTextView= (TextView) findViewById(R.id.tv_search);
        searchRecyclerView= (RecyclerView) findViewById(R.id.recycle_search);
        emptyLayout= (LinearLayout) findViewById(R.id.ll_empty);

    }
}
