/*
 * Lets the user invite relatives of degree one to four to upload photos to the album passed in the
 * intent under "obj". Relatives are read from the local address-list database and grouped by
 * degree, with a header item before each non-empty group. They are shown through an adapter that
 * shares displayList, and typing in the search box re-queries the database and regroups. Checked
 * rows are copied back into allInvitees by id. The invite button sends each selected relative an
 * in-app share message over a LeanCloud IM conversation, fetching the conversation id first when
 * it is missing, then pushes notifications to the receiver's devices.
 */
package com.kp5000.Main.activity.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.SendCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.QrCodeAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.photo.adapter.PhotoInvitationAdapter;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.result.FamilyPhotoShareResult;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.AVIMImage;
import com.kp5000.Main.leancloud.AVIMShare;
import com.kp5000.Main.leancloud.AVIMShareMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.InvitationData;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.DeleteEditView;
import com.vvpen.ppf.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Serves as the adapter's IInviteListener, so onShareInvite and onFaceInvite are called back from
 * the list.
 */
public class PhotoInvitationActivity extends SwipeBackBaseActivity implements PhotoInvitationAdapter.IInviteListener {

    private ImageButton backButton;
    private RecyclerView recyclerView;
    private TextView rightTitle;
    private MySQLiteHelper dbHelper;
    private PhotoInvitationAdapter adapter;
    private LinearLayout searchLayout, searchLayout1;
    private DeleteEditView searchEditText;
    private TextView searchTextView;
    private LinearLayout emptyLayout;

    /**
     * allInvitees holds every relative from loadMembers and keeps check state across searches.
     * displayList is the list object handed to the adapter; groupByDegree only clears and refills
     * it, never replaces it. selectedList is rebuilt from the checked entries of allInvitees.
     */
    private ArrayList<InvitationData>
            allInvitees = new ArrayList<>(),
            displayList = new ArrayList<>(),
            selectedList = new ArrayList<>();

    /**
     * Album read from the intent; its name, id and cover URL feed the share texts, the invitations
     * and the QR screen.
     */
    private FamilyPhotoBeanFuture album;

    // 以下是分享数据
    private String
            shareTitle,  // 分享标题
            shareContent, // 分享文本内容
            shareImgUrl; // 分享图片
    /**
     * Stays null until Glide delivers the cover thumbnail; shareAlbumLink falls back to the
     * bundled logo while it is null.
     */
    private Bitmap shareBitmap; // 分享图片的bitmap

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before loadMembers, which reads through it, and closed in onDestroy.
        dbHelper = new MySQLiteHelper(this);
        album = (FamilyPhotoBeanFuture) getIntent().getSerializableExtra("obj");
        // Must run before initViews, because the adapter is built on displayList, which
        // loadMembers fills through groupByDegree.
        loadMembers();
        initViews();
        bindListeners();

