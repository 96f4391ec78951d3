/*
 * Part of the backends' stand-in (see Server): family me's family-style articles, table
 * help_articles: writing one (api/jxljx/modifyData: id 0 adds, under review, state 1; another id
 * edits the user's own) and a member's own articles, newest first (api/member/getUserSelfArticle
 * by member_id, at data.data as KpWzBean reads them).
 */
package backend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class HelpArticles {

    static final String ARTICLES = "help_articles";

    private HelpArticles() {
    }

    static void register() {
        Server.help("api/jxljx/modifyData", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> article = "0".equals(r.get("id"))
                    ? Store.add(ARTICLES, Store.record("member_id", user.get("user_id"), "state", 1))
                    : Store.find(ARTICLES, "id", r.get("id"));
            if (article == null || !article.get("member_id").equals(user.get("user_id"))) {
                throw Help.refuse(409, "文章不存在");
            }
            String content = r.get("content");
            article.putAll(Store.record("title", r.get("title"), "content", content, "cid", r.get("cid"), "type", r.get("cid"),
                    "cover_img_urls", r.get("img_url"), "short_content", content.length() > 30 ? content.substring(0, 30) : content,
                    "name", user.get("nick_name"), "mobile", user.get("mobile"), "icon", user.get("head_img_url")));
            return Help.ok(null);
        });
        Server.help("api/member/getUserSelfArticle", r -> {
            List<Map<String, Object>> mine = Store.where(ARTICLES, a -> String.valueOf(a.get("member_id")).equals(r.get("member_id")));
            Collections.reverse(mine);
            return Help.ok(Store.record("data", mine));
        });
    }
}
