package com.telnodor.shuke.help.im.setup;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper;

/**
 * Chat set-up at application start: starts the chat client (signing in again is left to the
 * app's login flow, friend and group invitations wait for the user) and opens the chat's local
 * store of contacts, which DemoHelper and the chat screens read.
 */
public class ChatInitializer {

    public static void init(Context context) {
        if (!EMClient.getInstance().isSdkInited()) {
            EMOptions options = new EMOptions();
            options.setAutoLogin(false);
            options.setAcceptInvitationAlways(false);
            EMClient.getInstance().init(context.getApplicationContext(), options);
        }
        DemoDbHelper.getInstance(context);
    }
}
