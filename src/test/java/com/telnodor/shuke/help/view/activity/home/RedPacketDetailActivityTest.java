package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.base.library.util.SharedPrefs;
import com.chad.library.adapter.base.BaseBinderAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.bean.home.GetRedPacketUsersBean;
import com.telnodor.shuke.help.bean.login.MyBean;
import com.telnodor.shuke.help.util.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A red packet of another user (3.00 in two shares, put into the store as its publisher's: the
 * app's send screen has no form) is grabbed by this user: the grab call is the one the detail
 * screen makes when its opening animation ends (the animation's GifDrawable needs a native decoder
 * that cannot load under the host, so the test makes that call). The detail screen, opened as the
 * nearby list opens it, shows what this user got; its "taken" row opens the list of who got how
 * much; the share went into this user's wallet. The screen is tall: the stand-in layouts stack the
 * detail's header parts above their lists.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class RedPacketDetailActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void aGrabbedShareShowsOnTheDetailAndItsListAndInTheWallet() throws Exception {
        int publisher = HelpSession.user("13800000002").getInt("user_id");
        int red = (Integer) Store.add("help_red_packets", Store.record("member_id", publisher, "latitude", "30.25",
                "longitude", "120.15", "money", "3.00", "num", 2, "residue_money", "3.00", "residue_num", 2,
                "red_content", "红包来了", "order_sn", "R1")).get("id");
        int user = HelpSession.login("13800000001");
        SharedPrefs.putPreference(RuntimeEnvironment.getApplication(), "is_glide_red_packet", 1);
        HelpSession.post("api/app/redpacket/getRedPacket", "publish_id=" + red + "&token=" + UserHelper.getToken());

        RedPacketDetailActivity detail = Screens.start(RedPacketDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class)
                        .putExtra("detail_info", new MyBean("", "", String.valueOf(red), "1", 0, "", 0)));
        Screens.until(() -> detail.findViewById(R.id.textView182) != null);
        assertEquals("1.50", ((TextView) detail.findViewById(R.id.textView182)).getText().toString());
        // The taken row's tap (RedpacketDetailBinder hands it to the screen): the detail's list lays out no row under the host.
        View taken = new View(detail);
        taken.setId(R.id.baomingLL_item);
        detail.onItemClick(taken, 0);
        RedPacketDetailGetListActivity list = Screens.next(RedPacketDetailGetListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Screens.until(() -> ((BaseBinderAdapter) rows.getAdapter()).getData().size() == 3);
        GetRedPacketUsersBean.Data.DataX got = (GetRedPacketUsersBean.Data.DataX) ((BaseBinderAdapter) rows.getAdapter()).getData().get(2);
        assertEquals("1.50", got.getMoney());
        assertEquals("+1.50", Store.where("help_wallet_flows", f -> f.get("user_id").equals(user)).get(0).get("amt"));
        assertEquals("1.50", Store.rows("help_red_packets").get(0).get("residue_money"));
    }
}
