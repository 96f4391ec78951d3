/*
 * Part of the backends' stand-in (see Server): the help app's field types (api/app/fieldtype
 * getFieldType: name help_theme answers the help themes, keyed as SendHelpActivity's theme list
 * sends them as theme_key).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpFieldType {

    private HelpFieldType() {
    }

    static void register() {
        Server.help("api/app/fieldtype/getFieldType", r -> {
            List<Map<String, Object>> types = new ArrayList<>();
            if ("help_theme".equals(r.get("name"))) {
                String[] themes = {"5", "游戏", "4", "代购", "1", "看电影", "2", "吃饭", "3", "逛街", "0", "其他"};
                for (int i = 0; i < themes.length; i += 2) {
                    types.add(Store.record("field_key", Integer.parseInt(themes[i]), "field_value", themes[i + 1], "type", 0,
                            "select", false));
                }
            }
            return Help.ok(types);
        });
    }
}
