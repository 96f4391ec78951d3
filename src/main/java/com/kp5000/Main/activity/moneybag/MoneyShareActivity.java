/*
 * Shares a filial-piety wallet the user launched and links to its detail page. onCreate makes the
 * tail of a prompt text clickable; the span opens the originator detail for the loveGiftId extra
 * and closes this screen. onViewClicked builds a ShareModule from the local member and the intent
 * extras targetName, callName, sex, linkUrl, imgUrl and bandMemberId, and sets a share type per
 * button. It then loads the image as a bitmap and hands the module to ShareUtils only once the
 * bitmap is ready.
 */
package com.kp5000.Main.activity.moneybag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.ShareUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MoneyShareActivity extends SwipeBackBaseActivity {

    @BindView(R.id.shareWx)
    LinearLayout shareWx;
    @BindView(R.id.shareWxFriend)
    LinearLayout shareWxFriend;
    @BindView(R.id.shareQq)
    LinearLayout shareQq;
    @BindView(R.id.shareWb)
    LinearLayout shareWb;
    @BindView(R.id.clickTv)
    TextView clickTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        SpannableString ss = new SpannableString("您发起的孝心钱包可在五缘谱>孝心钱包查看，也可  点此查看");
        // Indexes 25 to the end cover the last four characters, 点此查看, so only those act as the
        // link.
        ss.setSpan(new MyClickText(this), 25, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickTv.setText(ss);
        //开始响应点击事件
        clickTv.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉点击时，TextView的背景色
        clickTv.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_money_share;
    }

    class MyClickText extends ClickableSpan {
        private Context _cont;

        public MyClickText(Context cont) {
            _cont = cont;
        }

        //修改样式
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.font_color_537fb0));// 设置文本颜色
        }

        //点击事件
        @Override
        public void onClick(View widget) {
            event();
        }

        private void event() {
            Intent intent = new Intent(MoneyShareActivity.this, MoneyBagDetailOriginatorActivity.class);
            // loveGiftId falls back to 0 when the extra is missing. Type 2 selects the originator
            // view, matching what the wallet list opens for type 2 rows.
            intent.putExtra("loveGiftId", getIntent().getIntExtra("loveGiftId", 0));
            intent.putExtra("type", 2);
            MoneyShareActivity.this.startActivityForResult(intent, 1);
            finish();
        }
    }

    /**
     * One timestamp guards every button handled below, close included, with a one-second window.
     */
    private long lastClickTime = 0;

    @OnClick({R.id.shareXXIv,R.id.share_kp, R.id.share_wx, R.id.share_wx_friend, R.id.share_qq, R.id.share_wb})
    public void onViewClicked(View view) {
        long current = Calendar.getInstance().getTimeInMillis();
        if (current - lastClickTime > 1000) {
            lastClickTime = current;
            // The close button exits before any share data is read or built.
            if(view.getId() == R.id.shareXXIv){
                finish();
                return;
            }
            Member localMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
            String targetName=getIntent().getStringExtra("targetName");
            String callName=getIntent().getStringExtra("callName");

            String sexStr=getIntent().getStringExtra("sex");
            String sexTemp="他";
            // Only the exact value "female" selects 她; any other value keeps 他.
            if(sexStr.equals("female")){
                sexTemp="她";
            }
            final ShareModule shareModule = new ShareModule();
            // The title joins the member's first name, the last name (null becomes empty), the
            // pronoun, callName and targetName in brackets; the content repeats the member's name.
            shareModule.setTitleM(localMember.firstName + StringUtils.defaultString(localMember.lastName) + "给"+sexTemp+callName+"("+targetName+")" + "发起了一份孝心钱包").
                    setContentM("为" + localMember.firstName + StringUtils.defaultString(localMember.lastName) + "的孝心助力加码，弘扬中华传统美德！").
                    setShareUrlM(getIntent().getStringExtra("linkUrl"));
            // Without an imgUrl extra, a fixed default logo is used as the share image.
            if (getIntent().getStringExtra("imgUrl") == null) {
                shareModule.setImgUrl("https://static.example/share_logo_red.png");
            } else {
                shareModule.setImgUrl(getIntent().getStringExtra("imgUrl"));
            }
            switch (view.getId()) {
                case R.id.share_kp:
                    shareModule.shareType = 548;
                    shareModule.innerType = 777;
                    // The in-app share also carries the wallet id and a map of the bound member id
                    // and the current member id. bandMemberId must be a decimal string, because
                    // Integer.valueOf throws otherwise.
                    shareModule.innerId = getIntent().getIntExtra("loveGiftId", 0);
                    Map<String, Object> map = new HashMap<>();
                    map.put("band_mbId", Integer.valueOf(getIntent().getStringExtra("bandMemberId")));
                    map.put("owner_mbId", App.getMemberId());
                    shareModule.innerData = map;
                    break;
                case R.id.share_wx:
                    shareModule.shareType = 546;
                    break;
                case R.id.share_wx_friend:
                    shareModule.shareType = 547;
                    break;
                case R.id.share_qq:
                    shareModule.shareType = 545;
                    break;
                case R.id.share_wb:
                    shareModule.shareType = 549;
                    break;
            }

            // Sharing starts only inside onResourceReady; if Glide cannot load the image, that
            // callback is not called and nothing is shared.
            Glide.with(this).asBitmap().load(shareModule.getImgUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> glideAnimation) {
                    shareModule.setImgBmpM(bmp);
                    ShareUtils.share(MoneyShareActivity.this, shareModule);
                }
            });
        }
    }
}
