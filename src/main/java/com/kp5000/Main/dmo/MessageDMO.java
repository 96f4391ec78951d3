package com.kp5000.Main.dmo;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.kp5000.Main.App;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.event.ConversEvent;
import com.kp5000.Main.event.NewMsgEvent;
import com.kp5000.Main.utils.GroupLeanUtils;
import com.vvpen.ppf.utils.DateUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息服务类
 */
public class MessageDMO extends BaseDMO {
    public MessageDMO(Context context) {
        super(context);
    }

    public void sendMessage(String gbId, Integer objectId, Convers.ConverTypeEnum converType, MessageInfo.ContentTypeEnum contentType) {
    }

    /**
     * 存储消息
     */
    public Long newMessage(Context context, String conversationId
            , Convers.ConverTypeEnum conversType, Integer objectId
            , Integer ownerId, String content, String filePath
            , MessageInfo.ContentTypeEnum type, MessageInfo.InfoStateEnum state
            , int soundTime, long sendTime, String messageId) {
        String title = null;

        //存储列表
        Convers convers = conversDAO.get(conversationId);
        // Runs only for a conversation not yet stored locally: it resolves the type and objectId,
        // picks a title, and then creates the row.
        if (convers == null) {

            //如果没有type就从新请求会话信息
            if (conversType == null || objectId == null) {
                //获取群聊和个人请求，重新请求会话
                if (App.imClient == null) {
                    App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
                }
                // If the IM client has no conversation for this id, -1 is returned and nothing is
                // stored, not even the message itself.
                AVIMConversation conv = App.imClient.getConversation(conversationId);
                if (conv == null) return -1L;
                if (conv.getAttribute("type") != null) {

                    Object object = conv.getAttribute("type");
                    //个人
                    if ((Integer) object == 0) {
                        conversType = Convers.ConverTypeEnum.single;
                        // In a single chat the peer is the sender, so the objectId falls back to
                        // ownerId.
                        objectId = ownerId;
                    } else {//群聊
                        conversType = Convers.ConverTypeEnum.group;
                        //根据conversationId获取群聊资料
                        AddressListDB addressListDB = new AddressListDB(new MySQLiteHelper(context));
                        Group group = addressListDB.getGroup(conversationId);
                        // If no local group is found, objectId stays null, and createBase below
                        // receives a null objectId.
                        if (group != null) {
                            objectId = group.id;//获取到对应的通讯录id
                        }
                    }

                }

            }

            if (conversType == Convers.ConverTypeEnum.single) {
                if (conversationId != null)//存储cid、objectId到members表
                    DMOFactory.getMemberDMO().updConversationId(objectId, conversationId);
                // getLocalMember may return null for an unknown objectId, and reading firstName
                // here would then throw.
                Member member = DMOFactory.getMemberDMO().getLocalMember(objectId);
                title = member.firstName + member.lastName;

            } else if (conversType == Convers.ConverTypeEnum.group) {
                final android.database.sqlite.SQLiteOpenHelper helper = new MySQLiteHelper(context);
                final AddressListDB addressListDB = new AddressListDB(helper);
                Group group = addressListDB.getGroup(conversationId);
                if (group != null) title = group.name;
                else title = "群聊";

                // The synchronous createBase below uses the fallback title at once, and this
                // callback writes the row again with the synced group id and name.
                GroupLeanUtils.syncGroup(context, conversationId, new GroupLeanUtils.IGroupSynCallback() {
                    @Override
                    public void getGroup(Group mGroup) {
                        Convers conv = conversDAO.get(conversationId);
                        if (mGroup != null) {
                            conversDAO.createBase(App.memberId, conversationId, mGroup.id, mGroup.name, Convers.ConverTypeEnum.group);
                        }
                    }
                });
            }
            // A red packet message only creates the conversation when
            // MainTabActivity.getMenu1ShowFlag() is non-zero; every other type always creates it.
            if (type != MessageInfo.ContentTypeEnum.redpacket ||
                    (type == MessageInfo.ContentTypeEnum.redpacket && MainTabActivity.getMenu1ShowFlag() != 0)) {
                //没有这个会话时，就创建这个会话
                conversDAO.createBase(App.getMemberId(), conversationId, objectId, title
                        , conversType);
            }
        }
        boolean updateNumber = false;
        //本人发送的不累计未读消息数
        if (!ownerId.equals(App.getMemberId())) {
            updateNumber = true;
        }
        // The same red packet gate as at conversation creation, so the preview and time are not
        // updated for a hidden red packet.
        if (type != MessageInfo.ContentTypeEnum.redpacket ||
                (type == MessageInfo.ContentTypeEnum.redpacket && MainTabActivity.getMenu1ShowFlag() != 0)) {
            if (type == MessageInfo.ContentTypeEnum.share) {
                // Share messages are previewed with the "[链接]" prefix before their content.
                conversDAO.updateNews(conversationId, "[链接]" + content, updateNumber, sendTime);
            } else {
                conversDAO.updateNews(conversationId, content, updateNumber, sendTime);
            }
        }

        //新消息入库
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.conversationId = conversationId;
        msgInfo.ownerId = ownerId;
        msgInfo.content = content;
        msgInfo.filePath = filePath;
        msgInfo.type = type;
        msgInfo.state = state;
        msgInfo.createTime = sendTime;
        msgInfo.soundTime = soundTime;
        msgInfo.messageId = messageId;
        // The message is saved whatever happened to the conversation row, including when a red
        // packet skipped its creation.
        long parsedId = messageInfoDAO.add(msgInfo);//保存新消息

        //本人发送的消息不用接受到消息
        if (!ownerId.equals(App.getMemberId())) {
            // Only messages from others are posted to the UI as incoming; the sender's own view
            // shows its message by other means.
            sendMsgEvent(parsedId, conversationId, ownerId, content, filePath, type, state, soundTime, sendTime, messageId);
        }

        // Returns the row id given by messageInfoDAO.add, or -1 when the remote conversation was
        // missing.
        return parsedId;
    }

