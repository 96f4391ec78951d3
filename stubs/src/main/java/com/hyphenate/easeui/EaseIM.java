// Stand-in for Easemob easeui's com.hyphenate.easeui.EaseIM: starts the chat client
// (EMClient.init) and holds the app's user lookup and the notifier.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

public class EaseIM {
    private static final EaseIM instance = new EaseIM();

    private EaseUserProfileProvider userProvider;
    private EaseNotifier notifier;
    private boolean sdkInited;

    public static EaseIM getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) return true;
        EMClient.getInstance().init(context, options);
        notifier = new EaseNotifier(context);
        sdkInited = true;
        return true;
    }

    public boolean isSdkInited() {
        return sdkInited;
    }

    public EaseUserProfileProvider getUserProvider() {
        return userProvider;
    }

    public EaseIM setUserProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
        return this;
    }

    public EaseNotifier getNotifier() {
        if (notifier == null && EMClient.getInstance().getContext() != null) {
            notifier = new EaseNotifier(EMClient.getInstance().getContext());
        }
        return notifier;
    }
}
