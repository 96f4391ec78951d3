/*
 * Shows one page at a time of card search results for a keyword in a pull-to-refresh list, and
 * lets the user open, like or collect each card. onCreateView binds the views, builds the adapter
 * and its click handlers, wires refresh and load-more, then runs the first search. search sends
 * the keyword with page and pageSize, and its callback passes the returned cards to appendCards,
 * which replaces or extends cardList and redraws the adapter. page and prevPage are shared by the
 * listeners and the response handlers: page moves forward after a response with code 100 and falls
 * back to prevPage when a request fails. Like and collect change the card in place and redraw the
 * list before their requests are sent.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.activity.PostsDetailsAct;
import com.kp5000.Main.aversion3.find.retrofit.PostsService;
import com.kp5000.Main.aversion3.knotification.SearchService;
import com.kp5000.Main.aversion3.knotification.adapter.SearchCardResultAdapter;
import com.kp5000.Main.aversion3.knotification.bean.SearchAllResult;
import com.kp5000.Main.aversion3.knotification.bean.SearchCardListBean;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.ToastUtil;
import com.base.library.util.LogUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * 搜索动态
 */
public class PostSearchFgm extends BaseFragments {

    /**
     * Keyword of the current search. onCreateView replaces it with the argument and every search
     * call overwrites it; refresh and load-more reuse it.
     */
    public String searchContent = "";

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * This list is the adapter's backing list, so it is changed in place and then
     * notifyDataSetChanged is called, not replaced. It is null until onCreateView runs.
     */
    public List<SearchCardListBean> cardList;
    /**
     * Set in onAttach. The cast throws ClassCastException if the host context is not a
     * BaseActivity.
     */
    private BaseActivity activity;
    private SearchCardResultAdapter adapter;
    private ClassicsHeader header;
    Unbinder unbinder;
    public final int pageSize = 20;
    /**
     * Page number the next request asks for. It starts at 1 and goes up by one after each handled
     * response, so after the first 20-card page it is 2.
     */
    public int page = 1;
    /**
     * The page value saved by the refresh and load-more listeners before a request. onFail copies
     * it back into page.
     */
    private int prevPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_search_post;
    }

    /**
     * The keyword travels in the arguments Bundle, and onCreateView reads it from there. The
     * system keeps these arguments when it re-creates the fragment.
     */
    public static PostSearchFgm newInstance(String searchContent) {
        PostSearchFgm postSearchFragment = new PostSearchFgm();
        Bundle args = new Bundle();
        args.putString("searchContent", searchContent);
        postSearchFragment.setArguments(args);

        return postSearchFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);// 最外层布局
        unbinder = ButterKnife.bind(this, view);

        cardList = new ArrayList<>();
        adapter = new SearchCardResultAdapter(cardList, activity);
        if (getArguments() != null) {
            searchContent = getArguments().getString("searchContent");
        }

        LinearLayoutManager linearlayout = new LinearLayoutManager(activity);
        linearlayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearlayout);
        adapter.setKeyword(searchContent);
        recyclerview.setAdapter(adapter);

        adapter.setOnItemClickListener(new SearchCardResultAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(SearchCardListBean cardListBean) {
                if (ClickUtils.isClickAllowed()) {
                    // Card taps and comment taps act the same way. A card whose type is 16 opens
                    // TopicDetailsActivity1 with cardId as topicId; any other type, including a
                    // null one, opens PostsDetailsAct.
                    if(cardListBean.type != null && cardListBean.type == 16) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("topicId", cardListBean.cardId);
                        bundle.putString("from", "dynamic");
                        activity.startActivityByClass(TopicDetailsActivity1.class, bundle);
                    } else {
                        PostsDetailsAct.start(activity, cardListBean.cardId);
                    }
                }
            }

            @Override
            public void onCommentClick(SearchCardListBean cardListBean) {
                if (ClickUtils.isClickAllowed()) {
                    if(cardListBean.type != null && cardListBean.type == 16) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("topicId", cardListBean.cardId);
                        bundle.putString("from", "dynamic");
                        activity.startActivityByClass(TopicDetailsActivity1.class, bundle);
                    } else {
                        PostsDetailsAct.start(activity, cardListBean.cardId);
                    }
                }
            }

            @Override
            public void onLaudClick(SearchCardListBean cardListBean) {
                if (ClickUtils.isClickAllowed()) {
                    // Only a laudFlag of exactly 0 calls likeCard. A null or any other value shows
                    // a toast instead.
                    if(cardListBean.laudFlag != null && cardListBean.laudFlag == 0) {
                        likeCard(cardListBean);
                    } else {
                        AppToast.showShort("你已点过赞了");
                    }
                }
            }

            @Override
            public void onCollectClick(SearchCardListBean cardListBean) {
                if (ClickUtils.isClickAllowed()) {
                    // A colFlag of 0 gives collect = true. A null or any other value gives false,
                    // and updateCollect then takes the card out of the collection.
                    boolean collect = cardListBean.colFlag != null && cardListBean.colFlag == 0;
                    updateCollect(cardListBean, collect);
                }
            }
        });

        // The cast assumes the layout's refresh header is a ClassicsHeader. The refresh listener
        // uses header to stamp the update time.
        header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        //刷新
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                prevPage = page;
                // With no cards loaded there is no next page. Load-more is switched off and its
                // spinner closed without sending a request.
                if (cardList == null || cardList.size() == 0) {
                    refreshlayout.setEnableLoadmore(false);
                    refreshlayout.finishLoadmore();
                    return;
                }
                search(searchContent, true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // search with append false resets page and prevPage to 1 again, so a refresh
                // always asks for the first page.
                prevPage = page;
                page = 1;
                header.setLastUpdateTime(new Date(System.currentTimeMillis()));
                header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                search(searchContent, false);
            }
        });
        // First load, run once each time the view is created.
        search(searchContent, false);

        return view;
    }

    /**
     * Without append the old cards are dropped first, so a refresh replaces the list; null entries
     * are skipped. Example: with 20 cards shown, 20 more with append true gives 40, and with
     * append false gives 20.
     */
    public void appendCards(List<SearchCardListBean> cardLists, boolean append) {
        if(!append) {
            cardList.clear();
        }

        if (cardLists!= null && cardLists.size() > 0) {
            for (SearchCardListBean cardListBean : cardLists) {
                if (cardListBean != null) {
                    cardList.add(cardListBean);
                }
            }
        }
        adapter.setKeyword(searchContent);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Unbinding a second time throws IllegalStateException.
        unbinder.unbind();
    }


    /**
     * Does nothing until onCreateView has created the adapter. A non-append call restarts at page
     * 1. An append call asks for the current page, which the last handled response has already
     * advanced.
     */
    public void search(final String searchString, final boolean append) {
        if (adapter != null) {
            adapter.setKeyword(searchString);
            if(!append) {
                page = 1;
                prevPage = 1;
            }
            searchContent = searchString;
            Map<String,Object> params = CommonParamsUtils.getCommonParams();
            params.put("type", 2);
            params.put("searchContent", searchContent);
            params.put("page", page);
            params.put("pageSize", pageSize);

            Call requestCall = RetrofitFactory.create(SearchService.class).searchContent(CommonParamsUtils.buildParams(params));

            new ApiRequest<SearchAllResult>(requestCall).request(activity, new ApiRequest.ResponseListener<SearchAllResult>() {
                @Override
                public void onSuccess(SearchAllResult result) {
                    handleResult(result);
                }

                private void handleResult(SearchAllResult result) {
                    // Only rstCode 100 is handled. For a null result or any other code, this
                    // returns before the page counter or the refresh state is touched.
                    if (result == null || result.getRstCode() == null || result.getRstCode() != 100) {
                        return;
                    }
                    if (result.cardList != null && result.cardList.size() > 0) {
                        appendCards(result.cardList, append);
                        // A page shorter than pageSize counts as the last one. For example, 13
                        // cards turns load-more off, while exactly 20 leaves it on.
                        if (result.cardList.size() < pageSize) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                        }
                    } else if(!append){
                        cardList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // This runs even when the page came back empty.
                    page++;
                    if(append) {
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public void onFail(String msg) {
                    // A failed load-more keeps the cards already shown. A failed refresh empties
                    // the list before closing the header in a failure state.
                    if(append) {
                        refreshLayout.finishLoadmore(false);
                    } else {
                        if (cardList != null) {
                            cardList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishRefresh(false);
                    }
                    // For a non-append search, search has set prevPage to 1, so page returns to 1.
                    page = prevPage;

                    // Joining with an empty string turns a null message into the text "null"
                    // instead of throwing.
                    AppToast.showShort(""+msg);
                }
            });
        }
    }

    /**
     * 点赞
     *
     * @param cardListBean
     */
    private void likeCard(final SearchCardListBean cardListBean) {
        // The like shows at once. laudNum rises by one (null becomes 1) and laudFlag is set to 1
        // before the request is sent, and neither callback changes the card afterwards.
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        params.put("cardId", cardListBean.cardId);

        cardListBean.laudNum = cardListBean.laudNum == null ? 1 : cardListBean.laudNum + 1;
        cardListBean.laudFlag = 1;
        adapter.notifyDataSetChanged();
        // 点赞
        Call requestCall = RetrofitFactory.create(PostsService.class).likePost(CommonParamsUtils.buildParams(params));

        new ApiRequest<BaseResult>(requestCall).request(activity, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // do nothing
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 收藏
     *
     * @param cardListBean
     */
    public void updateCollect(SearchCardListBean cardListBean, boolean flag) {
        // Collecting sets colFlag to 1 and adds one to collectNum, so null becomes 1. Removing
        // sets colFlag to 0 and subtracts one, floored at 0: 3 becomes 2, while 1, 0 or null
        // become 0. Both branches then send the same collectTopic request with the card's title
        // and cardId.
        if (flag) {
            cardListBean.colFlag = 1;
            cardListBean.collectNum = cardListBean.collectNum == null ? 1 : cardListBean.collectNum + 1;
        } else {
            cardListBean.colFlag = 0;
            cardListBean.collectNum = (cardListBean.collectNum == null ? 0 : cardListBean.collectNum) - 1 <= 0 ? 0 : cardListBean.collectNum - 1;
        }
        adapter.notifyDataSetChanged();
        if (flag) {    // 收藏
            // The hint dialog appears only while the stored isFirstCollect flag is false. The flag
            // is written as true right after show, so later collects skip the dialog.
            boolean isFirstCollect = SharedPrefUtil.getInstance(activity).getBoolean("isFirstCollect", false);
            if (!isFirstCollect) {
                // 首次收藏弹出框
                new PublicPopupDialog.Builder(activity).setTitle("提示")
                        .setMessage(getResources().getString(R.string.pup_topic_first_collect_hint1))
                        .setSingleButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                SharedPrefUtil.getInstance(activity).putBoolean("isFirstCollect", true);
            }
        }
        // 接口调用
        collectTopic(cardListBean.title, cardListBean.cardId);
    }

    /**
     * 收藏话题
     *
     * @param topicId
     */
    public void collectTopic(String content, Integer topicId) {
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        // A null id is sent as an empty string and any other id as its decimal text; for example,
        // 42 becomes "42".
        params.put("topicId", topicId==null?"":topicId+"");
        Call requestCall = RetrofitFactory.create(TopicService.class).collectTopic(CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(requestCall).request(activity, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LogUtils.logHelpInfo( "收藏话题 此方法详情处可调用");
            }

            @Override
            public void onFail(String msg) {
                // On failure the message is shown as a long toast; on success the result is only
                // logged.
                ToastUtil.showLong(msg);
            }
        });
    }

}
