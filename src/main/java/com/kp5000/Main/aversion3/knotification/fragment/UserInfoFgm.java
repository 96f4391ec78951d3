/*
 * Shows one page at a time of member search results for a keyword with pull-to-refresh and
 * load-more. Tapping a member opens a profile screen, and a separate tap switches the host to its
 * post tab. onCreateView binds the views, builds the adapter and listeners, then calls search,
 * whose callback passes each page to appendMembers and updates the paging state. page moves
 * forward after a response with code 100 and goes back to prevPage on failure, and the refresh and
 * load-more listeners save prevPage before each request.
 */
package com.kp5000.Main.aversion3.knotification.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.knotification.SearchService;
import com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoResultAct;
import com.kp5000.Main.aversion3.knotification.adapter.SearchUserInfoAdapter;
import com.kp5000.Main.aversion3.knotification.bean.SearchAllResult;
import com.kp5000.Main.aversion3.knotification.bean.SearchMemberBean;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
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
 * 搜索用户信息
 */
public class UserInfoFgm extends BaseFragments {

    public String searchContent = "";

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * The adapter's backing list, so it is changed in place and then redrawn, not replaced. It is
     * null until onCreateView runs.
     */
    List<SearchMemberBean> memberList;
    private BaseActivity activity;
    private SearchUserInfoAdapter adapter;
    private ClassicsHeader header;
    Unbinder unbinder;
    public final int pageSize = 20;
    public int page = 1;
    private int prevPage = 1;

    public static UserInfoFgm newInstance(String searchContent) {
        UserInfoFgm userFragment = new UserInfoFgm();
        Bundle args = new Bundle();
        args.putString("searchContent", searchContent);
        userFragment.setArguments(args);

        return userFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a BaseActivity.
        this.activity = (BaseActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v3_use_info_fgm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);// 最外层布局
        unbinder = ButterKnife.bind(this, view);

        // Both gestures are switched on at the start. Each response's page size later decides
        // whether load-more stays on.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        if (getArguments() != null) {
            searchContent = getArguments().getString("searchContent");
        }

        memberList = new ArrayList<>();
        adapter = new SearchUserInfoAdapter(memberList, activity);
        adapter.setKeyword(searchContent);
        adapter.setOnItemClickListener(new SearchUserInfoAdapter.OnMyItemClickListener() {
            @Override
            public void onMemberClick(SearchMemberBean bean) {
                // A tap needs an allowed click and a member with a non-null id. The ids are
                // compared by int value: the user's own entry opens MyInfoEditActNew, and anyone
                // else opens MyInfoDetail with the id as an extra.
                if (ClickUtils.isClickAllowed() && bean != null && bean.id != null) {
                    Intent intent;
                    if (App.getMemberId().intValue() == bean.id.intValue()) {
                        // 我的
                        intent = new Intent(activity, MyInfoEditActNew.class);
                    } else {
                        intent = new Intent(activity, MyInfoDetail.class);
                        intent.putExtra("id", bean.id);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onSearchPostsClick() {
                // The cast assumes the host activity is SearchAllInfoResultAct; any other host
                // throws ClassCastException here.
                if (ClickUtils.isClickAllowed()) {
                    ((SearchAllInfoResultAct)getActivity()).selectPostTab();
                }
            }
        });
        LinearLayoutManager linearlayout = new LinearLayoutManager(activity);
        linearlayout.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerview.setLayoutManager(linearlayout);
        recyclerview.setAdapter(adapter);

        header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        //刷新
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                prevPage = page;
                // With no members loaded there is no next page. Load-more is switched off and its
                // spinner closed without sending a request.
                if (memberList == null || memberList.size() == 0) {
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
                // search with append false sets page and prevPage back to 1, so a refresh always
                // asks for the first page.
                prevPage = page;
                page = 1;
                header.setLastUpdateTime(new Date(System.currentTimeMillis()));
                header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                search(searchContent, false);
            }
        });
        search(searchContent, false);

        return view;
    }

    /**
     * Without append the old members are dropped first, so a refresh replaces the list; null
     * entries are skipped. Example: with 20 shown, 20 more with append true gives 40.
     */
    public void appendMembers(List<SearchMemberBean> memberBeans, boolean append) {
        if(!append) {
            memberList.clear();
        }
        if (memberBeans!= null && memberBeans.size() > 0) {

            for (SearchMemberBean memberBean : memberBeans) {
                if (memberBean != null) {
                    memberList.add(memberBean);
                }
            }
        }
        adapter.setKeyword(searchContent);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Does nothing until the adapter exists. It sends type 1 to the same searchContent endpoint as
     * the card search and reads memberList from the reply. A non-append call restarts at page 1.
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
            params.put("type", 1);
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
                    // Any code other than 100 returns early, so the page stays the same; the
                    // refresh or load-more is still finished.
                    if (result == null || result.getRstCode() == null || result.getRstCode() != 100) {
                        if(append) {
                            refreshLayout.finishLoadmore(false);
                        } else {
                            refreshLayout.finishRefresh();
                        }
                        return;
                    }
                    if (result.memberList != null && result.memberList.size() > 0) {
                        appendMembers(result.memberList, append);
                        // A page shorter than pageSize counts as the last one. For example, 7
                        // members turns load-more off, while exactly 20 keeps it on.
                        if (result.memberList.size() < pageSize) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                        }
                    } else if(!append){
                        if(memberList != null) {
                            memberList.clear();
                        }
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
                    // A failed refresh rolls back the page and shows the message, so the
                    // earlier members stay on screen.
                    if(append) {
                        refreshLayout.finishLoadmore(false);
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    // For a non-append search, search has already set prevPage to 1, so page
                    // returns to 1.
                    page = prevPage;

                    // Joining with an empty string turns a null message into the text "null"
                    // instead of throwing.
                    AppToast.showShort(""+msg);
                }
            });
        }
    }
}
