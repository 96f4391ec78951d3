package com.kp5000.Main.activity.addresslist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.AppToast;
import com.vvpen.ppf.utils.StringUtils;

/**
 * 好友验证: sends a friend request with a message to the member "mbId" (or, without an id, to the
 * contact added from "name" and "phonenum"). RESULT_OK tells the caller the request went out.
 */
public class AddValidateAct extends SwipeBackBaseActivity {

	private EditText messageEdit;
	private int mbId;
	private String name;
	private String phoneNum;

	@Override
	protected int getContentView() {
		return R.layout.act_add_validate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopicName("好友验证");
		setLeftButton();
		mbId = getIntent().getIntExtra("mbId", 0);
		name = getIntent().getStringExtra("name");
		phoneNum = getIntent().getStringExtra("phonenum");
		((TextView) findViewById(R.id.tv_validate_name)).setText(name);
		messageEdit = (EditText) findViewById(R.id.et_validate_msg);
		Member self = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
		if (self != null) {
			messageEdit.setText("我是" + self.getName());
		}
		setRightButton("发送", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRightEnable(false);
				new ApplyTask().execute(messageEdit.getText().toString().trim());
			}
		});
	}

	class ApplyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			if (mbId == 0) {
				if (StringUtils.isBlank(phoneNum) || name == null) {
					return "缺少联系人信息";
				}
				Integer id = DMOFactory.getMemberDMO().addContact(AddValidateAct.this, phoneNum, name);
				if (id == null) {
					return "添加联系人失败";
				}
				mbId = id;
			}
			BaseResult result = ContactAPI.applyContact(AddValidateAct.this, App.getToken(),
					String.valueOf(mbId), params[0]);
			return result.isSuccess() ? null : result.getRstMsg();
		}

		@Override
		protected void onPostExecute(String error) {
			setRightEnable(true);
			if (error != null) {
				AppToast.showShort(error);
				return;
			}
			AppToast.showShort("验证申请已发送");
			setResult(RESULT_OK);
			finish();
		}
	}
}
