/*
 * Shows the detail page of one gift wallet, chosen by the loveGiftId intent extra. It fetches the
 * detail page by page and fills the header (title, amounts, percentage, progress bar, cover
 * banner) from page 1 only. For every page it inflates one row per record and appends it to
 * listViewLayout. onCreate, the refresh and load-more listeners, and the contribution screen's
 * result all go through reloadData, which moves pageIndex and calls requestMoneyDetail. The last
 * response with a non-empty title is kept in moneyDetail, which supplies the paging cursor and is
 * read by the share and contribute buttons. A scroll listener compares the accumulated scroll with
 * upLL's height to show or hide a pinned copy of the dynamics header.
 */
package com.kp5000.Main.activity.moneybag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseAutoLayoutActivity;
import com.kp5000.Main.activity.SharePublicPop;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyDetail;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.widget.other.HeadNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.StringUtils.startsWith;
import static org.apache.commons.lang3.StringUtils.substringBefore;

/**
 * 孝心钱包-详情
 */
public class MoneyBagDetailParticipantActivity extends BaseAutoLayoutActivity {

    SharePublicPop sharePop;

    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.balanceTv)
    TextView balanceTv;
    @BindView(R.id.receiveAmountTv)
    TextView receiveAmountTv;
    @BindView(R.id.baifenTv)
    TextView baifenTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.xbannr)
    XBanner xbannr;
    @BindView(R.id.createTimeTv)
    TextView createTimeTv;
    @BindView(R.id.joinNumTv)
    TextView joinNumTv;
    @BindView(R.id.rl)
    LinearLayout rl;
    @BindView(R.id.upLL)
    LinearLayout upLL;
    @BindView(R.id.panelLL)
    LinearLayout panelLL;
    @BindView(R.id.showPanelTv)
    TextView showPanelTv;
    @BindView(R.id.panelTv)
    TextView panelTv;
    @BindView(R.id.contentPanel)
    FrameLayout contentPanel;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.listViewLayout)
    LinearLayout listViewLayout;
    @BindView(R.id.headNSV)
    HeadNestedScrollView headNSV;

    private ClassicsHeader refreshHeader;
    /**
     * Height of showPanelTv, refreshed on every global layout pass. It stays 0 until the first
     * layout, so the pin threshold in the scroll listener starts from upLL's height alone.
     */
    private int panelHeight = 0;
    /**
     * Held per instance, so each detail page keeps the id it was opened with for its requests
     * and shares.
     */
    private int loveGiftId = 0;
    List<Map<String, String>> mapList = new ArrayList<>();
    private int scrollOffset = 0;//scrollview滚动的总距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setTitleLayoutVisible();
        setLeftButton();


        // Falls back to 0 when the extra is missing, and 0 is then sent as is in every request and
        // share.
        loveGiftId = getIntent().getIntExtra("loveGiftId", 0);

        // Loads page 1 before the refresh listeners are attached; a successful response still
        // calls finishRefresh on mRefreshLayout.
        reloadData(true);

        initShareButton();
        initRefreshLayout();

        // The listener is never removed, so panelHeight follows the tab's height after any
        // relayout, such as when its count text changes.
        showPanelTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                MoneyBagDetailParticipantActivity.this.panelHeight = showPanelTv.getHeight();
            }
        });


        //滚动监听
        headNSV.setOnCustomScroolChangeListener(new HeadNestedScrollView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // The offset is built from the scroll deltas, not read from the view, so it is the
                // sum of every change reported since creation.
                scrollOffset += t - oldt;
                // Show and hide share one boundary. With upLL 600 px tall and panelHeight 50, the
                // panel appears once scrollOffset reaches 540 (540+50+10=600) and hides when it
                // drops below 540. The visibility checks mean the views change only when that line
                // is crossed.
                if (scrollOffset + panelHeight + 10 >= upLL.getHeight() && panelTv.getVisibility() == View.GONE) {
                    panelTv.setVisibility(View.VISIBLE);
                    panelLL.setVisibility(View.VISIBLE);
                }
                if (10 + (scrollOffset + panelHeight) < upLL.getHeight() && panelTv.getVisibility() == View.VISIBLE) {
                    panelTv.setVisibility(View.GONE);
                    panelLL.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * A refresh clears rows and the cursor and restarts at page 1; otherwise the next page is
     * appended. pageIndex is incremented before the request and a failed load-more rolls it back,
     * so the next attempt requests the same page again.
     */
    private void reloadData(boolean isRefresh) {
        // A refresh also sets pageIndex to 0, so the increment below always makes the refresh
        // request page 1.
        if (isRefresh) {
            listViewLayout.removeAllViews();
            mapList.clear();
            pageIndex = 0;
        }
        pageIndex++;
        requestMoneyDetail(isRefresh);
    }

    /**
     * The starting value is replaced by onCreate's refresh call before the first request is built.
     */
    int pageIndex = 1;

    private void requestMoneyDetail(boolean isRefresh) {
        Map<String, Object> aParams = CommonParamsUtils.getCommonParams();
        aParams.put("page", pageIndex);
        aParams.put("pageSize", 10);
        // The list type comes from the intent on every request and defaults to 3 when no extra was
        // passed.
        aParams.put("type", getIntent().getIntExtra("type", 3));
        aParams.put("loveGiftId", loveGiftId);


        // Pages after the first also send the loveGiftDtlId of the last record in moneyDetail.list
        // as a cursor. moneyDetail holds only the latest stored response, so after page 2 the
        // cursor is page 2's last record.
        if (pageIndex != 1
                && moneyDetail != null
                && moneyDetail.list != null
                && moneyDetail.list.size() > 0) {
            aParams.put("loveGiftDtlId", moneyDetail.list.get(moneyDetail.list.size() - 1).loveGiftDtlId);
        }
        Call call = RetrofitFactory.create(IMoneyBagStart.class)
                .getLoveGiftDetail(CommonParamsUtils.buildParams(aParams));

        // The response arrives as a BaseResult and is cast to ModelMoneyDetail. When data is null,
        // neither finishRefresh nor finishLoadmore is called below.
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult moneyBagStartBaseResult) {
                showDetail((ModelMoneyDetail) moneyBagStartBaseResult);
            }

            public void showDetail(ModelMoneyDetail data) {
                if (data != null) {
                    // moneyDetail is replaced only by responses with a non-empty title; otherwise
                    // the earlier response stays as the source for the cursor, share and
                    // contribute logic.
                    if (!StringUtils.isEmpty(data.title)) {
                        moneyDetail = data;
                    }
                    // pageIndex is read when the response arrives, not when the request was sent,
                    // so the header is rebuilt whenever the current page counter is 1.
                    if (pageIndex == 1) {
                        String stry = "";
                        if (!StringUtils.isEmpty(data.orelativeName))
                            stry = "(" + data.orelativeName + ")";
                        // When onickName is empty, the whole title is blank. Otherwise it is
                        // nickname, then the relative name in parentheses if present, then title.
                        titleTv.setText(StringUtils.isEmpty(data.onickName) ? "" : data.onickName + stry + data.title);
                        setTopicName(data.name + "的孝心钱包");

                        ArrayList<String> images = new ArrayList<>();
                        // The cover field may be a JSON array (it starts with "[") or a
                        // comma-separated list. A blank value becomes the single entry "0", which
                        // setBannerImages treats as "no image" and leaves without a click action.
                        if (isNotBlank(data.coverImgUrl)) {
                            if (startsWith(data.coverImgUrl, "[")) {
                                images = (ArrayList<String>) JsonUtils.fromJson(data.coverImgUrl, new TypeReference<List<String>>() {
                                }.getType());
                            } else {
                                String[] split = data.coverImgUrl.split(",");
                                for (String url : split) {
                                    images.add(url);
                                }
                            }
                        } else {
                            images.add("0");
                        }
                        setBannerImages(images);
                        receiveAmountTv.setText(Utils.formatDecimal(Double.valueOf(data.receiveAmount)));
                        // The balance is what was received minus what was already withdrawn.
                        balanceTv.setText(Utils.formatDecimalValue(data.receiveAmount - data.extractAmount));
                        // createTime must have at least 10 characters; a shorter string makes
                        // substring throw.
                        createTimeTv.setText(data.createTime.substring(0, 10));
                        joinNumTv.setText(data.joinNum + "人");
                        // The ratio goes through Utils.roundDownTwoDecimals, is parsed back as a
                        // float and multiplied by 100. The float text is then cut at the first
                        // dot, so a product printed as "37.0" or "37.000004" shows as "37".
                        String perc = "" + Float.parseFloat("" + Utils.roundDownTwoDecimals(data.receiveAmount / data.targetAmount)) * 100;
                        if (perc.indexOf(".") > 0) {
                            perc = substringBefore(perc, ".");
                        }
                        // Once the target is reached, the whole rl row is hidden and the
                        // percentage text is not set.
                        if (data.receiveAmount >= data.targetAmount) {
                            rl.setVisibility(View.GONE);
                        } else {
                            baifenTv.setText(perc + "%");
                        }
                        int now = 0;
                        int max = 100;
                        // The progress bar takes ints, so amounts below one unit are scaled by
                        // 100. For example, receiveAmount 0.5 and targetAmount 10 give now 50 and
                        // max 1000, while 37.8 of 100 gives 37 of 100. An amount of exactly 0
                        // shows 0 of 100.
                        if (Utils.doubleToIntFloor(data.receiveAmount) <= 0) {
                            if (data.receiveAmount == 0) {
                                max = 100;
                                now = 0;
                            } else {
                                now = Utils.doubleToIntFloor(data.receiveAmount * 100);
                                max = Utils.doubleToIntFloor(data.targetAmount * 100);
                            }
                        } else {
                            now = Utils.doubleToIntFloor(data.receiveAmount);
                            max = Utils.doubleToIntFloor(data.targetAmount);
                        }
                        progressBar.setMax(max);
                        progressBar.setProgress(now);

                        // The inline header and the pinned panel copy show the same record count.
                        showPanelTv.setText("孝心钱包动态(" + data.dtlCount + ")");
                        panelTv.setText("孝心钱包动态(" + data.dtlCount + ")");
                    }

                    // Rows are only ever appended; only a refresh clears listViewLayout, so each
                    // load-more page stacks under the previous ones.
                    if (data.list != null && data.list.size() > 0)
                        for (final ModelMoneyDetail.ListBean bean : data.list) {
                            final View convertView = LayoutInflater.from(MoneyBagDetailParticipantActivity.this).inflate(R.layout.item_money_detail1, null, false);
                            ImageView headIv = (ImageView) convertView.findViewById(R.id.headIv);
                            TextView createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
                            TextView amountTv = (TextView) convertView.findViewById(R.id.amountTv);
                            TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                            TextView relativeNameTv = (TextView) convertView.findViewById(R.id.relativeNameTv);
                            // The crown icon marks the record flagged as the largest, and only
                            // when it is a contribution (happenType 0).
                            if (bean.maxFlag == 1 && bean.happenType == 0) {
                                convertView.findViewById(R.id.hgIv).setVisibility(View.VISIBLE);
                            } else {
                                convertView.findViewById(R.id.hgIv).setVisibility(View.GONE);
                            }
                            // happenType 2 shows no amount. Type 0 is worded as a contribution and
                            // every other type as a withdrawal, with the amount in red between
                            // grey text.
                            if (bean.happenType==2){
                                amountTv.setVisibility(View.GONE);
                            }else{
                                amountTv.setVisibility(View.VISIBLE);
                                amountTv.setText(Html.fromHtml("<font color='#333333'>" + (bean.happenType==0?"贡献了":"提现了") + "</font>" + "<font color='#de4141'>" + Utils.formatDecimalValue(bean.joinAmount) + "</font>" + "<font color='#333333'>元</font>"));
                            }

                            nameTv.setText(bean.nickName);
                            relativeNameTv.setText(bean.relativeName);
                            GliderUtils.loadCircleAvatar(MoneyBagDetailParticipantActivity.this, bean.headImgUrl, headIv);
                            // Each row's createTime must have at least 11 characters, or substring
                            // throws.
                            createTimeTv.setText(bean.createTime.substring(0, 11));

                            // An empty sex uses the neutral background. "male" uses the blue
                            // style, and any other value gets the pink style.
                            if (StringUtils.isEmpty(bean.sex)) {
                                relativeNameTv.setBackgroundResource(R.drawable.rect3_1);
                            } else {
                                if (bean.sex.equals("male")) {
                                    relativeNameTv.setBackgroundResource(R.drawable.rect3);
                                    relativeNameTv.setTextColor(getResources().getColor(R.color.font_93bbe7));
                                } else {
                                    relativeNameTv.setBackgroundResource(R.drawable.rect1);
                                    relativeNameTv.setTextColor(getResources().getColor(R.color.font_f39e9e));
                                }
                            }
                            TextView contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                            // Visibility is only set to VISIBLE here. Rows are freshly inflated,
                            // so an empty content keeps the layout's default visibility.
                            if (isNotBlank(bean.content)) {
                                contentTv.setVisibility(View.VISIBLE);
                                contentTv.setText(bean.content);
                            }
                            headIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A joinMemberId of 0 marks a contributor with no member
                                    // account. Tapping their avatar shows a toast instead of
                                    // opening a profile.
                                    if (bean.joinMemberId == 0) {
                                        AppToast.showLong("此亲友不是通过示例APP贡献的哟~");
                                    } else {
                                        headClick(bean.joinMemberId);
                                    }
                                }
                            });
                            nameTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same rule as the avatar, so the name and the avatar behave
                                    // identically.
                                    if (bean.joinMemberId == 0) {
                                        AppToast.showLong("此亲友不是通过示例APP贡献的哟~");
                                    } else {
                                        headClick(bean.joinMemberId);
                                    }
                                }
                            });


                            listViewLayout.addView(convertView);
                        }
                    // Ends whichever refresh-layout action started this request. The failure path
                    // ends only a load-more.
                    if (isRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadmore();
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                dismissLoadingDialog();
                if (!isRefresh) {
                    pageIndex--;
                    mRefreshLayout.finishLoadmore();
                }
                AppToast.showLong(errMsg);
            }
        });
    }

    /**
     * A tap on the user's own id opens the profile editor. Any other id opens the member detail
     * screen with the id passed as "id".
     */
    private void headClick(int memberId) {
        Intent intent = new Intent();
        if (App.memberId == memberId) {
            intent.setClass(MoneyBagDetailParticipantActivity.this, MyInfoEditActNew.class);
        } else {
            intent.setClass(MoneyBagDetailParticipantActivity.this, MyInfoDetail.class);
            intent.putExtra("id", memberId);
        }
        startActivity(intent);
    }

    private void initRefreshLayout() {
        // The cast assumes the layout's header is a ClassicsHeader; another header type would
        // throw here.
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis())); //设置最后一次刷新的时间
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

                // The refresh animation is scheduled to end after 2000 ms regardless of the
                // request; a successful response also ends it directly.
                refreshLayout.finishRefresh(2000);

                reloadData(true);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more advances pageIndex by one through reloadData(false) and appends the
                // next page.
                reloadData(false);

            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.act_money_detail_participant1;
    }


    /**
     * Null until a response with a non-empty title arrives. The share button does nothing while it
     * is null.
     */
    ModelMoneyDetail moneyDetail;
    /**
     * Timestamp of the last accepted contribute tap, used to ignore taps within 1000 ms of it.
     */
    private long lastClickTime = 0;

    private void initShareButton() {
        sharePop = new SharePublicPop(this, true);
        setRightButton(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // nothing to share until the detail has been loaded
                if (moneyDetail == null) {
                    return;
                }
                ShareModule s = new ShareModule();

                // Pronoun for the share title: "female" gives the female form, while an empty or
                // any other value gives the male form.
                String son = StringUtils.isEmpty(moneyDetail.sex) ? "他" : moneyDetail.sex.equals("female") ? "她" : "他";
                String title = moneyDetail.onickName + "给" + son + moneyDetail.obrelativeName + "(" + moneyDetail.name + ")发起了一份孝心钱包";
                String content = "为" + moneyDetail.onickName + "的孝心助力加码，弘扬中华传统美德！";
                s.setTitleM(title).setContentM(content).setShareUrlM(moneyDetail.linkUrl);
                ArrayList<String> images = new ArrayList<>();
                if (moneyDetail != null) {
                    // The in-app share payload carries this page's loveGiftId and the bound member
                    // id and owner member id from the loaded detail.
                    s.innerType = 777;
                    s.innerId = loveGiftId;
                    Map<String, Object> map = new HashMap<>();
                    map.put("band_mbId", moneyDetail.memberId);
                    map.put("owner_mbId", moneyDetail.ownerMemberId);
                    s.innerData = map;
                    // The cover is parsed the same way as the banner in showDetail, JSON array or
                    // comma list, but a blank value leaves the list empty here.
                    if (isNotBlank(moneyDetail.coverImgUrl)) {
                        if (startsWith(moneyDetail.coverImgUrl, "[")) {
                            images = (ArrayList<String>) JsonUtils.fromJson(moneyDetail.coverImgUrl, new TypeReference<List<String>>() {
                            }.getType());
                        } else {
                            String[] split = moneyDetail.coverImgUrl.split(",");
                            for (String url : split) {
                                images.add(url);
                            }
                        }

                    }
                }
                // The first cover image is the share thumbnail; with no cover, a fixed logo image
                // is used instead.
                if (images.size() > 0)
                    s.setImgUrl(images.get(0));
                else
                    s.setImgUrl("https://cdn.example/share_logo_red.png");
                // The popup is anchored on contentPanel and given an empty callback, so nothing
                // here reacts to the share result.
                sharePop.showWithImage(s, contentPanel, new SharePublicPop.shareOnCallBack() {
                });
            }
        }, R.drawable.my_supply_demand);
    }


    private void setBannerImages(final ArrayList<String> images) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) xbannr.getLayoutParams(); //取控件xbannr当前的布局参数
        // The banner height is the screen width divided by 2.4, keeping a 2.4:1 ratio; a 1080 px
        // wide screen gives 450 px.
        linearParams.height = (int) ((float) SysUtil.getScreenWidth(this) / 2.4F);
        xbannr.setLayoutParams(linearParams);
        // No tip texts are passed, only the image list.
        xbannr.setData(images, null);
        xbannr.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, final int position) {
                Glide.with(MoneyBagDetailParticipantActivity.this)
                        .load(images.get(position))
                        .centerCrop()
                        .placeholder(R.drawable.moneydetail_fengmian)
                        .error(R.drawable.moneydetail_fengmian)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) view);
                // The "0" placeholder produces no click action; real images open
                // PhotoPreviewActivity with the full list and the tapped position.
                if (!images.get(0).equals("0")) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(images));
                            bundle.putSerializable("position", position);
                            if (MoneyBagDetailParticipantActivity.this instanceof BaseActivity) {
                                ((BaseActivity) MoneyBagDetailParticipantActivity.this).startActivityByClass(PhotoPreviewActivity.class, bundle);
                            }
                        }
                    });
                }
            }
        });
        xbannr.setPageTransformer(Transformer.Default);
        // Sets a 10 ms page change duration for the banner.
        xbannr.setPageChangeDuration(10);
    }

    @OnClick({R.id.button})
    public void onViewClicked() {
        long t = Calendar.getInstance().getTimeInMillis();
        // Taps within 1000 ms of the last accepted one are ignored, so a double tap cannot open
        // the contribution screen twice.
        if (t - lastClickTime > 1000) {
            lastClickTime = t;
            boolean isHe = false;
            // isHe becomes true if any record in moneyDetail.list is a contribution (happenType
            // 0). That list is only the last stored page, not every loaded row.
            if(moneyDetail != null && moneyDetail.list != null && moneyDetail.list.size() > 0){
                for (ModelMoneyDetail.ListBean bean : moneyDetail.list) {
                    if (bean.happenType == 0) {
                        isHe = true;
                    }
                }
            }
            Intent intent = new Intent(this, MoneyBagContributionActivity.class);
            intent.putExtra("loveGiftId", getIntent().getIntExtra("loveGiftId", 0));
            intent.putExtra("happenType", isHe);
            // Request code 1; onActivityResult below reloads for any code and any result.
            startActivityForResult(intent, 1);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a started activity, whether the contribution succeeded or was
        // cancelled, clears the list and reloads from page 1.
        reloadData(true);
    }
}
