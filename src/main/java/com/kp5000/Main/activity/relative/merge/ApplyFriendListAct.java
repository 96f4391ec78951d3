/*
 * Lets the user pick one friend from the local address book to help with a merge, and either
 * forwards a registered friend to RelativeMergeAct or offers to send an unregistered one a
 * notification message. onCreate wires the list, the adapter and the click handlers, then calls
 * loadFriends once to fill the shared members list from the database. The selectedIndex field ties
 * the three paths together: the radio-button callback sets it, and both the confirm button and
 * showNotRegisteredDialog read the chosen Member through it. The notify path sends a request
 * through ApiRequest and shows the progress dialog until either callback runs.
 */
package com.kp5000.Main.activity.relative.merge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.MegreApplyFriendsAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ApplyFriendListAct extends SwipeBackBaseActivity {
    /**
     * Backing list handed to the adapter in onCreate and filled in place by loadFriends, so
     * adapter positions and selectedIndex index straight into it.
     */
    private List<Member> members;
    private MegreApplyFriendsAdapter adapter;
    private MySQLiteHelper dbHelper;
    private ProgressDialog progressDialog;
    /**
     * -1 means no friend chosen yet; the confirm button treats any value above -1 as a valid index
     * into members.
     */
    private int selectedIndex = -1;
    /**
     * Comma-separated member ids passed in the "mbIds" extra; they are left out of the query, and
     * null means nothing is excluded.
     */
    private String excludeIds = null;

    @Override
    protected int getContentView() {
        return R.layout.relative_merge_apply_friends;
    }

    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTopResourceId = R.drawable.top_white_bg;
        super.onCreate(savedInstanceState);
        progressDialog = App.createProgressDialog(this, null);
        dbHelper = new MySQLiteHelper(this);
        members = new ArrayList<Member>();
        excludeIds = getIntent().getStringExtra("mbIds");
        loadingText = (TextView) findViewById(R.id.textView_loading);
        adapter = new MegreApplyFriendsAdapter(ApplyFriendListAct.this, members, selectedIndex);
        ListView listView = (ListView) findViewById(R.id.listView_contacts);
        listView.setAdapter(adapter);
        // While members is empty the ListView shows loadingText instead, and loadFriends rewrites
        // that text when the query returns no rows.
        listView.setEmptyView(loadingText);

        adapter.setRadioButtonClickListener(new MegreApplyFriendsAdapter.IRadioButtonClickListener() {
            @Override
            public void onRadioButtonClick(RadioButton button, int position) {
                selectedIndex = position;
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // Any value other than exactly "yes" counts as unregistered, so the notify dialog
                // pops up as soon as such a friend is tapped, while the selection still stays set.
                if (!members.get(selectedIndex).member.equals("yes")) {
                    //提示框
                    showNotRegisteredDialog();
                }
            }
        });
        TextView textView = (TextView) findViewById(R.id.textView_tip);
        textView.setText(Html.fromHtml("请选择<font color=\"red\">已注册</font>的好友协助完成合谱，好友可以在通讯录中导入。"));

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_confrim);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection only a toast is shown. With one, an unregistered friend
                // reopens the notify dialog, and a registered friend is passed on and this screen
                // is finished.
                if (selectedIndex > -1) {
                    if (!members.get(selectedIndex).member.equals("yes")) {
                        //提示框
                        showNotRegisteredDialog();
                    } else {
                        Intent intent = new Intent(ApplyFriendListAct.this, RelativeMergeAct.class);
                        intent.putExtra("member", members.get(selectedIndex));
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(ApplyFriendListAct.this, "请选择好友后继续！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.back_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs synchronously on the UI thread after the adapter is attached, so
        // notifyDataSetChanged inside loadFriends redraws the list that is already showing.
        loadFriends();
    }

    private void loadFriends() {

        // Join condition plus filters for the current owner, an empty or literal 'null'
        // relationName, and a phone number that is not the literal 'null'; the owner id is bound
        // as the first argument.
        String sql = "a.bandMemberId=b.id and a.ownerMemberId=? and (a.relativeName = 'null' or a.relativeName='') and phoneNum<>'null' ";
        List<String> args = new ArrayList<String>();
        args.add(App.getMemberId().toString());
        // Adds one "?" per non-blank id and binds each id in order after the owner id. For
        // example, "12, 34,,56" gives "?,?,?" with args [ownerId, "12", "34", "56"].
        if (excludeIds != null) {
            StringBuilder placeholders = new StringBuilder();
            for (String id : excludeIds.split(",")) {
                String trimmed = id.trim();
                // Skips empty pieces from doubled or trailing commas, so they never add a
                // placeholder without an argument.
                if (trimmed.length() == 0)
                    continue;
                if (placeholders.length() > 0)
                    placeholders.append(",");
                placeholders.append("?");
                args.add(trimmed);
            }
            // The whole clause is rebuilt rather than appended to. If every piece was blank,
            // placeholders stays empty and the clause ends in "not in()".
            sql = "a.bandMemberId=b.id and a.ownerMemberId=? and (a.relativeName = 'null' or a.relativeName='') and phoneNum<>'null'  and a.bandMemberId not in(" + placeholders + ")";
        }
        // Ordering is applied after any exclusion clause, so it always ends the string passed to
        // allFgm.
        sql += " order by member desc ";
        AddressListDB db = new AddressListDB(dbHelper);
        List<Member> tmpMembers = db.allFgm(sql, args.toArray(new String[args.size()]));

        members.addAll(tmpMembers);
        // Only this case changes the empty-view text; otherwise the rows replace it on screen.
        if (members.size() == 0)
            loadingText.setText("没有找到好友，去通讯录看看吧");

        adapter.notifyDataSetChanged();
    }

    /**
     * 未注册提示框
     */
    private void showNotRegisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplyFriendListAct.this);
        // The dialog text is built from the friend selected when the dialog opens.
        builder.setMessage(members.get(selectedIndex).nickName + "未注册，不能申请合谱！");
        builder.setTitle("提示");
        builder.setPositiveButton("通知TA", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 通知未注册的好友
                progressDialog.show();
                // The sender's name and phone come from the locally stored record for the current
                // member id.
                Member owner = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
                Map<String, Object> map = CommonParamsUtils.getCommonParams();
                map.put("token", App.getToken());
                // The current member id goes in as the invite code, alongside the token.
                map.put("inviteCode", App.getMemberId());
                map.put("senderName", owner.firstName + owner.lastName);
                map.put("senderPhone", owner.phoneNum);
                // selectedIndex is read again when the button is pressed; the dialog is modal, so
                // it still points at the same friend.
                map.put("phoneNum", members.get(selectedIndex).phoneNum);
                map.put("type", 1);
                Call<BaseResult> resultCall = RetrofitFactory.create(RelativeService.class).sendMergeFlowMessage(CommonParamsUtils.buildParams(map));
                ApiRequest apiRequest = new ApiRequest(resultCall);
                apiRequest.request(ApplyFriendListAct.this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        progressDialog.dismiss();
                        AppToast.showShort("信息发送成功！");
                    }

                    @Override
                    public void onFail(String error) {
                        progressDialog.dismiss();
                        AppToast.showShort(error);
                    }
                });
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
