/*
 * Part of the backends' stand-in (see Server): publishing a help (api/app/publish/publishHelp
 * keeps the order unpaid in table help_orders and its place in the user's address history,
 * table help_addresses; api/app/order/payOrder pays it with the user's pay password from the
 * wallet's balance (HelpWallet's flows) and the points it deducts (integral) from the user's
 * points (a move of HelpSignIn's points flows), after which it shows on the map) and the address
 * history (api/app/address/AddressList).
 */
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HelpPublish {

    static final String HELPS = HelpMap.HELPS;
    static final String ADDRESSES = "help_addresses";

    private HelpPublish() {
    }

    static void register() {
        Server.help("api/app/publish/publishHelp", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> help = Store.record("member_id", user.get("member_id"), "pay_status", 0,
                    "publish_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            for (String key : new String[] {"longitude", "latitude", "content", "files", "file_type", "reward", "theme_key",
                    "target", "hope", "detail", "money", "pay_money", "launch", "province", "city", "area", "date_time",
                    "radius", "integral"}) {
                help.put(key, r.get(key));
            }
            Store.add(HELPS, help);
            help.put("order_sn", "H" + help.get("id"));
            if (Store.where(ADDRESSES, a -> user.get("member_id").equals(a.get("member_id"))
                    && String.valueOf(a.get("area")).equals(r.get("area"))).isEmpty()) {
                Store.add(ADDRESSES, Store.record("member_id", user.get("member_id"), "area", r.get("area"),
                        "city", r.get("city"), "province", r.get("province"), "detail", r.get("detail"),
                        "latitude", r.get("latitude"), "longitude", r.get("longitude"), "radius", r.get("radius")));
            }
            return Help.ok(Store.record("id", help.get("id"), "order_sn", help.get("order_sn")));
        });
        Server.help("api/app/order/payOrder", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> help = Store.find(HELPS, "order_sn", r.get("order_sn"));
            if (help == null || !user.get("member_id").equals(help.get("member_id"))) {
                throw Help.refuse(409, "订单不存在");
            }
            if (r.get("password") == null || !r.get("password").equals(user.get("pay_password"))) {
                throw Help.refuse(409, "支付密码错误");
            }
            BigDecimal price = new BigDecimal(help.get("pay_money") == null ? "0" : String.valueOf(help.get("pay_money")));
            if (HelpWallet.balance(user).compareTo(price) < 0) {
                throw Help.refuse(409, "余额不足");
            }
            if (price.signum() > 0) {
                HelpWallet.flow(user.get("user_id"), "发布求助", price.negate());
            }
            points(help, -1, "发布求助");
            help.put("pay_status", 1);
            return Help.ok(Store.record("id", help.get("id"), "order_sn", help.get("order_sn")));
        });
        Server.help("api/app/address/AddressList", r -> {
            Map<String, Object> user = Help.user(r);
            List<Map<String, Object>> mine = Store.where(ADDRESSES, a -> user.get("member_id").equals(a.get("member_id")));
            Collections.reverse(mine);
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", mine.size(), "page", page, "data", Store.page(mine, page, r.num("pageSize", 10), 1)));
        });
    }

    /** The points the help deducts (its integral as the publish screen sent it, "5.0"). */
    static int integral(Map<String, Object> help) {
        return new BigDecimal(help.get("integral") == null ? "0" : String.valueOf(help.get("integral"))).intValue();
    }

    /** Moves the help's points out of (sign -1) or back into (1) its publisher's points, as one move. */
    static void points(Map<String, Object> help, int sign, String desc) {
        int points = integral(help);
        if (points > 0) {
            HelpSignIn.point(Store.find(Help.USERS, "member_id", help.get("member_id")), 3, desc, sign * points)
                    .put("order_sn", help.get("order_sn"));
        }
    }
}
