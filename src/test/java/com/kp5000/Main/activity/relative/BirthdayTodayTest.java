package com.kp5000.Main.activity.relative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.activity.ContactsForwardAct;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.aversion3.view.TabLayout;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * A mother born on this day 50 years ago heads the me tab's birthday list; her birthday's page
 * leads to the birthday's detail, to the encyclopedia (shared in the app with the server's text)
 * and to the blessing screen, whose essence list (the server's blessings) fills the blessing. A
 * lunar birthday's detail names the weekday of the solar day it falls on.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayTodayTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void theBirthdayTodayIsDetailedAndSharedWithTheServersText() throws Exception {
        BirthdayDetailAct detail = detailOfTheMothersBirthday();
        assertEquals("李芳", ((TextView) detail.findViewById(R.id.tv_name_detail)).getText().toString());
        assertEquals("今天", ((TextView) detail.findViewById(R.id.tv_day_the_days)).getText().toString());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日",
                ((TextView) detail.findViewById(R.id.tv_this_year_detail)).getText().toString());
        KpScreens.shot(detail, "birthday-detail");

        Family.tap(detail.findViewById(R.id.ll_encyclopedia));
        BirthdayEncyclopediaAct encyclopedia = Family.open(BirthdayEncyclopediaAct.class);
        Family.settle();
        Family.tap(encyclopedia.findViewById(R.id.iv_share));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_kp).performClick();
        ShareModule shared = (ShareModule) Family.started(ContactsForwardAct.class).getSerializableExtra("share_module");
        String born = (String) Store.find("kp_members", "phoneNum", "13900000002").get("birthdaySun");
        assertEquals("李芳的生日百科", shared.title);
        assertEquals("李芳生于" + born + "，看看这一天的生日百科", shared.content);
    }

    @Test
    public void anEssenceBlessingPickedFromTheServersFillsTheBlessing() throws Exception {
        BirthdayDetailAct detail = detailOfTheMothersBirthday();
        Family.tap(detail.findViewById(R.id.ll_chat));
        Activity blessing = Family.open(BirthdayBlessingActNew.class);
        View essence = blessing.findViewById(R.id.tv_essence_blessing);
        Family.await(() -> essence.getVisibility() == View.VISIBLE);
        Family.tap(essence);
        Activity essences = Family.open(BirthdayEssenceBlessingAct.class);
        assertEquals("母亲", ((TextView) essences.findViewById(R.id.tv_relativesName)).getText().toString());
        ListView rows = ((PullToRefreshListView) essences.findViewById(R.id.lv_listview)).getRefreshableView();
        Family.await(() -> rows.getAdapter().getCount() > 3);

        // The second of the server's blessings (the list's first row is its pull header).
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        KpScreens.returnTo(blessing, essences);
        assertEquals("愿您福如东海，寿比南山，天天开心！", ((TextView) blessing.findViewById(R.id.et_blessing)).getText().toString());
        KpScreens.shot(blessing, "birthday-essence-blessing");
    }

    @Test
    public void aLunarBirthdaysWeekdayIsThatOfItsSolarDay() throws Exception {
        Family.login("13900000001", "王明");
        // Born on the 15th of the 8th lunar month of 1975; her birthday of lunar year 2025 fell on
        // Monday, 6 October 2025.
        RelativeBirth birth = new RelativeBirth();
        birth.id = 7;
        birth.type = 258;
        birth.nickname = "李芳";
        birth.sex = "female";
        birth.birthLunar = new BirthdayLunar(1975, 8, 15);
        int[] born = BirthdayLunar.lunarToSolar(1975, 8, 15, false);
        birth.birthSun = new GregorianCalendar(born[0], born[1] - 1, born[2]);
        birth.birthdayLunar = new BirthdayLunar(2025, 8, 15);
        birth.stringDate = birth.birthLunar.getDateString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayDetailAct.class).putExtra("birth", birth);
        BirthdayDetailAct detail = Robolectric.buildActivity(BirthdayDetailAct.class, intent).setup().get();
        assertEquals("星期一", ((TextView) detail.findViewById(R.id.tv_week)).getText().toString());
    }

    /**
     * The mother (her own account) was born on this day 50 years ago; the son adds her and opens
     * her birthday from the me tab's list, then its detail.
     */
    private static BirthdayDetailAct detailOfTheMothersBirthday() throws Exception {
        KpSession.post("api/mb/register_randcode.htm", "phoneNum=13900000002");
        KpSession.post("api/mb/login_register.htm", "phoneNum=13900000002&smsValidateCode=" + Store.lastCode("13900000002"));
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -50);
        Map<String, Object> mother = Store.find("kp_members", "phoneNum", "13900000002");
        mother.put("sex", "female");
        mother.put("name", "李芳");
        mother.put("birthdayType", "sun_cld");
        mother.put("birthdaySun", new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()));

        int me = Family.login("13900000001", "王明");
        MainTabActivity main = Family.start();
        Family.addRelative(me, "母亲", "李芳", "13900000002");
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabItemView(3).performClick();
        Family.await(() -> main.findViewById(R.id.rl_birthday) != null);
        Family.tap(main.findViewById(R.id.rl_birthday));
        ListView rows = Family.open(RelativeBirthdayListAct.class).findViewById(R.id.listview_birth);
        // The first range (today to a week on) heads the list: its label, then the mother.
        assertTrue(Family.texts(rows.getAdapter().getView(1, null, rows)).contains("李芳"));
        Thread.sleep(1000);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        RelativeBirthdayAct page = Family.open(RelativeBirthdayAct.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_birthday_crown_icon).getVisibility());
        Family.tap(page.findViewById(R.id.tv_detail));
        return Family.open(BirthdayDetailAct.class);
    }
}
