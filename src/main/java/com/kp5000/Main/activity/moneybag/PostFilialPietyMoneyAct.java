/*
 * Form screen that collects an amount, optional photos and a recipient member, then publishes a
 * gift through publishLoveGift and opens MoneyShareActivity with the returned link. The submit
 * button starts disabled and is toggled by the amount watcher and by the member picker result. A
 * click on it checks both inputs, uploads the compressed photos first if there are any, then
 * submits. The resultCode field tells finish whether to report code 0 with the starting intent or
 * leave the result alone.
 */
package com.kp5000.Main.activity.moneybag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnAlUpLoadCallback;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyDetail;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.UpLoadALI;
import com.base.library.util.LogUtils;
import com.kp5000.Main.view.SelectPictrueView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

/**
 * 发起钱包
 */
public class PostFilialPietyMoneyAct extends SwipeBackBaseActivity implements OnAlbumCallback {


    @BindView(R.id.textView41)
    TextView textView41;
    @BindView(R.id.tv_price_unit)
    TextView tvPriceUnit;
    @BindView(R.id.et_post_moneybag_price)
    EditText etPostMoneybagPrice;
    @BindView(R.id.tv_money_name_go)
    ImageView tvMoneyNameGo;
    @BindView(R.id.rl_money_object_layout)
    LinearLayout rlMoneyObjectLayout;
    @BindView(R.id.gr_money_gridview)
    SelectPictrueView grMoneyGridview;
    @BindView(R.id.tv_money_nickname)
    TextView tvMoneyNickname;
    @BindView(R.id.tv_money_name)
    TextView tvMoneyName;
    @BindView(R.id.btn)
    TextView btn;

    /**
     * photoPaths is the list given to the picture grid; compressedPaths is what gets uploaded.
     */
    ArrayList<String> photoPaths = new ArrayList<>();        //原始图片
    ArrayList<String> compressedPaths = new ArrayList<>();   //压缩图片
    /**
     * Member id from the picker's "mbId" extra; the watcher enables the button only when it is not
     * blank, and a click checks it again.
     */
    String bandMemberId;
    String sex;
    /**
     * Set to 1 by every path that should not report code 0 with the starting intent (left button,
     * back, success, a return without data); finish reads it.
     */
    private int resultCode = 0;
    /**
     * Time of the last accepted click in onViewClicked, used by its one-second guard.
     */
    private long lastClickTime = 0;

