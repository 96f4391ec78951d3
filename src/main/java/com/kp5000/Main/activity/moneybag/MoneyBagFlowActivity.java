/*
 * Shows the fixed act_money_flow layout under a title bar with a back button, and holds no other
 * state or logic.
 */
package com.kp5000.Main.activity.moneybag;

import android.os.Bundle;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;

/**
 * 孝心钱包-使用流程: the help page behind the start screen's right button.
 */
public class MoneyBagFlowActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.act_money_flow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayoutVisible();
        setTopicName("使用流程");
        setLeftButton();
    }
}
