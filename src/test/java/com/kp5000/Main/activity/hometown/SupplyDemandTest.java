/*
 * Drives the hometown supply-and-demand screens and the sells order screen under Robolectric, with
 * rows seeded into and checked in Store tables. Tests start HometownAct or NewOrderAct directly
 * after logging in, mostly through CoopShoppingTest.loginFrom so the member has a county. menu
 * opens the title bar's dialog and clicks one of its items, and publish uses it to open
 * NewSellsAct, fill the form and wait until it finishes with 发布成功. The call test denies and then
 * grants CALL_PHONE on the application's shadow to follow both sides of the permission request.
 */
package com.kp5000.Main.activity.hometown;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tapRow;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Hometown supply and demand (HometownAct, which no screen of the app opens: started here as the
 * host can): supplies and demands published and listed, one opened, the member's own cancelled;
 * and the older sells order (NewOrderAct).
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplyDemandTest {

    /**
     * Clears process state after each test, as CoopShoppingTest does.
     */
    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    /** The menu under the title bar's button: new or my supply and demand. */
    private static void menu(HometownAct home, int item) throws Exception {
        click(home.findViewById(R.id.mySellsButton));
        // The menu is the latest dialog shown, so the click on mySellsButton must come first.
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu.findViewById(item));
    }

    /**
     * type is the id of the button that picks the kind, such as bt_demand; the phone is a full
     * mobile number so the form's checks pass.
     */
    private static void publish(HometownAct home, int type, String memo) throws Exception {
        menu(home, R.id.tv_new_supply_demand);
        NewSellsAct form = next(home, NewSellsAct.class);
        click(form.findViewById(type));
        ((EditText) form.findViewById(R.id.et_specify)).setText(memo);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000021");
        click(form.findViewById(R.id.bt_release));
        // The form finishes itself once the publish goes through, so waiting for isFinishing waits
        // for the publish.
        waitFor(form::isFinishing);
        assertEquals("发布成功", toast());
    }

    @Test
    public void publishASupplyAndADemandAndOpenOne() throws Exception {
        Map<String, Object> me = CoopShoppingTest.loginFrom(CoopShoppingTest.COUNTY);
        me.put("htProvince", "湖南省");
        HometownAct home = Robolectric.buildActivity(HometownAct.class).setup().get();
        KpScreens.idle();
        menu(home, R.id.tv_new_supply_demand);
        NewSellsAct form = next(home, NewSellsAct.class);
        KpScreens.shot(form, "supply-new");
        // Each release with a missing or bad field is refused with its own toast, in this order:
        // no memo, no phone, then 12345, which is not a full mobile number.
        click(form.findViewById(R.id.bt_release));
        assertEquals("请输入说明", toast());
        ((EditText) form.findViewById(R.id.et_specify)).setText("出售自家土鸡蛋");
        click(form.findViewById(R.id.bt_release));
        assertEquals("请输入手机联系号码", toast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("12345");
        click(form.findViewById(R.id.bt_release));
        assertEquals("请输入正确的手机联系号码", toast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000021");
        click(form.findViewById(R.id.bt_release));
        waitFor(form::isFinishing);
        assertEquals("发布成功", toast());
        // Published without clicking a type button, the row's type is 1; publish with bt_demand
        // below gives type 2.
        Map<String, Object> supply = Store.find("kp_supply_demands", "memo", "出售自家土鸡蛋");
        assertEquals(1, supply.get("type"));
        assertEquals(me.get("id"), supply.get("mbId"));
        publish(home, R.id.bt_demand, "求购小猪仔");
        assertEquals(2, Store.find("kp_supply_demands", "memo", "求购小猪仔").get("type"));

        CoopRunnerTest.comeBackTo(home);
        waitFor(() -> texts(home).contains("出售自家土鸡蛋"));
        KpScreens.shot(home, "supply-list");
        assertTrue(texts(home), texts(home).contains("出售自家土鸡蛋"));
        // The list shows supplies first; tv_ht_demand switches it to demands.
        click(home.findViewById(R.id.tv_ht_demand));
        waitFor(() -> texts(home).contains("求购小猪仔"));
        // The supply's detail screen shows the phone number given when publishing.
        tapRow(home.findViewById(R.id.viewpager_ht), "出售自家土鸡蛋");
        HtSupplyDemandDetailAct detail = next(home, HtSupplyDemandDetailAct.class);
        KpScreens.idle();
        KpScreens.shot(detail, "supply-detail");
        assertTrue(texts(detail), texts(detail).contains("13800000021"));
    }

    @Test
    public void cancelMyDemand() throws Exception {
        CoopShoppingTest.loginFrom(CoopShoppingTest.COUNTY);
        HometownAct home = Robolectric.buildActivity(HometownAct.class).setup().get();
        publish(home, R.id.bt_demand, "求购小猪仔");
        // My supply and demand opens from the same menu, and its demand tab lists the demand just
        // published.
        menu(home, R.id.tv_my_supply_demand);
        MySupplyDemandAct mine = next(home, MySupplyDemandAct.class);
        click(mine.findViewById(R.id.tv_ht_demand));
        waitFor(() -> texts(mine).contains("求购小猪仔"));
        KpScreens.shot(mine, "supply-mine");
        // Deleting sets the row's state to 0 rather than removing the row, and the screen drops it
        // from the list.
        tapRow(mine.findViewById(R.id.viewpager_ht), "删除");
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(0, Store.find("kp_supply_demands", "memo", "求购小猪仔").get("state"));
        assertTrue(texts(mine), !texts(mine).contains("求购小猪仔"));
    }

    @Test
    public void systemCallAsksForTheCallPermissionFirst() throws Exception {
        Map<String, Object> seller = KpScreens.register("13900000022", "李四", "1");
        CoopShoppingTest.loginFrom(CoopShoppingTest.COUNTY);
        // A supply by another member, seeded straight into the table with that member's phone.
        Store.add("kp_supply_demands", Store.record("mbId", seller.get("id"), "type", 1, "memo", "出售自家土鸡蛋",
                "phoneNum", "13900000022", "state", 1));
        // CALL_PHONE is denied before the screen starts, so choosing 系统电话 must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        HometownAct home = Robolectric.buildActivity(HometownAct.class).setup().get();
        waitFor(() -> texts(home).contains("出售自家土鸡蛋"));
        tapRow(home.findViewById(R.id.viewpager_ht), "打电话");
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统电话");
        // the system's permission screen, and no call
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // allowed: the call is placed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission and passes the result to the activity with the request code it
        // used; 0 is PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        KpScreens.idle();
        // Now the call starts, to the supply's phone number as a tel: URI.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000022", call.getDataString());
    }

    @Test
    public void hometownAsksForTheCounty() throws Exception {
        KpScreens.login(CoopShoppingTest.PHONE);
        // A member with no county set is told to set one as HometownAct opens.
        Robolectric.buildActivity(HometownAct.class).setup();
        waitFor(() -> toast() != null);
        assertEquals("请先设置您的户籍地！", toast());
    }

    @Test
    public void orderFromASellsListing() throws Exception {
        Map<String, Object> me = KpScreens.login(CoopShoppingTest.PHONE);
        // A sells listing of 5 at 80 each.
        Map<String, Object> sells = Store.add("kp_sells", Store.record("name", "土鸡", "nums", 5, "unit", "只", "price", 80,
                "phoneNum", "13900000025", "memo", "散养", "state", "1", "prividerName", "钱七", "imgUrl", "", "htAddress", "城关镇", "time", "2024-05-01"));
        NewOrderAct order = Robolectric.buildActivity(NewOrderAct.class,
                new android.content.Intent().putExtra("seId", (Integer) sells.get("id"))).setup().get();
        waitFor(() -> texts(order).contains("卖家：钱七"));
        // The quantity starts at 1, so two clicks make 3 and the total 3 × 80 = 240.
        click(order.findViewById(R.id.addButton));
        click(order.findViewById(R.id.addButton));
        KpScreens.shot(order, "sells-order");
        assertTrue(texts(order), texts(order).contains("合计：￥240元"));
        ((EditText) order.findViewById(R.id.memoTextView)).setText("周六来取");
        click(order.findViewById(R.id.orderButton));
        waitFor(order::isFinishing);
        assertEquals("下单成功", toast());
        // The order row keeps the member and the amount 240, and the listing's nums drops from 5
        // to 2.
        Map<String, Object> made = Store.find("kp_sells_orders", "sellsId", sells.get("id"));
        assertEquals(me.get("id"), made.get("mbId"));
        assertEquals(240, made.get("amount"));
        assertEquals(2, sells.get("nums"));

        NewOrderAct again = Robolectric.buildActivity(NewOrderAct.class,
                new android.content.Intent().putExtra("seId", (Integer) sells.get("id"))).setup().get();
        waitFor(() -> texts(again).contains("卖家：钱七"));
        // Three clicks ask for 4 while only 2 are left, so the order is refused with 库存不足 and the
        // screen stays open.
        for (int i = 0; i < 3; i++) {
            click(again.findViewById(R.id.addButton));
        }
        click(again.findViewById(R.id.orderButton));
        waitFor(() -> "库存不足".equals(toast()));
        assertEquals("库存不足", toast());
        assertTrue(!again.isFinishing());
    }

    @Test
    public void sellsListingWithoutAMemoShowsAnError() throws Exception {
        KpScreens.login(CoopShoppingTest.PHONE);
        // The same listing without a memo field makes the screen show 系统出现错误 as it loads.
        Map<String, Object> sells = Store.add("kp_sells", Store.record("name", "土鸡", "nums", 5, "unit", "只", "price", 80,
                "phoneNum", "13900000025", "state", "1", "prividerName", "钱七", "imgUrl", "", "htAddress", "城关镇", "time", "2024-05-01"));
        Robolectric.buildActivity(NewOrderAct.class, new Intent().putExtra("seId", (Integer) sells.get("id"))).setup();
        waitFor(() -> toast() != null);
        assertEquals("系统出现错误", toast());
    }
}
