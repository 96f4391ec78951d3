package com.kp5000.Main.activity;

import static com.kp5000.Main.StartRunner.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.retrofit.RetrofitFactory;

import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The launcher's routing: to login without a stored login, to the main tabs with a token the server knows;
 * an expired token (103) takes it, and the main screen, back to login. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MainActRoutingTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    private static String routeOfMainAct() throws Exception {
        return next(Robolectric.buildActivity(MainAct.class).setup().get()).getComponent().getClassName();
    }

    @Test
    public void withoutLoginToLoginWithAKnownTokenToMainTabs() throws Exception {
        assertEquals(LoginActNews.class.getName(), routeOfMainAct());
        int id = KpSession.login("13800000011");
        App.memberId = null;
        assertEquals(MainTabActivity.class.getName(), routeOfMainAct());
        assertEquals(Integer.valueOf(id), App.memberId);
    }

    @Test
    public void expiredTokenGoesBackToLogin() throws Exception {
        int id = KpSession.login("13800000012");
        // Logged in on another phone since: the server holds another token for the member.
        Store.find("kp_members", "id", id).put("token", "other-phone");
        assertEquals(LoginActNews.class.getName(), routeOfMainAct());
        assertEquals("登录超时或已经在其他设备登录，请重新登录", StartRunner.toast());
        assertNull(DAOFactory.getParameterDAO().getToken());

        // A screen that still holds the token: its first request answers 103.
        assertFalse(DAOFactory.getRelativeCallDAO().find(new RelativeCall()).isEmpty());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertEquals(LoginActNews.class.getName(), next(main).getComponent().getClassName());
        answerInFlightRequests();
    }

    @Test
    public void leavingBeforeTheTokenCheckAnswersOpensNothing() throws Exception {
        int id = KpSession.login("13800000013");
        App.memberId = null;
        ActivityController<MainAct> splash = Robolectric.buildActivity(MainAct.class).setup();
        // The check starts after the splash's 500 ms; the user goes back before it answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        answerInFlightRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        assertNull(App.memberId);
        assertEquals(Integer.valueOf(id), DAOFactory.getParameterDAO().getLoginId());
    }

    /**
     * The main screen's other requests still answer 103 and each answer logs out (toLogin): they are
     * let land in this test, not in the next one's fresh login.
     */
    private static void answerInFlightRequests() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && (calls("retrofit") + calls("stringRetrofit") + tasks.getActiveCount() + tasks.getQueue().size() > 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int calls(String retrofitField) throws Exception {
        Field field = RetrofitFactory.class.getDeclaredField(retrofitField);
        field.setAccessible(true);
        Retrofit retrofit = (Retrofit) field.get(null);
        return retrofit == null ? 0 : ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount()
                + ((OkHttpClient) retrofit.callFactory()).dispatcher().queuedCallsCount();
    }
}
