/*
 * Lists the comment and reply entries stored locally and opens the matching detail screen on tap.
 * initList builds the adapter over the dynamicInfos list and runs the first load, and loadData
 * refills that list from the DAO both then and on pull-to-refresh. Tapping an unread entry marks
 * it read, saves it, and rewrites the unread count held on the conversation record.
 */
package com.kp5000.Main.activity.chat;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.post.PostCommentDetailAct;
import com.kp5000.Main.activity.topic.TopicCommentDetailsActivity1;
import com.kp5000.Main.adapter.group.DynamicInfoAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.DynamicInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentAndReplyAct extends SwipeBackBaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader header;
    private List<DynamicInfo> dynamicInfos;
    private DynamicInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopicName("评论/回复我的");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
        initList();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_comment_and_reply;
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The header is cast to ClassicsHeader, so the layout must use that header type for the
        // timestamp calls in the refresh listener.
        header=(ClassicsHeader)refreshLayout.getRefreshHeader();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each refresh stamps the header with the current time and a display format before
                // reloading.
                header.setLastUpdateTime(new Date(System.currentTimeMillis()));
                header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadData();
            }
        });
    }
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dynamicInfos=new ArrayList<>();
        adapter=new DynamicInfoAdapter(dynamicInfos,this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnMyItemClickListener(new DynamicInfoAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                DynamicInfo current=dynamicInfos.get(position);
                // Only entries whose isRead is exactly "no" change; any other value, null
                // included, goes straight to navigation.
                if("no".equals(current.isRead)){
                    current.isRead="yes";
                    DAOFactory.getDynamicInfoDao().update(current);
                    adapter.notifyItemChanged(position);

                    // The unread count is recounted from storage rather than decremented: with
                    // three unread entries, reading one leaves two rows with "no", so updateNum
                    // becomes 2. A null result counts as 0, and if no conversation record is found
                    // nothing is stored.
                    List<DynamicInfo> dynamicByMpid = DAOFactory.getDynamicInfoDao().getNewDynamic("no");
                    Convers convers = DAOFactory.getConversDAO().getConversByMid();
                    if(convers!=null){
                        convers.updateNum =  dynamicByMpid == null? 0 : dynamicByMpid.size();
                        DAOFactory.getConversDAO().update(convers);
                    }

                }
                Bundle bundle=new Bundle();
                // Type 0 opens topic comment details and type 1 opens post comment details; any
                // other type is only marked read.
                if (current.type.intValue() == 0) {
                    bundle.putString("from","dynamic");
                    bundle.putSerializable("dynamicInfo",current);
                    startActivityByClass(TopicCommentDetailsActivity1.class, bundle);
                } else if (current.type.intValue() == 1) {
                    bundle.putSerializable("dynamicInfo",current);
                    bundle.putBoolean("fromDynamic",true);
                    startActivityByClass(PostCommentDetailAct.class,bundle);
                }
            }
        });
        loadData();
    }

    private void loadData(){
        // Refilled in place, keeping the same list instance that initList handed to the adapter.
        dynamicInfos.clear();
        List<DynamicInfo> dynamic = DAOFactory.getDynamicInfoDao().getNewDynamic("");
        dynamicInfos.addAll(dynamic);
        adapter.notifyDataSetChanged();
        // Also called on the first load, when no refresh is in progress.
        refreshLayout.finishRefresh();
    }
}
