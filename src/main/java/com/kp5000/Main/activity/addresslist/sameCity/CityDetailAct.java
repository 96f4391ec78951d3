/*
 * Shows paged introduction content for a city in a two-column staggered grid, with a header item
 * at position 0 that holds eight fixed category entries. Several paths reload the list: first
 * open, pull to refresh, tapping the failure view, and a "classify_selected_change" broadcast
 * carrying a new typeId. Each of them clears contents, resets page to 1 and hasMore, re-adds the
 * header, and calls loadData. Loading more increments page and appends the results, and a failed
 * request steps page back. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.kp5000.Main.activity.addresslist.sameCity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.addresslist.SameCityIntroductionListViewAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.SameCityIntroductionResult;
import com.kp5000.Main.retrofit.service.AddressListService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.SwipyRefresh.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 城市详细介绍
 */

public class CityDetailAct extends SwipeBackBaseActivity implements SwipyRefreshLayout.OnRefreshListener {

	/**
	 * classifyIcons and classifyNames are parallel arrays: index i supplies the icon and name of
	 * category typeId i+1. Both must keep the same length and order.
	 */
	private static int[] classifyIcons = {R.drawable.samecity_spots, R.drawable.samecity_food,
			R.drawable.samecity_cilture, R.drawable.samecity_person, R.drawable.samecity_history,
			R.drawable.samecity_nature, R.drawable.samecity_build, R.drawable.samecity_school};
	private static String[] classifyNames={"景点", "美食", "文化", "人物", "历史", "自然", "建设", "学校"};
	private RecyclerView recyclerView;
	private SwipyRefreshLayout refreshLayout;
	private TextView emptyView;
	private View failView;
	private ImageView backToTopButton;
	private StaggeredGridLayoutManager layoutManager;
	private SameCityIntroductionListViewAdapter adapter;
	private String cityName;
	private ProgressDialog progressDialog;
	private List<SameCityIntroductionResult.Content> contents;

