package com.telnodor.shuke.help.view.fragment.kpHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import backend.Store;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter;
import com.telnodor.shuke.help.view.activity.home.KpNewFriendActivity;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/**
 * The family home's 人脉 (messages tab): the relatives' relatives and the friends' friends it
 * recommends, a recommended member asked as a friend with the row's 添加, and the relatives in
 * the user's city, as the server keeps them.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class KpRenmaiFragmentTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aRelativesRelativeIsAskedAndWaitsInHisNewFriends() throws Exception {
        JSONObject father = member("13800000002", "李父");
        int uncle = member("13800000003", "李伯").getInt("user_id");
        JSONObject me = member("13800000001", "小李");
        // Phone 13800000001 names 13800000002 as 父亲, and 13800000002 names 13800000003 as 哥哥, so
        // 李伯 is a relative's relative and his row should read 李父的哥哥.
        call("api/staff/addContact", me, "phone_num=13800000002&relative_name=" + URLEncoder.encode("父亲", "UTF-8"));
        call("api/staff/addContact", father, "phone_num=13800000003&relative_name=" + URLEncoder.encode("哥哥", "UTF-8"));
        HelpSession.login("13800000001");
        View family = page(Screens.familyHome(), 0);
        Screens.until(() -> Screens.findText(family, "李伯") != null);
        // The row is the parent of the name's text view, so the next lookups search only that row
        // and not the whole list.
        View row = (View) Screens.findText(family, "李伯").getParent();
        assertNotNull(Screens.findText(row, "李父的哥哥"));
        // 李父 is already a direct relative, so he must not be among the recommendations.
        assertNull(Screens.findText(family, "李父"));
        Screens.findText(row, "添加").performClick();
        // The click's request reaches the server later, so the test polls the help_friend_requests
        // table for a row whose friend_id is the uncle, then checks that its user_id is the
        // asker's.
        Screens.until(() -> Store.find("help_friend_requests", "friend_id", uncle) != null);
        assertEquals(me.getInt("user_id"), Store.find("help_friend_requests", "friend_id", uncle).get("user_id"));

        // The second half logs in as the uncle, to see the same request from his side, under his
        // new-friends list.
        HelpSession.login("13800000003");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_four);
        Screens.idle(500);
        Screens.tap(home, R.id.tvNewFriend);
        KpNewFriendActivity requests = Screens.next(KpNewFriendActivity.class);
        // The recycler view can still be missing right after the activity starts, so it is checked
        // for null before it is searched.
        Screens.until(() -> requests.findViewById(R.id.recyclerView) != null
                && Screens.findText(requests.findViewById(R.id.recyclerView), "小李") != null);
    }

    @Test
    public void theFriendsTabOffersTheFriendsFriendsAndShowsWhoIsAsked() throws Exception {
        JSONObject friend = member("13800000002", "老王");
        JSONObject asked = member("13800000003", "老张");
        JSONObject zhao = member("13800000004", "老赵");
        JSONObject me = member("13800000001", "小李");
        // 小李 is friends with 老王, and 老王 is friends with 老张 and 老赵, so both of them are friends'
        // friends.
        befriend(me, friend);
        befriend(friend, asked);
        befriend(friend, zhao);
        // Only the ask is sent here, with no confirm, so 老张 stays pending and his row must read
        // 申请中, while 老赵's row reads 添加.
        call("api/addressbook/addFriend", me, "band_member_id=" + asked.getInt("user_id"));
        HelpSession.login("13800000001");
        View friends = page(Screens.familyHome(), 1);
        Screens.until(() -> Screens.findText(friends, "老赵") != null && Screens.findText(friends, "老张") != null);
        assertNotNull(Screens.findText((View) Screens.findText(friends, "老赵").getParent(), "添加"));
        assertNotNull(Screens.findText((View) Screens.findText(friends, "老张").getParent(), "申请中"));
        assertNull(Screens.findText(friends, "老王"));
    }

    @Test
    public void theCityTabListsTheRelativesLivingInTheUsersCity() throws Exception {
        JSONObject father = member("13800000002", "李父");
        JSONObject mother = member("13800000003", "李母");
        JSONObject me = member("13800000001", "小李");
        call("api/staff/addContact", me, "phone_num=13800000002&relative_name=" + URLEncoder.encode("父亲", "UTF-8"));
        call("api/staff/addContact", me, "phone_num=13800000003&relative_name=" + URLEncoder.encode("母亲", "UTF-8"));
        // 小李 and 李父 live in 杭州市 while 李母 lives in 北京市, so only 李父 may appear, with the relation
        // name 父亲 in his row.
        for (JSONObject u : new JSONObject[] {me, father}) {
            call("api/member/modifyUserLifeplace", u, "hm_city=" + URLEncoder.encode("杭州市", "UTF-8"));
        }
        call("api/member/modifyUserLifeplace", mother, "hm_city=" + URLEncoder.encode("北京市", "UTF-8"));
        HelpSession.login("13800000001");
        View city = page(Screens.familyHome(), 2);
        Screens.until(() -> Screens.findText(city, "李父") != null);
        assertNotNull(Screens.findText((View) Screens.findText(city, "李父").getParent(), "父亲"));
        assertNull(Screens.findText(city, "李母"));
    }

    /** The messages tab's 人脉, then its page (0 家人, 1 朋友, 2 市区) through the page's tab. */
    private static View page(KpHomeActivity home, int index) throws Exception {
        Screens.tap(home, R.id.kp_home_tab_four);
        Screens.idle(500);
        // get() throws if no KpHomeFourFragment is attached. Clicking title view 2 of its tab
        // layout opens 人脉, which is then found in the child fragments the same way.
        Fragment four = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpHomeFourFragment).findFirst().get();
        ((SlidingScaleTabLayout) four.requireView().findViewById(R.id.tablayout)).getTitleView(2).performClick();
        Fragment renmai = four.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KpRenmaiFragment).findFirst().get();
        // The index picks tv1, tv2 or tv3. An index outside 0 to 2 throws before any click.
        renmai.requireView().findViewById(new int[] {R.id.tv1, R.id.tv2, R.id.tv3}[index]).performClick();
        Screens.idle(500);
        ViewPager pager = renmai.requireView().findViewById(R.id.viewPager);
        // requireView throws if the adapter's fragment has no view yet, which is why the wait
        // above comes first.
        return ((FragmentTabsAdapter) pager.getAdapter()).getItem(index).requireView();
    }

    /** The member logged in on the server (as on his own phone) under the name; answers his info and token. */
    private static JSONObject member(String phone, String name) throws Exception {
        // The answered JSON carries the user_id and token that the other helpers read.
        JSONObject user = HelpSession.user(phone);
        call("api/app/user/changeNickName", user, "nick_name=" + URLEncoder.encode(name, "UTF-8"));
        return user;
    }

    /** The first asks the second as a friend, and the second agrees. */
    private static void befriend(JSONObject one, JSONObject other) throws Exception {
        call("api/addressbook/addFriend", one, "band_member_id=" + other.getInt("user_id") + "&reason=hi");
        // The other member confirms with his own token: deal_flag=1 accepts, and member_id names
        // the asker.
        call("api/addressbook/confirmFriend", other, "member_id=" + one.getInt("user_id") + "&deal_flag=1");
    }

    private static void call(String path, JSONObject user, String form) throws Exception {
        // The form is joined after the token as it stands, so its values must already be
        // URL-encoded, as the callers do with URLEncoder.
        HelpSession.post(path, "token=" + user.getString("token") + "&" + form);
    }
}
