/*
 * Displays decoded QR content passed in the "qrContent" extra, under a fixed title. It falls back
 * to an empty string when the extra is absent.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;

public class QRResultAct extends BaseActivity{
    String contentText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before tvCaontent is used below; until then the field is null.
        ButterKnife.bind(this);

        setLeftButton();
        setTopicName("识别内容");
        if(getValue4Intent("qrContent")!=null ){
            contentText =(String)getValue4Intent("qrContent") ;
        }
        tvCaontent.setText(contentText);
        tvCaontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed, so the view's default
                // long-press handling still runs.
                return false;
            }
        });
    }

    @BindView(R.id.tv_qr_content)
    TextView tvCaontent;

    @Override
    protected int getContentView() {
        return R.layout.act_qr_result;
    }
}
