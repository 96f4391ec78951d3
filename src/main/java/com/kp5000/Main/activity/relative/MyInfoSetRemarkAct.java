/*
 * Lets the user edit one flag and returns it to the caller with RESULT_OK. The boolean "type"
 * extra selects the mode. Sex mode shows the two sex rows and returns "sex" as "male" or "female".
 * Otherwise the deceased toggle is shown and "death" is returned as "yes" or "no". In sex mode,
 * the completion button starts disabled when "sexFlagVisiable" is true, and onViewClicked enables
 * it once a row is chosen.
 */
package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.view.toggle.ToggleButton;

public class MyInfoSetRemarkAct extends SwipeBackBaseActivity {

	/**
	 * Deceased state returned when the mode is not sex editing; kept equal to the inverse of the
	 * toggle.
	 */
	boolean isDeath;
	/**
	 * Chosen once in onCreate from the "type" extra; decides which extra onClick returns.
	 */
	boolean editSex;
	/**
	 * Current sex choice; true is returned as "male", false as "female".
	 */
	boolean isMale;
	boolean sexFlagVisible;
	@BindView(R.id.back_btn)
	TextView backBtn;
	@BindView(R.id.tv_info)
	TextView tvInfo;
	@BindView(R.id.tv_complete)
	TextView tvComplete;
	@BindView(R.id.relativeLayout)
	RelativeLayout relativeLayout;
	@BindView(R.id.tb_setRemark_toggle)
	ToggleButton tb_toggle;
	@BindView(R.id.text)
	TextView text;
	@BindView(R.id.flagDeathRL)
	RelativeLayout flagDeathRL;
	@BindView(R.id.sexLL)
	LinearLayout sexLL;
	@BindView(R.id.sexBiv)
	ImageView sexBiv;
	@BindView(R.id.sexGiv)
	ImageView sexGiv;
	@BindView(R.id.sexLLTitle)
	LinearLayout sexLLTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		String title = getIntent().getStringExtra("title");
		editSex = getIntent().getBooleanExtra("type",false);
		if(editSex){//如果是设置性别
			// A missing "sexFlag" reads as false, so the female row is preselected.
			isMale = getIntent().getBooleanExtra("sexFlag",false);
			sexFlagVisible = getIntent().getBooleanExtra("sexFlagVisiable",false);
			// Completion becomes possible only after a row is tapped in onViewClicked.
			if (sexFlagVisible) {//两项均不选中，完成按钮不可用
				sexLLTitle.setVisibility(View.GONE);
				tvComplete.setOnClickListener(null);
				tvComplete.setTextColor(ContextCompat.getColor(this, R.color.font_color_e88b8b));
				sexBiv.setImageResource(R.drawable.sex_uncheck);
				sexGiv.setImageResource(R.drawable.sex_uncheck);
			}else{
				tvComplete.setOnClickListener(MyInfoSetRemarkAct.this);
				tvComplete.setTextColor(ContextCompat.getColor(this, R.color.white));
				if(isMale){
					sexBiv.setImageResource(R.drawable.sex_check);
					sexGiv.setImageResource(R.drawable.sex_uncheck);
				}else{
					sexBiv.setImageResource(R.drawable.sex_uncheck);
					sexGiv.setImageResource(R.drawable.sex_check);
				}
			}
			sexLL.setVisibility(View.VISIBLE);
			flagDeathRL.setVisibility(View.GONE);
		}else{
			// In deceased mode the completion button is always enabled.
			tvComplete.setOnClickListener(MyInfoSetRemarkAct.this);
			sexLL.setVisibility(View.GONE);
			flagDeathRL.setVisibility(View.VISIBLE);
		}
		// A true "death" extra maps to the toggle off. onToggle keeps this inverse relation,
		// setting isDeath to the opposite of isOn.
		if(getIntent().getBooleanExtra("death",false)){
			tb_toggle.setToggleOff();
			isDeath = true;
		}else{
			isDeath = false;
			tb_toggle.setToggleOn();
		}
		tb_toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isOn) {
				isDeath = !isOn;
			}
		});
		tvInfo.setText(title);
	}

	@Override
	protected int getContentView() {
		return R.layout.myinfo_setremark;
	}




	/**
	 * Reached only through the tvComplete listener, which onCreate or onViewClicked installs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_complete:
				Intent intent = new Intent();
				// Only one extra is returned, chosen by the mode.
				if(!editSex){
					intent.putExtra("death", isDeath ? "yes" : "no");
				}else{
					intent.putExtra("sex", isMale ? "male" : "female");
				}
				setResult(RESULT_OK,intent);
				finish();
				break;

			default:
				break;
		}
	}

	@OnClick({R.id.back_btn, R.id.sexBRL, R.id.sexGRL})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// Picking either row re-enables completion, marks that row checked, and records the
			// choice in isMale.
			case R.id.sexBRL:
				tvComplete.setOnClickListener(MyInfoSetRemarkAct.this);
				tvComplete.setTextColor(ContextCompat.getColor(this, R.color.white));
				sexFlagVisible = false;
				sexBiv.setImageResource(R.drawable.sex_check);
				sexGiv.setImageResource(R.drawable.sex_uncheck);
				isMale = true;
				break;
			case R.id.sexGRL:
				tvComplete.setOnClickListener(MyInfoSetRemarkAct.this);
				tvComplete.setTextColor(ContextCompat.getColor(this, R.color.white));
				sexFlagVisible = false;
				sexBiv.setImageResource(R.drawable.sex_uncheck);
				sexGiv.setImageResource(R.drawable.sex_check);
				isMale = false;
				break;
			default:
				break;
		}
	}
}