        // 初始化分享数据
        shareTitle = DAOFactory.getMemberDAO().get(App.getMemberId()).getName()
                + "邀请你上传照片到《" + album.albumName + "》，快来留下我们的温馨时刻吧~";
        shareContent = "来汇集我们的美好的记忆，让感动常在";
        String coverImgUrl = album.getCoverImgUrl();
        if (!StringUtils.isBlank(coverImgUrl)) {
            // The cover thumbnail is requested at 500 by 500, where the invite messages below use
            // 300 by 300.
            shareImgUrl = AVIMImage.getOssThumbnailUrl(coverImgUrl, 500, 500, 100);
            // The bitmap loads asynchronously, so a link share started before it arrives uses the
            // fallback logo.
            Glide.with(this).asBitmap().load(shareImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    shareBitmap = resource;
                }
            });
        } else {
            // Without a cover, a fixed icon URL and the bundled logo bitmap are used so that both
            // share image fields are set.
            shareImgUrl = "https://assets.example/icon.png";
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_white);
        }
    }

    /**
     * 从数据库加载成员
     */
    private void loadMembers() {
        AddressListDB db = new AddressListDB(dbHelper);
        // Selects accepted relationships owned by the current member with living relatives of
        // positive degree, sorted by degree ascending, so each degree group keeps the database
        // order.
        this.allInvitees = db.getOneToFourRelativeMember("a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree'" +
                " and b.death='no' and a.relationDegree>0  order by a.relationDegree asc",
                new String[]{App.getMemberId() + ""});
        // Fills displayList in place from the fresh list.
        groupByDegree(allInvitees);
    }

    /**
     * 根据亲友等级分组
     */
    private void groupByDegree(ArrayList<InvitationData> data) {
        // One bucket per degree; items whose degree is not 1 to 4 are left out of the display.
        ArrayList<InvitationData> one = new ArrayList<>();
        ArrayList<InvitationData> two = new ArrayList<>();
        ArrayList<InvitationData> three = new ArrayList<>();
        ArrayList<InvitationData> four = new ArrayList<>();

        for (InvitationData item : data) {
            switch (item.relationDegree) {
                case 1:
                    one.add(item);
                    break;

                case 2:
                    two.add(item);
                    break;

                case 3:
                    three.add(item);
                    break;

                case 4:
                    four.add(item);
                    break;

                default:
                    break;
            }
        }

        // 每组前插入一个标题项
        if (one.size() > 0) {
            // A header is added only to a non-empty group. For input degrees 1, 1, 3 the result is
            // header 1, both degree-1 items, header 3 and the degree-3 item, with no headers for 2
            // or 4.
            InvitationData temp = new InvitationData();
            temp.itmeType = 1;
            temp.relationDegree = 1;
            one.add(0, temp);
        }

        if (two.size() > 0) {
            InvitationData temp = new InvitationData();
            temp.itmeType = 1;
            temp.relationDegree = 2;
            two.add(0, temp);
        }

        if (three.size() > 0) {
            InvitationData temp = new InvitationData();
            temp.itmeType = 1;
            temp.relationDegree = 3;
            three.add(0, temp);
        }

        if (four.size() > 0) {
            InvitationData temp = new InvitationData();
            temp.itmeType = 1;
            temp.relationDegree = 4;
            four.add(0, temp);
        }

        // Cleared and refilled rather than reassigned, because the adapter holds this exact list;
        // callers still have to call notifyDataSetChanged.
        displayList.clear();
        displayList.addAll(one);
        displayList.addAll(two);
        displayList.addAll(three);
        displayList.addAll(four);
    }

    private void initViews() {
        View titleBarView = findViewById(R.id.mTitleBar);
        backButton = (ImageButton) titleBarView.findViewById(R.id.rl_base_back);
        rightTitle = (TextView) titleBarView.findViewById(R.id.rl_righ_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout1 = (LinearLayout) findViewById(R.id.ll_search1);
        searchEditText = (DeleteEditView) findViewById(R.id.addnewfriend_editText);
        searchTextView = (TextView) findViewById(R.id.tv_search);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);

        // Built on displayList and the album; the header stays shown until search mode turns it
        // off.
        adapter = new PhotoInvitationAdapter(this, this, displayList, this, album);
        adapter.setShowHeader(true);

        // Receives the adapter's selections, which during a search are objects from searchResults
        // rather than from allInvitees. Their check state is therefore copied back by matching id.
        adapter.setOnItemsClickListener(new PhotoInvitationAdapter.OnItemsClickListener() {
            @Override
            public void onItemsClick(ArrayList<InvitationData> selections) {
                // 更新 isCheck 状态
                for (InvitationData item : selections) {
                    int id1 = item.id;
                    for (InvitationData cInvitationData : allInvitees) {
                        int id2 = cInvitationData.id;
                        if (id1 == id2) {
                            cInvitationData.isCheck = item.isCheck;
                            break;
                        }
                    }
                }

                // 更新已选列表
                selectedList.clear();
                // Rebuilding from allInvitees keeps selections made before a search even when the
                // current list no longer shows them.
                for (InvitationData item : allInvitees) {
                    if (item.isCheck)
                        selectedList.add(item);
                }

                updateInviteButton(selectedList);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 初始化邀请按钮状态
        updateInviteButton(selectedList);
    }

    /**
     * 更新邀请按钮状态
     */
    private void updateInviteButton(ArrayList<InvitationData> selections) {
        // With three relatives selected the label reads 邀请(3) and is enabled; with none it is
        // disabled and shows 邀请 alone.
        if (selections.size() > 0) {
            rightTitle.setEnabled(true);
            rightTitle.setText("邀请(" + selections.size() + ")");
        } else {
            rightTitle.setEnabled(false);
            rightTitle.setText("邀请");
        }
    }

    /**
     * 分享相册链接
     */
    private void shareAlbumLink(final int shareType) {
        // Asks the server for a share link to this album, sending albumId plus the common request
        // parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", album.albumId);
        CommonParamsUtils.addCommonParams(params);
        Call call = RetrofitFactory.create(FamilyPhotosService.class).getFamilyPhotoShare(params);
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener() {

                    @Override
                    public void onSuccess(BaseResult result) {
                        handleShareResult((FamilyPhotoShareResult) result);
                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    // Shares only when the server returned a non-blank link. shareType comes from
                    // the adapter through onShareInvite, and the title, text and image are the
                    // ones built in onCreate.
                    private void handleShareResult(FamilyPhotoShareResult result) {
                        if (result == null)
                            return;
                        if (!StringUtils.isBlank(result.shareUrl)) {
                            ShareModule shareModule = new ShareModule();
                            shareModule.shareType = shareType;
                            shareModule.title = shareTitle;
                            shareModule.content = shareContent;
                            shareModule.imgUrl = shareImgUrl;
                            shareModule.imgBmp = shareBitmap;

                            // shareBitmap is still null if the cover thumbnail has not finished
                            // loading, so the bundled logo is decoded in its place.
                            if (shareBitmap != null) {
                                shareModule.imgBmp = shareBitmap;
                            } else {
                                shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_white);
                            }
                            shareModule.shareUrl = result.shareUrl;
                            ShareUtils.share(PhotoInvitationActivity.this, shareModule);
                        }
                    }
                });
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent without an album, since every invitation carries its id and
                // name.
                if (album == null)
                    return;

                // 复制一份已选列表
                List<InvitationData> target = new ArrayList<>();
                // The loop below works on a snapshot of the selection, which is cleared once every
                // invitation has been started.
                for (InvitationData re : selectedList) {
                    target.add(re);
                }

                for (InvitationData item : target) {
                    ShareModule shareModule = new ShareModule();
                    // The title starts with the relative's call value, so each relative gets a
                    // personal message.
                    shareModule.title = item.call + "，我新建了相册邀请您来上传照片，来留下我们的温馨时刻吧~";
                    shareModule.content = "我的照片少，爸妈有烦恼，来波照片冲击帮我助力吧~";
                    // Without a cover, a fixed image URL is used instead of the thumbnail.
                    if (!StringUtils.isBlank(album.coverImgUrl)) {
                        shareModule.imgUrl = AVIMImage.getOssThumbnailUrl(album.coverImgUrl, 300, 300, 100);
                    } else {
                        shareModule.imgUrl = "https://assets.example/share_logo_red.png";
                    }
                    // In sendShareMessage, innerType and innerId become the message's shareType
                    // and shareId. innerData becomes its shareData and carries the sender id and
                    // album name.
                    shareModule.shareType = 548;
                    shareModule.innerId = album.albumId;
                    shareModule.innerType = 779;
                    Map<String, Object> extraData = new HashMap<>();
                    extraData.put("memberId", App.getMemberId());
                    extraData.put("albumName", album.albumName);
                    shareModule.innerData = extraData;
                    // Outcomes are not reported back to this loop; the toast below appears as soon
                    // as every send has been started.
                    sendInvitation(shareModule, item.id);
                }

                // 置空已选列表并更新 UI 及已选中的 isCheck
                selectedList.clear();
                // Clears every check in allInvitees so later syncs and searches start with nothing
                // selected. Outside search mode, displayList holds these same objects, so the
                // refresh unchecks the rows.
                for (InvitationData item : allInvitees) {
                    if (item.isCheck)
                        item.isCheck = false;
                }
                adapter.notifyDataSetChanged();
                // Leaves the button in the same state updateInviteButton gives an empty list.
                rightTitle.setText("邀请");
                rightTitle.setEnabled(false);
                AppToast.showShortText("已发送邀请");
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering search mode swaps the tapped bar for the search input and hides the
                // adapter header.
                searchLayout1.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                adapter.setShowHeader(false);
                adapter.notifyDataSetChanged();
            }
        });

        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search mode restores the bar and header and hides the no-result view.
                // Clearing the text fires afterTextChanged with a blank key, which regroups the
                // full list.
                searchLayout1.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                adapter.setShowHeader(true);
                setEmptyVisible(true);
                searchEditText.setText("");
                if (SoftInputUtil.isSoftInputActive()) {
                    SoftInputUtil.hideSoftInputFromView(searchEditText);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword goes to the adapter first, then filtering rebuilds the list. Both
                // use the trimmed text, so input of only spaces counts as blank.
                if (adapter != null)
                    adapter.setKeyword(s.toString().trim());
                filterMembers(s.toString().trim());
            }
        });
    }

    /**
     * Result of the last keyword query; while a keyword is active, displayList holds these
     * objects.
     */
    private ArrayList<InvitationData> searchResults;

    /**
     * 根据搜索条件过滤成员
     */
    private void filterMembers(String key) {
        // A blank key returns to the full grouped list and hides the no-result view.
        if (com.vvpen.ppf.utils.StringUtils.isBlank(key)) {
            groupByDegree(allInvitees);
            adapter.notifyDataSetChanged();
            setEmptyVisible(true);
        } else {
            AddressListDB db = new AddressListDB(dbHelper);
            // Same query as loadMembers plus a match of the key anywhere in nickName or phoneNum;
            // with key 138, both parameters are %138%.
            searchResults = db.getOneToFourRelativeMember("a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree'" +
                            " and b.death='no' and a.relationDegree>0" +
                            " and ((b.nickName like ?) or (b.phoneNum like ?)) order by a.relationDegree asc",
                    new String[]{App.getMemberId() + "", "%" + key + "%", "%" + key + "%"});
            // 保留原来被选中的项目
            if (allInvitees != null && searchResults != null) {
                // Freshly queried rows start unchecked, so each checked relative in allInvitees
                // marks the search row with the same id, and header items are skipped.
                for (InvitationData item1 : allInvitees) {
                    int id1 = item1.id;
                    if (item1.itmeType == 1) continue;
                    if (item1.isCheck) {
                        for (InvitationData item2 : searchResults) {
                            int id2 = item2.id;
                            if (item2.itmeType == 0 && id1 == id2) {
                                item2.isCheck = true;
                                break;
                            }
                        }
                    }
                }
            }
            // 根据亲友圈等级分组
            groupByDegree(searchResults);
            adapter.notifyDataSetChanged();
            // The no-result view is shown only when the query found nothing.
            if (searchResults == null || searchResults.size() == 0) {
                setEmptyVisible(false);
            } else {
                setEmptyVisible(true);
            }
        }
    }

    /**
     * 显示/隐藏搜索无结果提示
     */
    private void setEmptyVisible(boolean visible) {
        // A true argument hides emptyLayout and false shows it; callers pass false only for an
        // empty search result.
        if (visible) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_photo_invitation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate.
        if (dbHelper != null)
            dbHelper.close();
    }

    /**
     * Fetches a missing conversation id off the main thread, then sends from onPostExecute on the
     * main thread. As an inner class it can call the activity's sendWithClient.
     */
    class MyConversationAsyncTask extends AsyncTask<String, Void, String> {
        private int memberId;
        private ShareModule shareModule;
        /**
         * Written in doInBackground and read in onPostExecute.
         */
        private String conversationId;

        public MyConversationAsyncTask(int memberId, ShareModule shareModule) {
            this.memberId = memberId;
            this.shareModule = shareModule;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchConversationId(params);
        }

        @Override
        protected void onPostExecute(String err) {
            onConversationFetched(err);
        }

        protected String fetchConversationId(String... params) {
            // Runs on the background thread. On success, the id is also saved for the member
            // through updConversationId, the same member DMO that sendInvitation reads
            // conversationId from.
            ConversationResult result = InfoAPI.getConversation(PhotoInvitationActivity.this, App.token, App.getMemberId(), memberId);
            if (result.isSuccess()) {
                conversationId = result.conversationId;
                DMOFactory.getMemberDMO().updConversationId(memberId, conversationId);
                // A null return means success; otherwise the server's message is returned as the
                // error.
                return null;
            } else {
                return result.getRstMsg();
            }
        }

        protected void onConversationFetched(String err) {
            // Only a blank error leads to sending; after a failed fetch nothing more happens for
            // this relative.
            if (com.vvpen.ppf.utils.StringUtils.isBlank(err)) {
                sendWithClient(conversationId, memberId, shareModule);
            }
        }
    }

    /**
     * Entry point for one invitation, called once per selected relative; a member the DMO cannot
     * find gets nothing.
     */
    public void sendInvitation(final ShareModule shareModule, final Integer memberId) {
        Member member = DMOFactory.getMemberDMO().getMember(this, memberId);
        if (member != null) {
            final String conversationId = member.conversationId;
            if (com.vvpen.ppf.utils.StringUtils.isBlank(conversationId)) {// conversationId 为空时先获取会话再发送
                // The task calls sendWithClient itself once the id is known, so this path returns
                // here.
                MyConversationAsyncTask task = new MyConversationAsyncTask(memberId, shareModule);
                task.execute();
                return;
            }
            // The shared IM client is stored in App.imClient only after its open succeeds; later
            // invitations reuse it. Force single login is set when opening it, and the message is
            // sent only after the open succeeds, otherwise the error is just logged.
            sendWithClient(conversationId, memberId, shareModule);
        }
    }

    private void sendWithClient(final String conversationId, final int memberId, final ShareModule shareModule) {
        // An existing App.imClient skips the login and sends at once.
        if (App.imClient != null) {
            sendShareMessage(conversationId, memberId, shareModule);
        } else { // 登录leanCloud
            final AVIMClient client = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
            AVIMClientOpenOption openOption = new AVIMClientOpenOption();
            openOption.setForceSingleLogin(true);
            client.open(openOption, new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e != null) {
                        Log.e("familyapp", "leanCloud出错了", e);
                    } else {
                        Log.v("familyapp", "leanCloud成功登录，可以创建聊天回话");
                        App.imClient = client;
                        sendShareMessage(conversationId, memberId, shareModule);
                    }
                }
            });
        }
    }

    @Override
    public void onShareInvite(int shareType) {
        // Called by the adapter with the chosen share channel type.
        shareAlbumLink(shareType);
    }

    @Override
    public void onFaceInvite() {
        // QrCodeAct receives the QR type code 259 together with the album id, the album name and
        // the inviting member id.
        Bundle bundle = new Bundle();
        bundle.putInt("QRCODE_TYPE", 259);
        bundle.putInt("albumId", album.albumId);
        bundle.putString("albumName", album.albumName);
        bundle.putInt("memberId", App.getMemberId());
        startActivityByClass(QrCodeAct.class, bundle);
    }

    private void sendShareMessage(final String conversationId, final int memberId, final ShareModule shareModule) {
        // The conversation comes from App.imClient, so sendWithClient must have set that client
        // first.
        AVIMConversation conversation = App.imClient.getConversation(conversationId);
        if (shareModule != null) {
            ChatMsgEntity entity = new ChatMsgEntity();
            // The sender's own record supplies the avatar, the msgSender name and the member
            // argument of the stored message.
            Member member = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());

            entity.headImgURL = member.headImgUrl;
            entity.date = DateUtils.getHHmm(System.currentTimeMillis());
            entity.comMeg = false;
            entity.text = shareModule.title;
            entity.type = MessageInfo.ContentTypeEnum.share;
            AVIMShare share = new AVIMShare();
            share.shareId = shareModule.innerId;
            share.shareType = shareModule.innerType;
            share.shareImgUrl = shareModule.imgUrl;
            share.shareContent = shareModule.content;
            share.shareData = shareModule.innerData;
            share.shareUrl = shareModule.shareUrl;// 分享链接
            // The share payload is serialized with fastjson into filePath and stored with the
            // local message below.
            entity.filePath = JSONObject.toJSONString(share);


            // The local message is written in the wait state before the network send. The send
            // callback later moves it to fail or finish using msgId.
            final Long msgId = DMOFactory.getMessageDOM().newMessage2(member, PhotoInvitationActivity.this, conversationId, ChatType, memberId, App.getMemberId(),
                    entity.text, entity.filePath, MessageInfo.ContentTypeEnum.share, MessageInfo.InfoStateEnum.wait,
                    0, System.currentTimeMillis(), "", "");

            // When the conversation is null, the user sees a network toast and the message just
            // written keeps the wait state.
            if (conversation == null) {
                AppToast.showShort("发送失败，请检查当前是否有网络连接");
                return;
            }

            final AVIMShareMessage message = new AVIMShareMessage();
            message.setText(entity.text);
            // The same share fields go out as message attributes, plus msgSender built from
            // firstName and lastName joined with no separator.
            Map<String, Object> map = new HashMap<>();
            map.put("shareId", share.shareId);
            map.put("shareType", share.shareType);
            map.put("shareImgUrl", share.shareImgUrl);
            map.put("shareContent", share.shareContent);
            map.put("shareData", share.shareData);
            map.put("shareUrl", share.shareUrl);
            map.put("msgSender", member.firstName + member.lastName);

            message.setAttrs(map);
            conversation.sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    // On failure only the local state changes to fail, and no push is sent.
                    if (e != null) {
                        e.printStackTrace();
                        //发送失败
                        DMOFactory.getMessageDOM().updMessageState(msgId.intValue(), MessageInfo.InfoStateEnum.fail);
                    } else {

                        // On success the server message id and timestamp are stored with the
                        // finish state before the receiver is notified.
                        Log.i("familyapp", "发送成功，msgId=" + message.getMessageId());
                        //发送成功，记录消息id和发送时间
                        DMOFactory.getMessageDOM().updMessageState2(msgId.intValue(), MessageInfo.InfoStateEnum.finish,
                                message.getMessageId(), message.getTimestamp());

                        // The sender is read again for the push text, which becomes firstName and
                        // lastName followed by the fixed notice.
                        Member member = DMOFactory.getMemberDMO().getMember(PhotoInvitationActivity.this, App.getMemberId());
                        pushNotify(memberId, conversationId, member.firstName + member.lastName + "给你分享了一条消息");
                    }
                }
            });
        }
    }

    /**
     * Sends two pushes for one chat message, one to the receiver's iOS installations and one to
     * the receiver's Android installation. Both are sent only when the receiver is known locally
     * and has a non-blank installationId.
     */
    private void pushNotify(int receiver, String convId, String alert) {
        JSONObject jsonObject;
        Member receiverMem = DAOFactory.getMemberDAO().get(receiver);
        if (receiverMem != null && !com.vvpen.ppf.utils.StringUtils.isBlank(receiverMem.installationId)) {
            // iOS 推送的提示文本最多 30 个字符
            String shortAlert;
            if (alert != null) {
                // A 40-character alert becomes its first 30 characters plus "...", 33 characters
                // in all; a null alert becomes empty.
                if (alert.length() > 30) {
                    shortAlert = alert.substring(0, 30) + "...";
                } else {
                    shortAlert = alert;
                }
            } else {
                shortAlert = "";
            }
            // The iOS push carries the shortened alert, increments the badge, names the
            // conversation and sender, and targets installations by the receiver's memberId.
            AVPush avPush = new AVPush();
            jsonObject = new JSONObject();
            jsonObject.put("expiration_interval", "604800");
            jsonObject.put("alert", shortAlert);
            jsonObject.put("type", "IM_MESSAGE");
            jsonObject.put("badge", "Increment");
            jsonObject.put("sound", "default");
            jsonObject.put("roomType", "single");
            jsonObject.put("convId", convId);
            jsonObject.put("mbId", App.getMemberId());
            avPush.setProductionMode(true);
            avPush.setData(jsonObject);
            avPush.setPushToIOS(true);
            avPush.setCloudQuery("select * from _Installation where memberId ='" + receiverMem.id + "' and deviceType='ios'");
            // Send results are not handled in either callback.
            avPush.sendInBackground(new SendCallback() {
                @Override
                public void done(AVException e) {
                }
            });
            // A new AVPush and JSONObject are created because the first ones already hold the iOS
            // settings. This silent push carries the full alert, an action and a title, and
            // targets the receiver's installationId on non-iOS devices.
            avPush = new AVPush();
            jsonObject = new JSONObject();
            jsonObject.put("expiration_interval", "604800");
            jsonObject.put("alert", alert);
            jsonObject.put("action", "com.kp5000.com.UPDATE_STATUS");
            jsonObject.put("title", "新的消息");
            jsonObject.put("type", "IM_MESSAGE");
            jsonObject.put("silent", true);
            avPush.setProductionMode(true);
            avPush.setData(jsonObject);
            avPush.setPushToAndroid(true);
            avPush.setCloudQuery("select * from _Installation where installationId ='" + receiverMem.installationId + "' and deviceType!='ios'");
            avPush.sendInBackground(new SendCallback() {
                @Override
                public void done(AVException e) {
                }
            });
        }
    }
}
