package com.telnodor.shuke.help.im;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMPushManager;
import com.telnodor.shuke.help.chat.manager.ConversationManager;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper;
import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's hold on the chat: whether it is set up and signed in, the chat account of the member
 * (model), the profile name in use and the contacts known by chat user name.
 */
public class DemoHelper {

    private static final DemoHelper INSTANCE = new DemoHelper();

    private Context context;
    private DemoModel model;
    private boolean initialized;
    private boolean loggedIn;
    private final Map<String, EaseUser> contactMap = new HashMap<>();
    private final UserProfileManager userProfileManager = new UserProfileManager();
    private ConversationManager conversationManager;

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public boolean shouldInit() {
        return !initialized;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        model = new DemoModel(this.context);
        loadContacts();
        // The chat screens take a chat user's nickname and avatar from the local store.
        EaseIM.getInstance().setUserProvider(new EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                List<UserEntity> rows = DemoDbHelper.getInstance(DemoHelper.this.context).getUserDao().loadUserById(username);
                return rows.isEmpty() ? null : toUser(rows.get(0));
            }
        });
        initialized = true;
    }

    /** Fills the contact map from the chat's local store. */
    private void loadContacts() {
        contactMap.clear();
        for (UserEntity row : DemoDbHelper.getInstance(context).getUserDao().loadAll()) {
            contactMap.put(row.getUsername(), toUser(row));
        }
    }

    private static EaseUser toUser(UserEntity row) {
        EaseUser user = new EaseUser(row.getUsername());
        user.setNickname(row.getNickname());
        user.setAvatar(row.getAvatar());
        return user;
    }

    public void initLogin(Context context) {
        if (!initialized) {
            init(context);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public DemoModel getModel() {
        if (model == null) {
            throw new IllegalStateException("DemoHelper.init has not run");
        }
        return model;
    }

    /** Set by the login flow once the chat sign-in has succeeded. */
    public boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isDemoLoggedIn() {
        return loggedIn && !getModel().getUserId().isEmpty();
    }

    /** Contacts by chat user name, for the nickname and avatar shown in chats. */
    public Map<String, EaseUser> getContactMap() {
        return contactMap;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public EMClient getEmClient() {
        return EMClient.getInstance();
    }

    public EMGroupManager getGroupManager() {
        return EMClient.getInstance().groupManager();
    }

    public EMPushManager getPushManager() {
        return EMClient.getInstance().pushManager();
    }

    /** The member's conversation settings; needs init to have run. */
    public synchronized ConversationManager getConversationManager() {
        if (conversationManager == null) {
            conversationManager = new ConversationManager(context);
        }
        return conversationManager;
    }

    public void markConversationRead(String conversationId, EMConversation.EMConversationType type,
                                     boolean create) {
        getConversationManager().markConversationRead(conversationId, type, create);
    }

    /** The chat user signed in now, else the one last signed in on this device. */
    public String getCurrentUserId() {
        String user = EMClient.getInstance().getCurrentUser();
        return user != null ? user : getModel().getUserId();
    }

    /** Ends the session in memory; the chat account stays until the chat logout succeeds. */
    public void clearSession() {
        loggedIn = false;
        contactMap.clear();
        userProfileManager.setCurrentUserName(null);
    }

    public void onLogoutSuccess() {
        loggedIn = false;
        if (model != null) {
            model.setUserId("");
        }
        if (context != null) {
            DemoDbHelper.getInstance(context).getUserDao().clear();
        }
    }

    /** The profile name of the signed-in member. */
    public static class UserProfileManager {
        private String currentUserName;

        public String getCurrentUserName() {
            return currentUserName;
        }

        public void setCurrentUserName(String currentUserName) {
            this.currentUserName = currentUserName;
        }
    }
}
