/*
 * Fetches the members that can be picked from listAssistants as soon as the screen opens and shows
 * one text row per member. The two lists stay index-aligned, so a tapped row's position finds its
 * member. Tapping a member that has an id opens RedPacketGourdAct with that id and closes this
 * screen.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AssiMemberResult;
import com.kp5000.Main.retrofit.service.RedPacketService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 选择亲人: lists the members a gourd can be used on (the server's assistant list); picking one
 * opens RedPacketGourdAct for that member.
 */
public class SelectPeopleAct extends SwipeBackBaseActivity {

	/**
	 * Filled in step with names, so that index i of both lists describes the same member.
	 */
	private final List<AssiMemberResult.MemberBean> members = new ArrayList<AssiMemberResult.MemberBean>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView messageText;

	@Override
	protected int getContentView() {
		return R.layout.red_packet_select_people;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopicName("选择亲人");
		setLeftButton();
		ListView listView = (ListView) findViewById(R.id.lv_select_people);
		messageText = (TextView) findViewById(R.id.tv_select_people_empty);
		// The empty view appears whenever names is empty, and the load callbacks below set its
		// text.
		listView.setEmptyView(messageText);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AssiMemberResult.MemberBean member = members.get(position);
				// A member without an id cannot be passed on, so the tap is ignored and the screen
				// stays open.
				if (member.memberId == null) {
					return;
				}
				Intent intent = new Intent(SelectPeopleAct.this, RedPacketGourdAct.class);
				intent.putExtra("memberId", member.memberId.intValue());
				startActivity(intent);
				finish();
			}
		});
		loadMembers();
	}

	private void loadMembers() {
		showLoadingDialog("加载中...");
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("mbId", App.getMemberId());
		Call<AssiMemberResult> call = RetrofitFactory.create(RedPacketService.class)
				.listAssistants(CommonParamsUtils.buildRequestParams(params));
		new ApiRequest<AssiMemberResult>(call).request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult data) {
				dismissLoadingDialog();
				// The result is cast to AssiMemberResult; both lists are cleared first so that a
				// reload replaces the rows instead of adding to them.
				AssiMemberResult result = (AssiMemberResult) data;
				members.clear();
				names.clear();
				if (result.list != null) {
					for (AssiMemberResult.MemberBean m : result.list) {
						members.add(m);
						// Rows read name（relativeName） with full-width brackets when relativeName
						// is non-empty. For example, name "A" with relativeName "B" gives "A（B）",
						// while an empty relativeName gives just "A".
						names.add(m.relativeName != null && m.relativeName.length() > 0
								? m.name + "（" + m.relativeName + "）" : m.name);
					}
				}
				adapter.notifyDataSetChanged();
				// Set after every successful load but only visible when the list came back empty.
				// On failure, the server message takes its place.
				messageText.setText("暂无可选择的亲人");
			}

			@Override
			public void onFail(String msg) {
				dismissLoadingDialog();
				messageText.setText(msg);
			}
		});
	}
}
