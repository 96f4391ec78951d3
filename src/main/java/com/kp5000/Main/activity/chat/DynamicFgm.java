/*
 * The fragment form of the comment and reply list. It shows locally stored entries, marks an
 * unread one read when it is tapped, and opens its topic or post detail through the host activity.
 * It subscribes to DynamicEvent and reloads when the event has refresh set, and it posts a
 * DynamicEvent itself after marking an entry read. Registration in onCreateView is undone in
 * onDestroyView, so the subscription lasts as long as the view.
 */
package com.kp5000.Main.activity.chat;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.post.PostCommentDetailAct;
import com.kp5000.Main.activity.topic.TopicCommentDetailsActivity1;
import com.kp5000.Main.adapter.group.DynamicInfoAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.DynamicInfo;
import com.kp5000.Main.event.DynamicEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicFgm extends BaseFragments {
    private RecyclerView recyclerView;
    private List<DynamicInfo> dynamicInfos;
    private DynamicInfoAdapter adapter;
    private BaseActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.dynamic_fgm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; because onCreateView can run again after
        // the view is destroyed, the pair keeps a single registration per view.
        EventBus.getDefault().register(this);
        View view=inflater.inflate(getLayoutId(),null);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        dynamicInfos=new ArrayList<>();
        adapter=new DynamicInfoAdapter(dynamicInfos,getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnMyItemClickListener(new DynamicInfoAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DynamicInfo current=dynamicInfos.get(position);
                if("no".equals(current.isRead)){
                    current.isRead="yes";
                    DAOFactory.getDynamicInfoDao().update(current);
                    // Announces that an entry was read to every DynamicEvent subscriber; this
                    // fragment's own handler reloads only when the event's refresh flag is set.
                    EventBus.getDefault().post(new DynamicEvent(false));
                    // Redraws the whole list so the changed read state shows.
                    adapter.notifyDataSetChanged();

                }
                Bundle bundle=new Bundle();
                // Type 0 opens topic comment details and type 1 opens post comment details; other
                // types are only marked read.
                if (current.type.intValue() == 0) {
                    bundle.putString("from","dynamic");
                    bundle.putSerializable("dynamicInfo",current);
                    activity.startActivityByClass(TopicCommentDetailsActivity1.class, bundle);
                } else if (current.type.intValue() == 1) {
                    bundle.putSerializable("dynamicInfo",current);
                    bundle.putBoolean("fromDynamic",true);
                    activity.startActivityByClass(PostCommentDetailAct.class,bundle);
                }
            }
        });
        loadData2();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws; the saved reference is what item
        // clicks use to navigate.
        activity = (BaseActivity) context;
    }

    private void loadData2() {
        // Refilled in place so the adapter keeps the list instance it was given in onCreateView.
        dynamicInfos.clear();
        List<DynamicInfo> dynamic = DAOFactory.getDynamicInfoDao().getNewDynamic("");
        dynamicInfos.addAll(dynamic);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread so the adapter can be notified directly; events without refresh set
     * change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handDownEvent(DynamicEvent event) {
        if (event != null) {
            if (event.refresh ) {
                loadData2();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
