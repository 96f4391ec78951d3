/*
 * Shows one station's news items as a paged list, loaded from the station service, with pull-down
 * reload, pull-up next page, swipe-to-delete, and buttons to add an item or open one in
 * MyNewsDetialAct. Two fields hold the shared state: newsList backs the adapter and the page
 * counter drives paging. loadNews either replaces or appends rows, depending on its refresh type.
 * onResume resets both fields and reloads page 1, so the list is rebuilt every time the screen
 * comes back to the front. A successful deleteNews triggers the same full reload.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.HtMyNewsListViewAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.NewsListResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshSwipMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MyNewsListAct extends SwipeBackBaseActivity {
    private PullToRefreshSwipMenuListView listView;
    private HtMyNewsListViewAdapter adapter;
    /**
     * Handed to the adapter at construction; the code changes this list in place and then calls
     * notifyDataSetChanged, so it must stay the same instance.
     */
    List<NewsListResult.News> newsList = new ArrayList<>();
    /**
     * One-based page sent with every request, together with pageSize; pull-down and onResume reset
     * it to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private Integer stationId;
    private RelativeLayout emptyLayout;
    private TextView emptyText;

    @Override
    protected int getContentView() {
        return R.layout.hometown_my_news_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the intent carries no stationId extra, and that 0 is then sent in
        // every request.
        stationId = getIntent().getIntExtra("stationId", 0);
        listView = (PullToRefreshSwipMenuListView) findViewById(R.id.listView1);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        emptyText = (TextView) findViewById(R.id.textView1);

        adapter = new HtMyNewsListViewAdapter(newsList, getLayoutInflater(),stationId);
        listView.setAdapter(adapter);

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyNewsListAct.this.finish();
            }
        });

        Button btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyNewsListAct.this, MyNewsDetialAct.class);
                // Only stationId is passed here, while the item click below also passes the chosen
                // news object.
                intent.putExtra("stationId",stationId);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the pull-to-refresh header takes position 0
                NewsListResult.News news = newsList.get(i - 1);
                Intent intent = new Intent(MyNewsListAct.this, MyNewsDetialAct.class);
                intent.putExtra("news", news);
                intent.putExtra("stationId",stationId);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Starting over at page 1 with "pull_refresh" makes a successful load clear
                // newsList before adding rows.
                page = 1;
                loadNews("pull_refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Page is advanced before the request; a failed load rolls it back, so the next
                // pull-up asks for the same page again.
                page++;
                loadNews("pull_load");
            }
        });

        /* Swiplistview 接入*/
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ee5b5b")));
                // 70dp is converted to pixels for the current screen density by dpToPx.
                deleteItem.setWidth(dpToPx(70));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.getRefreshableView().setMenuCreator(creator);

        // step 2. listener item click event
        listView.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Index 0 is the only item the creator above adds, the delete button.
                switch (index) {
                    case 0:
                        // delete
                        if(newsList.size() > 0){
                            NewsListResult.News news = newsList.get(position);
                            deleteNews(news.id.toString());
                        }
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        listView.getRefreshableView().setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen; clearing and notifying first
        // removes stale rows before the page 1 reload arrives.
        page = 1;
        newsList.clear();
        adapter.notifyDataSetChanged();
        loadNews("pull_refresh");
    }

    private void loadNews(final String refreshType) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("stationId", String.valueOf(stationId));
        // page and pageSize go in as numbers, while stationId is converted to a string.
        params.put("page", page);
        params.put("pageSize", pageSize);
        Call call = RetrofitFactory.create(StationService.class).getNewsList(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        if (baseResult instanceof NewsListResult) {
                            // The pull indicator is stopped before the result is read, whichever
                            // branch follows.
                            listView.onRefreshComplete();
                            final NewsListResult result = (NewsListResult) baseResult;
                            if (result.list != null && result.list.size() > 0) {

                                // "click_refresh" and "pull_refresh" replace the list with this
                                // page, while "pull_load" appends it to the rows already shown.
                                if(refreshType.equalsIgnoreCase("click_refresh") || refreshType.equalsIgnoreCase("pull_refresh")){
                                    newsList.clear();
                                }

                                newsList.addAll(result.list);

                                if (newsList != null && newsList.size() > 0) {
                                    // A short page marks the end: with pageSize 10, a page of 7
                                    // rows switches to PULL_FROM_START and disables pull-up, while
                                    // a full page of 10 keeps BOTH modes.
                                    if (result.list.size() < pageSize) {
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }
                                emptyLayout.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();

                            } else if (newsList.isEmpty() || !refreshType.equalsIgnoreCase("pull_load")) {

                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText("没有找到动态");
                            }

                        }
                    }

                    @Override
                    public void onFail(String error) {
                        listView.onRefreshComplete();
                        // The "page > 1" test keeps the rollback from going below 1. For example,
                        // a failed pull-up for page 3 sets page back to 2.
                        if (refreshType.equalsIgnoreCase("pull_load") && page > 1) {
                            page--;
                        }
                        // A failure shows the empty message only when nothing is loaded.
                        if (newsList.isEmpty()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("没有找到动态");
                        }
                    }
                });
    }

    private int dpToPx(int dp) {
        // Scales dp by the display density and truncates the result, so 70dp at density 2.0 gives
        // 140 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * 删除动态
     */
    private void deleteNews(String newsId) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("newsId", newsId);
        Call call = RetrofitFactory.create(StationService.class).deleteNews(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {

                        // Rather than removing one row locally, the list is rebuilt from page 1,
                        // so the rows and the page counter match the server after the delete.
                        page = 1;
                        newsList.clear();
                        adapter.notifyDataSetChanged();
                        loadNews("pull_refresh");
                    }

                    @Override
                    public void onFail(String error) {
                        // The server's error text is shown, and the list is left as it was.
                        AppToast.showShort(error);
                    }
                });
    }

}
