/*
 * Shows a supply list and lets the user open an entry, chat with its poster or call them. Each
 * time the fragment resumes, it empties the shared supplyDemands list and refills it from the
 * server with type 1. The adapter renders that same list instance, so both must stay one object. A
 * call goes one of two ways. A system call goes through dial, which may first request CALL_PHONE
 * and keep the number in dialNumber. A network call first asks for the balance, then uses the
 * returned state to call through requestCall, warn about minutes left, or offer a recharge.
 */
package com.kp5000.Main.activity.hometown;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.me.phone.PhoneRechargeNewAct;
import com.kp5000.Main.adapter.HtSupplyDemandAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.SupplyDemand;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.result.SupplyDemandListResult;
import com.kp5000.Main.retrofit.service.DeeluoService;
import com.kp5000.Main.retrofit.service.HomeTownService;
import com.kp5000.Main.retrofit.service.PhoneService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 供应
 */
public class SellsFgm extends BaseFragments implements HtSupplyDemandAdapter.ISupplyDemandClickCallBack {

    /**
     * Returns a new instance with no arguments set.
     */
    public static SellsFgm newInstance() {
        SellsFgm fgm = new SellsFgm();
        return fgm;
    }

    private ListView listView;
    private RelativeLayout emptyLayout;

    private HtSupplyDemandAdapter adapter;

    /**
     * Handed by reference to the adapter in onCreateView and only changed in place through clear
     * and addAll, never reassigned. The adapter therefore sees each change once
     * notifyDataSetChanged runs.
     */
    private List<SupplyDemand> supplyDemands = new ArrayList<>();

