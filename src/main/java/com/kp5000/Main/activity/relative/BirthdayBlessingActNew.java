/*
 * Shows a relative's birthday details, builds a blessing and sends it as an SMS through the server
 * or passes it to one of two share targets. It behaves like the older screen but splits setup into
 * helpers and routes every button through one onClick. onCreate must call loadSentState first
 * because it sets relativeBirth, which the later helpers read; findViews must run before
 * showBirthInfo and bindClickListeners touch the views. moveCursorToEnd runs on resume, after a
 * fetched blessing is shown and after the change button. The essence and share buttons are gated
 * by ClickUtils.isClickAllowed. The sent flag and the sending flag gate the SMS button as before.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.redpacket.GlideCircleBitmapTransformation;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.BlessingList;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;

public class BirthdayBlessingActNew extends SwipeBackBaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ImageView headImageView;
    private TextView nameView;
    private TextView contentView;
    private EditText blessingEdit;
    private TextView changeBlessingView;
    private TextView essenceBlessingView;
    private ImageView messageView;
    private ImageView weixinView;
    private ImageView qqView;
    private RelativeBirth relativeBirth;
    /**
     * True after a successful SMS to this relative; restored and possibly reset by loadSentState.
     */
    private boolean sent;
    /**
     * Guards against a second SMS request while one is in flight; cleared in both callbacks.
     */
    private boolean sending;
    private long sendDate;
    private int daysSinceSent;
    /**
     * Sent with each fetch; page stays 1 because nothing here changes it.
     */
    private int pageSize = 20;
    private int page = 1;


    /**
     * Every fetched blessing is appended here; the change button picks a random entry.
     */
    List<BlessingList.Blessing> blessings = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_birthday_blessing_act_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: loadSentState sets relativeBirth, which showBirthInfo and loadBlessings
        // dereference.
        loadSentState();
        findViews();
        showBirthInfo();
        bindClickListeners();
        loadBlessings(relativeBirth.relationId, page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from the essence screen too, so text set in onActivityResult ends
        // with the cursor placed.
        moveCursorToEnd();
    }

    /**
     * Places the cursor using the trimmed length: for "hi " it lands at 2, before the trailing
     * space; blank text leaves the cursor unchanged.
     */
    private void moveCursorToEnd() {
        String contents = blessingEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(contents)) {
            blessingEdit.setSelection(contents.length());
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        changeBlessingView.setOnClickListener(this);
        essenceBlessingView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        qqView.setOnClickListener(this);
    }

    private void showBirthInfo() {
        // Loads the avatar as a bitmap cut to a circle, showing app_user while loading and on
        // error, with DiskCacheStrategy.ALL caching on disk.
        Glide.with(this).asBitmap()
                .load(relativeBirth.headImgUrl)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
                .transform(new GlideCircleBitmapTransformation(this))
                //设置缓存显示原图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headImageView);

        if (!TextUtils.isEmpty(relativeBirth.nickname)) {
            nameView.setText(relativeBirth.nickname);
        } else {
            // Without a nickname the first and last names are joined with no separator.
            nameView.setText(relativeBirth.firstName + relativeBirth.lastName);
        }

        if (StringUtils.isBlank(relativeBirth.relativeName)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(relativeBirth.relativeName);
        }
        // Only the exact string "male" selects the male background; null or any other value gets
        // the female one.
        if (relativeBirth.sex != null && relativeBirth.sex.equals("male")) {
            contentView.setBackgroundResource(R.drawable.myinfo_male_bg);
        } else {
            contentView.setBackgroundResource(R.drawable.myinfo_femal_bg);
        }

    }

    /**
     * Besides reading relativeBirth from the "birth" extra, this restores sent from keys built
     * from the prefix plus the relative's id.
     */
    private void loadSentState() {
        relativeBirth = (RelativeBirth) getIntent().getSerializableExtra("birth");
        sent = SharedPrefUtil.getInstance(this).getBoolean("isSend" + relativeBirth.id, false);// 发送成功
        sendDate = SharedPrefUtil.getInstance(this).getLong("isSendDate" + relativeBirth.id, 0);// 上次发送时间
        if (sendDate > 0) {
            // One day is 86400000 ms; the integer division truncates, so 269.9 days counts as 269.
            daysSinceSent = (int) ((System.currentTimeMillis() - sendDate) / 86400000);// 上次发送时间距离现在天数
            // From 270 days on, for example at 280, both keys are cleared and sent becomes false,
            // so an SMS may be sent again.
            if (daysSinceSent >= 270) {
                SharedPrefUtil.getInstance(this).putBoolean("isSend" + relativeBirth.id, false);
                SharedPrefUtil.getInstance(this).putLong("isSendDate" + relativeBirth.id, 0);
                sent = false;
            }
        }
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        headImageView = (ImageView) findViewById(R.id.headImageView);
        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        blessingEdit = (EditText) findViewById(R.id.et_blessing);
        changeBlessingView = (TextView) findViewById(R.id.tv_change_blessing);
        essenceBlessingView = (TextView) findViewById(R.id.tv_essence_blessing);
        messageView = (ImageView) findViewById(R.id.iv_message);
        weixinView = (ImageView) findViewById(R.id.iv_weixin);
        qqView = (ImageView) findViewById(R.id.iv_qq);
    }

    /**
     * Requests one page of suggestions for the relation via getExactMessages, using the common
     * parameters plus relationId, page and pageSize.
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
                    // A non-empty list is appended, a random entry fills the edit text and the
                    // essence button is shown; a null or empty list hides it; a result that is not
                    // a BlessingList is ignored.
                    if (((BlessingList) result).list != null && ((BlessingList) result).list.size() > 0) {
                        blessings.addAll(((BlessingList) result).list);
                        Random random = new Random();
                        int index = random.nextInt(blessings.size());
                        blessingEdit.setText(blessings.get(index).content);
                        // Needed here because setText would otherwise leave the cursor at the
                        // start.
                        moveCursorToEnd();
                        essenceBlessingView.setVisibility(View.VISIBLE);
                    } else {
                        essenceBlessingView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // On failure the essence button is hidden and the server message shown; the
                // collected list is kept.
                essenceBlessingView.setVisibility(View.GONE);
                AppToast.showShort(message);
            }
        });
    }

    /**
     * Posts the token, phone number and trimmed text to sendBirthdayMessage; its success path is
     * the only place sent becomes true.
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
                // Stores the flag and the send time under this relative's keys; loadSentState
                // measures the 270 days from this time.
                SharedPrefUtil.getInstance(BirthdayBlessingActNew.this).putBoolean("isSend" + relativeBirth.id, true);
                long time = System.currentTimeMillis();
                SharedPrefUtil.getInstance(BirthdayBlessingActNew.this).putLong("isSendDate" + relativeBirth.id, time);
                sent = true;
                sending = false;
            }

            @Override
            public void onFail(String message) {
                // Resetting sending allows a retry after a failed request.
                sending = false;
                AppToast.showShort(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 102, the essence screen, replaces the blessing text.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_change_blessing:
                // The size check is required because Random.nextInt(0) throws
                // IllegalArgumentException.
                if (blessings.size() > 0) {
                    Random random = new Random();
                    int index = random.nextInt(blessings.size());
                    blessingEdit.setText(blessings.get(index).content);
                } else {
                    AppToast.showShort("未获取到相关祝福语!");
                }
                // Runs even when the list is empty, keeping the cursor at the end of whatever text
                // is there.
                moveCursorToEnd();
                break;
            case R.id.tv_essence_blessing:
                // The essence screen opens only when ClickUtils.isClickAllowed returns true, and
                // its result returns under code 102.
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(this, BirthdayEssenceBlessingAct.class);
                    intent.putExtra("relativesName", relativeBirth.relativeName);
                    intent.putExtra("relationId", relativeBirth.relationId);
                    startActivityForResult(intent, 102);
                }
                break;
            case R.id.iv_message:
                // Checks run in order: blank text, missing phone, already sent, then pending; only
                // a fully passing tap raises sending and calls sendBlessing.
                if (StringUtils.isBlank(blessingEdit.getText().toString().trim())) {
                    AppToast.showShort("祝福语不能为空！");
                } else if (StringUtils.isBlank(relativeBirth.phoneNum)) {
                    AppToast.showShort("您的亲人手机号为空!");
                } else if (sent) {
                    AppToast.showShort("短信已发送，请选择其它发送方式！");
                } else if (!sending) {
                    sending = true;
                    sendBlessing(relativeBirth.phoneNum, blessingEdit.getText().toString().trim());
                }
                break;
            case R.id.iv_weixin:
                if (ClickUtils.isClickAllowed()) {
                    if (!StringUtils.isBlank(blessingEdit.getText().toString().trim())) {
                        ShareModule sm = new ShareModule();
                        sm.content = blessingEdit.getText().toString().trim();
                        // Only the content and the share type code are filled for this target.
                        sm.shareType = 546;
                        ShareUtils.shareDirect(BirthdayBlessingActNew.this, sm);
                    } else {
                        AppToast.showShort("祝福语不能为空！");
                    }
                }
                break;
            case R.id.iv_qq:
                if (ClickUtils.isClickAllowed()) {
                    if (!StringUtils.isBlank(blessingEdit.getText().toString().trim())) {
                        ShareModule sm = new ShareModule();
                        sm.title = "生日祝福";
                        // The "isOfficialServerPath" preference, defaulting to true, chooses the
                        // base address of the shared download link.
                        String prefix = SharedPrefUtil.getInstance(this).getBoolean("isOfficialServerPath", true) ? "https://service.family.example" : "http://192.168.0.118:8088";
                        sm.shareUrl = prefix + "/backm/appDownload/download";
                        // The relative's avatar URL is reused as the share image when not blank;
                        // otherwise a fixed icon address is used.
                        if (!StringUtils.isBlank(relativeBirth.headImgUrl)) {
                            sm.imgUrl = relativeBirth.headImgUrl;
                        } else {
                            sm.imgUrl = "https://cdn.family.example/icon.png";
                        }
                        sm.content = blessingEdit.getText().toString().trim();
                        sm.shareType = 545;

                        ShareUtils.shareDirect(BirthdayBlessingActNew.this, sm);
                    } else {
                        AppToast.showShort("祝福语不能为空！");
                    }
                }
                break;
            default:
                break;
        }
    }
}
