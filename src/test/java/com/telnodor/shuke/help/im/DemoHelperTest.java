/*
 * Starts the chat SDK and the helper, logs in to the chat client with the id held in the helper's
 * model, then logs out, checking the helper's current user, its logged-in flag and the client's
 * connection after each step. Each set of asserts comes straight after the login or logout call,
 * so the test passes only if the matching onSuccess has already run when that call returns. The
 * error and progress callbacks do nothing, so a failed login or logout shows up only as failing
 * asserts.
 */
package com.telnodor.shuke.help.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.telnodor.shuke.help.im.setup.ChatInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat sign-in as the help app's start-up and login flow run it: after the chat login the
 * member's chat id is the current chat user, and after the logout no one is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoHelperTest {

    @Test
    public void chatLoginAndLogoutChangeTheCurrentUser() {
        Context context = RuntimeEnvironment.getApplication();
        // The SDK is initialised before the helper instance is fetched and its login state is
        // prepared.
        ChatInitializer.init(context);
        final DemoHelper helper = DemoHelper.getInstance();
        helper.initLogin(context);
        // The id is put on the model first because the login call below reads it back from the
        // model.
        helper.getModel().setUserId("42");

        EMClient.getInstance().login(helper.getModel().getUserId(), "password", new EMCallBack() {
            @Override
            public void onSuccess() {
                // Only this callback marks the helper as logged in; nothing else in the test sets
                // that flag.
                helper.setLoggedIn(true);
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        assertEquals("42", helper.getCurrentUserId());
        assertTrue(helper.isDemoLoggedIn());
        assertTrue(EMClient.getInstance().isConnected());

        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The helper's own logout handling is run only on success, and it is what clears
                // the current user checked below.
                helper.onLogoutSuccess();
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // After logout the current user id reads as the empty string, not null.
        assertEquals("", helper.getCurrentUserId());
        assertFalse(helper.isDemoLoggedIn());
        assertFalse(EMClient.getInstance().isConnected());
    }
}