	/**
	 * typeId 0 is sent until a broadcast picks a category. page is 1-based, and hasMore turns
	 * false once a page returns fewer than pageSize items.
	 */
	private int typeId = 0;
	private int page = 1;
	private int pageSize = 10;
	private boolean hasMore = true;
	/**
	 * valueOne and valueTwo serve as the grid's orientation and span count, as the refresh and
	 * load tags in refreshOrLoad, and as the one-item header offset.
	 */
	private final int valueOne = 1;
	private final int valueTwo = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contents = new ArrayList<>();
		this.cityName = getIntent().getStringExtra("cityName");
		// Falls back to App.city when no "cityName" extra is passed.
		if (this.cityName == null) {
			this.cityName = App.city;
		}
		this.progressDialog = App.createProgressDialog(CityDetailAct.this, null);
		this.recyclerView = (RecyclerView) this.findViewById(R.id.myRecyclerView);
		this.layoutManager = new StaggeredGridLayoutManager(valueTwo, valueOne);
		// No gap handling, so items keep their columns; the span assignments are refreshed whenever
		// the scroll state changes.
		this.layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		this.recyclerView.setLayoutManager(this.layoutManager);
		this.refreshLayout = (SwipyRefreshLayout) this.findViewById(R.id.refreshLayout);
		this.refreshLayout.setOnRefreshListener(this);
		//设置适配器
		this.adapter = new SameCityIntroductionListViewAdapter(this, this.contents, cityName);
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.setPadding(0, 0, 0, 0);
		this.failView = this.findViewById(R.id.v_fail);
		this.failView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contents.clear();
				page = 1;
				hasMore = true;
				addClassifyHeader();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});

		this.backToTopButton = (ImageView) this.findViewById(R.id.back_to_top);
		this.backToTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recyclerView.scrollToPosition(0);
			}
		});

		this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The first child must be a LinearLayout, or this cast throws. The button is
				// hidden while that child holds more than one view.
				LinearLayout linearLayout = (LinearLayout) recyclerView.getChildAt(0);
				if (linearLayout.getChildCount() > valueOne) {
					backToTopButton.setVisibility(View.GONE);
				} else {
					backToTopButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				layoutManager.invalidateSpanAssignments();
			}
		});

		ImageView backButton = (ImageView) this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.emptyView = (TextView) this.findViewById(R.id.textView_none);

		TextView cityNameText = (TextView) this.findViewById(R.id.textView_cityName);
		String cityNameShow = this.cityName;
		if (!StringUtils.isBlank(cityNameShow)) {
			// A trailing "市" is stripped for display only, e.g. "广州市" shows as "广州". The request
			// still sends the full cityName.
			String judgeString = cityNameShow.substring(cityNameShow.length() - valueOne);
			if (judgeString.equals("市")) {
				cityNameShow = cityNameShow.substring(0, cityNameShow.length() - valueOne);
			}
		}
		cityNameText.setText(cityNameShow);
		this.receiver = new CityDetailReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("classify_selected_change");
		this.registerReceiver(this.receiver, intentFilter);

		//添加顶部的分类
		this.addClassifyHeader();
		this.loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.receiver);
	}

	@Override
	public void onRefresh(int direction) {
		this.refreshOrLoad(valueOne);
		// The toast is shown as soon as the reload starts, before any response arrives.
		Toast.makeText(CityDetailAct.this, "已经是最新数据", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoad(int direction) {
		this.refreshOrLoad(valueTwo);
	}

	private void refreshOrLoad(int refreshLoadTag) {
		switch (refreshLoadTag) {
		//刷新
			case valueOne:
				this.contents.clear();
				this.page = 1;
				this.hasMore = true;
				this.addClassifyHeader();
				this.adapter.notifyDataSetChanged();
				this.loadData();
				break;
		//加载
			case valueTwo:
				// When hasMore is false, no request is made, so the refresh indicator has to be
				// stopped here; otherwise nothing would stop it.
				if (this.hasMore) {
					this.page++;
					this.loadData();
				} else {
					AppToast.showShort("没有更多数据了。");
					refreshLayout.setRefreshing(false);
				}
				break;
            default:break;
		}
	}

	/**
	 * 给列表视图添加顶部分类显示的部分
	 */
	private void addClassifyHeader() {
		// The header is a Content whose Classifys list holds the eight categories. It is inserted
		// at index 0, so every caller clears contents first; otherwise a second header would
		// appear.
		SameCityIntroductionResult.Content headerContent = new SameCityIntroductionResult.Content();
		headerContent.Classifys = new ArrayList<SameCityIntroductionResult.Classify>();
		SameCityIntroductionResult.Classify classify ;
		for (int i = 0; i < classifyIcons.length; i++) {
			classify = new SameCityIntroductionResult.Classify();
			classify.imageId = classifyIcons[i];
			//id从1开始的,而数组初始为0,所以加1
			classify.typeId = i + valueOne;
			classify.typeName = classifyNames[i];
			headerContent.Classifys.add(classify);
		}
		this.contents.add(0, headerContent);
	}

	private void loadData() {
		// The progress dialog is shown only for the first page. Later pages rely on the refresh
		// layout's own indicator.
		if (this.page == 1) {
			this.progressDialog.show();
		}
		Map<String, Object> requestParams = CommonParamsUtils.getCommonParams();
		requestParams.put("token", App.getToken());
		requestParams.put("typeId", this.typeId);
		requestParams.put("cityName", this.cityName);
		requestParams.put("page", this.page);
		requestParams.put("pageSize", this.pageSize);
		Call<SameCityIntroductionResult> call = RetrofitFactory.create(AddressListService.class).findCityDetail(CommonParamsUtils.toRequestParams(requestParams));
		new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				failView.setVisibility(View.GONE);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (baseResult instanceof SameCityIntroductionResult) {
					if (((SameCityIntroductionResult) baseResult).list.size() < pageSize) {
						hasMore = false;
					}
					contents.addAll(((SameCityIntroductionResult) baseResult).list);
					if (page == 1) {
						adapter.notifyDataSetChanged();
					} else {
						// The insert position skips the header and all earlier full pages, e.g.
						// page 3 with pageSize 10 starts at (3-1)*10+1 = 21, after the header at 0
						// and items 1 to 20.
						adapter.notifyItemRangeInserted((page - valueOne) * pageSize + valueOne, ((SameCityIntroductionResult) baseResult).list.size());
					}
					// 判断contents里是否只有标题内容
					if (contents.size() == valueOne) {
						emptyView.setVisibility(View.VISIBLE);
						backToTopButton.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						backToTopButton.setVisibility(View.VISIBLE);
					}
					// The refresh indicator is only stopped inside the instanceof branch. Any
					// other result type leaves it running.
					refreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onFail(String msg) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppToast.showShort(msg);
				// The page counter is rolled back so that the next load asks for the same page
				// again. Page 1 stays at 1.
				if (page > 1) {
					page--;
				}
				refreshLayout.setRefreshing(false);
				failView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.addreslist_samecity_introduction;
	}

	/**
	 * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	CityDetailReceiver receiver;

	class CityDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(this.getClass().getName(), "接收到广播");
			// typeId defaults to 1 when the broadcast carries none. The list is then rebuilt from
			// page 1 for the new category.
			typeId = intent.getIntExtra("typeId", 1);
			page = 1;
			contents.clear();
			hasMore = true;
			addClassifyHeader();
			adapter.notifyDataSetChanged();
			loadData();
		}
	}
}
