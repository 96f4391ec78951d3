/*
 * Shows the state of one relative-merge request handed in through the launching Intent and lets
 * the user act on it. The "spectrum" extra carries the request data and the "type" extra picks
 * which status text appears and whether the call and invite buttons show. The spectrum and type
 * fields are set once in onCreate and read by every click handler and network helper afterwards.
 * Calling offers either a system dial or an in-app call that is gated by a balance query, and the
 * finish button posts a state update before closing.
 */
package com.kp5000.Main.activity.relative.merge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.phone.PhoneRechargeNewAct;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ConfirmFlow;
import com.kp5000.Main.api.result.JointSpectrumResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.service.DeeluoService;
import com.kp5000.Main.retrofit.service.PhoneService;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;

public class RequestSpectrumAct extends SwipeBackBaseActivity {
    private ImageView backBtn;

    private ImageView headImage;
    private TextView nameText;
    private TextView secondNameText;
    private TextView showText;
    private ImageView callImage;
    private ImageView blessingImage;
    private LinearLayout buttonLayout;
    private ImageView finishImage;
    /**
     * Request data read by every helper below. It must be present in the Intent, or the first
     * field access in onCreate throws NullPointerException.
     */
    private JointSpectrumResult.JointSpectrum spectrum;
    /**
     * Status code from the Intent, compared as the strings "1" to "4". Any other value leaves
     * buttonLayout and showText as the layout defines them, and a missing extra makes the first
     * equals call throw.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        spectrum = (JointSpectrumResult.JointSpectrum) intent.getSerializableExtra("spectrum");
        type = intent.getStringExtra("type");

        backBtn = (ImageView) findViewById(R.id.back_btn);
        headImage = (ImageView) findViewById(R.id.iv_headImage);
        nameText = (TextView) findViewById(R.id.name);
        secondNameText = (TextView) findViewById(R.id.name2);
        showText = (TextView) findViewById(R.id.tv_show);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_layout);
        callImage = (ImageView) findViewById(R.id.iv_call);
        blessingImage = (ImageView) findViewById(R.id.iv_blessing);
        finishImage = (ImageView) findViewById(R.id.iv_finish);
        // Only type "1", where the other side has not confirmed yet, keeps the call and invite
        // buttons. Types "2", "3" and "4" hide them and show the confirmed, refused or cancelled
        // text.
        if(type.equals("1")){
            buttonLayout.setVisibility(View.VISIBLE);
            showText.setText("对方尚未确认，请联系"+spectrum.bandMbName+"尽快处理");
            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call handler rejects only a blank number, while the invite handler below
                    // also rejects the literal text "null".
                    if(!StringUtils.isBlank(spectrum.bandTelphone)){
                        showCallDialog(spectrum.bandMbName,spectrum.bandTelphone);
                    }else {
                        AppToast.showShort("您的亲人手机号为空!");
                    }
                }
            });
            blessingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(StringUtils.isBlank(spectrum.bandTelphone) || spectrum.bandTelphone.equals("null")){
                        AppToast.showShort("您的亲人手机号为空!");
                        return;
                    }
                    // The button is disabled before the request is sent, so further taps on it do
                    // nothing for the rest of this screen's life, whatever the result.
                    blessingImage.setEnabled(false);
                    sendInviteMessage();
                }
            });
        }else if(type.equals("2")){
            buttonLayout.setVisibility(View.GONE);
            showText.setText("√ 对方已确认，添加完成。");
        }else if(type.equals("3")){
            buttonLayout.setVisibility(View.GONE);
            showText.setText("对方已拒绝添加，确认亲人关系后，请重新申请添加。");
        }else if(type.equals("4")){
            buttonLayout.setVisibility(View.GONE);
            showText.setText("对方已取消添加，确认亲人关系后，请重新申请添加。");
        }
        // The second relation sentence appears only when both second-relation names are non-blank.
        // Otherwise secondNameText keeps its layout visibility and text.
        if(!StringUtils.isBlank(spectrum.secdRelationName) && !StringUtils.isBlank(spectrum.secdChosRelationName)){
            secondNameText.setVisibility(View.VISIBLE);
            secondNameText.setText("同时"+spectrum.bandMbName+"的"+spectrum.secdRelationName+"是我的"+spectrum.secdChosRelationName+"。");
        }


        finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends state 40 for this request's flowId. The screen closes only when the update
                // succeeds. On failure it shows a toast and stays open.
                updateFlowState(40);
            }
        });


        // The avatar is cropped to a circle and falls back to the app_user drawable while loading
        // and on error, for example when bandHeadImgUrl is null or the load fails.
        Glide.with(RequestSpectrumAct.this).load(spectrum.bandHeadImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
                .transform(new CropCircleTransformation())
                .into(headImage);

        nameText.setText(spectrum.bandMbName+"是我的"+ spectrum.youRelationName);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The detail request runs for every type except "1", so a pending request never fetches
        // it.
        if(!type.equals("1")) {
            loadFlowDetail();
        }
    }

    /**
     * Sends the invite message to the relative's number. The current member id goes in as
     * inviteCode, ownerMbName as the sender, youRelationId as the relation, and type is always 2.
     * Success and failure only show a toast.
     */
    private void sendInviteMessage() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("token", App.getToken());
        params.put("inviteCode", App.getMbId());
        params.put("senderName", spectrum.ownerMbName);
        params.put("phoneNum",spectrum.bandTelphone);
        params.put("type",2);
        params.put("relationId",spectrum.youRelationId);

