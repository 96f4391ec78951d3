package com.kp5000.Main.aversion3.find.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.model.FindListResult;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.aversion3.find.retrofit.PostsService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import retrofit2.Call;

/**
 * Find tab of the main screen: the card feed of api/card/card_index.htm, refreshed by pulling
 * down and continued by pulling up (the server's pageNode marks the next page).
 */
public class FindFragment extends Fragment {
    View mVRoot;
    ImageView mImageview;
    LinearLayout mLlItem;
    TextView mNumTextView2;
    TextView mNumTextView;
    RelativeLayout mRlMessage;
    RelativeLayout mRlSearch2;
    RelativeLayout mRlSearch;
    RecyclerView mRvFind;
    SmartRefreshLayout mRefreshLayout;
    View mVSearch;

    private final List<FindModel> models = new ArrayList<>();
    private FindAdapter adapter;
    private String pageNode;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v3_find_fgm, container, false);
        ButterKnife.bind(this, view);
        adapter = new FindAdapter();
        mRvFind.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvFind.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadFindList(false);
            }
        });
        refresh();
        return view;
    }

    /** Reloads the feed from its first page. */
    public void refresh() {
        loadFindList(true);
    }

    private void loadFindList(final boolean first) {
        if (mRefreshLayout == null) {
            return;
        }
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        if (!first && pageNode != null) {
            params.put("pageNode", pageNode);
        }
        Call<FindListResult> call = RetrofitFactory.createService(PostsService.class)
                .loadFindList(CommonParamsUtils.buildParams(params));
        new ApiRequest<FindListResult>(call).request(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                FindListResult listResult = (FindListResult) result;
                if (first) {
                    models.clear();
                }
                if (listResult.list != null) {
                    models.addAll(listResult.list);
                }
                pageNode = listResult.pageNode;
                adapter.notifyDataSetChanged();
                finishLoading();
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_message:
                startActivity(new Intent().setClassName(getActivity(), "com.kp5000.Main.aversion3.knotification.activity.MessageListAct"));
                break;
            case R.id.rl_search2:
                startActivity(new Intent().setClassName(getActivity(), "com.kp5000.Main.aversion3.knotification.activity.SearchAllInfoAct"));
                break;
        }
    }

    /** One row a card: who posted it and its title or text. */
    private class FindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FindModel model = models.get(position);
            String text = model.title != null ? model.title : model.content;
            ((TextView) holder.itemView).setText((model.name != null ? model.name + "\n" : "") + (text != null ? text : ""));
        }

        @Override
        public int getItemCount() {
            return models.size();
        }
    }
}
