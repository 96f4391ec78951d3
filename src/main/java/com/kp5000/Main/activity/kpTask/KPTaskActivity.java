/*
 * Shows a task list that supports pull-to-refresh and load-more, and lets the user share a task.
 * onCreate binds the list view, and initViews sets up the list and a loading listener. Both the
 * refresh and the load-more callbacks go to loadTasks, which requests one page and appends the
 * returned items to taskList. taskList is the list handed to every KPTaskAdapter built here, so
 * the activity and the adapter work on the same rows. The adapter calls back into onGiveAway with
 * a TaskShare, which fills a ShareModule and opens the share popup.
 */
package com.kp5000.Main.activity.kpTask;

import android.os.Bundle;
import android.widget.Toast;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.kpTask.adapter.KPTaskAdapter;
import com.kp5000.Main.activity.kpTask.model.TaskShare;
import com.kp5000.Main.activity.kpTask.model.kpTaskList;
import com.kp5000.Main.activity.kpTask.model.kpTaskModel;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.KPTaskService;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class KPTaskActivity extends BaseActivity implements KPTaskAdapter.onGiveAwayClick {

    @BindView(R.id.rv_kp_task)
    XRecyclerView rvKpTask;
    /**
     * Backing list for the adapter. loadTasks derives the next page number from its size, so it
     * must hold exactly the rows fetched so far.
     */
    ArrayList<kpTaskModel> taskList = new ArrayList<>();
    LinearLayoutManager layoutManager;
    KPTaskAdapter adapter;
    /**
     * Created at the end of initViews and reused for every share; onGiveAway depends on it being
     * set.
     */
    SharePublicPop sharePop;

    @Override
    protected int getContentView() {
        return R.layout.act_kp_task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before initViews, which dereferences rvKpTask right away.
        ButterKnife.bind(this);
        setBaseProVisible();
        setLeftButton();
        setTopicName("靠谱任务");
        initViews();
        setBaseProGone();

    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvKpTask.setLayoutManager(layoutManager);
        rvKpTask.setRefreshProgressStyle(22);
        rvKpTask.setLoadingMoreProgressStyle(22);
        rvKpTask.setNestedScrollingEnabled(true);
        //防止状态悬停闪烁
        ((DefaultItemAnimator) rvKpTask.getItemAnimator()).setSupportsChangeAnimations(false);
        // This first adapter is replaced on every successful refresh in loadTasks. Each
        // replacement is also built with this activity as its onGiveAwayClick listener.
        adapter = new KPTaskAdapter(this, taskList, KPTaskActivity.this);
        rvKpTask.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTasks(true);
            }

            @Override
            public void onLoadMore() {
                loadTasks(false);
            }
        });
        rvKpTask.setAdapter(adapter);
        // Runs only after the loading listener and adapter are set, because it leads to
        // loadTasks(true), which uses both.
        rvKpTask.refresh();

        sharePop = new SharePublicPop(this, false);

    }
    /**
     * Fetches the task list in pages of ten: a refresh asks for the first page, load-more for the
     * page after the tasks already listed.
     */
    private void loadTasks(final boolean refresh) {
        if (refresh) {
            adapter.refresh();
        }
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        // A refresh has emptied taskList above, so it asks for page 1.
        params.put("page", taskList.size() / 10 + 1);
        params.put("pageSize", 10);
        Call call = RetrofitFactory.create(KPTaskService.class).listCouponTasks(CommonParamsUtils.wrapParams(params));
        new ApiRequest<kpTaskList>(call).execute(this, new ApiRequest.ResponseListener<kpTaskList>() {
            @Override
            public void onSuccess(kpTaskList result) {
                handleResult(result);
            }
            public void handleResult(kpTaskList result) {
                ArrayList<kpTaskModel> items = new ArrayList<>();
                // An empty or null result leaves the list as it was; the view is still notified.
                if (result != null && StringUtils.isNotEmptyCollection(result.getList())) {
                    items = result.getList();
                    taskList.addAll(items);
                    if (refresh) {
                        // After a successful refresh, a fresh adapter over the same taskList is
                        // swapped in instead of notifying the old one.
                        adapter = new KPTaskAdapter(KPTaskActivity.this, taskList, KPTaskActivity.this);
                        rvKpTask.setAdapter(adapter);
                    } else {
                        // taskList, the adapter's own list, already holds the page: only shown here.
                        adapter.notifyItemRangeInserted(taskList.size() - items.size(), items.size());
                    }
                }
                // Runs whether or not rows came back, so the refresh or load-more indicator is
                // always ended.
                rvKpTask.refreshComplete();
                rvKpTask.b(items.size(), taskList.size());
            }
            @Override
            public void onFail(String message) {
                rvKpTask.refreshComplete();
                rvKpTask.b(0, taskList.size());
                // The failure message is shown as a short toast; taskList is left unchanged, so
                // the next load-more asks for the same page again.
                Toast.makeText(KPTaskActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onGiveAway(final TaskShare taskShare) {
        ShareModule shareModule = new ShareModule();
        // Title, content and share URL come straight from the TaskShare returned by the share
        // request in KPTaskAdapter.
        shareModule.setTitleM(taskShare.getTitle()).setContentM(taskShare.getContent())
                .setShareUrlM(taskShare.getShareUrl());
        // The setting backend.url, when given, points the image store's addresses at the backends' stand-in.
        shareModule.setImgUrl(System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "icon.png" : "https://images.example/icon.png");
        // The popup is anchored to the task list view.
        sharePop.showWithImage(shareModule, rvKpTask, new SharePublicPop.shareOnCallBack() {
        });
    }

}