    /**
     * Variant of newMessage that also handles a stored conversation whose owner or type needs
     * fixing, and uses updateNews2 with member and nickNames for group previews.
     */
    public Long newMessage2(Member member, Context context, String conversationId
            , Convers.ConverTypeEnum conversType, Integer objectId
            , Integer ownerId, String content, String filePath
            , MessageInfo.ContentTypeEnum type, MessageInfo.InfoStateEnum state
            , int soundTime, long sendTime, String messageId, String nickNames) {
        String title = null;
        //存储列表
        Convers convers = conversDAO.get(conversationId);

        // The stored row is reused only when the caller gives no objectId or the same one; with a
        // different objectId the code falls through and creates the conversation again.
        if (convers != null && (objectId == null || convers.objectId.equals(objectId))) {

            //更新mbId为当前用户
            if (!convers.mbId.equals(App.getMemberId())) {
                if (convers.type == Convers.ConverTypeEnum.single) {
                    convers.mbId = App.getMemberId();
                    conversDAO.update(convers);

                    // Records the conversation id on the sender's member row, matching
                    // updConversationId in the creation path.
                    Member mMember = DMOFactory.getMemberDMO().getLocalMember(ownerId);
                    if (mMember != null) {
                        mMember.conversationId = conversationId;
                        DAOFactory.getMemberDAO().update(mMember);
                    }
                } else if (convers.type == Convers.ConverTypeEnum.group) {
                    Group group = DAOFactory.getGroupDAO().get(convers.objectId);
                    if (group != null) {
                        List<Integer> ids = group.getMemIds();
                        if (ids != null && ids.contains(App.getMemberId())) {
                            convers.mbId = App.getMemberId();
                            conversDAO.update(convers);
                        }
                    }
                }
            }

            // Back-fills a missing type from the IM attribute; App.imClient is not initialised on
            // this path and must already exist.
            if (convers.type == null) {
                AVIMConversation conv = App.imClient.getConversation(convers.id);
                if (conv != null && conv.getAttribute("type") != null) {
                    Object object = conv.getAttribute("type");
                    Convers.ConverTypeEnum mConversType;
                    if ((Integer) object == 0) {
                        mConversType = Convers.ConverTypeEnum.single;
                    } else {
                        mConversType = Convers.ConverTypeEnum.group;
                    }
                    conversDAO.updateType(conversationId, mConversType);
                }
            }

            boolean updateNumber = false;
            //本人发送的不累计未读消息数
            if (!ownerId.equals(App.getMemberId())) {
                updateNumber = true;
            }

            if (type != MessageInfo.ContentTypeEnum.redpacket ||
                    (type == MessageInfo.ContentTypeEnum.redpacket && MainTabActivity.getMenu1ShowFlag() != 0)) {
                if (type == MessageInfo.ContentTypeEnum.share) {
                    // Group conversations, from the stored row or the argument, use updateNews2
                    // with nickNames; single chats keep the plain preview.
                    if ((convers != null && convers.type == Convers.ConverTypeEnum.group) || conversType == Convers.ConverTypeEnum.group)
                        conversDAO.updateNews2(member, conversationId, "[链接]" + content, updateNumber, sendTime, nickNames);
                    else
                        conversDAO.updateNews(conversationId, "[链接]" + content, updateNumber, sendTime);
                } else {
                    // Notice messages always use the plain updateNews, even in a group.
                    if (type != MessageInfo.ContentTypeEnum.notice && ((convers != null && convers.type == Convers.ConverTypeEnum.group) || conversType == Convers.ConverTypeEnum.group))
                        conversDAO.updateNews2(member, conversationId, content, updateNumber, sendTime, nickNames);
                    else
                        conversDAO.updateNews(conversationId, content, updateNumber, sendTime);
                }
            }


        } else {
            //如果没有type就从新请求会话信息
            if (conversType == null || objectId == null) {
                //获取群聊和个人请求，重新请求会话
                if (App.imClient == null) {
                    App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
                }
                AVIMConversation conv = App.imClient.getConversation(conversationId);
                if (conv == null) return -1L;
                if (conv.getAttribute("type") != null) {
                    Object object = conv.getAttribute("type");
                    //个人
                    if ((Integer) object == 0) {
                        conversType = Convers.ConverTypeEnum.single;
                        objectId = ownerId;
                    } else {//群聊
                        conversType = Convers.ConverTypeEnum.group;
                        //根据conversationId获取群聊资料
                        AddressListDB addressListDB = new AddressListDB(new MySQLiteHelper(context));
                        Group group = addressListDB.getGroup(conversationId);
                        if (group != null) {
                            objectId = group.id;//获取到对应的通讯录id
                        }
                    }

                }

            }

            if (conversType == Convers.ConverTypeEnum.single) {
                if (conversationId != null)//存储cid、objectId到members表
                    DMOFactory.getMemberDMO().updConversationId(objectId, conversationId);
                // Unlike newMessage, a missing member is handled: nickNames becomes the title
                // instead of a null dereference.
                Member member_ = DMOFactory.getMemberDMO().getMember(null, objectId);
                if (member_ != null)
                    title = member_.firstName + member_.lastName;
                else
                    title = nickNames;
                if (type != MessageInfo.ContentTypeEnum.redpacket ||
                        (type == MessageInfo.ContentTypeEnum.redpacket && MainTabActivity.getMenu1ShowFlag() != 0)) {
                    conversDAO.createBase(App.getMemberId(), conversationId, objectId, title
                            , conversType);
                }
                boolean updateNumber = false;
                //本人发送的不累计未读消息数
                if (!ownerId.equals(App.getMemberId())) {
                    updateNumber = true;
                }
                if (type != MessageInfo.ContentTypeEnum.redpacket ||
                        (type == MessageInfo.ContentTypeEnum.redpacket && MainTabActivity.getMenu1ShowFlag() != 0)) {
                    if (type == MessageInfo.ContentTypeEnum.share) {
                        if ((convers != null && convers.type == Convers.ConverTypeEnum.group) || conversType == Convers.ConverTypeEnum.group)
                            conversDAO.updateNews2(member, conversationId, "[链接]" + content, updateNumber, sendTime, nickNames);
                        else
                            conversDAO.updateNews(conversationId, "[链接]" + content, updateNumber, sendTime);
                    } else {
                        if (type != MessageInfo.ContentTypeEnum.notice && ((convers != null && convers.type == Convers.ConverTypeEnum.group) || conversType == Convers.ConverTypeEnum.group))
                            conversDAO.updateNews2(member, conversationId, content, updateNumber, sendTime, nickNames);
                        else
                            conversDAO.updateNews(conversationId, content, updateNumber, sendTime);
                    }
                }
                // Broadcasts tell the message list and the tab to refresh; the group branch sends
                // them only from the sync callback.
                Intent intent = new Intent("com.kp5000.Main.action.broadcast.new.message");
                intent.putExtra("type", "newMsg");
                App.getAppContext().sendBroadcast(intent);//接受到新消息广播
                Intent updateTab = new Intent("update_msg_tab");
                App.getAppContext().sendBroadcast(updateTab);

            } else if (conversType == Convers.ConverTypeEnum.group) {
                final android.database.sqlite.SQLiteOpenHelper helper = new MySQLiteHelper(context);
                final AddressListDB addressListDB = new AddressListDB(helper);
                Group group = addressListDB.getGroup(conversationId);
                if (group != null && group.name != null)
                    title = group.name;
                else
                    title = nickNames;

                // Copied into a local that is never reassigned, so the anonymous callback can
                // capture it; conversType itself is reassigned above.
                Convers.ConverTypeEnum finalConversType = conversType;
                GroupLeanUtils.syncGroup(context, conversationId, new GroupLeanUtils.IGroupSynCallback() {
                    @Override
                    public void getGroup(Group mGroup) {
                        // The conversation row is created only when the sync returns a group; on
                        // null, only the preview update and the broadcasts run.
                        if (mGroup != null) {
                            conversDAO.createBase(App.memberId, conversationId, mGroup.id, mGroup.name, Convers.ConverTypeEnum.group);
                        }

                        boolean updateNumber = false;
                        //本人发送的不累计未读消息数
                        if (!ownerId.equals(App.getMemberId())) {
                            updateNumber = true;
                        }
                        if (type != MessageInfo.ContentTypeEnum.redpacket ||
                                (type == MessageInfo.ContentTypeEnum.redpacket && MainTabActivity.getMenu1ShowFlag() != 0)) {
                            if (type == MessageInfo.ContentTypeEnum.share) {
                                if ((convers != null && convers.type == Convers.ConverTypeEnum.group) || finalConversType == Convers.ConverTypeEnum.group)
                                    conversDAO.updateNews2(member, conversationId, "[链接]" + content, updateNumber, sendTime, nickNames);
                                else
                                    conversDAO.updateNews(conversationId, "[链接]" + content, updateNumber, sendTime);
                            } else {
                                if (type != MessageInfo.ContentTypeEnum.notice && ((convers != null && convers.type == Convers.ConverTypeEnum.group) || finalConversType == Convers.ConverTypeEnum.group))
                                    conversDAO.updateNews2(member, conversationId, content, updateNumber, sendTime, nickNames);
                                else
                                    conversDAO.updateNews(conversationId, content, updateNumber, sendTime);
                            }
                        }

                        Intent intent = new Intent("com.kp5000.Main.action.broadcast.new.message");
                        intent.putExtra("type", "newMsg");
                        App.getAppContext().sendBroadcast(intent);//接受到新消息广播
                        Intent updateTab = new Intent("update_msg_tab");
                        App.getAppContext().sendBroadcast(updateTab);

                    }
                });

            }
        }

        //新消息入库
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.conversationId = conversationId;
        msgInfo.ownerId = ownerId;
        msgInfo.content = content;
        msgInfo.filePath = filePath;
        msgInfo.type = type;
        msgInfo.state = state;
        msgInfo.createTime = sendTime;
        msgInfo.soundTime = soundTime;
        msgInfo.messageId = messageId;
        long parsedId = messageInfoDAO.add(msgInfo);//保存新消息

        //本人发送的消息不用接受到消息
        if (!ownerId.equals(App.getMemberId())) {
            sendMsgEvent(parsedId, conversationId, ownerId, content, filePath, type, state, soundTime, sendTime, messageId);
        }

        return parsedId;
    }

