/*
 * Opens a post's video page against the backend, with one member, Li, publishing the post and
 * another, Wang, logged in. One test long-presses a comment and expects an options popup instead
 * of a newly started screen. The other two build the page through Robolectric's
 * ActivityController, from videoPost's intent, to check that closing it releases its media player
 * and that backing out within half a second, before the comment box would open, raises nothing.
 * KpScreens.clear runs after each test.
 */
package com.kp5000.Main.activity.photo.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.R;
import com.kp5000.Main.aversion3.find.Feed;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.ClickUtils;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A post's video page (opened from a post's video in the older posts' lists): its comments. */
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class VideoDetailActTest {

    @After
    public void clear() throws Exception {
        KpScreens.clear();
    }

    @Test
    public void aLongPressOnACommentOpensItsOptionsAndNotTheComment() throws Exception {
        // Li publishes the post and its comment using Li's own token, before Wang logs in on the
        // device.
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        String post = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's garden").get("forumId").toString();
        Feed.call(li, "api/find/publish_forum_comment.htm", "forumId", post, "content", "Come visit");
        KpScreens.login("13900000001");
        Member me = DAOFactory.getMemberDAO().get(App.getMemberId());
        // Wang's local profile gets a first name before the page opens.
        me.firstName = "Wang";
        DAOFactory.getMemberDAO().update(me);

        VideoDetailAct page = KpScreens.start(VideoDetailAct.class, new Intent(App.getAppContext(), VideoDetailAct.class)
                .putExtra("mPostId", (int) Double.parseDouble(post)));
        KpScreens.waitFor(() -> KpScreens.texts(page).contains("Come visit"));
        // Two parents up from the comment's text is the comment row itself, which the next
        // assertion checks by its id.
        View comment = (View) KpScreens.find(page.getWindow().getDecorView(), "Come visit").getParent().getParent();
        assertEquals(R.id.itemContentRL, comment.getId());
        // The finger rests on the comment past the long-press time, then lifts.
        ClickUtils.lastClickTime = 0;
        long down = SystemClock.uptimeMillis();
        comment.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A long press fires once the tap timeout and then the long-press timeout have passed
        // since ACTION_DOWN; the extra 100 ms makes sure the main looper runs past that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        comment.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        KpScreens.idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // No activity was started, so the long press opened only the popup and not the comment.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Li's post with a video; Wang logged in. The page for it, opened as its caller does. */
    private static Intent videoPost(boolean postComment) throws Exception {
        String li = (String) KpScreens.register("13900000002", "Li", "男").get("token");
        String post = Feed.call(li, "api/find/publish_forum.htm", "typeId", "1", "content", "Li's garden").get("forumId").toString();
        // Gives the stored forum row a media URL, so the page treats the post as a video.
        Store.find("kp_forums", "content", "Li's garden").put("mediaUrl", "http://127.0.0.1/garden.mp4");
        KpScreens.login("13900000001");
        return new Intent(App.getAppContext(), VideoDetailAct.class).putExtra("mPostId", (int) Double.parseDouble(post))
                .putExtra("postComment", postComment);
    }

    @Test
    public void closingThePageReleasesItsPlayer() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports a 10000 ms duration and no preparation delay, so the shadow
        // player can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Records the shadow of each player the page creates; the wait below expects exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<VideoDetailAct> page = Robolectric.buildActivity(VideoDetailAct.class, videoPost(false)).setup();
        KpScreens.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        page.pause().stop().destroy();
        // END is the state a MediaPlayer enters after release(), so the page's destroy path must
        // have released it.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void backingOutBeforeTheCommentBoxOpensClosesQuietly() throws Exception {
        // With postComment true, the comment box is meant to open half a second after the page is
        // set up.
        ActivityController<VideoDetailAct> page = Robolectric.buildActivity(VideoDetailAct.class, videoPost(true)).setup();
        // Back within the half second after which the comment box would open.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        // Runs the main looper 600 ms, past the half second, after destroy. The test has no
        // assertion and passes if nothing throws while the delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
