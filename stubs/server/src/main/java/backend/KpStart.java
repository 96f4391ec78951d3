/*
 * Part of the backends' stand-in (see Server): the kp5000 calls of the start (boot page, the
 * relative-call file and the contacts LoadingAct syncs) and the first data the main screen and its
 * four tabs ask for. The relative calls come from the data file kp-relative-calls.json beside
 * this class; a member's relatives are records of table kp_relations (ownerMbId's relative
 * bandMbId: relativesName, relationId, relationDegree). The find tab's cards are KpPosts'.
 */
package backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class KpStart {

    static final String RELATIONS = "kp_relations";
    static final String CONVERSATIONS = "kp_conversations";

    private KpStart() {
    }

    static void register() {
        // No boot picture is kept: the launcher keeps its own background.
        Server.kp("api/inf/start_page.htm", r -> Kp.ok());
        Server.kp("api/inf/get_relative_version.htm", r -> Kp.ok("version", 1, "fileUrl", r.base + "app/data/relative_calls.json"));
        Server.kp("data/relative_calls.json", r -> {
            try (InputStream in = KpStart.class.getResourceAsStream("kp-relative-calls.json")) {
                return in.readAllBytes();
            }
        });
        Server.kp("api/five/get_contact_and_priv.htm", r -> {
            Object me = Kp.member(r).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> priv = new ArrayList<>();
            // The relations of the member and of his relatives, kept with their call and degree
            // (LoadingAct reads the degree as a number).
            List<Object> family = new ArrayList<>();
            family.add(me);
            for (Map<String, Object> rel : Store.where(RELATIONS, q -> KpPosts.same(q.get("ownerMbId"), me))) {
                family.add(rel.get("bandMbId"));
            }
            for (Map<String, Object> rel : Store.where(RELATIONS, q -> q.get("relationDegree") != null
                    && family.stream().anyMatch(id -> KpPosts.same(id, q.get("ownerMbId"))))) {
                priv.add(Store.record("ownerMbId", rel.get("ownerMbId"), "bandMbId", rel.get("bandMbId"), "bandRelaId", rel.get("relationId"),
                        "relaDegree", String.valueOf(rel.get("relationDegree")), "bandRelaName", rel.get("relativesName"),
                        "timeCreate", rel.get("timeCreate"), "state", "agree", "bandName", rel.get("bandName")));
            }
            for (Map<String, Object> relation : Store.where(RELATIONS, c -> String.valueOf(me).equals(String.valueOf(c.get("ownerMbId"))))) {
                Map<String, Object> info = KpRelatives.info(Store.find(Kp.MEMBERS, "id", relation.get("bandMbId")));
                info.putAll(Store.record("contactId", relation.get("id"), "state", "agree", "relativesName", relation.get("relativesName"),
                        "relationId", relation.get("relationId"), "relationDegree", relation.get("relationDegree")));
                list.add(info);
            }
            return Kp.ok("list", list, "listPriv", priv);
        });
        // The main screen's own start calls: no newer version, no menus switched (its prize check is
        // KpWallet's).
        Server.kp("api/inf/version_up.htm", r -> Kp.ok("version", r.get("version"), "url", "", "updateContent", "", "type", 0));
        Server.kp("api/inf/control_menu.htm", r -> Kp.ok("list", new ArrayList<>()));
        // The system conversation, on which the app sends its system messages: one, kept in kp_conversations.
        Server.kp("api/inf/get_conversionid.htm", r -> {
            Kp.member(r);
            synchronized (KpStart.class) {
                Map<String, Object> sys = Store.find(CONVERSATIONS, "type", "sys");
                return Kp.ok("consId", "sys" + (sys != null ? sys : Store.add(CONVERSATIONS, Store.record("type", "sys"))).get("id"));
            }
        });
        // Two members' chat: the backend makes their LeanCloud conversation, one per pair; the id
        // names them (ImServer, the IM stand-in, holds it with them), "pair<smaller id>_<other>".
        Server.kp("api/inf/conversation.htm", r -> {
            Kp.member(r);
            int one = r.num("mbId1", 0), other = r.num("mbId2", 0);
            return Kp.ok("conversationId", "pair" + Math.min(one, other) + "_" + Math.max(one, other));
        });
        Server.kp("api/ct/get_phone_num.htm", r -> Kp.ok("phoneNum", Kp.member(r).get("phoneNum")));
    }
}
