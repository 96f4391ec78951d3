/*
 * Shows the text passed in the "result" extra on the sweep_result layout, with an image button
 * that only finishes the activity. Nothing is read back or returned to the caller.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kp5000.Main.R;

public class QrCodeSweepAct extends SwipeBackBaseActivity{

    private ImageButton sweepResultButton;
    private TextView sweepResultText;
    private String resultText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives null, which TextView.setText shows as empty text.
        resultText = getIntent().getStringExtra("result");

        sweepResultButton = (ImageButton)findViewById(R.id.sweep_result_btn);
        sweepResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sweepResultText = (TextView)findViewById(R.id.sweep_result_textView);
        sweepResultText.setText(resultText);
    }

    @Override
    protected int getContentView() {
        return R.layout.sweep_result;
    }
}
