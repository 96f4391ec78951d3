/*
 * Edits the worship text for one deceased member and saves it to the server. `onCreate` fills the
 * editor with the text passed in and addresses the heading to the relation name, falling back to
 * the member's name when that is blank. Confirm rejects blank input; otherwise `submitWord` posts
 * the text with the death id and worship type. On result code 100, it returns the text with result
 * code 100 and closes, and `WorshipGoodsAct` shows the new text.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathListResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

import java.util.Map;

import retrofit2.Call;

public class WorshipWordAct extends SwipeBackBaseActivity {

    private EditText wordEditText;

    /**
     * Read from the "addDeathMember" extra and used only to build the heading; the request uses
     * the separate "deathId" extra.
     */
    private WorshipDeathListResult.Death death;
    private String worshipWord;
    private String deathId;
    private Integer worshipType;
    private TextView callTextView;

    @Override
    protected int getContentView() {
        return R.layout.worship_word;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        death = (WorshipDeathListResult.Death)getIntent().getSerializableExtra("addDeathMember");
        deathId = getIntent().getStringExtra("deathId");
        worshipWord = getIntent().getStringExtra("worshipWord");
        // Defaults to 3 when the caller passes no type, matching the default used by the goods
        // screen.
        worshipType = getIntent().getIntExtra("worshipType",3);

        wordEditText = (EditText)this.findViewById(R.id.et_word);
        wordEditText.setText(worshipWord);
        callTextView = (TextView)this.findViewById(R.id.tv_call);
        // A blank relation name falls back to the member's own name after the same prefix.
        if(StringUtils.isBlank(death.relationName)){
            callTextView.setText("致天国的"+death.name);
        }
        else {
            callTextView.setText("致天国的"+death.relationName);
        }

        Button confirmButton = (Button)this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 worshipWord = wordEditText.getText().toString();
                // Blank input only shows a toast, so no request is sent for empty text.
                if(StringUtils.isBlank(worshipWord)){
                    AppToast.showShort("请输入祭文~");
                }
                else {
                    submitWord();
                }
            }
        });

        ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View nRelativeLayout = this.findViewById(R.id.relativeLayout);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) nRelativeLayout.getLayoutParams();
        int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        // From KitKat on, the top bar is offset by the status bar height plus 5dp; before that,
        // only 5dp is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            linearParams.topMargin = margin+getStatusBarHeight();
        }
        else {
            linearParams.topMargin = margin;
        }
    }

    private void submitWord(){
        // The loading dialog is dismissed on both the success and failure paths.
        showLoadingDialog();
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        params.put("deathId", deathId);
        params.put("worshipWord",worshipWord);
        params.put("worshipType",worshipType);
        Call<BaseResult> call = RetrofitFactory.create(RelativeService.class).updateWorshipWord(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult body) {
                        dismissLoadingDialog();
                        if(body.getRstCode() == 100){
                            AppToast.showShort("提交成功~");
                            Intent intent = new Intent();
                            intent.putExtra("worshipWord",worshipWord);
                            // Result code 100 carrying "worshipWord" is the pair
                            // `WorshipGoodsAct.onActivityResult` checks before updating its text.
                            // Any other server code keeps this screen open with the server's
                            // message.
                            setResult(100,intent);
                            finish();
                        }
                        else {
                            AppToast.showShort(body.getRstMsg());
                        }
                    }
                    @Override
                    public void onFail(String msg) {
                        dismissLoadingDialog();
                        AppToast.showShort(msg);
                    }
                });
    }
}
