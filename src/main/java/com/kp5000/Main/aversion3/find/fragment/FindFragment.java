/*
 * models holds the cards, and FindAdapter draws them. In the feed (listType 0) the adapter puts
 * one release row in front, so every adapter position is a model index plus head(). loadFindList
 * fills models and keeps the server's pageNode for the next load-more; a null pageNode ends
 * paging. Row taps arrive as IFindClickCallBack calls, which start screens or send requests
 * through send. shareCard records the shared card in sharingModel, and handShareEvent uses it up
 * when the share's completion event arrives. The other EventBus handlers change counts on a card
 * found by findCard and redraw the list.
 */
package com.kp5000.Main.aversion3.find.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.CalendarPopupWindow;
import com.kp5000.Main.activity.photo.myphoto.MyPhotoAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.topic.TopicAllActivity;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.contact.dao.ContactDao;
import com.kp5000.Main.aversion3.find.activity.LikeListAct;
import com.kp5000.Main.aversion3.find.activity.PostStimulateDialog;
import com.kp5000.Main.aversion3.find.activity.PostsDetailsAct;
import com.kp5000.Main.aversion3.find.adapter.FindAdViewHolder;
import com.kp5000.Main.aversion3.find.adapter.FindPhotoViewHolder;
import com.kp5000.Main.aversion3.find.adapter.FindPostViewHolder;
import com.kp5000.Main.aversion3.find.adapter.FindReleaseViewHolder;
import com.kp5000.Main.aversion3.find.adapter.FindTopicViewHolder;
import com.kp5000.Main.aversion3.find.adapter.IFindClickCallBack;
import com.kp5000.Main.aversion3.find.eventBean.CardLaudCommentEvent;
import com.kp5000.Main.aversion3.find.eventBean.TopicEvent;
import com.kp5000.Main.aversion3.find.model.FindListResult;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.find.model.MemberList;
import com.kp5000.Main.aversion3.find.model.TaskShareResult;
import com.kp5000.Main.aversion3.find.retrofit.PostsService;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.TopicThemeEvent;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.EventBusUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;

/**
 * Find tab of the main screen: the card feed of api/card/card_index.htm, refreshed by pulling
 * down and continued by pulling up (the server's pageNode marks the next page). Each card is drawn
 * by the row holder of its type (16 topic, 3 album pictures, 4 advertisement, any other a post),
 * and the rows' taps come back through IFindClickCallBack. Changes made on other screens (a new
 * post, likes and comments on a card, a topic collected, commented or shared) reach the list
 * through EventBus; shares started here are credited when they complete.
 */
public class FindFragment extends Fragment implements IFindClickCallBack {
    /**
     * Card type codes as the cards carry them. TYPE_RELEASE marks only the release row that the
     * adapter puts at position 0 of the feed.
     */
    private static final int TYPE_RESOURCE = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_TOPIC = 16;
    private static final int TYPE_RELEASE = -1;

    View mVRoot;
    ImageView mImageview;
    LinearLayout mLlItem;
    TextView mNumTextView2;
    TextView mNumTextView;
    RelativeLayout mRlMessage;
    RelativeLayout mRlSearch2;
    RelativeLayout mRlSearch;
    RecyclerView mRvFind;
    SmartRefreshLayout mRefreshLayout;
    View mVSearch;