    /**
     * Unless resultCode has been set to 1, the caller gets code 0 together with the
     * starting intent.
     */
    @Override
    public void finish() {
        if (resultCode == 0) {
            setResult(resultCode, getIntent());
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTopicName("发起家庭孝心钱包");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button ends the screen the same way as back: code 1 with an empty
                // intent.
                resultCode = 1;
                setResult(1, new Intent());
                finish();
            }
        });
        initViews();
        // Starts disabled; only the amount watcher and the picker result can enable it.
        btn.setEnabled(false);
        // The activity acts as the album callback, so compressed photos come back through
        // onPhotoCompress.
        grMoneyGridview.setAdapterData(PostFilialPietyMoneyAct.this, photoPaths, 3, PostFilialPietyMoneyAct.this);


        etPostMoneybagPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPostMoneybagPrice.setCursorVisible(true);
            }
        });
        etPostMoneybagPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextWatcher calls this before afterTextChanged, so an enable here is overridden
                // below when the amount is out of range.
                if (StringUtils.isNotBlank(s.toString().trim()) && StringUtils.isNotBlank(bandMemberId)) {
                    btn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotBlank(s.toString().trim())) {
                    if (s.toString().contains(".")) {
                        // Only the whole part is checked for decimal input, so "0.5" is refused
                        // and "100001.5" is not capped here. An empty whole part counts as 0.
                        String wholePart = StringUtils.substringBefore(s.toString(), ".");
                        int stringValueInt = StringUtils.isEmpty(wholePart) ? 0 : Integer.parseInt(wholePart);
                        if (stringValueInt > 0) {
                            if (StringUtils.isNotBlank(bandMemberId)) {
                                btn.setEnabled(true);


                            }
                        } else {
                            AppToast.showLong("孝心钱包金额为1-100000元");
                            btn.setEnabled(false);
                        }

                    } else {

                        // Without a dot, the value is rounded and must lie between 1 and 100000:
                        // "100000" passes, while "0" and "100001" are refused. A very long digit
                        // string rounds to Long.MAX_VALUE and is refused rather than overflowing.
                        long stringValueLong = Math.round(Double.parseDouble(s.toString()));
                        if (stringValueLong < 1 || stringValueLong > 100000) {
                            AppToast.showLong("孝心钱包金额为1-100000元");
                            btn.setEnabled(false);
                        } else {
                            if (StringUtils.isNotBlank(bandMemberId)) {
                                btn.setEnabled(true);
                            }
                        }
                    }
                } else {
                    // Clearing the field always disables the button.
                    btn.setEnabled(false);
                }
            }
        });
    }

    private void initViews() {
    }

    @Override
    protected int getContentView() {
        return R.layout.act_moneybag_post;
    }

    @Override
    public void onPhotoDone(ArrayList<PhotoModel> photoModels) {

    }

    /**
     * 压缩后的图片
     *
     * @param photoPathList 压缩后的图片
     * @param photoModels   原图
     */
    @Override
    public void onPhotoCompress(ArrayList<String> photoPathList, ArrayList<PhotoModel> photoModels) {
        LogUtils.logHelpInfo("onPhotoCompress=" + photoPathList.toString());
        // Each callback replaces the list rather than adding to it.
        compressedPaths = photoPathList;
    }


    @OnClick({R.id.rl_money_object_layout, R.id.btn})
    public void onViewClicked(View view) {
        long time = Calendar.getInstance().getTimeInMillis();
        // Clicks less than a second apart are dropped, and a dropped click does not move the
        // window. For clicks at 5000, 5800 and 6100 ms, the first and last are accepted.
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            switch (view.getId()) {
                case R.id.rl_money_object_layout:
                    //跳转选择亲友团
                    Intent intent = new Intent(this, ChoisePeopleActivity.class);
                    // Request code 9 is matched in onActivityResult to read the chosen member.
                    startActivityForResult(intent, 9);

                    break;
                case R.id.btn:
                    //发起链接  开启网络请求
                    if (StringUtils.isBlank(etPostMoneybagPrice.getText())) {
                        AppToast.showShortText("孝心钱包金额不能为空");
                        return;
                    }
                    if (StringUtils.isBlank(bandMemberId)) {
                        AppToast.showShortText("请选择孝礼对象");
                        return;
                    }
                    // With photos, submitGift runs only after the upload returns its URLs; without
                    // photos, it gets null and sends no cover image.
                    if (compressedPaths.size() > 0) {
                        uploadImages();
                    } else {
                        submitGift(null);
                    }
                    break;
            }
        }
    }

    private void uploadImages() {
        showLoadingDialog();
        // A failed upload never calls submitGift; the uploader shows its message and the wait ends.
        UpLoadALI.getInstance().upload("ehome-love-gift", compressedPaths, new OnAlUpLoadCallback() {
            @Override
            public void onUploadSuccess(ArrayList<String> urlList) {
                submitGift(urlList);
            }

            @Override
            public void onUploadFail(String msg) {
                dismissLoadingDialog();
            }
        });
    }

    private void submitGift(final ArrayList<String> urlList) {
        Map<String, String> paramsMap = CommonParamsUtils.createParamsMap();
        // Uploaded URLs are joined with commas and the trailing comma is cut: ["a", "b"] builds
        // "a,b," and sends "a,b".
        if (compressedPaths.size() > 0 && urlList != null) {
            String result = "";
            for (String url : urlList) {
                result = result + url + ",";
            }
            paramsMap.put("coverImgUrl", result.substring(0, result.length() - 1));// 封面图片（逗号分隔）
        } else {
            // The upload path has already shown the loading dialog, so only the photo-less path
            // shows it here.
            showLoadingDialog();
        }
        // The amount is sent rounded to whole yuan: "12.6" becomes "13".
        paramsMap.put("targetAmount", "" + Math.round(Double.parseDouble(etPostMoneybagPrice.getText().toString())));//目标金额（元）
        paramsMap.put("bandMemberId", bandMemberId);//被赠予对象成员Id

        final Call<ModelMoneyDetail> call = RetrofitFactory.create(IMoneyBagStart.class).publishLoveGift(CommonParamsUtils.buildParams(paramsMap));
        new ApiRequest<>(call).request(PostFilialPietyMoneyAct.this, new ApiRequest.ResponseListener<ModelMoneyDetail>() {
            @Override
            public void onSuccess(ModelMoneyDetail result) {
                handleDetail(result);
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showLong(msg);
            }


            // Only rstCode 100 leads to the share screen; any other code shows the server message
            // and leaves the form open.
            private void handleDetail(ModelMoneyDetail result) {
                dismissLoadingDialog();
                if (result.getRstCode().intValue() == 100) {
                    Intent intent = new Intent(PostFilialPietyMoneyAct.this, MoneyShareActivity.class);
                    intent.putExtra("targetName", tvMoneyName.getText().toString());
                    if (compressedPaths.size() > 0 && urlList != null) {
                        // The first uploaded URL is passed on as the share image.
                        intent.putExtra("imgUrl", urlList.get(0));
                    }
                    intent.putExtra("bandMemberId",bandMemberId );
                    intent.putExtra("linkUrl", result.linkUrl);
                    intent.putExtra("loveGiftId", result.loveGiftId);
                    intent.putExtra("callName", tvMoneyNickname.getText().toString());
                    intent.putExtra("sex", sex);
                    startActivityForResult(intent, 1);
                    // The form closes right after the share screen opens, so its result goes to
                    // the caller of this screen: no result data, which makes the caller reload.
                    resultCode = 1;
                    finish();
                } else {
                    AppToast.showLong(result.getRstMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only the member picker's request is read; other requests with data change nothing.
            if (requestCode == 9) {
                sex = data.getStringExtra("sex");
                bandMemberId = data.getStringExtra("mbId");
                if (StringUtils.isNotBlank(etPostMoneybagPrice.getText())) {
                    // A lone "." reads as 0 instead of throwing.
                    long stringValueLong = Math.round(org.apache.commons.lang3.math.NumberUtils.toDouble(etPostMoneybagPrice.getText().toString()));
                    // Unlike the watcher, this check rounds the whole value: "0.6" rounds to 1 and
                    // enables the button, while "0.4" rounds to 0 and disables it.
                    if (stringValueLong > 100000) {
                        btn.setEnabled(false);
                    } else if (stringValueLong < 1) {
                        btn.setEnabled(false);
                    } else {
                        btn.setEnabled(true);
                    }
                }
                // Any value other than "female" gets the male colors.
                if (sex.equals("female")) {
                    tvMoneyNickname.setTextColor(getResources().getColor(R.color.confirmfemale));
                    tvMoneyNickname.setBackgroundResource(R.drawable.wuman_bg);
                } else {
                    tvMoneyNickname.setTextColor(getResources().getColor(R.color.confirmmale));
                    tvMoneyNickname.setBackgroundResource(R.drawable.man_bg);
                }
                tvMoneyName.setText(data.getStringExtra("name"));
                tvMoneyNickname.setText(data.getStringExtra("callName"));
            }
        } else {
            // This sets the field, not the parameter of the same name, so a later finish leaves
            // the existing result in place instead of sending code 0 with the starting intent.
            this.resultCode = 1;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports code 1 with an empty intent, and the field keeps finish from replacing it.
        resultCode = 1;
        setResult(1, new Intent());
        finish();
    }
}
