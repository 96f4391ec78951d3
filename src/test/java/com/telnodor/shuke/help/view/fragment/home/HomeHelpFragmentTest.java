/*
 * Checks the circle tab's help list against helps written straight into the store. Two users get a
 * sex each and published helps; one of the man's helps is set to unpaid. A third user logs in, so
 * none of the listed helps are the viewer's own. The test waits for the help page's list to hold
 * two rows, checks the default order, then picks 女性优先 and waits for the order to flip. Finally it
 * opens the top row and checks that the detail screen got her help.
 */
package com.telnodor.shuke.help.view.fragment.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.adapter.HelpCircleAdapter;
import com.telnodor.shuke.help.bean.home.HelpBean;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity;
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest;
import com.telnodor.shuke.help.view.activity.home.HomeActivity;

import backend.Store;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The circle's help tab: the paid helps newest first (an unpaid one not at all), the women's
 * first once 女性优先 is chosen, and a tapped row opens that help's page.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class HomeHelpFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void thePaidHelpsAreListedNewestFirstOrWomensFirstAndOpen() throws Exception {
        int woman = HelpSession.user("13800000052").getInt("user_id");
        Store.find("help_users", "user_id", woman).put("sex", "female");
        // publishedHelp hands back the stored row, so setting content here changes the help the
        // detail page later loads.
        Map<String, Object> hers = HelpDetailActivityTest.publishedHelp(woman);
        hers.put("content", "接孩子放学");
        int man = HelpSession.user("13800000051").getInt("user_id");
        Store.find("help_users", "user_id", man).put("sex", "male");
        HelpDetailActivityTest.publishedHelp(man);
        // The third help starts as a published help and is then set to pay_status 0, so a list of
        // exactly two rows shows it is left out.
        HelpDetailActivityTest.publishedHelp(man).putAll(Store.record("pay_status", 0, "content", "未付的求助"));
        HelpSession.login("13800000050");

        HomeActivity home = Screens.start(HomeActivity.class, null);
        Screens.tap(home, R.id.home_tab_circle);
        // The view pager appears only once the circle page is attached, and helps() would throw on
        // a null pager.
        Screens.until(() -> home.findViewById(R.id.home_circle_vp) != null);
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        Screens.until(() -> helps(home) != null && rows(helps(home)).size() == 2);
        RecyclerView list = helps(home);
        // By default the man's later help comes first; the check reads both the drawn row and the
        // adapter's data.
        assertEquals("13800000051", nick(list, 0));
        assertEquals("13800000052", rows(list).get(1).getNick_name());

        // Opens the screening options; textView2 in them switches the list to women first.
        Screens.tap(home, R.id.screening_linearlayout);
        Screens.tap(home, R.id.textView2);
        Screens.until(() -> "13800000052".equals(nick(list, 0)));
        assertEquals("13800000051", rows(list).get(1).getNick_name());
        KpScreens.shot(home, "circle-help");

        // After the switch row 0 is the woman's, so the detail intent must carry her help's id.
        list.getChildAt(0).performClick();
        HelpDetailActivity detail = Screens.next(HelpDetailActivity.class);
        assertEquals(String.valueOf(hers.get("id")), ((MyBean) detail.getIntent().getSerializableExtra("detail_info")).getId());
        Screens.until(() -> StartRunner.shows(detail.findViewById(R.id.recyclerView), "接孩子放学"));
    }

    /** The help tab's list, or null while a loading view stands in its place (the pages after it have lists of their own). */
    private static RecyclerView helps(HomeActivity home) {
        View page = home.findViewById(R.id.home_circle_vp).findViewById(R.id.refresh_view);
        RecyclerView list = page == null ? null : page.findViewById(R.id.recyclerView);
        // Other pages hold lists with the same id, so only a list backed by HelpCircleAdapter
        // counts as the help tab's.
        return list != null && list.getAdapter() instanceof HelpCircleAdapter ? list : null;
    }

    private static java.util.List<HelpBean.Data.DataX> rows(RecyclerView list) {
        return ((HelpCircleAdapter) list.getAdapter()).getData();
    }

    private static String nick(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        // Returns null for a row not yet laid out, so a wait on it keeps polling instead of
        // throwing.
        return item == null || item.findViewById(R.id.textView137) == null ? null : ((TextView) item.findViewById(R.id.textView137)).getText().toString();
    }
}
