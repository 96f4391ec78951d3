/*
 * Dialog whose views are inflated in the constructor, so setTitle, setMessage and the cancel and
 * confirm getters work before show. On first show, onCreate bolds the title, resizes the content
 * area and hides the title or message when it is empty, then installs the view. Title and message
 * must be set before that first show for the visibility checks to see them.
 */
package com.base.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.library.R;

/**
 * desc 信息框
 */
public class MessageDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView sureView;
    private ConstraintLayout areaLayout;
    private View contentView;

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getSureView() {
        return sureView;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public MessageDialog(Context context) {
        super(context, R.style.MyDialog);
        // Inflated with no parent. The root only gets attached when onCreate calls setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_my, null);
        titleView = contentView.findViewById(R.id.title_tv);
        messageView = contentView.findViewById(R.id.content_tv);
        cancelView = contentView.findViewById(R.id.cancle_tv);
        sureView = contentView.findViewById(R.id.sure_tv);
        areaLayout = contentView.findViewById(R.id.relative_area);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.getPaint().setFakeBoldText(true);
        // Replaces the area's size with wrap-content in both directions, overriding the size given
        // in the layout file.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        areaLayout.setLayoutParams(layoutParams);

        // The title is only ever hidden here, never shown again. Dialog.onCreate runs once, so a
        // title set after the first show stays hidden.
        if (titleView.getText().toString() == null || titleView.getText().toString().equals("")) {
            titleView.setVisibility(View.GONE);
        }

        // The message visibility is decided only here. Later setMessage calls change the text but
        // not the visibility.
        if (messageView.getText().toString() == null || messageView.getText().toString().equals("")) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        setContentView(contentView);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

}
