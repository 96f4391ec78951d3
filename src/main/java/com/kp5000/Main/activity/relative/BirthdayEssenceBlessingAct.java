package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.BirthdayBlessingAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.BlessingList;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Lists birthday blessings for one relation, paged from the server; tapping one returns its text
 * to the caller as the "content" extra with RESULT_OK.
 */
public class BirthdayEssenceBlessingAct extends SwipeBackBaseActivity {
    private ImageButton backButton;
    private TextView relativesNameView;
    private String relativesName;
    private Integer relationId;
    private PullToRefreshListView blessingListView;
    private BirthdayBlessingAdapter blessingAdapter;
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private int pageNumber = 1;
    private int pageSize = 10;
    List<BlessingList.Blessing> blessings = new ArrayList<BlessingList.Blessing>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        relativesName = intent.getStringExtra("relativesName");
        // A missing extra becomes 0, which is still sent as relationId to the server.
        relationId = intent.getIntExtra("relationId", 0);

        backButton = (ImageButton) findViewById(R.id.back_btn);
        relativesNameView = (TextView) findViewById(R.id.tv_relativesName);
        blessingListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);


        // Starts with both pull directions; loadBlessings drops to PULL_FROM_START once a page
        // comes back short.
        blessingListView.setMode(PullToRefreshBase.Mode.BOTH);
        if (!StringUtils.isBlank(relativesName)) {
            relativesNameView.setText(relativesName);
        } else {
            relativesNameView.setText("朋友");
        }

        blessingAdapter = new BirthdayBlessingAdapter(this, blessings);
        blessingListView.setAdapter(blessingAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        blessingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The pull-to-refresh list counts its header row as position 0, so item i maps to
                // blessings[i - 1].
                BlessingList.Blessing blessing = blessings.get(i - 1);

                Intent intent = new Intent();
                intent.putExtra("content", blessing.content);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        blessingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down restarts from page 1; the "pull_refresh" type makes the success
                // handler clear old rows before adding.
                pageNumber = 1;
                loadBlessings(relationId, "pull_refresh", pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before the request and is rolled back on failure, but not
                // on an empty result, so a retry after an empty page asks for the next page.
                pageNumber = pageNumber + 1;
                loadBlessings(relationId, "pull_load", pageNumber);
            }
        });

        pageNumber = 1;
        if (blessings.size() > 0) {
            blessings.clear();
        }
        // The first load uses "pull_load", so results are appended to the list, which was just
        // emptied.
        loadBlessings(relationId, "pull_load", pageNumber);
    }

    /**
     * 获取祝福语列表
     */
    private void loadBlessings(Integer relationId, final String type, final Integer page) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("relationId", relationId);
        params.put("page",page);
        params.put("pageSize",pageSize);
        Call<BlessingList> call = RetrofitFactory.create(StationService.class).getExactMessages(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if (baseResult instanceof BlessingList) {
                    // Stops the refresh spinner only for a BlessingList result; other result types
                    // leave it running.
                    blessingListView.onRefreshComplete();
                    if (((BlessingList) baseResult).list != null && ((BlessingList) baseResult).list.size() > 0) {
                        if (type.equalsIgnoreCase("click_refresh") || type.equalsIgnoreCase("pull_refresh")) {
                            blessings.clear();
                        }
                        blessings.addAll(((BlessingList) baseResult).list);

                        if (blessings != null && blessings.size() > 0) {
                            //刷新底部显示状态
                            if (((BlessingList) baseResult).list.size() < pageSize) {
                                blessingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                blessingListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }

                        loadingLayout.setVisibility(View.GONE);
                        blessingAdapter.notifyDataSetChanged();
                    } else {
                        // On an empty page the existing rows and the pull mode are kept and only
                        // the loading text changes.
                        loadingText.setText("暂无称呼相关祝福语。。。");
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Failure shows the loading layout again only when no rows are loaded.
                if (blessings.isEmpty()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                if (type.equalsIgnoreCase("pull_load") && pageNumber == page) {
                    pageNumber = page - 1;
                }
                blessingListView.onRefreshComplete();
                loadingText.setText("暂无称呼相关祝福语。。。");
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_relative_birthday_essence_blessing;
    }
}
