package com.telnodor.shuke.help.im.setup;

import android.content.Context;

import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper;

/**
 * Chat set-up at application start: opens the chat's local store (contacts and invitations), which
 * DemoHelper and the chat screens read.
 */
public class ChatInitializer {

    public static void init(Context context) {
        DemoDbHelper.getInstance(context);
    }
}
