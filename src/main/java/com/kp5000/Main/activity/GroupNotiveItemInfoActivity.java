/*
 * Shows one group notice, opens its image preview and editor, and lets the group owner delete it.
 * onCreate reads the intent extras first, because initViews needs ownerId to decide what to show
 * and renders any notice passed in. It then fetches a fresh copy from the server, and showNotice
 * stores it in notiveInfo and redraws through updateViews. Deleting calls the server, pushes a
 * system message to the group's members and posts a NoticeEvent. Every close path goes through the
 * overridden finish, which may post a GroupNotiveRefreshEvent. The activity stays on the default
 * EventBus from onCreate until onDestroy.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.event.GroupNotiveFinishEvent;
import com.kp5000.Main.event.GroupNotiveRefreshEvent;
import com.kp5000.Main.event.NoticeEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.GroupNotiveInfo;
import com.kp5000.Main.retrofit.result.ImagInfo;
import com.kp5000.Main.retrofit.service.GroupNotiveService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GroupNotiveItemInfoActivity extends SwipeBackBaseActivity{

    private TextView titleText,nameTimeText,memberNumText,contentText,alterText;
    private ImageView iconImage;
    private GroupNotiveInfo notiveInfo;
    /**
     * Read from the "noticeId" extra with a default of 0; a value of 0 blocks deletion but is
     * still sent by loadNotice.
     */
    private Integer noticeId;
    private String conversationId;
    private MySQLiteHelper dbHelper;
    /**
     * A missing "ownerId" extra gives -1, which hides the owner-only controls unless the current
     * member id is also -1.
     */
    private int ownerId;
    private View failView;
    private LinearLayout linearLayout;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_notive_item_info;
    }

    /**
     * Lets another screen close this one by posting a GroupNotiveFinishEvent with isFinish true;
     * the call is delivered on the main thread because finish touches the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isFinish(GroupNotiveFinishEvent event){
        if (event.isFinish()){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if an object registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        readIntentExtras();
        initViews();
        loadNotice();
    }

    /**
     * 根据公告信息更新UI
     */
    private void updateViews(){
        // Called once from initViews with the notice from the intent, possibly null, and again
        // after each successful load. With no notice yet, only the retry view is shown.
        if (notiveInfo==null){
            failView.setVisibility(View.VISIBLE);
        }else {
            titleText.setText(notiveInfo.getTitle());
            String str=notiveInfo.getNickName()+getResources().getString(R.string.spacing)+ DateUtils.formatStringDate(notiveInfo.getCreateTime());
            nameTimeText.setText(str);
            // Read count text, for example a readNum of 5 shows as "5人已读".
            memberNumText.setText(notiveInfo.getReadNum()+"人已读");

            if (notiveInfo.getResourceList() != null && notiveInfo.getResourceList().size() > 0) {
                iconImage.setVisibility(View.VISIBLE);
                // The first resource is drawn with the width stored in its image info, parsed from
                // a string, and a fixed height of 200 dp converted to pixels.
                Glide.with(this)
                        .load(((ImagInfo) notiveInfo.getResourceList().get(0)).getImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Integer.parseInt(((ImagInfo) notiveInfo.getResourceList().get(0)).getImgWidth()),
                                SysUtil.dip2px(this,200))
                        .into(iconImage);
            }else{
                iconImage.setVisibility(View.GONE);
            }
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first image is handed to the preview, starting at position 0.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(((ImagInfo) notiveInfo.getResourceList().get(0)).getImgUrl());
                    ArrayList<PhotoModel> photos = StringUtils.toPhotoModels(list);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", photos);
                    bundle.putInt("position", 0);
                    startActivityByClass(PhotoPreviewActivity.class, bundle);
                }
            });

            contentText.setText(notiveInfo.getContent());

            alterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ClickUtils.isClickAllowed filters rapid repeat taps so the editor opens only
                    // once per burst.
                    if (ClickUtils.isClickAllowed()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("notiveInfo", notiveInfo);
                        bundle.putString("conversationId", conversationId);
                        bundle.putString("type", "editor_groupNotive");
                        startActivityByClass(GroupNotiveEditorActivity.class, bundle);
                    }
                }
            });
        }
    }

    private void initViews(){
        setTopicName("公告详情");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The delete button in the title bar and the edit row (linearLayout) are shown only when
        // the viewer is the notice owner.
        if (ownerId == App.getMemberId().intValue()){
            setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        new PubilcDelWindow(GroupNotiveItemInfoActivity.this, new OnSumbitAnCancleListener() {
                            @Override
                            public void onSumbitClick(PubilcDelWindow window) {
                                window.dismiss();

                                // Deletion needs a non-empty conversation id and a non-zero notice
                                // id; otherwise confirming only closes the window.
                                if (StringUtils.isNotEmpty(conversationId) && noticeId != 0) {//数据不为零
                                    deleteNotice();
                                }
                            }

                            @Override
                            public void onCancleClick(PubilcDelWindow window) {
                                window.dismiss();
                            }
                        }).setTitle("确定删除公告？").setSumbitStr("删除").setCancleStr("取消").show();
                    }
                }
            },R.drawable.group_notive_cancel);
        }

        titleText=(TextView)findViewById(R.id.tv_notice_title);
        nameTimeText=(TextView)findViewById(R.id.tv_notice_name_time);
        memberNumText=(TextView)findViewById(R.id.tv_member_number);
        iconImage=(ImageView)findViewById(R.id.iv_notice_icon);
        contentText=(TextView)findViewById(R.id.tv_notive_content);
        alterText=(TextView)findViewById(R.id.tv_notice_alter);
        linearLayout=(LinearLayout)findViewById(R.id.linearLayout);

        if (ownerId == App.getMemberId().intValue()){
            linearLayout.setVisibility(View.VISIBLE);
        }else {
            linearLayout.setVisibility(View.GONE);
        }

        failView=findViewById(R.id.v_fail);
        // Tapping the failure view retries the detail request.
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNotice();
            }
        });
        // Renders whatever notice came with the intent before the server reply arrives.
        updateViews();
    }

    /**
     * Sends the delete request with the common parameters plus conversationId and groupNoticeId.
     * On success it notifies the group through the push service, posts a NoticeEvent with count 0
     * and the notice id as position, and closes the screen.
     */
    private void deleteNotice(){
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("conversationId", conversationId);
        map.put("groupNoticeId", noticeId);

        showLoadingDialog();
        Call call = RetrofitFactory.create(GroupNotiveService.class).deleteGroupNotice(CommonParamsUtils.buildParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                // Only a non-null result is handled.
                if (data instanceof BaseResult){
                    dismissLoadingDialog();

                    LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
                    msg._lctext = "删除了一个群公告";//消息文本
                    msg._lctype = 54;//消息类型
                    Map<String, Object> attrs = new HashMap();
                    // System type 19 is sent both inside the message attributes and as its own
                    // intent extra.
                    int sysType = 19;
                    attrs.put("sys_type", sysType);
                    attrs.put("groupNoticeId", noticeId);
                    attrs.put("type", 0);
                    attrs.put("title", "");
                    attrs.put("conversationId", conversationId);
                    msg._lcattrs = attrs;

                    Intent mqtt = new Intent(GroupNotiveItemInfoActivity.this, LeanCloudPushService.class);
                    mqtt.putExtra("message", msg);
                    mqtt.putExtra("sys_type", sysType);
                    // The helper is kept in a field so onDestroy can close it.
                    dbHelper = new MySQLiteHelper(GroupNotiveItemInfoActivity.this);
                    Cursor cur = null;
                    String mbIdStr = "";
                    try {
                        cur = dbHelper.getWritableDatabase()
                                .rawQuery("select mbIds from kp_group where conversationId=?",
                                        new String[]{conversationId});
                        // If several rows match, the last one's mbIds wins; with no row the
                        // recipient string stays empty.
                        while (cur.moveToNext()) {
                            mbIdStr = cur.getString(cur.getColumnIndex("mbIds"));
                        }
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                    mqtt.putExtra("groupId", mbIdStr);
                    // The push service gets the message, the system type and the member id string
                    // under the key "groupId".
                    startService(mqtt);// 推送消息

                    NoticeEvent noticeEvent = new NoticeEvent();
                    noticeEvent.setRefresh(true);
                    noticeEvent.setCount(0);
                    noticeEvent.setPosition(noticeId);
                    EventBus.getDefault().post(noticeEvent);

                    finish();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                dismissLoadingDialog();
                AppToast.showShort(errorMsg);
            }
        });
    }

    /**
     * Runs on back, delete, the 406 reply and GroupNotiveFinishEvent alike. The refresh event is
     * posted only once a notice with a read count is known, carrying the notice id in count and
     * the read number in position.
     */
    @Override
    public void finish() {
        if (notiveInfo!=null && noticeId!=null && notiveInfo.getReadNum() != null){
            GroupNotiveRefreshEvent event=new GroupNotiveRefreshEvent();
            event.setRefresh(true);
            event.setCount(noticeId);
            event.setPosition(notiveInfo.getReadNum());
            EventBus.getDefault().post(event);
        }
        super.finish();
    }

    /**
     * Must run before initViews and loadNotice, since both depend on these fields.
     */
    private void readIntentExtras(){
        Bundle bundle=getIntent().getExtras();
        notiveInfo=(GroupNotiveInfo) bundle.getSerializable("notiveInfo");
        noticeId=bundle.getInt("noticeId",0);
        conversationId=bundle.getString("conversationId");
        ownerId=bundle.getInt("ownerId",-1);
    }

    /**
     * 请求数据
     */
    private void loadNotice(){
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("conversationId", conversationId);
        map.put("groupNoticeId", noticeId);

        // The progress indicator is hidden in onFail, after a normal reply in showNotice, or by
        // the screen closing on a 406 reply.
        setBaseProVisible();
        Call call = RetrofitFactory.create(GroupNotiveService.class).getGroupNoticeDetail(CommonParamsUtils.buildParams(map));
        new ApiRequest<GroupNotiveInfo>(call).request(this, new ApiRequest.ResponseListener<GroupNotiveInfo>() {
            @Override
            public void onSuccess(GroupNotiveInfo data) {
                showNotice(data);
            }

            @Override
            public void onFail(String errorMsg) {
                failView.setVisibility(View.VISIBLE);
                AppToast.showShort(errorMsg);
                setBaseProGone();
            }
        });
    }

    /**
     * A 406 result code posts the same NoticeEvent as a successful delete and closes the screen.
     * Any other code replaces notiveInfo, hides the failure view and redraws. A null result is
     * ignored.
     */
    private void showNotice(GroupNotiveInfo data){
        if (data instanceof GroupNotiveInfo){
            if (data.getRstCode() == 406) {
                //找不到该公告信息
                AppToast.showShort("公告已删除");

                NoticeEvent event=new NoticeEvent();
                event.setRefresh(true);
                event.setCount(0);
                event.setPosition(noticeId);
                EventBus.getDefault().post(event);
                finish();
            } else {
                notiveInfo = data;
                failView.setVisibility(View.GONE);
                updateViews();
                setBaseProGone();
            }
        }
    }

    /**
     * dbHelper exists only after a successful delete, hence the null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
        EventBus.getDefault().unregister(this);
    }
}
