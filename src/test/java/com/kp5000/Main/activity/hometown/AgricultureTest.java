/*
 * Seeds farm businesses into the backend Store, opens AgricultureAct directly and checks what it
 * lists: businesses grouped under their area, a business row opening WebAct at its website, the
 * area's 全部 row opening AgricultureAreaAllAct with every business of that area, and a province
 * picked through RegionChoiceAct replacing the list. farm() builds each website from the row count
 * taken before the add, so the first business seeded gets farm-0. All data is seeded before the
 * screen opens, so its first load already sees it.
 */
package com.kp5000.Main.activity.hometown;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tapRow;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Server;
import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.RegionChoiceAct;
import com.kp5000.Main.activity.WebAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Helping farmers (AgricultureAct, which no screen of the app opens: started here as the host
 * can): the farm businesses grouped per area, a business's page, all of an area's, and another
 * province chosen.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgricultureTest {

    /**
     * Runs after each test so that no login, screen or Store data carries into the next one.
     */
    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    /**
     * The website index is the table's size before this add: 0 for the first call, 1 for the
     * second, and so on.
     */
    private static void farm(int province, int area, String areaName, String name) throws Exception {
        Store.add("kp_farm_businesses", Store.record("provinceId", province, "areaId", area, "areaName", areaName, "name", name,
                "logo", "", "website", Server.shared() + "app/h5/farm-" + Store.rows("kp_farm_businesses").size() + ".htm"));
    }

    @Test
    public void farmsPerAreaAndAnotherProvince() throws Exception {
        KpScreens.login(CoopShoppingTest.PHONE);
        // One business in area 4301 and three in area 4302 of province 43, plus one in province
        // 42. This tests that areas with one and with several businesses are both grouped and
        // shown.
        farm(43, 4301, "长沙市", "长沙果园");
        for (String name : new String[]{"株洲茶园", "株洲米厂", "株洲菜场"}) {
            farm(43, 4302, "株洲市", name);
        }
        farm(42, 4201, "武汉市", "武汉藕塘");

        AgricultureAct farms = Robolectric.buildActivity(AgricultureAct.class).setup().get();
        // The list loads asynchronously, so the test waits for a row of the second area before
        // checking.
        waitFor(() -> texts(farms).contains("株洲米厂"));
        KpScreens.shot(farms, "agriculture");
        assertTrue(texts(farms), texts(farms).contains("长沙市"));
        assertTrue(texts(farms).contains("武汉藕塘"));

        tapRow(farms.findViewById(R.id.lv_listview), "长沙果园");
        WebAct page = next(farms, WebAct.class);
        assertEquals(Server.shared() + "app/h5/farm-0.htm", page.getIntent().getStringExtra("url"));
        // The 全部 row checked here belongs to the area with three businesses, as the assertions on
        // the next screen show.
        tapRow(farms.findViewById(R.id.lv_listview), "全部");
        AgricultureAreaAllAct area = next(farms, AgricultureAreaAllAct.class);
        assertTrue(texts(area), texts(area).contains("株洲市"));
        assertTrue(texts(area).contains("株洲茶园") && texts(area).contains("株洲米厂") && texts(area).contains("株洲菜场"));

        click(farms.findViewById(R.id.ll_choice_province));
        Intent choose = shadowOf(farms).getNextStartedActivity();
        assertEquals(RegionChoiceAct.class.getName(), choose.getComponent().getClassName());
        assertEquals("station", choose.getStringExtra("type"));
        // The request intent that was started is reused to deliver the picked region. The list
        // then reloads for province 42.
        shadowOf(farms).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("regionId", "42").putExtra("regionName", "湖北省"));
        // Both conditions are needed: the old province's rows stay visible until the reload
        // replaces them.
        waitFor(() -> texts(farms).contains("武汉藕塘") && !texts(farms).contains("长沙果园"));
        assertTrue(texts(farms), texts(farms).contains("湖北省"));
        assertFalse(texts(farms).contains("株洲茶园"));

        // No business was seeded for region 11, so the reload must end in the empty-area text.
        shadowOf(farms).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("regionId", "11").putExtra("regionName", "北京市"));
        waitFor(() -> texts(farms).contains("当前区域没有商铺"));
        assertTrue(texts(farms), texts(farms).contains("当前区域没有商铺"));
    }
}
