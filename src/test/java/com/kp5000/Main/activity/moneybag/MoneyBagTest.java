/*
 * Drives the filial moneybag screens from the more tab: starting one for a linked relative, the
 * amount rules, a failed picture upload, and the originator, beneficiary and participant views.
 * Moneybags are rows of kp_love_gifts and contributions are rows of kp_love_gift_dtls. The gift
 * helper writes a row directly, so a test can open a moneybag as owner, beneficiary or contributor
 * without first creating it through the screens. Member maps from register and login are the
 * backend records, so balances put into them are what the payment and withdrawal screens use, and
 * the same maps show afterwards what moved. Which detail screen opens depends on whether the
 * logged-in member owns the gift, is its beneficiary, or only contributed to it.
 */
package com.kp5000.Main.activity.moneybag;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.login;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** The filial moneybag, from the "more" tab: start one for a relative, contribute, draw, the three roles' details. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyBagTest {

    /**
     * The logged-in member's phone in every test.
     */
    private static final String ME = "13800000003";
    /**
     * The relative's phone; in beneficiaryDrawsItIntoTheWallet this number belongs to the son who
     * started the gift.
     */
    private static final String FATHER = "13900000003";

    @After
    public void clearProcessState() throws Exception {
        // Drops the process state between tests, so each one starts without the previous test's
        // login or screens.
        KpScreens.clear();
    }

    /** A moneybag the originator started for the beneficiary, with what it has received. */
    private static Map<String, Object> gift(Map<String, Object> owner, Map<String, Object> band, double received) {
        // Every gift starts with a target of 500.0 and nothing drawn; received sets receiveAmount,
        // which the screens show and which payments add to.
        Map<String, Object> gift = Store.add("kp_love_gifts", Store.record("ownerMemberId", owner.get("id"), "memberId", band.get("id"),
                "onickName", owner.get("name"), "name", band.get("name"), "sex", band.get("sex"), "title", "为" + band.get("name") + "发起的孝心钱包",
                "targetAmount", 500.0, "receiveAmount", received, "extractAmount", 0.0, "createTime", "2024-05-04 10:00:00"));
        // The id that Store.add assigned is copied under loveGiftId as well, the key the share
        // intent also uses for it.
        gift.put("loveGiftId", gift.get("id"));
        return gift;
    }

    @Test
    public void startOneForAFatherAndShareIt() throws Exception {
        Map<String, Object> father = KpScreens.register(FATHER, "王大爷", "male");
        Map<String, Object> me = login(ME);
        KpScreens.relative(father, "爸爸", 591, 1);
        MainTabActivity main = KpScreens.moreTab();
        MoneyBagStartActivity start = tap(main, R.id.rl_emergency, MoneyBagStartActivity.class);
        KpScreens.shot(start, "moneybag-start");
        PostFilialPietyMoneyAct post = tap(start, R.id.goGetMoneyBtn, PostFilialPietyMoneyAct.class);

        EditText amount = post.findViewById(R.id.et_post_moneybag_price);
        // 0 is below the 1–100000 yuan range; idle lets the text watcher run so its toast, which
        // names that range, appears.
        amount.setText("0");
        KpScreens.idle();
        assertEquals("孝心钱包金额为1-100000元", toast());
        amount.setText("500");
        // A valid amount alone does not enable the button; it stays off until a relative is
        // picked.
        assertTrue(!post.findViewById(R.id.btn).isEnabled());
        ChoisePeopleActivity choose = tap(post, R.id.rl_money_object_layout, ChoisePeopleActivity.class);
        KpScreens.shot(choose, "moneybag-choose");
        // The picker lists relatives by the name ME gave them.
        assertTrue(texts(choose).contains("爸爸"));
        KpScreens.tapRow(choose.getWindow().getDecorView(), "王大爷");
        KpScreens.returnTo(post, choose);
        assertTrue(texts(post).contains("爸爸"));

        // Submitting writes the father's kp_love_gifts row, with ME as owner and a target of
        // 500.0, then opens the share screen carrying that row's id as the int extra loveGiftId.
        MoneyShareActivity share = tap(post, R.id.btn, MoneyShareActivity.class);
        Map<String, Object> gift = Store.find("kp_love_gifts", "memberId", father.get("id"));
        assertEquals(me.get("id"), gift.get("ownerMemberId"));
        assertEquals(500.0, (Double) gift.get("targetAmount"), 0.001);
        assertEquals(gift.get("id"), share.getIntent().getIntExtra("loveGiftId", 0));
        KpScreens.shot(share, "moneybag-share");

        // "点此查看" opens it as its originator.
        TextView link = share.findViewById(R.id.clickTv);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        MoneyBagDetailOriginatorActivity mine = KpScreens.next(share, MoneyBagDetailOriginatorActivity.class);
        waitFor(() -> texts(mine).contains("我为王大爷发起的孝心钱包"));
        // Nobody has contributed yet, so the contributor count reads 0人.
        assertTrue(texts(mine).contains("0人"));
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsTheAmount() throws Exception {
        login(ME);
        MoneyBagStartActivity start = tap(KpScreens.moreTab(), R.id.rl_emergency, MoneyBagStartActivity.class);
        PostFilialPietyMoneyAct post = tap(start, R.id.goGetMoneyBtn, PostFilialPietyMoneyAct.class);
        ((EditText) post.findViewById(R.id.et_post_moneybag_price)).setText(".");
        KpScreens.idle();
        assertEquals("孝心钱包金额为1-100000元", toast());
        assertTrue(!post.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void aZeroAmountStaysRefusedWhenTheRelativeIsPickedAfterIt() throws Exception {
        // Order matters here: the amount is typed before the relative is picked, and picking must
        // not enable the button while the amount is bad.
        Map<String, Object> father = KpScreens.register(FATHER, "王大爷", "male");
        login(ME);
        KpScreens.relative(father, "爸爸", 591, 1);
        MoneyBagStartActivity start = tap(KpScreens.moreTab(), R.id.rl_emergency, MoneyBagStartActivity.class);
        PostFilialPietyMoneyAct post = tap(start, R.id.goGetMoneyBtn, PostFilialPietyMoneyAct.class);
        ((EditText) post.findViewById(R.id.et_post_moneybag_price)).setText("0");
        ChoisePeopleActivity choose = tap(post, R.id.rl_money_object_layout, ChoisePeopleActivity.class);
        KpScreens.tapRow(choose.getWindow().getDecorView(), "王大爷");
        KpScreens.returnTo(post, choose);
        assertTrue(!post.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void aPictureThatFailsToGoUpEndsTheWait() throws Exception {
        Map<String, Object> father = KpScreens.register(FATHER, "王大爷", "male");
        login(ME);
        KpScreens.relative(father, "爸爸", 591, 1);
        MoneyBagStartActivity start = tap(KpScreens.moreTab(), R.id.rl_emergency, MoneyBagStartActivity.class);
        PostFilialPietyMoneyAct post = tap(start, R.id.goGetMoneyBtn, PostFilialPietyMoneyAct.class);
        ((EditText) post.findViewById(R.id.et_post_moneybag_price)).setText("500");
        ChoisePeopleActivity choose = tap(post, R.id.rl_money_object_layout, ChoisePeopleActivity.class);
        KpScreens.tapRow(choose.getWindow().getDecorView(), "王大爷");
        KpScreens.returnTo(post, choose);
        // The picked picture's compressed copy is gone by the time it goes up.
        String gone = new File(post.getCacheDir(), "gift.jpg").getPath();
        post.onPhotoCompress(new ArrayList<>(Collections.singletonList(gone)), new ArrayList<>());
        // Submitting tries the upload first, and its failure must hide the waiting dialog, keep
        // the screen open and stop before any kp_love_gifts row is written.
        click(post.findViewById(R.id.btn));
        waitFor(() -> "图片上传失败，请重试！".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(post.isFinishing());
        assertTrue(Store.rows("kp_love_gifts").isEmpty());
        KpScreens.shot(post, "moneybag-upload-failed");
    }

    @Test
    public void contributeFromTheBalanceAfterThePayPassword() throws Exception {
        Map<String, Object> father = KpScreens.register(FATHER, "王大爷", "male");
        Map<String, Object> me = login(ME);
        me.put("name", "王小明");
        me.put("balance", 100.0);
        me.put("payPass", ComomUtils.md5("135790").toUpperCase());
        SharedPrefUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isSetPayPassword", true);
        // ME owns a fresh gift for the father with nothing received, so opening it from the list
        // leads to the originator screen.
        Map<String, Object> gift = gift(me, father, 0);
        MainTabActivity main = KpScreens.moreTab();
        MoneyBagStartActivity start = tap(main, R.id.rl_emergency, MoneyBagStartActivity.class);
        // Once loaded, the list row shows the 500.0 target as 目标金额500元.
        waitFor(() -> texts(start).contains("目标金额500元"));
        RecyclerView list = start.findViewById(R.id.recyclerView);
        KpScreens.tapRow(list, "为王大爷发起的孝心钱包");
        MoneyBagDetailOriginatorActivity mine = KpScreens.next(start, MoneyBagDetailOriginatorActivity.class);
        waitFor(() -> texts(mine).contains("我为王大爷发起的孝心钱包"));

        // the contribute button stays at the window's foot below the scrolling page
        KpScreens.touch(mine.findViewById(R.id.goContributionBtn), 0.5f, 0.5f);
        MoneyBagContributionActivity give = KpScreens.next(mine, MoneyBagContributionActivity.class);
        ((EditText) give.findViewById(R.id.editText_name)).setText("50");
        PaymentsAct pay = tap(give, R.id.contributionBtn, PaymentsAct.class);
        waitFor(() -> texts(pay).contains("100.0"));
        KpScreens.shot(pay, "moneybag-pay");
        click(pay.findViewById(R.id.save_btn));
        // 246810 does not match the stored hash of 135790, so the payment is refused and the
        // wallet keeps 100.0.
        KpScreens.typePayPassword("246810");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertEquals(100.0, (Double) me.get("balance"), 0.001);

        // Tapping contribute again opens a fresh payment screen over the same contribution screen.
        PaymentsAct again = tap(give, R.id.contributionBtn, PaymentsAct.class);
        waitFor(() -> texts(again).contains("100.0"));
        click(again.findViewById(R.id.save_btn));
        KpScreens.typePayPassword("135790");
        // The right password pays: the wallet goes from 100.0 to 50.0, receiveAmount from 0.0 to
        // 50.0, and the contribution screen finishes.
        waitFor(give::isFinishing);
        assertEquals(50.0, (Double) me.get("balance"), 0.001);
        assertEquals(50.0, (Double) gift.get("receiveAmount"), 0.001);
        // Returning refreshes the originator view, which then lists the 50-yuan contribution and
        // one contributor.
        KpScreens.returnTo(mine, give);
        waitFor(() -> texts(mine).contains("贡献了50元"));
        KpScreens.shot(mine, "moneybag-originator");
        assertTrue(texts(mine).contains("1人"));
    }

    @Test
    public void beneficiaryDrawsItIntoTheWallet() throws Exception {
        // Roles are swapped here: the son started the gift and ME, renamed 王大爷, is its
        // beneficiary.
        Map<String, Object> son = KpScreens.register(FATHER, "王小明", "male");
        Map<String, Object> me = login(ME);
        me.put("name", "王大爷");
        // 80 received and 0 drawn leave 80 to draw.
        Map<String, Object> gift = gift(son, me, 80);
        MainTabActivity main = KpScreens.moreTab();
        MoneyBagStartActivity start = tap(main, R.id.rl_emergency, MoneyBagStartActivity.class);
        // For a beneficiary, the list row counts how many people started gifts for them.
        waitFor(() -> texts(start).contains("共1人为我发起"));
        // The title bar's right icon opens the how-it-works screen, while start stays underneath
        // for the list tap that follows.
        MoneyBagFlowActivity flow = tap(start, R.id.iv_base_righ_title, MoneyBagFlowActivity.class);
        assertTrue(texts(flow).contains("使用流程"));

        KpScreens.tapRow(start.findViewById(R.id.recyclerView), "共1人为我发起");
        MoneyBagDetailBeneficiaryActivity mine = KpScreens.next(start, MoneyBagDetailBeneficiaryActivity.class);
        waitFor(() -> texts(mine).contains("80"));
        KpScreens.shot(mine, "moneybag-beneficiary");
        MoneyBagGetMoney draw = tap(mine, R.id.goGetMoneyBtn, MoneyBagGetMoney.class);
        // Available is receiveAmount minus extractAmount, 80 - 0, shown with two decimals.
        assertTrue(texts(draw).contains("可提现余额：¥80.00"));
        ((EditText) draw.findViewById(R.id.amountEt)).setText("100");
        click(draw.findViewById(R.id.getMoneyBtn));
        // 100 exceeds the 80 available and is refused with this toast right after the click.
        assertEquals("提现金额不能大于余额", toast());
        ((EditText) draw.findViewById(R.id.amountEt)).setText("30");
        click(draw.findViewById(R.id.getMoneyBtn));
        // 30 fits: it moves into ME's wallet, which had no balance put in this test, so the wallet
        // reads 30.0; extractAmount goes from 0.0 to 30.0, leaving 50 to draw.
        waitFor(draw::isFinishing);
        assertEquals("提现申请已提交", toast());
        assertEquals(30.0, (Double) me.get("balance"), 0.001);
        assertEquals(30.0, (Double) gift.get("extractAmount"), 0.001);
    }

    @Test
    public void participantSeesWhatItGave() throws Exception {
        Map<String, Object> father = KpScreens.register(FATHER, "王大爷", "male");
        Map<String, Object> brother = KpScreens.register("13900000004", "王大明", "male");
        Map<String, Object> me = login(ME);
        me.put("name", "王小明");
        // The brother's gift for the father, so ME is neither its owner nor its beneficiary; the
        // kp_love_gift_dtls row joins ME to it with 20.0 and a message.
        Map<String, Object> gift = gift(brother, father, 20);
        Store.add("kp_love_gift_dtls", Store.record("loveGiftId", gift.get("id"), "joinMemberId", me.get("id"), "joinAmount", 20.0,
                "content", "祝愿寿比南山,福体安康", "nickName", "王小明", "createTime", "2024-05-04 10:00:00", "happenType", 0, "type", 1));
        MainTabActivity main = KpScreens.moreTab();
        MoneyBagStartActivity start = tap(main, R.id.rl_emergency, MoneyBagStartActivity.class);
        waitFor(() -> texts(start).contains("为王大爷发起的孝心钱包"));
        KpScreens.tapRow(start.findViewById(R.id.recyclerView), "为王大爷发起的孝心钱包");
        // As a contributor only, ME gets the participant detail, which shows ME's message and the
        // 20 given.
        MoneyBagDetailParticipantActivity theirs = KpScreens.next(start, MoneyBagDetailParticipantActivity.class);
        waitFor(() -> texts(theirs).contains("祝愿寿比南山,福体安康"));
        KpScreens.shot(theirs, "moneybag-participant");
        assertTrue(texts(theirs).contains("贡献了20元"));
    }
}