    /**
     * Changed in place by loads, removals and event handlers. Each change is followed by
     * notifyDataSetChanged, because the adapter reads this list directly.
     */
    private final List<FindModel> models = new ArrayList<>();
    private FindAdapter adapter;
    /**
     * The cursor the server returned with the last page. Null means there is no further page, so a
     * load-more stops without sending a request.
     */
    private String pageNode;
    /**
     * Created once in onCreateView and reused for every card shared from this list.
     */
    private SharePublicPop sharePop;
    /** The card whose share panel is open; handShareEvent credits it. */
    private FindModel sharingModel;
    /**
     * Base share addresses for topics and posts. Each stays null until its request in loadShareUrl
     * succeeds.
     */
    private String topicShareUrl;
    private String postShareUrl;
    /**
     * Created the first time a reward is shown and reused after that.
     */
    private PostStimulateDialog stimulateDialog;
    /** The list its host asks for (argument "type"): 0 the feed, 1 my posts, 2 commented, 3 liked, 4 collected. */
    private int listType;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_find_fgm, container, false);
        ButterKnife.bind(this, view);
        // Without arguments the fragment shows the feed (type 0).
        listType = getArguments() == null ? 0 : getArguments().getInt("type");
        adapter = new FindAdapter();
        mRvFind.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached before refresh below, because the load's success handler calls
        // adapter.notifyDataSetChanged.
        mRvFind.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadFindList(false);
            }
        });
        sharePop = new SharePublicPop(getActivity(), false);
        // The share addresses are requested at startup so that a later share tap can usually build
        // its link at once.
        loadShareUrls();
        refresh();
        // Registration here is matched by the unregister call in onDestroy.
        EventBusUtils.registerSafely(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the fragment no longer receives card, share or topic events.
        EventBusUtils.unregister(this);
    }

    /** Reloads the feed from its first page. */
    public void refresh() {
        loadFindList(true);
    }

    /**
     * With first true, the first page is requested and replaces the list on success. With false,
     * the page after pageNode is appended.
     */
    private void loadFindList(final boolean first) {
        // Nothing is loaded while the refresh layout is not set.
        if (mRefreshLayout == null) {
            return;
        }
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        if (!first) {
            // With no cursor, the last page was already loaded. The load-more spinner is stopped
            // instead of sending a request.
            if (pageNode == null) {
                finishLoading();
                return;
            }
            params.put("pageNode", pageNode);
        }
        PostsService service = RetrofitFactory.createService(PostsService.class);
        params = CommonParamsUtils.buildParams(params);
        // listType chooses the endpoint: 1 my posts, 2 commented, 3 liked, 4 collected. Any other
        // value loads the feed.
        Call<FindListResult> call = listType == 1 ? service.loadMinePublished(params) : listType == 2 ? service.loadMineCommented(params)
                : listType == 3 ? service.loadMineLiked(params) : listType == 4 ? service.loadMineCollected(params) : service.loadFindList(params);
        new ApiRequest<FindListResult>(call).request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                FindListResult listResult = (FindListResult) result;
                // The list is cleared only when a refresh succeeds, so a failed refresh keeps
                // showing the old cards.
                if (first) {
                    models.clear();
                }
                if (listResult.list != null) {
                    models.addAll(listResult.list);
                }
                // pageNode is taken even when it is null, which ends paging until the next
                // refresh.
                pageNode = listResult.pageNode;
                adapter.notifyDataSetChanged();
                finishLoading();
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
                finishLoading();
            }
        });
    }

    /**
     * Both the refresh and the load-more indicators are ended, since one handler serves pull-down
     * and pull-up alike.
     */
    private void finishLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_message:
                // These screens are started by class name rather than by class reference.
                startActivity(new Intent().setClassName(getActivity(), "com.kp5000.Main.aversion3.knotification.activity.MessageListAct"));
                break;
            case R.id.rl_search2:
                startActivity(new Intent().setClassName(getActivity(), "com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoAct"));
                break;
        }
    }

    private BaseActivity baseActivity() {
        return (BaseActivity) getActivity();
    }

    /** Sends a card action whose reply needs no handling but a failure message. */
    private void send(Call<BaseResult> call) {
        // Only a failure is shown to the user, as a toast. Success needs no handling because the
        // row changed before the request was sent.
        new ApiRequest<BaseResult>(call).request(getActivity(), new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }
        });
    }

    private Map<String, Object> cardParams(int cardId) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("cardId", cardId);
        // Gives the common parameters plus cardId, in the form every card endpoint here takes.
        return CommonParamsUtils.buildParams(params);
    }

    private void openUrl(String url) {
        // A null or empty address is ignored instead of opening an empty WebAct.
        if (url != null && url.length() > 0) {
            startActivity(new Intent(getActivity(), WebAct.class).putExtra("url", url));
        }
    }

    @Override
    public void onRetry() {
        refresh();
    }

    @Override
    public void onUserClick() {
        startActivity(new Intent(getActivity(), TopicAllActivity.class));
    }

    @Override
    public void onTopicClick(int id) {
        onCardClick(id, false);
    }

    /** A topic card (its cardId is the topic's id). */
    @Override
    public void onCardClick(int cardId, boolean isNeedOpenComment) {
        Bundle bundle = new Bundle();
        bundle.putInt("topicId", cardId);
        bundle.putString("from", "dynamic");
        baseActivity().startActivityByClass(TopicDetailsActivity1.class, bundle);
    }

    /** Collects a topic card or undoes it; the row has already changed. */
    @Override
    public void onPraiseClick(int cardId) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("topicId", cardId);
        send(RetrofitFactory.create(TopicService.class).collectTopic(CommonParamsUtils.buildParams(params)));
    }

    /** Praises a post; the row has already changed. */
    @Override
    public void onEditClick(FindModel model) {
        send(RetrofitFactory.create(PostsService.class).likePost(cardParams(model.cardId)));
    }

    @Override
    public void onCommentClick(FindModel model) {
        PostsDetailsAct.start(baseActivity(), model.cardId);
    }

    @Override
    public void onReportClick(FindModel model) {
        // A report tap opens the same post detail screen as a comment tap.
        onCommentClick(model);
    }

    /** The post row's share button. */
    @Override
    public void onFollowClick(FindModel model) {
        shareCard(model);
    }

    /** The topic row's share button. */
    @Override
    public void onShareClick(FindModel model) {
        shareCard(model);
    }

    @Override
    public void onDetailClick(FindModel model) {
        LikeListAct.start(getActivity(), model.cardId);
    }

    @Override
    public void onIdClick(long itemId) {
        // The id is cast to int for MyInfoDetail's "id" extra.
        startActivity(new Intent(getActivity(), MyInfoDetail.class).putExtra("id", (int) itemId));
    }

    @Override
    public void onAlbumClick(int memberId, int albumId) {
        startActivity(new Intent(getActivity(), MyPhotoAct.class).putExtra("memberId", memberId));
    }

    /** Own cards can be deleted, other members' cards hidden; either leaves the list. */
    @Override
    public void onMoreClick(final FindModel model) {
        // A card counts as the member's own only when a member id is known and equals the card's
        // memberId. With no known member, every card counts as someone else's.
        final boolean own = App.getMemberId() != null && model.memberId == App.getMemberId();
        ArrayList<String> items = new ArrayList<>();
        // The menu has one item: delete for own cards, not interested for other members' cards.
        items.add(own ? "删除" : "不感兴趣");
        new PubilcListWindow(baseActivity(), new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow popListWindow, int position) {
                PostsService service = RetrofitFactory.create(PostsService.class);
                // The request is not awaited. The card leaves the list at once, and a failure only
                // shows a toast.
                send(own ? service.deletePost(cardParams(model.cardId)) : service.hidePost(cardParams(model.cardId)));
                models.remove(model);
                adapter.notifyDataSetChanged();
                popListWindow.dismiss();
            }

            @Override
            public void onCancleClick(PubilcListWindow popListWindow) {
                // Cancelling only closes the menu; the card stays in the list.
                popListWindow.dismiss();
            }
        }).setListData(items).show();
    }

    @Override
    public void onNameClick(String name) {
        openUrl(name);
    }

    @Override
    public void onLinkClick(String url) {
        openUrl(url);
    }

    @Override
    public void onTagClick(String tag) {
        openUrl(tag);
    }

    @Override
    public void onCopyText(String text) {
        ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
        AppToast.showShort("已复制");
    }

    // The rows below are not built by this list, so their callbacks have nothing to do here.
    @Override
    public void onHeaderClick() {
    }

    @Override
    public void onSelectRange(int lastPosition, int nowPosition) {
    }

    @Override
    public void onSubmitInfo(long itemId, String name, String identification, String bcond) {
    }

    @Override
    public void onCalendarSelect(CalendarPopupWindow.ICalendarSelectCallback callback) {
    }

    @Override
    public void onAddRelative(MemberList model, int position, ContactDao.IAddRelative callback) {
    }

    @Override
    public void onInviteSend(String name, String phone, long id) {
    }

    @Override
    public void onDeleteId(long id) {
    }

    @Override
    public void onPhoneClick(String phone) {
    }

    private void loadShareUrls() {
        // The two requests run independently, so either address may arrive first.
        loadShareUrl("0014", true);
        loadShareUrl("0031", false);
    }

    /** Fetches the page address a shared topic (urlNo 0014) or post (0031) opens. */
    private void loadShareUrl(String urlNo, final boolean topic) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("urlNo", urlNo);
        Call<OutUrlResult> call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.buildParams(params));
        // Only success is handled here. After a failed request the field stays null, and shareCard
        // asks again.
        new ApiRequest<OutUrlResult>(call).request(getActivity(), new ApiRequest.ResponseListener<OutUrlResult>() {
            @Override
            public void onSuccess(OutUrlResult result) {
                // The flag fixed when the request was made decides which of the two fields the
                // reply fills.
                if (topic) {
                    topicShareUrl = result.url;
                } else {
                    postShareUrl = result.url;
                }
            }
        });
    }

    /** Opens the share panel for a topic card or a post card. */
    private void shareCard(FindModel model) {
        // Topic cards share the topic page with topicId; every other card shares the post page
        // with cardId.
        boolean topic = model.type == TYPE_TOPIC;
        String baseUrl = topic ? topicShareUrl : postShareUrl;
        // If the needed address has not loaded yet, both addresses are requested again and the
        // user is asked to try later.
        if (TextUtils.isEmpty(baseUrl)) {
            loadShareUrls();
            AppToast.showShort("网络错误，请稍后再试！");
            return;
        }
        // The id is added as a query parameter. A base with no "?" becomes base?cardId=12, and one
        // that already has "?" becomes base&cardId=12.
        String url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + (topic ? "topicId=" : "cardId=") + model.cardId;
        String content = model.content == null ? "" : model.content;
        ShareModule module = new ShareModule();
        // The card is recorded before the panel opens, so handShareEvent knows which card to
        // credit. A later share replaces it.
        sharingModel = model;
        if (topic) {
            // mbidToken is joined with "&" because the url already carries a query by this point.
            module.setTitleM(model.title).setContentM(content).setShareUrlM(url + "&mbidToken=" + App.getMbid()).setImgUrl(model.coverImgUrl);
            module.innerType = 775;
            module.innerId = model.cardId;
            sharePop.showWithImage(module, mRvFind, new SharePublicPop.shareOnCallBack() {});
            return;
        }
        // The title is the author's name plus 的帖子. Content longer than 20 characters is cut: 25
        // characters become the first 20 plus "...".
        module.setTitleM(model.name + "的帖子").setContentM(content.length() > 20 ? content.substring(0, 20) + "..." : content).setShareUrlM(url);
        // The first resource supplies the picture. When that resource has type 2, the
        // video-thumbnail panel is used instead of the image panel.
        if (model.resourceList != null && !model.resourceList.isEmpty()) {
            module.setImgUrl(model.resourceList.get(0).resourceUrl);
            if (model.resourceList.get(0).type == 2) {
                sharePop.showWithVideoThumb(module, mRvFind, new SharePublicPop.shareOnCallBack() {});
                return;
            }
        } else {
            // A post without resources uses the author's head image.
            module.setImgUrl(model.headImgUrl);
        }
        sharePop.showWithImage(module, mRvFind, new SharePublicPop.shareOnCallBack() {});
    }

    /** The card of the list with this id: a topic card (its id is the topic's) or any other card. */
    private FindModel findCard(int cardId, boolean topic) {
        // The list is scanned linearly and the first match wins. The topic flag must agree with
        // the card type, so a topic and a post with the same id are told apart: findCard(7, true)
        // skips a post whose cardId is 7.
        for (FindModel model : models) {
            if (model.cardId == cardId && (model.type == TYPE_TOPIC) == topic) {
                return model;
            }
        }
        return null;
    }

    /**
     * A card was liked (type 0) or commented (type 1) on its own screen, or one of its comments was
     * deleted (type 3); comments on the card's resources (type 2) do not count on the card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CardLaudCommentEvent(CardLaudCommentEvent event) {
        // Only non-topic cards are looked up for this event.
        FindModel model = findCard(event.getCardId(), false);
        if (model == null) {
            return;
        }
        // A like is counted only once. A card already marked liked (laudFlag 1) is left as it is,
        // and the event then ends in the final else.
        if (event.getType() == 0 && model.laudFlag != 1) {
            model.laudFlag = 1;
            model.laudNum++;
        } else if (event.getType() == 1) {
            model.commentNum++;
        } else if (event.getType() == 3 && event.getResourceId() == 0 && model.commentNum > 0) {
            model.commentNum--;
        } else {
            // Events that change nothing skip the redraw.
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /** A post published on ShareNewThingAct goes to the head of the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handNewFindEvent(FindModel model) {
        // The card goes to index 0 of models. In the feed it appears below the release row, at
        // adapter position 1, and scrolling to 0 shows both rows.
        models.add(0, model);
        adapter.notifyDataSetChanged();
        mRvFind.scrollToPosition(0);
    }

    /** A share started from this list completed: the server credits it and the card counts it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handShareEvent(BaseEvent event) {
        // The event is ignored if its code is not 260, if no share from this list is pending, or
        // if the fragment has no activity.
        if (event == null || event.code != 260 || sharingModel == null || getActivity() == null) {
            return;
        }
        // The "shareActivity" name kept in preferences must equal this fragment's activity, so
        // shares completed from other screens are not credited to this card.
        if (!getActivity().getLocalClassName().equals(SharedPrefUtil.getInstance(getActivity()).getString("shareActivity"))) {
            return;
        }
        final FindModel model = sharingModel;
        // sharingModel is cleared before the request, so a repeated completion event credits the
        // card only once.
        sharingModel = null;
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        Call<TaskShareResult> call;
        if (model.type == TYPE_TOPIC) {
            params.put("topicId", model.cardId);
            call = RetrofitFactory.create(TopicService.class).shareTopic(CommonParamsUtils.buildParams(params));
        } else {
            params.put("cardId", model.cardId);
            call = RetrofitFactory.create(PostsService.class).sharePost(CommonParamsUtils.buildParams(params));
        }
        new ApiRequest<TaskShareResult>(call).request(getActivity(), new ApiRequest.ResponseListener<TaskShareResult>() {
            @Override
            public void onSuccess(TaskShareResult result) {
                // The share count rises only after the server has accepted the share.
                model.shareNum++;
                adapter.notifyDataSetChanged();
                // The reward notice needs the give flag, a task url and an amount, and an activity
                // to host the dialog, since the fragment may have left its activity by the time
                // the reply arrives.
                if (result.isGive && !TextUtils.isEmpty(result.myTaskUrl) && !TextUtils.isEmpty(result.amount) && getActivity() != null) {
                    showStimulateDialog(result.amount, result.myTaskUrl);
                }
            }
        });
    }

    private void showStimulateDialog(String amount, String myTaskUrl) {
        if (stimulateDialog == null) {
            stimulateDialog = new PostStimulateDialog(getActivity());
        }
        stimulateDialog.setCancelable(true);
        // The dialog is shown first and filled afterwards. This works because its constructor has
        // already found the views.
        stimulateDialog.show();
        stimulateDialog.showStimulate("恭喜完成今日分享任务", amount, myTaskUrl);
        // The callback is replaced with each reward. It closes the notice and opens the task page
        // through openUrl.
        stimulateDialog.setCallback(new PostStimulateDialog.IStimulateCallback() {
            @Override
            public void onSee(String url) {
                stimulateDialog.dismiss();
                openUrl(url);
            }
        });
    }

    /** A topic shown from a topic list was collected, commented or shared: its card takes the new counts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handTopicCollectEvent(TopicThemeEvent event) {
        TopicTheme theme = event.getTheme();
        // An event with no theme or no topic id is ignored. Otherwise the lookup is the topic card
        // with that id.
        FindModel model = theme == null || theme.getTopicId() == null ? null : findCard(theme.getTopicId(), true);
        if (model == null) {
            return;
        }
        // The counts are copied from the theme rather than incremented, so the card ends up with
        // the same values as the topic's screen.
        model.colFlag = theme.getCollectFlag();
        model.collectNum = theme.getCollectNum();
        model.commentNum = theme.getCommentNum();
        model.shareNum = theme.getShareNum();
        adapter.notifyDataSetChanged();
    }

    /** A topic opened by its id (as this list opens it) was collected, uncollected, commented or shared. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handTopicEvent(TopicEvent event) {
        FindModel model = findCard(event.topicId, true);
        if (model == null) {
            return;
        }
        // COLLECT and UNCOLLECT set the collect flag and adjust the count. UNCOLLECT never lowers
        // the count below zero, so 0 stays 0.
        switch (event.eventType) {
            case TopicEvent.COLLECT:
                model.colFlag = 1;
                model.collectNum++;
                break;
            case TopicEvent.UNCOLLECT:
                model.colFlag = 0;
                model.collectNum = model.collectNum > 0 ? model.collectNum - 1 : 0;
                break;
            case TopicEvent.COMMENT:
                model.commentNum++;
                break;
            case TopicEvent.SHARE:
                model.shareNum++;
                break;
            default:
                // Other event types leave the card as it is and skip the redraw.
                return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds each card's row holder by its type and binds it with this fragment as callback; the
     * feed starts with the release row that opens a new post.
     */
    private class FindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The number of rows before the first card: 1 for the feed's release row, and 0 for the
         * member lists.
         */
        private int head() {
            return listType == 0 ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // In the feed, position 0 is the release row and position 3 takes the type of
            // models.get(2).
            return position < head() ? TYPE_RELEASE : models.get(position - head()).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Any type not listed here, including types the server adds later, is drawn as a post
            // row.
            switch (viewType) {
                case TYPE_RELEASE:
                    return new FindReleaseViewHolder(inflater.inflate(R.layout.v3_find_item_release, parent, false));
                case TYPE_TOPIC:
                    return new FindTopicViewHolder(getActivity(), inflater.inflate(R.layout.v3_find_item_topic, parent, false));
                case TYPE_RESOURCE:
                    return new FindPhotoViewHolder(baseActivity(), inflater.inflate(R.layout.v3_find_item_photo, parent, false));
                case TYPE_AD:
                    return new FindAdViewHolder(getActivity(), inflater.inflate(R.layout.v3_find_item_ad, parent, false));
                default:
                    return new FindPostViewHolder(baseActivity(), inflater.inflate(R.layout.v3_find_item_post, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The release row gets only the callback. It returns before the model lookup, which
            // would use index -1 for position 0.
            if (holder instanceof FindReleaseViewHolder) {
                ((FindReleaseViewHolder) holder).bind(FindFragment.this);
                return;
            }
            // Subtracting head() turns the adapter position back into a model index.
            FindModel model = models.get(position - head());
            if (holder instanceof FindTopicViewHolder) {
                ((FindTopicViewHolder) holder).bind(model, FindFragment.this);
            } else if (holder instanceof FindPhotoViewHolder) {
                ((FindPhotoViewHolder) holder).bindData(model, FindFragment.this);
            } else if (holder instanceof FindAdViewHolder) {
                ((FindAdViewHolder) holder).bind(model, FindFragment.this);
            } else {
                ((FindPostViewHolder) holder).bindData(model, FindFragment.this);
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the release row, so an empty feed still shows that one row.
            return models.size() + head();
        }
    }
}
