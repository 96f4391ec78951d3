/*
 * Shows the logged-in member's call-credit top-up history. On creation it binds the views,
 * attaches an adapter to a list it owns, and then requests the records. A reply with code 100
 * appends them to that list and refreshes the adapter; an empty reply or a failure hides the
 * records layout.
 */
package com.kp5000.Main.activity.me.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.phone.PhoneRechargeListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.PhoneRechargeResult;
import com.kp5000.Main.retrofit.service.PhoneService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 话费记录
 */
public class PhoneRecordAct extends SwipeBackBaseActivity {
	private ListView recordListView;
	private TextView emptyText;
	private PhoneRechargeListAdapter recordAdapter;
	private List<PhoneRechargeResult.RechargeRecord> records;
	private LinearLayout recordsLayout;


	@Override
	protected int getContentView() {
		return R.layout.activity_phone_record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// This order matters: `initAdapter` needs the list view from `initViews`, and
		// `loadRecords` clears the `records` list that `initAdapter` creates.
		initAdapter();
		loadRecords();
	}

	private void loadRecords() {
		showLoadingDialog();
		// Clearing first means a repeated load replaces the list rather than adding to it.
		records.clear();
		Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
		paramsMap.put("token", App.getToken());
		paramsMap.put("mbId", App.getMemberId());
		Call call = RetrofitFactory.create(PhoneService.class).getPhoneRechargeRecords(CommonParamsUtils.buildParams(paramsMap));
		new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {
				if (result instanceof PhoneRechargeResult) {
					dismissLoadingDialog();
					PhoneRechargeResult res = (PhoneRechargeResult) result;
					// Only result code 100 fills the list; other codes leave the layout and list
					// unchanged.
					if (res.getRstCode() == 100) {
						new PhoneRechargeResult.RechargeRecord();
						if (res.list.size() != 0 ) {
							recordsLayout.setVisibility(View.VISIBLE);
							records.addAll(res.list);
							recordAdapter.notifyDataSetChanged();
						} else {
							recordsLayout.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				dismissLoadingDialog();
				recordsLayout.setVisibility(View.GONE);
				Toast.makeText(PhoneRecordAct.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initAdapter() {
		records = new ArrayList<>();
		// The adapter holds this same list, so `addAll` followed by `notifyDataSetChanged` is all
		// that is needed to refresh it.
		recordAdapter = new PhoneRechargeListAdapter(getLayoutInflater(), records);
		recordListView.setAdapter(recordAdapter);
		// `emptyText` appears while the list is empty.
		recordListView.setEmptyView(emptyText);
	}

	private void initViews() {
		setTopicName("话费充值记录");
		setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		recordListView = (ListView) findViewById(R.id.lv_records);
		recordsLayout = (LinearLayout) findViewById(R.id.relativelayout);
		emptyText = (TextView) findViewById(R.id.tv_msg);
	}

}
