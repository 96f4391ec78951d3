/*
 * Part of the backends' stand-in (see Server): the help app's delivery addresses (api/address/*),
 * the records of table help_addresses (user_id and KpAddressBean's fields).
 */
package backend;

import java.util.List;
import java.util.Map;

final class HelpAddress {

    static final String ADDRESSES = "help_addresses";

    private HelpAddress() {
    }

    static void register() {
        Server.help("api/address/getAddressList", r -> list(r));
        Server.help("api/address/modifyAddress", r -> {
            Object me = Help.user(r).get("user_id");
            Map<String, Object> address = "0".equals(r.get("id")) ? Store.add(ADDRESSES, Store.record("user_id", me, "default_flag", 0)) : mine(r);
            for (String key : new String[]{"nick_name", "phone_num", "province", "province_id", "city", "city_id", "area", "area_id", "county", "address"}) {
                address.put(key, r.get(key));
            }
            address.put("name", r.get("nick_name"));
            return list(r);
        });
        Server.help("api/address/delAddress", r -> {
            Store.rows(ADDRESSES).remove(mine(r));
            return Help.ok(null);
        });
        Server.help("api/address/setDefaultAddress", r -> {
            Map<String, Object> chosen = mine(r);
            for (Map<String, Object> address : Store.where(ADDRESSES, a -> a.get("user_id").equals(chosen.get("user_id")))) {
                address.put("default_flag", address == chosen ? 1 : 0);
            }
            return Help.ok(null);
        });
    }

    /** The user's addresses, at data.data as KpAddressBean reads them. */
    private static Map<String, Object> list(Request r) {
        Object me = Help.user(r).get("user_id");
        List<Map<String, Object>> mine = Store.where(ADDRESSES, a -> a.get("user_id").equals(me));
        return Help.ok(Store.record("data", mine));
    }

    /** The user's address named by the call's id, or a 409 answer. */
    private static Map<String, Object> mine(Request r) {
        Object me = Help.user(r).get("user_id");
        Map<String, Object> address = Store.find(ADDRESSES, "id", r.get("id"));
        if (address == null || !address.get("user_id").equals(me)) {
            throw Help.refuse(409, "地址不存在");
        }
        return address;
    }
}
