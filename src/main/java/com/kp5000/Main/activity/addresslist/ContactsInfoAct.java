/*
 * Shows a member's head image and names, looked up by the "id" extra, and offers a button to send
 * a friend request. onCreate finishes at once when the id is missing, otherwise it starts an
 * AsyncTask that loads the member through the member DMO off the main thread. onPostExecute then
 * binds the views, or finishes when no member came back. The head image opens an enlarged view,
 * and the add-friend button opens AddValidateAct with the member's name, phone number and id.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.relative.HeadImgMagnifyAct;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactsInfoAct extends SwipeBackBaseActivity {
    public ImageView headImageView;
    public TextView surnameTextView;
    public TextView nameTextView;
    public ImageButton backButton;
    public Button addFriendButton;
    private Member member;
    private int memberId;

    @Override
    protected int getContentView() {
        return R.layout.addfriend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default returned when the extra is absent.
        memberId = getIntent().getIntExtra("id", -1);
        if (memberId == -1) {
            Log.d(getClass().getName(), "mbId:" + memberId);
            finish();
            return;
        }

        // The task starts before the views are found, but onPostExecute runs on the main thread
        // only after onCreate returns, so the view fields are set by then.
        new LoadMemberAsyncTask().execute();

        backButton = (ImageButton) findViewById(R.id.addfriend_back);
        headImageView = (ImageView) findViewById(R.id.addfriend_headImg);
        surnameTextView = (TextView) findViewById(R.id.addfriend_surname);
        nameTextView = (TextView) findViewById(R.id.addfriend_name);
        addFriendButton = (Button) findViewById(R.id.addfriend_btn);
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsInfoAct.this, HeadImgMagnifyAct.class);
                intent.putExtra("mbId", memberId);
                startActivity(intent);
            }
        });
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until the load has produced a member.
                if (member != null) {
                    Intent intent = new Intent(ContactsInfoAct.this, AddValidateAct.class);
                    intent.putExtra("name", member.getName());
                    intent.putExtra("phonenum", member.phoneNum);
                    intent.putExtra("mbId", memberId);
                    startActivity(intent);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The loaded member is handed over through the activity's member field; the String result is
     * passed along but not used for data.
     */
    private class LoadMemberAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return loadMember(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onMemberLoaded(result);
        }
    }

    protected String loadMember(String... params) {
        // An id of zero or below skips the lookup, leaving member null so onMemberLoaded finishes
        // the activity; the method returns null in every case.
        if (memberId > 0) {
            member = DMOFactory.getMemberDMO().getSynchroMember(ContactsInfoAct.this, memberId);
        }
        return null;
    }

    protected void onMemberLoaded(String result) {
        if (member == null) {
            finish();
        } else {
            bindMember();
        }
    }

    /**
     * Null name parts leave the layout's text as it is.
     */
    private void bindMember() {
        ImageLoader.getInstance().displayImage(member.headImgUrl, headImageView, App.displayImageOptions);
        if (member.firstName != null) {
            surnameTextView.setText(member.firstName);
        }
        if (member.lastName != null) {
            nameTextView.setText(member.lastName);
        }
    }
}
