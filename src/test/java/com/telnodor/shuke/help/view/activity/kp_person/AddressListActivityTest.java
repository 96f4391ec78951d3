/*
 * Walks the address screens from the home screen's fifth tab, through the profile editor, to
 * AddressListActivity, using the backend's help_addresses table as the record. Robolectric only
 * records screens started for a result, so the test builds each one from its intent. It then hands
 * the finished screen's result code back to the caller itself, which makes the caller reload. The
 * location picker is never opened; its answer is a PoiItem passed back as the "location" extra.
 * The same row is then renamed through AddressManageActivity and deleted, each change checked in
 * the table and on screen.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;
import com.telnodor.shuke.help.view.activity.person.KpEditInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Family me's addresses: one added (the place as the location picker answers it), edited and deleted on the server. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class AddressListActivityTest {

    /**
     * Runs after every test, whatever its outcome, to clear the process state the next test starts
     * from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void anAddressIsAddedEditedAndDeleted() throws Exception {
        HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(500);
        Screens.tap(home, R.id.tvBg);
        Screens.tap(Screens.next(KpEditInfoActivity.class), R.id.ll5);
        AddressListActivity list = Screens.next(AddressListActivity.class);

        Screens.tap(list, R.id.tvAdd);
        // The add screen is started for a result; its request intent is kept so the list can be
        // given that result later.
        IntentForResult adding = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, adding.intent).setup().get();
        Screens.tap(add, R.id.tvRight);
        // With every field empty, the contact is refused first; once name, phone and street are
        // filled, the region is refused next.
        assertEquals("联系人不能为空", Screens.toast());
        Screens.type(add, R.id.etName, "张三");
        Screens.type(add, R.id.etPhone, "13800000001");
        Screens.type(add, R.id.etAddress, "1号");
        Screens.tap(add, R.id.tvRight);
        assertEquals("地区信息不能为空", Screens.toast());
        TextView region = add.findViewById(R.id.tvAddress); // the region row shows its hint and is touched
        assertEquals("地区信息", region.getHint().toString());
        // Touching the region row starts the picker for a result, which the test answers below.
        KpScreens.touch(region, 0.5f, 0.5f);
        PoiItem place = new PoiItem("1", new LatLonPoint(39.9, 116.4), "广场", "东城区");
        place.setProvinceName("北京市");
        place.setProvinceCode("110000");
        place.setCityName("北京市");
        place.setCityCode("010");
        place.setAdName("东城区");
        place.setAdCode("110101");
        // Answers the picker's request with RESULT_OK and the place, whose province, city and
        // district fields fill the region.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("location", place));
        Screens.tap(add, R.id.tvRight);
        Screens.until(add::isFinishing);
        // Passes the add screen's result code to the list, with no data, so the list loads again
        // and shows the new contact.
        shadowOf(list).receiveResult(adding.intent, shadowOf(add).getResultCode(), null);
        View root = list.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(root, "张三") != null);

        // With a saved address, tvRight reads 管理 on the list and 完成 on the manage screen.
        assertEquals("管理", ((TextView) list.findViewById(R.id.tvRight)).getText().toString());
        KpScreens.touch(list.findViewById(R.id.tvRight), 0.5f, 0.5f);
        IntentForResult managing = shadowOf(list).getNextStartedActivityForResult();
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, managing.intent).setup().get();
        Screens.until(() -> Screens.findText(manage.getWindow().getDecorView(), "张三") != null);
        assertEquals("完成", ((TextView) manage.findViewById(R.id.tvRight)).getText().toString());
        row(manage).findViewById(R.id.tvChange).performClick();
        IntentForResult editing = shadowOf(manage).getNextStartedActivityForResult();
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, editing.intent).setup().get();
        Screens.type(edit, R.id.etName, "李四");
        Screens.tap(edit, R.id.tvRight);
        Screens.until(edit::isFinishing);
        // Handing the edit's result back makes the manage screen reload, so the new name shows.
        shadowOf(manage).receiveResult(editing.intent, shadowOf(edit).getResultCode(), null);
        Screens.until(() -> Screens.findText(manage.getWindow().getDecorView(), "李四") != null);
        // The edit changed the row in place and kept the district taken from the picked place.
        assertEquals(1, Store.rows("help_addresses").size());
        assertEquals("东城区", Store.rows("help_addresses").get(0).get("area"));

        row(manage).findViewById(R.id.tvDelete).performClick();
        // Delete must empty both the table and the manage screen's adapter.
        Screens.until(() -> Store.rows("help_addresses").isEmpty());
        Screens.until(() -> ((RecyclerView) manage.findViewById(R.id.rv)).getAdapter().getItemCount() == 0);
    }

    /** The first row of the screen's list. */
    private static View row(Activity screen) {
        // The row is the RecyclerView's first child view, so the list must have loaded and laid
        // out at least one row.
        return ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0);
    }
}
