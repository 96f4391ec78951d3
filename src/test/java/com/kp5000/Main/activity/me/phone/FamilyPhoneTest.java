/*
 * Drives the family-phone screens through the app's interface against a backend whose records the
 * tests read and change directly. Each test logs a member in, opens the more tab, and taps through
 * to one or more of the instructions, dialer, recharge, payment, records or number-list screens.
 * The member map that login or register returns is the backend's own record. Putting balance or
 * phoneBalance into it changes what the screens see, and reading it back after a payment shows
 * what was charged or credited. Calls are checked as rows of the kp_phone_calls table.
 */
package com.kp5000.Main.activity.me.phone;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.login;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.more.activity.FamilyPhoneAct;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.widget.other.DialPadView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The family phone, from the "more" tab: instructions, dial, recharge (balance; Alipay unpaid), records, numbers. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyPhoneTest {

    /**
     * The logged-in member's phone; payer also stores it as the phone_instruction preference.
     */
    private static final String ME = "13800000004";
    /**
     * The callee and relative's phone; the recharge screen shows it grouped as 139 0000 0005.
     */
    private static final String FATHER = "13900000005";

    @After
    public void clearProcessState() throws Exception {
        // Runs after every test, pass or fail, so state the process holds is dropped before the
        // next test starts.
        KpScreens.clear();
    }

    /** Opens the dialer; the first time through the instructions. */
    private static PhoneDialNewActivity dialer(MainTabActivity main) throws Exception {
        // Lands straight on the dialer only after payer has marked the instructions as seen; a
        // fresh login gets PhoneInstructionAct instead, as the first test shows.
        return tap(main, R.id.rl_family_phone, PhoneDialNewActivity.class);
    }

    /**
     * Logs ME in with a wallet of 100.0 and pay password 135790, stored on the record as the
     * uppercase MD5 hex of that password, and sets the two local preferences the recharge tests
     * rely on.
     */
    private static Map<String, Object> payer() throws Exception {
        Map<String, Object> me = login(ME);
        me.put("balance", 100.0);
        me.put("payPass", ComomUtils.md5("135790").toUpperCase());
        // Local flag that a pay password exists, kept in step with the payPass put on the record
        // above.
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isSetPayPassword", true);
        // Marks the instructions as seen for this phone, so tapping the family-phone row opens the
        // dialer rather than the guide.
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putString("phone_instruction", ME);
        return me;
    }

    @Test
    public void instructionsThenDialNeedsCredit() throws Exception {
        // The record is kept so phoneBalance can be put on it halfway through the test.
        Map<String, Object> me = login(ME);
        MainTabActivity main = KpScreens.moreTab();
        PhoneInstructionAct guide = tap(main, R.id.rl_family_phone, PhoneInstructionAct.class);
        ViewPager pages = guide.findViewById(R.id.viewpager);
        // Index 2 is the guide's last page; idle lets the pager lay that page out before its
        // children are searched.
        pages.setCurrentItem(2);
        KpScreens.idle();
        // The last page's "got it" (the earlier pages hide theirs).
        View know = null;
        // Every laid-out child is checked and the last one with a visible iv_know wins; if none is
        // visible, know stays null.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i).findViewById(R.id.iv_know);
            if (page.getVisibility() == View.VISIBLE) {
                know = page;
            }
        }
        click(know);
        PhoneDialNewActivity dial = KpScreens.next(guide, PhoneDialNewActivity.class);
        KpScreens.shot(dial, "phone-dial");

        ((DialPadView) dial.findViewById(R.id.dial_pad)).setNum(FATHER);
        // Before any phoneBalance is put on the record, the call is refused with a dialog offering
        // a recharge, and 取消 dismisses it.
        click(dial.findViewById(R.id.iv_dial));
        waitFor(() -> KpScreens.dialog().contains("账户余额不足"));
        assertTrue(KpScreens.dialog().contains("账户余额不足,是否立即充值？"));
        KpScreens.tapDialog("取消");

        // A call credit of 5.0 on the record lets a second tap on the same number go through.
        me.put("phoneBalance", 5.0);
        click(dial.findViewById(R.id.iv_dial));
        waitFor(() -> "请注意接听来电！".equals(toast()));
        // The call is logged in kp_phone_calls under the caller's id, and its callee must be the
        // number typed on the pad.
        assertEquals(FATHER, Store.find("kp_phone_calls", "memberId", me.get("id")).get("callee"));
        waitFor(() -> texts(dial).contains(FATHER));
        KpScreens.shot(dial, "phone-dialed");
        // The record's time opens the call details.
        View number = KpScreens.find(dial.findViewById(R.id.rv_record), FATHER);
        // The time sits in the same row as the number and is reached through the number's parent;
        // tapping it opens that call's details.
        click(((View) number.getParent()).findViewById(R.id.tv_time));
        PhoneDetailsActivity details = KpScreens.next(dial, PhoneDetailsActivity.class);
        assertTrue(texts(details).contains(FATHER));
    }

    @Test
    public void aMemberWithoutItsLocalRecordIsShownTheInstructions() throws Exception {
        login(ME);
        MainTabActivity main = KpScreens.moreTab();
        // Deletes the member's row from the local database after the more tab has loaded, so the
        // family-phone tap finds no local record.
        DAOFactory.getMemberDAO().delete(App.getMemberId());
        tap(main, R.id.rl_family_phone, PhoneInstructionAct.class);
        assertEquals(ME, SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).getString("phone_instruction", ""));
    }

    @Test
    public void rechargeFromTheWalletBalanceThenTheRecords() throws Exception {
        // Wallet 100.0 and no call credit: recharging 20 from the wallet should leave 80.0 in the
        // wallet and 20.0 of credit.
        Map<String, Object> me = payer();
        MainTabActivity main = KpScreens.moreTab();
        PhoneDialNewActivity dial = dialer(main);
        PhoneRechargeNewAct recharge = tap(dial, R.id.iv_dial_delete, PhoneRechargeNewAct.class);
        // Credit starts at 0.0 yuan; waiting for that text means the recharge screen's balance
        // request has answered.
        waitFor(() -> texts(recharge).contains("话费余额0.0元"));
        KpScreens.shot(recharge, "phone-recharge");
        // The second amount option is paid from the wallet once the confirmation dialog's tv_sure
        // is tapped; the payment screen then shows the wallet's 100.0.
        click(recharge.findViewById(R.id.rl_choice2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        PaymentsAct pay = KpScreens.next(recharge, PaymentsAct.class);
        waitFor(() -> texts(pay).contains("100.0"));
        KpScreens.shot(pay, "phone-pay");
        click(pay.findViewById(R.id.save_btn));
        // 135790 matches payPass, so the wallet pays: 100.0 - 20.0 = 80.0 left, and credit goes
        // from 0.0 to 20.0.
        KpScreens.typePayPassword("135790");
        waitFor(() -> texts(recharge).contains("话费余额20.0元"));
        assertTrue(texts(recharge).contains("200"));
        assertEquals(80.0, (Double) me.get("balance"), 0.001);

        // The records screen lists the 20-yuan recharge just made.
        PhoneRecordAct records = tap(recharge, R.id.tv_record, PhoneRecordAct.class);
        waitFor(() -> texts(records).contains("20元"));
        assertTrue(texts(records).contains("20"));
    }

    @Test
    public void rechargeByAlipayStaysUnpaid() throws Exception {
        Map<String, Object> me = payer();
        MainTabActivity main = KpScreens.moreTab();
        PhoneRechargeNewAct recharge = tap(dialer(main), R.id.iv_dial_delete, PhoneRechargeNewAct.class);
        waitFor(() -> texts(recharge).contains("话费余额0.0元"));
        // rl_choice1 reaches the payment screen without the confirmation dialog, and info_item1
        // switches the method away from the wallet.
        click(recharge.findViewById(R.id.rl_choice1));
        PaymentsAct pay = KpScreens.next(recharge, PaymentsAct.class);
        click(pay.findViewById(R.id.info_item1));
        click(pay.findViewById(R.id.save_btn));
        // The payment ends in 支付失败 (payment failed), with the wallet left untouched and no credit
        // written.
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("支付失败", toast());
        assertEquals(100.0, (Double) me.get("balance"), 0.001);
        // phoneBalance was never put, and the failed payment leaves it unset rather than 0.
        assertEquals(null, me.get("phoneBalance"));
    }

    @Test
    public void rechargeARelativesNumberChosenFromTheList() throws Exception {
        // The father gets an account of his own, and relative links him to ME under the name 爸爸.
        Map<String, Object> father = KpScreens.register(FATHER, "王大爷", "male");
        payer();
        KpScreens.relative(father, "爸爸", 591, 1);
        MainTabActivity main = KpScreens.moreTab();
        PhoneRechargeNewAct recharge = tap(dialer(main), R.id.iv_dial_delete, PhoneRechargeNewAct.class);
        // The contact icon opens the relatives picker; tapping 王大爷 and returning hands his number
        // back to the recharge screen.
        PhoneSelectAct select = tap(recharge, R.id.iv_contact, PhoneSelectAct.class);
        KpScreens.shot(select, "phone-select");
        KpScreens.tapRow(select.getWindow().getDecorView(), "王大爷");
        KpScreens.returnTo(recharge, select);
        assertTrue(texts(recharge).contains("139 0000 0005"));
        click(recharge.findViewById(R.id.rl_choice2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        PaymentsAct pay = KpScreens.next(recharge, PaymentsAct.class);
        // The password confirms the payment, and the 20.0 credit lands on the father's record, not
        // on ME's.
        click(pay.findViewById(R.id.save_btn));
        KpScreens.typePayPassword("135790");
        // Polls until the credit is written, since the payment's answer arrives after the click
        // returns.
        waitFor(() -> father.get("phoneBalance") != null);
        assertEquals(20.0, (Double) father.get("phoneBalance"), 0.001);
    }

    @Test
    public void familyNumbersListTheRelativesToCall() throws Exception {
        Map<String, Object> father = KpScreens.register(FATHER, "王大爷", "male");
        Map<String, Object> me = login(ME);
        // Credit on the caller, so the call placed from the list is not refused.
        me.put("phoneBalance", 5.0);
        KpScreens.relative(father, "爸爸", 591, 1);
        KpScreens.moreTab();
        // Built directly rather than through a tap, after the more tab has loaded.
        FamilyPhoneAct numbers = Robolectric.buildActivity(FamilyPhoneAct.class).setup().get();
        waitFor(() -> texts(numbers).contains(FATHER));
        KpScreens.shot(numbers, "phone-family");
        assertTrue(texts(numbers).contains("王大爷"));
        RecyclerView list = numbers.findViewById(R.id.recyclerView);
        // The first row's action icon places the call; its kp_phone_calls row is found by callee
        // and must name ME as the caller.
        click(list.getChildAt(0).findViewById(R.id.iv_action));
        waitFor(() -> Store.find("kp_phone_calls", "callee", FATHER) != null);
        assertEquals(me.get("id"), Store.find("kp_phone_calls", "callee", FATHER).get("memberId"));
    }
}
