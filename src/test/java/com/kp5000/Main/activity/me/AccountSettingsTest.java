/*
 * Seven tests on the account and safety area, each signing in its own phone and driving the
 * screens against the backend. They cover setting a password and then changing the phone with an
 * SMS code, resetting the password with a code, and the relation lock. They also cover the lock
 * help screen's call and its leaving early, the fingerprint switch, and log out. Three helpers
 * feed them: lockHelpWith posts a LockHelpEvent to the default EventBus to choose a relative,
 * deliverPdu builds the raw message carried in the SMS broadcast, and relative sets up a relative
 * on the server and in the local database.
 */
package com.kp5000.Main.activity.me;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.find;
import static com.kp5000.Main.KpScreens.idle;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.tapDialog;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.FingerprintAct;
import com.kp5000.Main.activity.LockAct;
import com.kp5000.Main.activity.LockHelpRelativeActivity;
import com.kp5000.Main.activity.LoginAct;
import com.kp5000.Main.activity.LoginActNews;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.LockHelpEvent;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SharedPrefUtil;

import backend.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Account and safety: login password, phone change, password reset, relation lock, fingerprint, log out. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class AccountSettingsTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void phoneChangedAfterSettingALoginPassword() throws Exception {
        // me is the member's server record; the test reads it at the end to see the phone the
        // server stored.
        Map<String, Object> me = KpScreens.login("13800000021");
        AccountAndSafetyAct safety = tap(KpScreens.moreTab(), R.id.rl_account_safety, AccountAndSafetyAct.class);
        // idle runs the screen's queued work so its loaded state is in place before the first tap.
        idle();
        click(safety.findViewById(R.id.tv_phone_change));
        // With no login password yet, the phone change is refused by toast alone, with no dialog.
        assertEquals("您还未设置登录密码，请先设置登录密码后再来更换", toast());

        SettingPasswordAct password = tap(safety, R.id.rl_password, SettingPasswordAct.class);
        ((EditText) password.findViewById(R.id.etPwd1)).setText("abc123");
        ((EditText) password.findViewById(R.id.etPwd2)).setText("abc124");
        click(password.findViewById(R.id.tvSubmit));
        // A second entry that differs from the first is refused before anything is sent.
        assertEquals("两次输入密码不一致", toast());
        ((EditText) password.findViewById(R.id.etPwd2)).setText("abc123");
        click(password.findViewById(R.id.tvSubmit));
        waitFor(password::isFinishing);
        assertTrue(password.isFinishing());

        // Changing the phone asks for that password first.
        click(safety.findViewById(R.id.tv_phone_change));
        // The phone change now shows a confirm dialog; after 确定 the password check dialog is the
        // latest one shown.
        tapDialog("确定");
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.ceet_password)).setText("abc999");
        click(check.findViewById(R.id.bt_confirm));
        // A wrong password is refused by toast and the check dialog stays, so the right one can be
        // typed into it.
        assertEquals("密码错误", toast());
        ((EditText) check.findViewById(R.id.ceet_password)).setText("abc123");
        click(check.findViewById(R.id.bt_confirm));
        // next expects the safety screen to have started ChangePhoneAct and returns that screen.
        ChangePhoneAct change = next(safety, ChangePhoneAct.class);

        EditText phone = change.findViewById(R.id.ceet_phone);
        phone.setText("13800000021");
        click(change.findViewById(R.id.tv_time));
        // The phone already bound is refused before any code is asked for.
        assertEquals("不能修改成现在绑定的手机号码", toast());
        phone.setText("13900000021");
        // With a new number the link asks the server for a code; Store.lastCode reads back the
        // code sent to that number.
        click(change.findViewById(R.id.tv_time));
        // The code's SMS reaches the screen's receiver, which fills it in.
        String sms = "【亲友汇】验证码" + Store.lastCode("13900000021") + "，5分钟内有效";
        // The broadcast carries the platform's SMS-received action, a "pdus" array holding one raw
        // PDU and the "3gpp" format, the shape the platform's Telephony parsing reads.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu(sms)}).putExtra("format", "3gpp"));
        // idle delivers the broadcast to the screen's receiver before the code field is read.
        idle();
        assertEquals(Store.lastCode("13900000021"),
                ((EditText) change.findViewById(R.id.ceet_phone_verification)).getText().toString());
        click(change.findViewById(R.id.login_button));
        waitFor(change::isFinishing);
        assertEquals("手机号更换成功", toast());
        assertEquals("13900000021", me.get("phoneNum"));
        // App's own phone is updated as well as the server record.
        assertEquals("13900000021", App.getPhoneNum());
    }

    @Test
    public void passwordResetWithTheSmsCode() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000022");
        // The reset screen is built on its own, with no intent, and is expected to prefill the
        // signed-in phone.
        ResetPwdAct reset = Robolectric.buildActivity(ResetPwdAct.class).setup().get();
        assertEquals("13800000022", ((EditText) reset.findViewById(R.id.editText1)).getText().toString());
        click(reset.findViewById(R.id.randCodeTextView));
        ((EditText) reset.findViewById(R.id.editText2)).setText("000000");
        ((EditText) reset.findViewById(R.id.editText3)).setText("newpass1");
        click(reset.findViewById(R.id.button));
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals("验证码错误", toast());

        ((EditText) reset.findViewById(R.id.editText2)).setText(Store.lastCode("13800000022"));
        click(reset.findViewById(R.id.button));
        // With the code that was sent, the reset goes on to the login screen.
        next(reset, LoginAct.class);
        // The server keeps the password digested as the app digests it.
        assertEquals(ComomUtils.md5(ComomUtils.md5("newpass1").toUpperCase()).toUpperCase(), me.get("password"));
    }

    @Test
    public void relationLockAsksForTheCallOfARelative() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000023");
        relative(me, "13800000024", "爸爸");
        AccountAndSafetyAct safety = tap(KpScreens.moreTab(), R.id.rl_account_safety, AccountAndSafetyAct.class);
        idle();
        // Turning the lock on first checks the member's relatives.
        click(safety.findViewById(R.id.tb_relation));
        // One relative is not enough.
        assertEquals("开通此功能需要添加至少两个二度以内且有头像的亲人!",
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The refusal leaves the stored "is_lock_on" switch off.
        assertFalse(SharedPrefUtil.getInstance(safety).getBoolean("is_lock_on", false));

        relative(me, "13800000025", "妈妈");
        // A new safety screen is built after the second relative is added, and the switch is
        // expected to turn on there.
        safety = Robolectric.buildActivity(AccountAndSafetyAct.class).setup().get();
        idle();
        click(safety.findViewById(R.id.tb_relation));
        assertTrue(SharedPrefUtil.getInstance(safety).getBoolean("is_lock_on", false));

        // The next start asks for the call of the first relative: a wrong one uses up a try.
        LockAct lock = next(KpScreens.start(MainAct.class, null), LockAct.class);
        // find looks through the lock screen's view tree for the choice showing that call.
        click(find(lock.getWindow().getDecorView(), "妈妈"));
        assertEquals("称呼不对哦", toast());
        // After one wrong choice, the screen shows one try left.
        assertTrue(KpScreens.texts(lock).contains("还可以尝试1次"));
        click(find(lock.getWindow().getDecorView(), "爸爸"));
        // The right call lets the start go on to the main tab.
        next(lock, MainTabActivity.class);
    }

    @Test
    public void lockHelpCallsTheRelativeOnceTheCallIsAllowed() throws Exception {
        KpScreens.login("13800000029");
        // CALL_PHONE is denied at first, so the click has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        LockHelpRelativeActivity help = lockHelpWith("13800000030").get();
        click(help.findViewById(R.id.iv_phone_call));
        // The call waits for the user to allow it: the system's permission screen comes first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(help).getNextStartedActivity().getAction());
        // The shadow records the last request, with the request code and permissions the callback
        // must be given back.
        ShadowActivity.PermissionsRequest asked = shadowOf(help).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is delivered by calling the callback directly with the same code and a granted
        // result, as the system does once the user allows.
        help.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Only after the grant does the screen start the call, to the chosen relative's phone.
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000030", call.getDataString());
    }

    @Test
    public void lockHelpLeftBeforeTheCodeIsChecked() throws Exception {
        KpScreens.login("13800000031");
        ActivityController<LockHelpRelativeActivity> help = lockHelpWith("13800000032");
        ((EditText) help.get().findViewById(R.id.et_verification)).setText("123456");
        help.get().findViewById(R.id.bt_open).performClick();
        // The screen is paused, stopped and destroyed before idle runs, so the code check has not
        // answered yet.
        help.pause().stop().destroy();
        // The answer comes to a screen that is gone.
        idle();
        // The answer, delivered by idle after the destroy, is expected to leave the screen
        // destroyed.
        assertTrue(help.get().isDestroyed());
    }

    /** The relatives' help screen, the relative with the phone chosen: the code's step shows. */
    private static ActivityController<LockHelpRelativeActivity> lockHelpWith(String phone) throws Exception {
        // The event is posted only after setup, once the screen exists.
        ActivityController<LockHelpRelativeActivity> help = Robolectric.buildActivity(LockHelpRelativeActivity.class).setup();
        LockHelpEvent chosen = new LockHelpEvent();
        // selected marks the member as chosen; the phone given here is what the call test expects
        // in the tel: URI.
        chosen.selected = true;
        chosen.member = new Member();
        chosen.member.phoneNum = phone;
        chosen.member.nickName = "爸爸";
        EventBus.getDefault().post(chosen);
        // idle runs any main-thread work the event queued before the controller is handed back.
        idle();
        return help;
    }

    @Test
    public void fingerprintUnlockIsRefusedWithoutHardware() throws Exception {
        KpScreens.login("13800000026");
        AccountAndSafetyAct safety = tap(KpScreens.moreTab(), R.id.rl_account_safety, AccountAndSafetyAct.class);
        // On the test device the switch is refused by toast.
        click(safety.findViewById(R.id.tb_fingerprint));
        assertEquals("您的设备不支持指纹解锁", toast());
        assertFalse(SharedPrefUtil.getInstance(safety).getBoolean("isFingerprintOn", false));

        // A switch left on from elsewhere: the start asks for the fingerprint, which turns it off.
        SharedPrefUtil.getInstance(safety).putBoolean("isFingerprintOn", true);
        FingerprintAct check = next(KpScreens.start(MainAct.class, null), FingerprintAct.class);
        assertTrue(check.isFinishing());
        // The read defaults to true, so false here shows the value was written back as false, not
        // just left absent.
        assertFalse(SharedPrefUtil.getInstance(safety).getBoolean("isFingerprintOn", true));
    }

    @Test
    public void logOutFromTheMeTab() throws Exception {
        KpScreens.login("13800000027");
        MainTabActivity main = KpScreens.moreTab();
        click(main.findViewById(R.id.exitTextView));
        tapDialog("确定");
        // Log out starts the login screen from the main tab.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActNews.class.getName(), login.getComponent().getClassName());
        assertNull(App.token);
        // The token is gone both from App and from the local parameter store.
        assertNull(DAOFactory.getParameterDAO().getToken());
        // The next start goes to the login screen.
        next(KpScreens.start(MainAct.class, null), LoginActNews.class);
    }

    /** An SMS-DELIVER PDU (GSM 03.40, text in UCS-2) from 1069 as the phone hands it on. */
    private static byte[] deliverPdu(String text) {
        // UTF-16BE gives two bytes per character here; for example, a 20-character text becomes a
        // 40-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The header is a fixed 16 bytes, and its last byte is the body length; the (byte) cast
        // keeps only the low eight bits of that length.
        pdu.write(new byte[] {0x00, 0x04, 0x04, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x08,
                0x62, 0x21, 0x41, 0x70, 0x00, 0x00, 0x00, (byte) body.length}, 0, 16);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /** A registered relative with a head image, agreed on the server and in the phone's contacts. */
    private static void relative(Map<String, Object> me, String phone, String call) throws Exception {
        // The relative registers with the call as its name; the returned record is its server
        // side.
        Map<String, Object> relative = KpScreens.register(phone, call, "male");
        // The head image name is built from the relative's id, so each relative has its own.
        relative.put("headImgUrl", "head-" + relative.get("id") + ".png");
        // The server relation ties the signed-in member as owner to the relative, with relation
        // degree 1.
        Store.add("kp_relations", Store.record("ownerMbId", me.get("id"), "bandMbId", relative.get("id"),
                "relativesName", call, "relationId", 1, "relationDegree", 1));
        KpScreens.relative(relative, call, 1, 1);
        // The local member row gets the same head image, since the lock asks for relatives with a
        // head image.
        Member member = DAOFactory.getMemberDAO().get(relative.get("id"));
        member.headImgUrl = (String) relative.get("headImgUrl");
        DAOFactory.getMemberDAO().update(member);
    }
}
