/*
 * Part of the backends' stand-in (see Server): the help app's bank cards (api/bank/*). Each user's
 * own cards (table help_bank_cards: user_id, the owner; bankcard, bank, name, mobile, icon,
 * bgimg, type 1 debit / 2 credit); a card is added or edited with the SMS code sent to its
 * phone (api/sms/sendCode) and unbound by its id. The card page's real name (table help_realnames:
 * user_id, name, idcard, zhengmian, fanmian, the ID photos' addresses in the file store): the
 * attestation sent is kept, replacing an earlier one, and checkAuth answers it (is_realname 1, else
 * 0 with empty info, which opens the form); HelpWallet's is_realname reads the same.
 */
package backend;

import java.util.Map;

final class HelpCards {

    static final String CARDS = "help_bank_cards";
    static final String REALNAMES = "help_realnames";

    private HelpCards() {
    }

    static void register() {
        Server.help("api/bank/getList", r -> {
            Object me = Help.user(r).get("user_id");
            return Help.ok(Store.record("data", Store.where(CARDS, c -> me.equals(c.get("user_id")))));
        });
        Server.help("api/bank/modifyBankcard", r -> {
            if (!Store.checkCode(r.get("mobile"), r.get("code"))) {
                throw Help.refuse(400, "验证码错误");
            }
            Object me = Help.user(r).get("user_id");
            Map<String, Object> card = Store.find(CARDS, "id", r.get("id"));
            if (card == null) {
                card = Store.add(CARDS, Store.record("user_id", me, "icon", "", "bgimg", ""));
            }
            card.putAll(Store.record("name", r.get("name"), "bankcard", r.get("bankcard"), "bank", r.get("bank"),
                    "type", r.num("type", 1), "mobile", r.get("mobile")));
            return Help.ok(null);
        });
        Server.help("api/bank/unbindBankcard", r -> {
            Store.rows(CARDS).remove(Store.find(CARDS, "id", r.get("id")));
            return Help.ok(null);
        });
        Server.help("api/member/checkAuth", r -> {
            Map<String, Object> found = realname(Help.user(r));
            return Help.ok(Store.record("is_realname", found == null ? 0 : 1, "remark", "", "info", found != null ? found
                    : Store.record("name", "", "idcard", "", "zhengmian", "", "fanmian", "")));
        });
        Server.help("api/member/attestation", r -> {
            Object me = Help.user(r).get("user_id");
            Store.rows(REALNAMES).removeIf(x -> me.equals(x.get("user_id")));
            Store.add(REALNAMES, Store.record("user_id", me, "name", r.get("username"), "idcard", r.get("idcard"),
                    "zhengmian", r.get("zhengmian"), "fanmian", r.get("fanmian")));
            return Help.ok(null);
        });
    }

    /** The user's real name as attested, or null. */
    static Map<String, Object> realname(Map<String, Object> user) {
        return Store.find(REALNAMES, "user_id", user.get("user_id"));
    }
}
