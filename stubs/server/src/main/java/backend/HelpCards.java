/*
 * Part of the backends' stand-in (see Server): the help app's bank cards (api/bank/*). Each user's
 * own cards (table help_bank_cards: user_id, the owner; bankcard, bank, name, mobile, icon,
 * bgimg, type 1 debit / 2 credit); a card is added or edited with the SMS code sent to its
 * phone (api/sms/sendCode) and unbound by its id.
 */
package backend;

import java.util.Map;

final class HelpCards {

    static final String CARDS = "help_bank_cards";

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
    }
}
