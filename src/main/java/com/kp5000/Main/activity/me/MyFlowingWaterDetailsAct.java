/*
 * Shows one wallet record passed in through the intent: amount, type name, trade time, trade
 * number and, when present, a remark. Both the transaction list and the withdrawal list open it,
 * and each packs its row into a FlowingWater object first.
 */
package com.kp5000.Main.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.FlowingWaterList;
import com.kp5000.Main.utils.StringUtils;

/**
 * 
 * description:流水详情
 */
public class MyFlowingWaterDetailsAct extends SwipeBackBaseActivity {

	/**
	 * Record shown by this screen, read from the intent once in onCreate.
	 */
	private FlowingWaterList.FlowingWater water;
	private TextView amountText;
	private TextView typeText;
	private TextView tradeTimeText;
	private TextView tradeNoText;
	private TextView remarkText;
	private LinearLayout remarkLayout;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the "FlowingWater" extra (the cast records hand theirs under it too).
		water = (FlowingWaterList.FlowingWater) getIntent().getSerializableExtra("FlowingWater");
		backButton = (ImageButton) findViewById(R.id.back_btn);
		amountText = (TextView) findViewById(R.id.tv_amt);
		typeText = (TextView) findViewById(R.id.tv_type);
		tradeTimeText = (TextView) findViewById(R.id.tv_trade_time);
		tradeNoText = (TextView) findViewById(R.id.tv_trade_no);
		remarkText = (TextView) findViewById(R.id.tv_remark);

		remarkLayout = (LinearLayout) findViewById(R.id.ll_remark);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The amount string is used exactly as received with a currency sign in front, and no
		// number formatting is applied.
		amountText.setText("\uffe5"+water.amt);
		typeText.setText(water.typeName);
		tradeTimeText.setText(water.tradeTime);
		tradeNoText.setText(water.tradeNo);

		// A blank remark hides the whole remark row instead of showing an empty label;
		// StringUtils.isBlank decides what counts as blank.
		if (!StringUtils.isBlank(water.remark)) {
			remarkLayout.setVisibility(View.VISIBLE);
			remarkText.setText(water.remark);
		} else {
			remarkLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getContentView() {
		// Supplies the detail layout whose view ids onCreate looks up.
		return R.layout.me_flowing_water_details;
	}

}
