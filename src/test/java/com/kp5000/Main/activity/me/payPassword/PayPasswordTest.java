/*
 * Covers setting, changing, resetting and waiving the pay password, reached through account and
 * safety on the more tab. Most tests start from withPayPassword, which gives the logged-in member
 * an upper-case MD5 pay password hash and sets the isSetPayPassword preference. The tests then
 * drive PayPwdSettingAct by typing six digits at a time into its one field through type. Results
 * are checked on the member map, whose payPass, freePayFlag, phoneBalance and balance change once
 * the screens have talked to the backend, and on shared preferences. The last test reaches a
 * payment through a phone recharge and pays without a password once the agreement is accepted.
 */
package com.kp5000.Main.activity.me.payPassword;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.login;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.AccountAndSafetyAct;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPasswordForgetAct;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPwdSettingAct;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.WithOutPsdAgreementAct;
import com.kp5000.Main.activity.me.phone.PhoneDialNewActivity;
import com.kp5000.Main.activity.me.phone.PhoneRechargeNewAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** The pay password, from "account and safety" on the "more" tab: set, change, forget, pay without it. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPasswordTest {

    private static final String PHONE = "13800000002";

    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    private static String md5(String password) {
        // Gives the same upper-case MD5 form that the tests store in payPass and compare against.
        return ComomUtils.md5(password).toUpperCase();
    }

    private static void type(PayPwdSettingAct act, String password) throws Exception {
        ((EditText) act.findViewById(R.id.pay_psd_view)).setText(password);
        // Lets the screen react to the entry, for example by moving to the next step, before the
        // caller inspects it.
        KpScreens.idle();
    }

    /** A member who set the pay password at login (the login answers it; here the store holds it). */
    private static Map<String, Object> withPayPassword(String password) throws Exception {
        Map<String, Object> me = login(PHONE);
        // The hash goes straight onto the member map, so the server already holds this password
        // when the screens open.
        me.put("payPass", md5(password));
        // The local flag is set to match the stored hash, so the app and the server agree that a
        // password exists.
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isSetPayPassword", true);
        return me;
    }

    @Test
    public void setThePayPasswordTwice() throws Exception {
        // This member has no payPass and no preference set, so the screen opens in its first-time
        // mode.
        Map<String, Object> me = login(PHONE);
        MainTabActivity main = KpScreens.moreTab();
        AccountAndSafetyAct safety = tap(main, R.id.rl_account_safety, AccountAndSafetyAct.class);
        PayPwdSettingAct set = tap(safety, R.id.rl_pay_password, PayPwdSettingAct.class);
        KpScreens.shot(set, "pay-set");
        // The first entry only moves the screen on to the confirm step.
        type(set, "135790");
        assertEquals("请再次输入密码确认", ((TextView) set.findViewById(R.id.tv_step_toast)).getText().toString());
        // A different second entry is not refused until commit.
        type(set, "135791");
        click(set.findViewById(R.id.tv_commit));
        assertEquals("两次输入密码不一致", ((TextView) set.findViewById(R.id.tv_result_toast)).getText().toString());

        // After the mismatch, both entries are typed again before the next commit.
        type(set, "135790");
        type(set, "135790");
        click(set.findViewById(R.id.tv_commit));
        waitFor(set::isFinishing);
        assertEquals("设置密码成功!", toast());
        assertEquals(md5("135790"), me.get("payPass"));
        // Once the password is set, the safety screen's row switches to the wording for changing
        // it.
        assertTrue(texts(safety).contains("修改支付密码"));
    }

    @Test
    public void changeThePayPasswordAfterTheOldOne() throws Exception {
        Map<String, Object> me = withPayPassword("135790");
        MainTabActivity main = KpScreens.moreTab();
        AccountAndSafetyAct safety = tap(main, R.id.rl_account_safety, AccountAndSafetyAct.class);
        PayPwdSettingAct change = tap(safety, R.id.rl_pay_password, PayPwdSettingAct.class);
        // A wrong old password leaves four tries for the day, as the next assert shows.
        type(change, "000000");
        waitFor(() -> texts(change).contains("旧密码错误"));
        assertTrue(texts(change).contains("今日还可输入4次"));

        type(change, "135790");
        // The right old password moves on to the step for the new password.
        waitFor(() -> texts(change).contains("请设置6位数字的支付密码"));
        type(change, "246802");
        type(change, "246802");
        click(change.findViewById(R.id.tv_commit));
        waitFor(change::isFinishing);
        assertEquals("修改密码成功!", toast());
        assertEquals(md5("246802"), me.get("payPass"));
    }

    @Test
    public void forgetThePayPasswordWithTheCodeAndIdCard() throws Exception {
        Map<String, Object> me = withPayPassword("135790");
        Store.add("kp_realnames", Store.record("memberId", me.get("id"), "realname", "王小明", "idcard", "110101199003070011",
                "birthday", "1990年3月7日", "flag_realname", 1, "flag_record", 1, "flag_time_dist", 0));
        // The certification is set both on the member map as rl_state and in the local Member row,
        // so the forget flow sees a certified member with a name.
        me.put("rl_state", 1);
        Member local = DAOFactory.getMemberDAO().get(me.get("id"));
        local.cerfitication = 1;
        local.realname = "王小明";
        DAOFactory.getMemberDAO().update(local);
        MainTabActivity main = KpScreens.moreTab();
        AccountAndSafetyAct safety = tap(main, R.id.rl_account_safety, AccountAndSafetyAct.class);
        PayPasswordForgetAct forget = tap(safety, R.id.rl_pay_forget, PayPasswordForgetAct.class);
        // Opening the forget screen sends a code right away, and the wait lasts until the Store
        // has recorded it.
        waitFor(() -> Store.lastCode(PHONE) != null);

        ((EditText) forget.findViewById(R.id.et_code)).setText("000000".equals(Store.lastCode(PHONE)) ? "111111" : "000000");
        click(forget.findViewById(R.id.tv_next));
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals("验证码错误", toast());
        ((EditText) forget.findViewById(R.id.et_code)).setText(Store.lastCode(PHONE));
        click(forget.findViewById(R.id.tv_next));
        // The right code moves on to the step that asks for the id number.
        waitFor(() -> texts(forget).contains("身份证号码"));
        KpScreens.shot(forget, "pay-forget");

        ((EditText) forget.findViewById(R.id.et_idcard)).setText("110101199003070099");
        click(forget.findViewById(R.id.tv_next));
        waitFor(() -> "身份证号码不正确".equals(toast()));
        ((EditText) forget.findViewById(R.id.et_idcard)).setText("110101199003070011");
        click(forget.findViewById(R.id.tv_next));
        // The matching id opens the setting screen in its forget mode.
        PayPwdSettingAct reset = KpScreens.next(forget, PayPwdSettingAct.class);
        assertTrue(texts(reset).contains("忘记支付密码"));
        type(reset, "975310");
        type(reset, "975310");
        click(reset.findViewById(R.id.tv_commit));
        waitFor(reset::isFinishing);
        assertEquals(md5("975310"), me.get("payPass"));
    }

    @Test
    public void forgetThePayPasswordWithoutAStoredRealName() throws Exception {
        // Certified, but the member's info holds no real name.
        Map<String, Object> me = withPayPassword("135790");
        me.put("rl_state", 1);
        Member local = DAOFactory.getMemberDAO().get(me.get("id"));
        local.cerfitication = 1;
        local.realname = null;
        DAOFactory.getMemberDAO().update(local);
        MainTabActivity main = KpScreens.moreTab();
        AccountAndSafetyAct safety = tap(main, R.id.rl_account_safety, AccountAndSafetyAct.class);
        PayPasswordForgetAct forget = tap(safety, R.id.rl_pay_forget, PayPasswordForgetAct.class);
        waitFor(() -> Store.lastCode(PHONE) != null);
        ((EditText) forget.findViewById(R.id.et_code)).setText(Store.lastCode(PHONE));
        click(forget.findViewById(R.id.tv_next));
        // The prompt differs from the one in the named case, and the test checks only that this
        // variant appears.
        waitFor(() -> texts(forget).contains("请输入的身份证号码，以验证身份"));
    }

    @Test
    public void payWithoutPasswordNeedsThePasswordOnce() throws Exception {
        Map<String, Object> me = withPayPassword("135790");
        MainTabActivity main = KpScreens.moreTab();
        AccountAndSafetyAct safety = tap(main, R.id.rl_account_safety, AccountAndSafetyAct.class);
        // Tapping the toggle first opens the screen that checks the password.
        PayPwdSettingAct check = tap(safety, R.id.tb_withoutcode, PayPwdSettingAct.class);
        type(check, "135790");
        // Waits until the dialog that offers to turn the feature on is showing.
        waitFor(() -> KpScreens.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即开启") != null);
        KpScreens.tapDialog("立即开启");
        // In this test, freePayFlag 0 goes with the local flag on and 1 with it off.
        waitFor(() -> Integer.valueOf(0).equals(me.get("freePayFlag")));
        assertEquals(0, me.get("freePayFlag"));
        waitFor(() -> SharedPrefUtil.getInstance(safety).getBoolean("isWithoutPassword", false));
        assertTrue(SharedPrefUtil.getInstance(safety).getBoolean("isWithoutPassword", false));

        // A second tap turns it off again, with no password.
        click(safety.findViewById(R.id.tb_withoutcode));
        // Turning it off asks for no password and returns freePayFlag to 1.
        waitFor(() -> Integer.valueOf(1).equals(me.get("freePayFlag")));
        assertFalse(SharedPrefUtil.getInstance(safety).getBoolean("isWithoutPassword", true));
    }

    @Test
    public void payingWithoutPasswordAfterTheAgreement() throws Exception {
        Map<String, Object> me = login(PHONE);
        me.put("balance", 50.0);
        // The phone_instruction preference is set to this member's number before the dial screen
        // opens.
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putString("phone_instruction", PHONE);
        MainTabActivity main = KpScreens.moreTab();
        PhoneDialNewActivity dial = tap(main, R.id.rl_family_phone, PhoneDialNewActivity.class);
        // The iv_dial_delete control on the dial screen opens the recharge screen.
        PhoneRechargeNewAct recharge = tap(dial, R.id.iv_dial_delete, PhoneRechargeNewAct.class);
        waitFor(() -> texts(recharge).contains("话费余额"));
        // The first recharge choice starts a payment.
        click(recharge.findViewById(R.id.rl_choice1));
        PaymentsAct pay = KpScreens.next(recharge, PaymentsAct.class);
        // The payment screen shows the member's balance of 50.0.
        waitFor(() -> texts(pay).contains("50.0"));
        // No pay password yet: the payment offers to set one or to pay without one.
        click(pay.findViewById(R.id.save_btn));
        // With no payPass on this member, pressing pay brings up the dialog suggesting a pay
        // password.
        assertTrue(KpScreens.dialog().contains("建议您设置支付密码"));
        KpScreens.tapDialog("开启免密支付");
        // Choosing to pay without a password opens the agreement page first.
        WebAct agreement = KpScreens.next(pay, WebAct.class);
        assertTrue(agreement.getIntent().getStringExtra("url").endsWith("app/protocol/free_pay.htm"));
        // The agreement screen (nothing in the app starts it) accepts for the payment waiting.
        WithOutPsdAgreementAct accept = Robolectric.buildActivity(WithOutPsdAgreementAct.class).setup().get();
        // Accepting completes the payment that was waiting for the agreement.
        click(accept.findViewById(R.id.bt_accept));
        // The wait ends when the recharge has reached the member's phone balance.
        waitFor(() -> me.get("phoneBalance") != null);
        assertEquals(0, me.get("freePayFlag"));
        // The first choice costs 10, so phoneBalance becomes 10 and the balance drops from 50 to
        // 40.
        assertEquals(10.0, (Double) me.get("phoneBalance"), 0.001);
        assertEquals(40.0, (Double) me.get("balance"), 0.001);
    }
}
