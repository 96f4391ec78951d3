/*
 * Part of the backends' stand-in (see Server): the help app's red packets (api/app/redpacket/*
 * and api/app/publish/redPacketDetail) over HelpMap's table help_red_packets (member_id, money,
 * num, residue_money, residue_num, red_content, put there by their publisher; the app's send
 * screen has no form). A grab (getRedPacket) takes an even share of what is left (the last one
 * takes the rest) into the grabber's wallet (a HelpWallet flow) and is kept in help_red_packet_grabs.
 * The detail counts the packet's comments and praises (HelpOrders' tables) and tells whether the
 * viewer praised it (has_praise). The report: the user's
 * totals (gotMoney and sendMoney both answer all four, the app takes them in whichever order they
 * come), the packets grabbed (MyJoinRedPacket) and sent (MyRedPacket).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class HelpRedPackets {

    static final String GRABS = "help_red_packet_grabs";

    private HelpRedPackets() {
    }

    static void register() {
        Server.help("api/app/publish/redPacketDetail", r -> {
            Map<String, Object> red = packet(r.get("id"));
            Map<String, Object> owner = Store.find(Help.USERS, "member_id", red.get("member_id"));
            List<Map<String, Object>> grabs = grabs(red);
            Map<String, Object> mine = null;
            List<Object> members = new ArrayList<>();
            for (Map<String, Object> grab : grabs) {
                members.add(grab.get("header_pic"));
                mine = String.valueOf(grab.get("member_id")).equals(r.get("uid")) ? grab : mine;
            }
            int left = ((Number) red.get("residue_num")).intValue();
            String id = String.valueOf(red.get("id"));
            List<Map<String, Object>> praises = HelpOrders.praises(red);
            Map<String, Object> detail = Store.record("id", red.get("id"), "member_id", red.get("member_id"),
                    "nick_name", owner.get("nick_name"), "header_pic", owner.get("header_pic"), "content", red.get("red_content"),
                    "money", red.get("money"), "num", red.get("num"), "residue_num", left, "residue_money", red.get("residue_money"),
                    "count", grabs.size() + "/" + red.get("num"), "members", members, "order_sn", red.get("order_sn"),
                    "has_get", mine != null ? 1 : left == 0 ? 2 : 0, "myself_got_money", mine == null ? "" : mine.get("money"),
                    "launch", 0, "start_second", 0, "the_end", 0,
                    "comment_count", Store.where(HelpOrders.COMMENTS, c -> id.equals(String.valueOf(c.get("publish_id")))).size(),
                    "praise_count", praises.size(), "has_praise", HelpOrders.mine(praises, r.get("uid")) ? 1 : 0);
            detail.replaceAll((key, value) -> value == null ? "" : value);
            return Help.ok(detail);
        });
        Server.help("api/app/redpacket/getRedPacket", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> red = packet(r.get("publish_id"));
            synchronized (HelpRedPackets.class) {
                int left = ((Number) red.get("residue_num")).intValue();
                if (left == 0) {
                    throw Help.refuse(409, "红包已经被抢完");
                }
                if (!Store.where(GRABS, g -> g.get("publish_id").equals(red.get("id")) && g.get("member_id").equals(user.get("member_id"))).isEmpty()) {
                    throw Help.refuse(409, "您已经领取过了");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                BigDecimal rest = new BigDecimal(String.valueOf(red.get("residue_money")));
                BigDecimal share = left == 1 ? rest : rest.divide(BigDecimal.valueOf(left), 2, RoundingMode.DOWN);
                red.put("residue_money", rest.subtract(share).toPlainString());
                red.put("residue_num", left - 1);
                Store.add(GRABS, Store.record("publish_id", red.get("id"), "member_id", user.get("member_id"),
                        "nick_name", user.get("nick_name"), "header_pic", user.get("header_pic"), "sex", 1, "age", 0,
                        "money", share.toPlainString(), "get_date", now, "created_at", now));
                HelpWallet.flow(user.get("user_id"), "红包", share);
                return Help.ok(Store.record("money", share.toPlainString()));
            }
        });
        Server.help("api/app/redpacket/getRedPacketUsers", r -> {
            List<Map<String, Object>> grabs = grabs(packet(r.get("publish_id")));
            Collections.reverse(grabs);
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", grabs.size(), "page", page,
                    "data", Store.page(grabs, page, r.num("pageSize", 10), 1)));
        });
        registerReport();
    }

    private static void registerReport() {
        Server.help("api/app/redpacket/gotMoney", HelpRedPackets::totals);
        Server.help("api/app/redpacket/sendMoney", HelpRedPackets::totals);
        Server.help("api/app/redpacket/MyJoinRedPacket", r -> {
            Map<String, Object> user = Help.user(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> grab : Store.where(GRABS, g -> g.get("member_id").equals(user.get("member_id")))) {
                Map<String, Object> red = packet(String.valueOf(grab.get("publish_id")));
                Map<String, Object> owner = Store.find(Help.USERS, "member_id", red.get("member_id"));
                mine.add(0, Store.record("publish_id", red.get("id"), "member_id", red.get("member_id"),
                        "nick_name", owner.get("nick_name"), "header_pic", owner.get("header_pic"), "sex", 1, "age", 0,
                        "signature", "", "money", grab.get("money"), "get_date", grab.get("get_date"), "created_at", grab.get("get_date")));
            }
            return page(r, mine);
        });
        Server.help("api/app/redpacket/MyRedPacket", r -> {
            Map<String, Object> user = Help.user(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> red : Store.where(HelpMap.RED_PACKETS, p -> p.get("member_id").equals(user.get("member_id")))) {
                List<Object> members = new ArrayList<>();
                for (Map<String, Object> grab : grabs(red)) {
                    members.add(Store.record("member_id", grab.get("member_id"), "header_pic", grab.get("header_pic")));
                }
                mine.add(0, Store.record("id", red.get("id"), "member_id", user.get("member_id"), "nick_name", user.get("nick_name"),
                        "header_pic", user.get("header_pic"), "content", red.get("red_content"), "money", red.get("money"),
                        "num", red.get("num"), "residue_num", red.get("residue_num"), "residue_money", red.get("residue_money"),
                        "order_sn", red.get("order_sn"), "members", members, "files", new ArrayList<>(), "file_type", "",
                        "launch", 0, "start_second", 0, "sex", 1, "age", 0, "signature", "", "publish_date", "", "created_at", ""));
            }
            return page(r, mine);
        });
    }

    /** The user's report: today's grabbed sum, the grabbed total, today's sent sum (a packet without publish_date counts as today's), how many grabbed the sent ones. */
    private static Map<String, Object> totals(Request r) {
        Map<String, Object> user = Help.user(r);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BigDecimal got = BigDecimal.ZERO;
        BigDecimal gotToday = BigDecimal.ZERO;
        for (Map<String, Object> grab : Store.where(GRABS, g -> g.get("member_id").equals(user.get("member_id")))) {
            got = got.add(new BigDecimal((String) grab.get("money")));
            gotToday = ((String) grab.get("get_date")).startsWith(today) ? gotToday.add(new BigDecimal((String) grab.get("money"))) : gotToday;
        }
        BigDecimal sentToday = BigDecimal.ZERO;
        int members = 0;
        for (Map<String, Object> red : Store.where(HelpMap.RED_PACKETS, p -> p.get("member_id").equals(user.get("member_id")))) {
            boolean sentThatDay = String.valueOf(red.getOrDefault("publish_date", today)).startsWith(today);
            sentToday = sentThatDay ? sentToday.add(new BigDecimal(String.valueOf(red.getOrDefault("money", "0")))) : sentToday;
            members += grabs(red).size();
        }
        return Help.ok(Store.record("today_got_money", gotToday.toPlainString(), "all_money", got.toPlainString(),
                "today_send_money", sentToday.toPlainString(), "total_members", String.valueOf(members)));
    }

    private static Map<String, Object> page(Request r, List<Map<String, Object>> rows) {
        int page = r.num("page", 1);
        return Help.ok(Store.record("count", rows.size(), "page", page, "data", Store.page(rows, page, 10, 1)));
    }

    static Map<String, Object> packet(String id) {
        Map<String, Object> red = Store.find(HelpMap.RED_PACKETS, "id", Integer.valueOf(id));
        if (red == null) {
            throw Help.refuse(409, "红包不存在");
        }
        return red;
    }

    /** The packet's grabs, oldest first, the best one marked (number_one). */
    private static List<Map<String, Object>> grabs(Map<String, Object> red) {
        List<Map<String, Object>> grabs = Store.where(GRABS, g -> g.get("publish_id").equals(red.get("id")));
        Map<String, Object> best = null;
        for (Map<String, Object> grab : grabs) {
            grab.put("number_one", 0);
            best = best == null || new BigDecimal((String) grab.get("money")).compareTo(new BigDecimal((String) best.get("money"))) > 0 ? grab : best;
        }
        if (best != null && ((Number) red.get("residue_num")).intValue() == 0) {
            best.put("number_one", 1);
        }
        return grabs;
    }
}
