/*
 * Part of the backends' stand-in (see Server): another member's invitation code given at sign-up.
 * The code's owner as the avatar screen shows him (api/app/user/getNickNameAndHeaderPicByInvitationCode,
 * HelpLoginBean.data), and the code kept as the user's inviter (api/app/user/setParentInvitationCode:
 * parent_invitation_code on the user, once, not his own; the invitation into HelpMessages'
 * help_invitations, which the inviter's message centre lists).
 */
package backend;

import java.util.Map;

final class HelpInvitationCode {

    private HelpInvitationCode() {
    }

    static void register() {
        Server.help("api/app/user/getNickNameAndHeaderPicByInvitationCode", r -> {
            Map<String, Object> owner = owner(r.get("invitation_code"));
            return Help.ok(Store.record("nick_name", owner.get("nick_name"), "header_pic", owner.get("header_pic"),
                    "accounts", owner.get("accounts"), "invitation_code", owner.get("invitation_code")));
        });
        Server.help("api/app/user/setParentInvitationCode", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> owner = owner(r.get("invitation_code"));
            if (owner == user) {
                throw Help.refuse(400, "不能填写自己的邀请码");
            }
            if (user.get("parent_invitation_code") != null) {
                throw Help.refuse(400, "已填写过邀请码");
            }
            user.put("parent_invitation_code", owner.get("invitation_code"));
            Store.add(HelpMessages.INVITATIONS, Store.record("invitation_code", owner.get("invitation_code"),
                    "member_id", user.get("member_id"), "created_at", HelpOrders.now()));
            return Help.ok(null);
        });
    }

    private static Map<String, Object> owner(String code) {
        Map<String, Object> owner = code == null ? null : Store.find(Help.USERS, "invitation_code", code);
        if (owner == null) {
            throw Help.refuse(400, "邀请码不存在");
        }
        return owner;
    }
}
