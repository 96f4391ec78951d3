/*
 * Exercises the older posts screens against the backend. In each test, Li (or the logged-in
 * member) publishes posts and comments through Feed calls, and Wang then works through
 * PostMainAct, PostDetailAct, MyPostAct and MyTopicAct. The tests read texts, toasts, dialogs and
 * popups from the screens, and rows from the Store tables kp_forums, kp_forum_comments,
 * kp_forum_lauds and kp_forum_comment_lauds. They cover commenting and its profile prompt, likes
 * counted once, a like leaving another list alone, deletes limited to the member's own items,
 * reporting, a failed photo upload, paging in the member's posts, and a recreated screen. typeId 1
 * shows as [家长里短] and typeId 2 as [育儿经]. KpScreens.clear runs after each test.
 */
package com.kp5000.Main.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.example.picture.model.PhotoModel;
import com.google.android.material.tabs.TabLayout;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.WhistleBlowingAct;
import com.kp5000.Main.activity.me.MyTopicAct;
import com.kp5000.Main.aversion3.find.Feed;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.view.PostCommentWindow1;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The older posts ("靠谱说"): another member's post in its category's list, its page, a comment on it,
 * the member's commented posts, and likes and deletes of posts and comments. Nothing in the code starts
 * PostMainAct (nor DiscoverFgm, the other holder of these lists), so the test starts it as the screen
 * the user has reached.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class PostMainActTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void listsAnotherMembersPostCommentsOnItAndFindsItAmongMine() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's hometown");
        KpScreens.login("13900000001");
        // Only the server's member row is named here; the local Member's first name stays unset
        // until after the profile prompt below.
        KpScreens.member("13900000001").put("name", "Wang");

        PostMainAct main = KpScreens.start(PostMainAct.class, null);
        KpScreens.waitFor(() -> KpScreens.texts(main).contains("Li's hometown"));
        String shown = KpScreens.texts(main);
        // "Li\n" requires the author name on a line of its own, and the title is checked with its
        // category prefix.
        assertTrue(shown, shown.contains("家长里短") && shown.contains("Li\n") && shown.contains("[家长里短] Li's hometown"));

        KpScreens.tapRow(main.getWindow().getDecorView(), "[家长里短] Li's hometown");
        PostDetailAct detail = KpScreens.next(main, PostDetailAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(detail).contains("快来抢沙发"));
        assertTrue(KpScreens.texts(detail).contains("Li's hometown"));

        // A member whose profile has no name is asked to complete it before commenting.
        KpScreens.click(detail.findViewById(R.id.tv_post_show_commenpop));
        // The first comment tap, with no local first name, shows the complete-your-profile dialog
        // instead of the comment box.
        assertTrue(KpScreens.dialog(), KpScreens.dialog().contains("请先完善您的个人资料"));
        KpScreens.tapDialog("取消");
        Member me = DAOFactory.getMemberDAO().get(App.getMemberId());
        me.firstName = "Wang";
        DAOFactory.getMemberDAO().update(me);

        // An empty or blank comment cannot be sent.
        KpScreens.click(detail.findViewById(R.id.tv_post_show_commenpop));
        View window = null;
        // Takes the view of the PostCommentWindow1 fragment that the comment tap added to the
        // page's fragments.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PostCommentWindow1) {
                window = fragment.getView();
            }
        }
        View send = window.findViewById(R.id.btn_post_comment_send);
        EditText text = window.findViewById(R.id.et_post_comment_text);
        assertFalse(send.isEnabled());
        // Whitespace-only text counts as empty, so send stays disabled until real text is typed.
        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("Nice place");
        assertTrue(send.isEnabled());
        KpScreens.click(send);
        KpScreens.waitFor(() -> KpScreens.texts(detail).contains("Nice place"));
        shown = KpScreens.texts(detail);
        // The new comment shows under Wang's name, and the comment count becomes (1).
        assertTrue(shown, shown.contains("Wang\n") && shown.contains("Nice place") && shown.contains("(1)"));
        Map<String, Object> comment = Store.rows("kp_forum_comments").get(0);
        assertEquals(1, Store.rows("kp_forum_comments").size());
        // The stored comment's ownerMbId is the logged-in member.
        assertEquals(App.getMemberId(), comment.get("ownerMbId"));

        KpScreens.click(main.findViewById(R.id.rl_base_righ_title));
        MyPostAct mine = KpScreens.next(main, MyPostAct.class);
        // Wang has published nothing, so the first tab shows its empty text. Li's post should
        // appear only in the second, commented tab.
        KpScreens.waitFor(() -> KpScreens.texts(mine).contains("你还没有发布的内容"));
        ((TabLayout) mine.findViewById(R.id.tablayout)).getTabAt(1).select();
        View commented = mine.getSupportFragmentManager().getFragments().get(1).getView();
        KpScreens.waitFor(() -> KpScreens.find(commented, "[家长里短] Li's hometown") != null);
        assertTrue(KpScreens.find(commented, "[家长里短] Li's hometown") != null);
        // Fragment 0 is the member's own posts, which must not include Li's post.
        assertTrue(KpScreens.find(mine.getSupportFragmentManager().getFragments().get(0).getView(), "[家长里短] Li's hometown") == null);
    }

    @Test
    public void likesPostsAndACommentOnceEach() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's hometown");
        String garden = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's garden").get("forumId").toString();
        Feed.call(li, "api/find/publish_forum_comment.htm", "forumId", garden, "content", "Come visit");
        KpScreens.login("13900000001");

        // Liked in the list: the row counts it; a second tap is not sent.
        PostMainAct main = KpScreens.start(PostMainAct.class, null);
        KpScreens.waitFor(() -> KpScreens.texts(main).contains("Li's garden"));
        // The older post is the second row, below the window: scrolled to as a user does.
        View newest = (View) KpScreens.find(main.getWindow().getDecorView(), "[家长里短] Li's garden").getParent();
        ((RecyclerView) newest.getParent()).scrollBy(0, newest.getHeight());
        KpScreens.idle();
        View row = (View) KpScreens.find(main.getWindow().getDecorView(), "[家长里短] Li's hometown").getParent();
        KpScreens.click(row.findViewById(R.id.iv_post_favor));
        // The second tap must not count again; it only shows the already-liked toast, and the row
        // stays at 1.
        KpScreens.click(row.findViewById(R.id.iv_post_favor));
        assertEquals("您已点赞过了！", KpScreens.toast());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_post_favor)).getText().toString());

        // Liked on its page, the post and its comment.
        ((RecyclerView) row.getParent()).scrollBy(0, -row.getHeight());
        KpScreens.idle();
        KpScreens.tapRow(main.getWindow().getDecorView(), "[家长里短] Li's garden");
        PostDetailAct detail = KpScreens.next(main, PostDetailAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(detail).contains("Come visit"));
        KpScreens.click(detail.findViewById(R.id.tv_post_bottom_laud));
        View comment = (View) KpScreens.find(detail.getWindow().getDecorView(), "Come visit").getParent();
        KpScreens.click(comment.findViewById(R.id.tv_laud));
        KpScreens.click(comment.findViewById(R.id.tv_laud));
        assertEquals("你已经点赞过了", KpScreens.toast());
        // Two post likes were made (hometown in the list, garden on its page) and one comment
        // like; the repeated taps added no rows.
        assertEquals(2, Store.rows("kp_forum_lauds").size());
        assertEquals(1, Store.rows("kp_forum_comment_lauds").size());

        // The page opened again shows the server's counts.
        PostDetailAct again = KpScreens.start(PostDetailAct.class, detail.getIntent());
        KpScreens.waitFor(() -> KpScreens.texts(again).contains("Come visit"));
        CheckBox laud = again.findViewById(R.id.tv_post_bottom_laud);
        assertTrue(laud.isChecked() && "1".contentEquals(laud.getText()));
        comment = (View) KpScreens.find(again.getWindow().getDecorView(), "Come visit").getParent();
        assertEquals("1", ((TextView) comment.findViewById(R.id.tv_laud)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp") // the three posts in view
    public void aLikeOfAPostThatARefreshDroppedFromAListLeavesThatListsRowsAlone() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        // Three posts by Li: hometown is the oldest, pond the newest. Wang comments on hometown
        // and garden.
        String hometown = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's hometown").get("forumId").toString();
        String garden = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's garden").get("forumId").toString();
        String pond = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's pond").get("forumId").toString();
        String me = (String) KpScreens.login("13900000001").get("token");
        String mine = Feed.call(me, "api/find/publish_forum_comment.htm", "forumId", hometown, "content", "Nice place")
                .get("forumCommentId").toString();
        Feed.call(me, "api/find/publish_forum_comment.htm", "forumId", garden, "content", "Nice garden");

        PostMainAct main = KpScreens.start(PostMainAct.class, null);
        KpScreens.waitFor(() -> KpScreens.texts(main).contains("Li's hometown"));
        KpScreens.click(main.findViewById(R.id.rl_base_righ_title));
        MyPostAct my = KpScreens.next(main, MyPostAct.class);
        ((TabLayout) my.findViewById(R.id.tablayout)).getTabAt(1).select();
        View commented = my.getSupportFragmentManager().getFragments().get(1).getView();
        KpScreens.waitFor(() -> KpScreens.find(commented, "[家长里短] Li's hometown") != null);

        // On another phone the member takes back the comment on the first post and comments on the
        // newest; the commented list pulled down shows the newest and the second.
        Feed.call(me, "api/find/del_forum_comment.htm", "forumId", hometown, "commentId", mine);
        Feed.call(me, "api/find/publish_forum_comment.htm", "forumId", pond, "content", "Nice pond");
        ((SmartRefreshLayout) commented.findViewById(R.id.post_refreshLayout)).autoRefresh();
        KpScreens.waitFor(() -> KpScreens.find(commented, "[家长里短] Li's pond") != null);
        // The refresh dropped hometown from the commented list, so the row liked next exists only
        // in the category list.
        assertNull(KpScreens.find(commented, "[家长里短] Li's hometown"));
        String before = likes(commented, "[家长里短] Li's garden");

        // The first post liked in the category's list: that row counts it, the commented list's rows stay.
        View row = (View) KpScreens.find(main.getWindow().getDecorView(), "[家长里短] Li's hometown").getParent();
        KpScreens.click(row.findViewById(R.id.iv_post_favor));
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_post_favor)).getText().toString());
        // The commented list's garden row keeps the like count read before, though the liked post
        // is no longer in that list.
        assertEquals(before, likes(commented, "[家长里短] Li's garden"));
        KpScreens.shot(my, "posts-commented-after-a-like");
    }

    /** The like count shown in the row of the post. */
    private static String likes(View list, String post) {
        // The row holding the post's title text is its parent; its tv_post_favor shows the count
        // as text.
        return ((TextView) ((View) KpScreens.find(list, post).getParent()).findViewById(R.id.tv_post_favor)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp") // both comments on the post's page in view
    public void deletesOnlyTheMembersOwnPostAndComment() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        String hometown = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's hometown").get("forumId").toString();
        Feed.call(li, "api/find/publish_forum_comment.htm", "forumId", hometown, "content", "Come visit");
        String me = (String) KpScreens.login("13900000001").get("token");
        String garden = Feed.call(me, "api/find/publish_forum.htm", "typeId", "2", "content", "My garden").get("forumId").toString();
        // Li comments on Wang's own post, so deleting that post must also remove Li's comment.
        Feed.call(li, "api/find/publish_forum_comment.htm", "forumId", garden, "content", "Nice garden");
        Feed.call(me, "api/find/publish_forum_comment.htm", "forumId", hometown, "content", "Nice place");

        PostMainAct main = KpScreens.start(PostMainAct.class, null);
        KpScreens.click(main.findViewById(R.id.rl_base_righ_title));
        MyPostAct mine = KpScreens.next(main, MyPostAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(mine).contains("My garden"));
        View row = (View) KpScreens.find(mine.getWindow().getDecorView(), "[育儿经] My garden").getParent();
        KpScreens.click(row.findViewById(R.id.tv_post_delete));
        // The confirmation warns that deleting the post deletes all its comments.
        assertTrue(KpScreens.dialog(), KpScreens.dialog().contains("删除该有话说的同时，将删除所有评论"));
        KpScreens.tapDialog("确定");
        // The member's own post list is back to its empty text once the post is gone.
        KpScreens.waitFor(() -> KpScreens.texts(mine).contains("你还没有发布的内容"));
        assertNull(Store.find("kp_forums", "id", garden));
        assertNull(Store.find("kp_forum_comments", "content", "Nice garden"));

        // Another's post, among those commented on, offers no delete; on its page only the own comment does.
        ((TabLayout) mine.findViewById(R.id.tablayout)).getTabAt(1).select();
        View commented = mine.getSupportFragmentManager().getFragments().get(1).getView();
        KpScreens.waitFor(() -> KpScreens.find(commented, "[家长里短] Li's hometown") != null);
        row = (View) KpScreens.find(commented, "[家长里短] Li's hometown").getParent();
        // Li's post in the commented tab shows no delete button.
        assertEquals(View.GONE, row.findViewById(R.id.tv_post_delete).getVisibility());
        KpScreens.tapRow(commented, "[家长里短] Li's hometown");
        PostDetailAct detail = KpScreens.next(mine, PostDetailAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(detail).contains("Nice place"));
        KpScreens.find(detail.getWindow().getDecorView(), "Come visit").performLongClick();
        // This popup object is read once here and read again after the second long press, so the
        // page is expected to reuse one popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Li's comment offers no delete; Wang's own comment, below, does.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.pop_ll_report_detele).getVisibility());
        popup.dismiss();
        KpScreens.find(detail.getWindow().getDecorView(), "Nice place").performLongClick();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.pop_ll_report_detele).getVisibility());
        KpScreens.click(popup.getContentView().findViewById(R.id.pop_btn_report_detele));
        KpScreens.tapDialog("确定");
        // Only Wang's comment leaves the page and the table; Li's comment stays.
        KpScreens.waitFor(() -> !KpScreens.texts(detail).contains("Nice place"));
        assertTrue(KpScreens.texts(detail).contains("Come visit"));
        assertNull(Store.find("kp_forum_comments", "content", "Nice place"));
    }

    @Test
    public void reportAfterACommentsPopupReportsThePost() throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        String hometown = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's hometown").get("forumId").toString();
        Feed.call(li, "api/find/publish_forum_comment.htm", "forumId", hometown, "content", "Come visit");
        KpScreens.login("13900000001");

        PostMainAct main = KpScreens.start(PostMainAct.class, null);
        KpScreens.waitFor(() -> KpScreens.texts(main).contains("Li's hometown"));
        KpScreens.tapRow(main.getWindow().getDecorView(), "[家长里短] Li's hometown");
        PostDetailAct detail = KpScreens.next(main, PostDetailAct.class);
        KpScreens.waitFor(() -> KpScreens.texts(detail).contains("Come visit"));
        // The comment's menu is opened and closed, then the post's menu reports.
        KpScreens.find(detail.getWindow().getDecorView(), "Come visit").performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.dismiss();
        // The long press on the post's title follows a comment's menu being opened and closed; the
        // report must then target the post.
        KpScreens.find(detail.getWindow().getDecorView(), "[家长里短] Li's hometown").performLongClick();
        KpScreens.click(popup.getContentView().findViewById(R.id.pop_btn_report_report));
        android.content.Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(WhistleBlowingAct.class.getName(), report.getComponent().getClassName());
        assertEquals((int) Double.parseDouble(hometown), report.getIntExtra("forumId", 0));
        // The report carries the post's forumId and no commentId, so it does not report the
        // comment seen earlier.
        assertFalse(report.hasExtra("commentId"));
    }

    @Test
    public void aPhotoThatCannotGoUpEndsThePublishWait() throws Exception {
        KpScreens.login("13900000001");
        Member me = DAOFactory.getMemberDAO().get(App.getMemberId());
        me.firstName = "Wang";
        DAOFactory.getMemberDAO().update(me);
        PostMainAct main = KpScreens.start(PostMainAct.class, null);
        KpScreens.click(main.findViewById(R.id.iv_post_add));
        MyTopicAct topic = KpScreens.next(main, MyTopicAct.class);
        KpScreens.click(topic.findViewById(R.id.rl_topic_type));
        KpScreens.waitFor(() -> KpScreens.find(topic.findViewById(R.id.listview), "家长里短") != null);
        KpScreens.tapRow(topic.findViewById(R.id.listview), "家长里短");
        // One photo picked, sent as the original.
        File photo = new File(topic.getFilesDir(), "garden.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((GridView) topic.findViewById(R.id.my_kp_selectPictrue)).performItemClick(null, 0, 0);
        PhotoModel picked = new PhotoModel(photo.getPath());
        picked.setMarster(true);
        shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(picked))));
        // The network drops: the upload store cannot be reached.
        App.ossClient = new OSSClient(topic, "http://127.0.0.1:1/", new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return "OSS id:signature";
            }
        });

        KpScreens.click(topic.findViewById(R.id.tv_release));
        KpScreens.waitFor(() -> "图片上传失败，请重试！".equals(KpScreens.toast()));
        // After the failure, the waiting dialog is closed, publish is enabled again, and no forum
        // row was created.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(topic.findViewById(R.id.tv_release).isEnabled());
        assertTrue(Store.rows("kp_forums").isEmpty());
    }

    @Test
    public void aFullPageAfterAShortOneLetsTheOlderPostsLoad() throws Exception {
        String me = (String) KpScreens.login("13900000001").get("token");
        for (int i = 1; i <= 5; i++) {
            Feed.call(me, "api/find/publish_forum.htm", "typeId", "1", "content", "Post " + i);
        }
        MyPostAct mine = KpScreens.start(MyPostAct.class, null);
        View posts = mine.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = posts.findViewById(R.id.rv_post);
        // The first load holds all five posts, a page shorter than full.
        KpScreens.waitFor(() -> list.getAdapter().getItemCount() == 5);

        // Six more from another phone: the list pulled down shows a full page, the oldest loads below it.
        for (int i = 6; i <= 11; i++) {
            Feed.call(me, "api/find/publish_forum.htm", "typeId", "1", "content", "Post " + i);
        }
        SmartRefreshLayout refresh = posts.findViewById(R.id.post_refreshLayout);
        refresh.autoRefresh();
        // After eleven posts, the refresh shows ten. The eleventh, the oldest, has to come from
        // the next page.
        KpScreens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        KpScreens.idle();
        // With the list scrolled to its last row, this drag on the refresh layout asks for the
        // older posts; the count must then reach 11.
        KpScreens.drag(refresh, 0.5f, 0.8f, 0.2f);
        KpScreens.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void theMembersPostsShowAgainWhenTheScreenIsMadeAgain() throws Exception {
        String me = (String) KpScreens.login("13900000001").get("token");
        Feed.call(me, "api/find/publish_forum.htm", "typeId", "1", "content", "Post 1");
        ActivityController<MyPostAct> screen = Robolectric.buildActivity(MyPostAct.class).setup();
        // As on a turn of the phone: the system makes the screen and its lists again.
        screen.recreate();
        RecyclerView list = screen.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_post);
        KpScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }
}
