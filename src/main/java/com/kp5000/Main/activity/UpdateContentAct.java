/*
 * Displays the "result" string extra from the launching intent in a text view, with a back button
 * that only closes the screen.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kp5000.Main.R;

public class UpdateContentAct extends SwipeBackBaseActivity {

	private ImageButton backButton;
	private TextView contentView;
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is absent, result is null and is passed straight to setText.
		result = getIntent().getStringExtra("result");
		backButton = (ImageButton) findViewById(R.id.update_backImg);
		contentView = (TextView) findViewById(R.id.update_content);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		contentView.setText(result);
	}
	
	@Override
	protected int getContentView() {
		return R.layout.update_content;
	}
	
}
