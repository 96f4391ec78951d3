/*
 * Drives the family-album screens end to end under Robolectric: each test seeds a member, and
 * usually relatives, albums and uploads, through the static Albums helpers, then logs in. It walks
 * the screens by tapping views and taking each newly started activity with next, then checks
 * visible texts, toasts and the rows left in the backend Store. Most tests reach an album through
 * the family screen, while some start an activity directly with the extras a link or notice would
 * carry. Screens load asynchronously, so checks on loaded content are preceded by a waitFor poll,
 * and the @After hook clears process state between tests.
 */
package com.kp5000.Main.activity.photo;

import static com.kp5000.Main.activity.photo.Albums.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;

import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.activity.photo.event.FamilySelectPhotoEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.myphoto.ChoisePhotoAct;
import com.kp5000.Main.activity.photo.myphoto.FamilyPhotoAllAct;
import com.kp5000.Main.activity.photo.myphoto.MyPhotoAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The family album from the "more" tab: relatives' albums opened, searched, copied from, and photos picked to send. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(BackendRunner.class)
@Config(application = App.class)
public class FamilyAlbumTest {

    /**
     * JUnit runs this after every test, including a failed one, so state left by one test does not
     * carry into the next.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    /** The first photo cell of the album grid. */
    private static View firstPhoto(RecyclerView grid) throws Exception {
        // More than one item is required because the grid also holds a non-photo row; the dislike
        // test expects a count of 2 for a single photo.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        // RecyclerView attaches child views only when it is laid out, so without this
        // getChildCount could still be zero.
        layout(grid);
        // Children are scanned because only photo cells contain an R.id.img view, and the first
        // match is the first photo shown.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.img) != null) {
                return grid.getChildAt(i).findViewById(R.id.img);
            }
        }
        // Failing here with a message is clearer than returning null and failing later on the
        // click.
        throw new AssertionError("no photo");
    }

    @Test
    public void relativesAlbumOpensByUploaderAndAPhotoIsCopiedToMine() throws Exception {
        // The father's album holds one upload, and its map is kept so its imgUrl can be compared
        // with the copy made into my 春游 album.
        Map<String, Object> me = member("13800000401", "王", "明");
        Map<String, Object> dad = relative(me, "13800000402", "王", "大", "父亲");
        Map<String, Object> trip = album(me, "春游", 2);
        Map<String, Object> home = album(dad, "老家", 2);
        Map<String, Object> photo = upload(home, dad, picture("f.jpg", 0xff3366cc), 1);
        login(me);

        FamilyPhotoAct2 family = familyAlbum();
        // The family list shows a recent-upload line with the uploader's name and count, so
        // waiting for it shows that the father's single upload has loaded.
        waitFor(() -> texts(family).contains("王大最近上传1张照片"));
        assertTrue(texts(family).contains("老家"));
        tapRow(family.findViewById(R.id.recyclerview), "老家", R.id.ll_item);
        PhotoDetailAct detail = next(family, PhotoDetailAct.class);
        // The relation in brackets belongs to the uploader header, so once it shows, the name and
        // upload date can be checked directly.
        waitFor(() -> texts(detail).contains("(父亲)"));
        assertTrue(texts(detail).contains("王大"));
        assertTrue(texts(detail).contains("上传于2024-01-02"));

        click(firstPhoto(detail.findViewById(R.id.recyclerview)));
        PhotosPreviewActivity preview = next(detail, PhotosPreviewActivity.class);
        // The preview counter reads position over count, so 1/1 means the album's only photo is
        // open.
        assertTrue(texts(preview).contains("1/1"));
        // The expected date is formatted here from the same timestamp in the JVM default time
        // zone, so it matches only if the screen formats in that zone too.
        assertTrue(texts(preview).contains("拍摄于" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L))));
        assertTrue(texts(preview).contains("广东省.深圳市"));

        click(preview.findViewById(R.id.tv_photos_preview_more));
        // The copy entry in the more menu opens the album chooser instead of copying at once.
        tapMenu("复制到我的相册");
        ChoisePhotoAct choose = next(preview, ChoisePhotoAct.class);
        waitFor(() -> texts(choose).contains("春游"));
        RecyclerView albums = choose.findViewById(R.id.recyclerView);
        layout(albums);
        View row = find(albums, "春游");
        // The album name sits deep inside its row, so the loop climbs to the row root
        // itemParentLL, where that row's own tick box can be found.
        while (row.getId() != R.id.itemParentLL) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.choiseLL));
        click(choose.findViewById(R.id.tv_complete));
        // Store and toast are read only after the chooser has finished, so the copy has already
        // been saved.
        waitFor(choose::isFinishing);
        assertEquals("已复制到我的相册", toast());
        // Exactly one photo in my 春游 album with the same imgUrl but my memberId shows a copy owned
        // by me, while the source stays in the father's album.
        List<Map<String, Object>> copies = Store.where("kp_album_photos", p -> trip.get("id").equals(p.get("albumId")));
        assertEquals(1, copies.size());
        assertEquals(photo.get("imgUrl"), copies.get(0).get("imgUrl"));
        assertEquals(me.get("id"), copies.get(0).get("memberId"));
    }

    @Test
    public void wholeAlbumIsCopiedAndADislikedPhotoLeavesMyView() throws Exception {
        Map<String, Object> me = member("13800000403", "王", "明");
        Map<String, Object> dad = relative(me, "13800000404", "王", "大", "父亲");
        Map<String, Object> home = album(dad, "老家", 2);
        upload(home, dad, picture("g.jpg", 0xff3366cc), 1);
        // The second upload is the newest; it is the first cell of the grid, which is why its
        // notLikedBy is checked after the dislike.
        Map<String, Object> newest = upload(home, dad, picture("h.jpg", 0xff33cc66), 1);
        login(me);

        FamilyPhotoAct2 family = familyAlbum();
        waitFor(() -> texts(family).contains("老家"));
        tapRow(family.findViewById(R.id.recyclerview), "老家", R.id.ll_item);
        PhotoDetailAct detail = next(family, PhotoDetailAct.class);
        waitFor(() -> texts(detail).contains("(父亲)"));
        // The right title icon opens a dialog whose 复制 copies the whole album, not one photo.
        click(detail.findViewById(R.id.iv_base_righ_title));
        tapDialog("复制");
        waitFor(() -> Store.where("kp_albums", a -> me.get("id").equals(a.get("memberId"))).size() == 1);
        assertEquals("已复制到我的相册", toast());
        Map<String, Object> copy = Store.where("kp_albums", a -> me.get("id").equals(a.get("memberId"))).get(0);
        assertEquals("老家", copy.get("albumName"));
        assertEquals(2, Store.where("kp_album_photos", p -> copy.get("id").equals(p.get("albumId"))).size());

        click(firstPhoto(detail.findViewById(R.id.recyclerview)));
        PhotosPreviewActivity preview = next(detail, PhotosPreviewActivity.class);
        // The preview counts both photos, 1/2, before the dislike.
        assertTrue(texts(preview).contains("1/2"));
        click(preview.findViewById(R.id.tv_photos_preview_more));
        tapMenu("不喜欢该图片");
        // After the dislike the preview drops the photo, so the counter falls to 1/1.
        waitFor(() -> texts(preview).contains("1/1"));
        // The id is matched with a comma on each side so ids do not match inside others: with 12
        // and 112 liked out, ",12,112," contains ",12," once, while ",112," alone does not contain
        // ",12,".
        assertTrue(String.valueOf(newest.get("notLikedBy")).contains("," + me.get("id") + ","));
        // The album no longer shows it to this member: one photo left under its uploader.
        RecyclerView grid = detail.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void searchFindsFamilyMembersAndOpensTheirAlbums() throws Exception {
        Map<String, Object> me = member("13800000405", "王", "明");
        Map<String, Object> dad = relative(me, "13800000406", "王", "大", "父亲");
        album(dad, "老家", 2);
        login(me);

        FamilyPhotoAct2 family = familyAlbum();
        // The search row is part of the family list, so it can be tapped only after the list has
        // loaded.
        waitFor(() -> texts(family).contains("搜索亲人的相册"));
        tapRow(family.findViewById(R.id.recyclerview), "搜索亲人的相册", R.id.rl_search);
        FamilyPhotoSearchAct search = next(family, FamilyPhotoSearchAct.class);
        waitFor(() -> texts(search).contains("王大"));
        String all = texts(search);
        // The joined texts list each entry as degree, name and relation, with the member listed
        // under 默认 as 自己; the full text is the failure message so a mismatch shows what was there.
        assertTrue(all, all.contains("默认\n王明\n自己") && all.contains("一度\n王大\n父亲"));

        EditText field = search.findViewById(R.id.addnewfriend_editText);
        // An empty query only raises a toast and runs no search.
        click(search.findViewById(R.id.btn_topic_search));
        assertEquals("搜索内容不能为空", toast());
        field.setText("张");
        click(search.findViewById(R.id.btn_topic_search));
        // 张 matches no relative, so the empty-state layout must become visible.
        waitFor(() -> search.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertTrue(texts(search).contains("没有找到相关的亲人"));
        field.setText("大");
        click(search.findViewById(R.id.btn_topic_search));
        waitFor(() -> texts(search).contains("王大"));
        // 大 matches only 王大, so the member's own entry 王明 drops out of the results.
        assertFalse(texts(search).contains("王明"));

        tapRow(search.findViewById(R.id.recyclerview), "王大", R.id.relativeLayout);
        MyPhotoAct his = next(search, MyPhotoAct.class);
        waitFor(() -> texts(his).contains("老家"));
        assertTrue(texts(his).contains("王大的相册"));
        // Opened from search, the screen belongs to the relative, so it is titled with his name
        // and its myPhotoBtn is hidden.
        assertEquals(View.GONE, his.findViewById(R.id.myPhotoBtn).getVisibility());
    }

    @Test
    public void relativesPrivateAlbumIsNotShownNorOpened() throws Exception {
        Map<String, Object> me = member("13800000407", "王", "明");
        Map<String, Object> dad = relative(me, "13800000408", "王", "大", "父亲");
        album(dad, "老家", 2);
        Map<String, Object> secret = album(dad, "私密", 1);
        login(me);

        FamilyPhotoAct2 family = familyAlbum();
        waitFor(() -> texts(family).contains("全部照片"));
        tapRow(family.findViewById(R.id.recyclerview), "全部照片", R.id.rl_all);
        FamilyPhotoAllAct all = next(family, FamilyPhotoAllAct.class);
        waitFor(() -> texts(all).contains("老家"));
        // The 全部照片 list shows the father's 老家 album but leaves out his 私密 one.
        assertFalse(texts(all).contains("私密"));

        // Opened all the same (as an old notice links it), the album says it is closed and leaves.
        FamilyPhotoBeanFuture link = new FamilyPhotoBeanFuture();
        // The link carries the private album's id and owner, so the detail screen is reached
        // without the album list that filters it.
        link.albumId = (Integer) secret.get("id");
        link.memberId = (Integer) dad.get("id");
        link.albumName = "私密";
        PhotoDetailAct detail = start(PhotoDetailAct.class, new Intent().putExtra("obj", link).putExtra("itemType", 4).putExtra("otherMan", true));
        // Dismissing the notice leaves the detail screen finishing, so nothing from the album is
        // shown.
        tapDialog("我知道了");
        assertTrue(detail.isFinishing());
    }

    /** What the sending screen hears of the picked photos. */
    public static class Picked {
        /**
         * Stays null until the event arrives, which is what the test polls for.
         */
        List<?> photos;

        /**
         * EventBus calls only public subscriber methods, and the class is public static so it can
         * be instantiated and registered from the test.
         */
        @Subscribe
        public void picked(FamilySelectPhotoEvent event) {
            photos = event.getPhotos();
        }
    }

    @Test
    public void photosPickedFromAnAlbumGoToTheSendingScreen() throws Exception {
        Map<String, Object> me = member("13800000409", "王", "明");
        // The empty album 空 is seeded to show that the chooser refuses an album with no photos.
        album(me, "空", 2);
        Map<String, Object> trip = album(me, "春游", 2);
        upload(trip, me, picture("i.jpg", 0xff3366cc), 1);
        Map<String, Object> second = upload(trip, me, picture("j.jpg", 0xff33cc66), 1);
        login(me);
        Picked picked = new Picked();
        // Registering before the chooser starts means the event posted when sending cannot be
        // missed; the test unregisters once it has the photos.
        EventBus.getDefault().register(picked);

        // The album chooser in picking mode (type 1): an empty album gives nothing to pick.
        ChoisePhotoAct choose = start(ChoisePhotoAct.class, new Intent().putExtra("type", 1));
        waitFor(() -> texts(choose).contains("空"));
        RecyclerView albums = choose.findViewById(R.id.recyclerView);
        layout(albums);
        View empty = find(albums, "空");
        while (empty.getId() != R.id.itemParentLL) {
            empty = (View) empty.getParent();
        }
        click(empty.findViewById(R.id.img));
        // An empty album leaves the chooser open with this toast and starts no selection screen.
        assertEquals("相册内无照片，请选择其他相册", toast());
        View full = find(albums, "春游");
        while (full.getId() != R.id.itemParentLL) {
            full = (View) full.getParent();
        }
        click(full.findViewById(R.id.img));
        FamilyPhotoSelectPicAct select = next(choose, FamilyPhotoSelectPicAct.class);
        RecyclerView grid = select.findViewById(R.id.rlv_photos_select_rx);
        // Both uploads must be in the grid before it is laid out and scanned.
        waitFor(() -> grid.getAdapter().getItemCount() >= 2);
        layout(grid);

        // The newest photo opened in the preview and picked there, then sent.
        View newest = null;
        // The first cell with an iv_photos_ablum_img view is the newest upload, checked at the end
        // against second's imgUrl.
        for (int i = 0; i < grid.getChildCount() && newest == null; i++) {
            newest = grid.getChildAt(i).findViewById(R.id.iv_photos_ablum_img);
        }
        click(newest);
        MessagePhotoPreviewActivity preview = next(select, MessagePhotoPreviewActivity.class);
        assertTrue(texts(preview).contains("1/2"));
        // The photo is ticked in the preview, confirmed there, then confirmed again on the
        // selection screen, which posts the event and finishes.
        click(preview.findViewById(R.id.tv_family_pic_select_layout));
        click(preview.findViewById(R.id.rl_base_righ_title));
        click(select.findViewById(R.id.rl_base_righ_title));
        waitFor(() -> picked.photos != null);
        EventBus.getDefault().unregister(picked);
        assertEquals(1, picked.photos.size());
        // The picked entry is cast to PhotoModel, and its original path must equal the uploaded
        // imgUrl of the second photo.
        assertEquals(second.get("imgUrl"), ((com.example.picture.model.PhotoModel) picked.photos.get(0)).getOriginalPath());
        assertTrue(select.isFinishing());
    }

    @Test
    public void invitationSendsTheAlbumIntoTheRelativesChat() throws Exception {
        Map<String, Object> me = member("13800000410", "王", "明");
        Map<String, Object> dad = relative(me, "13800000411", "王", "大", "父亲");
        Map<String, Object> trip = album(me, "春游", 2);
        login(me);
        // The chat with him, opened before: the IM conversation of the two, its id kept on his row as the chat keeps it.
        AVIMClient client = AVIMClient.getInstance(String.valueOf(me.get("id")), "Mobile");
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient opened, AVIMException e) {
            }
        });
        // The open callback is ignored; idling lets it complete before a conversation is created.
        idle();
        // A one-element array lets the anonymous callback hand back the conversation, since
        // captured locals must be effectively final.
        AVIMConversation[] chat = new AVIMConversation[1];
        client.createConversation(Arrays.asList(String.valueOf(me.get("id")), String.valueOf(dad.get("id"))), "", new HashMap<>(),
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        chat[0] = conversation;
                    }
                });
        waitFor(() -> chat[0] != null);
        // Setting the app's client means the invitation goes through this opened client and lands
        // in this conversation.
        App.imClient = client;
        Member row = DAOFactory.getMemberDAO().get((Integer) dad.get("id"));
        // The conversation id is saved on the father's member row, so the invitation screen finds
        // the existing chat rather than fetching one.
        row.conversationId = chat[0].getConversationId();
        DAOFactory.getMemberDAO().update(row);

        MyPhotoAct mine = tap(familyAlbum(), R.id.iv_my_photo, MyPhotoAct.class);
        waitFor(() -> texts(mine).contains("春游"));
        View cover = find(mine.findViewById(R.id.recyclerView), "春游");
        while (cover.getId() != R.id.itemParentLL) {
            cover = (View) cover.getParent();
        }
        click(cover.findViewById(R.id.img));
        PhotoListAct album = next(mine, PhotoListAct.class);
        PhotoInvitationActivity invite = tap(album, R.id.requestTv, PhotoInvitationActivity.class);
        assertTrue(texts(invite).contains("一度"));
        TextView send = invite.findViewById(R.id.rl_righ_title);
        // Send stays disabled until a relative is ticked, and its label then shows the count,
        // 邀请(1).
        assertFalse(send.isEnabled());
        tapRow(invite.findViewById(R.id.recycleView), "王大", R.id.relativelayout);
        assertEquals("邀请(1)", send.getText().toString());
        click(send);
        assertEquals("已发送邀请", toast());

        List<AVIMMessage> sent = new ArrayList<>();
        // Up to ten messages are fetched, and exactly one must be there: the invitation, whose
        // attrs carry the album id as shareId and its name inside shareData.
        chat[0].queryMessages(10, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                sent.addAll(messages);
            }
        });
        waitFor(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        Map<String, Object> share = ((AVIMTypedMessage) sent.get(0)).getAttrs();
        assertEquals(trip.get("id"), share.get("shareId"));
        assertEquals("春游", ((Map<?, ?>) share.get("shareData")).get("albumName"));
    }

    @Test
    public void invitationToARelativeWithNoChatYetOpensTheChatClient() throws Exception {
        Map<String, Object> me = member("13800000414", "王", "明");
        Map<String, Object> dad = relative(me, "13800000415", "王", "大", "父亲");
        album(me, "春游", 2);
        login(me);
        MyPhotoAct mine = tap(familyAlbum(), R.id.iv_my_photo, MyPhotoAct.class);
        waitFor(() -> texts(mine).contains("春游"));
        View cover = find(mine.findViewById(R.id.recyclerView), "春游");
        while (cover.getId() != R.id.itemParentLL) {
            cover = (View) cover.getParent();
        }
        click(cover.findViewById(R.id.img));
        PhotoListAct album = next(mine, PhotoListAct.class);
        PhotoInvitationActivity invite = tap(album, R.id.requestTv, PhotoInvitationActivity.class);
        tapRow(invite.findViewById(R.id.recycleView), "王大", R.id.relativelayout);
        // No chat client yet, as after a failed open of it.
        App.imClient = null;
        click(invite.findViewById(R.id.rl_righ_title));
        // The conversation is fetched first; the send then opens the chat client it needs.
        waitFor(() -> App.imClient != null);
        // The client opened by the send uses the member's id as its client id.
        assertEquals(String.valueOf(me.get("id")), App.imClient.getClientId());
        // No conversation id was set on the father's row in this test, so a non-null one shows the
        // send fetched and saved it.
        assertTrue(DAOFactory.getMemberDAO().get((Integer) dad.get("id")).conversationId != null);
    }

    @Test
    public void photoOfADynamicIsShownUnlessDeleted() throws Exception {
        Map<String, Object> me = member("13800000412", "王", "明");
        Map<String, Object> dad = relative(me, "13800000413", "王", "大", "父亲");
        Map<String, Object> home = album(dad, "老家", 2);
        Map<String, Object> photo = upload(home, dad, picture("k.jpg", 0xff3366cc), 1);
        login(me);

        // The family screen is opened first and its result unused, before the dynamic detail is
        // started directly.
        familyAlbum();
        // As a notice of a relative's new photo opens it: the album and the photo's detail id.
        PhotoDetailActDynamic shown = start(PhotoDetailActDynamic.class, new Intent().putExtra("albumId", (Integer) home.get("id"))
                .putExtra("albumDtlId", (Integer) photo.get("id")));
        // The detail's content root has the image as its first child, and a drawable on it shows
        // the photo was loaded.
        ImageView view = (ImageView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> view.getDrawable() != null);
        assertTrue(view.getDrawable() != null);

        // Clearing all photo rows leaves the same ids pointing at nothing, so a second start must
        // report the photo as missing.
        Store.rows("kp_album_photos").clear();
        start(PhotoDetailActDynamic.class, new Intent().putExtra("albumId", (Integer) home.get("id")).putExtra("albumDtlId", (Integer) photo.get("id")));
        // The toast is polled because it comes only after the detail's asynchronous lookup fails.
        waitFor(() -> "照片不存在或已删除".equals(toast()));
        assertEquals("照片不存在或已删除", toast());
    }
}
