/*
 * Collects the user's name, sex, optional invite code and two region choices, then posts them to
 * the member edit API. Region rows launch RegionChoiceAct with request codes 301 and 311, and
 * onActivityResult parses the returned comma-separated ids into the ht and hm id fields. The
 * submit button validates the form and starts EditAsyncTask, which reads those same fields on a
 * background thread, posts them and hands a null-on-success string to showResult on the UI thread.
 * On success two SharedPreferences flags are set and MainTabActivity is opened; a failure is shown
 * as a toast and the screen stays open.
 */
package com.kp5000.Main.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.vvpen.ppf.utils.StringUtils;

import org.json.JSONObject;

public class UserInfoAct extends SwipeBackBaseActivity {
	private TextView htText;
	private TextView hmText;
	private EditText nameEdit;
	private EditText inviteEdit;

	/**
	 * Region ids stay null until RegionChoiceAct returns for that row; they are added to the
	 * request whatever their value.
	 */
	public Integer htProvinceId;
	public Integer htCityId;
	public Integer htAreaId;
	public Integer htCountyId;

	public Integer hmProvinceId;
	public Integer hmCityId;
	public Integer hmAreaId;
	public Integer hmCountyId;

	private String inviteCode; // 邀请码
	/**
	 * sex is set only from the gender dialog, to "male" or "female", so it stays null until the
	 * user picks one and submission is refused until then.
	 */
	private String sex;
	private String name;
	/**
	 * type comes from the "type" extra, -1 when absent; only 1 makes the skip row go on to
	 * MainTabActivity instead of just closing.
	 */
	private int type;

	private RelativeLayout htLayout;
	private RelativeLayout hmLayout;

