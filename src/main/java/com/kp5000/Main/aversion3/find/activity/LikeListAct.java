/*
 * Shows a paged list from LikeService for a card, or for one resource of a card, with
 * pull-to-refresh, load more and an add-friend action on each row. The card id and the optional
 * resource id come from the launching Intent. loadList sends them with the page number and the id
 * of the last listed item, picks the resource or card endpoint by whether the resource id is
 * positive, and merges the reply into the shared list the adapter renders. The refresh and
 * load-more paths share page, list and the refresh layout, so each reply has to finish the
 * matching animation.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.aversion3.find.adapter.LikeListAdapter;
import com.kp5000.Main.aversion3.find.model.LikeListModel;
import com.kp5000.Main.aversion3.find.model.ListBean;
import com.kp5000.Main.aversion3.find.retrofit.LikeService;
import com.kp5000.Main.aversion3.find.utils.AddFirendAPIUtil;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class LikeListAct extends SwipeBackBaseActivity implements LikeListAdapter.OnAddClickListener {

    private Member member;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private List<ListBean> list = new ArrayList<>();
    private ImageView backView;
    private TextView titleView;
    private LikeListAdapter adapter;
    /**
     * Page size sent with every request; page is the next page number to request, and refresh
     * resets it to 1.
     */
    private int pageSize = 15;
    private int page = 1;

    private int cardId;
    private String type;
    /**
     * Intent key for the resource id; when it is absent the id reads as -1, which makes loadList
     * use the card endpoint.
     */
    private static String cardResourceDtlIdKey = "cardResourceDtlId";
    private int resourceDtlId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current member is loaded once here; onAddClick later sends its real name with the
        // friend request.
        member = DAOFactory.getMemberDAO().get(App.getMemberId());

        readIntent();
        initViews();
        setListeners();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        // Missing ids default to -1, and a cardId of -1 is sent to the server unchanged.
        cardId = bundle.getInt("cardId", -1);
        resourceDtlId = bundle.getInt(cardResourceDtlIdKey, -1); //default -1
    }

    private void initViews(){
        backView = (ImageView) findViewById(R.id.tv_posts_back);
        titleView = (TextView) findViewById(R.id.tv_posts_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // 配置下拉刷新 上拉加载组件
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh resets page to 1, sends lastPageEndId 0 and re-enables load more, which
                // an earlier empty load-more reply may have turned off.
                page = 1;
                loadList(page, pageSize, 0, 0);
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // Load more runs only when rows are already listed and uses the id of the last row
                // as the cursor; with an empty list no request is sent.
                if(list != null && list.size() > 0){
                    loadList(page, pageSize, list.get(list.size() - 1).getId(), 1);
                }
            }
        });
        adapter = new LikeListAdapter(this, list);
        adapter.setOnAddClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        titleView.setText(R.string.v3_find_likelist_title);
        // autoRefresh triggers the refresh listener above, so the first page loads through the
        // same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * loadMore is 0 for a refresh and 1 for load more; it decides which animation is finished and
     * whether the reply replaces the rows or is appended.
     */
    private void loadList(final int _page, int pageSize, int lastPageEndId, final int loadMore){
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("cardId", cardId);
        map.put("page", _page);
        map.put("pageSize", pageSize);
        map.put("lastPageEndId", lastPageEndId);
        Call<LikeListModel> call;
        // A positive resourceDtlId adds itself to the parameters and switches to the resource
        // endpoint; 0 or the -1 default uses the card endpoint.
        if (resourceDtlId>0) {
            map.put("cardResourceDtlId", resourceDtlId);
            call = RetrofitFactory.create(LikeService.class).loadResourceLikeList(CommonParamsUtils.toRequestParams(map));
        }else {
            call = RetrofitFactory.create(LikeService.class).loadLikeList(CommonParamsUtils.toRequestParams(map));
        }
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener<LikeListModel>() {
                    @Override
                    public void onSuccess(LikeListModel result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        if(loadMore == 0) {
                            refreshLayout.finishRefresh(false);
                        }else{
                            refreshLayout.finishLoadmore(false);
                        }
                    }

                    public void handleResult(LikeListModel result)        {
                        // Only rstCode 100 updates the list; any other code leaves the list as it
                        // is and finishes the refresh or load more as failed.
                        if(result.getRstCode() == 100){
                            // A successful refresh moves page to 2 and replaces the old rows with
                            // the reply. Example: the refresh returns 15 rows, page becomes 2, and
                            // the next load more sends page 2 with the id of row 15.
                            if(loadMore == 0) {
                                page++;
                                list.clear();
                                refreshLayout.finishRefresh(800);
                            }else{
                                refreshLayout.finishLoadmore(800);
                                // An empty load-more reply turns off further loading and returns
                                // without advancing page or notifying the adapter.
                                if(result.getList() == null || result.getList().size() <= 0){
                                    refreshLayout.setEnableLoadmore(false);
                                    return;
                                }
                                page++;
                            }
                            // A refresh can still return a null list; the cleared list then stays
                            // empty and the adapter shows no rows.
                            if (result.getList() != null) {
                                list.addAll(result.getList());
                            }
                            adapter.notifyDataSetChanged();
                        }else if(loadMore == 0) {
                            refreshLayout.finishRefresh(false);
                        }else{
                            refreshLayout.finishLoadmore(false);
                        }
                    }
                });
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_find_activity_like_list;
    }

    /**
     * Only cardId and type go into the extras, so a screen opened this way always uses the card
     * endpoint.
     */
    public static void start(Context context, int cardId){
        Intent intent = new Intent(context, LikeListAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cardId", cardId);
        bundle.putString("type", "card_laud_list");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onAddClick(ListBean bean, int position) {
        showLoadingDialog();
        // When the friend request succeeds, the list is reloaded from page 1 so the rows come from
        // the server again.
        AddFirendAPIUtil.addFriend(member.getRealName(), this,  bean, new AddFirendAPIUtil.CallBack() {
            @Override
            public void onSuccess2() {
                dismissLoadingDialog();
                refreshLayout.autoRefresh();
                AppToast.showShort("验证请求已发送");
            }

            @Override
            public void onFail2(String errorMessage) {
                // On failure the server's message is shown and the list is left as it was.
                dismissLoadingDialog();
                AppToast.showShort(errorMessage);
            }
        });
    }
}
