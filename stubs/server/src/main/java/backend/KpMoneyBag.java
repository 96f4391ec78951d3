/*
 * Part of the backends' stand-in (see Server): the kp5000 filial moneybag (api/love/*): a member
 * starts one for a relative (the beneficiary) with a target amount; members contribute from their
 * wallet balance (after the pay-password check; other ways of paying answer unpaid); the
 * beneficiary and the originator draw its balance back into their wallets.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class KpMoneyBag {

    static final String GIFTS = "kp_love_gifts";
    static final String DETAILS = "kp_love_gift_dtls";

    private KpMoneyBag() {
    }

    static void register() {
        Server.kp("api/love/publish_love_gift.htm", r -> {
            Map<String, Object> owner = Kp.member(r);
            Map<String, Object> band = Store.find(Kp.MEMBERS, "id", r.get("bandMemberId"));
            if (band == null) {
                throw Kp.refuse(101, "请选择孝礼对象");
            }
            Map<String, Object> gift = Store.add(GIFTS, Store.record("ownerMemberId", owner.get("id"), "memberId", band.get("id"),
                    "onickName", owner.get("name"), "name", band.get("name"), "sex", band.get("sex"),
                    "title", "为" + band.get("name") + "发起的孝心钱包", "targetAmount", Double.parseDouble(r.get("targetAmount")),
                    "receiveAmount", 0.0, "extractAmount", 0.0, "coverImgUrl", r.get("coverImgUrl"), "createTime", KpWallet.now()));
            gift.put("loveGiftId", gift.get("id"));
            gift.put("linkUrl", r.base + "app/love/" + gift.get("id"));
            return Kp.ok("loveGiftId", gift.get("id"), "linkUrl", gift.get("linkUrl"));
        });
        Server.kp("api/love/love_gift_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> gift : Store.rows(GIFTS)) {
                int type = role(gift, me);
                if (type > 0) {
                    Map<String, Object> row = new java.util.LinkedHashMap<>(gift);
                    row.put("type", type);
                    row.put("joinNum", joiners(gift));
                    row.put("memberList", Collections.singletonList(Store.record("nickName", gift.get("onickName"))));
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return Kp.ok("list", Store.page(rows, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        Server.kp("api/love/love_gift_dtl.htm", r -> {
            Map<String, Object> gift = gift(r);
            Map<String, Object> answer = Kp.ok();
            answer.putAll(gift);
            List<Map<String, Object>> details = details(gift);
            answer.put("dtlCount", details.size());
            answer.put("joinNum", String.valueOf(joiners(gift)));
            answer.put("list", Store.page(details, r.num("page", 1), r.num("pageSize", 10), 1));
            answer.put("memberList", Collections.singletonList(Store.record("loveGiftId", String.valueOf(gift.get("id")),
                    "nickName", gift.get("onickName"))));
            return answer;
        });
        // Without a moneybag named, the beneficiary's balance is that of all started for it.
        Server.kp("api/love/love_gift_balance.htm", r -> {
            double balance = 0;
            for (Map<String, Object> gift : gifts(r)) {
                balance += balance(gift);
            }
            return Kp.ok("balance", balance);
        });
        Server.kp("api/love/get_max_devote_amount.htm", r -> {
            Map<String, Object> top = null;
            for (Map<String, Object> detail : details(gift(r))) {
                if (Integer.valueOf(0).equals(detail.get("happenType"))
                        && (top == null || (Double) detail.get("joinAmount") > (Double) top.get("joinAmount"))) {
                    top = detail;
                }
            }
            return top == null ? Kp.ok() : Kp.ok("name", top.get("nickName"), "maxAmount", top.get("joinAmount"));
        });
        Server.kp("api/love/offer_love_gift.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> gift = gift(r);
            double amount = Double.parseDouble(r.get("joinAmount"));
            KpWallet.checkPayPass(me, r);
            KpWallet.move(me, -amount, "孝心钱包贡献", String.valueOf(gift.get("title")));
            gift.put("receiveAmount", (Double) gift.get("receiveAmount") + amount);
            detail(gift, me, amount, 0, r.get("content"));
            return Kp.ok();
        });
        Server.kp("api/love/draw_cash.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            double amount = Double.parseDouble(r.get("amount"));
            double left = amount;
            List<Map<String, Object>> gifts = gifts(r);
            double balance = 0;
            for (Map<String, Object> gift : gifts) {
                balance += balance(gift);
            }
            if (amount <= 0 || amount > balance) {
                throw Kp.refuse(101, "提现金额不能大于余额");
            }
            for (Map<String, Object> gift : gifts) {
                double part = Math.min(left, balance(gift));
                if (part > 0) {
                    gift.put("extractAmount", (Double) gift.get("extractAmount") + part);
                    detail(gift, me, part, 1, null);
                    left -= part;
                }
            }
            KpWallet.move(me, amount, "孝心钱包提现", "孝心钱包提现");
            return Kp.ok();
        });
    }

    /** 1 beneficiary, 2 originator, 3 participant (a contributor), 0 none. */
    static int role(Map<String, Object> gift, Map<String, Object> member) {
        Object id = member.get("id");
        if (id.equals(gift.get("memberId"))) {
            return 1;
        }
        if (id.equals(gift.get("ownerMemberId"))) {
            return 2;
        }
        return Store.where(DETAILS, d -> gift.get("id").equals(d.get("loveGiftId")) && id.equals(d.get("joinMemberId"))).isEmpty() ? 0 : 3;
    }

    static Map<String, Object> gift(Request r) {
        Map<String, Object> gift = Store.find(GIFTS, "id", r.get("loveGiftId"));
        if (gift == null) {
            throw Kp.refuse(101, "孝心钱包不存在");
        }
        return gift;
    }

    /** The moneybag named in the call, else all the member's as beneficiary. */
    static List<Map<String, Object>> gifts(Request r) {
        if (r.get("loveGiftId") != null) {
            return Collections.singletonList(gift(r));
        }
        Object me = Kp.member(r).get("id");
        return Store.where(GIFTS, g -> me.equals(g.get("memberId")));
    }

    static double balance(Map<String, Object> gift) {
        return (Double) gift.get("receiveAmount") - (Double) gift.get("extractAmount");
    }

    static List<Map<String, Object>> details(Map<String, Object> gift) {
        List<Map<String, Object>> details = Store.where(DETAILS, d -> gift.get("id").equals(d.get("loveGiftId")));
        Collections.reverse(details);
        return details;
    }

    static long joiners(Map<String, Object> gift) {
        return Store.where(DETAILS, d -> gift.get("id").equals(d.get("loveGiftId")) && Integer.valueOf(0).equals(d.get("happenType")))
                .stream().map(d -> d.get("joinMemberId")).distinct().count();
    }

    static void detail(Map<String, Object> gift, Map<String, Object> member, double amount, int happenType, String content) {
        Map<String, Object> detail = Store.add(DETAILS, Store.record("loveGiftId", gift.get("id"), "joinMemberId", member.get("id"),
                "joinAmount", amount, "content", content, "nickName", member.get("name"), "sex", member.get("sex"),
                "headImgUrl", member.get("headImgUrl"), "createTime", KpWallet.now(), "happenType", happenType, "type", 1, "maxFlag", 0));
        detail.put("loveGiftDtlId", detail.get("id"));
    }
}
