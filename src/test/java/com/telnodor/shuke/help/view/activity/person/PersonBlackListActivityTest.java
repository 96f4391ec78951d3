/*
 * Drives a block and an unblock end to end against the test backend's Store. The publisher logs in
 * and publishes a help, then a second login makes the other member the acting user. That member
 * opens the help, reaches the publisher's page and blocks him through its menu and a confirm
 * dialog. Settings then lists the publisher in the black list by nickname, and the test removes
 * him, checking the toast, the Store and the list's adapter in turn.
 */
package com.telnodor.shuke.help.view.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity;
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest;
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/** A member blocked from his page shows in the settings' black list and is removed from there. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class PersonBlackListActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aMemberBlockedFromHisPageIsListedAndRemoved() throws Exception {
        int publisher = HelpSession.login("13800000001");
        // The nickname is what the black list row later shows, so it must be set before the list
        // loads.
        Store.find("help_users", "member_id", publisher).put("nick_name", "老王");
        Map<String, Object> help = HelpDetailActivityTest.publishedHelp(publisher);
        // This login replaces the publisher's session, so the block, and later the black list,
        // belong to the second member.
        int user = HelpSession.login("13800000002");
        HelpDetailActivity detail = HelpDetailActivityTest.openDetail(help, publisher);
        detail.findViewById(R.id.imageView48).performClick();
        PresonDetailActivity page = StartRunner.open(StartRunner.next(detail));
        page.findViewById(R.id.more_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView198).performClick();
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        StartRunner.await(() -> "屏蔽成功，可在黑名单中移除".equals(HelpDetailActivityTest.toast()));
        assertEquals("屏蔽成功，可在黑名单中移除", HelpDetailActivityTest.toast());
        // The row is found by the blocker's user_id and compared as text, since its member_id is
        // checked against String.valueOf of the publisher's id.
        assertEquals(String.valueOf(publisher), Store.find("help_defriends", "user_id", user).get("member_id"));

        SettingActivity settings = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.constraintLayout13).performClick();
        PersonBlackListActivity blackList = StartRunner.open(StartRunner.next(settings));
        // Until the answer comes the loading view stands in the list's place (out of the tree).
        StartRunner.await(() -> StartRunner.shows(blackList.findViewById(R.id.recyclerView), "老王"));
        ViewGroup rows = blackList.findViewById(R.id.recyclerView);
        assertTrue(StartRunner.shows(rows, "老王"));

        // Removed: the server drops him; the list, asked again, comes back empty and shows the retry state.
        rows.getChildAt(0).findViewById(R.id.textView111).performClick();
        StartRunner.await(() -> "移除成功".equals(HelpDetailActivityTest.toast()) && blackList.isStateShowing());
        assertTrue(Store.rows("help_defriends").isEmpty());
        // With the retry state in the list's place the rows are out of the tree, so emptiness is
        // read from the adapter.
        assertTrue(blackList.adapter.getData().isEmpty());
        assertTrue(blackList.isStateShowing());
    }
}
