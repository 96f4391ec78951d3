/*
 * Drives the card screens from the home screen's fifth tab and checks each step against the
 * backend's help_bank_cards table. That table also holds another user's card, which the settings
 * list must leave out. Robolectric does not launch the screens the app starts, so started takes
 * their intents from the application's queue and the test builds the screens. It returns results
 * by hand wherever a caller waits for one. The pack is kept as an ActivityController so it can be
 * taken through a stop and restart, after which it shows the new card.
 */
package com.telnodor.shuke.help.view.activity.kp_person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The bank card pack, from the "me" tab: a card is added in two steps (holder and number; bank,
 * type, phone and the SMS code sent to it, through the fields' hints and the worded 获取验证码), shows in the pack, and is unbound in the settings.
 * Empty fields are refused on the screen, a wrong code by the server.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class BankCardTest {

    /**
     * Runs after every test, whatever its outcome, to clear the process state the next test starts
     * from.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aCardIsAddedWithTheSmsCodeAndUnbound() throws Exception {
        HelpSession.login("13800000001");
        // Another user's card: only the logged-in user's card may be listed, and this one is still
        // in the table after the delete.
        Store.add("help_bank_cards", Store.record("user_id", HelpSession.user("13800000002").getInt("user_id"),
                "name", "李四", "bankcard", "6222999988887777", "bank", "工商银行", "type", 1, "mobile", "13800000002")); // another user's
        KpHomeActivity home = Robolectric.buildActivity(KpHomeActivity.class).setup().get();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.idle(100);
        Screens.tap(home, R.id.my_cl_4);
        // The pack is built from the intent the tap on my_cl_4 started and kept as a controller
        // for the lifecycle steps below.
        ActivityController<MyCardActivity> packScreen = Robolectric.buildActivity(MyCardActivity.class, started(MyCardActivity.class)).setup();
        MyCardActivity pack = packScreen.get();

        Screens.tap(pack, R.id.tvAdd);
        AddCard1Activity step1 = Screens.next(AddCard1Activity.class);
        Screens.tap(step1, R.id.tvNext);
        assertEquals("请输入持卡人姓名", Screens.toast());
        Screens.type(step1, R.id.etName, "张三");
        Screens.type(step1, R.id.etNumber, "6222000011112222");
        Screens.tap(step1, R.id.tvNext);
        Intent step2Intent = started(AddCard2Activity.class);
        // Step two is built from the intent step one started; the stored card later shows it
        // carried the holder and number typed there.
        AddCard2Activity step2 = Screens.start(AddCard2Activity.class, step2Intent);

        // The bank and type rows are text views that show only their hints until something is
        // chosen.
        assertEquals("银行卡 卡类型", ((TextView) step2.findViewById(R.id.tvBank)).getHint() + " "
                + ((TextView) step2.findViewById(R.id.tvType)).getHint());
        assertNotNull(KpScreens.find(step2.findViewById(R.id.llAgree), "同意用户协议"));
        Screens.tap(step2, R.id.tvBank);
        Intent banksIntent = started(CardListActivity.class);
        CardListActivity banks = Screens.start(CardListActivity.class, banksIntent);
        Screens.idle(100);
        RecyclerView bankList = banks.findViewById(R.id.rv);
        ((View) Screens.findText(bankList, "建设银行").getParent()).performClick();
        // Clicking the bank's row sets the list screen's result, which is handed to step two as
        // RESULT_OK, as the system would.
        shadowOf(step2).receiveResult(banksIntent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        Screens.tap(step2, R.id.tvType);
        // tv1 in the type dialog picks the type later stored as 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        Screens.type(step2, R.id.etPhone, "13900000009");
        Screens.tap(step2, R.id.tvNext);
        // With the phone filled but the code empty, the screen refuses before sending.
        assertEquals("验证码不能为空", Screens.toast());
        TextView getCode = step2.findViewById(R.id.tvGetCode);
        assertEquals("获取验证码", getCode.getText().toString());
        // Touching 获取验证码 has the backend send a code to the typed phone; the test waits until the
        // store holds it.
        KpScreens.touch(getCode, 0.5f, 0.5f);
        Screens.until(() -> Store.lastCode("13900000009") != null);
        // Types a code that cannot match: 111111 if the real code is 000000, otherwise 000000, so
        // the server must answer 验证码错误.
        Screens.type(step2, R.id.tvCode, "000000".equals(Store.lastCode("13900000009")) ? "111111" : "000000");
        Screens.tap(step2, R.id.tvNext);
        Screens.until(() -> "验证码错误".equals(Screens.toast()));
        Screens.type(step2, R.id.tvCode, Store.lastCode("13900000009"));
        Screens.tap(step2, R.id.tvNext);
        Screens.until(step2::isFinishing);
        // Step two's RESULT_OK, handed to step one, must make step one finish too.
        shadowOf(step1).receiveResult(step2Intent, Activity.RESULT_OK, null);
        assertTrue(step1.isFinishing());
        Map<String, Object> card = Store.find("help_bank_cards", "bankcard", "6222000011112222");
        // The stored card joins the holder and number from step one with the bank and type from
        // step two.
        assertEquals("张三 6222000011112222 建设银行 1", card.get("name") + " " + card.get("bankcard") + " " + card.get("bank") + " " + card.get("type"));

        // Takes the pack through stop and restart, as when returning to it; after that the new
        // card must appear.
        packScreen.pause().stop().restart().start().resume();
        RecyclerView cards = pack.findViewById(R.id.rv);
        Screens.until(() -> Screens.findText(cards, "6222000011112222") != null);
        assertTrue(Screens.findText(cards, "建设银行") != null);

        Screens.tap(pack, R.id.tvRight);
        CardSettingActivity settings = Screens.next(CardSettingActivity.class);
        RecyclerView rows = settings.findViewById(R.id.rv);
        // Only the own card is listed, so exactly one row.
        Screens.until(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.tvDel).performClick();
        Screens.until(() -> settings.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", Screens.toast());
        // After the delete, the one row left in the table is the other user's card.
        assertEquals(1, Store.rows("help_bank_cards").size());
    }

    @Test
    public void tappingACardInTheSettingsLeavesNoLoadingDialog() throws Exception {
        // The card belongs to the logged-in user, whose id login returns.
        Store.add("help_bank_cards", Store.record("user_id", HelpSession.login("13800000001"),
                "name", "张三", "bankcard", "6222000011112222", "bank", "建设银行", "type", 1, "mobile", "13900000009"));
        CardSettingActivity settings = Screens.start(CardSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardSettingActivity.class));
        RecyclerView rows = settings.findViewById(R.id.rv);
        // Waits for the first load to end with its dialog closed, so the dialog seen after the tap
        // is the tap's own.
        Screens.until(() -> rows.getChildCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        rows.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The intent of the screen of the given type that the app started last. */
    private static Intent started(Class<?> type) throws InterruptedException {
        // A one-element array lets the lambda hand its result out.
        Intent[] found = new Intent[1];
        Screens.until(() -> {
            Intent intent;
            // Pops every recorded start, matching or not, and keeps the last one whose component
            // class is the type. Other intents are gone from the queue afterwards, and the polling
            // repeats until a match is seen.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
