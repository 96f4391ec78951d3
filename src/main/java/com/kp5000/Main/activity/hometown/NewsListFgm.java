/*
 * Shows a paged news list for the station whose id is read from StationInfoAct.stationId when the
 * view is built. onCreateView wires a pull-to-refresh list to an adapter built over the newsList
 * field and loads page 1. Pulling down resets page to 1 and pulling up advances it, and both go
 * through loadNews. loadNews sends the common parameters plus token, station id, page and page
 * size through Retrofit. Its callback replaces or appends to newsList, sets the list's pull mode
 * and shows or hides the empty layout, calling notifyDataSetChanged after newsList changes.
 */
package com.kp5000.Main.activity.hometown;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.HtNewsListViewAdapter;
import com.kp5000.Main.api.result.NewsListResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class NewsListFgm extends Fragment {

    /**
     * 1-based number of the page the next request asks for; pull-down sets it to 1, and a pull-up
     * that fails or comes back empty moves it back by one.
     */
    private int page = 1;
    /**
     * A page shorter than this is taken as the last one, which stops pulling up from the end.
     */
    private int pageSize = 10;
    private HtNewsListViewAdapter adapter;

    /**
     * Given to the adapter in onCreateView; a refresh clears it and a pull-up appends to it.
     */
    List<NewsListResult.News> newsList = new ArrayList<NewsListResult.News>();
    private PullToRefreshListView listView;
    private int stationId = 0;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    LayoutInflater inflater;


    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        Log.v("appdemo", "NewsListFragment");
        View view = inflater.inflate(R.layout.hometown_news_list, container,false);

        this.inflater = inflater;
        // Copied once per view creation, so a later change to the static is only picked up when
        // the view is rebuilt.
        stationId = StationInfoAct.stationId;

        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty);
        emptyText = (TextView) view.findViewById(R.id.textView1);

        adapter = new HtNewsListViewAdapter(newsList, inflater);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                loadNews("pull_refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before the request, and it is rolled back if the
                // request fails or returns nothing.
                page++;
                loadNews("pull_load");
            }
        });

        // Fragment fields outlive a destroyed view, so a rebuilt view is put back to page 1 with
        // an empty list before the first load.
        page = 1;

        newsList.clear();
        loadNews("pull_refresh");

        return view;
    }

    /**
     * 读取数据方法
     */
    private void loadNews(final String type) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());

        // stationId goes in as a string while page and pageSize go in as ints.
        params.put("stationId", String.valueOf(stationId));
        params.put("page", page);
        params.put("pageSize", pageSize);

        Call<NewsListResult> call = RetrofitFactory.create(StationService.class).getNewsList(CommonParamsUtils.buildParams(params));
        ApiRequest<NewsListResult> request = new ApiRequest<>(call);
        request.send(getActivity(), new ApiRequest.ResponseListener<NewsListResult>() {
            @Override
            public void onSuccess(NewsListResult result) {
                // The instanceof test also rejects a null result, and then nothing runs, not even
                // onRefreshComplete.
                if (result instanceof NewsListResult) {
                    listView.onRefreshComplete();

                    // A null or empty page leaves newsList untouched; a pull up shows the empty
                    // message only when no earlier pages are in the list.
                    if (((NewsListResult) result).list != null && ((NewsListResult) result).list.size() > 0) {
                        // A refresh replaces the list; "pull_load" keeps earlier pages and appends
                        // the new one after them.
                        if (type.equalsIgnoreCase("click_refresh") || type.equalsIgnoreCase("pull_refresh")) {
                            newsList.clear();
                        }

                        newsList.addAll(((NewsListResult) result).list);
                        if (newsList != null && newsList.size() > 0) {
                            // With pageSize 10, a page of 7 items sets PULL_FROM_START so only
                            // pull-down stays; a full page of 10 sets BOTH so another pull-up can
                            // ask for page + 1.
                            if (((NewsListResult) result).list.size() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }

                        emptyLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Undoes the page++ from onPullUpToRefresh, so the next pull-up asks for
                        // the same page again.
                        if (type.equalsIgnoreCase("pull_load")) {
                            page--;
                        }
                        if (newsList.isEmpty() || !type.equalsIgnoreCase("pull_load")) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("没有找到动态");
                        }
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // Stops the refresh indicator so the list can be pulled again, and a failed
                // pull-up gives back its page number.
                listView.onRefreshComplete();
                if (type.equalsIgnoreCase("pull_load")) {
                    page--;
                }
                // Unlike an empty reply to a refresh, a failure keeps the items already shown and
                // shows the empty message only when there are none.
                if (newsList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("没有找到动态");
                }
            }
        });
    }



}