    /**
     * 新消息事件
     *
     * @param parsedId
     * @param conversationId
     * @param ownerId
     * @param content
     * @param filePath
     * @param type
     * @param state
     * @param soundTime
     * @param sendTime
     */
    private void sendMsgEvent(long parsedId, String conversationId, Integer ownerId, String content, String filePath
            , MessageInfo.ContentTypeEnum type, MessageInfo.InfoStateEnum state
            , int soundTime, long sendTime, String messageId) {
        //返回NewMsgEvent事件
        NewMsgEvent event = new NewMsgEvent();
        event.chatId = conversationId;
        ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
        chatMsgEntity.date = DateUtils.getHHmm(sendTime);
        chatMsgEntity.sendTime = new Date(sendTime);
        // The DAO row id is narrowed to int and wraps once it goes past Integer.MAX_VALUE.
        chatMsgEntity.id = (int) parsedId;
        chatMsgEntity.memberId = ownerId;
        // state must not be null, or toString throws.
        chatMsgEntity.state = state.toString();
        chatMsgEntity.type = type;
        chatMsgEntity.messageId = messageId;
        // Only voice carries soundTime; text has no filePath, and the other listed types copy both
        // text and filePath.
        switch (type) {
            case text:
                chatMsgEntity.text = content;
                break;
            case voice:
                chatMsgEntity.text = content;
                chatMsgEntity.filePath = filePath;
                chatMsgEntity.soundTime = Integer.toString(soundTime);
                break;
            case image:
                chatMsgEntity.text = content;
                chatMsgEntity.filePath = filePath;
                break;
            case location:
                chatMsgEntity.text = content;
                chatMsgEntity.filePath = filePath;
                break;
            case redpacket:
                chatMsgEntity.text = content;
                chatMsgEntity.filePath = filePath;
                break;
            case share:
                chatMsgEntity.text = content;
                chatMsgEntity.filePath = filePath;
                break;
            case notice:
                chatMsgEntity.text = content;
                chatMsgEntity.filePath = filePath;
                break;
            case emoji:
                chatMsgEntity.text = content;
                chatMsgEntity.filePath = filePath;
                break;
        }
        if (!ownerId.equals(App.getMemberId())) {//如果不是本人发的就是接受到消息显示再左侧
            chatMsgEntity.comMeg = true;
            String nickName = "", headImgURL = "";
            //个人信息
            Member member = DMOFactory.getMemberDMO().getLocalMember(ownerId);
            if (member != null) {
                nickName = member.nickName;
                // With a blank nickname, the display name becomes firstName followed by lastName,
                // skipping blank parts and the literal text "null".
                if (StringUtils.isBlank(member.nickName)) {
                    nickName = "";
                    if (!StringUtils.isBlank(member.firstName) && !member.firstName.equals("null")) {
                        nickName += member.firstName;
                    }
                    if (!StringUtils.isBlank(member.lastName) && !member.lastName.equals("null")) {
                        nickName += member.lastName;
                    }
                }
                // The name is set only when both name parts are present; otherwise the nickname is
                // used, and failing that an empty string.
                if (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName))
                    chatMsgEntity.name = member.firstName + member.lastName;
                else if (!TextUtils.isEmpty(member.nickName))
                    chatMsgEntity.name = member.nickName;
                else
                    chatMsgEntity.name = "";
                headImgURL = member.headImgUrl;
            }

            chatMsgEntity.nickName = nickName;
            chatMsgEntity.headImgURL = headImgURL;
        }
        event.message = chatMsgEntity;
        EventBus.getDefault().post(event);
    }

    /**
     * 修改消息状态
     *
     * @param id
     * @param state
     */
    public void updMessageState(Integer id, MessageInfo.InfoStateEnum state) {
        //修改消息发送状态
        MessageInfo msgInfo = new MessageInfo();
        // Only id and state are set, so this update relies on the DAO writing the set fields only.
        msgInfo.id = id;
        msgInfo.state = state;
        messageInfoDAO.update(msgInfo);

        //修改会话状态
        msgInfo = messageInfoDAO.get(id);
        if (msgInfo != null) {
            Convers convers = DAOFactory.getConversDAO().get(msgInfo.conversationId);
            if (convers != null) {
                // The conversation's fail flag follows the latest state change of any of its
                // messages, not the whole history.
                convers.isFail = state == MessageInfo.InfoStateEnum.fail ? 1 : 0;

                DAOFactory.getConversDAO().update(convers);
            }
        }
    }

    /**
     * 修改消息状态
     *
     * @param id
     * @param state
     */
    public void updMessageState2(Integer id, MessageInfo.InfoStateEnum state, String messageId, Long sendtime) {
        //修改消息发送状态
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.id = id;
        msgInfo.state = state;
        msgInfo.messageId = messageId;
        msgInfo.sendTime = sendtime;
        // Also stores the server messageId and the sendTime once sending completes.
        messageInfoDAO.update(msgInfo);

        //修改会话状态
        msgInfo = messageInfoDAO.get(id);
        if (msgInfo != null) {

            Convers convers = DAOFactory.getConversDAO().get(msgInfo.conversationId);

            if (convers != null) {
                convers.isFail = state == MessageInfo.InfoStateEnum.fail ? 1 : 0;

                DAOFactory.getConversDAO().update(convers);
            }
        }
    }

    /**
     * 获取会话消息并清除未读消息数
     *
     * @param mbId 用户id
     * @param cid  会话id
     */
    public List<MessageInfo> findMsgAndUpdNum(Integer mbId, String cid) {
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.conversationId = cid;
        List<MessageInfo> msgInfoList = messageInfoDAO.find(msgInfo);
        //清楚未读消息数
        Convers convers = conversDAO.get(cid);
        if (convers != null) {
            // Reading the messages resets the unread count, even if the list is empty.
            convers.updateNum = 0;
            conversDAO.update(convers);
        }
        return msgInfoList;
    }

    /**
     * 获取会话列表
     *
     * @param mbId 用户id
     */
    public List<Convers> findConvers(Integer mbId) {
        Convers convers = new Convers();
        convers.mbId = mbId;
        // Newest activity first.
        convers.setOrderBy("updateTime desc");

        return conversDAO.find(convers);
    }

    /***
     * 获取指定的会话记录
     * @param convers
     */
    public List<Convers> findConvers(Convers convers) {
        return conversDAO.find(convers);
    }

    /**
     * 删除会话
     *
     * @param cid 会话id
     */
    public void delConvers(String cid) {
        conversDAO.deleteConvers(cid);
    }

    /**
     * 清空会话的最后消息内容
     *
     * @param cid 会话id
     */
    public void CleanConvers(String cid) {
        Convers c = conversDAO.get(cid);
        if (c != null) {
            c.updateMsg = "";
            conversDAO.update(c);
        }
    }

    public void deleteConversByObjectId(Integer objectId) {
        conversDAO.deleteConversByObjectId(objectId);
    }

    /**
     * 删除一条消息
     *
     * @param id     消息id
     * @param cid    会话id
     * @param helper
     */
    public void delMessage(Integer id, String cid, final SQLiteOpenHelper helper) {
        MessageInfo info = new MessageInfo();
        info.id = id;
        messageInfoDAO.delete(info.id);

        Convers convers = conversDAO.get(cid);
        //更新会话后回话列表的内容
        if (convers != null) {
            AddressListDB addressListDB = new AddressListDB(helper);
            // getLastMsgInfo is called here and its result is not used.
            addressListDB.getLastMsgInfo(convers.id);
        }

    }

    /**
     * 删除指定会话的全部消息
     *
     * @param cid
     */
    public void delMessage(String cid) {
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.conversationId = cid;
        // Messages are deleted one row at a time; a null list from find means nothing is deleted.
        List<MessageInfo> msgList = messageInfoDAO.find(msgInfo);
        if (msgList != null) {
            for (MessageInfo m : msgList) {
                messageInfoDAO.delete(m.id);
            }
        }
    }

    /**
     * 创建会话
     *
     * @param conersationId
     * @param bb201QmId
     * @param vcId
     */
    public void addConvers(String conersationId, Integer bb201QmId, String vcId, Convers.ConverTypeEnum convType) {
        // vcId is passed in the title position of createBase.
        conversDAO.createBase(App.getMemberId(), conersationId, bb201QmId, vcId, convType);
    }

    /**
     * 通过群聊id同步群聊资料，再存会话列表,更新最后一条消息的内容
     *
     * @param conversationId
     * @param groupNoticeId
     * @param groupNoticeTitle
     * @param notiveType
     */
    public void createGroupAndConver(final String conversationId, final Integer groupNoticeId, final String groupNoticeTitle, final Integer notiveType) {
        GroupLeanUtils.syncGroup(context, conversationId, new GroupLeanUtils.IGroupSynCallback() {
            @Override
            public void getGroup(Group mGroup) {
                if (mGroup != null) {
                    conversDAO.createBase(App.memberId, conversationId, mGroup.id, mGroup.name, Convers.ConverTypeEnum.group);
                }
                //更新会话列表后面状态
                conversDAO.updateConvers(conversationId, "", false, System.currentTimeMillis(), groupNoticeId, groupNoticeTitle);
                //根据通知消息类型处理后续操作
                switch (notiveType) {
                    case 1:
                        final ConversEvent event = new ConversEvent();
                        event.setTitle(conversationId);
                        event.setCount(groupNoticeId);
                        event.setChecked(true);
                        EventBus.getDefault().post(event);
                        break;
                }
            }
        });

    }

}
