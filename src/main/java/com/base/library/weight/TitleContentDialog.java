/*
 * TitleContentDialog is a title, message and two-button dialog inflated from dialog_base in the
 * constructor. Callers set the text and button labels before showing it. onCreate, which runs on
 * first show, then hides the empty parts, sizes the content area from the text lengths and
 * attaches the view. Text changed after the first show is neither re-hidden nor re-measured.
 */
package com.base.library.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.R;

public class TitleContentDialog extends Dialog {

    TextView titleView, contentView, leftButton, rightButton;
    RelativeLayout contentArea;
    Context context;
    View dialogView;
    View dividerView;
    float density;

    public TitleContentDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        contentArea = dialogView.findViewById(R.id.relative_area);
        titleView = dialogView.findViewById(R.id.text_title);
        contentView = dialogView.findViewById(R.id.text_content);
        leftButton = dialogView.findViewById(R.id.btn_mydialog_left);
        rightButton = dialogView.findViewById(R.id.btn_mydialog_right);
        dividerView = (View) dialogView.findViewById(R.id.line_vertical);

        EditText editText = dialogView.findViewById(R.id.text_ed);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Density turns the dp figures in onCreate into pixels.
        density = dm.density;
    }


    public TextView getLeftButton() {
        return leftButton;
    }

    public View getDividerView() {
        return dividerView;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /** The buttons and the message under the names DialogUtils uses. */
    public TextView getLeftView() {
        return leftButton;
    }

    public TextView getRightView() {
        return rightButton;
    }

    public void setMessage(CharSequence message) {
        setContent(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setCanceledOnTouchOutside(false);


        // With no right label, the right button and its divider are both removed.
        if (rightButton.getText() == null || rightButton.getText().equals("")) {
            rightButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }


        int max;
        // Characters per line: 25 when the locale country is CN, 36 otherwise; the title line
        // assumes 5 fewer.
        if (context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            max = 25;
        } else {
            max = 36;
        }

        // Integer division counts whole extra lines at 30 dp each on top of 150 dp; for a CN
        // locale with a 10-character title and a 60-character message, this gives (10/20 + 60/25)
        // * 30 + 150 = (0 + 2) * 30 + 150 = 210 dp.
        float height = (titleView.getText().toString().length() / (max - 5)
                + contentView.getText().toString().length() / max) * 30 + 150;

        // The area is 280 dp wide; both sizes are multiplied by density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (280 * density), (int) (height * density));
        contentArea.setLayoutParams(layoutParams);

        //设置标题为粗体
        titleView.getPaint().setFakeBoldText(true);

        if (titleView.getText().toString() == null || titleView.getText().toString().equals("")) {
            titleView.setVisibility(View.GONE);
        }

        if (contentView.getText().toString() == null || contentView.getText().toString().equals("")) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }


        // The view is attached only after its visibility and size have been set.
        setContentView(dialogView);
    }
}
