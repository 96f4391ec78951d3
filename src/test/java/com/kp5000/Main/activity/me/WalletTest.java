/*
 * Exercises the wallet screens reached from the more tab. Each test seeds the backend Store or the
 * logged-in member map before the screens load. The cash-out tests set a balance, a pay password
 * hash and the isSetPayPassword preference, then go from MyAccount to the cash-out screen and
 * check both the toasts and the member's balance. The record, flow, prize and coupon tests add
 * Store rows first, then follow a list item to its detail or exchange screen, saving screenshots
 * through KpScreens.shot on the way. KpScreens.clear runs after each test.
 */
package com.kp5000.Main.activity.me;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.login;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** The wallet, from the "more" tab: balance, cash-out to WeChat, its records, the flow, prizes, coupons, real name. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

    /**
     * Every test logs in as this one member, so each depends on the reset after the previous test.
     */
    private static final String PHONE = "13800000001";

    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    /** What the app cannot make here: a bound WeChat account (sign-in answers not installed) and a passed real-name check. */
    private static void boundAndCertified(Map<String, Object> me) {
        // The WeChat row is keyed by memberId, so the cash-out screen has a bound nickname to
        // show.
        Store.add("kp_member_weixin", Store.record("memberId", me.get("id"), "nickname", "微信王", "headimgurl", ""));
        // flag_realname 1 marks the check as passed, while realNameGoesToReview expects 0 for a
        // fresh submission.
        Store.add("kp_realnames", Store.record("memberId", me.get("id"), "realname", "王小明", "idcard", "110101199003070011",
                "bankcard", "6222000000000000", "birthday", "1990年3月7日", "flag_realname", 1, "flag_record", 1, "flag_time_dist", 0));
    }

    @Test
    public void cashOutToWeChatTakesItFromTheBalance() throws Exception {
        Map<String, Object> me = login(PHONE);
        boundAndCertified(me);
        // The balance and the pay password hash go straight onto the member map. The hash is the
        // upper-case MD5 that the pay password tests also use.
        me.put("balance", 100.0);
        me.put("payPass", ComomUtils.md5("246810").toUpperCase());
        // The local preference is set to match the payPass now on the member, so the app's flag
        // and the server agree.
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isSetPayPassword", true);
        MainTabActivity main = KpScreens.moreTab();

        MyAccount account = tap(main, R.id.rl_wallet, MyAccount.class);
        // The balance is shown with two decimals, so 100.0 appears as 100.00元.
        waitFor(() -> texts(account).contains("100.00元"));
        assertTrue(texts(account).contains("100.00元"));
        MyAccountCastAct cast = tap(account, R.id.button_cash, MyAccountCastAct.class);
        // The screen loads the WeChat binding and the real-name state before anything is
        // submitted.
        waitFor(() -> texts(cast).contains("微信王") && texts(cast).contains("已完成实名认证"));
        KpScreens.shot(cast, "wallet-cast");
        assertTrue(texts(cast).contains("100.00元"));

        EditText amount = cast.findViewById(R.id.et_cast_amount);
        // An amount of 5 is below the minimum of 10, and 500 is above the balance of 100. Both are
        // refused by a toast before any password is asked for.
        amount.setText("5");
        click(cast.findViewById(R.id.tv_cast_button));
        assertEquals("提现最小金额10元!", toast());
        amount.setText("500");
        click(cast.findViewById(R.id.tv_cast_button));
        assertEquals("提现金额超过可用余额!", toast());

        amount.setText("30");
        click(cast.findViewById(R.id.tv_cast_button));
        // A wrong password is refused, and the balance stays at 100.
        KpScreens.typePayPassword("135790");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertEquals("支付密码错误", toast());
        assertEquals(100.0, (Double) me.get("balance"), 0.001);

        // The field still holds 30, so the retry submits the same amount.
        click(cast.findViewById(R.id.tv_cast_button));
        KpScreens.typePayPassword("246810");
        waitFor(cast::isFinishing);
        assertEquals("提交成功!", toast());
        // 100 minus 30 leaves 70 on the member.
        assertEquals(70.0, (Double) me.get("balance"), 0.001);
        // The wallet screen picks up the new balance once the cash-out screen has finished.
        waitFor(() -> texts(account).contains("70.00元"));
        assertTrue(texts(account).contains("70.00元"));
        // The new withdrawal is under way.
        MyAccountCastAct again = tap(account, R.id.button_cash, MyAccountCastAct.class);
        MyAccountCastRecordAct records = tap(again, R.id.tv_record, MyAccountCastRecordAct.class);
        waitFor(() -> texts(records).contains("30"));
        KpScreens.shot(records, "wallet-cast-new-record");
        // The message argument prints every text on the screen if the state label is not found.
        assertTrue(texts(records), texts(records).contains("提现中"));
    }

    @Test
    public void aCashOutOnThisDayLastYearLeavesTodayFree() throws Exception {
        Map<String, Object> me = login(PHONE);
        boundAndCertified(me);
        me.put("balance", 100.0);
        me.put("payPass", ComomUtils.md5("246810").toUpperCase());
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isSetPayPassword", true);
        // Going back one year gives today's month and day in another year. The test expects a
        // record on that date not to count against a cash-out today.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The bizTime uses the same pattern as the dates written in the other rows.
        Store.add("kp_wallet_casts", Store.record("memberId", me.get("id"), "bizno", "TX0", "remark", "提现到微信",
                "bizTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastYear.getTime()), "doneTime", "", "amount", 20.0, "state", 1));
        MainTabActivity main = KpScreens.moreTab();
        MyAccount account = tap(main, R.id.rl_wallet, MyAccount.class);
        waitFor(() -> texts(account).contains("100.00元"));
        MyAccountCastAct cast = tap(account, R.id.button_cash, MyAccountCastAct.class);
        waitFor(() -> texts(cast).contains("微信王") && texts(cast).contains("已完成实名认证"));
        // Drains the pending work so the screen's loads end before the submit.
        KpScreens.idle();

        ((EditText) cast.findViewById(R.id.et_cast_amount)).setText("30");
        click(cast.findViewById(R.id.tv_cast_button));
        KpScreens.typePayPassword("246810");
        waitFor(cast::isFinishing);
        assertEquals("提交成功!", toast());
        assertEquals(70.0, (Double) me.get("balance"), 0.001);
    }

    @Test
    public void cashOutWaitsForWeChatAndTheRealName() throws Exception {
        // No WeChat row and no real-name row are seeded, so the screen reports that the member is
        // not certified.
        login(PHONE).put("balance", 50.0);
        MainTabActivity main = KpScreens.moreTab();
        MyAccount account = tap(main, R.id.rl_wallet, MyAccount.class);
        waitFor(() -> texts(account).contains("50.00元"));
        MyAccountCastAct cast = tap(account, R.id.button_cash, MyAccountCastAct.class);
        waitFor(() -> texts(cast).contains("未实名认证"));
        ((EditText) cast.findViewById(R.id.et_cast_amount)).setText("20");
        click(cast.findViewById(R.id.tv_cast_button));
        // With no binding, the submit stops at the WeChat check before doing anything else.
        assertEquals("请先获取微信账号!", toast());
        // Binding WeChat: the sign-in stand-in answers not installed.
        click(cast.findViewById(R.id.bt_wx_login));
        assertEquals("您未安装最新版微信！", toast());
    }

    @Test
    public void castRecordsOpenTheirDetails() throws Exception {
        Map<String, Object> me = login(PHONE);
        me.put("balance", 10.0);
        // The test checks only that this record's bizno reaches the details screen.
        Store.add("kp_wallet_casts", Store.record("memberId", me.get("id"), "bizno", "TX1", "remark", "提现到微信",
                "bizTime", "2024-05-04 10:00:00", "doneTime", "", "amount", 30.0, "state", 0));
        MainTabActivity main = KpScreens.moreTab();
        MyAccount account = tap(main, R.id.rl_wallet, MyAccount.class);
        MyAccountCastAct cast = tap(account, R.id.button_cash, MyAccountCastAct.class);
        MyAccountCastRecordAct records = tap(cast, R.id.tv_record, MyAccountCastRecordAct.class);
        waitFor(() -> texts(records).contains("30"));
        KpScreens.shot(records, "wallet-cast-records");
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.listView_account)).getRefreshableView();
        // Position 1 opens the single seeded record, so position 0 belongs to a row other than the
        // record.
        list.performItemClick(null, 1, 0);
        MyFlowingWaterDetailsAct details = KpScreens.next(records, MyFlowingWaterDetailsAct.class);
        assertTrue(texts(details), texts(details).contains("TX1"));
    }

    @Test
    public void flowListsTheTransfersAndOpensOne() throws Exception {
        Map<String, Object> me = login(PHONE);
        Store.add("kp_wallet_flows", Store.record("memberId", me.get("id"), "tradeTime", "2024-05-04 10:00:00", "tradeNo", "KP1",
                "type", 2, "typeName", "提现", "remark", "提现到微信", "typeAmt", "0", "amt", "-30.00", "balance", "70.00"));
        MainTabActivity main = KpScreens.moreTab();
        MyAccount account = tap(main, R.id.rl_wallet, MyAccount.class);
        MyFlowingWaterAct flow = tap(account, R.id.tv_flowing, MyFlowingWaterAct.class);
        waitFor(() -> texts(flow).contains("2024-05-04 10:00:00"));
        KpScreens.shot(flow, "wallet-flow");
        assertTrue(texts(flow), texts(flow).contains("-30.00"));
        ListView list = ((PullToRefreshListView) flow.findViewById(R.id.listView)).getRefreshableView();
        list.performItemClick(null, 1, 0);
        MyFlowingWaterDetailsAct details = KpScreens.next(flow, MyFlowingWaterDetailsAct.class);
        assertTrue(texts(details).contains("\uffe5-30.00"));
        assertTrue(texts(details).contains("提现到微信"));
    }

    @Test
    public void aPrizeOpensTheExchangeList() throws Exception {
        Map<String, Object> me = login(PHONE);
        // endTime is one day from now in milliseconds, so the prize has not expired.
        Store.add("kp_prizes", Store.record("memberId", me.get("id"), "type", 1, "state", 0, "endTime", System.currentTimeMillis() + 86400000L,
                "merchantName", "靠谱商城", "goodsName", "十元话费", "ctname", "话费券", "exchangeURL", "http://prize.example/exchange/1"));
        MainTabActivity main = KpScreens.moreTab();
        // The "more" tab finds the unclaimed prize and shows the exchange invitation once.
        GetMoneyAct invitation = KpScreens.next(main, GetMoneyAct.class);
        // The go button on the invitation opens the exchange list.
        ExchangeActivity exchange = tap(invitation, R.id.iv_go, ExchangeActivity.class);
        waitFor(() -> texts(exchange).contains("十元话费"));
        KpScreens.shot(exchange, "wallet-exchange");
        // The exchange button is found by its text rather than by an id.
        click(KpScreens.find(exchange.getWindow().getDecorView(), "立即兑换"));
        WebAct web = KpScreens.next(exchange, WebAct.class);
        // The prize's exchangeURL reaches the web screen under the extra "url".
        assertEquals("http://prize.example/exchange/1", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void realNameGoesToReview() throws Exception {
        login(PHONE);
        MainTabActivity main = KpScreens.moreTab();
        // Without a real-name row, the more tab shows not certified.
        waitFor(() -> texts(main).contains("未认证"));
        CertificationAct act = tap(main, R.id.rl_authentication, CertificationAct.class);
        click(act.findViewById(R.id.tv_certification_new_input));
        ((EditText) act.findViewById(R.id.tv_certification_blankNum)).setText("6222 0000");
        ((EditText) act.findViewById(R.id.tv_certification_blankName)).setText("王小明");
        ((EditText) act.findViewById(R.id.tv_certification_identityNum)).setText("110101199003070011");
        click(act.findViewById(R.id.tv_certification_sumbit));
        // An eight-digit card number is refused.
        assertEquals("请确认银行卡号后重新输入！", toast());

        ((EditText) act.findViewById(R.id.tv_certification_blankNum)).setText("6222 0000 0000 0000");
        click(act.findViewById(R.id.tv_certification_sumbit));
        // The submission ends in a dialog, and confirming it closes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        KpScreens.tapDialog("确定");
        assertTrue(act.isFinishing());
        Map<String, Object> review = Store.find("kp_realnames", "realname", "王小明");
        assertEquals("6222000000000000", review.get("bankcard"));
        // The review row takes the member's phone from the login, not from the form.
        assertEquals(PHONE, review.get("mobile"));
        // flag_realname 0 here, against the 1 seeded by boundAndCertified, is what separates a
        // pending review from a passed one in these tests.
        assertEquals(0, review.get("flag_realname"));
    }

    @Test
    public void certifiedMemberSeesTheDetails() throws Exception {
        // Seeding a passed check makes the authentication row open the details screen instead of
        // the form.
        boundAndCertified(login(PHONE));
        MainTabActivity main = KpScreens.moreTab();
        waitFor(() -> texts(main).contains("已认证"));
        CertificationDetailsAct details = tap(main, R.id.rl_authentication, CertificationDetailsAct.class);
        assertTrue(texts(details).contains("110101199003070011"));
    }

    @Test
    public void aCouponBecomesPhoneCredit() throws Exception {
        Map<String, Object> me = login(PHONE);
        // Every value here is a string, timeOverdue included, which is one day from now in
        // milliseconds.
        Store.add("kp_coupons", Store.record("memberId", me.get("id"), "amount", "10", "type", "1", "flagUsed", "0", "state", "1",
                "cardNum", "1", "timeOverdue", String.valueOf(System.currentTimeMillis() + 86400000L)));
        KpScreens.moreTab();
        // Nothing in the app starts the coupon screen: it is started as the host can.
        MyTicketAct tickets = Robolectric.buildActivity(MyTicketAct.class).setup().get();
        waitFor(() -> texts(tickets).contains("一键兑换"));
        KpScreens.shot(tickets, "wallet-tickets");
        RecyclerView list = tickets.findViewById(R.id.recyclerView);
        // The first card's layout opens a dialog, and its tv_setting button carries out the
        // exchange.
        click(list.getChildAt(0).findViewById(R.id.linearLayout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting));
        waitFor(() -> texts(tickets).contains("已经兑换"));
        // The coupon is marked used, and its amount of 10 moves onto the member's phoneBalance.
        assertEquals("1", Store.find("kp_coupons", "memberId", me.get("id")).get("flagUsed"));
        assertEquals(10.0, (Double) me.get("phoneBalance"), 0.001);
    }
}
