/*
 * Shows a relative's birthday details and lets the user write a blessing, then send it as an SMS
 * through the server or hand it to one of two share targets via ShareUtils.shareDirect. onCreate
 * reads the RelativeBirth passed as the "birth" extra and restores this relative's sent state from
 * SharedPrefUtil. It then fills the header views, wires one anonymous listener per button and
 * requests the first page of suggested blessings. Fetched blessings collect in a list that the
 * change button picks from at random. The essence screen returns chosen text through
 * onActivityResult under request code 102. The sent and sending flags together gate the SMS
 * button.
 */
package com.kp5000.Main.activity.relative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.BlessingList;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;

public class BirthdayBlessingAct extends SwipeBackBaseActivity {
    private ImageButton backButton;
    private ImageView headImageView;
    private TextView sexView, contentView;
    private TextView nameView;
    private RelativeBirth relativeBirth;
    private EditText blessingEdit;
    private TextView changeBlessingView;
    private TextView essenceBlessingView;
    private ImageView messageView;
    private ImageView weixinView;
    private ImageView qqView;
    /**
     * True once an SMS send has succeeded for this relative; it is restored from preferences and
     * makes the SMS button refuse further sends.
     */
    private boolean sent;
    /**
     * Set just before the SMS request and cleared in both of its callbacks, so taps while a
     * request is pending do nothing.
     */
    private boolean sending;
    /**
     * Millisecond timestamp of the last successful send, or 0 when none is stored.
     */
    private long sendDate;
    private int daysSinceSent;
    /**
     * Both are sent to getExactMessages; page stays 1 because nothing in this class changes it.
     */
    private int pageSize = 20;
    private int page = 1;


    /**
     * Accumulates every list returned by loadBlessings; the change button draws from it.
     */
    List<BlessingList.Blessing> blessings = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_relative_birthday_blessing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // relativeBirth is read by almost every later step, so the "birth" extra must be present.
        relativeBirth = (RelativeBirth) getIntent().getSerializableExtra("birth");
        backButton = (ImageButton) findViewById(R.id.back_btn);
        headImageView = (ImageView) findViewById(R.id.headImageView);
        sexView = (TextView) findViewById(R.id.tv_sex);
        contentView = (TextView) findViewById(R.id.tv_content);
        nameView = (TextView) findViewById(R.id.tv_name);
        blessingEdit = (EditText) findViewById(R.id.et_blessing);
        changeBlessingView = (TextView) findViewById(R.id.tv_change_blessing);
        essenceBlessingView = (TextView) findViewById(R.id.tv_essence_blessing);
        messageView = (ImageView) findViewById(R.id.iv_message);
        weixinView = (ImageView) findViewById(R.id.iv_weixin);
        qqView = (ImageView) findViewById(R.id.iv_qq);

        // Each key is the prefix plus the relative's id, so every relative keeps separate sent
        // state.
        sent = SharedPrefUtil.getInstance(this).getBoolean("isSend" + relativeBirth.id, false);// 发送成功
        sendDate = SharedPrefUtil.getInstance(this).getLong("isSendDate" + relativeBirth.id, 0);// 上次发送时间
        if (sendDate > 0) {
            // 86400000 ms is one day, and the integer division truncates: a send 269.9 days ago
            // gives 269 and keeps sent.
            daysSinceSent = (int) ((System.currentTimeMillis() - sendDate) / 86400000);// 上次发送时间距离现在天数
            // At 270 days or more both keys are cleared and sent is dropped, so an SMS can go out
            // again; for example 280 days resets, while 269 does not.
            if (daysSinceSent >= 270) {
                SharedPrefUtil.getInstance(this).putBoolean("isSend" + relativeBirth.id, false);
                SharedPrefUtil.getInstance(this).putLong("isSendDate" + relativeBirth.id, 0);
                sent = false;
            }
        }

        // The icon variant mirrors sent; sendBlessing switches to the second icon after a success.
        if (sent) {
            messageView.setImageResource(R.drawable.birthday_blessing_message_icon2);
        } else {
            messageView.setImageResource(R.drawable.birthday_blessing_message_icon);
        }

        ImageLoader.getInstance().displayImage(relativeBirth.headImgUrl, headImageView, App.headImageOptions);

        if (!TextUtils.isEmpty(relativeBirth.nickname)) {
            nameView.setText(relativeBirth.nickname);
        } else {
            // Fallback when there is no nickname: the first and last names are joined with no
            // separator.
            nameView.setText(relativeBirth.firstName + relativeBirth.lastName);
        }

