/*
 * Part of the backends' stand-in (see Server): the family members' albums (api/album/getFamily,
 * the album screens' 查看更多): the user's relatives (HelpFamily's help_relations) whose albums
 * (HelpAlbums' help_albums) of the visibility asked (type; a personal one, 1, is nobody else's)
 * hold photos, with their photo count, paged as ChaKanMoreBean reads it.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpAlbumMembers {

    private HelpAlbumMembers() {
    }

    static void register() {
        Server.help("api/album/getFamily", r -> Help.ok(HelpAlbums.page(members(Help.user(r), r.get("type")), r.num("page", 1))));
    }

    /** The relatives with photos in albums of the visibility. */
    static List<Map<String, Object>> members(Map<String, Object> me, String visible) {
        List<Map<String, Object>> list = new ArrayList<>();
        String user = String.valueOf(me.get("user_id"));
        for (Map<String, Object> relation : Store.where(HelpFamily.RELATIONS, x -> user.equals(String.valueOf(x.get("user_id"))))) {
            Map<String, Object> member = Store.find(Help.USERS, "user_id", relation.get("member_id"));
            int photos = 0;
            for (Map<String, Object> album : Store.where(HelpAlbums.ALBUMS, a -> String.valueOf(a.get("user_id")).equals(String.valueOf(relation.get("member_id")))
                    && String.valueOf(a.get("visible")).equals(visible))) {
                photos += HelpAlbums.urls(album).size();
            }
            if (member != null && photos > 0 && !"1".equals(visible)) {
                list.add(Store.record("member_id", member.get("member_id"), "name", member.get("nick_name"),
                        "head_img_url", member.get("header_pic"), "photo_num", photos));
            }
        }
        return list;
    }
}
