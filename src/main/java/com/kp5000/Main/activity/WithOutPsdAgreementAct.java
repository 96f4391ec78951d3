/*
 * Shows an agreement screen titled 账户与安全. Tapping accept posts a WithOutPsdEvent carrying true on
 * the default EventBus, shows a success toast and closes; the left button only closes.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.R;
import com.kp5000.Main.event.WithOutPsdEvent;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;

public class WithOutPsdAgreementAct extends BaseActivity {

    @BindView(R.id.bt_accept)
    Button btAccept;

    @Override
    protected int getContentView() {
        return R.layout.activity_with_out_psd_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds btAccept and the onViewClicked handler to this activity's views through
        // ButterKnife.
        ButterKnife.bind(this);
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("账户与安全");
    }

    @OnClick(R.id.bt_accept)
    public void onViewClicked() {
        // Nothing is posted and the screen stays open when ClickUtils.isClickAllowed returns
        // false.
        if (ClickUtils.isClickAllowed()) {
            EventBus.getDefault().post(new WithOutPsdEvent(true));
            AppToast.showLong("设置成功");
            finish();
        }
    }
}
