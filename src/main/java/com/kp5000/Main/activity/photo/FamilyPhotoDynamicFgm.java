/*
 * Lists family album activity entries read from the local DAO inside a SmartRefreshLayout.
 * loadDynamics fills dynamicList, which the adapter shares. It replaces the list on refresh and
 * appends to it on load more, paging by the pushTime of the last entry shown. Tapping an entry
 * marks an unread one as read in the database, posts UpdateRedPonitEvent and opens a matching
 * album screen. A ClearDynamicEvent reloads the first page.
 */
package com.kp5000.Main.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.photo.adapter.FamilyPhotoDynamicAdapter;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.adapter.group.DynamicInfoAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.event.ClearDynamicEvent;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyPhotoDynamicFgm extends BaseFragments {


    /**
     * Set in onAttach, which runs before onCreateView, and used as the context for the adapter and
     * intents; it stays null if the host is not a BaseActivity.
     */
    private BaseActivity activity;
    private List<FamilyDynamicInfo> dynamicList;
    private FamilyPhotoDynamicAdapter adapter;
    private RecyclerView recyclerView;
    private ClassicsHeader header;
    private SmartRefreshLayout refreshLayout;

    /**
     * pageSize decides whether load more stays on; initialLoadCount is passed to the DAO as the
     * count for every load, the first page and later pages alike.
     */
    private int pageSize = 10, initialLoadCount = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Avoids a second registration if the view is recreated while the fragment lives on;
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        // The cast requires the layout's refresh header to be a ClassicsHeader.
        header = (ClassicsHeader) refreshLayout.getRefreshHeader();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        dynamicList = new ArrayList<>();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        dynamicList = new ArrayList<>();
        // The adapter holds the same dynamicList object that loadDynamics clears and refills.
        adapter = new FamilyPhotoDynamicAdapter(dynamicList, activity);
        recyclerView.setAdapter(adapter);

        // First page: an empty lastPushTime cursor and next set to false, so the list is replaced.
        loadDynamics("", false, initialLoadCount);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The pushTime of the last entry shown is the cursor for the next page; with
                // nothing shown there is no cursor, so load more is turned off instead.
                if (dynamicList != null && dynamicList.size() > 0) {
                    String lastPushTime = dynamicList.get(dynamicList.size() - 1).pushTime;
                    loadDynamics(lastPushTime, true, initialLoadCount);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Stamps the header with the refresh time, shown as month-day and hour:minute,
                // before reloading.
                header.setLastUpdateTime(new Date(System.currentTimeMillis()));
                header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadDynamics("", false, initialLoadCount);
                // Posted on every pull to refresh so that red-dot subscribers update.
                EventBus.getDefault().post(new UpdateRedPonitEvent(true));
            }
        });
        adapter.setItemClickListener(new DynamicInfoAdapter.onMyItemClickListener() {

            @Override
            public void onItemClick(int pos) {
                if (ClickUtils.isClickAllowed()) {
                    // pos indexes dynamicList directly, the same list the adapter draws.
                    FamilyDynamicInfo dynamic = dynamicList.get(pos);
                    boolean needNotify = false;
                    // An entry with state 0 is switched to 1 and saved; only then is the row
                    // redrawn, after the new screen has been started.
                    if (dynamic.state != null && dynamic.state == 0) {
                        dynamic.state = 1;
                        DAOFactory.getFamilyDynamicDao().update(dynamic);
                        EventBus.getDefault().post(new UpdateRedPonitEvent(true));
                        needNotify = true;
                    }
                    Intent intent = new Intent();
                    // Type 7 entries open an album built from the entry, with albumDtlId becoming
                    // festivalId and null or 0 mapped to null. Example: albumDtlId 12 opens
                    // PhotoDetailAct with itemType 4 and otherMan set to true, while albumDtlId 0
                    // goes on to the ownership check.
                    if (dynamic.type != null && dynamic.type == 7) {
                        FamilyPhotoBeanFuture item = new FamilyPhotoBeanFuture();
                        item.festivalId = dynamic.albumDtlId == null || dynamic.albumDtlId == 0 ? null : dynamic.albumDtlId;
                        item.albumId = dynamic.albumId;
                        item.memberId = dynamic.bandMbId;
                        item.albumName = dynamic.content;
                        if (dynamic.albumDtlId != null && dynamic.albumDtlId > 0) {
                            intent.setClass(activity, PhotoDetailAct.class);
                            item.resNum = 2;
                            intent.putExtra("itemType", 4);
                            intent.putExtra("otherMan", true);
                            intent.putExtra("obj", item);
                        } else {
                            // The member's own album (bandMbId equals the current member) opens
                            // PhotoListAct with lookPower 2; other albums open the detail view.
                            if (dynamic.albumId != null && dynamic.bandMbId != null && dynamic.bandMbId.intValue() == App.getMemberId().intValue()) {
                                item.lookPower = 2;
                                intent.putExtra("obj", item);
                                intent.setClass(activity, PhotoListAct.class);
                            } else {
                                intent.setClass(activity, PhotoDetailAct.class);
                                item.resNum = 2;
                                intent.putExtra("itemType", 4);
                                intent.putExtra("otherMan", true);
                                intent.putExtra("obj", item);
                            }
                        }
                    } else {
                        // Other entry types open PhotoDetailActDynamic with only the album id and
                        // detail id.
                        intent.setClass(activity, PhotoDetailActDynamic.class);
                        intent.putExtra("albumId", dynamic.albumId);
                        intent.putExtra("albumDtlId", dynamic.albumDtlId);
                    }
                    startActivity(intent);
                    if (needNotify)
                        adapter.notifyItemChanged(pos);
                }
            }
        });
        return view;
    }

    /**
     * Loads synchronously from the DAO. With next set to true, the load-more animation ends and
     * rows are appended; with next set to false, the refresh ends and the list is cleared first,
     * so the new rows replace it. Load more stays on only when at least pageSize rows come back:
     * 10 rows keep it on, 7 rows turn it off.
     */
    public void loadDynamics(String lastPushTime, boolean next, int loadCount) {
        List<FamilyDynamicInfo> list = DAOFactory.getFamilyDynamicDao().getAllDynamicList(lastPushTime, pageSize, loadCount);
        if (next)
            refreshLayout.finishLoadmore();
        else {
            refreshLayout.finishRefresh();
            dynamicList.clear();
        }
        if (list != null && list.size() >= pageSize)
            refreshLayout.setEnableLoadmore(true);
        else {
            refreshLayout.setEnableLoadmore(false);
        }
        // A null or empty result leaves the list as cleared or as it was.
        if (list != null && list.size() > 0) {
            dynamicList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_dynamic;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
    }

    /**
     * Unregisters the subscription made in onCreateView.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only an event with clear set reloads the first page, and that reload replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needFresh(ClearDynamicEvent event) {
        if (event != null && event.clear) {
            loadDynamics("", false, initialLoadCount);
        }
    }
}
