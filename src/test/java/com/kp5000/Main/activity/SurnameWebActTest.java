/*
 * Opens the surname page from the more tab for a member whose surname has an entry on the server,
 * checking the page URL, the share text taken from that entry, and the share sheet. Tapping the
 * share_wx target in the sheet gives the not-installed toast, since that app is absent on the test
 * device.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import backend.Server;
import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** The surname encyclopedia from the "more" tab: the member's surname page, shared to WeChat (not installed). */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurnameWebActTest {

    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void theMembersSurnamePageAndItsShare() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000051");
        // Sets the surname on the map login returned, and adds a matching kp_surnames entry whose
        // introduction the page should offer for sharing.
        me.put("firstName", "王");
        Store.add("kp_surnames", Store.record("name", "王", "introduction", "王姓是中国第一大姓", "imgUrl", ""));
        MainTabActivity main = KpScreens.moreTab();
        click(main.findViewById(R.id.rl_name_an));
        SurnameWebAct page = next(main, SurnameWebAct.class);
        // The URL is the server base plus the h5 page, keyed by the member's id.
        assertEquals(Server.shared() + "h5/0005.htm?mbId=" + me.get("id"), page.getIntent().getStringExtra("url"));
        KpScreens.idle();
        KpScreens.shot(page, "surname");
        // Read only after idle, once the page has fetched its content.
        assertEquals("王姓是中国第一大姓", page.shareContent);

        View share = page.findViewById(R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        click(share);
        // The sheet is the popup opened last by the share icon.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        click(sheet.getContentView().findViewById(R.id.share_wx));
        assertEquals("您没有安装微信,无法进行分享！", toast());
    }
}
