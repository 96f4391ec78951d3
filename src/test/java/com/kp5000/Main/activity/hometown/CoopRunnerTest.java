/*
 * Drives the co-op runner's own screens against the in-process backend. runner() logs in a county
 * member and makes it the runner of a co-op. openMyCoop() walks from the more tab through the
 * station screens to that co-op. Each test then opens one section and checks, in order, the toast
 * for each missing input and then the records the backend Store holds afterwards. The records the
 * tests read are updated in place by the app's requests; for example, the test waits on
 * product.get("top") to change. Tests also put fields into them directly to set up server state.
 * The helpers stand in for a gallery pick with clipping, for returning to a screen, and for typing
 * into a spec row.
 */
package com.kp5000.Main.activity.hometown;

import static com.kp5000.Main.KpScreens.click;
import static com.kp5000.Main.KpScreens.next;
import static com.kp5000.Main.KpScreens.tap;
import static com.kp5000.Main.KpScreens.tapDialog;
import static com.kp5000.Main.KpScreens.tapRow;
import static com.kp5000.Main.KpScreens.texts;
import static com.kp5000.Main.KpScreens.toast;
import static com.kp5000.Main.KpScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The co-op as its runner sees it, from "my co-op": its products released and pinned, the orders
 * made there confirmed, its news written, its shop listed under a member and closed, its details
 * edited.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoopRunnerTest {

    @After
    public void clearProcessState() throws Exception {
        // Clears login, screens and Store between tests, since every test builds its own member
        // and co-op.
        KpScreens.clear();
    }

    /** The member logged in, running the co-op of its county; answers the co-op. */
    private static Map<String, Object> runner() throws Exception {
        Map<String, Object> me = CoopShoppingTest.loginFrom(CoopShoppingTest.COUNTY);
        Map<String, Object> coop = CoopShoppingTest.coop(me, "城关供销社");
        // The co-op's picture is given a URL on the test server, so the screens load it from
        // there.
        coop.put("imgPath", server() + "app/h5/coop.png");
        // Setting the member's station to this co-op's id is what puts the co-op under "my co-op"
        // for openMyCoop.
        me.put("station", coop.get("id"));
        return coop;
    }

    private static String server() throws Exception {
        // The base URL of the shared test server. Stored URLs are built from it and checked
        // against it.
        return backend.Server.shared();
    }

    /** From the more tab through "my co-op" to the co-op's own screen. */
    private static MyStationAct openMyCoop() throws Exception {
        StationAct stations = tap(KpScreens.moreTab(), R.id.rl_supply, StationAct.class);
        MyStationListAct mine = tap(stations, R.id.tv_my_company, MyStationListAct.class);
        // The list of the member's co-ops loads asynchronously, so the test waits for the row
        // before tapping it.
        waitFor(() -> texts(mine).contains("城关供销社"));
        KpScreens.shot(mine, "coop-mine");
        tapRow(mine.findViewById(R.id.pager_mystation), "城关供销社");
        MyStationAct coop = next(mine, MyStationAct.class);
        // The region path is the co-op's location. Its appearance shows the co-op's details have
        // loaded.
        waitFor(() -> texts(coop).contains("湖南省-长沙市-宁乡县-城关镇"));
        assertTrue(texts(coop), texts(coop).contains("湖南省-长沙市-宁乡县-城关镇"));
        return coop;
    }

    /** A small picture picked from the gallery and clipped, handed back to the screen that asked. */
    private static void pickPicture(Activity screen) throws Exception {
        // The first item of the picture dialog is the gallery, which the GET_CONTENT action
        // asserted next confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 64x64 PNG is written into the app's files directory, so the file URI handed back
        // points at a readable image.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff66aa33);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "product.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The test returns the picked file as the gallery's result. The screen then opens
        // ClipHeadAct to clip it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ClipHeadAct clip = next(screen, ClipHeadAct.class);
        click(clip.findViewById(R.id.save));
        // The clip screen's result code and intent are delivered to the asking screen by hand,
        // with a request intent naming ClipHeadAct.
        shadowOf(screen).receiveResult(new Intent(screen, ClipHeadAct.class), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Lets the screen handle the clipped picture before the caller checks the picture grid.
        KpScreens.idle();
    }

    /** The screen resumes, as when the user comes back to it from the one it opened. */
    static void comeBackTo(Activity screen) throws Exception {
        // A pause followed by a resume runs the screen's resume path again. The list screens
        // reload there, which is how they pick up what another screen just saved.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        KpScreens.idle();
    }

    /** Types into a field of the spec row and moves the focus on, as the row keeps a value when its field loses focus. */
    private static void type(EditText field, String text) throws Exception {
        // The focus has to leave the field for the row to record the value, so the order is focus,
        // set text, then clear focus.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        KpScreens.idle();
    }

    @Test
    public void releaseAndPinAProduct() throws Exception {
        Map<String, Object> coop = runner();
        MyStationAct mine = openMyCoop();
        MyProductListAct products = tap(mine, R.id.relativeLayout_product, MyProductListAct.class);
        waitFor(() -> texts(products).contains("暂无商品去添加吧.."));
        ProductReleaseAct release = tap(products, R.id.textView_add, ProductReleaseAct.class);
        assertTrue(texts(release).contains("添加商品"));

        // Each submit shows the toast for the first missing input, in this order: picture,
        // description, unit price, stock.
        click(release.findViewById(R.id.button_commit));
        assertEquals("请选择图片", toast());
        GridView images = release.findViewById(R.id.gridView1);
        // The grid's first child is the slot for adding a picture.
        click(images.getChildAt(0).findViewById(R.id.imageView_item));
        pickPicture(release);
        // After one pick the grid holds the picture plus the add slot, so it has 2 children.
        waitFor(() -> images.getChildCount() == 2);
        click(release.findViewById(R.id.button_commit));
        assertEquals("请输入商品描述！", toast());
        ((EditText) release.findViewById(R.id.editText_name)).setText("腊肉");
        click(release.findViewById(R.id.button_commit));
        assertEquals("请输入单价！", toast());
        ListView specs = release.findViewById(R.id.listView1);
        // Row 0 is the only spec row. Its price and stock fields need type() because they keep a
        // value only on losing focus.
        type(specs.getChildAt(0).findViewById(R.id.editText_amount), "68");
        click(release.findViewById(R.id.button_commit));
        assertEquals("请输入库存！", toast());
        type(specs.getChildAt(0).findViewById(R.id.editText_stock), "20");
        KpScreens.shot(release, "coop-release");
        click(release.findViewById(R.id.button_commit));
        // The screen finishes only when the submit passes every check and the backend accepts it.
        waitFor(release::isFinishing);

        Map<String, Object> product = Store.find("kp_products", "name", "腊肉");
        assertEquals(coop.get("id"), product.get("stationId"));
        Map<String, Object> spec = CoopShoppingTest.spec(product);
        // The typed "68" is stored as the double 68.0.
        assertEquals(68.0, (Double) spec.get("unitPrice"), 0.001);
        assertEquals(20, spec.get("stock"));
        String picture = (String) Store.find("kp_product_images", "productId", product.get("id")).get("imgPath");
        // The picture was uploaded, so its stored path is on the test server under sample-bucket
        // rather than the local file.
        assertTrue(picture, picture.startsWith(server() + "sample-bucket/"));

        // The new product appears in the list only after the list reloads on resume.
        comeBackTo(products);
        waitFor(() -> texts(products).contains("腊肉"));
        KpScreens.shot(products, "coop-my-products");
        assertTrue(texts(products), texts(products).contains("库存: 20"));
        tapRow(products.findViewById(R.id.listView1), "置顶");
        // Pinning is asynchronous. The Store record's top field turns "1" once the request lands,
        // and the row's action then switches to its cancel label.
        waitFor(() -> "1".equals(product.get("top")));
        assertEquals("1", product.get("top"));
        assertTrue(texts(products).contains("取消置顶"));

        // Off the shelf and back: the products on sale show again in the list whose swipe offers 下架.
        click(products.findViewById(R.id.btn_switch_off));
        // Switching the list off and back on must bring the on-sale products back in the visible
        // list.
        click(products.findViewById(R.id.btn_switch_on));
        waitFor(() -> texts(products).contains("腊肉"));
        assertEquals(View.VISIBLE, products.findViewById(R.id.listView1).getVisibility());
    }

    @Test
    public void runnerConfirmsAnOrderOfTheCoop() throws Exception {
        Map<String, Object> buyer = KpScreens.register("13900000023", "王五", "1");
        Map<String, Object> coop = runner();
        Map<String, Object> rice = CoopShoppingTest.product(coop, "香米", 50, 30.0);
        Object spec = CoopShoppingTest.spec(rice).get("id");
        // One order to the co-op, seller type 1, for 2 units at 30.0 of the product's only spec.
        // The detail screen therefore shows 2 × 30.0 = $60.00.
        String orders = "[{\"sellerType\":1,\"sellerId\":" + coop.get("id") + ",\"deliveryType\":1,\"deliveryId\":0,\"payType\":2,"
                + "\"memberId\":" + buyer.get("id") + ",\"products\":[{\"num\":2,\"productId\":" + rice.get("id") + ",\"specsId\":" + spec + ",\"unitPrice\":\"30.0\"}]}]";
        // The JSON is URL-encoded because it travels as a form field in the request body.
        KpSession.post("api/order/order_add.htm", "token=" + buyer.get("token") + "&orders=" + URLEncoder.encode(orders, "UTF-8"));
        // The first order row is the only one, since the Store was cleared before the test.
        Map<String, Object> order = Store.rows("kp_orders").get(0);

        MyOrderListAct list = tap(openMyCoop(), R.id.relativeLayout_order, MyOrderListAct.class);
        waitFor(() -> texts(list).contains((String) order.get("orderNo")));
        tapRow(list.findViewById(R.id.pager), (String) order.get("orderNo"));
        MyOrderDetailsAct details = next(list, MyOrderDetailsAct.class);
        waitFor(() -> texts(details).contains("$60.00"));
        KpScreens.shot(details, "coop-runner-order");
        assertTrue(texts(details), texts(details).contains("香米"));
        click(details.findViewById(R.id.bt_confirm));
        // The confirm button asks first. The 是 button of that dialog sends the confirmation.
        tapDialog("是");
        waitFor(() -> "已确认".equals(toast()));
        // The confirmed order's stored state becomes 3.
        assertEquals(3, order.get("state"));
        assertEquals("已确认", toast());
    }

    @Test
    public void orderOfAProductTakenOffTheShelfStillOpens() throws Exception {
        Map<String, Object> buyer = KpScreens.register("13900000023", "王五", "1");
        Map<String, Object> coop = runner();
        Map<String, Object> rice = CoopShoppingTest.product(coop, "香米", 50, 30.0);
        Object spec = CoopShoppingTest.spec(rice).get("id");
        String orders = "[{\"sellerType\":1,\"sellerId\":" + coop.get("id") + ",\"deliveryType\":1,\"deliveryId\":0,\"payType\":2,"
                + "\"memberId\":" + buyer.get("id") + ",\"products\":[{\"num\":2,\"productId\":" + rice.get("id") + ",\"specsId\":" + spec + ",\"unitPrice\":\"30.0\"}]}]";
        KpSession.post("api/order/order_add.htm", "token=" + buyer.get("token") + "&orders=" + URLEncoder.encode(orders, "UTF-8"));
        Map<String, Object> order = Store.rows("kp_orders").get(0);
        // the runner takes the product off the shelf after it was ordered
        rice.put("state", "0");

        MyOrderListAct list = tap(openMyCoop(), R.id.relativeLayout_order, MyOrderListAct.class);
        waitFor(() -> texts(list).contains((String) order.get("orderNo")));
        tapRow(list.findViewById(R.id.pager), (String) order.get("orderNo"));
        MyOrderDetailsAct details = next(list, MyOrderDetailsAct.class);
        waitFor(() -> texts(details).contains("$60.00"));
        // The line still shows the ordered quantity of 2.
        assertTrue(texts(details), texts(details).contains(" x 2"));
    }

    @Test
    public void newsOfTheCoop() throws Exception {
        runner();
        MyNewsListAct news = tap(openMyCoop(), R.id.relativeLayout_news, MyNewsListAct.class);
        waitFor(() -> texts(news).contains("没有找到动态"));
        MyNewsDetialAct write = tap(news, R.id.btn_add, MyNewsDetialAct.class);
        // Submitting checks the title first, then the content.
        click(write.findViewById(R.id.textView_commit));
        assertEquals("请填写文章标题", toast());
        ((EditText) write.findViewById(R.id.editText_title)).setText("新米上市");
        click(write.findViewById(R.id.textView_commit));
        assertEquals("请填写内容", toast());
        ((EditText) write.findViewById(R.id.editText_content)).setText("今年的新米到了，欢迎选购。");
        click(write.findViewById(R.id.textView_commit));
        waitFor(write::isFinishing);
        assertEquals("提交成功！", toast());
        // This Store row is checked again after the edit, since the edit updates it in place.
        Map<String, Object> kept = Store.find("kp_station_news", "title", "新米上市");
        assertEquals("今年的新米到了，欢迎选购。", kept.get("content"));

        // The new article shows in the list only once the list reloads on resume.
        comeBackTo(news);
        waitFor(() -> texts(news).contains("新米上市"));
        tapRow(news.findViewById(R.id.listView1), "新米上市");
        // Tapping an existing article opens the same screen as writing one, filled with the
        // article for editing.
        MyNewsDetialAct edit = next(news, MyNewsDetialAct.class);
        ((EditText) edit.findViewById(R.id.editText_title)).setText("新米上市啦");
        click(edit.findViewById(R.id.textView_commit));
        waitFor(edit::isFinishing);
        assertEquals("新米上市啦", kept.get("title"));
        // Still one row: the edit changed the kept article instead of adding another.
        assertEquals(1, Store.rows("kp_station_news").size());

        // The co-op's news, as everyone sees it on the co-op's screen.
        KpScreens.clear();
        // A fresh login as the ordinary member, placed in the same county, so openCoop can find
        // the co-op among that county's co-ops.
        KpScreens.login(CoopShoppingTest.PHONE).put("htCounty", CoopShoppingTest.COUNTY);
        StationInfoAct coop = CoopShoppingTest.openCoop("城关供销社");
        // Switches the co-op's screen to its news. The rows load asynchronously, hence the wait.
        click(coop.findViewById(R.id.tv_news));
        waitFor(() -> texts(coop).contains("新米上市啦"));
        KpScreens.shot(coop, "coop-news");
        assertTrue(texts(coop), texts(coop).contains("今年的新米到了，欢迎选购。"));
    }

    @Test
    public void listTheShopThenCloseItAndEditTheCoop() throws Exception {
        Map<String, Object> coop = runner();
        // The member who will hold the shop. Its name is set so the listed shop is titled from it.
        KpScreens.register("13900000024", "赵六", "1").put("name", "赵六");
        MyStationAct mine = openMyCoop();
        click(mine.findViewById(R.id.relativeLayout_listing));
        Dialog listing = ShadowDialog.getLatestDialog();
        // The empty phone field is rejected before any request is made.
        click(listing.findViewById(R.id.button_phone_check));
        assertEquals("请输入手机号码！", toast());
        ((EditText) listing.findViewById(R.id.edittext_phone_check)).setText("13900000099");
        click(listing.findViewById(R.id.button_phone_check));
        // The unknown number is rejected only after the server answers, so the test waits for the
        // toast.
        waitFor(() -> "该用户尚未注册".equals(toast()));
        assertEquals("该用户尚未注册", toast());

        click(mine.findViewById(R.id.relativeLayout_listing));
        // The dialog is reopened, and the latest dialog is fetched again, before the registered
        // number is entered.
        listing = ShadowDialog.getLatestDialog();
        ((EditText) listing.findViewById(R.id.edittext_phone_check)).setText("13900000024");
        click(listing.findViewById(R.id.button_phone_check));
        waitFor(() -> "挂牌成功！".equals(toast()));
        assertEquals("挂牌成功！", toast());
        // The shop row is found by the co-op's id and carries the phone number of the member it
        // was listed under.
        Map<String, Object> shop = Store.find("kp_station_shops", "stationId", coop.get("id"));
        assertEquals("13900000024", shop.get("phoneNum"));

        // Lets the listing finish, so the same button now opens the listed shop's screen instead
        // of the dialog.
        KpScreens.idle();
        StationOpDetialAct listed = tap(mine, R.id.relativeLayout_listing, StationOpDetialAct.class);
        waitFor(() -> texts(listed).contains("赵六的店铺"));
        KpScreens.shot(listed, "coop-shop");
        click(listed.findViewById(R.id.btn_station_close));
        waitFor(listed::isFinishing);
        assertEquals("关闭成功", toast());
        // Closing the shop sets its stored state to "-1".
        assertEquals("-1", shop.get("state"));

        StationOpAct settings = tap(mine, R.id.btn_station_setting, StationOpAct.class);
        assertTrue(texts(settings), texts(settings).contains("湖南省-长沙市-宁乡县-城关镇"));
        ((EditText) settings.findViewById(R.id.et_name)).setText("");
        click(settings.findViewById(R.id.save));
        assertEquals("请完善您的店铺名称！", toast());
        ((EditText) settings.findViewById(R.id.et_name)).setText("城关农家供销社");
        ((EditText) settings.findViewById(R.id.et_address_detial)).setText("解放路8号");
        KpScreens.shot(settings, "coop-settings");
        click(settings.findViewById(R.id.save));
        waitFor(settings::isFinishing);
        // Saving updates the co-op's own Store record with the new name and detailed address.
        assertEquals("城关农家供销社", coop.get("name"));
        assertEquals("解放路8号", coop.get("address"));
    }
}
