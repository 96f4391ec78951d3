/*
 * Shows one station's screen built from the intent extras type, name, imgPath, id and level, and
 * links to its product, news and order lists and to its settings. Every onResume runs
 * LoadStationAsyncTask, which fetches the station off the UI thread into stationInfo and then
 * fills the address line. When type is 1, the listing row opens one of two things. If the station
 * has no shop or its shop state is "-1", it opens a phone-entry dialog; otherwise it opens the
 * detail screen. The dialog's EditOpAsyncTask sends the phone number and, on success, reloads the
 * station so the next tap sees the new shop state.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.StationInfoListResult;
import com.kp5000.Main.dialog.StationOpDialog;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

public class MyStationAct extends SwipeBackBaseActivity {
	/**
	 * Starts as an empty result so the listing and settings taps have an object before the first
	 * load finishes. Each successful load replaces it, and it is never set to null here.
	 */
	private StationInfoListResult stationInfo = new StationInfoListResult();
	private int type;
	private String stationName;
	private String imgPath;
	private int stationId;
	private String phoneNumber;
	private String level;
	private RelativeLayout listingLayout;
	private TextView addressText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras missing from the intent default to 0 for type and id and to null for name,
		// imgPath and level. Level is later compared with "3" when the address is shown.
		type = getIntent().getIntExtra("type", 0);
		stationName = getIntent().getStringExtra("name");
		imgPath = getIntent().getStringExtra("imgPath");
		stationId = getIntent().getIntExtra("id", 0);
		level = getIntent().getStringExtra("level");
		
		addressText = (TextView) findViewById(R.id.tv_station_address);
		
		// 该地方商品
		RelativeLayout productLayout = (RelativeLayout) findViewById(R.id.relativeLayout_product);
		productLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStationAct.this, MyProductListAct.class);
				intent.putExtra("stationId", stationId);
				startActivity(intent);
			}
		});
		// 该地方动态
		RelativeLayout newsLayout = (RelativeLayout)findViewById(R.id.relativeLayout_news);
		newsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStationAct.this, MyNewsListAct.class);
				intent.putExtra("stationId", stationId);
				startActivity(intent);
			}
		});
		// 该地方订单
		RelativeLayout orderLayout = (RelativeLayout)findViewById(R.id.relativeLayout_order);
		orderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStationAct.this, MyOrderListAct.class);
				intent.putExtra("stationId", stationId);
				startActivity(intent);
			}
		});
		
		// 挂牌 / 公示信息
		listingLayout= (RelativeLayout)findViewById(R.id.relativeLayout_listing);
		// Only type 1 makes the listing row visible and clickable. Type 2 hides it, and any other
		// type keeps the layout's own visibility with no click handler.
		if (type == 1) {
			listingLayout.setVisibility(View.VISIBLE);
			listingLayout.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					if (stationInfo == null) {
						return;
					}
					if (stationInfo.shop == null
							|| stationInfo.shop.state.equals("-1")) { // 挂牌提示
						// 弹出挂牌页面
						final StationOpDialog dialog = new StationOpDialog(
								MyStationAct.this);
						dialog.show();

						// After show(), the dialog window is centered and its width is set to the
						// display width.
						Window window = dialog.getWindow();
						window.setGravity(Gravity.CENTER);
						WindowManager m = window.getWindowManager();
						Display d = m.getDefaultDisplay();
						WindowManager.LayoutParams p = window.getAttributes();
						p.width = d.getWidth();
						window.setAttributes(p);

						final EditText phoneEdit = (EditText) dialog
								.findViewById(R.id.edittext_phone_check);

						dialog.setOnSelectListener(new StationOpDialog.OnSelectListener() {
									@Override
									public void onSelect() {
										// Runs only when the dialog reports a selection. A blank
										// number keeps the dialog open and shows a toast;
										// otherwise the bind request starts and the dialog closes.
										phoneNumber = phoneEdit.getText()
												.toString();
										if (StringUtils.isBlank(phoneNumber)) {
											Toast.makeText(MyStationAct.this,
													"请输入手机号码！",
													Toast.LENGTH_SHORT).show();
											return;
										}
										new EditOpAsyncTask()
												.execute(phoneNumber);
										dialog.dismiss();
									}
								});
					} else { // 公示信息
						Intent intent = new Intent(MyStationAct.this,
								StationOpDetialAct.class);
						intent.putExtra("type", type);
						intent.putExtra("name", stationName);
						intent.putExtra("imgPath", imgPath);
						intent.putExtra("id", stationId);
						startActivity(intent);
					}
				}
			});
		} else if (type == 2) {
			listingLayout.setVisibility(View.GONE);
		} 
		
		//运营设置
		Button settingButton = (Button)findViewById(R.id.btn_station_setting);
		settingButton.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					// Unlike the detail screen, settings also get the whole stationInfo object,
					// which may still be the empty initial result if the first load has not
					// finished.
					Intent intent = new Intent(MyStationAct.this,StationOpAct.class);
					intent.putExtra("type", type);
					intent.putExtra("name", stationName);
					intent.putExtra("imgPath", imgPath);
					intent.putExtra("id", stationId);
					intent.putExtra("station", stationInfo);
				startActivity(intent);
			}
		});
		//返回按钮
		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the address and shop state after returning from the
		// settings or detail screens.
		new LoadStationAsyncTask().execute();
	}

	@Override
	protected int getContentView() {
		return R.layout.hometown_mystation;
	}

	class LoadStationAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return loadStation(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		protected String loadStation(String... params) {
			StationInfoListResult rst = StationAPI.getStationInfo(App.getSession(), stationId, type);
			// A null or failed result keeps the previously loaded station. Only a result that is not
			// a success and carries a message is taken as a failure.
			if (rst == null) {
				return "加载失败";
			}
			if (!rst.isSuccess() && rst.getRstMsg() != null) {
				return rst.getRstMsg();
			}
			// This assignment runs on the background thread, and showResult then reads the field
			// on the UI thread in onPostExecute.
			stationInfo = rst;
			return null;
		}

		protected void showResult(String errorMessage) {
			if (errorMessage == null) {
				if (stationInfo != null) {
					// Level "3" shows province-city-area, and any other level appends county. For
					// example, parts A, B, C, D give "A-B-C" or "A-B-C-D". A blank province clears
					// the line whatever the other parts hold.
					if(level.equals("3")){
						if(StringUtils.isBlank(stationInfo.province)){
							addressText.setText("");
						}else{
							addressText.setText(stationInfo.province+"-"+stationInfo.city+"-"+stationInfo.area);
						}
					}else{
						if(StringUtils.isBlank(stationInfo.province)){
							addressText.setText("");
						}else{
							addressText.setText(stationInfo.province+"-"+stationInfo.city+"-"+stationInfo.area+"-"+stationInfo.county);
						}
					}
				}
			} else {
				AppToast.showShort(errorMessage);
			}
		}
	}

	class EditOpAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return bindUser(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showBindResult(result);
		}

		protected String bindUser(String... params) {
			// Sends the station id, the fixed value "2", the entered phone number and this
			// screen's level. An unsuccessful result returns its message.
			BaseResult rst = APIFactory.stationApi.operateStationLevel(
					App.getSession(), stationId, "2", params[0], level);

			return rst.isSuccess() ? null : rst.getRstMsg();
		}

		protected void showBindResult(String errorMessage) {
			super.onPostExecute(errorMessage);

			// Success reloads the station so stationInfo picks up the new shop. Any failure shows
			// the same fixed not-registered toast, and the message carried in errorMessage is not
			// displayed.
			if (errorMessage == null) {
				Toast.makeText(MyStationAct.this, "挂牌成功！",
						Toast.LENGTH_SHORT).show();
				new LoadStationAsyncTask().execute();
			} else {
				Toast.makeText(MyStationAct.this, "该用户尚未注册",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
