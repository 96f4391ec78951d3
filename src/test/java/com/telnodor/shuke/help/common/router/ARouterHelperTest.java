/*
 * Stores a token while no user is logged in, then asks ARouterHelper to open a chat from a plain
 * activity. The next activity started from that screen must be BasicMessageSexActivity, not a chat
 * screen. Process state is cleared after the test so the stored token does not carry over.
 */
package com.telnodor.shuke.help.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.base.BaseApplication;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.login.BasicMessageSexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The person screen's chat button, like the other chat buttons, first finishes the sign-in of a member who is not signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ARouterHelperTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void chatWithAPersonWhileSignedOutWithATokenAsksForTheProfileFirst() {
        // Only the token is saved; no user info or logged-in flag is set. This is the
        // signed-out-with-token case the test name describes.
        UserHelper.INSTANCE.saveToken("stored-token");
        Activity person = Robolectric.buildActivity(Activity.class).setup().get();

        ARouterHelper.goMessageDetail(person, new MyBean("", "nick", "0", "", 12, "", 0));

        // The shadow of the calling activity holds the intent the helper started from it.
        Intent next = shadowOf(person).getNextStartedActivity();
        assertNotNull(next);
        // Comparing class names checks where the helper routed, without starting that screen.
        assertEquals(BasicMessageSexActivity.class.getName(), next.getComponent().getClassName());
    }
}
