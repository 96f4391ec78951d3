/*
 * Shows the list of members returned by the red packet power endpoint for the current member.
 * onCreate binds the list to an adapter over the powers list, sets an empty view, and starts
 * loadPowers. loadPowers sends one Retrofit call through ApiRequest. On success the returned
 * entries are appended and the adapter refreshed, and on failure the error message is shown in
 * messageText. The loading dialog opened before the call is dismissed on both paths.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.redpacket.RedPacketPowerAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RedPacketPowerResult;
import com.kp5000.Main.retrofit.service.RedPacketService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 红包权限列表界面
 */

public class RedPacketPowerListAct extends SwipeBackBaseActivity {

	private RelativeLayout emptyLayout;
	private ImageButton closeButton;
	private ListView powerListView;
	/**
	 * The adapter reads this same list, and it is filled in place by showPowers.
	 */
	private List<RedPacketPowerResult.Power> powers = new ArrayList<>();
	private RedPacketPowerAdapter powerAdapter;
	private TextView messageText;

	@Override
	protected int getContentView() {
		return R.layout.red_packet_power_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
		getWindow().setFlags(0x00000400, 0x00000400);
		super.onCreate(savedInstanceState);

		closeButton = (ImageButton) findViewById(R.id.btn_img_close);
		powerListView = (ListView) findViewById(R.id.listview_power);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_layout_empty_power);
		messageText = (TextView) findViewById(R.id.textView1);
		
		powerAdapter = new RedPacketPowerAdapter(this,powers);
		powerListView.setAdapter(powerAdapter);
		// The empty layout is shown whenever the list has no rows, including while the request is
		// still running.
		powerListView.setEmptyView(emptyLayout);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loadPowers();
		
	}


	private void loadPowers() {
		showLoadingDialog("加载中...");
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		// The request sends the common parameters plus the current member id as "mbId".
		params.put("mbId", App.memberId);
		Call call = RetrofitFactory.create(RedPacketService.class).listPowerMembers(CommonParamsUtils.buildRequestParams(params));
		new ApiRequest<>(call).request(this,new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult data) {
				showPowers((RedPacketPowerResult) data);
			}

			@Override
			public void onFail(String msg) {
				dismissLoadingDialog();
				messageText.setText(msg);
			}

			public void showPowers(RedPacketPowerResult redPacketPowerResult) {
				dismissLoadingDialog();
				// The instanceof test is also false for null, so a null result only dismisses the
				// dialog and leaves the list unchanged.
				if (redPacketPowerResult instanceof RedPacketPowerResult) {
					powers.addAll(redPacketPowerResult.list);
					powerAdapter.notifyDataSetChanged();
				}
			}
		});
	}


}
