/*
 * Offers two ways to phone a contact: a paid call placed through the server after a balance check,
 * or a direct call through the system dialer. showCallMenuWithCallback checks the number, then
 * shows a two-item list whose positions map to those two paths. The paid path asks PhoneService
 * for a balance state, may warn about low time or offer a recharge, and then asks DeeluoService to
 * start the call. When that request succeeds, the call is recorded through the BaseActivity and
 * the recorded value is handed to the optional OnCallPhoneCallback.
 */
package com.kp5000.Main.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnCallPhoneCallback;
import com.kp5000.Main.activity.me.phone.PhoneRechargeNewAct;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.service.DeeluoService;
import com.kp5000.Main.retrofit.service.PhoneService;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class CallUtils {
    /**
     * Host screen for every list, dialog, toast, permission check and started activity, and also
     * the object that records placed calls.
     */
    private BaseActivity activity;

    /**
     * Menu labels in fixed order: position 0 is the server call and position 1 the system call,
     * matching the switch in showCallMenuWithCallback.
     */
    ArrayList<String> callOptions = new ArrayList<>();

    public CallUtils(BaseActivity activity) {
        this.activity = activity;
        callOptions.add(activity.getResources().getString(R.string.e_call));
        callOptions.add(activity.getResources().getString(R.string.sys_call));
    }

    /**
     * Same menu with no callback, so a placed call is recorded through callPhoneAddDB only.
     */
    public void showCallMenu(final String name, final String phone, final Integer calleeId, final String extra){
        showCallMenuWithCallback(name, phone, calleeId, extra, null);
    }

    public void showCallMenuWithCallback(final String name, final String phone, final Integer calleeId, final String extra, final OnCallPhoneCallback callback){
        // An invalid number shows an error toast and no menu, so neither call path can start with
        // it.
        if (!StringUtils.isPhoneNumber(phone)){
            AppToast.showToast("手机号码格式错误",6000);
            return;
        }
        PubilcListWindow popupListWindow = new PubilcListWindow(activity, new OnPopListItemListener() {

            @Override
            public void onPopItemClick(PubilcListWindow popupListWindow, int position) {
                // The list is closed before either path runs, so the balance request or the dialer
                // starts with no menu left open.
                popupListWindow.dismiss();

                switch (position) {
                    case 0:
                        checkBalanceThenCallWithCallback(name, phone, calleeId, extra, callback);
                        break;
                    case 1:
                        callDirectly(phone);
                        break;
                }
            }

            @Override
            public void onCancleClick(PubilcListWindow popupListWindow) {
                popupListWindow.dismiss();
            }
        });
        popupListWindow.setListData(callOptions); //设置列表数据
        popupListWindow.show();
    }

    /**
     * Starts the paid path directly, with no menu and no callback.
     */
    public void checkBalanceThenCall(final String name, final String phone, final Integer calleeId, final String extra){
        checkBalanceThenCallWithCallback(name, phone, calleeId, extra, null);
    }

    public void checkBalanceThenCallWithCallback(final String name, final String phone, final Integer calleeId, final String extra, final OnCallPhoneCallback callback) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("mbId", App.getMbId());
        // A missing callee ID is sent as 0 rather than left out of the request.
        params.put("calleeMbId", calleeId == null ? 0 : calleeId); //被叫手机号对应的会员ID
        Call call = RetrofitFactory.createService(PhoneService.class).getPhoneBalance(CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).request(activity, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Only a PhoneAmountResult is acted on; any other result type, and any state other
                // than 1, 2 or 3, leaves the screen unchanged.
                if (result instanceof PhoneAmountResult) {
                    PhoneAmountResult phoneResult = ((PhoneAmountResult) result);
                    switch (phoneResult.state) {
                        case 1:
                            // State 1 places the call at once.
                            startDeeluoCall(name, phone, extra, callback);
                            break;
                        case 2:

                            // State 2 means little call time is left. The caller's callback is
                            // passed on, so it still receives the recorded call when the user
                            // continues from the warning.
                            showRemainingTimeWarningWithCallback(name, phoneResult.remainTime.intValue(), phone, extra, callback);
                            break;
                        case 3:
                            // State 3 only offers a recharge and never places the call.
                            showRechargeDialog();
                            break;
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // A failed balance request only shows the message; no call is placed or recorded.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showRemainingTimeWarning(String name, int remainMinutes, final String phone, String extra) {
        showRemainingTimeWarningWithCallback(name, remainMinutes, phone, extra, null);
    }

    /**
     * The recharge button opens PhoneRechargeNewAct and drops the call; the continue button places
     * it with the same name, number, extra and callback.
     */
    private void showRemainingTimeWarningWithCallback(final String name, int remainMinutes, final String phone, final String extra, final OnCallPhoneCallback callback) {
        new PublicPopupDialog.Builder(activity)
                .setMessage("仅剩" + remainMinutes +"分钟通话时长了")
                .setNegativeButton("充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, PhoneRechargeNewAct.class);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeeluoCall(name, phone, extra, callback);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Neither button places a call; the recharge button only opens PhoneRechargeNewAct.
     */
    private void showRechargeDialog() {
        new PublicPopupDialog.Builder(activity)
                .setTitle("立即充值")
                .setMessage("账户余额不足,是否立即充值？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, PhoneRechargeNewAct.class);
                        activity.startActivity(intent);
                    }
                }).create().show();
    }

    private void callDirectly(String phone) {
        // ACTION_CALL dials at once and needs the CALL_PHONE runtime permission; this method never
        // requests it, so without a grant the user only sees a toast.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            AppToast.showToast("未获取拨打电话权限！", 6000);
        } else {

            // The number goes into the tel: URI exactly as given, spaces and any country prefix
            // included.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the caller's member ID, the callee number and the callee name to DeeluoService, then
     * reports the outcome and records the call.
     */
    private void startDeeluoCall(String name, final String phone, String extra, final OnCallPhoneCallback callback) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId",App.getMbId());
        // Every +86 is removed from the number sent, so +8612345678901 goes out as 12345678901.
        params.put("callee",phone.replace("+86",""));
        params.put("mbNameTo",name);
        Call call = RetrofitFactory.createService(DeeluoService.class).deeluoCall(CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).request(activity,
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Codes 200 and 100 both count as a started call; 500 shows a dialog with
                        // the server message, and any other code shows the message as a short
                        // toast.
                        if(result!=null && (result.getRstCode() == 200 || result.getRstCode() == 100)){
                            AppToast.showShort("请注意接听来电！");
                        } else if(result != null && result.getRstCode() == 500) {
                            new PublicPopupDialog.Builder(activity)
                                    .setMessage(result.getRstMsg())
                                    .setSingleButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else if(result != null) {
                            AppToast.showShort(result.getRstMsg());
                        }
                        // Recording runs on every successful response, whatever rstCode is and
                        // even for a null result. Because activity is declared as BaseActivity,
                        // this test only excludes null. The number stored has its spaces removed
                        // but keeps any +86.
                        if(activity!=null && activity instanceof BaseActivity){
                            if(callback != null){
                                // With a callback, the value returned by callPhoneAddDBByReturn is
                                // handed to it; without one, the plain callPhoneAddDB records the
                                // call.
                                callback.onCallPhone(activity.callPhoneAddDBByReturn(phone.replace(" ","")));
                            } else {
                                activity.callPhoneAddDB(phone.replace(" ",""));
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                            // A failed start request only shows a toast and records nothing.
                            AppToast.showToast(message, 6000);
                    }
                });
    }
}
