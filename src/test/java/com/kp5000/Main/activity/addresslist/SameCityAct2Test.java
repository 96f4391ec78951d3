/*
 * Checks the same-city screen end to end: three members, two of them friends of the first, each
 * friend with a different city uploaded to the server. Without a location the screen closes with a
 * toast. After a location in one city, the list shows only the friend in that city, and its search
 * opens that friend's page with the friend's id.
 */
package com.kp5000.Main.activity.addresslist;

import static com.kp5000.Main.aversion3.contact.ContactsFlow.click;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.follow;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.text;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.toast;
import static com.kp5000.Main.aversion3.contact.ContactsFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.amap.api.location.AMapLocation;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.contact.ContactsFlow;
import com.kp5000.Main.dmo.DMOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Same city: the member's located city goes to the server, which answers the friends now in it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SameCityAct2Test {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void friendsInTheLocatedCityAreListedAndFound() throws Exception {
        int me = ContactsFlow.register("13800000001", "张三");
        int friend = ContactsFlow.register("13800000002", "王五");
        int away = ContactsFlow.register("13800000003", "赵六");
        ContactsFlow.friends(me, friend);
        ContactsFlow.friends(me, away);
        ContactsFlow.post(friend, "api/city/upload_city_position.htm", "cityName=杭州市");
        ContactsFlow.post(away, "api/city/upload_city_position.htm", "cityName=成都市");
        MainTabActivity main = ContactsFlow.start("13800000001", "张三");
        // The login's sync keeps the friends' rows.
        DMOFactory.getMemberDMO().synchroMemberInfo(null, friend);
        DMOFactory.getMemberDMO().synchroMemberInfo(null, away);
        ContactsFlow.tab(main, 3);

        // Not located yet: the screen asks for the location and closes.
        App.city = null;
        // App.city is static and was cleared just before this tap, which forces the not-located
        // path.
        click(main.findViewById(R.id.rl_city));
        SameCityAct2 unlocated = follow(main);
        // isFinishing is already true once the screen is followed, so it closes while starting
        // rather than after user input.
        assertTrue(unlocated.isFinishing());
        until(() -> "请先开启定位权限后再来尝试".equals(toast()));

        // A location with error code 0 and a city is handed straight to the main screen's
        // listener, in place of the location client.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setCity("杭州市");
        main.onLocationChanged(fix);
        // The city reaches the server asynchronously. Waiting on the member's row means the list
        // is built after the server knows the city.
        until(() -> "杭州市".equals(Store.find("kp_members", "id", me).get("city")));
        click(main.findViewById(R.id.rl_city));
        SameCityAct2 city = follow(main);
        ListView list = city.findViewById(R.id.listview);
        until(() -> text(list, "王五") != null);
        assertNotNull(text(list, "杭州"));
        // The friend located in the other city must be absent, so the list is filtered by city and
        // not merely by friendship.
        assertEquals(null, text(list, "赵六"));

        click(city.findViewById(R.id.iv_add));
        SameCityContactsRessAct search = follow(city);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("王");
        ListView found = search.findViewById(R.id.listView);
        // Filtering by the character leaves a single row, the matching friend.
        assertEquals(1, found.getCount());
        click(found, 0);
        MyInfoDetail page = follow(search);
        // The detail page receives the friend's member id in the id extra, with 0 as the default
        // if it is missing.
        assertEquals(friend, page.getIntent().getIntExtra("id", 0));
    }
}
