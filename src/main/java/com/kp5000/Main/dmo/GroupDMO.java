/*
 * Keeps local group records and their conversations in step with the server. Server-side edits go
 * through ContactAPI calls, after which synchroGroupInfo reads the group back and passes it to
 * update, which writes the group row, creates its conversation if absent and drops the
 * conversation when the current member is not listed. Member lists are stored in mbIds as a
 * pipe-joined string. A SparseArray caches avatar bitmaps by group id with a default image decoded
 * once in the constructor, and the delete paths clear the matching cache entry.
 */
package com.kp5000.Main.dmo;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.GroupResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.service.LeanCloudPushService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDMO extends BaseDMO {

    /**
     * Keyed by group id; getGroupHead falls back to groupImage for any id without an entry, since
     * SparseArray.get returns null for absent keys.
     */
    private final SparseArray<Bitmap> groupHeadArray; //头像数组

    private Bitmap groupImage; //默认群组头像

    public GroupDMO(Context context){
        super(context);

        groupHeadArray = new SparseArray<Bitmap>();

		// Decoded once per instance, so every group without a cached avatar shares this one
		// bitmap.
		groupImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_user_list);

    }

    /**
     * 通过Server ID获取获取本群组信息
     * @param _id
     * @return
     */
    public Group getLocalGroup(Integer _id) {
        return groupDAO.get(_id);
    }

    /**
     * 通过会话ID获取本群组信息
     * @param conversationId
     * @return
     */
    public Group getLocalGroup(String conversationId) {
        Group data = new Group();
        data.conversationId = conversationId;
        return groupDAO.get(data);
    }

    /**
     * 通过群组ID获取本群组成员
     * @param groupId
     * @return Group
     */
    public Group getLocalGroupMbs(Integer groupId) {
        return groupDAO.get(groupId);
    }

    /**
     * 群组查询
     * @param _group
     * @return
     */
    public List<Group> findLocalGroup(Group _group) {
        return groupDAO.find(_group);
    }

    /**
     * 更新群组和群组成员
     * @param groupId
     */
    public void updateMembers(String name, int groupId, String mbids,Integer ownerId) {
        // A missing group is ignored rather than created. A null ownerId is stored as 0.
        Group group = groupDAO.get(groupId);
        if (group!=null) {
            group.name = name;
            group.mbIds = mbids;
            group.ownerId = ownerId==null?0:ownerId.intValue();
            groupDAO.update(group);
        }
    }

    /**
     * infoModel is unboxed, so a null value throws NullPointerException when the group exists.
     */
    public void updateState(Integer groupfId,Integer infoModel) {
    	Group group = groupDAO.get(groupfId);
    	if(group != null){
    		group.msgState = infoModel.intValue();
    		groupDAO.update(group);
    	}
    }
    
    /**
     * 更新最新时间
     * @param groupId
     */
    public void updateTime(Integer groupId,long lastUpdateTime) {
    	Group group = groupDAO.get(groupId);
    	if(group !=null){
    		group.lastUpdateTime = lastUpdateTime;
    		groupDAO.update(group);
    	}
        
    }
    
    //新建群组
    public void update(Integer currMbId, Integer groupId, Group.GroupTypeEnum type,
			Integer ownerId, String name, String conversationId,
			List<Integer> memberIds, Integer infoModel) {
    	 // For a new group a bare row carrying only the server id is inserted first, so the later
    	 // update has a row to write the remaining fields into. infoModel is unboxed below and
    	 // must not be null.
    	 Group data = groupDAO.get(groupId);
    	 if (data == null) {
    		 data = new Group();
    		 data.id = groupId;
    		 groupDAO.add(data);
    	 }

    	 data.type = type;
    	 data.ownerId = ownerId;
    	 data.name = name;
    	 data.conversationId = conversationId;
    	 data.msgState = infoModel.intValue();
         StringBuffer sb = new StringBuffer();
         // Members are joined with a trailing pipe: ids 5 and 8 give "5|8|", and an empty list
         // gives an empty string.
         for (Integer mbId : memberIds) {
             sb.append(mbId).append("|");
         }
         data.mbIds = sb.toString();
         groupDAO.update(data);
 		
    	//更新convers
    	Convers convers = conversDAO.get(conversationId);
         // An existing conversation is left as it is, so its name is not refreshed here;
         // synchroGroupInfo renames it separately.
         if(convers == null){
        	 conversDAO.createBase(currMbId, conversationId, groupId, name, Convers.ConverTypeEnum.group);
         }
   		
        // Runs after creation, so a group the current member is not in still has its row updated
        // but loses its conversation. With no logged-in member id the check is skipped.
        if(App.getCurrentMemberId()!=null && !(memberIds.contains(App.getCurrentMemberId()))){	//如果当前用户不属于群组褶,则删除会话
        	conversDAO.deleteConvers(conversationId);
        }
	}
    public long newGroup(SQLiteOpenHelper sqLiteOpenHelper,Integer memberId, Integer ownerId, String groupName, String conversationId, List<Integer> members){
        // -1 is returned when nothing is inserted because a group with this conversation id
        // already exists.
        long groupId = -1L; //默认返回的 是一个非法的ID
        AddressListDB addressListDB = new AddressListDB(sqLiteOpenHelper);
        // Existence is checked by conversation id through AddressListDB on the given helper, not
        // through groupDAO.
        Group groupls =  addressListDB.getGroup(conversationId);
        if(groupls==null){
            StringBuffer ids = new StringBuffer();
            for(Integer mb : members){
                ids.append(mb).append("|");
            }

            Group group = new Group();
            group.conversationId = conversationId;
            group.mbIds = ids.toString();
            group.lastUpdateTime = System.currentTimeMillis();
            group.ownerId = ownerId;
            group.type = Group.GroupTypeEnum.general;
            group.name = groupName;
            group.msgState = 0;
            // The row id returned by the DAO becomes the group id and is narrowed to int for the
            // conversation record.
            groupId = DAOFactory.getGroupDAO().add(group);
            Convers convers = conversDAO.get(conversationId);
            if(convers == null){
                conversDAO.createBase(memberId, conversationId, (int) groupId, groupName, Convers.ConverTypeEnum.group);
            }
            if(App.getCurrentMemberId()!=null && !(members.contains(App.getCurrentMemberId()))){	//如果当前用户不属于群组褶,则删除会话
                conversDAO.deleteConvers(conversationId);
            }
        }
        return groupId;
    }
    /**
     * Same group write as update, but a missing conversation is created with createNewConvers, and
     * afterwards the stored conversation's last message info is loaded through AddressListDB by
     * its row id.
     */
    public void updateGroupConvers(SQLiteOpenHelper sqLiteOpenHelper,Integer memberId, Integer groupId, Group.GroupTypeEnum type,
                    Integer ownerId, String name, String conversationId,
                    List<Integer> memberIds, Integer infoModel) {
        Group data = groupDAO.get(groupId);
        if (data == null) {
            data = new Group();
            data.id = groupId;
            groupDAO.add(data);
        }

        data.type = type;
        data.ownerId = ownerId;
        data.name = name;
        data.conversationId = conversationId;
        data.msgState = infoModel.intValue();
        StringBuffer sb = new StringBuffer();
        for (Integer mbId : memberIds) {
            sb.append(mbId).append("|");
        }
        data.mbIds = sb.toString();
        groupDAO.update(data);
        //更新convers
        Convers convers = conversDAO.get(conversationId);
        if(convers == null){
            conversDAO.createNewConvers(memberId, conversationId, groupId, name, Convers.ConverTypeEnum.group);
        }
        Convers date = conversDAO.get(conversationId);
        if(date!=null){
            AddressListDB addressListDB = new AddressListDB(sqLiteOpenHelper);
            addressListDB.getLastMsgInfo(date.id);
        }

    }
    /**
     * 调用服务器synchroGroupInfo 请求群组信息,同步群组
     * 从服务获取群信息
     *
     * @param groupId 群ID
     * @return 空字,表示成功,有内容表示错误信息
     */
    public String synchroGroupInfo(BaseActivity activity,Integer groupId){
        // Returns null on success, a fixed retry message when the server answers without group
        // info, or the server's message on failure. On success the group is upserted under the
        // current member id, each listed member missing locally is fetched one after another on
        // the calling thread, and the conversation name is set to the group name. An unrecognised
        // type string makes Enum.valueOf throw IllegalArgumentException.
        GroupResult result = ContactAPI.getGroupInfo(activity, App.token,groupId);
        if(result.isSuccess()) {
            GroupResult.GroupInfo gInfo = result.groupInfo;
            if(gInfo != null) {
                //保存组
                update(App.getCurrentMemberId(), gInfo.groupId, Group.GroupTypeEnum.valueOf(gInfo.type), gInfo.ownerId, gInfo.groupName,
                        gInfo.conversationId, gInfo.mbIdList,gInfo.msgState);

                //如果有未加本地数据库的好友，则同步本地联系人
                for (final Integer mbid : gInfo.mbIdList) {
                    if (DMOFactory.getMemberDMO().getLocalMember(mbid) == null) {
                        DMOFactory.getMemberDMO().synchroMemberInfo(activity, mbid);
                    }
                }

                DAOFactory.getConversDAO().updateName(gInfo.conversationId,gInfo.groupName);
                return null;
            } else {
                return "未获取到群组，请稍候重试...";
            }
        } else {
            return result.getRstMsg();
        }
    }
	/**
	 * 获取最新成员信息 
	 * @param ids
	 */
    public void synGroupMemInfo(final BaseActivity activity,List<String> ids){
    	// Each id must be a decimal integer; a non-numeric id throws NumberFormatException and
    	// stops the loop. Every member missing locally gets its own new thread, so N unknown ids
    	// start N concurrent fetches that this method does not wait for.
    	for (String id : ids) {
			final int mbid=Integer.parseInt(id);
            if (DMOFactory.getMemberDMO().getLocalMember(mbid) == null) {
                new Thread() {
                    @Override
                    public void run() {
                        DMOFactory.getMemberDMO().synchroMemberInfo(activity, mbid);
                    }
                }.start();
            }
		}
    }
    /*
     * 群组操作
     */

    /**
     * 编辑群组名称
     *
     * @param groupId   群ID
     * @param groupName 群名称
     * @return 返回值
     */
    public String groupEdit(BaseActivity activity, Integer groupId, String groupName) {
        String rstMsg = null;
        BaseResult result = ContactAPI.editGroup(activity, App.token, groupId, groupName);
        // On success the local copy is refreshed from the server, so the returned value is the
        // sync's outcome: null or an error message.
        if (result.isSuccess()) {
            rstMsg = synchroGroupInfo(activity, groupId);
        } else {
            rstMsg = result.getRstMsg();
        }
        return rstMsg;
    }
	/**
	 * 增加群组成员
	 * @return
	 */
    public String groupAddMb(final BaseActivity activity, Integer groupId, List<Integer> mbids){
    	final String opType = "add";
    	// Failures are only logged and the loop goes on, so the returned string reflects the final
    	// sync, not the individual add errors.
    	for(Integer id:mbids){
    		 BaseResult result = (BaseResult)ContactAPI.updateGroupMember(activity, App.token, groupId, id, opType);
    		 if(!result.isSuccess()){
    			 Log.d("kaopu", "添加群组成员出错:"+result.getRstMsg());
    		 }
    	}
    	
    	String rs = synchroGroupInfo(activity, groupId);
    	return rs;
    }
	
 
    /**
     * 修改群组成员
     * @param conversationId
     * @param ids
     * @return
     */
    public String groupDelMember(final BaseActivity activity,final List<Integer> ids ,final Integer groupId,final String conversationId){
    	String rs = null;
    	final String opType = "del";
    	for(Integer id:ids){
    		 BaseResult result = (BaseResult)ContactAPI.updateGroupMember(activity, App.token, groupId, id, opType);
    		  // The first failure ends the loop and returns that error, after a resync whose own
    		  // result is not returned.
    		  if (!(result.isSuccess())) {
                  rs = result.getRstMsg();
                  synchroGroupInfo(activity, groupId);
                  return rs;
               }else {
            	   // Each successful removal clears the local group row, its cached avatar and its
            	   // conversation; the closing synchroGroupInfo then rebuilds the group row from
            	   // server data through update.
            	   groupDAO.delete(groupId);
                   groupHeadArray.delete(groupId);
                   conversDAO.delete(conversationId);
              }
    	}
    	rs = synchroGroupInfo(activity, groupId);
		return rs;
    }
    /**
     * 对我们自己的群组进行操作添加成员
     * @param activity
     * @param ids
     * @param groupId
     * @param conversationId
     * @return
     */
    public String groupMemberUpdate(final BaseActivity activity,final List<Integer> ids ,final Integer groupId,final String conversationId,String oprtType){
    	String rs = null;
    	final String opType = oprtType;
    	for(Integer id:ids){
    		 BaseResult result = (BaseResult)ContactAPI.updateGroupMember(activity, App.token, groupId, id, opType);
    		  // Stops at the first failure without resyncing, so members handled before it are
    		  // changed on the server but not yet locally.
    		  if (!(result.isSuccess())) {
                  rs = result.getRstMsg();
                  return rs;
               }
    	}
    	rs = synchroGroupInfo(activity, groupId);
		return rs;
    }
    /**
     * 删除群组成员
     *
     * @param groupId  群ID
     * @param mbId 成员ID
     * @return 返回值
     */
    public String groupDelMb(BaseActivity activity, Integer mbId, Integer groupId,String conversationId) {
    	//通知其他人
    	if(activity !=null){
    		// The group is read from the local store for its conversation id, so it must exist
    		// whenever an activity is passed. The notice goes out by starting LeanCloudPushService
    		// with the message plus the same sys_type and group id as extras.
    		Group group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
    		LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        	message._lctext = "更新群组信息";
        	message._lctype = 54;
        	Map<String, Object> lcattrs = new HashMap<String, Object>();
        	lcattrs.put("sys_type", 7);
        	lcattrs.put("conversationId", group.conversationId);
        	lcattrs.put("groupId", groupId);
        	message._lcattrs = lcattrs;
    		Intent intent = new Intent(activity, LeanCloudPushService.class);
            intent.putExtra("message", message);
            intent.putExtra("sys_type", 7);
            intent.putExtra("groupId", groupId);
            activity.startService(intent);
    	}
    	
        // Local removal happens with or without an activity, and the method always returns null.
        groupDAO.delete(groupId);
        groupHeadArray.delete(groupId);
        conversDAO.delete(conversationId);
       
        return null;
    }




	/**
     * 获取群组缺省头像资源
     * @return Bitmap
     */
    public Bitmap getGroupHead(Integer groupId) {
        Bitmap bitmap = groupHeadArray.get(groupId);
        return bitmap != null ? bitmap : groupImage;
    }

}
