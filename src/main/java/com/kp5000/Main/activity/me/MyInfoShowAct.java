/*
 * Shows and edits who may see the user's phone number, hometown and current address, each stored
 * as a level 1, 2 or 3 (the field comments spell out the levels). On create it asks the server for
 * the stored levels and binds them to the three labels. Each row opens a three-item popup, and
 * picking an item sets that row's field and label. It then posts all three levels together. The
 * three level fields and `infoLoaded` are shared between the load and save paths, and nothing is
 * posted until the load has succeeded.
 */
package com.kp5000.Main.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.MyInfoShowResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

/***
 * 个人信息展示设置
 * @ClassName: MyInfoShowAct 
 */
public class MyInfoShowAct extends SwipeBackBaseActivity {
	private ImageButton backBtn;

	private LinearLayout phoneLayout;
	private TextView phoneTv;
	/**
	 * Each of the three level fields starts at 0 until the load or a popup choice sets it. 0
	 * matches no label.
	 */
	private int phoneNum;//1:亲人、朋友可见，2：仅亲人可见，3：仅自己可见

	private LinearLayout hometownLayout;
	private TextView hometownTv;
	private int hometown;//1:亲人、朋友可见，2：仅亲人可见，3：仅自己可见

	private LinearLayout addressLayout;
	private TextView addressTv;
	private int address;//1:亲人、朋友可见，2：仅亲人可见，3：仅自己可见

	/**
	 * Set to true only in the load's success callback, and it gates `saveVisibility`. If the load
	 * fails it stays false, so no choice is posted while this activity lives.
	 */
	private boolean infoLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
		phoneTv = (TextView) findViewById(R.id.tv_phone);
		hometownLayout = (LinearLayout) findViewById(R.id.ll_ht_address);
		hometownTv = (TextView) findViewById(R.id.tv_ht_address);
		addressLayout = (LinearLayout) findViewById(R.id.ll_hm_address);
		addressTv = (TextView) findViewById(R.id.tv_hm_address);

