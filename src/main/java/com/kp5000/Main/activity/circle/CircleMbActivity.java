/*
 * Pages through one member's drips with viewLifeDrip and adds each page to the drips list, which
 * the LifeAdapter built in onCreate shares. The page field holds the next page to request, and the
 * loading field stops a second load from starting while one is in flight. Deleting a drip removes
 * it from the list after the server confirms. Deleting a comment fetches again the page that holds
 * the drip and swaps in fresh copies matched by lfDpId. Row positions map to drips at three rows
 * per drip, as (position - 1) / 3.
 */
package com.kp5000.Main.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.adapter.circle.ILifeDripCallback;
import com.kp5000.Main.adapter.circle.LifeAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.LifeDripListResult;
import com.kp5000.Main.retrofit.service.CircleService;
import com.kp5000.Main.utils.AppToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

/**
 * A member's life drips (extra "mbId"): the member's cover, head and name on top, then the drips
 * page by page. A tap on a person opens that member's details; the member's own drips and
 * comments can be deleted.
 */
public class CircleMbActivity extends SwipeBackBaseActivity implements ILifeDripCallback {

    /**
     * Sent as the page size and also used to detect the last page: a page with fewer entries ends
     * paging. A page of exactly 10 entries therefore leads to one more request, which comes back
     * short.
     */
    private static final int PAGE_SIZE = 10;

    private Integer mbId;
    /**
     * Starts at 1 and is the next page to request. It advances only after a successful load.
     */
    private int page = 1;
    /**
     * Set while a load is in flight, so repeated onLoadMore calls during that time are ignored.
     */
    private boolean loading;
    private final List<LifeDripListResult.LifeDrip> drips = new ArrayList<>();
    private LifeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mbId = getIntent().getIntExtra("mbId", 0);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LifeAdapter(this, drips, this);
        recyclerView.setAdapter(adapter);
        loadDrips();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_circle_mb;
    }

    private void loadDrips() {
        if (loading) {
            return;
        }
        loading = true;
        new ApiRequest<>(lifeDripCall(page)).request(this, new ApiRequest.ResponseListener<LifeDripListResult>() {
            @Override
            public void onSuccess(LifeDripListResult result) {
                loading = false;
                // A null list is treated as empty, so the last-page check sees a size of 0.
                List<LifeDripListResult.LifeDrip> list = result.list == null ? new ArrayList<LifeDripListResult.LifeDrip>() : result.list;
                // The list is cleared only for the first page; later pages are added after it.
                if (page == 1) {
                    drips.clear();
                }
                drips.addAll(list);
                // After the first load succeeds, page becomes 2, which the next onLoadMore
                // requests.
                page++;
                // The fourth value reaches the top row as the member whose head was tapped.
                adapter.setTopInfo(result.mbName, result.coverImgUrl, result.headImgUrl, result.mbId, "还没有生活点滴");
                adapter.setDataLoaded(true);
                // Seven entries mark everything as loaded; ten leave paging open.
                adapter.setAllLoaded(list.size() < PAGE_SIZE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                // A failure marks everything as loaded, which stops further paging, and page is
                // not advanced.
                loading = false;
                adapter.setDataLoaded(true);
                adapter.setAllLoaded(true);
                adapter.notifyDataSetChanged();
                AppToast.showShort(msg);
            }
        });
    }

    private Call<LifeDripListResult> lifeDripCall(int pageNo) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("mbId", mbId);
        params.put("page", pageNo);
        params.put("pageSize", PAGE_SIZE);
        return RetrofitFactory.create(CircleService.class).viewLifeDrip(CommonParamsUtils.buildParams(params));
    }

    /**
     * Reads the page again without touching page or loading. Only entries whose lfDpId matches a
     * fetched drip are replaced, so other drips keep their current copies.
     */
    private void refreshPage(int pageNo) {
        new ApiRequest<>(lifeDripCall(pageNo)).request(this, new ApiRequest.ResponseListener<LifeDripListResult>() {
            @Override
            public void onSuccess(LifeDripListResult result) {
                if (result.list == null) {
                    return;
                }
                for (LifeDripListResult.LifeDrip fresh : result.list) {
                    for (int i = 0; i < drips.size(); i++) {
                        // Objects.equals compares the ids without failing when either one is null.
                        if (Objects.equals(drips.get(i).lfDpId, fresh.lfDpId)) {
                            drips.set(i, fresh);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }
        });
    }

    private void openMember(int memberId) {
        Intent intent = new Intent(this, MyInfoDetail.class);
        intent.putExtra("id", memberId);
        startActivity(intent);
    }

    @Override
    public void onUserClick(int userId) {
        openMember(userId);
    }

    @Override
    public void onLaudUserClick(int userId) {
        openMember(userId);
    }

    @Override
    public void onLoadMore() {
        loadDrips();
    }

    @Override
    public void onDeleteDrip(int position) {
        // The drip is looked up when the tap happens and captured, so the success callback removes
        // that object and does not rely on the position still being valid. For example, position 7
        // gives (7 - 1) / 3 = 2, the third drip.
        final LifeDripListResult.LifeDrip drip = drips.get((position - 1) / 3);
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("lfDpId", drip.lfDpId);
        Call<BaseResult> call = RetrofitFactory.create(CircleService.class).deleteLifeDrip(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                drips.remove(drip);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }
        });
    }

    @Override
    public void onDeleteComment(int position, int commentId) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("commentId", commentId);
        // Turns the row position into the page that holds the drip. Position 31 gives 30 / 3 = 10,
        // then 10 / 10 + 1 = page 2, while position 1 gives page 1.
        final int dripPage = (position - 1) / 3 / PAGE_SIZE + 1;
        Call<BaseResult> call = RetrofitFactory.create(CircleService.class).deleteLifeDripComment(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The drip's page is read again so the drip shows its comments without the deleted one.
                refreshPage(dripPage);
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }
        });
    }

    // Opening a drip or its pictures, lauding, degrading, commenting and sharing are offered on
    // the circle's other screens, not on this member page.
    @Override
    public void onDripClick(LifeDripListResult.LifeDrip drip) {
    }

    @Override
    public void onImagesClick(int position, List<String> images) {
    }

    @Override
    public void onLaudToggle(int position, boolean toLaud) {
    }

    @Override
    public void onDegradeToggle(int position, boolean toDegrade) {
    }

    @Override
    public void onCommentClick(int position) {
    }

    @Override
    public void onShareClick(int position) {
    }

    @Override
    public void onReplyComment(int position, int userId, String userName) {
    }
}
