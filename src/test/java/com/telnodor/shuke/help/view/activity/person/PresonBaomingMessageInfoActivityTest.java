package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.Screens.next;
import static com.telnodor.shuke.help.Screens.tap;
import static com.telnodor.shuke.help.Screens.until;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.publishedHelp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.util.UserHelper;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 我 -> 报名信息: the user's sign-ups to another member's eleven helps, newest first with the
 * publisher's answer (one chosen, one refused), ten on the first page and the rest on load-more; a
 * refresh shows a sign-up made since, and its row opens the order's page as its helper sees it.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresonBaomingMessageInfoActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theSignUpsArePagedAndRefreshed() throws Exception {
        JSONObject publisher = HelpSession.user("13800000001");
        JSONObject helper = HelpSession.user("13800000002");
        Object[] helps = new Object[13];
        for (int i = 1; i <= 11; i++) {
            helps[i] = signUp(publisher.getInt("user_id"), "求助" + i, helper.getString("token"));
        }
        String answer = "&uid=" + helper.getInt("user_id") + "&token=" + publisher.getString("token");
        HelpSession.post("api/app/apply/refuseApply", "publish_id=" + helps[1] + answer);
        HelpSession.post("api/app/apply/agreeApply", "publish_id=" + helps[2] + answer);

        HelpSession.login("13800000002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.home_tab_person);
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> "13800000002".contentEquals(((TextView) home.findViewById(R.id.textView45)).getText()));
        tap(home, R.id.my_cl_6);
        PresonBaomingMessageInfoActivity info = next(PresonBaomingMessageInfoActivity.class);
        RecyclerView list = info.findViewById(R.id.recyclerView);
        until(() -> StartRunner.shows(list, "求助11"));
        assertTrue(StartRunner.shows(list.getChildAt(0), "待同意"));
        KpScreens.shot(info, "sign-up-info");

        // The eleventh comes with load-more at the list's end.
        list.scrollBy(0, 20000);
        until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 11);
        list.scrollBy(0, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartRunner.shows(row(list, "求助1"), "被拒绝"));
        assertTrue(StartRunner.shows(row(list, "求助2"), "已同意"));

        // A sign-up made since shows first after a pull at the top.
        helps[12] = signUp(publisher.getInt("user_id"), "求助12", UserHelper.getToken());
        list.scrollBy(0, -40000);
        Screens.idle(100);
        // The pull's spinner ends in the screen's refresh listener; under Robolectric, which draws
        // no frames, the listener is called as that end calls it.
        SwipeRefreshLayout refresh = info.findViewById(R.id.refresh_view);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        until(() -> StartRunner.shows(list.getChildAt(0), "求助12"));

        list.getChildAt(0).performClick();
        HelpOrderDetailActivity order = StartRunner.open(StartRunner.next(info));
        assertEquals(helps[12], order.getIntent().getIntExtra("info", 0));
        StartRunner.await(() -> StartRunner.shows(order.getWindow().getDecorView(), "接单详情"));
    }

    /** A help of the publisher with the content, and the helper's sign-up to it; answers its id. */
    private static Object signUp(int publisher, String content, String token) throws Exception {
        Map<String, Object> help = publishedHelp(publisher);
        help.put("content", content);
        HelpSession.post("api/app/apply/apply", "publish_id=" + help.get("id") + "&desc=我来&token=" + token);
        return help.get("id");
    }

    private static View row(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textView393);
            if (text != null && content.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(content);
    }
}