	private RelativeLayout item3Layout;
	private TextView item3Text;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", -1);
		RelativeLayout relative_skip = (RelativeLayout) findViewById(R.id.relative_skip);
		if(type == 1){
			relative_skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAct.this, MainTabActivity.class);
					startActivity(intent);
					finish();
				}
			});
		} else {
			relative_skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// The same progress dialog is shown in onPreExecute and dismissed in showResult.
		progressDialog = App.createProgressDialog(this, null);
		Button buttonSkip = (Button) findViewById(R.id.button);
		// This button submits: it copies the text fields into name and inviteCode, so
		// EditAsyncTask sends their values as of the click.
		buttonSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inviteCode = inviteEdit.getText().toString().trim();
				name = nameEdit.getText().toString().trim();
				if (StringUtils.isBlank(name) || StringUtils.isBlank(sex)) {
					Toast.makeText(UserInfoAct.this, "请将信息填写完整！",
							Toast.LENGTH_SHORT).show();
					AppToast.show("请将信息填写完整！");
				} else {
					// A one-character name such as "A" passes the blank check but is rejected
					// here; the invite code is not checked at all.
					if (name.length() < 2) {
						Toast.makeText(UserInfoAct.this, "请输入正确的姓名!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					new EditAsyncTask().execute();

				}
			}
		});
		htText = (TextView) findViewById(R.id.textView_ht);
		hmText = (TextView) findViewById(R.id.textView_hm);
		nameEdit = (EditText) findViewById(R.id.editText_name);
		inviteEdit = (EditText) findViewById(R.id.editText_invite);

		item3Layout = (RelativeLayout) findViewById(R.id.info_item3);
		item3Text = (TextView) findViewById(R.id.textItem3);
		item3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						UserInfoAct.this);
				// titles and values share indices, so choosing index 1 stores "female" in sex and
				// shows 女 in item3Text.
				final String[] titles = { "男", "女" };
				final String[] values = { "male", "female" };
				dialog.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sex = values[which];
						item3Text.setText(titles[which]);
					}
				});
				dialog.show();
			}
		});
		htLayout = (RelativeLayout) findViewById(R.id.info_item_ht);
		htLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoAct.this,
						RegionChoiceAct.class);
				// Request code 301 marks the ht row and 311 below marks the hm row;
				// onActivityResult routes on these codes.
				startActivityForResult(intent, 301);
			}
		});
		hmLayout = (RelativeLayout) findViewById(R.id.info_item_hm);
		hmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoAct.this,
						RegionChoiceAct.class);
				startActivityForResult(intent, 311);
			}
		});

	}

	@Override
	protected int getContentView() {
		return R.layout.act_userinfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled region choice, leaves the fields
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 301) { // 回家省市区地址
				String str = data.getStringExtra("regionId");
				String name = data.getStringExtra("regionName");
				// A blank regionId returns before htText is updated, so the previous choice stays
				// on screen and in the fields.
				if (StringUtils.isBlank(str)) {
					return;
				}
				String[] array = null;
				htText.setText(name);
				// Pieces map in order to province, city, area and county; e.g. "11,1101,110101"
				// sets the first three and leaves htCountyId at its previous value. Each piece
				// must parse as a decimal int or parseInt throws.
				array = str.split(",");
				if (array.length >= 1) {
					htProvinceId = Integer.parseInt(array[0]);
				}
				if (array.length >= 2) {
					htCityId = Integer.parseInt(array[1]);
				}
				if (array.length >= 3) {
					htAreaId = Integer.parseInt(array[2]);
				}
				if (array.length >= 4) {
					htCountyId = Integer.parseInt(array[3]);
				}

			} else if (requestCode == 311) { // 回父母家的地址
				String str = data.getStringExtra("info");
				String str1 = data.getStringExtra("regionId");
				String name = data.getStringExtra("regionName");
				// Unlike the 301 branch, the name is shown before the id is checked, and a null
				// regionId leaves the hm ids untouched.
				hmText.setText(name);
				if (str1 != null) {
					String[] arrays = str1.split(",");
					if (arrays.length >= 1) {
						hmProvinceId = Integer.parseInt(arrays[0]);
					}
					if (arrays.length >= 2) {
						hmCityId = Integer.parseInt(arrays[1]);
					}
					if (arrays.length >= 3) {
						hmAreaId = Integer.parseInt(arrays[2]);
					}
					if (arrays.length >= 4) {
						hmCountyId = Integer.parseInt(arrays[3]);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs requestEdit off the UI thread between showing and dismissing progressDialog; execute()
	 * is called with no params and requestEdit does not use them.
	 */
	class EditAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return requestEdit(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		protected String requestEdit(String... params) {
			String url = APIFactory.baseUrl + "/api/mb/edit.htm";
			HttpUtils httpUtils = new HttpUtils(url);
			httpUtils.addParam("token", App.token);

			httpUtils.addParam("name", name);
			httpUtils.addParam("sex", sex);
			httpUtils.addParam("inviteCode", inviteCode);

			httpUtils.addParam("htProvinceId", htProvinceId);
			httpUtils.addParam("htCityId", htCityId);
			httpUtils.addParam("htAreaId", htAreaId);
			httpUtils.addParam("htCountyId", htCountyId);
			httpUtils.addParam("hmProvinceId", hmProvinceId);
			httpUtils.addParam("hmCityId", hmCityId);
			httpUtils.addParam("hmAreaId", hmAreaId);
			httpUtils.addParam("hmCountyId", hmCountyId);
			String result = null;
			try {
				String rtn = httpUtils.post();
				// A failure in post, in JSON parsing or a missing rstCode or rstMsg key lands in
				// the catch and becomes the generic network message.
				JSONObject json = new JSONObject(rtn);
				int rstCode = json.getInt("rstCode");
				String rstMsg = json.getString("rstMsg");
				// A server rejection returns its message, so the screen stays open and shows it.
				if (rstCode == 100) {
					Log.i(getClass().getName(), rstMsg);
				} else {
					Log.i(getClass().getName(), rstMsg);
					result = rstMsg;
				}

			} catch (Exception ex) {
				Log.e(getClass().getName(), "error", ex);
				result = "网络异常，请稍后重试";
			}

			// The member info sync runs after every request, successful or not, still on the
			// background thread.
			DMOFactory.getMemberDMO().synchroMemberInfo(UserInfoAct.this,
					App.getMemberId());
			// Null only on success, so showResult takes the success path only then.
			return result;
		}

		protected void showResult(String result) {
			if (result == null) {
				SharedPrefUtil.getInstance(UserInfoAct.this).putBoolean("isRegisterForContact", true);
				SharedPrefUtil.getInstance(UserInfoAct.this).putBoolean("isRegisterForRelative", true);
				Intent intent = new Intent(UserInfoAct.this,
						MainTabActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(UserInfoAct.this, result, Toast.LENGTH_SHORT)
						.show();
			}
			// The dialog is dismissed on both paths, after finish() on success.
			progressDialog.dismiss();
		}
	}

}
