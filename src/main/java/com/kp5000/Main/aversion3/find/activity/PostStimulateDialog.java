/*
 * Shows a reward notice. setData writes the title and the amount and keeps the url that the
 * see-button later passes to the callback; showStimulate only forwards to setData. With no
 * callback set, the button dismisses the dialog; with one set, closing is left to the callback.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.R;

/**
 * Tells the member a task (a share, a post) earned a reward: the title, the amount, and a button
 * that hands the task page's url to the callback.
 */
public class PostStimulateDialog extends Dialog {

    /**
     * Called from the see-button with the url last given to setData.
     */
    public interface IStimulateCallback {
        void onSee(String url);
    }

    private TextView titleView;
    private TextView amountView;
    private String url;
    private IStimulateCallback callback;

    public PostStimulateDialog(Context context) {
        super(context);
        setContentView(R.layout.v3_dialog_post_stimulate);
        titleView = (TextView) findViewById(R.id.tv_stimulate_title);
        amountView = (TextView) findViewById(R.id.tv_stimulate_amount);
        findViewById(R.id.tv_stimulate_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so one set after the dialog is shown still
                // takes effect.
                if (callback != null) {
                    callback.onSee(url);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setData(String title, String amount, String url) {
        this.url = url;
        titleView.setText(title);
        // A null amount leaves the field empty, while "5" shows as "+5".
        amountView.setText(amount == null ? "" : "+" + amount);
    }

    public void showStimulate(String title, String amount, String url) {
        setData(title, amount, url);
    }

    public void setCallback(IStimulateCallback callback) {
        this.callback = callback;
    }
}
