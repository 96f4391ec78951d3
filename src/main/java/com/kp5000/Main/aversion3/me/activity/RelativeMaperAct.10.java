package com.kp5000.Main.aversion3.me.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.redpacket.RedPacketInfoRelativeMapAct;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.ReceiveRedPacketResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.ChangeSexEvent;
import com.kp5000.Main.event.RedpacketDynamicEvent;
import com.kp5000.Main.event.RepMemberEvent;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener,
        View.OnClickListener {

    private RelativeDO backupRelative;
    private String pendingPath;
    private TextView badgeCountText;
    private TextView badgeCountLargeText;
    private RelativeLayout getRedPacketLayout;
    private Dialog infoDialog;
    private Integer cachedId;
    private ProgressDialog loadingDialog;
    private List<RedPacketDetailInfo> redPacketList;
    private boolean hasShownTip;
    private boolean hasBirthdayPacket;
    private RelativeMapView2 mapView;
    private ImageButton backButton;
    private ImageButton meButton;
    private ImageButton switchButton;
    private ImageView avatarView;
    private RelativeLayout mapContainer;
    private Member currentMember;
    private RelativeDO selfRelative;
    private RelativeDO currentRelative;
    private Stack<String> pathStack = new Stack<>();
    String currentPath = "0,0,我";
    List<SingleContact> singleContacts;
    List<SingleContact> relativeContacts;
    List<SingleContact> extraContacts;

    public void showRedPacketDialog(final RedPacketDetailInfo info){
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.ownerMemberId = App.getMemberId();
        contactInfo.bandMemberId = info.sendMbId;
        ContactInfo result = DAOFactory.getContactDAO().get(contactInfo);

        String aliaName = "";
        if(result != null && !TextUtils.isEmpty(result.relativeName)){
            aliaName = result.relativeName;
        }


        infoDialog = new Dialog(this, R.style.packet_dialog);
        infoDialog.setContentView(R.layout.red_packet_dialogtheme_romance);
        final RelativeLayout layout = (RelativeLayout) infoDialog.findViewById(R.id.rl_redpacket_bg);
        ImageView headimg = (ImageView) infoDialog.findViewById(R.id.dialog_headImg);
        TextView name = (TextView)infoDialog.findViewById(R.id.dialog_name);
        TextView dialog_message2 = (TextView)infoDialog.findViewById(R.id.dialog_message2);
        TextView message = (TextView)infoDialog.findViewById(R.id.dialog_message);
        ImageButton close = (ImageButton)infoDialog.findViewById(R.id.dialog_close);
        final ImageButton open = (ImageButton)infoDialog.findViewById(R.id.dialog_open);

        TextView tv_no = (TextView)infoDialog.findViewById(R.id.tv_no_packet);
        TextView tv_info = (TextView)infoDialog.findViewById(R.id.tv_packet_info);
        TextView tv_next = (TextView)infoDialog.findViewById(R.id.tv_next_redpacket);

        RelativeLayout rl_notice = (RelativeLayout)infoDialog.findViewById(R.id.rl_packet_notice);
        switch (info.type){
            case "birth":
                layout.setBackgroundResource(R.drawable.birthday_yellow_bg);
                break;
        }

        Member member = DMOFactory.getMemberDMO().getLocalMember(info.sendMbId);
        // The literal text "null" is treated as no nickname, and the name falls back to first plus
        // last name, then the sender name, then blank.
        if(member!=null && !TextUtils.isEmpty(member.nickName) && !"null".equals(member.nickName)){
            name.setText(member.nickName+"");
        }else if(member!=null && !TextUtils.isEmpty(member.firstName)
                && !TextUtils.isEmpty(member.lastName)){
            name.setText(member.firstName+""+member.lastName+"");
        }else if(!TextUtils.isEmpty(info.sendName) ){
            name.setText(info.sendName+"");
        }else{
            name.setText("");
        }
        if("birth".equals(info.type)){
            dialog_message2.setText("给你发了一个生日红包");
        }else{
            dialog_message2.setText("给大家发了问候红包");
        }
        message.setText(""+info.content);

        TextView address = (TextView) infoDialog.findViewById(R.id.dialog_address);
        // The relation label is hidden when it is empty or the literal "null".
        if(TextUtils.isEmpty(aliaName) || aliaName.equals("null")) {
            address.setVisibility(View.GONE);
        }else {
            address.setVisibility(View.VISIBLE);
            address.setBackgroundResource(R.drawable.redpacket_sex_bg);
            address.setText(aliaName);
        }

        ImageLoader.getInstance().displayImage(info.headImgUrl, headimg, App.displayOptions);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (infoDialog.isShowing()) {
                    infoDialog.dismiss();
                }
            }
        });

        switch (info.type){
            case "birth":
                open.setImageResource(R.drawable.redpacket_open_birthday);
                close.setImageResource(R.drawable.close_birthday);
                break;
            default:
                open.setImageResource(R.drawable.redpacket_open);
                close.setImageResource(R.drawable.close_back);
                break;
        }

        infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                open.setEnabled(false);
                open.setVisibility(View.INVISIBLE);
                cachedId = info.redpacketId;
                // The record is set to state 1 before the request is sent, so reopening the dialog
                // during the call shows it as taken. A default or code-2 result sets it back to 0
                // later.
                RedPacketDetailInfo redPacketDetailInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(cachedId.intValue());
                redPacketDetailInfo.state = 1;
                DAOFactory.getRedPacketInfoDAO().update(redPacketDetailInfo);
                // The request reads cachedId, not info, so cachedId has to be set first. Opening
                // another packet before the result arrives changes which id the task records.
                new RedPacketAsyncTask(redPacketDetailInfo.type).execute(new String[0]);

            }
        });

        infoDialog.show();
        //没领取过的红包保持可打开状态，其余的显示领取结果
        if(!((info!=null && info.state.intValue()==0 &&  info.sendMbId.intValue() != App.getMemberId().intValue())
                ||(info!=null && "greeting".equals(info.type) && info.state.intValue()==0))){
            // State 3 is the expired state that the code-3 result writes below.
            if(info != null && info.state.intValue() == 3){
                message.setMaxLines(2);
                message.setText("该红包已超过24小时。如未领取完,金额会退回给发红包人。");
                message.setTextColor(Color.parseColor("#ffffff"));
                tv_no.setVisibility(View.INVISIBLE);
            }else{

                if("birth".equals(info.type)){
                    tv_info.setText("");
                }else{
                    tv_info.setText("看看大家的手气");
                    tv_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RelativeMaperAct.this, RedPacketInfoRelativeMapAct.class);
                            intent.putExtra("sendId", info.redpacketId+"");
                            if(info!=null && !TextUtils.isEmpty(info.type)){
                                intent.putExtra("type", info.type);
                            }
                            startActivity(intent);
                        }
                    });
                }
                tv_no.setText("该红包已领取过");
            }

            // This overwrites the tv_info text set just above. The click listener set for
            // non-birth packets stays in place.
            if("birth".equals(info.type)){
                tv_info.setText("");
            }else{
                tv_info.setText("看看大家的手气");
            }


            // A packet already handled leaves the pending list, so the badge and "next" link count
            // only packets still waiting.
            if(redPacketList != null && redPacketList.size() > 0){
                Iterator<RedPacketDetailInfo> iter = redPacketList.iterator();  // 取得迭代器
                while (iter.hasNext()) {
                    RedPacketDetailInfo redPacketInfo = iter.next();
                    if(redPacketInfo.redpacketId.intValue() == info.redpacketId.intValue()){
                        iter.remove();
                    }
                }
            }


            if(redPacketList != null && redPacketList.size() > 0){
                updateBadgeCount(redPacketList.size());
                tv_next.setVisibility(View.VISIBLE);
            }else{
                // An empty pending list hides the entry layout. The badge is not reset because
                // updateBadgeCount ignores counts of 0 or less.
                getRedPacketLayout.setVisibility(View.GONE);
                tv_next.setVisibility(View.INVISIBLE);
            }

            rl_notice.setVisibility(View.VISIBLE);
            open.setVisibility(View.INVISIBLE);
            infoDialog.findViewById(R.id.rl_packet_notice).setVisibility(View.VISIBLE);
            message.setVisibility(View.INVISIBLE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRedpacketDynamic(RedpacketDynamicEvent event) {
        if (event != null && event.refresh) {
           refreshMap();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRedpacketDynamic(ChangeSexEvent event) {
        if (event != null && event.changed) {
            new LoadMemberAsyncTask().execute(new Integer[]{App.getMemberId()});
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRepMember(RepMemberEvent event) {
        if (event != null) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    // This puts navigation back to the starting node: it clears the path history,
                    // turns off back and me, and takes a new snapshot of the self relative.
                    currentPath = "0,0,我";
                    pathStack.clear();
                    RelativeMaperAct.this.backButton.setEnabled(false);
                    RelativeMaperAct.this.backButton.setBackgroundResource(R.drawable.relative_back1_new);
                    RelativeMaperAct.this.backButton.setEnabled(false);
                    currentRelative = selfRelative;
                    RelativeMaperAct.this.meButton.setEnabled(false);
                    RelativeMaperAct.this.meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                    RelativeMaperAct.this.switchButton.setEnabled(true);
                    backupRelative = RelativeMaperAct.this.selfRelative.clone();
                    pendingPath = null;
                    // This passes the member id, not a pending count, so the badge shows that
                    // number after the map resets.
                    updateBadgeCount(App.getMemberId());
                }
            });
        }
    }

    public void refreshMap() {
        List<RedPacketDetailInfo> allShowRedPacket = DAOFactory.getRedPacketInfoDAO().getAllShowRedPacket();
        // A list is only copied in when all three badge views exist. If it is empty or missing,
        // those views are written to directly, so they must already be set up.
        if (allShowRedPacket != null && allShowRedPacket.size() > 0 && getRedPacketLayout != null
                && badgeCountText != null && badgeCountLargeText != null) {
            // A null redPacketList is never created here, so without a list no packets are loaded
            // even when some are stored.
            if (redPacketList != null) {
                redPacketList.clear();
                redPacketList.addAll(allShowRedPacket);
                updateBadgeCount(redPacketList.size());
            }
        } else {
            getRedPacketLayout.setVisibility(View.GONE);
            badgeCountText.setText("");
            badgeCountLargeText.setText("");
        }
    }

    /**
     * Counts of 1 to 9 go in the small badge, 10 to 99 in the large one, and 100 or more show
     * "..." in the large one. Zero or a negative count leaves both badges as they are.
     */
    public void updateBadgeCount(int count) {
        if (count > 0 && count < 10) {
            badgeCountText.setText("" + count);
            badgeCountText.setVisibility(View.VISIBLE);
            badgeCountLargeText.setVisibility(View.INVISIBLE);
        } else if (count >= 10 && count < 100) {
            badgeCountText.setVisibility(View.INVISIBLE);
            badgeCountLargeText.setVisibility(View.VISIBLE);
            badgeCountLargeText.setText("" + count);
        } else if (count >= 100) {
            badgeCountLargeText.setText("...");
            badgeCountText.setVisibility(View.INVISIBLE);
            badgeCountLargeText.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRedPonitEvent(UpdateRedPonitEvent event) {
        if (event != null && event.updated) {}
    }

    class RedPacketAsyncTask extends AsyncTask {
        private String packetType;

        public RedPacketAsyncTask (String packetType) {
            this.packetType = packetType;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            return fetchReceiveResult((String[]) objs);
        }

        /**
         * Runs on the background thread and calls the birthday endpoint only for type "birth". It
         * returns a "code,text" string for showRedPacketResult to read on the main thread.
         */
        protected String fetchReceiveResult(String... params) {
            ReceiveRedPacketResult result;
            if ("birth".equals(packetType)) {
                result = InfoAPI.receiveBirthRedPacket(RelativeMaperAct.this, App.getSessionId(), "" + String.valueOf(cachedId));
            } else {
                result = InfoAPI.receiveRedPacket(RelativeMaperAct.this, App.getSessionId(), "" + String.valueOf(cachedId));
            }
            // Stays as the result when the call returns null or a null result code. Every result
            // is "code,text" and only the part before the first comma is read as the code: 0
            // amount won, 1 none left, 2 failure or timeout, 3 code 127, 4 code 143, 5 code 144.
            String re = "2,网络连接超时...";
            if(result != null && result.getRstCode() != null){
                RedPacketDetailInfo redPacketInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(cachedId.intValue());
                if (redPacketInfo != null && redPacketInfo.type != null) {
                    packetType = redPacketInfo.type;
                }
                // Codes 127, 143 and 144 are checked before isSuccess(), so these answers decide
                // the result whatever the success flag says.
                if(result.getRstCode().intValue() != 127){
                    if(result.getRstCode().intValue() == 143){
                        re = "4,红包已经领取过";
                        // Code 143 means this member already took the packet, so the stored record
                        // is set to the server's amount and state 1, the same as a fresh success.
                        redPacketInfo.amount = result.amount + "";
                        redPacketInfo.state = 1;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                    }else if(result.getRstCode().intValue() == 144){
                        re = "5,红包不存在";
                    }else{
                        if(result.isSuccess()){
                            redPacketInfo.amount = result.amount + "";
                            redPacketInfo.state = 1;
                            DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                            // An amount of zero or less on a success means the packet was empty
                            // when opened, so the user sees "none left" instead of an amount.
                            if(result.amount>0){
                                re = "0,"+result.amount;
                            }else{
                                re = "1,红包领完了";
                            }
                        }else{
                            re = "2,"+result.getRstMsg();
                        }
                    }
                }else{
                    re = "3,"+result.getRstMsg();
                }

            }
            return re;
        }

        @Override
        protected void onPostExecute(Object obj) {
            String result = (String) obj;
            showRedPacketResult(result);
        }


        protected void showRedPacketResult(String result) {
            loadingDialog.dismiss();
            // fetchReceiveResult never returns null, so this guard only protects against other
            // callers.
            if(result == null) return;
            ImageButton open = (ImageButton)infoDialog.findViewById(R.id.dialog_open);
            RelativeLayout rl_money = (RelativeLayout)infoDialog.findViewById(R.id.rl_money_amout);

            TextView tv_money = (TextView)infoDialog.findViewById(R.id.tv_money);
            TextView message = (TextView)infoDialog.findViewById(R.id.dialog_message);
            TextView packet_info = (TextView)infoDialog.findViewById(R.id.tv_packet_info);
            TextView no_packet = (TextView)infoDialog.findViewById(R.id.tv_no_packet);
            RelativeLayout rl_notice = (RelativeLayout)infoDialog.findViewById(R.id.rl_packet_notice);
            TextView tv_next = (TextView)infoDialog.findViewById(R.id.tv_next_redpacket);
            open.setVisibility(View.INVISIBLE);
            // A success amount never holds a comma, so it lands whole in splitRe[1], e.g. "0,8.88"
            // gives "0" and "8.88". A server message with commas is cut at the first one.
            String splitRe[] = result.split(",");
            if (splitRe.length >= 2) {
                String code = splitRe[0];
                // Read again after the background update, so the switch sees the type and state
                // that fetchReceiveResult stored. Code paths that write to redPacketInfo without a
                // null check expect the record to exist.
                RedPacketDetailInfo redPacketInfo = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(cachedId.intValue());
                switch (code){
                    case "0":
                        rl_money.setVisibility(View.VISIBLE);
                        tv_money.setText(""+splitRe[1]);
                        message.setVisibility(View.GONE);
                        packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                        if(redPacketInfo != null && redPacketInfo.type != null
                                && "greeting".equals(redPacketInfo.type)){
                            rl_notice.setVisibility(View.VISIBLE);
                            packet_info.setText("看看亲友的手气 >");
                            packet_info.setVisibility(View.VISIBLE);
                            no_packet.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "1":
                        open.setVisibility(View.INVISIBLE);
                        rl_notice.setVisibility(View.VISIBLE);
                        message.setVisibility(View.GONE);
                        packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                        if("greeting".equals(redPacketInfo.type)){
                            no_packet.setText("对不起，红包已被领取完!");
                            packet_info.setText("看看亲友的手气 >");
                            packet_info.setVisibility(View.VISIBLE);
                        }else{
                            no_packet.setText("该红包已被领取");
                            packet_info.setEnabled(false);
                            packet_info.setVisibility(View.INVISIBLE);
                            packet_info.setTextSize(12.0f);
                        }

                        break;
                    case "3":
                        if("greeting".equals(redPacketInfo.type)){
                            packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                            rl_notice.setVisibility(View.VISIBLE);
                            no_packet.setVisibility(View.INVISIBLE);
                            packet_info.setText("看看亲友的手气 >");
                        }
                        message.setMaxLines(2);
                        message.setText("该红包已超过24小时。如未领取完,金额会退回给发红包人。");
                        message.setTextColor(Color.parseColor("#ffffff"));
                        redPacketInfo.state = 3;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                        break;
                    case "4":
                        rl_notice.setVisibility(View.VISIBLE);
                        message.setVisibility(View.GONE);
                        no_packet.setText("该红包您已领取过");
                        packet_info.setTextColor(RelativeMaperAct.this.getResources().getColor(R.color.font_color_f3b2b5));
                        if(redPacketInfo != null && "birth".equals(redPacketInfo.type)){
                            packet_info.setVisibility(View.INVISIBLE);
                        }else{
                            packet_info.setVisibility(View.VISIBLE);
                        }
                        open.setVisibility(View.INVISIBLE);
                        break;
                    case "5":
                        rl_notice.setVisibility(View.VISIBLE);
                        message.setVisibility(View.GONE);
                        no_packet.setText("该红包不存在");
                        packet_info.setVisibility(View.INVISIBLE);
                        open.setVisibility(View.INVISIBLE);
                        // State 4 marks a packet the server reports as missing.
                        redPacketInfo.state = 4;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                        break;
                    default:
                        Toast.makeText(RelativeMaperAct.this, splitRe[1], Toast.LENGTH_SHORT).show();
                        // Failure results put the record back to unopened. Only code 2, a network
                        // or server error, shows the open button again so the user can retry.
                        redPacketInfo.state = 0;
                        DAOFactory.getRedPacketInfoDAO().update(redPacketInfo);
                        if(splitRe[0].equals("2")) {
                            open.setVisibility(View.VISIBLE);
                        }
                        break;

                }

                // This is true only for codes outside 0, 1, 3, 4 and 5, which means failed
                // attempts. They keep the packet pending and hide "next".
                if(!"0".equals(splitRe[0]) && !"1".equals(splitRe[0])  && !"3".equals(splitRe[0])
                        && !"4".equals(splitRe[0])  && !"5".equals(splitRe[0])){
                    tv_next.setVisibility(View.GONE);
                }else{
                    if (redPacketInfo != null && redPacketInfo.type != null && "birth".equals(redPacketInfo.type)) {
                        hasBirthdayPacket = true;
                    }
                    if(redPacketList != null && redPacketList.size() > 0){
                        Iterator<RedPacketDetailInfo> iter = redPacketList.iterator();  // 取得迭代器
                        while (iter.hasNext()) {
                            RedPacketDetailInfo redPacketInfo2 = iter.next();
                            // The id is compared by int value because the ids are Integer objects,
                            // and == on them would compare references.
                            if(redPacketInfo2.redpacketId.intValue() == redPacketInfo.redpacketId.intValue()){
                                iter.remove();
                            }
                        }
                    }


                    if(redPacketList != null && redPacketList.size() !=0){
                        updateBadgeCount(redPacketList.size());
                        tv_next.setVisibility(View.VISIBLE);
                        tv_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the next one is built, because
                                // showRedPacketDialog replaces infoDialog. The list head is used
                                // because handled packets have already been removed.
                                infoDialog.dismiss();
                                hasShownTip = false;
                                showRedPacketDialog(redPacketList.get(0));
                            }
                        });
                    }else{
                        getRedPacketLayout.setVisibility(View.GONE);
                    }
                }

                packet_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RelativeMaperAct.this, RedPacketInfoRelativeMapAct.class);
                        // cachedId and packetType are read when the link is clicked, so they point
                        // to the packet opened most recently.
                        intent.putExtra("sendId", ""+String.valueOf(cachedId));
                        // packetType may have been replaced with the stored record's type during
                        // fetchReceiveResult.
                        intent.putExtra("type", packetType);
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
