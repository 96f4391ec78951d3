/*
 * Shows the code entered on the previous screen and a grid of member avatars while others join the
 * same nearby group. The grid starts with the local member's head image and a "wait" entry. A
 * broadcast receiver rebuilds the grid whenever a member-change broadcast arrives. Pressing create
 * sends the creater and supply IDs to enterFaceGroup. On success the group is saved locally and
 * the group chat opens.
 */
package com.kp5000.Main.activity.group;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.adapter.group.GroupMemberGridViewAdapter;
import com.kp5000.Main.adapter.group.GroupShowGridViewAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.FaceGroupEnterResult;
import com.kp5000.Main.retrofit.service.GroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

public class GroupNearMemberAct extends SwipeBackBaseActivity {
    private GridView showGridView;
    private GroupShowGridViewAdapter showAdapter;

    private GridView memberGridView;// 显示成员头像
    private GroupMemberGridViewAdapter memberAdapter;
    /**
     * Avatar URLs shown in the grid, always ending with the "wait" entry after every rebuild.
     */
    private List<String> memberHeads;
    /**
     * 创建者id
     */
    private Integer createrId;
    /**
     * Together with createrId, this identifies the group returned by the create call on the
     * previous screen.
     */
    private Integer supplyId;
    private FaceToFaceReceiver receiver;// 广播
    private ProgressDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.group_create_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = App.createLoadingDialog(this, null);
        // 返回
        ImageButton imgBtn = (ImageButton) findViewById(R.id.btn_img);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                finish();
            }
        });
        // 已经输入的pin
        showGridView = (GridView) findViewById(R.id.gridView_show);
        // These are the slot icons passed as "showArray", so the same digits are shown again here.
        List<Integer> showIcons = getIntent().getIntegerArrayListExtra("showArray");

        // A missing extra becomes 0, and 0 would then be sent to enterFaceGroup unchanged.
        createrId = getIntent().getIntExtra("createrId", 0);
        supplyId = getIntent().getIntExtra("supplyId", 0);

        showAdapter = new GroupShowGridViewAdapter(getLayoutInflater(), showIcons);
        showGridView.setAdapter(showAdapter);

        Member localMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
        memberHeads = new ArrayList<String>();
        memberHeads.add(localMember.headImgUrl);
        // Marker entry appended after the real heads; the receiver appends it again after each
        // rebuild.
        memberHeads.add("wait");
        // 成员图片
        memberGridView = (GridView) findViewById(R.id.gridView_member);
        memberAdapter = new GroupMemberGridViewAdapter(getLayoutInflater(), memberHeads);
        memberGridView.setAdapter(memberAdapter);
        // 建组
        Button button_create = (Button) findViewById(R.id.button_create);
        button_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                Map<String,Object> params = CommonParamsUtils.getCommonParams();
                params.put("token", App.getToken());
                params.put("createrId", createrId);
                params.put("supplyId", supplyId);
                Call call = RetrofitFactory.createService(GroupService.class).enterFaceGroup(CommonParamsUtils.buildRequestParams(params));
                new ApiRequest<>(call).request(GroupNearMemberAct.this,new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result instanceof FaceGroupEnterResult){
                            loadingDialog.dismiss();
                            FaceGroupEnterResult enterResult = (FaceGroupEnterResult) result;
                            // Enum valueOf throws unless the returned type exactly matches a
                            // constant name in GroupTypeEnum.
                            DMOFactory.getGroupDMO().update(App.getMemberId(), enterResult.groupId, Group.GroupTypeEnum.valueOf(enterResult.type),
                                    App.getMemberId(), enterResult.name, enterResult.conversationId, enterResult.groupDetail, 0);
                            Intent intent = new Intent(GroupNearMemberAct.this,ChatGroupAct.class);
                            intent.putExtra("groupId", enterResult.groupId);
                            intent.putExtra("newMsgNum", 0);
                            GroupNearMemberAct.this.startActivity(intent);
                            GroupNearMemberAct.this.finish();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Failure only closes the dialog, so the screen stays open and create can
                        // be pressed again.
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        receiver = new FaceToFaceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("face_to_face_members_change");
        // From API 33 a runtime-registered receiver needs an export flag; not-exported limits it
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, intentFilter);
        }

    }

    /**
     * 接收在同一个组的成员的头像
     */
    class FaceToFaceReceiver extends BroadcastReceiver {

        private FaceToFaceReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(this.getClass().getName(), "接收到广播");
            // The list is cleared before parsing, so a JSON error leaves it empty without
            // notifying the adapter.
            memberHeads.clear();
            String membersHead = intent.getStringExtra("membersHead");
            try {
                // The "membersHead" extra is expected to be a JSON array of strings, each added in
                // order as an avatar entry.
                JSONArray array = new JSONArray(membersHead);
                for (int i = 0; i < array.length(); i++) {
                    memberHeads.add(array.getString(i));
                }
                memberHeads.add("wait");
                memberAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
