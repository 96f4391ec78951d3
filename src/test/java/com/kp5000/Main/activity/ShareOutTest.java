/*
 * Shares the member's QR card through the share popup to each target and checks the outcome. The
 * two external targets answer with a toast because their apps are absent on the test device; the
 * in-app target starts ContactsForwardAct with the card written to a file, whose search box is
 * then cleared with its delete icon. A second test builds the Weibo callback screen with an answer
 * code and checks it finishes at once.
 */
package com.kp5000.Main.activity;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing the member's QR card: with no WeChat or Weibo app on the phone the share is refused with
 * a word; "靠谱好友" hands the card to the in-app forward screen. Weibo's answer closes its callback.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class ShareOutTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void cardSharedToAppsThatAreNotInstalledOrToAFriend() throws Exception {
        KpScreens.login("13800000051");
        QrCodeAct card = tap(KpScreens.moreTab(), R.id.iv_user_qr, QrCodeAct.class);
        // Each share call opens a fresh popup from the card's share button and taps one target in
        // it.
        share(card, R.id.share_wx);
        assertEquals("您没有安装微信,无法进行分享！", toast());
        share(card, R.id.share_wb);
        assertEquals("您没有安装新浪微博,无法进行分享！", toast());

        share(card, R.id.share_kp);
        ContactsForwardAct forward = next(card, ContactsForwardAct.class);
        assertEquals(513, forward.getIntent().getIntExtra("intent_type", 0));
        // The card reaches the forward screen as a file path; the file is deleted once checked so
        // it does not stay on storage.
        File picture = new File(forward.getIntent().getStringExtra("forwardimg"));
        assertTrue(picture.length() > 0);
        picture.delete();
        // the search's clear icon (it was 0x0) empties the search
        EditText search = forward.findViewById(R.id.searchEditText);
        search.setText("王");
        KpScreens.touch(forward.findViewById(R.id.iv_delete), 0.5f, 0.5f);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void weiboAnswerClosesItsCallbackScreen() {
        // Built straight from an answer intent with error code 1, without any share before it.
        Intent answer = new Intent(App.getContext(), WeiboShareActivity.class).putExtra(WeiboShareSDK.RESP_ERR_CODE, 1);
        assertTrue(Robolectric.buildActivity(WeiboShareActivity.class, answer).setup().get().isFinishing());
    }

    /**
     * Taps the share button, then looks up the target inside the popup opened last, so the popup
     * of this call is the one used.
     */
    private static void share(QrCodeAct card, int target) throws Exception {
        click(card.findViewById(R.id.tv_share));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(target));
    }
}