        if (StringUtils.isBlank(relativeBirth.relativeName)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(relativeBirth.relativeName);
        }
        // Only the exact string "male" picks the male backgrounds; null or any other value picks
        // the female ones.
        if (relativeBirth.sex != null && relativeBirth.sex.equals("male")) {
            sexView.setBackgroundResource(R.drawable.birthday_detail_sex_bg1);
            contentView.setBackgroundResource(R.drawable.myinfo_male_bg);
        } else {
            sexView.setBackgroundResource(R.drawable.birthday_detail_sex_bg2);
            contentView.setBackgroundResource(R.drawable.myinfo_femal_bg);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changeBlessingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check is required because Random.nextInt(0) throws
                // IllegalArgumentException.
                if (blessings.size() > 0) {
                    Random random = new Random();
                    int index = random.nextInt(blessings.size());
                    blessingEdit.setText(blessings.get(index).content);
                } else {
                    AppToast.showShort("未获取到相关祝福语!");
                }
            }
        });
        essenceBlessingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BirthdayBlessingAct.this, BirthdayEssenceBlessingAct.class);
                intent.putExtra("relativesName", relativeBirth.relativeName);
                intent.putExtra("relationId", relativeBirth.relationId);
                // Request code 102 is the one onActivityResult matches to take the chosen
                // blessing.
                startActivityForResult(intent, 102);
            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty text, missing phone number, already sent, then
                // request pending; only the last branch starts a send.
                if (StringUtils.isBlank(blessingEdit.getText().toString().trim())) {
                    AppToast.showShort("祝福语不能为空！");
                } else if (StringUtils.isBlank(relativeBirth.phoneNum)) {
                    AppToast.showShort("您的亲人手机号为空!");
                } else if (sent) {
                    AppToast.showShort("短信已发送，请选择其它发送方式！");
                } else if (!sending) {
                    // Raised before the call so a second tap during the request falls through
                    // every branch.
                    sending = true;
                    sendBlessing(relativeBirth.phoneNum, blessingEdit.getText().toString().trim());
                }

            }
        });
        weixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isBlank(blessingEdit.getText().toString().trim())) {
                    ShareModule sm = new ShareModule();
                    sm.content = blessingEdit.getText().toString().trim();
                    // The share type code is the only field set for this target; no title, link or
                    // image is attached.
                    sm.shareType = 546;
                    ShareUtils.shareDirect(BirthdayBlessingAct.this, sm);
                } else {
                    AppToast.showShort("祝福语不能为空！");
                }
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isBlank(blessingEdit.getText().toString().trim())) {
                    ShareModule sm = new ShareModule();
                    sm.title = "生日祝福";
                    // The "isOfficialServerPath" preference, defaulting to true, chooses which
                    // base address the shared download link uses.
                    String prefix = SharedPrefUtil.getInstance(BirthdayBlessingAct.this).getBoolean("isOfficialServerPath", true) ? "https://service.family.example" : "http://192.168.0.118:8088";
                    sm.shareUrl = prefix + "/backm/appDownload/download";
                    // The relative's avatar becomes the share image when present; otherwise a
                    // fixed icon address is used.
                    if (!StringUtils.isBlank(relativeBirth.headImgUrl)) {
                        sm.imgUrl = relativeBirth.headImgUrl;
                    } else {
                        sm.imgUrl = "https://cdn.family.example/icon.png";
                    }
                    sm.content = blessingEdit.getText().toString().trim();
                    sm.shareType = 545;

                    ShareUtils.shareDirect(BirthdayBlessingAct.this, sm);
                } else {
                    AppToast.showShort("祝福语不能为空！");
                }
            }
        });
        // Starts the first blessing fetch after all views and listeners are ready, since the
        // success callback writes into them.
        loadBlessings(relativeBirth.relationId, page);
    }

    /**
     * Builds the common parameters plus relationId, page and pageSize, then calls getExactMessages
     * through ApiRequest with this activity as context.
     */
    private void loadBlessings(Integer relationId, Integer page) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("relationId", relationId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        Call call = RetrofitFactory.createService(StationService.class).getExactMessages(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof BlessingList) {
                    // A non-empty list is appended and a random entry replaces the edit text, and
                    // the essence button is shown; a null or empty list hides the button; a result
                    // that is not a BlessingList changes nothing.
                    if (((BlessingList) result).list != null && ((BlessingList) result).list.size() > 0) {
                        blessings.addAll(((BlessingList) result).list);
                        Random random = new Random();
                        int index = random.nextInt(blessings.size());
                        blessingEdit.setText(blessings.get(index).content);
                        essenceBlessingView.setVisibility(View.VISIBLE);
                    } else {
                        essenceBlessingView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // A failed fetch hides the essence button and shows the server message; the list
                // stays as it was.
                essenceBlessingView.setVisibility(View.GONE);
                AppToast.showShort(message);
            }
        });
    }

    /**
     * Sends the phone number, the trimmed text and the current token to sendBirthdayMessage; only
     * this method changes sent from false to true.
     */
    private void sendBlessing(String phoneNum, String content) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("phoneNum", phoneNum);
        params.put("content", content);
        Call call = RetrofitFactory.createService(StationService.class).sendBirthdayMessage(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                AppToast.showShort("发送成功!");
                messageView.setImageResource(R.drawable.birthday_blessing_message_icon2);
                // Persists the flag and the current time under this relative's keys, so the
                // 270-day reset in onCreate counts from this send.
                SharedPrefUtil.getInstance(BirthdayBlessingAct.this).putBoolean("isSend" + relativeBirth.id, true);
                long time = System.currentTimeMillis();
                SharedPrefUtil.getInstance(BirthdayBlessingAct.this).putLong("isSendDate" + relativeBirth.id, time);
                sent = true;
                sending = false;
            }

            @Override
            public void onFail(String message) {
                // Clearing sending on failure lets the user tap the SMS button again to retry.
                sending = false;
                AppToast.showShort(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 102 replaces the edit text with the returned "content"
        // extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                    String content = data.getStringExtra("content");
                    blessingEdit.setText(content);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
