/*
 * Account recharge screen that only shows the me_account layout; it loads no data and has no other
 * logic.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.os.Bundle;

import com.kp5000.Main.R;

/**
 * 账户充值
 * 
 */
public class MyAccountRecharge extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_account);
		
		
	}
	
}
