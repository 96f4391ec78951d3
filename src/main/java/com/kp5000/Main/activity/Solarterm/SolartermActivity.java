/*
 * Shows a weather reminder passed in by intent. onCreate reads the WeatherInfoBean and reminder
 * id, and showWeatherInfo fills the header views, loads the background and lists the relatives
 * parsed from the bean's JSON member string. While no SharedPreferences flag exists for this
 * reminder id, each opening sends one server request naming all listed members and calls
 * checkLeanAVI once per member. The flag is written only when that request succeeds. On the first
 * focus gain, a one-shot dialog appears if DateUtils judges the weather record more than a day
 * old.
 */
package com.kp5000.Main.activity.Solarterm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.Solarterm.adapter.SolarTermFriendAdapter;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.knotification.bean.WeatherInfoBean;
import com.kp5000.Main.db.model.MemberWeather;
import com.kp5000.Main.model.WeatherInfo;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.KPTaskService;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.base.library.util.LogUtils;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class SolartermActivity extends BaseActivity {

    /**
     * The view fields are package-visible so the generated SolartermActivity_ViewBinding can
     * assign them during ButterKnife.bind.
     */
    @BindView(R.id.rl_title_bg)
    ImageView rlBg;
    @BindView(R.id.tv_solar_city)
    TextView tvCity;
    @BindView(R.id.tv_solar_temperature)
    TextView tvTemperature;
    @BindView(R.id.tv_solar_solar)
    TextView tvSolar;
    @BindView(R.id.tv_solar_date)
    TextView tvDate;
    @BindView(R.id.tv_solarterm_info)
    LinearLayout tvSolartermInfo;
    @BindView(R.id.tv_solar_hint)
    TextView tvSolarHint;
    @BindView(R.id.tv_solar_hint_img)
    ImageView tvSolarHintImg;
    @BindView(R.id.tv_solar_hint_content)
    TextView tvSolarHintContent;
    @BindView(R.id.tv_solar_city_friends)
    TextView tvSolarCityFriends;

    @BindView(R.id.tv_solar_friends_list)
    GridView tvSolarFriendsList;

    @Override
    protected int getContentView() {
        return R.layout.act_solarterm_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes before showWeatherInfo because that method writes straight into the bound
        // views.
        ButterKnife.bind(this);
        setBaseProVisible();
        setLeftButton();
        setTopicName("天气提醒");
        // weatherInfo stays null when the reminder extra is missing, and the check below guards
        // all three values.
        weatherBean = (WeatherInfoBean) getValue4Intent("RemindResult");
        weatherInfo = weatherBean != null ? weatherBean.weatherInfo : null;
        remindId = (Integer) getValue4Intent("id");
        // If any of the three is missing, nothing is shown or sent, and the screen keeps its
        // layout defaults.
        if (weatherBean != null && weatherBean.weatherInfo != null && remindId != null) {


            showWeatherInfo();
        }
    }

    /**
     * Set on the first focus gain whether or not the dialog shows, so returning from another
     * screen or dialog never re-evaluates the stale-data notice.
     */
    boolean dialogSHown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !dialogSHown) {
            dialogSHown = true;
            if (weatherInfo != null && DateUtils.isOlderThanOneDay(weatherInfo.dateTime)) {
                // Reuses a generic tips layout and overwrites its tip, title and button texts.
                final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
                dialog.setContentView(R.layout.recharge_success);
                TextView tvTips = (TextView) dialog.findViewById(R.id.tv_recharge_tips);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                TextView tvOK = (TextView) dialog.findViewById(R.id.tv_ok);
                tvTips.setText("此地天气数据已更新，联系当地亲友了解灾后情况。");
                tvTitle.setText("提醒");
                tvOK.setText("确定");
                dialog.show();
                tvOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }
        }
    }

    /**
     * Puts the common request parameters, the weather fields and the comma-joined member ids into
     * one map and posts it through KPTaskService.sendWeatherMessage. Only onSuccess stores true
     * under the reminder id, and that flag is what stops showWeatherInfo from sending again. A
     * failure only shows a toast, so the next opening retries.
     */
    public void sendSolarTermSms(WeatherInfo weatherInfo, String mbIds) {
        Map maps;

        maps = CommonParamsUtils.getCommonParams();
        maps.put("weather", weatherInfo.weather);
        maps.put("toMbIds", mbIds);
        maps.put("weatherType", weatherInfo.weatherType);
        // dateTime holds epoch milliseconds as text, and Long.valueOf throws NumberFormatException
        // if it is not numeric.
        maps.put("weatherDate", DateUtils.formatMillis(Long.valueOf(weatherInfo.dateTime), "yyyy-MM-dd"));
        maps.put("dayWindPower", weatherInfo.dayWindPower);
        maps.put("nightWindPower", weatherInfo.nightWindPower);
        maps.put("cityName", weatherInfo.cityName);
        LogUtils.logHelpInfo("pushSMS maps=" + maps.toString());
        Call call = RetrofitFactory.createService(KPTaskService.class).sendWeatherMessage(CommonParamsUtils.buildParams(maps));
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult resultList) {
                LogUtils.logHelpInfo("pushSMS" + resultList.toString());
                SharedPrefUtil.getInstance(SolartermActivity.this).putBoolean(String.valueOf(remindId), true);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showLong(msg);
            }
        });
    }

    /**
     * Set once in onCreate from the intent extras, then read by the dialog check, the send
     * callback and the grid click handler.
     */
    public WeatherInfoBean weatherBean;
    public WeatherInfo weatherInfo;
    public Integer remindId;

    /**
     * Called only from onCreate, after weatherBean, its weatherInfo and remindId were checked
     * non-null. Each optional text falls back to an empty string, so a missing value clears its
     * view instead of showing "null". The method ends with setBaseProGone, pairing the
     * setBaseProVisible call in onCreate.
     */
    private void showWeatherInfo() {


        String a = DateUtils.formatMillis(Long.valueOf(weatherInfo.dateTime), "yyyy-MM-dd");
        // The weekday is derived from the same formatted date string, so both parts always agree.
        tvDate.setText(a + "  " + DateUtils.getWeekday(a));
        if (weatherInfo != null) {
            String cityName = "";
            if (StringUtils.isNotEmptyString(weatherInfo.cityName)) {
                cityName = weatherInfo.cityName;
                tvSolarCityFriends.setText(cityName + "的亲友");
            }

            String bgUrl = "";
            if (StringUtils.isNotEmptyString(weatherInfo.weatherImgUrl)) {
                bgUrl = weatherInfo.weatherImgUrl;
            }
            // An empty bgUrl fails to the error drawable, so the default background appears when
            // no image URL is given.
            Glide.with(this).load(bgUrl).placeholder(R.drawable.defaut_img_bg)
                    .error(R.drawable.defaut_img_bg).into(rlBg);

            tvCity.setText(cityName);
            tvSolarHint.setText("恶劣天气，亲友更需要你的关心~");
            setWeatherImg(tvSolarHintImg, weatherInfo.weatherType);
            String lowTemperature = "";
            if (StringUtils.isNotEmptyString(weatherInfo.tempLow)) {
                lowTemperature = weatherInfo.tempLow;
            }
            String highTemperature = "";
            if (StringUtils.isNotEmptyString(weatherInfo.tempHight)) {
                highTemperature = weatherInfo.tempHight;
            }
            // The temperature row hides only when both bounds are empty. If just one bound is
            // present, the other shows as a bare unit: a low of 3 and no high gives "3℃~℃".
            if(!StringUtils.isNotEmptyString(lowTemperature)&&!StringUtils.isNotEmptyString(highTemperature)){
                tvTemperature.setVisibility(View.INVISIBLE);
            }else {
                tvTemperature.setText(lowTemperature + "℃~" + highTemperature + "℃");

            }
            String weather = "";
            if (StringUtils.isNotEmptyString(weatherInfo.weather)) {
                weather = weatherInfo.weather;

            }
            tvSolar.setText(weather);

            String imTip = "";
            if (StringUtils.isNotEmptyString(weatherInfo.imTip)) {
                imTip = weatherInfo.imTip;
            }
            tvSolarHintContent.setText(imTip);
        }
        String mbidStr = weatherBean.mbidStr;
        if (StringUtils.isNotEmptyString(mbidStr)) {
            // mbidStr is a JSON array of MemberWeather objects. fastjson's parseArray builds an
            // ArrayList, which this cast relies on.
            ArrayList<MemberWeather> list = (ArrayList<MemberWeather>) JSON.parseArray(mbidStr, MemberWeather.class);
            if (StringUtils.isNotEmptyCollection(list)) {
                final SolarTermFriendAdapter adapter = new SolarTermFriendAdapter(list, this);
                tvSolarFriendsList.setAdapter(adapter);
                tvSolarFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This is the same list the adapter shows, so position maps directly to
                        // the tapped cell.
                        MemberWeather weather = list.get(position);
                        if (weather != null) {
                            Integer mbId = weather.mbId;
                            int intMbId = Integer.valueOf(mbId);
                            // Only positive member ids open MyInfoDetail, passed as the "id"
                            // extra.
                            if (intMbId > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", intMbId);
                                startActivityByClass(MyInfoDetail.class, bundle);
                            }

                        }

                    }
                });


                // The flag is keyed by the reminder id, and notifyMembers runs whatever the
                // request's outcome. Until a send succeeds, both the server message and the
                // per-member notices repeat on every opening.
                if (!SharedPrefUtil.getInstance(this).getBoolean(String.valueOf(remindId))) {
                    sendSolarTermSms(weatherInfo, joinMemberIds(list));
                    notifyMembers(weatherInfo, list);
                }

            }
        }

        setBaseProGone();
    }

    /**
     * Sends one checkLeanAVI notice per member, in list order, with text built from the city name
     * and the weather string.
     */
    private void notifyMembers(WeatherInfo weatherInfo, ArrayList<MemberWeather> list) {
        for (int i = 0; i < list.size(); i++
            ) {
            //推送通知
            checkLeanAVI(weatherInfo.cityName + "城市是" + weatherInfo.weather + "天气，记得提前防范哦！", list.get(i).mbId);
        }

    }

    /**
     * Joins ids with commas and no spaces: ids 12, 7 and 30 give "12,7,30", and one member gives
     * just its id. A null mbId is appended as "null".
     */
    private String joinMemberIds(ArrayList<MemberWeather> list) {
        String toMbIds = "";
        for (int i = 0; i < list.size(); i++
            ) {
            if (i == 0) {
                toMbIds += list.get(i).mbId;
            } else {
                toMbIds += "," + list.get(i).mbId;
            }
        }
        return toMbIds;
    }
}
