/*
 * Part of the backends' stand-in (see Server): the kp5000 hometown co-op. Stations (api/st/*:
 * list, info, the member's own stations, their editing and shop listing, news), products and the
 * cart's product details (api/product/*), orders (api/order/order_*), supply and demand, the
 * hometown card and the older sells orders (api/ht/*) and the farm businesses. What the app cannot
 * make (stations, their shops' members, farm businesses, sells) are records a test puts in:
 * kp_stations (name, memberId, level, type, province..county, ...), kp_farm_businesses (areaId,
 * areaName, provinceId, name, logo, website), kp_sells. Orders take their address from the
 * member's delivery addresses (kp_delivery_addresses) and are paid on delivery.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the hometown co-op calls with Server.kp, grouped under four register methods that
 * register calls in turn; each handler reads the caller through Kp.member, reads or changes the
 * records Store holds under the table names below, and answers through Kp.ok or throws Kp.refuse
 * with code 101. Stations, their shops and news, products with their specs and images, orders,
 * supply and demand posts, sells orders and farm businesses are all plain maps. Owner checks go
 * through own and ownProduct, which compare the station's memberId with the caller's id. Ids are
 * compared as text by same, which drops a trailing ".0" so that a Gson-parsed 3.0 matches "3";
 * number cuts such values to int and reads null or empty as 0.
 */
final class KpHometown {

    static final String STATIONS = "kp_stations";
    static final String SHOPS = "kp_station_shops";
    static final String NEWS = "kp_station_news";
    static final String PRODUCTS = "kp_products";
    static final String SPECS = "kp_product_specs";
    static final String IMAGES = "kp_product_images";
    static final String ORDERS = "kp_orders";
    static final String SUPPLY = "kp_supply_demands";
    static final String SELLS = "kp_sells";
    static final String SELLS_ORDERS = "kp_sells_orders";
    static final String FARMS = "kp_farm_businesses";
    static final String ADDRESSES = "kp_delivery_addresses";
    private static final String[] STATION_TEXT = {"name", "intro", "phoneNum", "imgPath", "address", "province", "city", "area",
            "county", "latitude", "longitude", "level", "state", "isVip", "sort", "type"};

    private KpHometown() {
    }

    static void register() {
        registerStations();
        registerProducts();
        registerOrders();
        registerSupply();
    }

