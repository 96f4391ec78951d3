package com.kp5000.Main.activity;

import org.junit.After;
import com.kp5000.Main.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.kp5000.Main.App;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The launcher's delayed routing: to login without stored credentials, to the main tabs with them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MainActRoutingTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private Intent routeOf(MainAct main) {
        // 500 ms start delay, then (with credentials) the token check's 4 s fallback.
        for (int i = 0; i < 60 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutCredentialsGoesToLoginAndWithThemToMainTabs() {
        Intent route = routeOf(Robolectric.buildActivity(MainAct.class).setup().get());
        assertNotNull(route);
        assertEquals(LoginActNews.class.getName(), route.getComponent().getClassName());

        DAOFactory.getParameterDAO().setLoginId(7);
        DAOFactory.getParameterDAO().setToken("stored-token");
        route = routeOf(Robolectric.buildActivity(MainAct.class).setup().get());
        assertNotNull(route);
        assertEquals(MainTabActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(Integer.valueOf(7), App.memberId);
    }
}
