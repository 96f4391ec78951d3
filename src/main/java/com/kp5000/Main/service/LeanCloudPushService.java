/*
 * Sends a message to LeanCloud peers on a background thread, picking the recipients from the
 * intent's sys_type. onStartCommand reads the serialized message and sys_type and hands them to
 * pushMessage. pushMessage builds one LeanCloudMessage with the current conversation and member id
 * and a JSON body, then fills to_peers from a single id extra, a local group, an address-book
 * query, or an id list passed in the intent. Long recipient lists go out in batches of at most 20
 * peers each. The address-book queries use dbHelper, which is created in onCreate.
 */
package com.kp5000.Main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.kp5000.Main.App;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.utils.LeanCloudUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeanCloudPushService extends Service {

    /**
     * Created in onCreate; both member-list queries below build their AddressListDB on it.
     */
    private MySQLiteHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new MySQLiteHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LeanCloudMessage.Message message = (LeanCloudMessage.Message) intent.getSerializableExtra("message");
        // A missing sys_type gives -1, which matches no case in pushMessage, so nothing is sent.
        int sysType = intent.getIntExtra("sys_type", -1);
        pushMessage(message, sysType, intent);
        // If the process is killed, the system restarts the service and redelivers this intent,
        // which runs pushMessage again with the same message.
        return START_REDELIVER_INTENT;
    }


    private void pushMessage(final LeanCloudMessage.Message message, final int sysType, final Intent intent) {

        // Each start request gets its own thread, so several requests can be sending at the same
        // time.
        new Thread() {
            public void run() {
                //Message输出到的对象
                LeanCloudMessage leanCloudMessage = new LeanCloudMessage();
                // conv_id, from_peer and message stay the same for every batch of this request;
                // only to_peers changes between sends.
                leanCloudMessage.conv_id = App.getConversationId();
                leanCloudMessage.from_peer = "" + App.getMemberId();
                leanCloudMessage.message = JSONObject.toJSONString(message);

                switch (sysType) {
                    case 1:
                    case 2: {
                        // Types 1 and 2 go to the single memberId extra; if that extra is missing,
                        // the peer is "-1".
                        leanCloudMessage.to_peers = Arrays.asList("" + intent.getIntExtra("memberId", -1));
                        LeanCloudUtils.sendMessage(leanCloudMessage);
                        break;
                    }

                    case 7: {
                        int groupId = intent.getIntExtra("groupId", -1);
                        // Null means the group is not stored locally, and then nothing is sent; an
                        // empty list also sends nothing.
                        List<Integer> memberIds = getGroupMemberIds(groupId);
                        if (memberIds != null) {
                            List<String> to_peers = new ArrayList<>();
                            for (int i = 0; i < memberIds.size(); i++) {
                                to_peers.add("" + memberIds.get(i));
                                // Example: 45 ids send one batch when the 20th is added, another
                                // at the 40th, and the remaining 5 after the loop. The same list
                                // is cleared and refilled after each send rather than replaced.
                                if (to_peers.size() == 20) {//每次只发送给最多20个人
                                    leanCloudMessage.to_peers = to_peers;
                                    LeanCloudUtils.sendMessage(leanCloudMessage);
                                    to_peers.clear();
                                }
                            }
                            // Sends the leftover ids. When the count is an exact multiple of 20,
                            // the list is already empty, so no empty batch goes out.
                            if (to_peers.size() > 0) {
                                leanCloudMessage.to_peers = to_peers;
                                LeanCloudUtils.sendMessage(leanCloudMessage);
                                to_peers.clear();
                            }
                        }
                        break;
                    }
                    case 3:
                    case 4:
                    case 6: {
                        // Types 3, 4 and 6 go to everyone in the owner's address book, in pinyin
                        // order, batched the same way.
                        List<Member> memberList = getAddressListMembers();
                        List<String> to_peers = new ArrayList<>();
                        for (int i = 0; i < memberList.size(); i++) {
                            to_peers.add("" + memberList.get(i).id);
                            if (to_peers.size() == 20) {//每次只发送给最多20个人
                                leanCloudMessage.to_peers = to_peers;
                                LeanCloudUtils.sendMessage(leanCloudMessage);
                                to_peers.clear();
                            }
                        }
                        if (to_peers.size() > 0) {
                            leanCloudMessage.to_peers = to_peers;
                            LeanCloudUtils.sendMessage(leanCloudMessage);
                            to_peers.clear();
                        }
                        break;
                    }
                    case 5: {
                        Integer relativeType = intent.getIntExtra("relativeType", -1);
                        List<String> to_peers = new ArrayList<>();
                        Integer memberId = intent.getIntExtra("memberId", -1);
                        // relativeType 1 sends to the relativeIds list in batches and relativeType
                        // 2 sends to memberId alone; any other value, including the default -1,
                        // sends nothing.
                        switch (relativeType) {
                            case 1:
                                // Unchecked cast: the relativeIds extra has to be a serializable
                                // List of Integer.
                                List<Integer> memberIds = (List<Integer>) intent.getSerializableExtra("relativeIds");
                                to_peers.clear();
                                for (int i = 0; i < memberIds.size(); i++) {
                                    to_peers.add("" + memberIds.get(i));
                                    if (to_peers.size() == 20) {//每次只发送给最多20个人
                                        leanCloudMessage.to_peers = to_peers;
                                        LeanCloudUtils.sendMessage(leanCloudMessage);
                                        to_peers.clear();
                                    }
                                }
                                if (to_peers.size() > 0) {
                                    leanCloudMessage.to_peers = to_peers;
                                    LeanCloudUtils.sendMessage(leanCloudMessage);
                                    to_peers.clear();
                                }
                                break;
                            case 2:
                                leanCloudMessage.to_peers = Arrays.asList("" + memberId);
                                LeanCloudUtils.sendMessage(leanCloudMessage);
                                break;
                        }
                        break;
                    }
                    case 10:
                        // Type 10 goes to the commentMbId extra, which defaults to 0 rather than
                        // -1.
                        leanCloudMessage.to_peers = Arrays.asList(intent.getIntExtra("commentMbId", 0) + "");
                        LeanCloudUtils.sendMessage(leanCloudMessage);
                        break;
                    case 16:
                    case 20: {
                        // Types 16 and 20 send to the memberId extra alone, with a default of 0.
                        Integer memberId = intent.getIntExtra("memberId", 0);
                        List<String> to_peers = new ArrayList<>();
                        to_peers.add("" + memberId);
                        leanCloudMessage.to_peers = to_peers;
                        LeanCloudUtils.sendMessage(leanCloudMessage);
                        break;
                    }
                    case 17: {
                        List<String> to_peers = new ArrayList<>();
                        // Types 17 and 21 share this logic: the relativeIds list is sent in
                        // batches of 20, and a missing extra sends nothing.
                        List<Integer> memberIds = (List<Integer>) intent.getSerializableExtra("relativeIds");
                        if (memberIds != null) {
                            for (int i = 0; i < memberIds.size(); i++) {
                                to_peers.add("" + memberIds.get(i));
                                if (to_peers.size() == 20) {//每次只发送给最多20个人
                                    leanCloudMessage.to_peers = to_peers;
                                    LeanCloudUtils.sendMessage(leanCloudMessage);
                                    to_peers.clear();
                                }
                            }
                            if (to_peers.size() > 0) {
                                leanCloudMessage.to_peers = to_peers;
                                LeanCloudUtils.sendMessage(leanCloudMessage);
                                to_peers.clear();
                            }
                        }
                        break;
                    }
                    case 9: {
                        List<Member> memberList = null;
                        // Type 9 uses the life-relative query when isLifeRelative is true and the
                        // full address list otherwise; both are batched the same way.
                        if (intent.getBooleanExtra("isLifeRelative", false)) {
                            memberList = getLifeRelativeMembers();
                        } else {
                            memberList = getAddressListMembers();
                        }
                        List<String> to_peers = new ArrayList<>();
                        for (int i = 0; i < memberList.size(); i++) {
                            to_peers.add("" + memberList.get(i).id);
                            if (to_peers.size() == 20) {//每次只发送给最多20个人
                                leanCloudMessage.to_peers = to_peers;
                                LeanCloudUtils.sendMessage(leanCloudMessage);
                                to_peers.clear();
                            }
                        }
                        if (to_peers.size() > 0) {
                            leanCloudMessage.to_peers = to_peers;
                            LeanCloudUtils.sendMessage(leanCloudMessage);
                            to_peers.clear();
                        }
                        break;
                    }
                    case 19: {
                        // The groupId extra holds "|"-separated ids, used as peers without
                        // converting them to numbers. For example, "12|34" gives the peers "12"
                        // and "34". The pipe is escaped because split takes a regular expression.
                        String[] groupIds = intent.getStringExtra("groupId").split("\\|");
                        List<String> to_peers = new ArrayList<>();
                        if (groupIds != null && groupIds.length > 0) {
                            for (int i = 0; i < groupIds.length; i++) {
                                to_peers.add(groupIds[i]);
                                if (to_peers.size() == 20) {//每次只发送给最多20个人
                                    leanCloudMessage.to_peers = to_peers;
                                    LeanCloudUtils.sendMessage(leanCloudMessage);
                                    to_peers.clear();
                                }
                            }
                            if (to_peers.size() > 0) {
                                leanCloudMessage.to_peers = to_peers;
                                LeanCloudUtils.sendMessage(leanCloudMessage);
                                to_peers.clear();
                            }
                        }
                        break;
                    }
                    case 21: {
                        List<String> to_peers = new ArrayList<>();
                        List<Integer> memberIds = (List<Integer>) intent.getSerializableExtra("relativeIds");
                        if (memberIds != null) {
                            for (int i = 0; i < memberIds.size(); i++) {
                                to_peers.add("" + memberIds.get(i));
                                if (to_peers.size() == 20) {//每次只发送给最多20个人
                                    leanCloudMessage.to_peers = to_peers;
                                    LeanCloudUtils.sendMessage(leanCloudMessage);
                                    to_peers.clear();
                                }
                            }
                            if (to_peers.size() > 0) {
                                leanCloudMessage.to_peers = to_peers;
                                LeanCloudUtils.sendMessage(leanCloudMessage);
                                to_peers.clear();
                            }
                        }
                        break;
                    }
                }
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取所有通讯录里的人
     */
    public List<Member> getAddressListMembers() {
        // Joins address-list entries (a) with member rows (b) for the logged-in owner. It keeps
        // registered members whose relation state is agree or normal, sorted by pinyin.
        AddressListDB addressListDB = new AddressListDB(dbHelper);
        List<Member> list = addressListDB.allFgm(
                "a.bandMemberId=b.id and a.ownerMemberId=? and b.member='yes' and (a.state='agree' or a.state='normal') order by a.pinyin ",
                new String[]{App.getMemberId() + ""});

        return list;
    }

    /**
     * 获取所有生活里的人
     */
    public List<Member> getLifeRelativeMembers() {
        AddressListDB addressListDB = new AddressListDB(dbHelper);
        // Differs from getAddressListMembers in two ways: it accepts only the agree state, and it
        // drops entries whose relativeName is the literal text 'null'.
        List<Member> list = addressListDB.allFgm(
                "a.bandMemberId=b.id and a.ownerMemberId=? and b.member='yes' and a.relativeName<>'null' and a.state='agree' order by a.pinyin ",
                new String[]{App.getMemberId() + ""});

        return list;
    }

    /**
     * Returns null when the group is not stored locally. Otherwise it returns the ids from the
     * group's "|"-separated mbIds that are numeric, exist as local members, and are not the
     * current member. Example: mbIds "5|x|7|9", with 9 as the current member and 7 unknown
     * locally, gives [5].
     */
    public List<Integer> getGroupMemberIds(int groupId) {
        Group group = DMOFactory.getGroupDMO().getLocalGroup(Integer.valueOf(groupId));
        if (group == null) {
            return null;
        }
        String[] memberIds = group.mbIds.split("\\|");
        List<Integer> list = new ArrayList<>();
        for (String memberIdStr : memberIds) {
            // Entries that fail StringUtils.isNumeric are skipped instead of being parsed.
            if (StringUtils.isNumeric(memberIdStr)) {
                Integer memberId = Integer.parseInt(memberIdStr);
                Member member = DMOFactory.getMemberDMO().getLocalMember(memberId);
                // The sender is compared with equals on boxed Integers and left out, so a group
                // message is not delivered back to its author.
                if (member != null && !memberId.equals(App.memberId)) {
                    list.add(member.id);
                }
            }
        }
        return list;
    }
}
