/*
 * Keeps a local group record in step with an instant-messaging conversation. It fetches the
 * conversation's info in the background. When the fetch succeeds and the member list is not empty,
 * it inserts a new group row or updates the stored one, keyed by conversation id, and passes that
 * group to the optional callback. It then refreshes per-member info and, on a separate thread,
 * builds the combined head image and caches it. Nothing is written when the fetch fails, the
 * member list is empty or the context is null.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.kp5000.Main.App;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.cache.ImageCache;

import java.util.List;

public class GroupLeanUtils
{
    // 同步群组信息
    public static void syncGroup(final Context context, final String conversationId, final IGroupSynCallback groupCallback)
    {
        // The client is created lazily from the current member id and stored in App.imClient, so
        // later calls reuse the same instance.
        if(App.imClient == null)
        {
            App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");

        }

        // If the client has no conversation for this id, the method returns without doing anything
        // and the callback is never called.
        final AVIMConversation conversation = App.imClient.getConversation(conversationId);
        if (conversation != null)
        {
            // The fetch is asynchronous, so syncGroup returns before any database work is done;
            // everything below runs later on the callback.
            conversation.fetchInfoInBackground(new AVIMConversationCallback()
            {
                @Override
                public void done(AVIMException e)
                {
                    if (e != null)
                    {
                        e.printStackTrace();
                    }
                    else
                    {
                        List<String> members = conversation.getMembers();
                        if(members!=null && members.size()>0)
                        {
                            // Members are joined with a trailing separator, e.g. ["12","34"]
                            // becomes "12|34|", and this string is stored as the group's member
                            // list.
                            StringBuffer mbIds = new StringBuffer();
                            for (String mbId:members)
                            {
                                mbIds.append(mbId).append("|");
                            }

                            if(context != null)
                            {
                                SQLiteOpenHelper dbHelper = new MySQLiteHelper(context);                             // 需要关闭
                                long groupId = 0;
                                try
                                {
                                // The lookup by conversation id decides the path: no stored row
                                // means insert, an existing row means update.
                                Group group = new AddressListDB(dbHelper).getGroup(conversationId);
                                if(group == null)
                                {
                                    // A new group is only inserted when the current member belongs
                                    // to the conversation; otherwise groupId stays 0 and the
                                    // callback is not called.
                                    if(members.contains(App.getMemberId().toString()))
                                    {
                                        group = new Group();
                                        group.conversationId = conversationId;
                                        group.mbIds = mbIds.toString();
                                        group.lastUpdateTime = System.currentTimeMillis();
                                        // The owner is the creator id, or the first member if
                                        // there is no creator; both must be decimal integers,
                                        // since Integer.valueOf throws on anything else.
                                        String creatorId = conversation.getCreator();
                                        if(!TextUtils.isEmpty(creatorId))
                                        {
                                            group.ownerId = Integer.valueOf(creatorId);
                                        }
                                        else
                                        {
                                            if(!TextUtils.isEmpty(members.get(0)))
                                            {
                                                group.ownerId = Integer.valueOf(members.get(0));
                                            }
                                        }
                                        group.type = Group.GroupTypeEnum.general;
                                        group.name = conversation.getName();
                                        group.msgState = 0;
                                        // The id returned for the new row is kept in groupId,
                                        // which the head-image thread below uses to look up the
                                        // member head URLs.
                                        groupId = DAOFactory.getGroupDAO().add(group);

                                        // The group is read back from the database, so the
                                        // callback receives the stored row with its assigned id
                                        // rather than the unsaved object.
                                        if(groupCallback!=null)
                                            groupCallback.getGroup(new AddressListDB(dbHelper).getGroup(conversationId));

                                        DAOFactory.getConversDAO().updateNameById(group.conversationId, conversation.getName());
                                        dbHelper.close();
                                    }
                                }
                                else
                                {
                                    groupId = group.id;
                                    // The update keeps the stored owner and rewrites the name, the
                                    // id and the member string from the freshly fetched
                                    // conversation.
                                    DMOFactory.getGroupDMO().updateMembers(conversation.getName(),group.id, mbIds.toString(),group.ownerId);
                                    dbHelper.close();
                                    if(groupCallback!=null)
                                        groupCallback.getGroup(group);

                                    // group.name here is the name read before the update, so the
                                    // conversation-list name is only rewritten when the fetched
                                    // name is non-empty and has changed.
                                    if(!TextUtils.isEmpty(conversation.getName()) && !conversation.getName().equals(group.name))
                                    {
                                        DAOFactory.getConversDAO().updateNameById(group.conversationId, conversation.getName());
                                    }
                                }
                                }
                                finally
                                {
                                    // Releases the helper on every path, including when an
                                    // exception leaves the try block.
                                    dbHelper.close();
                                }

                                // 同步群成员信息
                                DMOFactory.getGroupDMO().synGroupMemInfo(null, members);

                                // 同步头像
                                final int intGroupId = (int) groupId;
                                // The head image is built on its own thread so that database reads
                                // and bitmap drawing stay off the fetch callback. intGroupId is 0
                                // when no row was inserted.
                                new Thread()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // A second helper is opened because the first one is
                                        // already closed and this code runs on another thread.
                                        MySQLiteHelper dbHelper2 = new MySQLiteHelper(context); // 需要关闭
                                        try
                                        {
                                            List<String> areas = new AddressListDB(dbHelper2).getGroupHeadUrls(intGroupId, conversationId);
                                            String keys =null;
                                            // With a conversation id the key is "<id>-1", the same
                                            // format LoadGroupHeadAsyncTask.loadBitmap reads.
                                            // Without one, the key is the first three head URLs
                                            // joined by "-".
                                            if(!StringUtils.isBlank(conversationId))
                                            {
                                                keys = conversationId + "-1";
                                            }
                                            else
                                            {
                                                keys = areas.get(0) + "-" + areas.get(1) + "-" + areas.get(2);
                                            }
                                            // The first four URLs are combined; if the lookup
                                            // returns fewer than four, get throws, and the catch
                                            // below prints the error and caches nothing.
                                            Bitmap bitmap = new GroupHeadUtils(context).buildGroupHead(areas.get(0), areas.get(1),areas.get(2),areas.get(3));
                                            if(bitmap!=null)
                                            {
                                                ImageCache.getInstance(context).putBitmap(keys,bitmap);
                                            }

                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        finally
                                        {
                                            if(dbHelper2!=null)
                                            {
                                                dbHelper2.close();
                                            }
                                        }
                                    }
                                }.start();
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Same sync without a callback, for callers that only need the database updated.
     */
    public static void syncGroup(Context context, final String conversationId)
    {
        GroupLeanUtils.syncGroup(context, conversationId, null);
    }

    /**
     * Receives the inserted or updated group; it is called on the fetch callback, not necessarily
     * on the main thread.
     */
    public interface IGroupSynCallback
    {
        public void getGroup(Group group);
    }
}
