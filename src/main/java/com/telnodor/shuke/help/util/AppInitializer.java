package com.telnodor.shuke.help.util;

import android.content.Context;

import com.base.library.core.BaseLibraryManager;
import com.telnodor.shuke.help.login.SessionResponseHandler;

/**
 * App-wide set-up that AppContext.init runs at start: the library's network layer gets the app's
 * handler for the response codes no screen handles (an expired sign-in and the like).
 */
public class AppInitializer {

    public static void init(Context context) {
        BaseLibraryManager.getInstance().setResponseHandler(new SessionResponseHandler());
    }
}