    static void registerStations() {
        // The co-ops of the member's hometown county, open ones only, each with its products on sale.
        Server.kp("api/st/station_list0612.htm", r -> {
            Object county = Kp.member(r).get("htCounty");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> station : Store.where(STATIONS, s -> !"-1".equals(text(s.get("state")))
                    && (county == null || county.equals(s.get("county"))))) {
                Map<String, Object> item = new LinkedHashMap<>(station);
                List<Map<String, Object>> products = new ArrayList<>();
                for (Map<String, Object> product : products(station.get("id"), "1")) {
                    products.add(Store.record("baseId", product.get("id"), "name", product.get("name"), "imgPath", mainImage(product),
                            "specs", product.get("specs")));
                }
                item.put("product", products);
                item.put("haveProd", products.isEmpty() ? 0 : 1);
                list.add(item);
            }
            return Kp.ok("list", Store.page(list, r.num("page", 1), r.num("pageSize", 5), 1));
        });
        Server.kp("api/st/station_info.htm", r -> {
            Kp.member(r);
            Map<String, Object> station = station(r.get("stationId"));
            Map<String, Object> answer = Kp.ok("id", station.get("id"), "memberId", station.get("memberId"), "hometownId", station.get("hometownId"));
            for (String key : STATION_TEXT) {
                answer.put(key, text(station.get(key)));
            }
            Map<String, Object> shop = Store.find(SHOPS, "stationId", station.get("id"));
            answer.put("shop", shop);
            return answer;
        });
        Server.kp("api/st/my_station_list.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> station : Store.where(STATIONS, s -> same(s.get("memberId"), r.get("mbId")) && same(s.get("level"), r.get("level")))) {
                Map<String, Object> item = Store.record("id", station.get("id"), "memberId", station.get("memberId"),
                        "hometownId", number(station.get("hometownId")), "type", number(station.get("type")), "parentId", number(station.get("parentId")));
                for (String key : new String[]{"name", "intro", "phoneNum", "imgPath", "level", "isVip", "state"}) {
                    item.put(key, text(station.get(key)));
                }
                list.add(item);
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/st/station_edit.htm", r -> {
            Map<String, Object> station = own(station(r.get("stationId")), r);
            for (String key : new String[]{"name", "imgPath", "address", "intro", "latitude", "longitude"}) {
                station.put(key, r.get(key));
            }
            station.put("phoneNum", r.get("phone"));
            return Kp.ok();
        });
        // opType 2 lists the station's shop under the member of the phone; opType 1 closes the shop (stationId names the shop).
        Server.kp("api/st/station_op.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            if ("1".equals(r.get("opType"))) {
                Map<String, Object> shop = Store.find(SHOPS, "id", r.get("stationId"));
                if (shop == null) {
                    throw Kp.refuse(101, "店铺不存在");
                }
                own(station(shop.get("stationId")), r);
                shop.put("state", "-1");
                return Kp.ok();
            }
            Map<String, Object> station = own(station(r.get("stationId")), r);
            Map<String, Object> owner = Store.find(Kp.MEMBERS, "phoneNum", r.get("phone"));
            if (owner == null) {
                throw Kp.refuse(101, "该用户尚未注册");
            }
            Store.rows(SHOPS).removeIf(s -> same(s.get("stationId"), station.get("id")));
            Store.add(SHOPS, Store.record("stationId", station.get("id"), "memberId", owner.get("id"), "name", text(owner.get("name")) + "的店铺",
                    "intro", "", "phoneNum", owner.get("phoneNum"), "address", "", "imgPath", "", "state", "0", "province", text(station.get("province")),
                    "city", text(station.get("city")), "area", text(station.get("area")), "county", text(station.get("county")), "level", r.get("level")));
            return Kp.ok("mbId", me.get("id"));
        });
        Server.kp("api/st/news_list.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> news = Store.where(NEWS, n -> same(n.get("stationId"), r.get("stationId")));
            news.sort(Comparator.comparing((Map<String, Object> n) -> "1".equals(n.get("isTop")) ? 0 : 1)
                    .thenComparing(n -> -((Number) n.get("id")).intValue()));
            return Kp.ok("list", Store.page(news, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        Server.kp("api/st/news_edit.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            own(station(r.get("stationId")), r);
            Map<String, Object> news = r.get("id") == null ? Store.add(NEWS, Store.record("stationId", r.num("stationId", 0),
                    "memberId", String.valueOf(me.get("id")), "gmtDate", KpWallet.now())) : Store.find(NEWS, "id", r.get("id"));
            if (news == null) {
                throw Kp.refuse(101, "动态不存在");
            }
            for (String key : new String[]{"title", "content", "imgPath", "isTop"}) {
                news.put(key, r.get(key) == null ? text(news.get(key)) : r.get(key));
            }
            return Kp.ok();
        });
        Server.kp("api/st/news_delete.htm", r -> {
            Kp.member(r);
            Map<String, Object> news = Store.find(NEWS, "id", r.get("newsId"));
            if (news == null) {
                throw Kp.refuse(101, "动态不存在");
            }
            own(station(news.get("stationId")), r);
            Store.rows(NEWS).remove(news);
            return Kp.ok();
        });
        // The farm businesses of a province (0: all), counted per area, then listed per area.
        Server.kp("api/st/farm_businesses_count.htm", r -> {
            Kp.member(r);
            Map<Object, Map<String, Object>> areas = new LinkedHashMap<>();
            for (Map<String, Object> farm : Store.where(FARMS, f -> r.num("provinceId", 0) == 0 || same(f.get("provinceId"), r.get("provinceId")))) {
                areas.computeIfAbsent(farm.get("areaId"), a -> Store.record("areaId", a, "areaName", farm.get("areaName"), "total", 0))
                        .merge("total", 1, (a, b) -> (Integer) a + (Integer) b);
            }
            return Kp.ok("list", Store.page(new ArrayList<>(areas.values()), r.num("page", 1), r.num("pageSize", 10), 1));
        });
        Server.kp("api/st/farm_businesses.htm", r -> {
            Kp.member(r);
            List<List<Map<String, Object>>> list = new ArrayList<>();
            for (String area : String.valueOf(r.get("areaIds")).split(",")) {
                List<Map<String, Object>> farms = Store.where(FARMS, f -> same(f.get("areaId"), area));
                if (!area.isEmpty() && !farms.isEmpty()) {
                    list.add(farms);
                }
            }
            return Kp.ok("list", list);
        });
    }

    static void registerProducts() {
        Server.kp("api/st/station_product_list.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> products = products(r.get("stationId"), r.get("state"));
            String column = r.get("sortColumn") == null ? "gmtDate" : r.get("sortColumn");
            Comparator<Map<String, Object>> order = Comparator.comparing(p -> "1".equals(p.get("top")) ? 0 : 1);
            Comparator<Map<String, Object>> by = Comparator.comparingDouble(p -> "gmtDate".equals(column)
                    ? ((Number) p.get("id")).doubleValue() : sum(p, column));
            products.sort(order.thenComparing("asc".equals(r.get("sortType")) ? by : by.reversed()));
            return Kp.ok("list", Store.page(products, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        Server.kp("api/product/product_info.htm", r -> {
            Kp.member(r);
            Map<String, Object> product = Store.find(PRODUCTS, "id", r.get("productId"));
            if (product == null) {
                throw Kp.refuse(101, "商品不存在");
            }
            Map<String, Object> answer = new LinkedHashMap<>(product);
            answer.put("img", Store.where(IMAGES, i -> same(i.get("productId"), product.get("id"))));
            answer.put("specs", Store.where(SPECS, s -> same(s.get("productId"), product.get("id")) && "1".equals(text(s.get("state")))));
            answer.putAll(Store.record("shareUrl", r.base + "app/h5/product.htm?id=" + product.get("id"),
                    "shareTitle", product.get("name"), "shareContent", text(product.get("intro"))));
            return Kp.ok("product", answer);
        });
        // The cart's lines "product,spec|product,spec" with the products' current names, prices and stations.
        Server.kp("api/product/car_list_all.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> cars = new ArrayList<>();
            for (String line : text(r.get("carInfo")).split("\\|")) {
                String[] ids = line.split(",");
                Map<String, Object> spec = ids.length < 2 ? null : Store.find(SPECS, "id", ids[1]);
                Map<String, Object> product = spec == null ? null : Store.find(PRODUCTS, "id", spec.get("productId"));
                if (product != null && same(product.get("id"), ids[0]) && "1".equals(text(product.get("state")))) {
                    Map<String, Object> station = Store.find(STATIONS, "id", product.get("stationId"));
                    cars.add(Store.record("specsId", spec.get("id"), "name", product.get("name"), "productImg", mainImage(product),
                            "unitPrice", String.valueOf(spec.get("unitPrice")), "specsDesc", spec.get("specsDesc"), "stock", spec.get("stock"),
                            "saleAmount", spec.get("saleAmount"), "stationId", product.get("stationId"),
                            "stationName", station == null ? "" : station.get("name")));
                }
            }
            return Kp.ok("cars", cars);
        });
        Server.kp("api/product/product_release.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            own(station(r.get("stationId")), r);
            Map<String, Object> product = Store.add(PRODUCTS, Store.record("stationId", r.num("stationId", 0), "memberId", me.get("id"),
                    "type", r.get("type"), "name", r.get("name"), "intro", text(r.get("intro")), "gmtDate", KpWallet.now(), "top", "0", "state", "1"));
            product.put("baseId", product.get("id"));
            save(product, r);
            return Kp.ok();
        });
        Server.kp("api/product/product_edit.htm", r -> {
            Map<String, Object> product = ownProduct(r.get("id"), r);
            product.put("name", r.get("name"));
            save(product, r);
            return Kp.ok();
        });
        Server.kp("api/product/product_update_state.htm", r -> {
            ownProduct(r.get("id"), r).put("state", r.get("state"));
            return Kp.ok();
        });
        Server.kp("api/product/product_top.htm", r -> {
            ownProduct(r.get("productId"), r).put("top", r.get("top"));
            return Kp.ok();
        });
    }

    static void registerOrders() {
        // One order a seller: its lines at the products' prices, waiting for the seller (state 2), paid on delivery.
        Server.kp("api/order/order_add.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> orders = Server.GSON.fromJson(r.get("orders"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            String orderNo = "HT" + System.currentTimeMillis();
            for (Map<String, Object> asked : orders) {
                Map<String, Object> address = Store.find(ADDRESSES, "id", number(asked.get("deliveryId")));
                Map<String, Object> order = Store.add(ORDERS, Store.record("orderNo", orderNo, "memberId", me.get("id"), "sellerType", "1",
                        "sellerId", String.valueOf(number(asked.get("sellerId"))), "state", 2, "deliveryType", String.valueOf(number(asked.get("deliveryType"))),
                        "payType", number(asked.get("payType")), "deliveryId", number(asked.get("deliveryId")), "time", System.currentTimeMillis(),
                        "msg", "", "cacelReason", "", "payDate", ""));
                for (String key : new String[]{"provinceId", "cityId", "regionId", "townId", "provinceName", "cityName", "regionName",
                        "townName", "detailAddress", "phoneNum", "contactName", "zipCode"}) {
                    order.put(key, address == null ? "" : text(address.get(key)));
                }
                List<Map<String, Object>> lines = new ArrayList<>();
                for (Map<String, Object> line : (List<Map<String, Object>>) asked.get("products")) {
                    Map<String, Object> spec = Store.find(SPECS, "id", number(line.get("specsId")));
                    if (spec == null) {
                        throw Kp.refuse(101, "商品已下架");
                    }
                    int num = number(line.get("num"));
                    spec.put("stock", number(spec.get("stock")) - num);
                    spec.put("saleAmount", number(spec.get("saleAmount")) + num);
                    lines.add(Store.add("kp_order_products", Store.record("productId", spec.get("productId"), "specsId", spec.get("id"),
                            "specsDesc", spec.get("specsDesc"), "num", num, "unitPrice", String.valueOf(spec.get("unitPrice")))));
                }
                order.put("products", lines);
            }
            return Kp.ok("orderNo", orderNo);
        });
        // The buyer's orders (mbId) or a station's (stationId), in the given states, newest first.
        Server.kp("api/order/order_list.htm", r -> {
            Kp.member(r);
            List<String> states = List.of(text(r.get("state")).split(","));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> order : Store.where(ORDERS, o -> states.contains(String.valueOf(o.get("state")))
                    && (r.get("mbId") == null || same(o.get("memberId"), r.get("mbId")))
                    && (r.get("stationId") == null || same(o.get("sellerId"), r.get("stationId"))))) {
                Map<String, Object> item = new LinkedHashMap<>(order);
                item.put("craeteDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((Long) order.get("time"))));
                List<Map<String, Object>> lines = (List<Map<String, Object>>) order.get("products");
                item.put("productImg", lines.isEmpty() ? null : mainImage(Store.find(PRODUCTS, "id", lines.get(0).get("productId"))));
                list.add(0, item);
            }
            return Kp.ok("list", Store.page(list, r.num("page", 1), r.num("pageSize", 20), 1));
        });
        Server.kp("api/order/order_info.htm", r -> {
            Kp.member(r);
            Map<String, Object> order = order(r);
            Map<String, Object> answer = Kp.ok();
            answer.putAll(order);
            answer.put("orderBaseId", order.get("id"));
            answer.put("gmtDate", String.valueOf(order.get("time")));
            answer.put("phoneNo", order.get("phoneNum"));
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> line : (List<Map<String, Object>>) order.get("products")) {
                Map<String, Object> item = new LinkedHashMap<>(line);
                item.put("orderProductsId", line.get("id"));
                lines.add(item);
            }
            answer.put("products", lines);
            return answer;
        });
        // The buyer closes (-1) or completes (5) an order; the seller confirms (3) or closes (-2) it.
        Server.kp("api/order/order_update_state.htm", r -> {
            Object me = Kp.member(r).get("id");
            Map<String, Object> order = order(r);
            Map<String, Object> station = Store.find(STATIONS, "id", order.get("sellerId"));
            boolean buyer = same(order.get("memberId"), me);
            boolean seller = station != null && same(station.get("memberId"), me);
            int state = r.num("state", 0);
            if (!(buyer && (state == -1 || state == 5) || seller && (state == 3 || state == -2 || state == 5))) {
                throw Kp.refuse(101, "无权操作该订单");
            }
            order.put("state", state);
            return Kp.ok();
        });
    }

    static void registerSupply() {
        Server.kp("api/ht/supply_demand_release.htm", r -> {
            Store.add(SUPPLY, Store.record("mbId", Kp.member(r).get("id"), "type", r.num("type", 1), "memo", r.get("memo"),
                    "phoneNum", r.get("phoneNum"), "imgUrl", text(r.get("imgUrl")), "state", 1));
            return Kp.ok();
        });
        // Supplies (type 1) or demands (type 2), all or one member's (mbId), newest first.
        Server.kp("api/ht/supply_demand_list.htm", r -> {
            Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : Store.where(SUPPLY, s -> same(s.get("type"), r.get("type")) && same(s.get("state"), 1)
                    && (r.get("mbId") == null || same(s.get("mbId"), r.get("mbId"))))) {
                list.add(0, Store.record("id", item.get("id"), "mbId", item.get("mbId"), "memo", item.get("memo"),
                        "phoneNum", item.get("phoneNum"), "imgUrl", firstImage(item)));
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/ht/supply_demand_info.htm", r -> {
            Kp.member(r);
            Map<String, Object> item = Store.find(SUPPLY, "id", r.get("id"));
            if (item == null || !same(item.get("state"), 1)) {
                throw Kp.refuse(101, "该信息已取消");
            }
            List<String> images = new ArrayList<>();
            for (String url : text(item.get("imgUrl")).split(",")) {
                if (!url.isEmpty()) {
                    images.add(url);
                }
            }
            return Kp.ok("mbId", item.get("mbId"), "memo", item.get("memo"), "phoneNum", item.get("phoneNum"), "imgUrl", images,
                    "wapUrl", r.base + "app/h5/supply.htm?id=" + item.get("id"), "shareTitle", same(item.get("type"), 1) ? "供应" : "需求",
                    "shareContent", item.get("memo"));
        });
        Server.kp("api/ht/supply_demand_cancel.htm", r -> {
            Map<String, Object> item = Store.find(SUPPLY, "id", r.get("id"));
            if (item == null || !same(item.get("mbId"), Kp.member(r).get("id"))) {
                throw Kp.refuse(101, "该信息不存在");
            }
            item.put("state", 0);
            return Kp.ok();
        });
        // The member's hometown as the member set it (ht* fields), with the co-op's word for it.
        Server.kp("api/ht/ht_info.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            if (text(me.get("htCounty")).isEmpty()) {
                throw Kp.refuse(101, "请先设置户籍地");
            }
            return Kp.ok("province", text(me.get("htProvince")), "city", text(me.get("htCity")), "area", text(me.get("htArea")),
                    "county", me.get("htCounty"), "info", "欢迎来到" + me.get("htCounty"), "imgUrl", "");
        });
        Server.kp("api/ht/sells_info.htm", r -> {
            Kp.member(r);
            Map<String, Object> sells = Store.find(SELLS, "id", r.get("seId"));
            if (sells == null) {
                throw Kp.refuse(101, "该商品不存在");
            }
            Map<String, Object> answer = Kp.ok();
            answer.putAll(sells);
            return answer;
        });
        Server.kp("api/ht/new_order.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> sells = Store.find(SELLS, "id", r.get("sellsId"));
            if (sells == null) {
                throw Kp.refuse(101, "该商品不存在");
            }
            int nums = r.num("nums", 0);
            if (nums > number(sells.get("nums"))) {
                throw Kp.refuse(101, "库存不足");
            }
            sells.put("nums", number(sells.get("nums")) - nums);
            Store.add(SELLS_ORDERS, Store.record("sellsId", sells.get("id"), "mbId", me.get("id"), "nums", nums, "memo", text(r.get("memo")),
                    "amount", nums * number(sells.get("price"))));
            return Kp.ok();
        });
    }

    /** The station's products in the state (all when null), each with its images and specs. */
    private static List<Map<String, Object>> products(Object stationId, String state) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> product : Store.where(PRODUCTS, p -> same(p.get("stationId"), stationId)
                && (state == null || same(p.get("state"), state)))) {
            Map<String, Object> item = new LinkedHashMap<>(product);
            item.put("img", Store.where(IMAGES, i -> same(i.get("productId"), product.get("id"))));
            item.put("specs", Store.where(SPECS, s -> same(s.get("productId"), product.get("id")) && "1".equals(text(s.get("state")))));
            list.add(item);
        }
        return list;
    }

    /** Keeps the images and specs a release or an edit sends (JSON lists; an edit names the ones it keeps by id). */
    private static void save(Map<String, Object> product, Request r) {
        List<Map<String, Object>> images = Server.GSON.fromJson(r.get("imgs"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        List<Map<String, Object>> specs = Server.GSON.fromJson(r.get("specs"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        if (specs == null || specs.isEmpty()) {
            throw Kp.refuse(101, "请添加商品规格");
        }
        Store.rows(IMAGES).removeIf(i -> same(i.get("productId"), product.get("id")));
        for (Map<String, Object> image : images == null ? new ArrayList<Map<String, Object>>() : images) {
            Map<String, Object> kept = Store.add(IMAGES, Store.record("productId", product.get("id"), "imgPath", image.get("imgPath"),
                    "isMain", String.valueOf(number(image.get("isMain"))), "state", 1));
            kept.put("imgId", kept.get("id"));
        }
        for (Map<String, Object> asked : specs) {
            Map<String, Object> spec = asked.get("id") == null ? null : Store.find(SPECS, "id", asked.get("id"));
            if (spec == null) {
                spec = Store.add(SPECS, Store.record("productId", product.get("id"), "saleAmount", 0, "state", "1"));
                spec.put("specsId", spec.get("id"));
            }
            spec.put("specsDesc", asked.get("specsDesc"));
            spec.put("unitPrice", Double.parseDouble(String.valueOf(asked.get("unitPrice"))));
            spec.put("stock", number(asked.get("stock")));
        }
    }

    private static Map<String, Object> station(Object id) {
        Map<String, Object> station = Store.find(STATIONS, "id", id);
        if (station == null) {
            throw Kp.refuse(101, "供销社不存在");
        }
        return station;
    }

    /** The station, when the calling member runs it. */
    private static Map<String, Object> own(Map<String, Object> station, Request r) {
        if (!same(station.get("memberId"), Kp.member(r).get("id"))) {
            throw Kp.refuse(101, "不是您的供销社");
        }
        return station;
    }

    private static Map<String, Object> ownProduct(Object id, Request r) {
        Map<String, Object> product = Store.find(PRODUCTS, "id", id);
        if (product == null) {
            throw Kp.refuse(101, "商品不存在");
        }
        own(station(product.get("stationId")), r);
        return product;
    }

    private static Map<String, Object> order(Request r) {
        Map<String, Object> order = r.get("orderId") != null ? Store.find(ORDERS, "id", r.get("orderId")) : Store.find(ORDERS, "orderNo", r.get("orderNo"));
        if (order == null) {
            throw Kp.refuse(101, "订单不存在");
        }
        return order;
    }

    private static String mainImage(Map<String, Object> product) {
        List<Map<String, Object>> images = product == null ? new ArrayList<>() : Store.where(IMAGES, i -> same(i.get("productId"), product.get("id")));
        for (Map<String, Object> image : images) {
            if ("1".equals(image.get("isMain"))) {
                return text(image.get("imgPath"));
            }
        }
        return images.isEmpty() ? "" : text(images.get(0).get("imgPath"));
    }

    private static String firstImage(Map<String, Object> item) {
        return text(item.get("imgUrl")).split(",")[0];
    }

    private static double sum(Map<String, Object> product, String column) {
        double sum = 0;
        for (Map<String, Object> spec : Store.where(SPECS, s -> same(s.get("productId"), product.get("id")))) {
            sum += number(spec.get(column));
        }
        return sum;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && text(a).replaceAll("\\.0$", "").equals(text(b).replaceAll("\\.0$", ""));
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static int number(Object value) {
        return value == null || text(value).isEmpty() ? 0 : (int) Double.parseDouble(text(value));
    }

}
