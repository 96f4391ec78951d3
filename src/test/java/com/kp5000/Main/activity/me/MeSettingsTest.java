/*
 * Drives the member settings screens under Robolectric against the backend that BackendRunner
 * supplies. Each test logs a member in through KpScreens, works the widgets, and then checks what
 * the screen shows and what the member map or the Store rows hold afterwards. The member map that
 * login returns is read again after the UI acts, so the assertions depend on that same map being
 * changed as the screens talk to the backend. The @After hook resets process-wide state so that
 * one test's login, dialogs and rows do not reach the next.
 */
package com.kp5000.Main.activity.me;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.idle;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.RegionChoiceAct;
import com.kp5000.Main.view.toggle.ToggleButton;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Delivery addresses, who sees the profile, hiding the city, and the small info editors. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class MeSettingsTest {

    @After
    public void clearProcessState() throws Exception {
        // Runs after every test, whether it passed or failed, as JUnit does for @After methods.
        TestHost.clearProcessState();
    }

    @Test
    public void deliveryAddressAddedWithItsRegionIsListed() throws Exception {
        // Each test logs in with its own number, so the Store rows checked later belong to this
        // member alone.
        Map<String, Object> me = KpScreens.login("13800000071");
        // The cart's address row opens the list.
        ActivityController<AddressListAct> opened = Robolectric.buildActivity(AddressListAct.class,
                new Intent(App.getContext(), AddressListAct.class).putExtra("shopIndex", "0")).setup();
        // The controller is kept as well as the activity, so the list can be paused and resumed
        // later to run its reload.
        AddressListAct list = opened.get();
        AddressDetialAct detail = tap(list, R.id.btn_add_address, AddressDetialAct.class);
        // Saving the empty form shows that the name check is the first one the save makes.
        click(detail.findViewById(R.id.button_save));
        assertEquals("请填写收货人姓名！", toast());

        ((EditText) detail.findViewById(R.id.editText_name)).setText("张三");
        ((EditText) detail.findViewById(R.id.editText_phoneNum)).setText("12345");
        ((EditText) detail.findViewById(R.id.editText_address)).setText("科技园1号");
        ((EditText) detail.findViewById(R.id.editText_zipCode)).setText("518000");
        // The region is picked in a separate activity, which hands the chosen path back as a
        // result.
        RegionChoiceAct regions = tap(detail, R.id.info_item3, RegionChoiceAct.class);
        ListView levels = regions.findViewById(R.id.listView);
        // There are four levels, from province down to street. Each pass taps the first row only
        // after the wait has seen that this row carries the expected name.
        for (String name : new String[]{"广东省", "深圳市", "南山区", "粤海街道"}) {
            // The rows are refilled off the main thread before the load ends, and a tap during the
            // load is dropped: the loading dialog's going marks its end.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && levels.getAdapter().getCount() > 0 && name.equals(((TextView) levels.getAdapter()
                    .getView(0, null, levels).findViewById(R.id.nameTextView)).getText().toString()));
            // Position 0 with id 0 selects the top row. No row view is passed.
            levels.performItemClick(null, 0, 0);
        }
        // Picking the last level finishes the chooser, and only then are its result code and
        // intent final.
        waitFor(regions::isFinishing);
        // The chooser's result is given to the detail screen by hand, in the form its
        // onActivityResult takes.
        shadowOf(detail).receiveResult(new Intent(detail, RegionChoiceAct.class), shadowOf(regions).getResultCode(),
                shadowOf(regions).getResultIntent());
        // The four chosen names come back joined by hyphens.
        assertEquals("广东省-深圳市-南山区-粤海街道", ((TextView) detail.findViewById(R.id.textView_City)).getText().toString());

        // The phone number typed earlier has five digits. Now that the name and region are filled,
        // the save stops at the number check.
        click(detail.findViewById(R.id.button_save));
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) detail.findViewById(R.id.editText_phoneNum)).setText("13800000071");
        click(detail.findViewById(R.id.button_save));
        waitFor(detail::isFinishing);
        // Only one row exists, because the two refused saves wrote nothing.
        List<Map<String, Object>> saved = Store.rows("kp_delivery_addresses");
        assertEquals(1, saved.size());
        assertEquals("深圳市", saved.get(0).get("cityName"));
        // The mbId column ties the saved row to the member who logged in.
        assertEquals(me.get("id"), saved.get(0).get("mbId"));

        // Back on the list, it shows the address the server holds.
        opened.pause().resume();
        // In the row text, the name and the number are separated by two spaces.
        waitFor(() -> texts(list).contains("张三  13800000071"));
        assertTrue(texts(list).contains("广东省-深圳市-南山区-粤海街道 科技园1号"));
    }

    @Test
    public void profileVisibilityIsKeptByTheServer() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000072");
        // The privacy row on the more tab opens the visibility screen.
        MyInfoShowAct privacy = tap(KpScreens.moreTab(), R.id.rl_privacy_setting, MyInfoShowAct.class);
        // The phone row shows its label only once the member's current setting has been loaded.
        waitFor(() -> "仅亲人、朋友可见".equals(((TextView) privacy.findViewById(R.id.tv_phone)).getText().toString()));
        click(privacy.findViewById(R.id.ll_phone));
        Dialog choices = ShadowDialog.getLatestDialog();
        ((ListView) choices.findViewById(R.id.pop_list_listView)).performItemClick(null, 2, 2);
        // Drains the queued work so the label and the member map are updated before the asserts.
        idle();
        assertEquals("仅自己可见", ((TextView) privacy.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(3, me.get("showPhoneNum"));
        // The hometown setting stays at 1, so the choice changed only the phone field.
        assertEquals(1, me.get("showHometown"));
    }

    @Test
    public void hidingTheCityIsSentToTheServer() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000073");
        KpScreens.moreTab();
        // The settings screen is built directly, after the more tab has set up the session's
        // screens.
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        ToggleButton hide = settings.findViewById(R.id.tb_hide_city);
        // The key appears on the member map only after the screen has sent the change, so the wait
        // keys on its presence.
        click(hide);
        waitFor(() -> me.containsKey("isShowCity"));
        // The value arrives as the string "0", not as a number.
        assertEquals("0", me.get("isShowCity"));
    }

    @Test
    public void infoEditorsGiveBackWhatWasTyped() throws Exception {
        KpScreens.login("13800000074");
        // The group info screen's name editor.
        Intent ask = new Intent(App.getContext(), InfoEditAct.class).putExtra("title", "群名称").putExtra("oldInfo", "一家人");
        // The title and the old text come in as extras, and the editor fills its field with the
        // old text.
        InfoEditAct edit = Robolectric.buildActivity(InfoEditAct.class, ask).setup().get();
        EditText text = edit.findViewById(R.id.editText);
        assertEquals("一家人", text.getText().toString());
        text.setText("王家大院");
        assertEquals("返回", ((TextView) edit.findViewById(R.id.tv_back)).getText().toString());
        assertEquals("保存", ((TextView) edit.findViewById(R.id.save)).getText().toString());
        // Saving sets RESULT_OK and returns the edited text under the extra "info".
        click(edit.findViewById(R.id.save));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("王家大院", shadowOf(edit).getResultIntent().getStringExtra("info"));

        // The relative's phone editor takes only a mobile number.
        InfoPhoneAct phone = Robolectric.buildActivity(InfoPhoneAct.class).setup().get();
        // The phone editor is built with no extras, so its field starts empty.
        EditText number = phone.findViewById(R.id.editText_phone);
        // An empty field and a seven-digit number each give their own message, and neither sets a
        // result.
        click(phone.findViewById(R.id.save_phone));
        assertEquals("请输入手机号码", toast());
        number.setText("1234567");
        click(phone.findViewById(R.id.save_phone));
        assertEquals("请输入正确的手机号码", toast());
        number.setText("13900000074");
        click(phone.findViewById(R.id.save_phone));
        // Only the valid mobile number is returned, under the same extra "info" that the text
        // editor uses.
        assertEquals("13900000074", shadowOf(phone).getResultIntent().getStringExtra("info"));
    }
}
