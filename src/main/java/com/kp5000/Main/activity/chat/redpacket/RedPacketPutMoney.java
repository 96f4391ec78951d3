/*
 * Takes an amount and a message for one birthday red packet to one member and hands the payment to
 * PaymentsAct in a Bundle. It then waits on EventBus for a PayEvent and, when the payment
 * succeeds, posts the same packet data to sendBirthRedEnvelope. The amount and remark fields link
 * the two steps: goToPay sets them and paySucceed reads them, so the send request carries the
 * values checked on the last tap. Registration in onCreate and unregistration in onDestroy set the
 * window in which a PayEvent can arrive.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.SendRedPacketResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.goods.GoodsRedapcketPay;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.RedPacketService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ComomUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 生日红包: one birthday red packet for the "member" extra. The payment goes through PaymentsAct;
 * the packet is sent once its PayEvent reports success.
 */
public class RedPacketPutMoney extends SwipeBackBaseActivity {

	private Member member;
	private EditText moneyEdit;
	private EditText messageEdit;
	private Button sendButton;
	/**
	 * This default greeting is replaced only by a non-empty message, so clearing the box after
	 * sending one message leaves the earlier text in place.
	 */
	private String remark = "生日快乐！";
	/**
	 * Stays empty unless a successful PayEvent with code 1 supplies the trade number.
	 */
	private String bizno = "";
	/**
	 * Written by goToPay and read again by paySucceed, so the packet is sent with the amount that
	 * last passed the range check.
	 */
	private double amount;

	@Override
	protected int getContentView() {
		return R.layout.red_packet_put_money;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopicName("发红包");
		setLeftButton();
		member = (Member) getIntent().getSerializableExtra("member");
		// With no receiver the screen closes before any view is bound and before EventBus
		// registration, which is why onDestroy checks isRegistered.
		if (member == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.tv_red_packet_name)).setText(member.getName());
		moneyEdit = (EditText) findViewById(R.id.red_packet_money);
		messageEdit = (EditText) findViewById(R.id.red_packet_message);
		sendButton = (Button) findViewById(R.id.red_packet_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					goToPay();
				}
			}
		});
		// EventBus throws if the same subscriber registers twice, hence the guard.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void goToPay() {
		String money = moneyEdit.getText().toString().trim();
		// Empty or non-numeric text throws NumberFormatException and becomes 0, which then fails
		// the range check. For example, "abc" gives 0 and shows the toast, "10.5" is rejected, and
		// "0.5" passes.
		try {
			amount = Double.valueOf(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		// The same limits as the group packet: at least 0.01, at most 10.
		if (amount < 0.01 || amount > 10) {
			AppToast.showShort("单个红包金额在0.01到10元之间");
			return;
		}
		if (!TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
			remark = messageEdit.getText().toString().trim();
		}
		// One packet of the whole amount: num 1, with the unit amount equal to the total.
		// paySucceed sends these same values again as request parameters.
		GoodsRedapcketPay goods = new GoodsRedapcketPay();
		goods.setMbId(App.getMbId());
		goods.setReceiveMbId(member.id);
		goods.setType(1);
		goods.setNum(1);
		goods.setUnitAmount(amount);
		goods.setAmount(amount);
		goods.setRemark(remark);
		goods.setBirthday(today());
		goods.setBirthdayType("sun_cld");

		Bundle bundle = new Bundle();
		bundle.putInt("PaymentsType", 6);
		// The amount goes as text built from the double, so an input of "5" arrives as "5.0".
		bundle.putString("Money", "" + amount);
		bundle.putSerializable("goodsRedpacket", goods);
		bundle.putBoolean("isFromRelative", true);
		startActivityByClass(PaymentsAct.class, bundle);
	}

	/**
	 * Today (server time where the clocks differ by more than two minutes), as yyyy-MM-dd.
	 */
	private String today() {
		long time = System.currentTimeMillis();
		// The offset is applied only when it exceeds 120000 ms. An offset of 90000 is ignored,
		// while one of 180000 moves the time three minutes forward.
		if (Math.abs(CommonParamsUtils.timeOffset) > (1000 * 60 * 2)) {
			time = time + CommonParamsUtils.timeOffset;
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void paySucceed(PayEvent event) {
		// Failed payments are dropped here, and the send button has not been disabled yet.
		if (!event.success) {
			return;
		}
		// Code 1 carries the external trade number; orderId carries the pay password and amount
		// the fingerprint flag, as in RedPacketPutAct.
		if (event.code == 1) {
			bizno = event.message;
		}
		showLoadingDialog("", false);
		// Disabled until the request ends. The failure paths enable it again, and success closes
		// the screen.
		sendButton.setEnabled(false);
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("mbId", App.getMbId() + "");
		params.put("type", "1");
		params.put("num", "1");
		params.put("unitAmount", String.valueOf(amount));
		params.put("amount", String.valueOf(amount));
		params.put("remark", remark);
		params.put("receiveMbId", String.valueOf(member.id));
		params.put("bizno", bizno);
		// The date is taken again here rather than from goods, so it is the date when the packet
		// is sent.
		params.put("birthday", today());
		params.put("birthdayType", "sun_cld");
		// The value from orderId is hashed with ComomUtils.md5 and upper-cased; the parameter is
		// left out when the value is empty.
		if (!TextUtils.isEmpty(event.orderId)) {
			params.put("payPass", ComomUtils.md5(event.orderId).toUpperCase());
		}
		// The null check runs first, so a missing value does not fail when it is unboxed for the
		// comparison.
		if (event.amount != null && event.amount == 1) {
			params.put("fingerPayFlag", 1);
		}
		Call<SendRedPacketResult> call = RetrofitFactory.create(RedPacketService.class)
				.sendBirthRedEnvelope(CommonParamsUtils.buildParams(params));
		new ApiRequest<SendRedPacketResult>(call).request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {
				dismissLoadingDialog();
				// Only result code 100 counts as sent. Any other code, or a null result, enables
				// the button again, and a token error also leads to the login screen.
				if (result != null && result.getRstCode() == 100) {
					AppToast.showShort("发送红包成功");
					setResult(RESULT_OK);
					finish();
				} else {
					sendButton.setEnabled(true);
					if (result != null && result.isTokenError()) {
						toLogin();
					}
				}
			}

			@Override
			public void onFail(String e) {
				dismissLoadingDialog();
				sendButton.setEnabled(true);
				AppToast.showShort(e);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Needed because an early finish in onCreate returns before register is called.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
