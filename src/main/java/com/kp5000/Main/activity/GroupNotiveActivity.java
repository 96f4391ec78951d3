/*
 * Shows a group's notices as a list that loads ten at a time from the server and stays in step
 * with events from other screens. onCreate registers with the default EventBus, reads the group
 * from the intent, builds the list, then requests page 1. Each load-more raises the page and
 * requests again, and the results are appended to the notices list that the adapter is built with.
 * A failed load steps the page back. NoticeEvent inserts or removes a notice,
 * GroupNotiveRefreshEvent updates one notice's read count, and each then redraws the list.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.GroupNotiveAdapter;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.event.GroupNotiveRefreshEvent;
import com.kp5000.Main.event.NoticeEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.GroupNotiveInfo;
import com.kp5000.Main.retrofit.result.GroupNotiveResult;
import com.kp5000.Main.retrofit.service.GroupNotiveService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GroupNotiveActivity extends SwipeBackBaseActivity {

    private Group group;
    /**
     * Current page number, starting at 1; onLoadMore raises it before each request and onFail
     * lowers it again.
     */
    private int page = 1;
    private XRecyclerView recyclerView;
    private TextView emptyView;
    private GroupNotiveAdapter adapter;
    /**
     * Every loaded notice in display order: pages are appended at the end and newly published
     * notices are inserted at the front.
     */
    private ArrayList<GroupNotiveInfo> notices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run before loadNotices, because the request reads group and the success
        // callback uses adapter and recyclerView.
        initViews();
        loadNotices();
    }

    private void loadNotices() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("conversationId", group.conversationId);
        params.put("page", page);
        params.put("pageSize", 10);
        // Besides the page number, the id of the last notice held is sent; on the first load the
        // list is empty, so lastId is left out. Example: with ten notices held and the last one
        // having id 42, the second request sends page 2 and lastId 42.
        if (notices != null && notices.size() > 0) {
            params.put("lastId", notices.get(notices.size() - 1).getGroupNoticeId());
        }
        Call groupNotives = RetrofitFactory.create(GroupNotiveService.class).listGroupNotices(CommonParamsUtils.buildRequestParams(params));

        new ApiRequest<GroupNotiveResult>(groupNotives).request(GroupNotiveActivity.this, new ApiRequest.ResponseListener<GroupNotiveResult>() {
            @Override
            public void onSuccess(GroupNotiveResult result) {
                handleResult(result);
            }

            private void handleResult(GroupNotiveResult result) {
                if (result instanceof GroupNotiveResult) {
                    notices.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                    // Passes the new total and the count just received, for example 20 and 10
                    // after a full second page.
                    recyclerView.b(notices.size(), result.getList().size());
                    updateEmptyState();
                }

            }

            @Override
            public void onFail(String message) {
                // Undoing the increment from onLoadMore makes the next load-more ask for the same
                // page again; a failure on page 1 leaves the page unchanged.
                if (page > 1) {
                    page--;
                    recyclerView.b(notices.size(), 10);
                }
                updateEmptyState();
                AppToast.showShort(message);
            }
        });
    }

    private void initViews() {
        // Precondition: the launching intent must carry a serializable Group under "Group". Every
        // later request and click reads it.
        group = (Group) getIntent().getExtras().getSerializable("Group");
        setTopicName("群公告");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the group's owner gets the edit button, which opens the editor in "new_groupNotive"
        // mode.
        if (group.ownerId.intValue() == App.getMemberId().intValue()) {
            setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("conversationId", group.conversationId);
                        bundle.putString("type", "new_groupNotive");
                        startActivityByClass(GroupNotiveEditorActivity.class, bundle);
                    }
                }
            }, R.drawable.group_notive_edit);
        }

        recyclerView = (XRecyclerView) findViewById(R.id.recycleView);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setPullRefreshEnabled(false);//下拉刷新
        recyclerView.setLoadingMoreProgressStyle(22);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);
        // Matches the pageSize of 10 sent in each request.
        recyclerView.setPageSize(10);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupNotiveAdapter(this, notices, group);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, so loadNotices sends the next page
                // number.
                page++;
                loadNotices();
            }
        });
        adapter.setItemClickListener(new GroupNotiveAdapter.OnItemsClickListener() {
            @Override
            public void onItemClick(GroupNotiveInfo notice, int position) {
                if (ClickUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets the notice itself, its id, the group's owner and the
                    // list position.
                    bundle.putInt("noticeId", notice.getGroupNoticeId());
                    bundle.putString("conversationId", group.conversationId);
                    bundle.putInt("ownerId", group.ownerId);
                    bundle.putSerializable("notiveInfo", notice);
                    bundle.putInt("position", position);
                    startActivityByClass(GroupNotiveItemInfoActivity.class, bundle);
                }
            }
        });
    }

    private void updateEmptyState() {
        if (notices == null || notices.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_notive;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeRefresh(NoticeEvent event) {
        if (event.isRefresh()) {
            // A count of 1 adds the event's notice at the top, which is what the editor posts
            // after publishing. A count of 0 removes the notice whose id equals the event's
            // position value.
            if (event.getCount() == 1) {
                GroupNotiveInfo notice = event.getNotice();
                notices.add(0, notice);
            } else if (event.getCount() == 0) {
                int position = event.getPosition();
                for (GroupNotiveInfo notice : notices) {
                    if (notice.getGroupNoticeId().intValue() == position) {
                        notices.remove(notice);
                        // Stopping right after the removal keeps the for-each loop from iterating
                        // over a list that has just changed, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }

            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(GroupNotiveRefreshEvent event) {
        if (event.isRefresh()) {
            // In this event the count field carries the notice id and the position field carries
            // the new read number.
            int id = event.getCount();
            int num = event.getPosition();
            for (GroupNotiveInfo notice : notices) {
                if (notice.getGroupNoticeId().intValue() == id) {
                    notice.setReadNum(num);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
