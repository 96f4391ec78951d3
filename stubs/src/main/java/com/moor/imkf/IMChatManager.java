// Stand-in for the 7moor customer-service SDK's com.moor.imkf.IMChatManager (not served).
// There is no customer-service server here: init reports failure, the global config says
// "no schedule" (ask for peers) and the peer request fails. Listeners are called on the main
// thread.
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IMChatManager {

    private static final IMChatManager INSTANCE = new IMChatManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile InitListener initListener;

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void setOnInitListener(InitListener listener) {
        initListener = listener;
    }

    public void init(Context context, String receiverAction, String accessId, String userName, String userId) {
        final InitListener listener = initListener;
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFailed();
            }
        });
    }

    public void getWebchatScheduleConfig(String connectionId, final GetGlobleConfigListen listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getPeers();
            }
        });
    }

    public void getPeers(final GetPeersListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }
}