        Call<BaseResult> call = RetrofitFactory.create(RelativeService.class).sendMergeFlowMessage(CommonParamsUtils.buildRequestParams(params));

        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                AppToast.showShort("信息发送成功！");
            }

            @Override
            public void onFail(String message) {
                AppToast.showShort(message);
            }
        });

    }

    /**
     * Posts a new state for the merge flow identified by spectrum.flowId through StationService.
     * Its only caller passes 40.
     */
    private void updateFlowState(int state) {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("mergeFlowId",spectrum.flowId);
        params.put("state",state);

        Call<BaseResult> call = RetrofitFactory.create(StationService.class).updateMergeFlow(CommonParamsUtils.buildRequestParams(params));

        ApiRequest<BaseResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                // The result is passed on as a ConfirmFlow only when it is one; any other
                // BaseResult success body is passed as null and the screen still closes.
                finishAfterConfirm(result instanceof ConfirmFlow ? (ConfirmFlow) result : null);
            }

            // Ignores its argument and closes the activity, so whether the body was a ConfirmFlow
            // or null makes no difference.
            public void finishAfterConfirm(ConfirmFlow flow){
                finish();
            }

            @Override
            public void onFail(String message) {
                AppToast.showShort(message);
            }

        });
    }

    /**
     * Requests the merge flow by mergeFlowId alone, without a token. Both callbacks are empty, so
     * the response changes nothing on screen.
     */
    private  void loadFlowDetail(){
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("mergeFlowId",spectrum.flowId);

        Call<ConfirmFlow> call = RetrofitFactory.create(StationService.class).getMergeFlow(CommonParamsUtils.buildRequestParams(params));

        ApiRequest<ConfirmFlow> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
            }
            @Override
            public void onFail(String message) {
            }

        });

    }


    @Override
    protected int getContentView() {
        return R.layout.request_spectrum;
    }


    /**
     * Offers two choices. Index 0 dials with the system dialer. Index 1 first asks the server for
     * the call balance and then routes by its state, so an in-app call never starts without a
     * successful balance reply.
     */
    private void showCallDialog(final String name,final String phone) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{getResources().getString(R.string.sys_call),
                getResources().getString(R.string.e_call)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        callPhone(phone);
                        break;
                    case 1:
                        final Map<String, Object> params = CommonParamsUtils.createParams();
                        params.put("token", App.getToken());
                        params.put("mbId", App.getMbId());
                        // The balance query sends the current token and member id, not the
                        // relative's number. The number reaches the next step through the captured
                        // phone parameter.
                        Call<PhoneAmountResult> call = RetrofitFactory.create(PhoneService.class).getPhoneBalance(CommonParamsUtils.buildRequestParams(params));
                        ApiRequest<PhoneAmountResult> request = new ApiRequest<>(call);

                        request.execute(RequestSpectrumAct.this, new ApiRequest.ResponseListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // A success body that is not a PhoneAmountResult is dropped
                                // silently.
                                if(result instanceof PhoneAmountResult){
                                    PhoneAmountResult phoneAmountResult = (PhoneAmountResult)result;
                                     // State 1 calls at once. State 2 first warns with remainTime,
                                     // for example 5 minutes gives "仅剩5分钟通话时长了", and lets the user
                                     // go on. State 3 offers a recharge. Any other state does
                                     // nothing.
                                     switch(phoneAmountResult.state){
                                         case 1:
                                             placeDeeluoCall(name,phone);
                                             break;
                                         case 2:
                                             showRemainTimeDialog(name,phoneAmountResult.remainTime,phone);
                                             break;
                                         case 3:
                                             showInsufficientBalanceDialog();
                                             break;
                                     }
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                // A failed balance query shows the message and then closes this
                                // whole activity, not just the dialog.
                                Toast.makeText(RequestSpectrumAct.this, message, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }


    /**
     * Warns about low remaining minutes with a two-button dialog. btn_one opens the recharge
     * screen and btn_two places the in-app call anyway. Each button dismisses the dialog after
     * starting its action.
     */
    private void showRemainTimeDialog(final String name,int minute,final String callPhone) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView so that the dialog's window already exists when its
        // content is replaced with me_phone_dialog. The findViewById calls then look inside that
        // replaced content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.me_phone_dialog);
        TextView messageTv = (TextView) window.findViewById(R.id.tv_message);
        messageTv.setText("仅剩"+minute+"分钟通话时长了");
        Button minuteBtn = (Button) window.findViewById(R.id.btn_one);
        minuteBtn.setText("充值");
        minuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestSpectrumAct.this, PhoneRechargeNewAct.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        Button buyBtn = (Button) window.findViewById(R.id.btn_two);
        buyBtn.setText("继续拨打");
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeDeeluoCall(name,callPhone);
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the me_phone_dialog layout with the button roles swapped: btn_one only dismisses, and
     * btn_two opens the recharge screen and then dismisses.
     */
    private void showInsufficientBalanceDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.me_phone_dialog);
        TextView messageTv = (TextView) window.findViewById(R.id.tv_message);
        messageTv.setText("余额不足");
        Button minuteBtn = (Button) window.findViewById(R.id.btn_one);
        minuteBtn.setText("取消");
        minuteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buyBtn = (Button) window.findViewById(R.id.btn_two);
        buyBtn.setText("充值");
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestSpectrumAct.this, PhoneRechargeNewAct.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * ACTION_CALL dials straight away instead of opening the dialer, so the app needs the
     * CALL_PHONE permission granted when this runs.
     */
    private void callPhone(String phone){
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /**
     * Asks DeeluoService to connect the current member, identified by mbId, to callee, with mbName
     * passed as the display name. The server then calls the user back, which is why the success
     * toast tells them to answer the incoming call.
     */
    private void placeDeeluoCall(String mbName,String callee){
        final Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("mbId",App.getMbId());
        params.put("callee", callee);
        params.put("mbNameTo", mbName);
        Call<BaseResult> call = RetrofitFactory.create(DeeluoService.class).deeluoCall(CommonParamsUtils.buildRequestParams(CommonParamsUtils.buildRequestParams(params)));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);

        request.execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // Result code 100 means the call was set up. Code 500 shows the server message in
                // a popup that must be dismissed. Any other code shows the message as a toast.
                if(result.getRstCode()==100){
                    AppToast.showShort("请注意接听来电！");
                }else if(result.getRstCode() == 500){
                    new PublicPopupDialog.Builder(RequestSpectrumAct.this)
                            .setMessage(result.getRstMsg())
                            .setSingleButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }else {
                    AppToast.showShort(result.getRstMsg());
                }

            }

            @Override
            public void onFail(String message) {
                // Transport or parse failures from ApiRequest only show a toast. Unlike the
                // balance query's failure path, this does not close the screen.
                AppToast.showShort(message);
            }
        });
    }
}
