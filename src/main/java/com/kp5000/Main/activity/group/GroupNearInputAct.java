/*
 * Drives a four-digit code entry screen for forming a group with people nearby. Each keypad tap
 * fills or clears one of four icon slots in showIcons, and inputNumber keeps the same digits as
 * text. Filling the fourth slot shows a loading dialog and starts repeated location fixes. The
 * first successful fix with a city sends the code and coordinates to createFaceGroup. On success
 * it opens GroupNearMemberAct with the slot icons and the returned IDs, then closes this screen.
 */
package com.kp5000.Main.activity.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.group.GroupNumGridViewAdapter;
import com.kp5000.Main.adapter.group.GroupShowGridViewAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.FaceGroupCreateResult;
import com.kp5000.Main.retrofit.service.GroupService;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class GroupNearInputAct extends SwipeBackBaseActivity implements AMapLocationListener
{
    private GridView showGridView;// 已经输入的pin
    private GroupShowGridViewAdapter showAdapter;
    /**
     * Four slots, each holding either the placeholder drawable or a digit drawable; the position
     * of the first placeholder is how the code knows how many digits are entered.
     */
    private List<Integer> showIcons;
    private GridView numGridView;// 数字输入框
    private GroupNumGridViewAdapter numAdapter;
    /**
     * Must stay one character per filled slot, in slot order, because delete trims its last
     * character while clearing the last filled slot.
     */
    private String inputNumber;
    private ProgressDialog loadingDialog;
    // 定位相关
    private AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    // 定位错误计数器
    private int errorCount;

    @Override
    protected int getContentView()
    {
        return R.layout.group_create_near;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 初始化变量
        errorCount = 0;
        showIcons = new ArrayList<Integer>();
        // The number of slots fixes the code length: locating starts only once no placeholder is
        // left.
        for (int i = 0; i < 4; i++)
        {
            showIcons.add(R.drawable.group_point);
        }
        inputNumber = "";// 输入的pin码
        // A tapped grid position indexes straight into this array, so position 9 is a blank key
        // and position 11 is delete.
        keys = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "del" };// 初始化数字键盘key值

        loadingDialog = App.createLoadingDialog(this, null);
        // 返回
        ImageButton imgBtn = (ImageButton) findViewById(R.id.btn_img);
        imgBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                finish();
            }
        });
        // 已经输入的pin
        showGridView = (GridView) findViewById(R.id.gridView_show);
        showAdapter = new GroupShowGridViewAdapter(getLayoutInflater(), showIcons);
        showGridView.setAdapter(showAdapter);

        numGridView = (GridView) findViewById(R.id.gridView_num);
        numAdapter = new GroupNumGridViewAdapter(getLayoutInflater(), keys);
        numGridView.setAdapter(numAdapter);

        numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> adapterView, View paramView, int position, long paramLong) {
                // -1 when all four slots are filled, 0 when none are, otherwise the count of
                // digits entered.
                int freeIndex = showIcons.indexOf(R.drawable.group_point);
                if (keys[position].equals("del") || StringUtils.isBlank(keys[position]))// 删除按钮or空按钮
                {
                    // Delete does nothing on an empty code (freeIndex 0) but works when the code
                    // is full (freeIndex -1); the blank key always falls through with no effect.
                    if (keys[position].equals("del") && (freeIndex != 0))
                    {
                        // Scans from the end so the most recently entered digit is removed, e.g.
                        // slots [3,7,point,point] become [3,point,point,point] and "37" becomes
                        // "3".
                        for (int i = showIcons.size(); i > 0; i--)
                        {
                            if (!showIcons.get(i-1).equals(R.drawable.group_point))
                            {
                                showIcons.set(i-1, R.drawable.group_point);
                                inputNumber = inputNumber.substring(0,inputNumber.length()-1);
                                showAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else
                {
                    // Digits tapped while all four slots are full are ignored.
                    if(freeIndex>=0)
                    {
                        // The digit image is looked up by name, e.g. key "7" gives "group_num_7";
                        // if none exists the slot gets 0, which still counts as filled.
                        showIcons.set(freeIndex, getResourceId("group_num_"+keys[position], "drawable"));
                        inputNumber = inputNumber + keys[position];
                        showAdapter.notifyDataSetChanged();
                        if (showIcons.indexOf(R.drawable.group_point) < 0)
                        {
                            loadingDialog.show();
                            startLocating();
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取经纬度
     */
    private void startLocating()
    {
        // A new client is created on each call.
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置高德地图的定位模式（高精度）
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位周期
        locationOption.setInterval(2000L);
        locationClient.setLocationOption(locationOption);
        // 开始定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location)
    {
        if (location != null)// 定位回调信息
        {
            if (location.getErrorCode() == 0)
            {
                // 未定位到城市时不处理
                if (com.vvpen.ppf.utils.StringUtils.isBlank(location.getCity())){
                    return;
                }
                Map<String,Object> params = CommonParamsUtils.getCommonParams();
                params.put("token", App.getToken());
                params.put("number", inputNumber);
                params.put("latitude", location.getLatitude());// 纬度
                params.put("longitude", location.getLongitude());// 经度
                Call call = RetrofitFactory.createService(GroupService.class).createFaceGroup(CommonParamsUtils.buildRequestParams(params));
                new ApiRequest<>(call).request(this,new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // Results of any other type are ignored and the loading dialog stays up.
                        if (result instanceof FaceGroupCreateResult){
                            loadingDialog.dismiss();
                            FaceGroupCreateResult createResult = (FaceGroupCreateResult)result;
                            Intent intent=new Intent(GroupNearInputAct.this,GroupNearMemberAct.class);
                            // The cast holds because showIcons was created as an ArrayList in
                            // onCreate.
                            intent.putIntegerArrayListExtra("showArray", (ArrayList<Integer>) showIcons);
                            intent.putExtra("createrId",createResult.createrId);
                            intent.putExtra("supplyId",createResult.supplyId);
                            startActivity(intent);
                            GroupNearInputAct.this.finish();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        loadingDialog.dismiss();
                        Toast.makeText(GroupNearInputAct.this, msg, Toast.LENGTH_SHORT).show();
                        // A failed request closes the screen, so the entered code is lost.
                        GroupNearInputAct.this.finish();
                    }
                });
                // 停止定位
                locationClient.stopLocation();
            } else {
                errorCount++;
                // The screen gives up on the sixth failed fix; five failures still let location
                // keep retrying.
                if (errorCount > 5){
                    locationClient.stopLocation();
                    loadingDialog.dismiss();
                    Toast.makeText(this, location.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    GroupNearInputAct.this.finish();
                }
            }
        }
    }
    private String[] keys;// 数字键盘

    /**
     * Resolves a resource ID by name and type within this app's own package.
     */
    public int getResourceId(String name, String type) {
        String packageName = this.getPackageName();
        int resId = 0;
        try {
            resId = this.getPackageManager().getResourcesForApplication(
                    packageName).getIdentifier(name, type, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup throws; getIdentifier also yields 0 for a name that
        // does not exist.
        return resId;
    }

    @Override
    protected void onDestroy()
    {
        // 释放定位
        if (locationClient != null)
        {
            // The client exists only if the code was completed, so the null check covers screens
            // closed earlier.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }
}
