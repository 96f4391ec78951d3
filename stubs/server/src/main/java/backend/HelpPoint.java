/*
 * Part of the backends' stand-in (see Server): a help's place as the map page shows it
 * (api/app/publish/getPoint: the province, city, area, detail and coordinates of the help of
 * that id, table help_orders, as HelpPublish keeps them).
 */
package backend;

import java.util.Map;

final class HelpPoint {

    private HelpPoint() {
    }

    static void register() {
        Server.help("api/app/publish/getPoint", r -> {
            Map<String, Object> help = Store.find(HelpMap.HELPS, "id", r.get("id"));
            if (help == null) {
                throw Help.refuse(409, "求助不存在");
            }
            Map<String, Object> point = Store.record();
            for (String key : new String[] {"province", "city", "area", "detail", "latitude", "longitude"}) {
                point.put(key, help.get(key) == null ? "" : String.valueOf(help.get(key)));
            }
            return Help.ok(point);
        });
    }
}
