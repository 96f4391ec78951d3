// Stand-in for Easemob's com.hyphenate.chat.EMClient: the chat client. Login and logout change
// the current user (any password is taken: there is no account server here); the managers work
// on that user's data in ImStore. Login and logout call back on the calling thread. Besides the
// app's client, another device's client may be made in this process (another member's phone).
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    static final List<EMClient> clients = new CopyOnWriteArrayList<>();
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private final EMPushManager pushManager = new EMPushManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private EMOptions options;
    private volatile String currentUser;

    private EMClient() {
        clients.add(this);
    }

    /** Another device's client (not the app's); it gets the messages sent to its user. */
    public static EMClient anotherDevice(Context context) {
        EMClient client = new EMClient();
        client.init(context, null);
        return client;
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options != null ? options : new EMOptions();
    }

    public boolean isSdkInited() {
        return context != null;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public EMOptions getOptions() {
        return options;
    }

    public Context getContext() {
        return context;
    }

    public void login(String username, String password, EMCallBack callback) {
        String error = null;
        int code = 0;
        synchronized (this) {
            if (context == null) {
                code = EMError.GENERAL_ERROR;
                error = "EMClient.init has not been called";
            } else if (username == null || username.trim().isEmpty()) {
                code = EMError.INVALID_USER_NAME;
                error = "invalid user name";
            } else if (currentUser != null && !currentUser.equals(username)) {
                code = EMError.USER_ALREADY_LOGIN;
                error = "another user is logged in: " + currentUser;
            } else {
                currentUser = username;
                PathUtil.getInstance().initDirs(options.getAppKey(), username, context);
            }
        }
        if (error != null) {
            if (callback != null) callback.onError(code, error);
            return;
        }
        for (EMConnectionListener l : connectionListeners) l.onConnected();
        if (callback != null) callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) callback.onSuccess();
    }

    public int logout(boolean unbindToken) {
        boolean was;
        synchronized (this) {
            was = currentUser != null;
            currentUser = null;
        }
        if (was) for (EMConnectionListener l : connectionListeners) l.onDisconnected(EMError.USER_NOT_LOGIN);
        return 0;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
