/*
 * Shows the detail screen of one money pool for the person who started it: a cover banner, the
 * received amount, balance, start date, join count, progress toward the target, and then a paged
 * list of contribution and withdrawal rows. onCreate reads the pool id and type from the intent,
 * and reloadPage(true) empties the list and fetches page 1. Pull-to-refresh repeats that;
 * load-more fetches the next page and appends its rows. The page counter, the row container and
 * moneyDetail are shared across these calls: the last row of moneyDetail gives the cursor for
 * later pages and also feeds the share popup and the contribute button. Returning from any
 * activity started for result reloads everything.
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

public class MoneyBagDetailOriginatorActivity extends BaseAutoLayoutActivity {

    @BindView(R.id.rrBar)
    LinearLayout rrBar;

    @BindView(R.id.xbannr)
    XBanner xbannr;
    @BindView(R.id.contentPanel)
    FrameLayout contentPanel;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Read from the refresh layout in setupRefresh; the cast needs the layout's header to be a
     * ClassicsHeader.
     */
    private ClassicsHeader refreshHeader;

    @BindView(R.id.headNSV)
    HeadNestedScrollView headNSV;

    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.receiveAmountTv)
    TextView receiveAmountTv;
    @BindView(R.id.balanceTv)
    TextView balanceTv;
    @BindView(R.id.createTimeTv)
    TextView createTimeTv;
    @BindView(R.id.joinNumTv)
    TextView joinNumTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.baifenTv)
    TextView baifenTv;
    @BindView(R.id.showPanelTv)
    TextView showPanelTv;
    @BindView(R.id.panelLL)
    LinearLayout panelLL;
    @BindView(R.id.upLL)
    LinearLayout upLL;
    @BindView(R.id.panelTv)
    TextView panelTv;
    @BindView(R.id.listViewLayout)
    LinearLayout listViewLayout;

    /**
     * Built once in setupShare and reused for every tap on the share button.
     */
    SharePublicPop sharePop;

    List<Map<String, String>> detailRows = new ArrayList<>();
    /**
     * Holds the last response whose title was not blank, and stays null until one arrives. A later
     * page replaces it only if that page also has a title, so its list is the newest stored page,
     * which requestDetail uses as the cursor.
     */
    ModelMoneyDetail moneyDetail;
    /**
     * Running sum of the vertical deltas that headNSV reports, not read back from the view; it
     * starts at 0 to match the top position.
     */
    private int scrollY = 0;
    /**
     * Height of showPanelTv, measured again on every layout pass; it stays 0 until the first pass.
     */
    private int panelHeight = 0;

    /**
     * Each instance of this screen keeps its own values. onCreate sets them from its own intent
     * extras, with 0 when an extra is missing.
     */
    private int loveGiftId = 0;
    /**
     * Sent as "type" with each detail request; the value 1 also switches handleDetail to the
     * contributor-style title.
     */
    private int detailType = 2;

    /**
     * One-based number of the page last asked for. reloadPage sets it to 0 and then increments it,
     * and each failed or empty response decrements it again.
     */
    int page = 1;

    /**
     * Times of the last accepted tap, used for the 1000 ms debounce in onViewClicked; each button
     * has its own, so tapping one never blocks the other.
     */
    private long lastContributeClickTime = 0;
    private long lastGetMoneyClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches a view, including reloadPage, which clears
        // listViewLayout.
        ButterKnife.bind(this);
        setTitleLayoutVisible();
        setLeftButton();
        loveGiftId = getIntent().getIntExtra("loveGiftId", 0);
        detailType = getIntent().getIntExtra("type", 0);

        // The first fetch starts before the refresh listeners are set; its callback still calls
        // finishRefresh on the layout, which is already bound.
        reloadPage(true);
        setupShare();
        setupRefresh();

        // Runs on every layout pass, so panelHeight follows changes such as the count text being
        // set after a response.
        showPanelTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                panelHeight = showPanelTv.getHeight();

            }
        });

        headNSV.setOnCustomScroolChangeListener(new HeadNestedScrollView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Adds the change since the last callback: for example, t 300 and oldt 250 add 50,
                // and scrolling back adds a negative delta.
                scrollY += (t - oldt);

                // Show the pinned panel once the header has scrolled past it, hide it again when scrolled back
                if (scrollY + panelHeight + 10 >= upLL.getHeight() && panelTv.getVisibility() == View.GONE) {
                    panelTv.setVisibility(View.VISIBLE);
                    panelLL.setVisibility(View.VISIBLE);
                }
                // Same threshold as the check above, with the opposite test: with upLL 600 tall
                // and panelHeight 40, the pinned copy shows at scrollY 550 or more and hides at
                // 549 or less. The visibility check skips calls when nothing changes.
                if (scrollY + panelHeight + 10 < upLL.getHeight() && panelTv.getVisibility() == View.VISIBLE) {
                    panelTv.setVisibility(View.GONE);
                    panelLL.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With isLoadNew true, the rows are removed and page goes from 0 to 1; with false, the rows
     * stay and the next page is asked for. For example, after pages 1 and 2, a load-more asks for
     * 3.
     */
    private void reloadPage(boolean isLoadNew) {
        if (isLoadNew) {
            listViewLayout.removeAllViews();
            detailRows.clear();
            page = 0;
        }
        page++;
        // The same flag tells the callback whether to end a refresh or a load-more.
        requestDetail(isLoadNew);
    }

    /**
     * Fetches one page of ten rows for the current page number; the response handler fills the
     * header only on page 1 and always appends rows.
     */
    private void requestDetail(final boolean reload) {
        Map<String, Object> m = CommonParamsUtils.getBaseParams();
        m.put("page", page);
        m.put("pageSize", 10);
        m.put("type", detailType);
        m.put("loveGiftId", loveGiftId);

        // Pages after the first also send the id of the last stored row as loveGiftDtlId, so the
        // next page can follow on from it; page 1 sends no cursor.
        if (page != 1 && moneyDetail != null && moneyDetail.list != null && moneyDetail.list.size() > 0)
            m.put("loveGiftDtlId", moneyDetail.list.get(moneyDetail.list.size() - 1).loveGiftDtlId);

        Call<ModelMoneyDetail> call = RetrofitFactory.create(IMoneyBagStart.class).getLoveGiftDetail(CommonParamsUtils.buildParams(m));

        // Both handleDetail and onFail dismiss this dialog.
        showLoadingDialog();
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<ModelMoneyDetail>() {
            @Override
            public void onSuccess(ModelMoneyDetail result) {
                handleDetail(result);
            }

            // A null result rolls back the page increment, so the next load-more asks for the same
            // page again.
            public void handleDetail(ModelMoneyDetail result) {
                dismissLoadingDialog();
                if (result != null) {

                    // A response with a blank title keeps the earlier moneyDetail, and with it the
                    // earlier cursor and share data.
                    if (!StringUtils.isBlank(result.title))
                        moneyDetail = result;

                    // page is read when the response arrives; only the first page redraws the
                    // header, and later pages only add rows.
                    if (page == 1) {
                        // When the intent carries a nickName, the fixed title is used; otherwise
                        // the title is result.name plus the same suffix.
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(getIntent().getStringExtra("nickName"))) {
                            setTopicName("我的孝心钱包");
                        } else
                            setTopicName(result.name + "的孝心钱包");

                        // coverImgUrl is parsed as a JSON array when it starts with "[", and
                        // otherwise split on commas: for example, "a.jpg,b.jpg" gives two pages. A
                        // blank value gives a single "0" entry.
                        ArrayList<String> urls = new ArrayList<>();
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(result.coverImgUrl)) {
                            if (org.apache.commons.lang3.StringUtils.startsWith(result.coverImgUrl, "[")) {
                                urls = (ArrayList<String>) JsonUtils.fromJson(result.coverImgUrl, new TypeReference<List<String>>() {
                                }.getType());
                            } else {
                                String[] _urls = result.coverImgUrl.split(",");
                                for (String url : _urls) {
                                    urls.add(url);
                                }
                            }
                        } else {
                            urls.add("0");
                        }
                        setupBanner(urls);

                        // Type 1 shows onickName, then relativeName in parentheses if present,
                        // then the fixed suffix; a blank onickName leaves the title empty. Any
                        // other type puts the fixed prefix before result.title.
                        if (detailType == 1) {
                            String relativeName = !StringUtils.isBlank(result.orelativeName) ? "(" + result.orelativeName + ")" : "";
                            titleTv.setText(StringUtils.isBlank(result.onickName) ? "" : result.onickName + relativeName + "给 我的 孝心钱包");
                        } else {
                            titleTv.setText("我" + result.title);
                        }
                        receiveAmountTv.setText(Utils.formatDecimalValue(result.receiveAmount));
                        // Balance is received minus extracted: for example, 500 received and 120
                        // extracted shows 380.
                        balanceTv.setText(Utils.formatDecimalValue(result.receiveAmount - result.extractAmount));
                        if (org.apache.commons.lang3.StringUtils.isNotBlank(result.createTime))
                            createTimeTv.setText(result.createTime.substring(0, 10));
                        joinNumTv.setText(result.joinNum + "人");
                        // The ratio is rounded down to two decimals, multiplied by 100 as a float,
                        // and then cut at the decimal point: 250 of 1000 gives 0.25, then 25.0,
                        // then "25".
                        String baifenb = "" + Float.parseFloat("" + Utils.roundDownTwoDecimals(result.receiveAmount / result.targetAmount)) * 100 + "";

                        if (baifenb.indexOf(".") > 0) {
                            baifenb = org.apache.commons.lang3.StringUtils.substringBefore(baifenb, ".");
                        }
                        // Once the target is reached, the whole rrBar is hidden and the percentage
                        // text is not set.
                        if (result.receiveAmount >= result.targetAmount) {
                            rrBar.setVisibility(View.GONE);
                        } else {
                            baifenTv.setText(baifenb + "%");
                        }

                        int progress, max;

                        // The bar uses whole units when at least 1 has been received: 350.7 of
                        // 1000 gives progress 350 and max 1000. Below 1 but not zero, both values
                        // are scaled by 100, so 0.5 of 2 gives 50 and 200. Exactly zero gives 0 of
                        // 100.
                        if (Utils.doubleToIntFloor(result.receiveAmount) > 0) {
                            progress = Utils.doubleToIntFloor(result.receiveAmount);
                            max = Utils.doubleToIntFloor(result.targetAmount);
                        } else {
                            if (result.receiveAmount == 0) {
                                progress = 0;
                                max = 100;
                            } else {
                                progress = Utils.doubleToIntFloor(result.receiveAmount * 100);
                                max = Utils.doubleToIntFloor(result.targetAmount * 100);
                            }
                        }
                        progressBar.setMax(max);
                        progressBar.setProgress(progress);

                        // The in-scroll header and its pinned copy show the same count.
                        showPanelTv.setText("孝心钱包动态(" + result.dtlCount + ")");

                        panelTv.setText("孝心钱包动态(" + result.dtlCount + ")");
                    }

                    // Rows are appended to whatever is already there; only reloadPage(true) clears
                    // the container.
                    if (result.list != null && result.list.size() > 0) {
                        for (final ModelMoneyDetail.ListBean bean : result.list) {
                            // Inflated without a parent, so the layout params come from the later
                            // addView.
                            View convertView = LayoutInflater.from(MoneyBagDetailOriginatorActivity.this).inflate(R.layout.item_money_detail1, null, false);
                            ImageView headIv = (ImageView) convertView.findViewById(R.id.headIv);
                            TextView createTimeTv = (TextView) convertView.findViewById(R.id.createTimeTv);
                            TextView amountTv = (TextView) convertView.findViewById(R.id.amountTv);
                            TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                            TextView relativeNameTv = (TextView) convertView.findViewById(R.id.relativeNameTv);

                            // hgIv is shown only on a row that has maxFlag 1 and is a contribution
                            // (happenType 0).
                            if (bean.maxFlag == 1 && bean.happenType == 0)
                                convertView.findViewById(R.id.hgIv).setVisibility(View.VISIBLE);
                            else
                                convertView.findViewById(R.id.hgIv).setVisibility(View.GONE);

                            // happenType 2 hides the amount. 0 uses the contributed wording, and
                            // any other value uses the withdrawn wording, with the amount in red
                            // between the grey parts.
                            if (bean.happenType == 2) {
                                amountTv.setVisibility(View.GONE);
                            } else {
                                amountTv.setVisibility(View.VISIBLE);
                                amountTv.setText(Html.fromHtml("<font color='#333333'>" + (bean.happenType == 0 ? "贡献了" : "提现了") + "</font>" + "<font color='#de4141'>" + Utils.formatDecimalValue(bean.joinAmount) + "</font>" + "<font color='#333333'>元</font>"));
                            }
                            nameTv.setText(bean.nickName);
                            relativeNameTv.setText(bean.relativeName);


                            GliderUtils.loadCircleAvatar(MoneyBagDetailOriginatorActivity.this, bean.headImgUrl, headIv);

                            // This shows the first 11 characters of the row's createTime, one more
                            // than the header date.
                            createTimeTv.setText(bean.createTime.substring(0, 11));

                            // A blank sex keeps the neutral background and default text colour;
                            // "male" gets one background and colour, and any other value gets the
                            // other pair.
                            if (StringUtils.isBlank(bean.sex))
                                relativeNameTv.setBackgroundResource(R.drawable.rect3_1);
                            else if (bean.sex.equals("male")) {
                                relativeNameTv.setBackgroundResource(R.drawable.rect3);
                                relativeNameTv.setTextColor(getResources().getColor(R.color.font_93bbe7));
                            } else {
                                relativeNameTv.setBackgroundResource(R.drawable.rect1);
                                relativeNameTv.setTextColor(getResources().getColor(R.color.font_f39e9e));
                            }

                            TextView contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                            // When content is blank, the layout's own visibility for contentTv is
                            // left as it is.
                            if (org.apache.commons.lang3.StringUtils.isNotBlank(bean.content)) {
                                contentTv.setVisibility(View.VISIBLE);
                                contentTv.setText(bean.content);
                            }

                            // A joinMemberId of 0 shows a toast. The user's own id opens the
                            // profile editor; any other id opens MyInfoDetail with that id. The
                            // name tap below does the same.
                            headIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.joinMemberId == 0) {
                                        AppToast.showLong("此亲友不是通过示例APP贡献的哟~");
                                    } else {
                                        Intent i = new Intent();
                                        if (App.memberId == bean.joinMemberId) {
                                            i.setClass(MoneyBagDetailOriginatorActivity.this, MyInfoEditActNew.class);
                                        } else {
                                            i.setClass(MoneyBagDetailOriginatorActivity.this, MyInfoDetail.class);
                                            i.putExtra("id", bean.joinMemberId);
                                        }
                                        startActivity(i);
                                    }
                                }
                            });

                            nameTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.joinMemberId == 0) {
                                        AppToast.showLong("此亲友不是通过示例APP贡献的哟~");
                                    } else {
                                        Intent i = new Intent();
                                        if (App.memberId == bean.joinMemberId) {
                                            i.setClass(MoneyBagDetailOriginatorActivity.this, MyInfoEditActNew.class);
                                        } else {
                                            i.setClass(MoneyBagDetailOriginatorActivity.this, MyInfoDetail.class);
                                            i.putExtra("id", bean.joinMemberId);
                                        }
                                        startActivity(i);
                                    }
                                }
                            });


                            listViewLayout.addView(convertView);
                        }
                    }
                } else {
                    // A null body undoes the page increment, as a failure does.
                    page--;
                }
                // The refresh or load-more spinner is finished whatever the result.
                if (reload)
                    mRefreshLayout.finishRefresh();
                else
                    mRefreshLayout.finishLoadmore();
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                // Rolling back means the next load-more asks for the same page again.
                page--;
                if (reload)
                    mRefreshLayout.finishRefresh();
                else
                    mRefreshLayout.finishLoadmore();

                AppToast.showLong(msg);
            }
        });
    }

    private void setupRefresh() {
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));//更新时间

                // Sets the format of the "last updated" text on the header, with the Chinese
                // locale.
                SimpleDateFormat format = new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA);
                refreshHeader.setTimeFormat(format);
                // Asks the layout to end the refresh after 2000 ms whatever the fetch does; the
                // fetch callback also calls finishRefresh when it ends.
                refreshLayout.finishRefresh(2000);

                reloadPage(true);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Keeps the existing rows and asks for the next page.
                reloadPage(false);
            }
        });
    }

    /**
     * The share content is built at tap time from moneyDetail; while it is null, the module gets
     * only the image.
     */
    private void setupShare() {
        sharePop = new SharePublicPop(this, true);
        setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModule module = new ShareModule();
                String nickName = getIntent().getStringExtra("nickName");
                // With a nickName extra, that name leads the title; otherwise onickName does. A
                // sex of "female" picks one pronoun, and blank or any other value picks the other.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(nickName)) {
                    if (moneyDetail != null) {

                        String memberTitle = nickName + "给" + (StringUtils.isBlank(moneyDetail.sex) ? "他" : moneyDetail.sex.equals("female") ? "她" : "他") + moneyDetail.relativeName + "(" + moneyDetail.name + ")" + "发起了一份孝心钱包";

                        String content = "为" + nickName + "的孝心助力加码，弘扬中华传统美德！";
                        module.setTitleM(memberTitle).setContentM(content).setShareUrlM(moneyDetail.linkUrl);
                        module.innerType = 777;
                        module.innerId = loveGiftId;
                        // Carries the pool's memberId and ownerMemberId along with the share,
                        // under band_mbId and owner_mbId.
                        Map<String, Object> m = new HashMap<>();
                        m.put("band_mbId", moneyDetail.memberId);
                        m.put("owner_mbId", moneyDetail.ownerMemberId);
                        module.innerData = m;
                    }
                } else {
                    if (moneyDetail != null) {
                        String sex = !StringUtils.isBlank(moneyDetail.sex) ? moneyDetail.sex.equals("female") ? "她" : "他" : "他";

                        String memberTitle = moneyDetail.onickName + "为" + sex + moneyDetail.relativeName + "(" + moneyDetail.name + ")" + "发起了一份孝心钱包";

                        String content = "为" + moneyDetail.onickName + "的孝心助力加码，弘扬中华传统美德！";
                        module.setTitleM(memberTitle).setContentM(content).setShareUrlM(moneyDetail.linkUrl);
                        module.innerType = 777;
                        module.innerId = loveGiftId;
                        Map<String, Object> m = new HashMap<>();
                        m.put("band_mbId", moneyDetail.memberId);//TA的ID
                        m.put("owner_mbId", moneyDetail.ownerMemberId);//发起ID
                        module.innerData = m;
                    }
                }

                // Same cover parsing as handleDetail but with no "0" entry; an empty list, such as
                // from "[]", falls through to the fixed default image.
                ArrayList<String> urls = new ArrayList<>();
                if (moneyDetail != null && org.apache.commons.lang3.StringUtils.isNotBlank(moneyDetail.coverImgUrl)) {
                    if (org.apache.commons.lang3.StringUtils.startsWith(moneyDetail.coverImgUrl, "[")) {
                        urls = (ArrayList<String>) JsonUtils.fromJson(moneyDetail.coverImgUrl, new TypeReference<List<String>>() {
                        }.getType());
                    } else {
                        String[] _urls = moneyDetail.coverImgUrl.split(",");
                        for (String url : _urls) {
                            urls.add(url);
                        }
                    }
                }

                if (urls.size() > 0) {
                    module.setImgUrl(urls.get(0));
                } else {
                    module.setImgUrl("https://assets.example/share_logo_red.png");
                }

                // The popup is anchored on contentPanel, and its callback overrides nothing.
                sharePop.showWithImage(module, contentPanel, new SharePublicPop.shareOnCallBack() {
                });
            }
        }, R.drawable.my_supply_demand);
    }

    /**
     * The banner height is the screen width divided by 2.4: a 1080-pixel-wide screen gives 450.
     */
    private void setupBanner(final ArrayList<String> urls) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) xbannr.getLayoutParams();
        params.height = (int) (SysUtil.getScreenWidth(this) / 2.4F);
        xbannr.setLayoutParams(params);
        xbannr.setData(urls, null);
        xbannr.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, final int position) {

                // Each page loads its own URL, with the same cover drawable used as both
                // placeholder and error image.
                Glide.with(MoneyBagDetailOriginatorActivity.this)
                        .load(urls.get(position))
                        .centerCrop().placeholder(R.drawable.moneydetail_fengmian).error(R.drawable.moneydetail_fengmian)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ImageView) view));

                // "0" marks the placeholder cover, which is not previewable
                if (!urls.get(0).equals("0")) {
                    // A tap opens PhotoPreviewActivity with the whole URL list and the tapped
                    // position.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("photos", StringUtils.toLifeDripPhotos(urls));
                            bundle.putSerializable("position", position);
                            if (MoneyBagDetailOriginatorActivity.this instanceof BaseActivity) {
                                startActivityByClass(PhotoPreviewActivity.class, bundle);
                            }
                        }
                    });
                }
            }
        });
        xbannr.setPageTransformer(Transformer.Default);
        xbannr.setPageChangeDuration(10);
    }

    @Override
    protected int getContentView() {
        return R.layout.act_money_detail_originator1;
    }

    /**
     * Both buttons share this handler; each branch ignores a tap that comes within 1000 ms of the
     * last accepted tap on that button.
     */
    @OnClick({R.id.goContributionBtn, R.id.goGetMoneyBtn})
    public void onViewClicked(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.goGetMoneyBtn://领取
                //防重复点击
                if (currentTime - lastGetMoneyClickTime > 1000) {
                    lastGetMoneyClickTime = currentTime;

                    Map<String, Object> m = CommonParamsUtils.getBaseParams();
                    // The "type" extra falls back to 1 here, while detailType falls back to 0 in
                    // onCreate.
                    m.put("type", getIntent().getIntExtra("type", 1));
                    m.put("loveGiftId", loveGiftId);

                    // Fetches the current balance first; a non-null result opens MoneyBagGetMoney
                    // with that balance, the pool id and type 2 under request code 1, and a null
                    // result does nothing.
                    Call<ModelMoneyDetail> call = RetrofitFactory.create(IMoneyBagStart.class).getLoveGiftBalance(CommonParamsUtils.buildParams(m));
                    new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<ModelMoneyDetail>() {
                        @Override
                        public void onSuccess(ModelMoneyDetail result) {
                            handleBalance(result);
                        }

                        public void handleBalance(ModelMoneyDetail result) {
                            if (result != null) {
                                Intent i = new Intent(MoneyBagDetailOriginatorActivity.this, MoneyBagGetMoney.class);
                                i.putExtra("balance", result.balance);
                                i.putExtra("loveGiftId", loveGiftId);
                                i.putExtra("type", 2);
                                startActivityForResult(i, 1);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            AppToast.showLong(msg);
                        }
                    });

                }

                break;
            case R.id.goContributionBtn://贡献
                if (currentTime - lastContributeClickTime > 1000) {
                    lastContributeClickTime = currentTime;
                    // True if any row of the stored page is a contribution (happenType 0); only
                    // the newest stored page is checked.
                    boolean hasContribution = false;
                    if (moneyDetail != null && moneyDetail.list != null && moneyDetail.list.size() > 0) {
                        for (ModelMoneyDetail.ListBean bean : moneyDetail.list) {
                            if (bean.happenType == 0) {
                                hasContribution = true;
                            }
                        }
                    }

                    i.setClass(MoneyBagDetailOriginatorActivity.this, MoneyBagContributionActivity.class);
                    i.putExtra("happenType", hasContribution);
                    i.putExtra("loveGiftId", loveGiftId);
                    // Uses the same request code 1 as the withdrawal screen, and onActivityResult
                    // does not tell them apart.
                    startActivityForResult(i, 1);
                }


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return reloads from page 1, whatever the request or result code, including a
        // cancel.
        reloadPage(true);
    }
}