    /**
     * Holds the number between a permission request in dial and the answer in
     * onRequestPermissionsResult, which dials it again. It stays null until dial first has to ask.
     */
    private String dialNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the base fragment; every view below is looked up inside it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        listView = (ListView) contentView.findViewById(R.id.listView);

        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.layout_tip);

        // The adapter receives supplyDemands itself, which is why loading adds into that list
        // instead of passing a new one.
        adapter = new HtSupplyDemandAdapter(inflater, supplyDemands);

        listView.setAdapter(adapter);

        // While the list is empty the tip layout shows instead. This includes the gap between the
        // clear in onResume and the server's answer.
        listView.setEmptyView(emptyLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HtSupplyDemandDetailAct.class);
                // The tapped row's object travels whole as an extra. supply_type 1 matches the
                // type 1 that loadSupplyDemands sends.
                intent.putExtra("detail", supplyDemands.get(position));
                intent.putExtra("supply_type", 1);
                startActivity(intent);
            }
        });

        // Routes the adapter's phone and chat actions to onCall and onChat below.
        adapter.setClickCallBack(this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadSupplyDemands only appends, so without this clear every resume would add a second
        // copy of the rows. Notifying at once shows the empty view while the request runs.
        supplyDemands.clear();
        adapter.notifyDataSetChanged();
        loadSupplyDemands();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hometown_sells;
    }

    /**
     * Requests the type 1 list behind a progress dialog and appends the result to supplyDemands. A
     * null list adds nothing and leaves the empty view showing. Every branch, including a result
     * of another type and a failure, dismisses the dialog.
     */
    private void loadSupplyDemands() {
        showProgressDialog("加载中...");

        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("type", 1);
        // The common parameters plus type go through buildParams, and the map it returns is what
        // the service call takes as its query.
        Map<String, Object> querystr = CommonParamsUtils.buildParams(params);
        HomeTownService service = RetrofitFactory.create(HomeTownService.class);
        Call call = service.listSupplyDemands(querystr);
        ApiRequest apiRequest = new ApiRequest(call);
        apiRequest.execute(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Only a SupplyDemandListResult carries rows; any other result type just closes
                // the progress dialog.
                if (result instanceof SupplyDemandListResult) {
                    if (((SupplyDemandListResult) result).list != null) {
                        supplyDemands.addAll(((SupplyDemandListResult) result).list);
                        adapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String error) {
                AppToast.showShort(error);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Adapter callback for a row's phone action; checking the number and choosing the call type
     * happen in showCallDialog.
     */
    @Override
    public void onCall(String telPhone) {
        showCallDialog(telPhone);
    }

    @Override
    public void onChat(int mbId) {
        // The chat screen receives the member id under the key mbId.
        Intent intent = new Intent(getActivity(), ChatAct.class);
        intent.putExtra("mbId", mbId);
        startActivity(intent);
    }

    /**
     * A number that StringUtils.isPhoneNumber rejects only produces an error toast. Otherwise a
     * two-item list appears: index 0 is a system call, and index 1 is a network call that first
     * asks the server for the member's balance.
     */
    private void showCallDialog(final String phoneNumber) {

        if (!StringUtils.isPhoneNumber(phoneNumber)) {
            AppToast.showShort("手机号码格式错误");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(new String[]{this.getResources().getString(R.string.sys_call),
                    this.getResources().getString(R.string.e_call)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0://拨打系统电话
                            dial(phoneNumber);
                            break;
                        case 1: //查询通话余额后拨打网络电话
                            Map<String, Object> params = CommonParamsUtils.getCommonParams();
                            // The balance query sends the session token and member id on top of
                            // the common parameters.
                            params.put("token", App.getToken());
                            params.put("mbId", App.getMbId());
                            Map<String, Object> querystr = CommonParamsUtils.buildParams(params);
                            PhoneService service = RetrofitFactory.create(PhoneService.class);
                            Call call = service.getPhoneBalance(querystr);
                            ApiRequest apiRequest = new ApiRequest(call);
                            apiRequest.execute(getActivity(), new ApiRequest.ResponseListener() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    if (result instanceof PhoneAmountResult) {
                                        PhoneAmountResult resultTemp = (PhoneAmountResult) result;
                                        // State 1 calls at once. State 2 shows the minutes left
                                        // and still lets the user call. State 3 offers only a
                                        // recharge. Any other state has no case, so nothing
                                        // happens.
                                        switch (resultTemp.state) {
                                            case 1:
                                                requestCall(phoneNumber);
                                                break;
                                            case 2:
                                                showRemainTimeDialog(resultTemp.remainTime, phoneNumber);
                                                break;
                                            case 3://余额不足
                                                showInsufficientBalanceDialog();
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String error) {
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Warns about remaining talk time, e.g. remainTime 5 puts 5 into the message. btn_one opens
     * recharge and btn_two goes on with the network call to the same number. Each button dismisses
     * the dialog after acting.
     */
    private void showRemainTimeDialog(int remainTime, final String phoneNumber) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // show() comes before setContentView because an AlertDialog builds its own content when
        // first shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        //设置布局内容
        window.setContentView(R.layout.me_phone_dialog);
        ((TextView) window.findViewById(R.id.tv_message)).setText("仅剩" + remainTime + "分钟通话时长了");
        Button btn_one = (Button) window.findViewById(R.id.btn_one);
        btn_one.setText("充值");
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhoneRechargeNewAct.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        Button btn_two = (Button) window.findViewById(R.id.btn_two);
        btn_two.setText("继续拨打");
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCall(phoneNumber);
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same layout as showRemainTimeDialog with the button roles changed: btn_one only
     * closes the dialog, and btn_two opens the recharge screen.
     */
    private void showInsufficientBalanceDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        //设置布局内容
        window.setContentView(R.layout.me_phone_dialog);
        ((TextView) window.findViewById(R.id.tv_message)).setText("余额不足");
        Button btn_one = (Button) window.findViewById(R.id.btn_one);
        btn_one.setText("取消");
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_two = (Button) window.findViewById(R.id.btn_two);
        btn_two.setText("充值");
        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhoneRechargeNewAct.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * ACTION_CALL dials without a confirmation screen, so it needs the CALL_PHONE permission at
     * run time: without it the permission is asked for first and the number kept for the answer.
     */
    private void dial(String phoneNumber) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            dialNumber = phoneNumber;
            // This is the fragment's own requestPermissions, so the answer is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + phoneNumber));
            // Reached only with the permission granted, either directly or on the second pass from
            // onRequestPermissionsResult.
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call permission asked for by dial: once granted, the call chosen goes through.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dial(dialNumber);
        }
    }

    /**
     * Asks the server to place a network call, sending the current member id and phoneNumber as
     * callee. rstCode 100 is success: the user is told to expect an incoming call, and the number
     * is recorded through callPhoneAddDB when the host is a BaseActivity. Code 500 shows the
     * server's message in a one-button dialog, and any other code shows it as a toast. A failed
     * request toasts the error.
     */
    private void requestCall(final String phoneNumber) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        params.put("callee", phoneNumber);
        Map<String, Object> querystr = CommonParamsUtils.buildParams(params);
        DeeluoService service = RetrofitFactory.create(DeeluoService.class);
        Call call = service.deeluoCall(querystr);
        ApiRequest apiRequest = new ApiRequest(call);
        apiRequest.execute(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result.getRstCode() == 100) {//拨打成功
                    AppToast.showShort("请注意接听来电！");
                    // getActivity() returns null once the fragment is detached, which can happen
                    // before the answer arrives, hence the check before the cast.
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).callPhoneAddDB(phoneNumber);
                    }
                } else if (result.getRstCode() == 500) {
                    //弹框提示
                    new PublicPopupDialog.Builder(getActivity())
                            .setMessage(result.getRstMsg())
                            .setSingleButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {
                    AppToast.showShort(result.getRstMsg());
                }
            }

            @Override
            public void onFail(String error) {
                AppToast.showShort(error);
            }
        });
    }
}
