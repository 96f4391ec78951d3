/*
 * Part of the backends' stand-in (see Server): the kp5000 red packets (api/re/*, api/love/*): send
 * (paid from the sender's balance, checked against the pay password when one is given), receive
 * (a share moves into the receiver's balance), the record of a packet and the birthday packets.
 * Balances (KpWallet) start at 0 and move only through these transfers. The New Year packets'
 * game (api/ny/*): the member's powers, which grow with the relatives (agreed contacts), and the
 * gourds (counts copperNum/sliverNum on the member, none to start with) used on a relative to take
 * part of the money that relative carried (workMoney, 0 to start with), five a round; the uses are
 * kept (kp_gourd_uses) for the member's work money detail.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class KpRedPackets {

    static final String PACKETS = "kp_red_packets";
    static final String TAKEN = "kp_red_packet_shares";
    static final String GOURDS = "kp_gourd_uses";
    private static final Random RANDOM = new Random();

    private KpRedPackets() {
    }

    static void register() {
        registerNewYear();
        Server.kp("api/re/send_red_envelope2.htm", r -> send(r, "greeting"));
        Server.kp("api/love/send_birth_red_envelope.htm", r -> send(r, "birth"));
        Server.kp("api/re/receive_red_envelope2.htm", KpRedPackets::receive);
        Server.kp("api/love/receive_birth_red_envelope.htm", KpRedPackets::receive);
        Server.kp("api/re/red_envelope_record.htm", r -> {
            Kp.member(r);
            Map<String, Object> packet = packet(r);
            List<Map<String, Object>> list = new ArrayList<>();
            double received = 0;
            for (Map<String, Object> share : shares(packet)) {
                Map<String, Object> receiver = Store.find(Kp.MEMBERS, "id", share.get("memberId"));
                received += (Double) share.get("amount");
                list.add(Store.record("receiverId", String.valueOf(share.get("memberId")), "receiverName", text(receiver.get("name")),
                        "headImgUrl", text(receiver.get("headImgUrl")), "sex", text(receiver.get("sex")), "relativeName", "",
                        "receiveTime", share.get("time"), "unitAmount", share.get("amount"), "best", 0));
            }
            return Kp.ok("totalNum", packet.get("num"), "receivedNum", list.size(), "receivedAmount", received,
                    "totalAmout", packet.get("amount"), "isTimeOut", 0, "list", list);
        });
        // Each receiver of birthday packets the member sent or got, with the packets sent to them.
        Server.kp("api/re/query_birthday_red_envelope_list.htm", r -> {
            Object me = Kp.member(r).get("id");
            Map<Object, Map<String, Object>> receivers = new LinkedHashMap<>();
            for (Map<String, Object> p : Store.where(PACKETS, x -> "birth".equals(x.get("kind"))
                    && (me.equals(x.get("sendMbId")) || me.equals(x.get("receiveMbId"))))) {
                Map<String, Object> receiver = Store.find(Kp.MEMBERS, "id", p.get("receiveMbId"));
                Map<String, Object> item = receivers.computeIfAbsent(p.get("receiveMbId"), id -> Store.record(
                        "bandMbId", id, "nickName", text(receiver.get("name")), "headImgUrl", text(receiver.get("headImgUrl")),
                        "sex", text(receiver.get("sex")), "sendFlag", "0", "sendRedList", new ArrayList<Map<String, Object>>()));
                Map<String, Object> sender = Store.find(Kp.MEMBERS, "id", p.get("sendMbId"));
                if (me.equals(p.get("sendMbId"))) {
                    item.put("sendFlag", "1");
                }
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> sent = (List<Map<String, Object>>) item.get("sendRedList");
                sent.add(Store.record("sendMbName", text(sender.get("name")), "sendTime", p.get("time"),
                        "sendRecord", String.format("%.2f", (Double) p.get("amount")), "headImgUrl", text(sender.get("headImgUrl")),
                        "sex", text(sender.get("sex"))));
            }
            return Kp.ok("list", new ArrayList<>(receivers.values()));
        });
    }

    private static void registerNewYear() {
        Server.kp("api/ny/power_member_list.htm", r -> {
            List<Map<String, Object>> relatives = relatives(Kp.member(r));
            List<Map<String, Object>> list = new ArrayList<>();
            int[] needs = {5, 50, 100};
            for (int i = 0; i < needs.length; i++) {
                int lack = needs[i] - relatives.size();
                list.add(Store.record("powerNo", String.valueOf(i + 1), "power", String.valueOf(i + 1), "memberNum",
                        Math.min(relatives.size(), needs[i]), "maxTime", needs[i], "listDescribe", "亲人达到" + needs[i] + "位",
                        "canDescribe", lack <= 0 ? "已获得" : "还差" + lack + "位亲人"));
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/ny/get_work_money_detail.htm", KpRedPackets::workMoneyDetail);
        Server.kp("api/ny/get_assi_members.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> contact : relatives(me)) {
                Map<String, Object> band = KpContacts.find(contact.get("bandId"));
                list.add(Store.record("memberId", band.get("id"), "name", text(band.get("name")), "headImgUrl",
                        text(band.get("headImgUrl")), "relativeName", text(contact.get("relativeName")), "sex", text(band.get("sex"))));
            }
            return Kp.ok("list", list, "copperNum", count(me, "copperNum"), "sliverNum", count(me, "sliverNum"));
        });
        // A copper gourd (type 1, used first) takes a tenth of the relative's money, a silver one (2) a fifth.
        Server.kp("api/ny/get_assi_member_money.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> target = KpContacts.find(r.get("mbId"));
            int copper = count(me, "copperNum");
            int silver = count(me, "sliverNum");
            int used = count(me, "gourdsUsed");
            if (target == null || KpContacts.contact(me.get("id"), target.get("id")) == null) {
                throw Kp.refuse(101, "只能对亲人使用葫芦");
            } else if (copper + silver == 0) {
                throw Kp.refuse(101, "没有可用的葫芦");
            } else if (used >= 5) {
                throw Kp.refuse(101, "每场最多使用5个葫芦");
            }
            int type = copper > 0 ? 1 : 2;
            me.put(type == 1 ? "copperNum" : "sliverNum", (type == 1 ? copper : silver) - 1);
            me.put("gourdsUsed", used + 1);
            double money = Math.floor(money(target) * (type == 1 ? 0.1 : 0.2) * 100) / 100;
            target.put("workMoney", Math.round((money(target) - money) * 100) / 100.0);
            me.put("workMoney", Math.round((money(me) + money) * 100) / 100.0);
            Store.add(GOURDS, Store.record("memberId", me.get("id"), "targetId", target.get("id"), "money", money));
            return Kp.ok("money", money, "tipMsg", "吸到" + String.format("%.2f", money) + "元", "headImgUrl", text(target.get("headImgUrl")),
                    "copperNum", count(me, "copperNum"), "sliverNum", count(me, "sliverNum"), "beAssiMemberId", target.get("id"),
                    "assGourdType", type, "useFinishFlag", used + 1 < 5 ? 1 : 0);
        });
    }

    // The member's round (ending at midnight): the money he carries split into what he earned and what
    // gourds took in and out, each use listed (type 2) with the other member, signed from his side.
    private static Object workMoneyDetail(Request r) {
        Map<String, Object> me = Kp.member(r);
        double assi = 0;
        double beAssi = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> use : Store.where(GOURDS, u -> me.get("id").equals(u.get("memberId")) || me.get("id").equals(u.get("targetId")))) {
            boolean mine = me.get("id").equals(use.get("memberId"));
            double money = (Double) use.get("money");
            Map<String, Object> other = KpContacts.find(use.get(mine ? "targetId" : "memberId"));
            assi += mine ? money : 0;
            beAssi += mine ? 0 : money;
            list.add(Store.record("type", 2, "memberId", other.get("id"), "imgUrl", text(other.get("headImgUrl")), "sex",
                    text(other.get("sex")), "money", mine ? money : -money, "tipMsg", mine ? "用葫芦吸了" + KpContacts.name(other)
                    : KpContacts.name(other) + "用葫芦吸走"));
        }
        long endTime = java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
        return Kp.ok("state", 0, "copperNum", count(me, "copperNum"), "sliverNum", count(me, "sliverNum"),
                "workMoney", Math.round((money(me) - assi + beAssi) * 100) / 100.0, "assiMoney", assi, "beAssiMoney", beAssi,
                "endTime", endTime, "workDownTime", 0, "useFinishFlag", count(me, "gourdsUsed") < 5 ? 1 : 0, "list", list);
    }

    private static List<Map<String, Object>> relatives(Map<String, Object> me) {
        return Store.where(KpContacts.CONTACTS, c -> c.get("ownerId").equals(me.get("id")) && "agree".equals(c.get("state")));
    }

    private static int count(Map<String, Object> member, String key) {
        return member.get(key) == null ? 0 : ((Number) member.get(key)).intValue();
    }

    private static double money(Map<String, Object> member) {
        return member.get("workMoney") == null ? 0 : ((Number) member.get("workMoney")).doubleValue();
    }

    /**
     * A packet of "amount" in "num" shares (type 1: each "unitAmount"; else shares at random), paid
     * from the sender's balance.
     */
    private static Object send(Request r, String kind) {
        Map<String, Object> member = Kp.member(r);
        double amount = Double.parseDouble(r.get("amount"));
        int num = r.num("num", 1);
        if ("birth".equals(kind) && Store.find(Kp.MEMBERS, "id", r.get("receiveMbId")) == null) {
            throw Kp.refuse(101, "收红包的人不存在");
        }
        String payPass = r.get("payPass");
        if (payPass != null && !payPass.isEmpty() && !payPass.equals(member.get("payPass"))) {
            throw Kp.refuse(101, "支付密码错误");
        }
        KpWallet.move(member, -amount, "发红包", "发红包");
        Map<String, Object> packet = Store.add(PACKETS, Store.record("sendMbId", member.get("id"), "kind", kind,
                "type", r.num("type", 2), "num", num, "amount", amount, "unitAmount", Double.parseDouble(r.get("unitAmount")),
                "remark", r.get("remark"), "receiveMbId", "birth".equals(kind) ? (Object) r.num("receiveMbId", 0) : null,
                "time", KpWallet.now()));
        return Kp.ok("id", packet.get("id"), "tradeNo", "RP" + packet.get("id"));
    }

    /** Takes one share: type 0 with its amount, 1 when none is left; 143 when already taken, 144 with no such packet. */
    private static synchronized Object receive(Request r) {
        Map<String, Object> member = Kp.member(r);
        Map<String, Object> packet = Store.find(PACKETS, "id", r.get("sendId"));
        if (packet == null) {
            throw Kp.refuse(144, "红包不存在");
        }
        if (packet.get("receiveMbId") != null && !packet.get("receiveMbId").equals(member.get("id"))) {
            throw Kp.refuse(101, "这不是给你的红包");
        }
        List<Map<String, Object>> shares = shares(packet);
        for (Map<String, Object> share : shares) {
            if (share.get("memberId").equals(member.get("id"))) {
                throw Kp.refuse(143, "红包已经领取过");
            }
        }
        int left = (Integer) packet.get("num") - shares.size();
        if (left <= 0) {
            return Kp.ok("type", 1, "amount", 0);
        }
        double rest = (Double) packet.get("amount");
        for (Map<String, Object> share : shares) {
            rest -= (Double) share.get("amount");
        }
        double amount = left == 1 ? rest : Integer.valueOf(1).equals(packet.get("type")) ? (Double) packet.get("unitAmount")
                : Math.min(rest - 0.01 * (left - 1), 0.01 + Math.floor(RANDOM.nextDouble() * (rest / left * 2 - 0.01) * 100) / 100);
        amount = Math.round(amount * 100) / 100.0;
        Store.add(TAKEN, Store.record("packetId", packet.get("id"), "memberId", member.get("id"), "amount", amount, "time", KpWallet.now()));
        KpWallet.move(member, amount, "领红包", "领红包");
        return Kp.ok("type", 0, "amount", amount);
    }

    private static Map<String, Object> packet(Request r) {
        Map<String, Object> packet = Store.find(PACKETS, "id", r.get("sendId"));
        if (packet == null) {
            throw Kp.refuse(101, "红包不存在");
        }
        return packet;
    }

    private static List<Map<String, Object>> shares(Map<String, Object> packet) {
        return Store.where(TAKEN, x -> x.get("packetId").equals(packet.get("id")));
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

}
