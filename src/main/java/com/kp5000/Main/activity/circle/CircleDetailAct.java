/*
 * Loads one drip through viewLifeDripDetail into the drips list, which the LifeAdapter built in
 * onCreate shares, and serves as that adapter's callback. Adding a comment or deleting one sends
 * the request and then reloads the whole detail, while deleting the drip closes the screen. The
 * adapter reports row positions, and dripAt turns them into list indexes at three rows per drip.
 */
package com.kp5000.Main.activity.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.adapter.circle.ILifeDripCallback;
import com.kp5000.Main.adapter.circle.LifeAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AddCommentResult;
import com.kp5000.Main.retrofit.result.LifeDripListResult;
import com.kp5000.Main.retrofit.service.CircleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One life drip (a post on a member's life timeline) with its comments, opened from a new-drip
 * notice with the member's id ("mbId") and the drip's id ("lifeDpId"). The drip can be
 * commented on, and the own drip or comment deleted.
 */
public class CircleDetailAct extends BaseActivity implements ILifeDripCallback {

	private final List<LifeDripListResult.LifeDrip> drips = new ArrayList<>();
	private LifeAdapter adapter;
	private int mbId;
	private int lifeDpId;

	@Override
	protected int getContentView() {
		return R.layout.circle_detail_act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButton();
		setTopicName("详情");
		// A missing extra gives 0, and the request is still sent with that id.
		mbId = getIntent().getIntExtra("mbId", 0);
		lifeDpId = getIntent().getIntExtra("lifeDpId", 0);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new LifeAdapter(this, drips, this);
		recyclerView.setAdapter(adapter);
		loadDetail();
	}

	private void loadDetail() {
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("mbId", mbId);
		params.put("lfDpId", lifeDpId);
		// No loading dialog is shown; the adapter's loaded flags come from showLoaded, which runs
		// on both success and failure.
		new ApiRequest<>(RetrofitFactory.createService(CircleService.class)
				.viewLifeDripDetail(CommonParamsUtils.buildParams(params)))
				.request(this, new ApiRequest.ResponseListener<LifeDripListResult>() {
					@Override
					public void onSuccess(LifeDripListResult result) {
						drips.clear();
						if (result.list != null) {
							drips.addAll(result.list);
						}
						adapter.setTopInfo(result.mbName, result.coverImgUrl, result.headImgUrl, drips.size(), "该点滴已删除");
						// Both flags are set, since one drip never has a next page to fetch.
						showLoaded();
					}

					@Override
					public void onFail(String msg) {
						Toast.makeText(CircleDetailAct.this, msg, Toast.LENGTH_SHORT).show();
						showLoaded();
					}
				});
	}

	private void showLoaded() {
		adapter.setDataLoaded(true);
		adapter.setAllLoaded(true);
		adapter.notifyDataSetChanged();
	}

	private LifeDripListResult.LifeDrip dripAt(int position) {
		// Java integer division truncates toward zero, so positions 0 to 3 all give index 0,
		// positions 4 to 6 give index 1, and so on. Null is returned only when the index falls
		// outside the list.
		int index = (position - 1) / 3;
		return index >= 0 && index < drips.size() ? drips.get(index) : null;
	}

	@Override
	public void onUserClick(int userId) {
		Intent intent = new Intent(this, MyInfoDetail.class);
		intent.putExtra("id", userId);
		startActivity(intent);
	}

	@Override
	public void onLaudUserClick(int userId) {
		onUserClick(userId);
	}

	@Override
	public void onDripClick(LifeDripListResult.LifeDrip drip) {
		// This screen already shows the drip.
	}

	@Override
	public void onImagesClick(int position, List<String> images) {
		// No viewer of the app takes a list of picture links.
	}

	@Override
	public void onLaudToggle(int position, boolean toLaud) {
		// The app's services have no like call for life drips.
	}

	@Override
	public void onDegradeToggle(int position, boolean toDegrade) {
		// The app's services have no degrade call for life drips.
	}

	@Override
	public void onShareClick(int position) {
		// The app's share code has no life drip content.
	}

	@Override
	public void onLoadMore() {
		// One drip: nothing more to load.
	}

	@Override
	public void onCommentClick(int position) {
		// A position that maps to no drip gives null, and askComment then does nothing.
		askComment(dripAt(position), null, null);
	}

	@Override
	public void onReplyComment(int position, int userId, String userName) {
		askComment(dripAt(position), userId, userName);
	}

	/** Asks for the comment text, then sends it (as a reply when a member is given) and reloads. */
	private void askComment(final LifeDripListResult.LifeDrip drip, final Integer replyMbId, String replyName) {
		if (drip == null) {
			return;
		}
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(replyName == null ? "评论" : "回复" + replyName)
				.setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = input.getText().toString().trim();
						// Blank text sends nothing, but the dialog still closes, because
						// AlertDialog buttons dismiss it by default.
						if (TextUtils.isEmpty(content)) {
							return;
						}
						Map<String, Object> params = CommonParamsUtils.getCommonParams();
						// The drip's own lfDpId is used, not the lifeDpId extra.
						params.put("lfDpId", drip.lfDpId);
						params.put("content", content);
						if (replyMbId != null) {
							params.put("bMbId", replyMbId);
						}
						new ApiRequest<>(RetrofitFactory.createService(CircleService.class)
								.addLifeDripComment(CommonParamsUtils.buildParams(params)))
								.request(CircleDetailAct.this, new ApiRequest.ResponseListener<AddCommentResult>() {
									@Override
									public void onSuccess(AddCommentResult result) {
										// The whole list is fetched again, so the new comment
										// shows up as the server returns it.
										loadDetail();
									}
								});
					}
				})
				.show();
	}

	@Override
	public void onDeleteDrip(int position) {
		LifeDripListResult.LifeDrip drip = dripAt(position);
		if (drip == null) {
			return;
		}
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("lfDpId", drip.lfDpId);
		new ApiRequest<>(RetrofitFactory.createService(CircleService.class)
				.deleteLifeDrip(CommonParamsUtils.buildParams(params)))
				.request(this, new ApiRequest.ResponseListener<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						// The screen shows only this drip, so once it is deleted the screen
						// closes.
						finish();
					}
				});
	}

	@Override
	public void onDeleteComment(int position, int commentId) {
		// Only commentId identifies the comment; the position is not used here.
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("commentId", commentId);
		new ApiRequest<>(RetrofitFactory.createService(CircleService.class)
				.deleteLifeDripComment(CommonParamsUtils.buildParams(params)))
				.request(this, new ApiRequest.ResponseListener<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						loadDetail();
					}
				});
	}
}