		// The request is asynchronous, so the click listeners below are already live before the
		// stored values arrive. A choice made before then is not sent, and the loaded values
		// replace it.
		loadMyInfo();

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The popup position maps to level position+1. For example, tapping the second item
		// (position 1) sets `phoneNum` to 2 and shows "仅亲人可见".
		phoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PubilcListWindow window = new PubilcListWindow(
						MyInfoShowAct.this, new OnPopListItemListener() {

					@Override
					public void onPopItemClick(PubilcListWindow window,
							int position) {
						// A position outside 0–2 leaves `phoneNum` and its label unchanged, but
						// `saveVisibility` below still posts the current values.
						switch (position) {
							case 0:
								phoneTv.setText("仅亲人、朋友可见");
								phoneNum =  1;
								break;
							case 1:
								phoneTv.setText("仅亲人可见");
								phoneNum =  2;
								break;
							case 2:
								phoneTv.setText("仅自己可见");
								phoneNum =  3;
								break;
						}
						saveVisibility();
						window.dismiss();
					}

					@Override
					public void onCancleClick(PubilcListWindow window) {
						window.dismiss();
					}

				});
				// The item order here must match the switch cases above, or a label would be saved
				// as the wrong level.
				ArrayList<String> listData = new ArrayList<String>();
				listData.add("仅亲人、朋友可见");
				listData.add("仅亲人可见");
				listData.add("仅自己可见");
				window.setListData(listData);
				window.show();
			}
		});

		// Same flow as the phone row, but it writes `hometown` and `hometownTv`.
		hometownLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PubilcListWindow window = new PubilcListWindow(
						MyInfoShowAct.this, new OnPopListItemListener() {

					@Override
					public void onPopItemClick(PubilcListWindow window,
							int position) {
						switch (position) {
							case 0:
								hometownTv.setText("仅亲人、朋友可见");
								hometown =  1;
								break;
							case 1:
								hometownTv.setText("仅亲人可见");
								hometown =  2;
								break;
							case 2:
								hometownTv.setText("仅自己可见");
								hometown =  3;
								break;
						}
						saveVisibility();
						window.dismiss();
					}

					@Override
					public void onCancleClick(PubilcListWindow window) {
						window.dismiss();
					}

				});
				ArrayList<String> listData = new ArrayList<String>();
				listData.add("仅亲人、朋友可见");
				listData.add("仅亲人可见");
				listData.add("仅自己可见");
				window.setListData(listData);
				window.show();
			}
		});

		// Same flow again, for `address` and `addressTv`.
		addressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PubilcListWindow window = new PubilcListWindow(
						MyInfoShowAct.this, new OnPopListItemListener() {

					@Override
					public void onPopItemClick(PubilcListWindow window,
							int position) {
						switch (position) {
							case 0:
								addressTv.setText("仅亲人、朋友可见");
								address =  1;
								break;
							case 1:
								addressTv.setText("仅亲人可见");
								address =  2;
								break;
							case 2:
								addressTv.setText("仅自己可见");
								address =  3;
								break;
						}
						saveVisibility();
						window.dismiss();
					}

					@Override
					public void onCancleClick(PubilcListWindow window) {
						window.dismiss();
					}

				});
				ArrayList<String> listData = new ArrayList<String>();
				listData.add("仅亲人、朋友可见");
				listData.add("仅亲人可见");
				listData.add("仅自己可见");
				window.setListData(listData);
				window.show();
			}
		});
	}

	/**
	 * Each call sends all three levels in one request, not only the one just changed. If it posted
	 * before the load, the two untouched fields would go out as 0. A successful response is
	 * ignored, and a failure only shows the server message as a toast.
	 */
	private void saveVisibility(){
		if(!infoLoaded){
			return;
		}
		Map<String, Object> map = CommonParamsUtils.getCommonParams();
		map.put("phoneNum", phoneNum);
		map.put("hometown", hometown);
		map.put("address", address);
		Call call = RetrofitFactory.create(MyInfoService.class).editPrivateInfo(
				CommonParamsUtils.buildParams(map));
		ApiRequest request = new ApiRequest(call);
		request.request(MyInfoShowAct.this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {

			}

			@Override
			public void onFail(String msg) {
				AppToast.showShort(msg);
			}
		});
	}

	/**
	 * Fetches the levels for `App.memberId`. On success the fields and labels are overwritten
	 * first, then `infoLoaded` is set, so later choices start from the stored values.
	 */
	private void loadMyInfo(){
		Map<String, Object> map = CommonParamsUtils.getCommonParams();
		map.put("mbId", App.memberId);
		Call call = RetrofitFactory.create(MyInfoService.class).getPrivateInfo(
				CommonParamsUtils.buildParams(map));
		ApiRequest request = new ApiRequest<MyInfoShowResult>(call);
		request.request(MyInfoShowAct.this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {
				bindResult((MyInfoShowResult) result);
				infoLoaded = true;
			}

			@Override
			public void onFail(String msg) {
				AppToast.showShort(msg);
			}

			// A returned value other than 1, 2 or 3 is still stored in the field and posted again
			// by the next save, but its label keeps its previous text.
			public void bindResult(MyInfoShowResult result){
				phoneNum = result.phoneNum;
				if(phoneNum == 1){
					phoneTv.setText("仅亲人、朋友可见");
				}else if(phoneNum == 2){
					phoneTv.setText("仅亲人可见");
				}else if(phoneNum == 3){
					phoneTv.setText("仅自己可见");
				}

				hometown = result.hometown;
				if(hometown == 1){
					hometownTv.setText("仅亲人、朋友可见");
				}else if(hometown == 2){
					hometownTv.setText("仅亲人可见");
				}else if(hometown == 3){
					hometownTv.setText("仅自己可见");
				}

				address = result.address;
				if(address == 1){
					addressTv.setText("仅亲人、朋友可见");
				}else if(address == 2){
					addressTv.setText("仅亲人可见");
				}else if(address == 3){
					addressTv.setText("仅自己可见");
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.my_info_show;
	}

}
