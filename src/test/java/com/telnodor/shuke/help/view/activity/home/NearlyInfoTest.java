package com.telnodor.shuke.help.view.activity.home;

import static com.telnodor.shuke.help.view.fragment.home.HomeMapTest.help;
import static com.telnodor.shuke.help.view.fragment.home.HomeMapTest.home;
import static com.telnodor.shuke.help.view.fragment.home.HomeMapTest.locate;
import static com.telnodor.shuke.help.view.fragment.home.HomeMapTest.publisher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Store;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.adapter3.TabPagerAdapter;
import com.telnodor.shuke.help.bean.home.MapHelpBean;
import com.telnodor.shuke.help.view.fragment.home.NearbyRedPacketFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The nearby information wall: the red packets and helps the server holds around the member's place. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class NearlyInfoTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /** The fragment's list adapter, or null (until the answer comes the loading view stands in the list's place, out of the tree). */
    private static BaseBinderAdapter list(Fragment fragment) {
        return fragment.getView() == null || fragment.getView().findViewById(R.id.recyclerView) == null ? null
                : (BaseBinderAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    private static int id(BaseBinderAdapter adapter, int position) {
        return ((MapHelpBean.Data.DataX) adapter.getData().get(position)).getId();
    }

    @Test
    public void nearbyRedPacketsAndHelpsShowInTheList() throws Exception {
        int other = publisher("13800000002");
        help(other, "far", 30.5, 120.5);
        int near = (Integer) help(other, "near", 30.2510, 120.1510).get("id");
        int red = (Integer) Store.add("help_red_packets", Store.record("member_id", other, "latitude", "30.2480",
                "longitude", "120.1480", "residue_num", 3, "red_content", "红包来了", "order_sn", "R1")).get("id");
        Store.add("help_red_packets", Store.record("member_id", other, "latitude", "30.6", "longitude", "120.6",
                "residue_num", 3, "red_content", "远处的红包", "order_sn", "R2"));
        home("13800000001");
        locate(30.25, 120.15);
        // Nothing in the app starts the screen (first commit): it is opened at the place the home located.
        NearlyInfoActivity nearly = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), NearlyInfoActivity.class));

        Fragment reds = nearly.getSupportFragmentManager().findFragmentByTag("0");
        StartRunner.await(() -> list(reds) != null && list(reds).getData().size() > 0);
        assertEquals(1, list(reds).getData().size());
        assertEquals(red, id(list(reds), 0));
        assertTrue(StartRunner.shows(reds.getView(), "红包来了"));

        // The screening drop-down's help tab shows the helps, by theme; 推荐 (all themes) first.
        KpScreens.touch(KpScreens.find(nearly.findViewById(R.id.screening_linearlayout), "筛选"), 0.5f, 0.5f);
        View screening = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("红包", ((TextView) screening.findViewById(R.id.textView1)).getText().toString());
        assertEquals("求助", ((TextView) screening.findViewById(R.id.textView2)).getText().toString());
        screening.findViewById(R.id.textView2).performClick();
        StartRunner.await(() -> nearly.getSupportFragmentManager().findFragmentByTag("1") != null
                && nearly.getSupportFragmentManager().findFragmentByTag("1").getView() != null
                && ((ViewPager) nearly.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.viewPager)).getAdapter() != null);
        ViewPager pager = nearly.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.viewPager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        // The theme tabs above leave the pages room in the window.
        assertTrue(pager.getHeight() > 0);
        assertEquals(7, pages.getCount());
        Fragment all = pages.getItem(0);
        StartRunner.await(() -> list(all) != null && list(all).getData().size() > 0);
        assertEquals(1, list(all).getData().size());
        assertEquals(near, id(list(all), 0));
        // The help's theme is 吃饭 (key 2, page 4); the 看电影 page (key 1) has none: its list gives way to the empty view.
        Fragment meals = pages.getItem(4);
        Fragment films = pages.getItem(3);
        StartRunner.await(() -> list(meals) != null && list(meals).getData().size() > 0);
        assertEquals(near, id(list(meals), 0));
        StartRunner.await(() -> films.getView() != null && films.getView().findViewById(R.id.load_empty_ll) != null);
        assertNull(films.getView().findViewById(R.id.recyclerView));
        assertNotNull(films.getView().findViewById(R.id.load_empty_ll));
    }

    @Test
    public void aNewDistanceListsTheRedPacketsFromTheFirstPageAgain() throws Exception {
        int other = publisher("13800000002");
        // Eleven red packets at the member's place: ten on the first page, one on the second.
        for (int i = 1; i <= 11; i++) {
            Store.add("help_red_packets", Store.record("member_id", other, "latitude", "30.25", "longitude", "120.15",
                    "residue_num", 3, "red_content", "红包" + i, "order_sn", "R" + i));
        }
        home("13800000001");
        locate(30.25, 120.15);
        NearlyInfoActivity nearly = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), NearlyInfoActivity.class));
        Fragment reds = nearly.getSupportFragmentManager().findFragmentByTag("0");
        StartRunner.await(() -> list(reds) != null && list(reds).getData().size() >= 10);
        list(reds).getLoadMoreModule().loadMoreToLoading();
        StartRunner.await(() -> list(reds).getData().size() == 11);

        // The screen's distance bar hands the new distance to the list, which starts again from its first page.
        ((NearbyRedPacketFragment) reds).setDistance("2000");
        StartRunner.await(() -> list(reds) != null && list(reds).getData().size() == 10);
    }
}
