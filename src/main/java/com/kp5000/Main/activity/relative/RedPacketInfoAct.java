/*
 * Shows the birthday red packets one relative has received and lets the user send another. When
 * started with an "itemResult" extra, that relative is shown as passed; otherwise onResume asks
 * the server for the member's birthday red envelope list and shows its first entry. In both cases
 * onResume puts the chosen relative in currentItem, refills the list that backs the adapter, and
 * calls refreshViews to fill the header. The send button reads currentItem, so it acts on
 * whichever relative was loaded last.
 */
package com.kp5000.Main.activity.relative;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutMoney;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.adapter.redpacket.GlideCircleBitmapTransformation;
import com.kp5000.Main.adapter.redpacket.RedPacketInfoOnlyAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.RedPacketDetailResult;
import com.kp5000.Main.retrofit.service.RedPacketService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class RedPacketInfoAct extends SwipeBackBaseActivity {

    /**
     * True when the starting intent carried a relative. It is decided once in onCreate, and
     * onResume uses it to choose between reusing that object and calling the server.
     */
    boolean hasPresetItem;
    private ImageButton closeButton;
    private TextView titleView;
    private ImageView iconView;
    private TextView nameView;
    private TextView appellationView;
    private Button sendButton;
    private ListView listView;

    private RedPacketInfoOnlyAdapter adapter;
    /**
     * Rows shown by the list. This is the list the adapter was built with, so updates clear and
     * refill this instance instead of replacing it.
     */
    private List<RedPacketDetailResult.SendRedRelative> sendRedRelatives;
    /**
     * Relative passed in the intent, or null when the screen must load its own data.
     */
    private RedPacketDetailResult.BirthdayRelative selectedItem;
    /**
     * Relative whose details are on screen. It starts as an empty object so it is not null before
     * any data arrives.
     */
    private RedPacketDetailResult.BirthdayRelative currentItem = new RedPacketDetailResult.BirthdayRelative();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // Null when the extra is absent, which leaves hasPresetItem false and makes onResume fetch
        // from the server.
        selectedItem = (RedPacketDetailResult.BirthdayRelative) getIntent().getSerializableExtra("itemResult");
        if(selectedItem != null) {
            hasPresetItem = true;
        }else {
            hasPresetItem = false;
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the relative's local member record by bandMbId. The phone check below
                // decides between asking for profile details and going to the payment screen.
                final Member member = DAOFactory.getMemberDAO().get(currentItem.bandMbId);
                // A phone number stored as the literal text "null" counts as missing, the same as
                // an empty number or no record at all.
                if (member == null || TextUtils.isEmpty(member.phoneNum) || member.phoneNum.equals("null")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RedPacketInfoAct.this);
                    View v = View.inflate(RedPacketInfoAct.this, R.layout.msgremind, null);
                    builder.setView(v);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    //点击取消  消失dialog
                    v.findViewById(R.id.bt_msg_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    //点击确定  处理业务逻辑
                    v.findViewById(R.id.bt_msg_yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(RedPacketInfoAct.this, MyInfoEditActNew.class);
                            intent.putExtra("type", "1");
                            // member may be null here, since this dialog also opens when no record
                            // was found.
                            intent.putExtra("member", member);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                } else {
                    // With a phone number on file, the member record is handed to the screen that
                    // takes the red packet amount.
                    Intent intent = new Intent(RedPacketInfoAct.this, RedPacketPutMoney.class);
                    intent.putExtra("member",member);
                    startActivity(intent);
                }
            }
        });
        // Created after the listeners but still inside onCreate. Because onResume always runs
        // after onCreate, both the list and the adapter exist before onResume first uses them.
        sendRedRelatives = new ArrayList<RedPacketDetailResult.SendRedRelative>();
        adapter = new RedPacketInfoOnlyAdapter(sendRedRelatives, this);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        closeButton = (ImageButton)findViewById(R.id.ib_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        appellationView = (TextView) findViewById(R.id.tv_appellation);
        sendButton = (Button) findViewById(R.id.bt_send);
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the payment or profile screen
        // closes, so the data is refreshed each time. A preset relative is reapplied without a
        // request.
        if(hasPresetItem) {
            // currentItem now refers to the same object as selectedItem, not a copy.
            currentItem = selectedItem;
            sendRedRelatives.clear();
            sendRedRelatives.addAll(selectedItem.sendRedList);
            refreshViews();
            adapter.notifyDataSetChanged();
        }else {
            loadDetail();
        }
    }

    /**
     * Sends token and mbId along with the common parameters. On success the first relative in the
     * returned list becomes currentItem, and a null or empty result leaves the screen as it was.
     * Failures are only logged.
     */
    private void loadDetail() {
        Map<String, Object> paramMap = CommonParamsUtils.getCommonParams();
        paramMap.put("token", App.getToken());
        paramMap.put("mbId", App.getMbId());
        Call<RedPacketDetailResult> call = RetrofitFactory.create(RedPacketService.class).listBirthdayRedEnvelopes(CommonParamsUtils.buildParams(paramMap));
        ApiRequest<RedPacketDetailResult> apiRequest = new ApiRequest<>(call);
        apiRequest.request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                handleDetail((RedPacketDetailResult) baseResult);
            }

            public void handleDetail(RedPacketDetailResult redPacketDetailResult) {
                if (redPacketDetailResult != null &&
                        redPacketDetailResult.list != null &&
                        redPacketDetailResult.list.size() > 0) {
                    // Only index 0 is used here; RedPacketInfoActGroup is the screen that lists
                    // every relative from the same request.
                    currentItem = redPacketDetailResult.list.get(0);
                    sendRedRelatives.clear();
                    sendRedRelatives.addAll(redPacketDetailResult.list.get(0).sendRedList);
                    refreshViews();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.d("RedPacketInfoAct", "onFail: " + msg);
            }
        });
    }

    /**
     * Fills the header from currentItem: the send button, the round avatar, the nickname, the
     * appellation and the title count.
     */
    private void refreshViews(){
        if("0".equals(currentItem.sendFlag)) {
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.send_redpacket_info);
            sendButton.setText("发送生日红包");
        }else {
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.send_redpacket_info);
            sendButton.setText("发送生日红包");
        }
        // Loads the avatar as a bitmap, center-cropped and then cut to a circle. The default user
        // image shows while loading and on error, and all cache variants are kept on disk.
        Glide.with(this).asBitmap()
                .load(currentItem.headImgUrl)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
                .centerCrop()
                .transform(new BitmapTransformation[]{new GlideCircleBitmapTransformation(this)})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iconView);
        nameView.setText(currentItem.nickName);
        if (currentItem.relativeName != null) {
            appellationView.setVisibility(View.VISIBLE);
            appellationView.setText(currentItem.relativeName);
            // Only the exact string "male" picks the male color; any other value uses the other
            // color.
            if (currentItem.sex.equals("male")) {
                appellationView.setTextColor(getResources().getColor(R.color.birthday_man1));
            } else {
                appellationView.setTextColor(getResources().getColor(R.color.wuman));
            }
        } else {
            // Hidden here; a later item with a relativeName makes it visible again.
            appellationView.setVisibility(View.GONE);
        }
        // The count is the size of sendRedList, so three entries give "获得3个红包".
        titleView.setText("获得" + currentItem.sendRedList.size() + "个红包");
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_red_packet_info;
    }
}
