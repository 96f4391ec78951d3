/*
 * Searches topics by keyword and shows the results in a list that loads further pages when the
 * member pulls up. An "isMyCollect" intent extra switches the request from the general topic
 * search to the member's collected topics, and the keyword is still sent. A keyword submitted from
 * the adapter clears earlier results and starts again at page 1, while load-more asks for the next
 * page of the same keyword. Tapping a result opens the topic details screen.
 */
package com.kp5000.Main.activity.topic;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnTopicSearchItemClick;
import com.kp5000.Main.activity.topic.adapter.TopicSearchAdapter;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.activity.topic.model.TopicThemeList;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.TopicService;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.base.library.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class TopicSearchActivity extends SwipeBackBaseActivity implements OnTopicSearchItemClick{

    @BindView(R.id.topic_search_refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_topic_search_recycler)
    RecyclerView searchRecycler;
    TopicSearchAdapter adapter;

    @BindView(R.id.tv_search_hint)
    TextView tvSearchHint;

    ArrayList<String> history;
    /**
     * Number of the last page requested; it stays 0 until the first search.
     */
    int page=0;
    /**
     * Keyword of the current search, reused by load-more.
     */
    String keyword="";
    /**
     * Running total of results for the current keyword, used only to decide whether the no-results
     * hint shows.
     */
    ArrayList<TopicTheme> results=new ArrayList<>();
    private boolean isMyCollect=false;
    @Override
    protected int getContentView() {
        return R.layout.act_topic_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        setLeftButton();
        setTopicName("搜索");
        // The extra is optional; without it, the general search is used.
        if(getValue4Intent("isMyCollect")!=null){
            isMyCollect=(boolean) getValue4Intent("isMyCollect");
            LogUtils.logHelpInfo("isMyCollect=  "+isMyCollect);
        }
    }

    private void initViews() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecycler.setLayoutManager(layoutManager);
        adapter=new TopicSearchAdapter(this,searchRecycler,this);
        searchRecycler.setAdapter(adapter);
        history=new ArrayList<>();
        // A drag rate of 0 stops the layout from being pulled down, so only load-more is active.
        refreshLayout.setDragRate(0.0f);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Ends the load-more indicator at once, then searches 300 ms later. Nothing is
                // requested until a keyword has been searched.
                refreshlayout.finishLoadmore();
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(StringUtils.isNotEmptyString(keyword)){
                            searchTopics(keyword,false);
                        }
                    }
                },300);
            }
        });
    }

    /**
     * Stores the keyword and requests one page of ten results. With refresh, the count is reset so
     * the request asks for page 1.
     */
    private void searchTopics(String key, final boolean refresh){
        keyword=key;
        if(refresh){
            page=0;
        }
        page++;
        // Captured so the failure handler can tell whether a later search has moved page on.
        final int requestedPage=page;
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("pageSize", 10);
        params.put("page", page);
        params.put("keyWord", key);
        Call<TopicThemeList> call;
        if(isMyCollect){
            call = RetrofitFactory.create(TopicService.class).getMyCollectTopics(CommonParamsUtils.signParams(params));
        }else{
            call = RetrofitFactory.create(TopicService.class).searchTopicList(CommonParamsUtils.signParams(params));

        }

        new ApiRequest<TopicThemeList>(call).execute(this, new ApiRequest.ResponseListener<TopicThemeList>() {
            @Override
            public void onSuccess(TopicThemeList topicThemeList) {
                handleList(topicThemeList);
            }

            public void handleList(TopicThemeList topicThemeList) {
                // Only the new page goes to the adapter; results keeps the running total.
                if(StringUtils.isNotEmptyCollection(topicThemeList.getList())){
                    results.addAll(topicThemeList.getList());
                    adapter.showTopics(topicThemeList.getList());

                }
                // The hint shows when nothing has been found for the keyword so far, including
                // when the first page comes back empty.
                if(StringUtils.isNotEmptyCollection(results)){
                    tvSearchHint.setVisibility(View.GONE);
                }else{
                    tvSearchHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                // Steps page back only if no other search has advanced it meanwhile. Example: if
                // page 3 fails while page is still 3, page becomes 2 and the next load-more asks
                // for 3 again. If a new keyword search has already set page to 1, it is left
                // alone.
                if(page==requestedPage){
                    page=requestedPage-1;
                }
                ToastUtil.showLong(msg);
            }
        });
    }


    @Override
    public void onThemeSearchItemClick(TopicTheme theme, int position) {
        //友盟统计
        Map<String,String> map = new HashMap<String,String>();
        map.put("title",theme.getTitle());
        map.put("topicid",theme.getTopicId()+"");
        MobclickAgent.onEvent(this,"UMEVENT_TOPIC_DETAIL",map);

        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", theme);
        bundle.putString("from", "search");
        bundle.putBoolean("isShowComentpop",false);
        startActivityByClass(TopicDetailsActivity1.class, bundle);  //话题详情
    }

    @Override
    public void onKeywordSearchClick(String theme) {
        // A blank keyword is ignored; otherwise old results are dropped from both lists before
        // page 1 is requested.
        if(StringUtils.isNotEmptyString(theme)){
            results.clear();
            adapter.clearTopics();
            searchTopics(theme,true);
        }
    }
}
