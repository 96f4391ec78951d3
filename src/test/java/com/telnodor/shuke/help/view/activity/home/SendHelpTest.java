package com.telnodor.shuke.help.view.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.amap.api.maps.MapView;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.view.fragment.home.HomeMapTest;
import com.telnodor.shuke.help.view.wight.PayPsdInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Publishing a help from the home: its words, the pay password, and the help then on the map (its
 * publisher has no head picture: the marker shows the default head).
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class SendHelpTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the latest of the help app's styled toasts (ToastUtils). */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void aPublishedHelpIsPaidAndShowsOnTheMap() throws Exception {
        int me = HelpSession.login("13800000001"); // a new member: no head picture
        Store.find("help_users", "id", me).putAll(Store.record("auth", 1, "set_pay_pass", 1, "pay_password", "123456"));
        HomeActivity home = HomeMapTest.home("13800000001");
        HomeMapTest.locate(30.25, 120.15);
        home.findViewById(R.id.home_publish_iv).performClick();
        StartRunner.await(() -> popup() != null);
        popup().getContentView().findViewById(R.id.send_help_rl).performClick();
        SendHelpActivity send = StartRunner.open(StartRunner.next(home));

        // No words: refused before anything is sent.
        assertEquals("发布", ((TextView) send.findViewById(R.id.textView70)).getText().toString());
        send.findViewById(R.id.textView70).performClick();
        assertEquals(send.getString(R.string.shuojuhuarrang), toast());
        assertEquals(0, Store.rows("help_orders").size());

        ((EditText) send.findViewById(R.id.clearEditText)).setText("帮我取个快递");
        PopupWindow before = popup();
        send.findViewById(R.id.textView70).performClick();
        StartRunner.await(() -> popup() != before);
        PayPsdInputView password = popup().getContentView().findViewById(R.id.pop_editext_pwd);
        Map<String, Object> help = Store.find("help_orders", "content", "帮我取个快递");
        assertEquals("30.25", String.valueOf(help.get("latitude")));

        // A wrong pay password leaves the help unpaid and the input empty.
        password.setText("654321");
        StartRunner.await(() -> password.getText().length() == 0);
        assertEquals(0, password.getText().length());
        assertEquals(0, help.get("pay_status"));

        password.setText("123456");
        Intent success = StartRunner.next(send);
        assertEquals(SendSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(1, help.get("pay_status"));
        assertEquals(help.get("id"), success.getIntExtra("id", 0));

        // Back on the home, the map shows the new help.
        MapView map = home.findViewById(R.id.map);
        int id = (Integer) help.get("id");
        StartRunner.await(() -> HomeMapTest.marks(map, 2, id) > 0);
        assertEquals(1, HomeMapTest.marks(map, 2, id));
    }
}
