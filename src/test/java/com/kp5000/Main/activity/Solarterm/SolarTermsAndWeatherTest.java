/*
 * Checks solar-term and bad-weather reminders shown from stored notices. notice writes a notice
 * row straight into the local table and weather builds the nested JSON a weather notice carries;
 * noticeTab launches the app and opens tab 2. The first test opens both notices, checking the
 * detail texts and that the weather screen sends one message to the relative on the server, once
 * only. The second checks the reminder list's order from raw kp_notice rows, the third that a
 * reused grid cell drops an earlier avatar, using middle to read the centre colour of an image.
 */
package com.kp5000.Main.activity.Solarterm;

import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tapRow;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.MainAct;
import com.kp5000.Main.activity.SplarTermsInfoAct;
import com.kp5000.Main.activity.WeatherAndSplarTermsRemindAct;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.knotification.bean.NoticeDynamicInfo;
import com.kp5000.Main.activity.Solarterm.adapter.SolarTermFriendAdapter;
import com.kp5000.Main.aversion3.find.Feed;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.MemberWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Solar-term and bad-weather reminders. They come as pushes (a system message whose receiver has
 * no local sender here), kept as notices of the member: put in the notice table as the push
 * receiver keeps them, shown on the notice tab; the weather one messages the relatives of the city
 * once. The reminder list (WeatherAndSplarTermsRemindAct, opened by no screen) lists the kept ones.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolarTermsAndWeatherTest {

    /**
     * Built once at class load, with the load time as createTime; its list carries one 宜 and one 忌
     * item, whose rendering the test checks.
     */
    private static final String SOLAR_TERM = "{\"climate_name\":\"立春\",\"introduce\":\"立春是二十四节气之首\",\"createTime\":\""
            + System.currentTimeMillis() + "\",\"coverImgUrl\":\"\",\"list\":[{\"type\":\"宜\",\"typeName\":\"踏青\"},{\"type\":\"忌\",\"typeName\":\"熬夜\"}]}";

    /**
     * KpScreens.clear runs after each test, pass or fail.
     */
    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    /**
     * Writes an unread notice owned by the member in me; about is the related member's id, or null
     * when none.
     */
    private static void notice(Map<String, Object> me, int type, long msgId, Integer about, String params) {
        NoticeDynamicInfo info = new NoticeDynamicInfo();
        info.belongId = (Integer) me.get("id");
        info.type = type;
        info.msgId = msgId;
        info.flagIdOne = about;
        info.isRead = 0;
        info.isBefore = 0;
        info.updateTime = String.valueOf(System.currentTimeMillis());
        info.params = params;
        DAOFactory.getNoticeDynamicInfoDao().add(info);
    }

    /**
     * mbidStr is a JSON string nested inside the JSON, hence the doubled escapes; tempLow 15 and
     * tempHight 20 are what the screen must show as 15℃~20℃.
     */
    private static String weather(Map<String, Object> relative) {
        return "{\"mbidStr\":\"[{\\\"mbId\\\":" + relative.get("id") + ",\\\"cityName\\\":\\\"长沙\\\",\\\"nickName\\\":\\\"李四\\\"}]\","
                + "\"weatherInfo\":{\"weatherType\":\"3\",\"dateTime\":\"" + System.currentTimeMillis() + "\",\"weather\":\"暴雨\","
                + "\"tempHight\":\"20\",\"tempLow\":\"15\",\"dayWindPower\":\"5级\",\"nightWindPower\":\"4级\",\"cityName\":\"长沙\","
                + "\"imTip\":\"出门请带伞\",\"weatherImgUrl\":\"\"}}";
    }

    private static MainTabActivity noticeTab() throws Exception {
        // Starts from the launcher and follows it to the main tabs, as a logged-in member would.
        MainTabActivity main = next(Robolectric.buildActivity(MainAct.class).setup().get(), MainTabActivity.class);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(2).performClick();
        KpScreens.idle();
        return main;
    }

    @Test
    public void solarTermAndWeatherFromTheNoticeTab() throws Exception {
        Map<String, Object> relative = KpScreens.register("13900000041", "李四", "1");
        Map<String, Object> me = KpScreens.login("13800000041");
        KpScreens.relative(relative, "父亲", 1, 1);
        // The solar-term notice gets msgId 1; the weather notice, about the relative, gets msgId
        // 2.
        notice(me, 6, 1, null, SOLAR_TERM);
        notice(me, 7, 2, (Integer) relative.get("id"), weather(relative));

        MainTabActivity main = noticeTab();
        // Polls until the notice text appears, as the tab fills in after it opens.
        waitFor(() -> texts(main).contains("立春是二十四节气之首"));
        KpScreens.shot(main, "notices");
        // The row is found by its text anywhere under the main screen's root view.
        tapRow(main.findViewById(R.id.tablayout).getRootView(), "立春是二十四节气之首");
        SplarTermsInfoAct term = next(main, SplarTermsInfoAct.class);
        KpScreens.shot(term, "solar-term");
        assertTrue(texts(term), texts(term).contains("立春"));
        assertTrue(texts(term).contains("宜 \u3000踏青"));

        tapRow(main.findViewById(R.id.tablayout).getRootView(), "父亲李四所在地有恶劣天气提醒");
        SolartermActivity weather = next(main, SolartermActivity.class);
        // The message to the relatives is sent after the screen opens, so the test waits for the
        // server's table to gain a row.
        waitFor(() -> !Store.rows("kp_weather_messages").isEmpty());
        KpScreens.shot(weather, "weather");
        assertTrue(texts(weather), texts(weather).contains("暴雨"));
        assertTrue(texts(weather).contains("15℃~20℃") && texts(weather).contains("长沙的亲友"));
        Map<String, Object> sent = Store.rows("kp_weather_messages").get(0);
        assertEquals(relative.get("id"), sent.get("toMbId"));
        assertEquals("暴雨", sent.get("weather"));

        // Opened again: the relatives were told already.
        tapRow(main.findViewById(R.id.tablayout).getRootView(), "父亲李四所在地有恶劣天气提醒");
        next(main, SolartermActivity.class);
        KpScreens.idle();
        // Still one row: the second opening sent nothing more.
        assertEquals(1, Store.rows("kp_weather_messages").size());
    }

    @Test
    public void theRemindersListedNewestFirst() throws Exception {
        Map<String, Object> me = KpScreens.login("13800000041");
        // Two rows by raw SQL: the solar term with updateTime 1000, the weather one with 2000, so
        // newest first puts the weather first.
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "insert into kp_notice (ownerId, noticeType, noticeContent, noticeFlag, updateTime) values (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                new Object[]{me.get("id"), "solarterms", SOLAR_TERM, "节气", 1000L,
                        me.get("id"), "weather", "{\"weather\":\"暴雨\",\"cityName\":\"长沙\"}", "天气", 2000L});
        WeatherAndSplarTermsRemindAct reminders = Robolectric.buildActivity(WeatherAndSplarTermsRemindAct.class, new Intent()).setup().get();
        KpScreens.idle();
        KpScreens.shot(reminders, "reminders");
        String shown = texts(reminders);
        // If 立春 were missing its index would be -1 and the check fails, as it does when the
        // weather title is missing.
        assertTrue(shown, shown.indexOf("暴雨天气预警") >= 0 && shown.indexOf("暴雨天气预警") < shown.indexOf("立春"));
    }

    /** The colour in the middle of what the image view shows. */
    private static int middle(ImageView view) {
        Drawable shown = view.getDrawable();
        // Draws the drawable at its intrinsic size, at least 2x2 since a drawable without one
        // reports -1, then reads the centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(2, shown.getIntrinsicWidth()), Math.max(2, shown.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shown.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void aRelativeWithoutAvatarShowsTheDefaultInAReusedCell() throws Exception {
        KpScreens.login("13800000041");
        // A 64x64 solid blue PNG, uploaded so the cell has a real avatar URL to load.
        Bitmap blue = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = Feed.upload("blue.png", png.toByteArray());

        // The screen's own adapter is replaced by one over a list the test controls.
        SolartermActivity screen = Robolectric.buildActivity(SolartermActivity.class, new Intent()).setup().get();
        GridView grid = screen.findViewById(R.id.tv_solar_friends_list);
        ArrayList<MemberWeather> relatives = new ArrayList<>();
        relatives.add(new MemberWeather(1, "长沙", url, "李四"));
        grid.setAdapter(new SolarTermFriendAdapter(relatives, screen));
        // Waits until the single cell exists and its head image has loaded the blue.
        waitFor(() -> grid.getChildCount() == 1 && middle(grid.getChildAt(0).findViewById(R.id.iv_solar_friend_head)) == 0xff3366cc);

        // The list now holds a relative without an avatar; the grid binds him into the same cell.
        relatives.set(0, new MemberWeather(2, "长沙", null, "王五"));
        ((SolarTermFriendAdapter) grid.getAdapter()).notifyDataSetChanged();
        KpScreens.idle();
        KpScreens.shot(screen, "weather-relatives");
        assertTrue(texts(screen).contains("王五"));
        // The reused cell must not keep the earlier relative's blue avatar.
        assertTrue(middle(grid.getChildAt(0).findViewById(R.id.iv_solar_friend_head)) != 0xff3366cc);
    }
}
