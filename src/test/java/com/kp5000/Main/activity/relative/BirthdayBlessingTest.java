/*
 * Drives the birthday blessing flow end to end through Robolectric screens backed by the test
 * backend's Store. The first test sets up the mother's account by writing her row in Store
 * directly, and sets up the son through Family's login, sync and add-relative steps. It then walks
 * from the me tab to the birthday list, her page and the blessing screen, and checks the single
 * SMS row the send writes. The second test builds the blessing screen straight from a
 * RelativeBirth extra to check that a double tap sends once.
 */
package com.kp5000.Main.activity.relative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.model.relative.RelativeBirth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A relative whose birthday is three days away shows in the me tab's birthday list; her page
 * leads to the blessing screen, which fills a blessing from the server's and sends it to her phone.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class BirthdayBlessingTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aBlessingGoesToTheMotherWhoseBirthdayIsNear() throws Exception {
        // The mother has her own account, with her birthday (solar) three days from now, 50 years ago.
        KpSession.post("api/mb/register_randcode.htm", "phoneNum=13900000002");
        // The SMS code is read back from Store's record of the last code sent to that phone, so
        // register_randcode must run first.
        KpSession.post("api/mb/login_register.htm", "phoneNum=13900000002&smsValidateCode=" + Store.lastCode("13900000002"));
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_MONTH, 3);
        // The day is added before the year, so the month and day stay three days ahead of today
        // while the year goes back 50.
        birthday.add(Calendar.YEAR, -50);
        // The returned row is edited in place; the test relies on the server answering from this
        // same map when the son later syncs his relatives.
        Map<String, Object> mother = Store.find("kp_members", "phoneNum", "13900000002");
        mother.put("sex", "female");
        mother.put("name", "李芳");
        mother.put("birthdayType", "sun_cld");
        mother.put("birthdaySun", new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()));

        // Family.login answers the son's member id, which addRelative needs in order to attach the
        // relative to him.
        int me = Family.login("13900000001", "王明");
        MainTabActivity main = Family.start();
        Family.addRelative(me, "母亲", "李芳", "13900000002");

        TabLayout tabs = main.findViewById(R.id.tablayout);
        tabs.getTabItemView(3).performClick();
        // The birthday entry exists only once the tab's content has been built, so the tap waits
        // for it.
        Family.await(() -> main.findViewById(R.id.rl_birthday) != null);
        Family.tap(main.findViewById(R.id.rl_birthday));
        Activity list = Family.open(RelativeBirthdayListAct.class);
        ListView rows = list.findViewById(R.id.listview_birth);
        int row = -1;
        // The loop stops at the first row whose texts contain the name, so a later non-matching
        // row never resets row back to -1.
        for (int i = 0; i < rows.getAdapter().getCount() && row < 0; i++) {
            row = Family.texts(rows.getAdapter().getView(i, null, rows)).contains("李芳") ? i : -1;
        }
        assertTrue("the mother is listed", row >= 0);
        // performItemClick bypasses Family.tap, so the one-second gap that the click throttle
        // needs is waited out here.
        Thread.sleep(1000);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Activity page = Family.open(RelativeBirthdayAct.class);
        assertEquals("李芳", ((TextView) page.findViewById(R.id.tv_name_detail)).getText().toString());
        Family.tap(page.findViewById(R.id.iv_blessing));
        Activity blessing = Family.open(BirthdayBlessingActNew.class);
        TextView text = blessing.findViewById(R.id.et_blessing);
        // The blessing arrives from the server after the screen opens, so the test waits for
        // non-empty text before reading it.
        Family.await(() -> text.length() > 0);

        String words = text.getText().toString();
        // Lets the screen's own start-up calls answer, so the send's request and toast are not
        // mixed with them.
        Family.settle();
        blessing.findViewById(R.id.iv_message).performClick();
        Family.await(() -> !Store.rows("kp_birthday_messages").isEmpty());
        List<Map<String, Object>> sent = Store.rows("kp_birthday_messages");
        assertEquals("13900000002", sent.get(0).get("phoneNum"));
        assertEquals(words, sent.get(0).get("content"));
        assertEquals("发送成功!", Family.toast());

        // Once sent, a second SMS is refused; an empty blessing is refused first.
        blessing.findViewById(R.id.iv_message).performClick();
        assertEquals("短信已发送，请选择其它发送方式！", Family.toast());
        // A single space is refused as empty, so the emptiness check ignores whitespace.
        text.setText(" ");
        blessing.findViewById(R.id.iv_message).performClick();
        assertEquals("祝福语不能为空！", Family.toast());
        // Neither refused attempt may write a row; only the first send stands.
        assertEquals(1, Store.rows("kp_birthday_messages").size());
    }

    @Test
    public void twoQuickTapsOnSmsSendTheBlessingOnce() throws Exception {
        Family.login("13900000001", "王明");
        RelativeBirth birth = new RelativeBirth();
        birth.id = 7;
        birth.relationId = 1;
        birth.relativeName = "母亲";
        birth.nickname = "李芳";
        birth.sex = "female";
        birth.phoneNum = "13900000002";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayBlessingActNew.class).putExtra("birth", birth);
        Activity blessing = Robolectric.buildActivity(BirthdayBlessingActNew.class, intent).setup().get();
        // Settles before typing, so nothing the screen loads at start can arrive afterwards and
        // replace the typed text.
        Family.settle();
        ((TextView) blessing.findViewById(R.id.et_blessing)).setText("生日快乐");

        // The second tap comes before the first send has answered.
        View sms = blessing.findViewById(R.id.iv_message);
        // Both clicks come back to back, with no looper run between them, so the second lands
        // before the first request has answered.
        sms.performClick();
        sms.performClick();
        Family.await(() -> !Store.rows("kp_birthday_messages").isEmpty());
        // Settling after the first row appears gives any second send time to land before the count
        // is checked.
        Family.settle();
        assertEquals(1, Store.rows("kp_birthday_messages").size());
    }
}
