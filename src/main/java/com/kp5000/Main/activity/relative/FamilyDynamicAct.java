/*
 * Shows a paged, pull-to-refresh list of family activity entries read from a local DAO, and routes
 * each tap by the entry's type to a birthday page, one of three money-bag detail screens, or a red
 * packet dialog or map. Pages continue from the pushTime of the last loaded entry, and any allowed
 * tap turns an unread entry (state 0) into state 1. The red packet dialog is kept in the shared
 * dialog field; tapping open stores the id in redPacketId and starts RedPacketAsyncTask, which
 * calls the receive API and encodes the outcome as a "code,text" string that showResult parses to
 * reshape that same dialog and update the local packet record. EventBus is registered in onCreate
 * and unregistered in onDestroy so an UpdateFamilyDynamicEvent can reload the list, and a birthday
 * prompt is offered at most once per day when the screen is created.
 */
package com.kp5000.Main.activity.relative;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.chat.redpacket.RedPacketInfoRelativeMapAct;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutAct;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailBeneficiaryActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailOriginatorActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailParticipantActivity;
import com.kp5000.Main.adapter.relative.FamilyDynamicAdapter;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.ReceiveRedPacketResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.UpdateFamilyDynamicEvent;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.view.PublicPopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyDynamicAct extends BaseActivity {

    private RecyclerView recyclerView;
    private FamilyDynamicAdapter adapter;
    private List<FamilyDynamicInfo> dynamicList;
    private ProgressDialog progressDialog;
    private ClassicsHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows requested per DAO query; a page that returns fewer rows than this disables load-more.
     */
    private int pageSize = 50;
    /**
     * The red packet dialog built most recently by showRedPacketDialog; showResult looks its views
     * up here, so a later showRedPacketDialog call replaces the dialog an unfinished task will
     * update.
     */
    private Dialog dialog;
    /**
     * Set when the open button is tapped and read afterwards by the async task for both the API
     * call and the local record lookup, and by the details link.
     */
    private Integer redPacketId;

    @Override
    protected int getContentView() {
        return R.layout.activity_family_dynamic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTopicName("家族动态");
        // Shown by RedPacketAsyncTask before the request and dismissed in showResult.
        progressDialog = App.createProgressDialog(this, null);
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Kept so each pull-to-refresh can stamp the header with the time of the update.
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        dynamicList = new ArrayList<>();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        // The adapter holds this same list instance; loadDynamics mutates it in place and then
        // notifies, so dynamicList must not be reassigned.
        adapter = new FamilyDynamicAdapter(dynamicList, FamilyDynamicAct.this);
        recyclerView.setAdapter(adapter);
        // Initial load uses the same arguments as pull-to-refresh, an empty pushTime with loadMore
        // false, so the list is cleared and filled with the first page.
        loadDynamics("", false);

        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // The pushTime of the last shown entry is the cursor for the next page; with an
                // empty list there is nothing to continue from, so load-more is switched off.
                if (dynamicList != null && dynamicList.size() > 0) {
                    String pushTime = dynamicList.get(dynamicList.size() - 1).pushTime;
                    loadDynamics(pushTime, true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The header time is set before reloading so the refresh indicator shows when this
                // update happened.
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadDynamics("", false);
            }
        });
        //recyclerView item click
        adapter.setOnMyItemClickListener(new FamilyDynamicAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps rejected by ClickUtils.isClickAllowed do nothing at all, not even the
                // read-state update at the end of this method.
                boolean isClickAllowed = ClickUtils.isClickAllowed();
                if (isClickAllowed) {
                    FamilyDynamicInfo info = dynamicList.get(position);
                    switch (info.type) {
                        case 0://生日 点击进家族生日
                            Bundle bundle = new Bundle();
                            bundle.putInt("memberId", info.opeMbId);
                            bundle.putBoolean("isFromFamilyDynamic", true);
                            startActivityByClass(RelativeBirthdayAct.class, bundle);
                            break;
                        case 1:
                        case 2:
                        case 3://金钱袋
                            // Money-bag screen choice: beneficiary is checked first, then owner,
                            // then everyone else. For example, with bandMbId 7 and the current
                            // member 7, type is 1 and loveGiftId is dropped so no loveGiftId extra
                            // is sent; if only ownerMbId matched, type would be 2 and the id would
                            // be passed.
                            Integer loveGiftId = info.loveGiftId;
                            int type;
                            Intent intent = new Intent();
                            if (info.bandMbId != null && info.bandMbId.intValue() == App.getMemberId().intValue()) {
                                type = 1;
                                loveGiftId = null;
                                intent.setClass(FamilyDynamicAct.this, MoneyBagDetailBeneficiaryActivity.class);
                            } else if (info.ownerMbId != null && info.ownerMbId.intValue() == App.getMemberId().intValue()) {
                                type = 2;
                                intent.setClass(FamilyDynamicAct.this, MoneyBagDetailOriginatorActivity.class);
                            } else {
                                type = 3;
                                intent.setClass(FamilyDynamicAct.this, MoneyBagDetailParticipantActivity.class);
                            }
                            intent.putExtra("type", type);
                            if (loveGiftId != null)
                                intent.putExtra("loveGiftId", loveGiftId);
                            startActivity(intent);
                            break;
                        case 4://点击进红包地图
                            // When another member sent the packet and it is aimed at everyone
                            // (bandMbId null) or at the current member, the claim dialog is shown
                            // from the local record; if that record is missing nothing opens. The
                            // current member's own packets, or ones aimed at someone else, go to
                            // the map instead.
                            if (App.getMemberId().intValue() != info.opeMbId.intValue()
                                    && (info.bandMbId == null || info.bandMbId.intValue() == App.getMemberId().intValue())) {
                                RedPacketDetailInfo redPacketInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(info.loveGiftId);
                                if (redPacketInfo != null) {
                                    showRedPacketDialog(redPacketInfo);
                                }
                            } else {
                                openRedPacketMap(info);
                            }
                            break;
                        case 5://进弹出框 显示是我领取的
                            // Shows the claim dialog for a packet the current member has received;
                            // without a local record the tap only updates the read state.
                            RedPacketDetailInfo redPacketInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(info.loveGiftId);
                            if (redPacketInfo != null)
                                showRedPacketDialog(redPacketInfo);
                            break;
                        default:
                            break;
                    }
                    // State 0 marks an unread entry; it is set to 1, saved and the whole list
                    // redrawn after any allowed tap, whatever the type.
                    if (info.state == 0) {
                        info.state = 1;
                        DAOFactory.getFamilyDynamicDao().update(info);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Checked once per creation; showBirthdayNotice itself limits the prompt to one showing
        // per day.
        showBirthdayNotice();
    }

    /**
     * 打开领取红包地图
     */
    private void openRedPacketMap(FamilyDynamicInfo info) {
        // The map opens only when the entry has a msgId, which is sent as sendId here, while the
        // dialog paths send the packet's redpacketId; the type extra is null when no local record
        // exists.
        Intent intent = new Intent(this, RedPacketInfoRelativeMapAct.class);
        if (info.msgId != null) {
            RedPacketDetailInfo redPacketInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(info.loveGiftId);
            intent.putExtra("sendId", "" + info.msgId);
            intent.putExtra("type", redPacketInfo != null ? redPacketInfo.type : null);
            startActivity(intent);
        }
    }

    /**
     * 从数据库加载 家族动态
     *
     * @param loadMore true表示加载更多动态，false表示刷新动态
     */
    public void loadDynamics(String pushTime, boolean loadMore) {
        // The query runs on the calling thread, which is the main thread for every caller in this
        // class.
        List<FamilyDynamicInfo> familyDynamicList = DAOFactory.getFamilyDynamicDao().getAllDynamicList(pushTime, pageSize);
        // Whichever indicator started this call is finished; a refresh also empties the current
        // list so the first page replaces it instead of being appended.
        if (loadMore) {//加载更多
            refreshLayout.finishLoadmore();
        } else {//刷新
            refreshLayout.finishRefresh();
            //刷新时先清空原有数据
            dynamicList.clear();
        }
        //集合数量大于一页时 可能还有要加载的数据 不然就是没有更多数据了
        if (familyDynamicList != null && familyDynamicList.size() >= pageSize) {
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }
        if (familyDynamicList != null && familyDynamicList.size() > 0) {
            dynamicList.addAll(familyDynamicList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Claims the packet identified by the outer redPacketId; onPreExecute and onPostExecute run on
     * the main thread, so the progress dialog and the dialog views are touched only there, while
     * the network call runs in doInBackground.
     */
    class RedPacketAsyncTask extends AsyncTask {

        /**
         * The passed type selects the receive endpoint and is later used by the details link,
         * though sendRedPacket replaces it with the stored record's type when one exists.
         */
        public RedPacketAsyncTask(String redpacketType) {
            this.packetType = redpacketType;
        }

        private String packetType;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is called with a String[], which arrives as this Object[] parameter
            // unchanged, so the cast succeeds.
            return sendRedPacket((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }


        /**
         * Builds a "code,text" result: 0 with the amount, 1 when the packet is used up, 2 for
         * failure or no response, 3 for result code 127, 4 when already claimed and 5 when the
         * packet does not exist.
         */
        protected String sendRedPacket(String... ids) {
            String result;
            //生日红包与普通红包接口不同
            ReceiveRedPacketResult res;
            // Birth packets and all other packets are claimed through different endpoints, both
            // given the id as a string.
            if ("birth".equals(packetType)) {
                res = InfoAPI.receiveBirthRedPacket(FamilyDynamicAct.this, App.getToken(), redPacketId + "");
            } else {
                res = InfoAPI.receiveRedPacket(FamilyDynamicAct.this, App.getToken(), redPacketId + "");
            }
            // A null response or a null result code is reported as a network timeout with code 2,
            // which lets showResult show the open button again for a retry.
            if (res != null && res.getRstCode() != null) {
                // The local record's type takes precedence over the constructor argument for the
                // details link built in showResult.
                RedPacketDetailInfo item = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(redPacketId);
                if (item != null && item.type != null) {
                    packetType = item.type;
                }

                // Code 127 is mapped to 3, which showResult renders as the 24-hour expiry notice
                // and saves as state 3.
                if (res.getRstCode() == 127) {
                    result = "3," + res.getRstMsg();
                } else if (res.getRstCode() == 143) {// 已经领取过了
                    // An already-claimed packet still gets the server's amount and state 1 stored
                    // locally.
                    item.amount = "" + res.amount;
                    item.state = 1;
                    DAOFactory.getRedPacketInfoDAO().update(item);
                    result = "4,红包已经领取过";
                } else if (res.getRstCode() == 144) {// 说明红包不存在
                    result = "5,红包不存在";
                } else {
                    // A successful claim always stores the amount and state 1; an amount above
                    // zero yields "0,<amount>", for example "0,5", while zero yields code 1,
                    // meaning the packet was used up.
                    if (res.isSuccess()) {
                        item.amount = "" + res.amount;
                        item.state = 1;
                        DAOFactory.getRedPacketInfoDAO().update(item);
                        if (res.amount > 0) {
                            result = "0," + res.amount;// 成功，并返回数字金额
                        } else {
                            result = "1,红包领完了";// 成功，并返回领取完毕
                        }
                    } else {
                        result = "2," + res.getRstMsg();// 失败，并且显示失败的提示信息
                    }
                }
            } else {
                result = "2,网络连接超时...";
            }
            return result;
        }

        /**
         * Parses the result from sendRedPacket and rearranges the views of the dialog currently
         * held in the dialog field.
         */
        protected void showResult(String result) {
            progressDialog.dismiss();
            if (result == null) {
                return;
            }
            ImageButton openBtn = (ImageButton) dialog.findViewById(R.id.dialog_open);
            RelativeLayout gotRedPacket = (RelativeLayout) dialog.findViewById(R.id.rl_money_amout);
            TextView tvGot = (TextView) dialog.findViewById(R.id.tv_money);
            TextView tvMsg = (TextView) dialog.findViewById(R.id.dialog_message);
            TextView tvRedPacketAll = (TextView) dialog.findViewById(R.id.tv_packet_info);
            TextView tvNoRedPacket = (TextView) dialog.findViewById(R.id.tv_no_packet);
            RelativeLayout rlRPNotice = (RelativeLayout) dialog.findViewById(R.id.rl_packet_notice);
            // The open button is hidden first; among the codes only "2" brings it back, so the
            // user can retry after a failure.
            openBtn.setVisibility(View.INVISIBLE);
            String[] rst = result.split(",");
            // Every string sendRedPacket builds contains a comma, so both parts are present for
            // its results.
            if (rst.length >= 2) {
                String code = rst[0];
                // Re-read after sendRedPacket may have updated it, so this copy carries the stored
                // amount and state.
                RedPacketDetailInfo item = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(redPacketId);
                switch (code) {
                    case "0":// 成功，并返回数字金额
                        gotRedPacket.setVisibility(View.VISIBLE);
                        tvGot.setText(rst[1] + "");
                        tvMsg.setVisibility(View.GONE);
                        //如果是生日红包，不跳到红包界面
                        if (item != null && item.type != null && "greeting".equals(item.type)) {
                            rlRPNotice.setVisibility(View.VISIBLE);
                            tvRedPacketAll.setText("看看大家的手气 >");
                            tvRedPacketAll.setVisibility(View.VISIBLE);
                            tvNoRedPacket.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "3":// 红包已过期
                        //如果是生日红包，不跳到红包界面
                        if ("greeting".equals(item.type)) {
                            tvRedPacketAll.setTextColor(getResources().getColor(R.color.font_color_f3b2b5));
                            rlRPNotice.setVisibility(View.VISIBLE);
                            tvNoRedPacket.setVisibility(View.INVISIBLE);
                            tvRedPacketAll.setText("看看大家的手气 >");
                        }
                        tvMsg.setMaxLines(2);
                        tvMsg.setText("该红包已超过24小时。如未领取完,金额会退回给发红包人。");
                        tvMsg.setTextColor(Color.parseColor("#ffffff"));

                        // State 3 is saved so reopening this packet's dialog shows the expiry
                        // message directly, because showRedPacketDialog checks for state 3.
                        item.state = 3;
                        DAOFactory.getRedPacketInfoDAO().update(item);
                        break;
                    case "4":// 已经领取过
                        tvMsg.setVisibility(View.GONE);
                        rlRPNotice.setVisibility(View.VISIBLE);
                        tvNoRedPacket.setText("该红包您已领取过");
                        //如果是生日红包，不显示看看手气
                        if (item != null && "birth".equals(item.type)) {
                            tvRedPacketAll.setVisibility(View.INVISIBLE);
                        } else {
                            tvRedPacketAll.setVisibility(View.VISIBLE);
                        }
                        openBtn.setVisibility(View.INVISIBLE);
                        break;
                    case "5"://红包不存在
                        rlRPNotice.setVisibility(View.VISIBLE);
                        tvMsg.setVisibility(View.GONE);
                        tvNoRedPacket.setText("该红包不存在");
                        tvRedPacketAll.setVisibility(View.INVISIBLE);
                        openBtn.setVisibility(View.INVISIBLE);
                        // State 4 makes showRedPacketDialog show the not-found message the next
                        // time this packet is opened.
                        item.state = 4;
                        DAOFactory.getRedPacketInfoDAO().update(item);
                        break;
                    case "1":// 成功，并返回领取完毕
                        openBtn.setVisibility(View.INVISIBLE);
                        rlRPNotice.setVisibility(View.VISIBLE);
                        tvMsg.setVisibility(View.GONE);
                        tvRedPacketAll.setTextColor(getResources().getColor(R.color.font_color_f3b2b5));
                        if ("greeting".equals(item.type)) {
                            tvNoRedPacket.setText("对不起，红包已被领取完!");
                            tvRedPacketAll.setText("看看大家的手气 >");
                            tvRedPacketAll.setVisibility(View.VISIBLE);
                        } else {
                            tvNoRedPacket.setText("该红包已被领取");
                            tvRedPacketAll.setEnabled(false);
                            tvRedPacketAll.setVisibility(View.INVISIBLE);
                            tvRedPacketAll.setTextSize(12);
                        }
                        break;
                    default:// 失败，并且显示失败的提示信息
                        // Covers code 2 and any other code; the state goes back to 0, undoing the
                        // state 1 written when open was tapped, so the packet counts as unopened
                        // again.
                        Toast.makeText(FamilyDynamicAct.this, rst[1], Toast.LENGTH_SHORT).show();

                        item.state = 0;
                        DAOFactory.getRedPacketInfoDAO().update(item);
                        if (rst[0].equals("2"))//网络不佳 2
                            openBtn.setVisibility(View.VISIBLE);
                        break;
                }
                // Uses redPacketId and packetType, which may have been replaced by the stored
                // record's type, to open the results map.
                tvRedPacketAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("sendId", "" + redPacketId);
                        bundle.putString("type", packetType);
                        startActivityByClass(RedPacketInfoRelativeMapAct.class, bundle);
                    }
                });
            }
        }
    }

    /**
     * 查看红包详情弹出框
     */
    public void showRedPacketDialog(final RedPacketDetailInfo data) {
        // The sender's relation name is shown only when a contact row owned by the current member
        // for that sender has state "agree".
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.ownerMemberId = App.getMemberId();
        contactInfo.bandMemberId = data.sendMbId;
        ContactInfo contact = DAOFactory.getContactDAO().get(contactInfo);
        String loverName = "";
        if (contact != null && "agree".equals(contact.state)) {
            loverName = contact.relativeName;
        }
        // A new dialog replaces the field on every call; the async task and all listeners below
        // refer to whatever the field holds.
        dialog = new Dialog(FamilyDynamicAct.this, R.style.packet_dialog);
        dialog.setContentView(R.layout.red_packet_dialogtheme_romance);//设置dialog显示xml布局
        RelativeLayout rlBg = (RelativeLayout) dialog.findViewById(R.id.rl_redpacket_bg);
        ImageView headImg = (ImageView) dialog.findViewById(R.id.dialog_headImg);
        final TextView title = (TextView) dialog.findViewById(R.id.dialog_name);
        TextView sayWord = (TextView) dialog.findViewById(R.id.dialog_message2);
        TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.dialog_close);
        final ImageButton openBtn = (ImageButton) dialog.findViewById(R.id.dialog_open);
        TextView tvNoRedPacket = (TextView) dialog.findViewById(R.id.tv_no_packet);
        TextView tvRedPacketAll = (TextView) dialog.findViewById(R.id.tv_packet_info);
        RelativeLayout rlRPNotice = (RelativeLayout) dialog.findViewById(R.id.rl_packet_notice);

        switch (data.type) {
            case "birth":
                rlBg.setBackgroundResource(R.drawable.birthday_yellow_bg);
                break;
            default:
                break;
        }
        // Sender name falls back from nickname, skipping the literal text "null", to first plus
        // last name joined without a space, then to the packet's sendName, and finally to an empty
        // title.
        final Member member = DMOFactory.getMemberDMO().getLocalMember(data.sendMbId);
        //按昵称->真名->联系人名称 的顺序展示红包发送人
        if (member != null && !TextUtils.isEmpty(member.nickName) && !"null".equals(member.nickName)) {
            title.setText(member.nickName);
        } else if (member != null && (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName))) {
            title.setText(member.firstName + member.lastName);
        } else if (!TextUtils.isEmpty(data.sendName)) {
            title.setText(data.sendName + "");
        } else {
            title.setText("");
        }


        TextView tvSex = (TextView) dialog.findViewById(R.id.dialog_address);
        if (!TextUtils.isEmpty(loverName) && !loverName.equals("null")) {
            tvSex.setVisibility(View.VISIBLE);
            tvSex.setBackgroundResource(R.drawable.redpacket_sex_bg);
            tvSex.setText(loverName);
        } else {
            tvSex.setVisibility(View.GONE);
        }
        //生日红包与其他红包的提示语不同
        if ("birth".equals(data.type)) {
            sayWord.setText("给你发了一个生日红包");
        } else {
            sayWord.setText("给大家发了问候红包");
        }
        ImageLoader.getInstance().displayImage(data.headImgUrl, headImg, App.headImgOptions);
        message.setText(data.content + "");
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        switch (data.type) {
            case "birth":
                openBtn.setImageResource(R.drawable.redpacket_open_birthday);
                closeBtn.setImageResource(R.drawable.close_birthday);
                break;
            default:
                openBtn.setImageResource(R.drawable.redpacket_open);
                closeBtn.setImageResource(R.drawable.close_back);
                break;
        }
        openBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled and hidden at once so a second tap cannot start another claim; the
                // local record is marked state 1 before the request and reset to 0 by showResult
                // if it fails.
                openBtn.setEnabled(false);
                openBtn.setVisibility(View.INVISIBLE);
                redPacketId = data.redpacketId;
                RedPacketDetailInfo detail = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(redPacketId);
                detail.state = 1;
                DAOFactory.getRedPacketInfoDAO().update(detail);
                new RedPacketAsyncTask(detail.type).execute(new String[0]);
            }
        });

        // Shown first; the block below then adjusts it for packets that cannot be opened.
        dialog.show();
        //未领取的红包保留拆红包按钮，不做提示
        if ((data == null || data.state != 0 || data.sendMbId.intValue() == App.getMemberId().intValue())
                && (data == null || !"greeting".equals(data.type) || data.state != 0)) {
            // States 3 and 4 keep the dialog open with the expiry or not-found message in place of
            // the sender's text.
            if (data != null && data.state == 3) {//提示红包过期
                message.setMaxLines(2);
                message.setText("该红包已超过24小时。如未领取完,金额会退回给发红包人。");
                message.setTextColor(Color.parseColor("#ffffff"));
                tvNoRedPacket.setVisibility(View.INVISIBLE);
            } else if (data != null && data.state == 4) {//提示该红包不存在
                message.setMaxLines(2);
                message.setText("该红包不存在");
                message.setTextColor(Color.parseColor("#ffffff"));
                tvNoRedPacket.setVisibility(View.INVISIBLE);
            } else {
                // Already claimed packets skip the dialog: it is dismissed and the results map
                // opened, so the view changes below apply to a dismissed dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                tvNoRedPacket.setText("该红包已领取过");
                Bundle bundle = new Bundle();
                bundle.putString("sendId", "" + data.redpacketId);
                bundle.putString("type", data.type);
                startActivityByClass(RedPacketInfoRelativeMapAct.class, bundle);
                rlRPNotice.setVisibility(View.VISIBLE);
                message.setVisibility(View.INVISIBLE);
            }
            //如果是生日红包，不显示查看详情
            if ("birth".equals(data.type) || (data.state != null && data.state == 4)) {
                tvRedPacketAll.setText("");
            } else {
                tvRedPacketAll.setText("看看大家的手气");
            }


            rlRPNotice.setVisibility(View.VISIBLE);
            // Opens the results map using this packet's own id and type rather than the shared
            // redPacketId.
            tvRedPacketAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("sendId", "" + data.redpacketId);
                    bundle.putString("type", data.type);
                    startActivityByClass(RedPacketInfoRelativeMapAct.class, bundle);
                }
            });
            openBtn.setVisibility(View.INVISIBLE);
            rlRPNotice.setVisibility(View.VISIBLE);
        }
    }

    /*
    * 亲友生日弹出框
    * **/
    public void showBirthdayNotice() {
        // Today's date is compared with the last date a prompt was shown; the default "1" never
        // matches a formatted date, so the first run goes on to check birthdays.
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String lastDate = SharedPrefUtil.getInstance(FamilyDynamicAct.this).getString("is_first_notice_birthday", "1");
        if (lastDate.equals(dateString))
            return;
        // Only a relative whose lastToBirth is 0 triggers the prompt, and the first such one in
        // the returned order is used.
        List<RelativeBirth> birthRelatives = new AddressListDB(new MySQLiteHelper(this)).getBirthRelatives2(0,7);

        //只有当获取到最近一次的生日与今天的日期一致时 才会弹出提示框 并保存最后一次显示这个dialog时的时间 目的: 使这个事件一天只执行一次
        if (birthRelatives == null || birthRelatives.size() <= 0)
            return;
        RelativeBirth birthData = null;
        for (RelativeBirth birthRelative : birthRelatives) {
            if (birthRelative.lastToBirth == 0) {
                birthData = birthRelative;
                break;
            }
        }
        if (birthData == null)
            return;
        //保存今天获取到的日期
        SharedPrefUtil.getInstance(FamilyDynamicAct.this).putString("is_first_notice_birthday", dateString);
        // Captured as final for the positive button, which passes it as mbId with type "birth" to
        // the red packet sending screen.
        final Integer birthId = birthData.id;
        String relativeName = TextUtils.isEmpty(birthData.relativeName) ? "" : birthData.relativeName;
        String nickname = TextUtils.isEmpty(birthData.nickname) ? "" : birthData.nickname;

        PublicPopupDialog.Builder builder = new PublicPopupDialog.Builder(this);
        // Relation name and nickname are joined directly, with empty values replaced by empty
        // text, so a relative with only a nickname still gets a readable message.
        PublicPopupDialog popupDialog = builder.setTitle("生日提醒")
                .setMessage("今天是" + relativeName + nickname + "的生日,发个祝福送给TA吧!")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(FamilyDynamicAct.this, RedPacketPutAct.class);
                        intent.putExtra("type", "birth");
                        intent.putExtra("mbId", birthId);
                        startActivity(intent);
                    }
                }).create();
        popupDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so a destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because loadDynamics touches views; only events with refresh
     * set reload the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendRedpacketSuccessEvent(UpdateFamilyDynamicEvent event) {
        if (event != null) {
            if (event.refresh) {
                ///刷新家族动态页面
                loadDynamics("", false);
            }
        }
    }
}
