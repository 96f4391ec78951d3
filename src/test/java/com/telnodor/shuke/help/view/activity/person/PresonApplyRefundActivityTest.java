package com.telnodor.shuke.help.view.activity.person;

import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.publishedHelp;
import static com.telnodor.shuke.help.view.activity.home.HelpDetailActivityTest.tap;
import static com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivityTest.balance;
import static com.telnodor.shuke.help.view.activity.person.HelpOrderDetailActivityTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.StartRunner;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.utils.Utils;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.adapter.ImagePickerAdapter;
import com.telnodor.shuke.help.base.BaseActivity;
import com.telnodor.shuke.help.login.SessionCache;
import com.telnodor.shuke.help.presenter.PaymentPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import backend.Store;

/**
 * The refund of a paid help (PresonApplyRefundActivity from the order's page): the publisher
 * applies with a chosen reason, a description and a photo (none chosen: refused on the screen),
 * the helper agrees (同意退款) on his order's page and the money goes back to the publisher's
 * wallet; a paid help nobody was chosen for is cancelled with a reason and its money back, not its points; an
 * application withdrawn leaves the order in service with no second one; the helper refuses
 * (拒绝退款) an application with a reason and a photo, and the platform is asked in, which both
 * pages then say; the publisher reminds the helper in service, whose page then says so; the refusal
 * closes while its photo is still uploading.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresonApplyRefundActivityTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    static HelpOrderDetailActivity order(Map<String, Object> help, int type, String shows) throws Exception {
        HelpOrderDetailActivity detail = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(), HelpOrderDetailActivity.class)
                .putExtra("info", (int) help.get("id")).putExtra("type", type));
        StartRunner.await(() -> StartRunner.shows(detail.getWindow().getDecorView(), shows));
        assertTrue(StartRunner.shows(detail.getWindow().getDecorView(), shows));
        return detail;
    }

    /** Taps the page's action, opens the refund screen it starts and picks the reason there (once the reasons came). */
    static PresonApplyRefundActivity apply(HelpOrderDetailActivity detail, String action, String reason) throws Exception {
        tap(detail.getWindow().getDecorView(), action);
        PresonApplyRefundActivity screen = StartRunner.open(StartRunner.next(detail));
        Field reasons = PaymentPresenter.class.getDeclaredField("refundReasons");
        reasons.setAccessible(true);
        StartRunner.await(() -> get(reasons, screen.getPresenter()) != null);
        screen.findViewById(R.id.textView1).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        StartRunner.await(() -> StartRunner.shows(list, reason));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartRunner.shows(list.getChildAt(i), reason)) {
                list.getChildAt(i).performClick();
            }
        }
        dialog.findViewById(R.id.sure_tv).performClick();
        assertTrue(StartRunner.shows(screen.findViewById(R.id.textView1), reason));
        return screen;
    }

    /** The second user signs up for the help and the publisher chooses him (the server's calls). */
    static void inService(Map<String, Object> help, int publisher) throws Exception {
        HelpSession.post("api/app/apply/apply", "publish_id=" + help.get("id") + "&desc=我有车&token="
                + HelpSession.user("13800000002").getString("token"));
        HelpSession.post("api/app/apply/agreeApply", "publish_id=" + help.get("id") + "&uid="
                + Store.find("help_users", "mobile", "13800000002").get("member_id")
                + "&token=" + Store.find("help_users", "id", publisher).get("token"));
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theHelperRefusesTheRefundWithAPhotoAndAsksThePlatformIn() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Map<String, Object> help = publishedHelp(publisher);
        inService(help, publisher);

        // The publisher reminds the helper of the service, once.
        HelpOrderDetailActivity detail = order(help, 0, "提醒服务");
        detail.findViewById(R.id.textView306).performClick();
        StartRunner.await(() -> StartRunner.shows(detail.getWindow().getDecorView(), "已提醒服务"));
        assertEquals(1, help.get("services_to_remind"));
        HelpSession.login("13800000002");
        order(help, 1, "对方提醒您尽快服务");
        HelpSession.login("13800000001");
        apply(detail, "申请退款", "对方未提供服务").findViewById(R.id.submitTv).performClick();
        StartRunner.await(() -> Integer.valueOf(4).equals(help.get("order_status")));

        // The helper refuses with a reason and a photo; the photo first picked and then replaced is
        // sent to uploadFiles, which keeps it.
        HelpSession.login("13800000002");
        HelpOrderDetailActivity joined = order(help, 1, "对方未提供服务");
        tap(joined.getWindow().getDecorView(), "拒绝退款");
        HelpOrderRefundTuikuanActivity refuse = StartRunner.open(StartRunner.next(joined));
        RecyclerView photos = refuse.findViewById(R.id.recyclerView);
        String first = pick(refuse, photos.getChildAt(0), "first.png");
        String second = pick(refuse, photos.getChildAt(1), "second.png");
        StartRunner.await(() -> progress(photos) == 100);
        StartRunner.await(() -> Store.find("help_files", "url", first) != null);
        ((EditText) refuse.findViewById(R.id.clearEditText)).setText("服务已完成");
        int tries = 0;
        do {
            ShadowToast.reset();
            tap(refuse.getWindow().getDecorView(), "提交");
            StartRunner.await(() -> true);
        } while (ShadowToast.getLatestToast() != null && tries++ < 50);
        StartRunner.await(refuse::isFinishing);
        @SuppressWarnings("unchecked")
        Map<String, Object> refund = (Map<String, Object>) help.get("order_refund");
        assertEquals(2, refund.get("status"));
        assertEquals(Collections.singletonList(second), refund.get("refuse_images"));
        StartRunner.await(() -> StartRunner.shows(joined.getWindow().getDecorView(), "服务已完成"));
        assertEquals(View.VISIBLE, joined.findViewById(R.id.textView307).getVisibility());

        // 平台介入 is asked from the dialog's 确定, and is then no longer offered.
        joined.findViewById(R.id.textView307).performClick();
        confirm();
        StartRunner.await(() -> Integer.valueOf(1).equals(help.get("platform_in")));
        StartRunner.await(() -> joined.findViewById(R.id.textView307).getVisibility() != View.VISIBLE);
        assertTrue(StartRunner.shows(joined.findViewById(R.id.textView305), "平台已介入"));
        KpScreens.shot(joined, "help-order-refund-refused");

        // The publisher's page says so too, and offers no 平台介入 any more.
        HelpSession.login("13800000001");
        HelpOrderDetailActivity mine = order(help, 0, "平台已介入");
        assertFalse(StartRunner.shows(mine.getWindow().getDecorView(), "平台介入"));
        KpScreens.shot(mine, "help-order-refund-platform-in");
    }

    @Test
    public void theRefusalClosesWhileItsPhotoIsStillUploading() throws Exception {
        HelpSession.login("13800000002");
        HelpOrderRefundTuikuanActivity refuse = StartRunner.open(new Intent(RuntimeEnvironment.getApplication(),
                HelpOrderRefundTuikuanActivity.class).putExtra("order_sn", "1"));
        choose(refuse, ((RecyclerView) refuse.findViewById(R.id.recyclerView)).getChildAt(0), "late.png");
        // The back arrow, before the upload has answered.
        refuse.finishActivity();
        assertTrue(refuse.isFinishing());
        // Its upload answers within this case.
        StartRunner.await(() -> SessionCache.INSTANCE.getChannel() != null && !SessionCache.INSTANCE.getChannel().isEmpty());
    }

    /** Picks a new photo from the gallery through the grid's add cell; answers its upload's URL once it is up. */
    private static String pick(BaseActivity<?, ?> screen, View add, String name) throws Exception {
        String before = SessionCache.INSTANCE.getChannel();
        choose(screen, add, name);
        StartRunner.await(() -> SessionCache.INSTANCE.getChannel() != null && !SessionCache.INSTANCE.getChannel().isEmpty()
                && !SessionCache.INSTANCE.getChannel().equals(before));
        return SessionCache.INSTANCE.getChannel();
    }

    /** Picks a new photo from the gallery through the grid's add cell; its upload starts. */
    private static void choose(BaseActivity<?, ?> screen, View add, String name) throws Exception {
        KpScreens.touch(add, .5f, .5f);
        ((PaymentPresenter<?>) screen.getPresenter()).getPicDialog().getContentView()
                .findViewById(com.kp5000.Main.R.id.textView1).performClick();
        File file = new File(screen.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xff3366cc);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(new LocalMedia(file.getPath(), 0, PictureConfig.TYPE_IMAGE, "image/png")))));
    }

    /** The upload progress the grid's first tile shows. */
    private static int progress(RecyclerView grid) {
        return ((ImagePickerAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).circleProgressView.getProgress();
    }

    @Test
    public void thePublisherGetsThePaidMoneyBack() throws Exception {
        int publisher = HelpSession.login("13800000001");
        Store.add("help_wallet_flows", Store.record("user_id", publisher, "title", "充值", "remark", "充值", "amt", "+50.00",
                "trade_time", "2026-12-14 08:00:00"));
        Store.add("help_wallet_flows", Store.record("user_id", publisher, "title", "发布求助", "remark", "发布求助", "amt", "-20.00",
                "trade_time", "2026-12-14 08:01:00"));
        Store.add("help_wallet_flows", Store.record("user_id", publisher, "title", "发布求助", "remark", "发布求助", "amt", "-20.00",
                "trade_time", "2026-12-14 08:02:00"));
        Map<String, Object> help = publishedHelp(publisher);
        Map<String, Object> waiting = publishedHelp(publisher);
        waiting.putAll(Store.record("content", "帮忙遛狗", "integral", "7.0"));
        inService(help, publisher);

        // The publisher applies: no reason chosen is refused on the screen, nothing is sent.
        HelpOrderDetailActivity detail = order(help, 0, "申请退款");
        // The title row's 申请退款 is a finger's size and reads.
        TextView action = detail.findViewById(R.id.toolbar_comp);
        assertEquals("申请退款", action.getText().toString());
        KpScreens.shot(detail, "help-order-refund-action");
        assertTrue(action.getHeight() + " px", action.getHeight() >= Utils.dp2px(detail, 48));
        double contrast = KpScreens.contrast(action);
        assertTrue(contrast + "", contrast >= 4.5);
        Thread.sleep(150);
        KpScreens.touch(action, .5f, .5f);
        PresonApplyRefundActivity refund = StartRunner.open(StartRunner.next(detail));
        refund.findViewById(R.id.submitTv).performClick();
        assertTrue(StartRunner.shows(ShadowToast.getLatestToast().getView(), refund.getString(R.string.qingxuanzequxiaoyuanyin)));
        assertEquals(2, help.get("order_status"));
        refund.finish();
        PresonApplyRefundActivity screen = apply(detail, "申请退款", "协商一致退款");
        // The reason's label sits on its row; the description field (hinting 描述) and the photo grid lie
        // in the window: typed into, a photo picked, whose tile reads its upload's 100%.
        TextView label = screen.findViewById(R.id.status_tv);
        assertEquals("退款原因：", label.getText().toString());
        assertEquals(label.getBottom(), screen.findViewById(R.id.textView1).getTop());
        EditText desc = screen.findViewById(R.id.clearEditText);
        assertEquals("描述", desc.getHint().toString());
        int[] at = new int[2];
        desc.getLocationInWindow(at);
        assertTrue(at[1] + desc.getHeight() <= desc.getRootView().getHeight());
        KpScreens.touch(desc, .5f, .5f);
        desc.setText("说好了退款");
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        String photo = pick(screen, grid.getChildAt(0), "refund.png");
        StartRunner.await(() -> progress(grid) == 100);
        KpScreens.shot(screen, "help-refund-form");
        KpScreens.touch(screen.findViewById(R.id.submitTv), .5f, .5f);
        StartRunner.await(screen::isFinishing);
        assertEquals(4, help.get("order_status"));
        @SuppressWarnings("unchecked")
        Map<String, Object> applied = (Map<String, Object>) help.get("order_refund");
        assertEquals("说好了退款", applied.get("desc"));
        assertEquals(Collections.singletonList(photo), applied.get("images"));
        StartRunner.await(() -> StartRunner.shows(detail.findViewById(R.id.textView300), "20币"));
        assertTrue(StartRunner.shows(detail.getWindow().getDecorView(), "协商一致退款"));

        // The helper agrees on his order's page: the money is back in the publisher's wallet.
        HelpSession.login("13800000002");
        HelpOrderDetailActivity joined = order(help, 1, "协商一致退款");
        tap(joined.getWindow().getDecorView(), "同意退款");
        confirm();
        StartRunner.await(() -> Integer.valueOf(5).equals(help.get("order_status")));
        assertEquals("30.00", balance("13800000001"));

        // The publisher sees it refunded, and cancels the other paid help nobody was chosen for (20 帮币 and 7 points).
        HelpSession.login("13800000001");
        View refunded = order(help, 0, "已原路返回").getWindow().getDecorView();
        for (String word : new String[] {"平台介入", "平台已介入", "撤销申请", "修改申请"}) {
            assertFalse(word, StartRunner.shows(refunded, word));
        }
        KpScreens.shot(refunded, "help-order-refunded");
        HelpOrderDetailActivity other = order(waiting, 0, "取消订单");
        apply(other, "取消订单", "不需要帮助了").findViewById(R.id.submitTv).performClick();
        StartRunner.await(() -> StartRunner.shows(other.getWindow().getDecorView(), "订单已取消"));
        assertEquals(-1, waiting.get("order_status"));
        assertTrue(StartRunner.shows(other.getWindow().getDecorView(), "不需要帮助了"));
        // Its 20 帮币 come back, the 7 points it was paid with do not (积分不可退).
        assertEquals("50.00", balance("13800000001"));
        assertEquals("0", Store.find("help_users", "id", publisher).getOrDefault("integral", "0"));

        // Another order in service: the publisher applies, then withdraws it; no second application.
        Map<String, Object> third = publishedHelp(publisher);
        inService(third, publisher);
        HelpOrderDetailActivity withdrawn = order(third, 0, "申请退款");
        apply(withdrawn, "申请退款", "其他原因").findViewById(R.id.submitTv).performClick();
        StartRunner.await(() -> StartRunner.shows(withdrawn.findViewById(R.id.textView300), "20币"));
        withdrawn.findViewById(R.id.textView288).performClick();
        confirm();
        StartRunner.await(() -> StartRunner.shows(withdrawn.getWindow().getDecorView(), "确认完成"));
        assertEquals(2, third.get("order_status"));
        assertFalse(StartRunner.shows(withdrawn.getWindow().getDecorView(), "申请退款"));
        assertEquals("50.00", balance("13800000001"));
    }
}
