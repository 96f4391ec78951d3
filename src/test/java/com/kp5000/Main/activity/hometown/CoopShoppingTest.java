/*
 * Drives the hometown co-op screens under Robolectric against the backend that BackendRunner
 * starts, seeding rows straight into Store tables and then checking both what the screens show and
 * the rows the app leaves behind. loginFrom logs the member in with a county, coop and product add
 * a station with its products, specs and a main image, and openCoop and openProduct walk from the
 * more tab to one product's detail screen. Each test seeds its rows first and walks the screens
 * second, because the screens load from those rows as they open. The tests read and write the maps
 * Store returns as the live rows, so an order row read earlier later shows the state the app gave
 * it.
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

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Cart;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The hometown co-op from the "more" tab: the co-ops of the member's county, a co-op's products,
 * a product bought through the cart or at once (paid on delivery), the order it makes and its
 * cancelling.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoopShoppingTest {

    /**
     * PHONE is the member every test here logs in, and SupplyDemandTest reuses both constants;
     * coop writes COUNTY into each station it adds, so a member logged in through
     * loginFrom(COUNTY) finds those co-ops.
     */
    static final String PHONE = "13800000021";
    static final String COUNTY = "城关镇";

    /**
     * Runs after each test so the login and screens of one test do not carry into the next;
     * coopNeedsTheHometownCountyAndOwnsNoCoop also calls KpScreens.clear between its two logins.
     */
    @After
    public void clearProcessState() throws Exception {
        KpScreens.clear();
    }

    /** Logs the member in with its hometown county set (on the server and in the synced member row). */
    static Map<String, Object> loginFrom(String county) throws Exception {
        Map<String, Object> me = KpScreens.login(PHONE);
        me.put("htCounty", county);
        // The county goes into both the returned map and the member row stored locally, found by
        // the id from the login map, so the two copies agree whichever one a screen reads.
        Member row = DAOFactory.getMemberDAO().get((Integer) me.get("id"));
        row.htCounty = county;
        DAOFactory.getMemberDAO().update(row);
        return me;
    }

    /** A co-op of the county, run by the member. */
    static Map<String, Object> coop(Map<String, Object> runner, String name) {
        // Only the name and runner vary and the county is always COUNTY, so to place a co-op
        // elsewhere a caller changes the returned row afterwards, as cartCheckoutOrdersFromTheCoop
        // does with county 别的镇.
        return Store.add("kp_stations", Store.record("name", name, "memberId", runner.get("id"), "level", "1", "type", 1,
                "isVip", 0, "hometownId", 1, "parentId", 0, "intro", "本地特产", "phoneNum", runner.get("phoneNum"),
                "province", "湖南省", "city", "长沙市", "area", "宁乡县", "county", COUNTY, "address", "", "state", "1"));
    }

    /** A product on sale at the co-op with one spec per price. */
    static Map<String, Object> product(Map<String, Object> coop, String name, int stock, double... prices) {
        // The product takes its station id and seller from the co-op row, and its intro is built
        // from its name, so 香米 gets 香米，产地直供.
        Map<String, Object> product = Store.add("kp_products", Store.record("stationId", coop.get("id"), "memberId", coop.get("memberId"),
                "name", name, "intro", name + "，产地直供", "gmtDate", "2024-05-01 10:00:00", "top", "0", "state", "1"));
        // baseId is the product's own id; a detail screen is opened by that key, as
        // anEarlierProductScreenBuysItsOwnSpec does by putting tea's id in the baseId extra.
        product.put("baseId", product.get("id"));
        // Each product gets one main image row with an empty path;
        // productWithoutPicturesStillOpensItsSpecs removes these rows to cover a product with
        // none.
        Store.add("kp_product_images", Store.record("productId", product.get("id"), "imgPath", "", "isMain", "1", "state", 1));
        // Each price becomes its own spec with the same stock, labelled from the double, so 40.0
        // gives the label 40.0元装 that the tests tap in the spec dialog; product(coop, 茶油, 10,
        // 15.0, 40.0) thus has two specs of 10 each.
        for (double price : prices) {
            Map<String, Object> spec = Store.add("kp_product_specs", Store.record("productId", product.get("id"),
                    "specsDesc", price + "元装", "unitPrice", price, "stock", stock, "saleAmount", 0, "state", "1"));
            spec.put("specsId", spec.get("id"));
        }
        return product;
    }

    /**
     * Looks a spec up by product id; the tests call it only for products made with one price, so
     * the match is that product's only spec.
     */
    static Map<String, Object> spec(Map<String, Object> product) {
        return Store.find("kp_product_specs", "productId", product.get("id"));
    }

    /** From the "more" tab to the co-op list, then to the co-op's products. */
    static StationInfoAct openCoop(String name) throws Exception {
        MainTabActivity main = KpScreens.moreTab();
        // This opens StationAct only once the member has a county; without one the tab answers
        // with a toast and the profile editor, as the last test shows.
        StationAct stations = tap(main, R.id.rl_supply, StationAct.class);
        // The station list loads after the screen opens, so the test waits for the co-op's name
        // before asserting or tapping.
        waitFor(() -> texts(stations).contains(name));
        KpScreens.shot(stations, "coop-stations");
        assertTrue(texts(stations), texts(stations).contains(name));
        // Taps the row holding 更多; the tests keep a single co-op in the member's county, so that
        // row belongs to the named co-op.
        tapRow(stations.findViewById(R.id.listView_station), "更多");
        return next(stations, StationInfoAct.class);
    }

    static ProductDetailAct openProduct(StationInfoAct coop, String name) throws Exception {
        // Waits for the product in the co-op's pager, opens its row, then waits again because the
        // detail screen loads the product after it starts.
        waitFor(() -> texts(coop).contains(name));
        KpScreens.shot(coop, "coop-products");
        tapRow(coop.findViewById(R.id.pager), name);
        ProductDetailAct detail = next(coop, ProductDetailAct.class);
        waitFor(() -> texts(detail).contains(name));
        return detail;
    }

    @Test
    public void cartCheckoutOrdersFromTheCoop() throws Exception {
        Map<String, Object> seller = KpScreens.register("13900000022", "李四", "1");
        Map<String, Object> me = loginFrom(COUNTY);
        Map<String, Object> coop = coop(seller, "城关供销社");
        Map<String, Object> rice = product(coop, "香米", 50, 30.0);
        // A second co-op whose county is changed after it is added, so it sits outside the
        // member's county.
        coop(seller, "外县供销社").put("county", "别的镇");

        StationInfoAct info = openCoop("城关供销社");
        assertTrue(texts(info).contains("城关供销社"));
        ProductDetailAct detail = openProduct(info, "香米");
        KpScreens.shot(detail, "coop-product");
        // Each click adds one to the cart, so the cart holds two of 香米 before checkout.
        click(detail.findViewById(R.id.btn_cart));
        click(detail.findViewById(R.id.btn_cart));
        CartListAct cart = tap(detail, R.id.button_cart_list, CartListAct.class);
        waitFor(() -> texts(cart).contains("城关供销社"));
        KpScreens.shot(cart, "coop-cart");
        // Committing with nothing checked is refused with a toast; only after all_check selects
        // the items does commit open CartAct.
        click(cart.findViewById(R.id.button_commit));
        assertEquals("请先选择商品！", toast());
        click(cart.findViewById(R.id.all_check));
        click(cart.findViewById(R.id.button_commit));
        CartAct checkout = next(cart, CartAct.class);
        KpScreens.shot(checkout, "coop-checkout");
        // one more at checkout: 3 of them
        click(checkout.findViewById(R.id.imageView_a));
        // Three at 30.0 each gives the total $90.00.
        assertTrue(texts(checkout), texts(checkout).contains("$90.00"));
        // Delivery is switched to self pickup in the dialog the send row opens, which is why no
        // delivery address is seeded here; the order stores this as deliveryType 1.
        click(checkout.findViewById(R.id.relativeLayout_send));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "自提");
        click(checkout.findViewById(R.id.button_commit));
        OrderListAct orders = next(checkout, OrderListAct.class);

        List<Map<String, Object>> made = Store.rows("kp_orders");
        // Exactly one order row, placed by the member and sold by the co-op, whose id the order
        // keeps as a string.
        assertEquals(1, made.size());
        Map<String, Object> order = made.get(0);
        assertEquals(me.get("id"), order.get("memberId"));
        assertEquals(String.valueOf(coop.get("id")), order.get("sellerId"));
        assertEquals("1", order.get("deliveryType"));
        // Stock goes from 50 to 47, less the three bought.
        assertEquals(47, spec(rice).get("stock"));
        // An empty Cart with only the login id set queries the member's cart through the DMO;
        // ordering must have emptied it.
        Cart mine = new Cart();
        mine.loginId = App.getLoginId();
        assertTrue(DMOFactory.getCartDMO().getCartList(mine).isEmpty());
        // The order list loads after it opens, so the test waits for the new order's number before
        // checking its state 等待卖家确认.
        waitFor(() -> texts(orders).contains((String) order.get("orderNo")));
        KpScreens.shot(orders, "coop-orders");
        assertTrue(texts(orders), texts(orders).contains("等待卖家确认"));
    }

    @Test
    public void buyNowThenCancelTheOrder() throws Exception {
        Map<String, Object> seller = KpScreens.register("13900000022", "李四", "1");
        Map<String, Object> me = loginFrom(COUNTY);
        // Sent by courier (the default), so the order needs the member's delivery address.
        Store.add("kp_delivery_addresses", Store.record("mbId", me.get("id"), "contactName", "王五", "phoneNum", PHONE,
                "detailAddress", "城关镇一号"));
        // Two specs, 15.0 and 40.0, with 10 in stock each.
        Map<String, Object> tea = product(coop(seller, "城关供销社"), "茶油", 10, 15.0, 40.0);

        ProductDetailAct detail = openProduct(openCoop("城关供销社"), "茶油");
        // With two specs the detail shows the price range from lowest to highest.
        assertTrue(texts(detail), texts(detail).contains("$15.00-$40.00"));
        // Confirming the spec dialog without a choice is refused with 请先选择规格！ while the dialog
        // stays up, so the 40.0元装 row can then be picked and confirmed.
        click(detail.findViewById(R.id.btn_buy));
        tapDialog("确定");
        assertEquals("请先选择规格！", toast());
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "40.0元装");
        tapDialog("确定");
        // BuyNowAct opens CartAct in turn, the same checkout screen the cart path uses.
        BuyNowAct buy = next(detail, BuyNowAct.class);
        CartAct checkout = next(buy, CartAct.class);
        waitFor(() -> texts(checkout).contains("茶油"));
        assertTrue(texts(checkout), texts(checkout).contains("$40.00"));
        // The seeded delivery address loads into the checkout after it opens, and the order is
        // committed only once it shows.
        waitFor(() -> texts(checkout).contains("城关镇一号"));
        click(checkout.findViewById(R.id.button_commit));
        OrderListAct orders = next(checkout, OrderListAct.class);
        Map<String, Object> order = Store.rows("kp_orders").get(0);
        // The order's first product keeps the chosen spec's price as the string 40.0.
        assertEquals("40.0", ((List<Map<String, Object>>) order.get("products")).get(0).get("unitPrice"));
        // Only the chosen spec loses stock: 10 less the one bought is 9.
        assertEquals(9, Store.find("kp_product_specs", "specsDesc", "40.0元装").get("stock"));

        waitFor(() -> texts(orders).contains("等待卖家确认"));
        // Opens the order from the list by its order number.
        tapRow(orders.findViewById(R.id.pager), (String) order.get("orderNo"));
        OrderDetailsAct details = next(orders, OrderDetailsAct.class);
        waitFor(() -> texts(details).contains("$40.00"));
        KpScreens.shot(details, "coop-order");
        assertTrue(texts(details), texts(details).contains("等待卖家确认"));
        // 取消订单 lies in the window under the order's details and products
        TextView cancel = details.findViewById(R.id.button_commit);
        assertEquals("取消订单", cancel.getText().toString());
        KpScreens.touch(cancel, 0.5f, 0.5f);
        // Answering 是 cancels: the order row's state becomes -1 and the details show 买家关闭.
        tapDialog("是");
        waitFor(() -> texts(details).contains("买家关闭"));
        assertEquals(-1, order.get("state"));
        assertEquals("订单取消成功", toast());
        assertTrue(texts(details), texts(details).contains("买家关闭"));
    }

    @Test
    public void anEarlierProductScreenBuysItsOwnSpec() throws Exception {
        Map<String, Object> seller = KpScreens.register("13900000022", "李四", "1");
        loginFrom(COUNTY);
        Map<String, Object> coop = coop(seller, "城关供销社");
        Map<String, Object> rice = product(coop, "香米", 50, 30.0);
        Map<String, Object> tea = product(coop, "茶油", 10, 15.0);

        // 香米 has a single spec, so buying it below opens BuyNowAct with no spec dialog.
        ProductDetailAct detail = openProduct(openCoop("城关供销社"), "香米");
        // another product's screen opened over it, then left
        ProductDetailAct other = Robolectric.buildActivity(ProductDetailAct.class,
                new Intent().putExtra("baseId", (Integer) tea.get("id"))).setup().get();
        waitFor(() -> texts(other).contains("茶油"));
        other.finish();
        click(detail.findViewById(R.id.btn_buy));
        BuyNowAct buy = next(detail, BuyNowAct.class);
        // The cart handed to BuyNowAct must carry 香米's spec id, not the spec of 茶油 whose screen
        // loaded after it.
        assertEquals(spec(rice).get("id"), ((Cart) buy.getIntent().getSerializableExtra("cart")).specId);
    }

    @Test
    public void orderKeepsItsPriceAfterTheCoopChangesIt() throws Exception {
        Map<String, Object> seller = KpScreens.register("13900000022", "李四", "1");
        loginFrom(COUNTY);
        Map<String, Object> rice = product(coop(seller, "城关供销社"), "香米", 50, 30.0);

        ProductDetailAct detail = openProduct(openCoop("城关供销社"), "香米");
        // One 香米 at 30.0 is carted, checked out for self pickup and ordered, the same path as
        // cartCheckoutOrdersFromTheCoop.
        click(detail.findViewById(R.id.btn_cart));
        CartListAct cart = tap(detail, R.id.button_cart_list, CartListAct.class);
        waitFor(() -> texts(cart).contains("城关供销社"));
        click(cart.findViewById(R.id.all_check));
        click(cart.findViewById(R.id.button_commit));
        CartAct checkout = next(cart, CartAct.class);
        click(checkout.findViewById(R.id.relativeLayout_send));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "自提");
        click(checkout.findViewById(R.id.button_commit));
        OrderListAct orders = next(checkout, OrderListAct.class);
        Map<String, Object> order = Store.rows("kp_orders").get(0);
        // the co-op raises the price after the order was made
        spec(rice).put("unitPrice", 45.0);

        waitFor(() -> texts(orders).contains((String) order.get("orderNo")));
        tapRow(orders.findViewById(R.id.pager), (String) order.get("orderNo"));
        OrderDetailsAct details = next(orders, OrderDetailsAct.class);
        waitFor(() -> texts(details).contains("香米"));
        // The details show the 30.00 the order was made at, not the new 45.00.
        assertTrue(texts(details), texts(details).contains("$30.00"));
        assertTrue(texts(details), !texts(details).contains("$45.00"));
    }

    @Test
    public void productWithoutPicturesStillOpensItsSpecs() throws Exception {
        Map<String, Object> seller = KpScreens.register("13900000022", "李四", "1");
        loginFrom(COUNTY);
        Map<String, Object> tea = product(coop(seller, "城关供销社"), "茶油", 10, 15.0, 40.0);
        // Removes the main image row that product added, leaving the product with no image rows.
        Store.rows("kp_product_images").removeIf(image -> tea.get("id").equals(image.get("productId")));

        ProductDetailAct detail = openProduct(openCoop("城关供销社"), "茶油");
        // The spec dialog still opens and its choice still starts BuyNowAct.
        click(detail.findViewById(R.id.btn_buy));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "40.0元装");
        tapDialog("确定");
        next(detail, BuyNowAct.class);
        // Back on the detail screen, clicking relativeLayout_inner shows a dialog again.
        click(detail.findViewById(R.id.relativeLayout_inner));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void coopNeedsTheHometownCountyAndOwnsNoCoop() throws Exception {
        // Logged in without loginFrom, the member has no county set.
        KpScreens.login(PHONE);
        MainTabActivity main = KpScreens.moreTab();
        click(main.findViewById(R.id.rl_supply));
        // The co-op entry refuses with 请先设置户籍地 and opens the profile editor instead.
        assertEquals("请先设置户籍地", toast());
        next(main, MyInfoEditActNew.class);
        // Clears process state so the second login starts fresh.
        KpScreens.clear();

        // A county with no co-op seeded: the list shows its empty text, and tv_my_company answers
        // 未购买供销社 because the member runs no co-op.
        loginFrom("无供销社镇");
        StationAct stations = tap(KpScreens.moreTab(), R.id.rl_supply, StationAct.class);
        waitFor(() -> texts(stations).contains("当前区域没有供销社"));
        assertTrue(texts(stations), texts(stations).contains("当前区域没有供销社"));
        click(stations.findViewById(R.id.tv_my_company));
        assertEquals("未购买供销社", toast());
    }
}
