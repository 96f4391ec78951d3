package com.kp5000.Main.aversion3.find.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.me.CalendarPopupWindow;
import com.kp5000.Main.activity.photo.myphoto.MyPhotoAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.topic.TopicAllActivity;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.contact.dao.ContactDao;
import com.kp5000.Main.aversion3.find.activity.LikeListAct;
import com.kp5000.Main.aversion3.find.activity.PostsDetailsAct;
import com.kp5000.Main.aversion3.find.adapter.FindAdViewHolder;
import com.kp5000.Main.aversion3.find.adapter.FindPhotoViewHolder;
import com.kp5000.Main.aversion3.find.adapter.FindPostViewHolder;
import com.kp5000.Main.aversion3.find.adapter.FindTopicViewHolder;
import com.kp5000.Main.aversion3.find.adapter.IFindClickCallBack;
import com.kp5000.Main.aversion3.find.model.FindListResult;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.find.model.MemberList;
import com.kp5000.Main.aversion3.find.retrofit.PostsService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.AppToast;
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
import retrofit2.Call;

/**
 * Find tab of the main screen: the card feed of api/card/card_index.htm, refreshed by pulling
 * down and continued by pulling up (the server's pageNode marks the next page). Each card is drawn
 * by the row holder of its type (16 topic, 3 album pictures, 4 advertisement, any other a post),
 * and the rows' taps come back through IFindClickCallBack.
 */
public class FindFragment extends Fragment implements IFindClickCallBack {
    private static final int TYPE_RESOURCE = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_TOPIC = 16;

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

    private final List<FindModel> models = new ArrayList<>();
    private FindAdapter adapter;
    private String pageNode;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_find_fgm, container, false);
        ButterKnife.bind(this, view);
        adapter = new FindAdapter();
        mRvFind.setLayoutManager(new LinearLayoutManager(getActivity()));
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
        refresh();
        return view;
    }

    /** Reloads the feed from its first page. */
    public void refresh() {
        loadFindList(true);
    }

    private void loadFindList(final boolean first) {
        if (mRefreshLayout == null) {
            return;
        }
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        if (!first && pageNode != null) {
            params.put("pageNode", pageNode);
        }
        Call<FindListResult> call = RetrofitFactory.createService(PostsService.class)
                .loadFindList(CommonParamsUtils.buildParams(params));
        new ApiRequest<FindListResult>(call).request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                FindListResult listResult = (FindListResult) result;
                if (first) {
                    models.clear();
                }
                if (listResult.list != null) {
                    models.addAll(listResult.list);
                }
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

    private void finishLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_message:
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
        return CommonParamsUtils.buildParams(params);
    }

    private void openUrl(String url) {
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
        onCommentClick(model);
    }

    /** Sharing is offered on the card's own screen. */
    @Override
    public void onFollowClick(FindModel model) {
        onCommentClick(model);
    }

    @Override
    public void onShareClick(FindModel model) {
        onCardClick(model.cardId, false);
    }

    @Override
    public void onDetailClick(FindModel model) {
        LikeListAct.start(getActivity(), model.cardId);
    }

    @Override
    public void onIdClick(long itemId) {
        startActivity(new Intent(getActivity(), MyInfoDetail.class).putExtra("id", (int) itemId));
    }

    @Override
    public void onAlbumClick(int memberId, int albumId) {
        startActivity(new Intent(getActivity(), MyPhotoAct.class).putExtra("memberId", memberId));
    }

    /** Own cards can be deleted, other members' cards hidden; either leaves the list. */
    @Override
    public void onMoreClick(final FindModel model) {
        final boolean own = App.getMemberId() != null && model.memberId == App.getMemberId();
        ArrayList<String> items = new ArrayList<>();
        items.add(own ? "删除" : "不感兴趣");
        new PubilcListWindow(baseActivity(), new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow popListWindow, int position) {
                PostsService service = RetrofitFactory.create(PostsService.class);
                send(own ? service.deletePost(cardParams(model.cardId)) : service.hidePost(cardParams(model.cardId)));
                models.remove(model);
                adapter.notifyDataSetChanged();
                popListWindow.dismiss();
            }

            @Override
            public void onCancleClick(PubilcListWindow popListWindow) {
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

    /** Builds each card's row holder by its type and binds it with this fragment as callback. */
    private class FindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return models.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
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
            FindModel model = models.get(position);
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
            return models.size();
        }
    }
}
