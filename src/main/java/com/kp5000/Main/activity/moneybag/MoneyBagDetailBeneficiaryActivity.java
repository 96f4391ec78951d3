/*
 * Shows the details of one money bag: a cover image banner, received and remaining amounts, a
 * wrapping row of member chips, and a paged list of contribution and withdrawal entries fetched
 * from the server. loadData either resets `page` or advances it, then calls requestDetail. The
 * success handler stores the response in `detail`, fills the header only for page 1, and appends
 * list rows for every page. Pull-to-refresh, load-more and any return from a launched screen all
 * go through loadData. Scroll tracking shows a pinned copy of the section title once the header
 * scrolls by, and a guide overlay points at the first member chip once per install.
 */
package com.kp5000.Main.activity.moneybag;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutNoSwipeBackActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyDetail;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.widget.other.HeadNestedScrollView;
import com.kp5000.Main.widget.other.WarpLinearLayout;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

/**
 * 资金流水
 */
public class MoneyBagDetailBeneficiaryActivity extends BaseAutoLayoutNoSwipeBackActivity {


    @BindView(R.id.xbannr)
    XBanner xbannr;
    @BindView(R.id.contentPanel)
    FrameLayout contentPanel;
    @BindView(R.id.headNSV)
    HeadNestedScrollView headNSV;
    @BindView(R.id.panelTv)
    TextView panelTv;
    @BindView(R.id.upLL)
    LinearLayout upLL;
    @BindView(R.id.showPanelTv)
    TextView showPanelTv;
    @BindView(R.id.panelLL)
    LinearLayout panelLL;
    @BindView(R.id.receiveAmountTv)
    TextView receiveAmountTv;
    @BindView(R.id.balanceTv)
    TextView balanceTv;
    @BindView(R.id.createTimeTv)
    TextView createTimeTv;
    @BindView(R.id.joinNumTv)
    TextView joinNumTv;
    @BindView(R.id.listViewLayout)
    LinearLayout listViewLayout;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    List<Map<String, String>> items = new ArrayList<>();


    /**
     * Running scroll offset, built only from the deltas passed to onSChanged rather than read from
     * the view, and compared with the height of upLL.
     */
    private int scrollY = 0;
    /**
     * Height of showPanelTv, taken again on every layout pass; it stays 0 until the first layout.
     */
    private int panelHeight = 0;
    /**
     * Number of the last page requested, starting at 1. A refresh sets it to 0 before loadData
     * increments it, and onFail decrements it to undo a failed request.
     */
    int page = 1;

    private ClassicsHeader refreshHeader;

    @BindView(R.id.warpLinearLayout)
    WarpLinearLayout warpLinearLayout;
    @BindView(R.id.jtIv)
    ImageView jtIv;
    @BindView(R.id.textview)
    TextView textview;
    /**
     * Set by showRelativePhoneFreeGuide; the guide's own dismiss button reads it to hide the
     * overlay.
     */
    private GuideView guideView;
    /**
     * Held per instance; each onCreate sets it from its own intent, defaulting to 0.
     */
    private int loveGiftId = 0;
    /**
     * Most recent non-null response, whatever its page. requestDetail takes the next page's cursor
     * from its last entry, and the guide listener compares its member count with the number of
     * chips.
     */
    ModelMoneyDetail detail = null;

    /**
     * Minimum gap in milliseconds between accepted taps. The member chips accept a gap of exactly
     * this value (>=); the get-money button needs more (>).
     */
    private int clickInterval = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleLayoutVisible();
        setTopicName("我的孝心钱包");
        // Binding has to happen before loadData and the listeners below, because they use the
        // bound views.
        ButterKnife.bind(this);
        loveGiftId = getIntent().getIntExtra("loveGiftId", 0);
        // On a new instance `detail` is still null here, so the first load always runs.
        if (detail == null){
            loadData(true);
        }
        initRefreshLayout();

        // Never removed, so panelHeight follows every later change in the title's height.
        showPanelTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                panelHeight = showPanelTv.getHeight();
            }
        });


        headNSV.setOnCustomScroolChangeListener(new HeadNestedScrollView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Adds the latest delta to the total; moving from t=300 to t=340 adds 40.
                scrollY = (t - oldt) + scrollY;
                // The pinned title appears once the scroll plus the title height plus 10 px
                // reaches upLL's height. For example, with upLL at 600 and panelHeight at 50 it
                // shows from scrollY 540.
                if (scrollY + panelHeight + 10 >= upLL.getHeight()) {
                    if (panelTv.getVisibility() == View.GONE) {
                        panelTv.setVisibility(View.VISIBLE);
                        panelLL.setVisibility(View.VISIBLE);
                    }
                }
                // Below that same threshold the pinned title hides again. Checking visibility
                // first means each change happens only when the threshold is crossed.
                if (scrollY + panelHeight + 10 < upLL.getHeight() && panelTv.getVisibility() == View.VISIBLE) {
                    panelTv.setVisibility(View.GONE);
                    panelLL.setVisibility(View.GONE);
                }

            }
        });
        setLeftButton();
    }

    /**
     * A refresh clears the rows and sets page to 0, so the increment makes it 1. A load-more moves
     * on one page, for example from 3 to 4.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            listViewLayout.removeAllViews();
            items.clear();
            page = 0;
        }
        page++;
        requestDetail(isRefresh);

        // A new listener is added on every load; each removes itself once the guide has been shown,
        // by it or earlier, on API 16 and later.
        warpLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (SharedPrefUtil.getInstance(MoneyBagDetailBeneficiaryActivity.this).getBoolean("isFirstgoMoney")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        warpLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    return;
                }
                // Waits until a chip exists for every member, so getChildAt(0) below is the first
                // member's chip.
                if (detail != null && detail.memberList != null && detail.memberList.size() > 0 && warpLinearLayout.getChildCount() == detail.memberList.size()) {
                    if (!SharedPrefUtil.getInstance(MoneyBagDetailBeneficiaryActivity.this).getBoolean("isFirstgoMoney")) {
                        // The flag is written before the guide is shown, so any listeners still
                        // attached from earlier loads return at the check above.
                        SharedPrefUtil.getInstance(MoneyBagDetailBeneficiaryActivity.this).putBoolean("isFirstgoMoney", true);
                        View viewTarget = warpLinearLayout.getChildAt(0);

                        showRelativePhoneFreeGuide(viewTarget);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            warpLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }


                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends page, a page size of 10, type (defaulting to 1) and loveGiftId. On success it fills
     * the views; on failure it shows the error. Either way it ends the refresh or load-more
     * animation.
     */
    private void requestDetail(final boolean isRefresh) {
        Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
        paramsMap.put("page", page);

        paramsMap.put("pageSize", 10);
        paramsMap.put("type", getIntent().getIntExtra("type", 1));
        paramsMap.put("loveGiftId", loveGiftId);
        // For pages after the first, the id of the last entry in the previous response is sent as
        // a cursor. `detail.list` holds only that response's entries.
        if (page != 1 && detail != null && detail.list != null && detail.list.size() > 0) {
            paramsMap.put("loveGiftDtlId", detail.list.get(detail.list.size() - 1).loveGiftDtlId);
        }


        // ApiRequest runs the call and reports back through onSuccess or onFail. The result is
        // cast to ModelMoneyDetail in onSuccess.
        Call api = RetrofitFactory.create(IMoneyBagStart.class).getLoveGiftDetail(CommonParamsUtils.buildParams(paramsMap));
        ApiRequest<BaseResult> apiRequest = new ApiRequest(api);
        apiRequest.request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                handleDetail((ModelMoneyDetail) data);
            }

            private void handleDetail(ModelMoneyDetail data) {
                // A null result leaves `detail` and all views as they were.
                if (data != null) {
                    detail = data;
                    // The banner, totals, chips and title count are built only from the first
                    // page; later pages only add list rows.
                    if (page == 1) {
                        ArrayList<String> urllist = new ArrayList<>();
                        if (StringUtils.isNotBlank(data.coverImgUrl)) {
                            // coverImgUrl is either a JSON array, detected by a leading "[", or a
                            // comma-separated string; "a.jpg,b.jpg" gives two entries.
                            if (StringUtils.startsWith(data.coverImgUrl, "[")) {
                                urllist = (ArrayList<String>) JsonUtils.fromJson(data.coverImgUrl, new TypeReference<List<String>>() {
                                }.getType());
                            } else {
                                String[] split = data.coverImgUrl.split(",");
                                for (String item : split) {
                                    urllist.add(item);
                                }
                            }
                        } else {
                            // A blank cover still gives the banner one page.
                            urllist.add("0");
                        }


                        setupBanner(urllist);
                        receiveAmountTv.setText(Utils.formatDecimalValue(data.receiveAmount));
                        // The balance is received minus extracted; for example, 100.00 received
                        // and 30.50 extracted shows 69.50.
                        balanceTv.setText(Utils.formatDecimalValue(data.receiveAmount - data.extractAmount));
                        if (StringUtils.isNotBlank(data.createTime)) {
                            createTimeTv.setText(data.createTime.substring(0, 10));
                        }
                        joinNumTv.setText(data.joinNum + "人");

                        // Chips are rebuilt from scratch on each first-page response, so
                        // refreshing does not duplicate them.
                        warpLinearLayout.removeAllViews();
                        if (data.memberList != null && data.memberList.size() > 0) {

                            for (int index = 0; index < data.memberList.size(); index++) {
                                final ModelMoneyDetail.MemberListBean bean = data.memberList.get(index);
                                View view = LayoutInflater.from(MoneyBagDetailBeneficiaryActivity.this).inflate(R.layout.item_money_layout, null, false);
                                ((TextView) view.findViewById(R.id.nameTv)).setText(bean.nickName);
                                TextView textview = (TextView) view.findViewById(R.id.textview);
                                if (StringUtils.isNotBlank(bean.relativeName)) {
                                    textview.setText(bean.relativeName);
                                } else {
                                    textview.setVisibility(View.GONE);
                                }

                                // Any sex value other than "male", null included, gets the pink
                                // style.
                                if ("male".equals(bean.sex)) {
                                    textview.setBackgroundResource(R.drawable.rect3);
                                    textview.setTextColor(getResources().getColor(R.color.font_93bbe7));
                                } else {
                                    textview.setBackgroundResource(R.drawable.rect1);
                                    textview.setTextColor(getResources().getColor(R.color.font_f39e9e));
                                }

                                // Opens the originator screen for the member's own loveGiftId,
                                // which arrives as a string and is parsed to int. All chips share
                                // one debounce timestamp, so fast taps on different chips also
                                // count as repeats.
                                view.findViewById(R.id.parentLL).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        long currentMill = Calendar.getInstance().getTimeInMillis();
                                        if (currentMill - lastMemberClickTime >= clickInterval) {
                                            lastMemberClickTime = currentMill;
                                        } else {
                                            return;
                                        }

                                        Intent in = new Intent(MoneyBagDetailBeneficiaryActivity.this, MoneyBagDetailOriginatorActivity.class);
                                        in.putExtra("type", 1);
                                        in.putExtra("loveGiftId", Integer.parseInt(bean.loveGiftId));
                                        in.putExtra("nickName", bean.nickName);
                                        // The request code is 1, but onActivityResult reloads
                                        // whatever the code is.
                                        startActivityForResult(in, 1);
                                    }
                                });
                                warpLinearLayout.addView(view);

                            }
                        }

                        // The arrow is shown only when the chips wrap onto more than one line;
                        // this listener is added once and stays for the life of the screen.
                        if (!arrowLayoutListenerAdded) {
                            arrowLayoutListenerAdded = true;
                            warpLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (warpLinearLayout.getmWarpLineGroup().size() <= 1) {
                                        jtIv.setVisibility(View.GONE);
                                    } else {
                                        jtIv.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                        // The same count goes to the inline title and the pinned title, so both
                        // read the same when they swap.
                        showPanelTv.setText("孝心钱包动态(" + data.dtlCount + ")");
                        panelTv.setText("孝心钱包动态(" + data.dtlCount + ")");
                    }


                    // Rows are appended for every page; on a refresh they were already cleared in
                    // loadData.
                    if (data.list != null && data.list.size() > 0) {
                        for (final ModelMoneyDetail.ListBean bean : data.list) {
                            View view = LayoutInflater.from(MoneyBagDetailBeneficiaryActivity.this).inflate(R.layout.item_money_detail, null, false);
                            ImageView headIv = (ImageView) view.findViewById(R.id.headIv);
                            TextView createTimeTv = (TextView) view.findViewById(R.id.createTimeTv);
                            TextView amountTv = (TextView) view.findViewById(R.id.amountTv);
                            TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
                            TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
                            TextView relativeNameTv = (TextView) view.findViewById(R.id.relativeNameTv);
                            if (bean.maxFlag == 1 && bean.happenType == 0) {
                                view.findViewById(R.id.hgIv).setVisibility(View.VISIBLE);
                            } else {
                                view.findViewById(R.id.hgIv).setVisibility(View.GONE);
                            }
                            if (StringUtils.isNotBlank(bean.content)) {
                                contentTv.setVisibility(View.VISIBLE);
                                contentTv.setText(bean.content);
                            }
                            // happenType 2 hides the amount. Type 0 uses the contribution wording
                            // and any other value uses the withdrawal wording, with the amount in
                            // red between grey text.
                            if (bean.happenType == 2) {
                                amountTv.setVisibility(View.GONE);
                            } else {
                                amountTv.setVisibility(View.VISIBLE);
                                amountTv.setText(Html.fromHtml("<font color='" + "#333333" + "'>" + (bean.happenType == 0 ? "贡献了" : "提现了") + "</font>" +
                                        "<font color='" + "#de4141" + "'>" + Utils.formatDecimalValue(bean.joinAmount) + "</font>" + "<font color='" + "#333333" + "'>元</font>"));
                            }
                            nameTv.setText(bean.nickName);
                            relativeNameTv.setText(bean.relativeName);

                            // An empty sex keeps the default text color with the rect3_1
                            // background. Otherwise it is styled as the chips are.
                            if (com.kp5000.Main.utils.StringUtils.isEmptyString(bean.sex)) {
                                relativeNameTv.setBackgroundResource(R.drawable.rect3_1);
                            } else if (bean.sex.equals("male")) {
                                relativeNameTv.setBackgroundResource(R.drawable.rect3);
                                relativeNameTv.setTextColor(getResources().getColor(R.color.font_93bbe7));
                            } else {
                                relativeNameTv.setBackgroundResource(R.drawable.rect1);
                                relativeNameTv.setTextColor(getResources().getColor(R.color.font_f39e9e));
                            }
                            GliderUtils.loadCircleAvatar(MoneyBagDetailBeneficiaryActivity.this, bean.headImgUrl, headIv);
                            createTimeTv.setText(bean.createTime.substring(0, 11));
                            // The avatar and name share this logic. A joinMemberId of 0 only shows
                            // a toast; the current member opens the edit screen; anyone else opens
                            // the detail screen with their id.
                            headIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.joinMemberId == 0) {
                                        AppToast.showLong("此亲友不是通过易聚APP贡献的哟~");
                                        return;
                                    }

                                    Intent in = new Intent();
                                    if (App.memberId == bean.joinMemberId) {
                                        in.setClass(MoneyBagDetailBeneficiaryActivity.this, MyInfoEditActNew.class);

                                    } else {
                                        in.setClass(MoneyBagDetailBeneficiaryActivity.this, MyInfoDetail.class);
                                        in.putExtra("id", bean.joinMemberId);

                                    }
                                    startActivity(in);
                                }
                            });

                            nameTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.joinMemberId == 0) {
                                        AppToast.showLong("此亲友不是通过易聚APP贡献的哟~");
                                        return;
                                    }

                                    Intent in = new Intent();
                                    if (App.memberId == bean.joinMemberId) {
                                        in.setClass(MoneyBagDetailBeneficiaryActivity.this, MyInfoEditActNew.class);

                                    } else {
                                        in.setClass(MoneyBagDetailBeneficiaryActivity.this, MyInfoDetail.class);
                                        in.putExtra("id", bean.joinMemberId);

                                    }
                                    startActivity(in);
                                }
                            });
                            listViewLayout.addView(view);
                        }
                    }

                }

                // Ends the pull-to-refresh or load-more animation to match the request kind,
                // also when data is null.
                if (isRefresh) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadmore();
                }


            }

            @Override
            public void onFail(String errorMsg) {
                AppToast.showLong(errorMsg);
                // Undoing the increment means the next load-more asks for the same page again.
                // After a failed refresh, page goes back to 0.
                page--;
                if (isRefresh) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadmore();
                }
            }
        });

    }


    @Override
    protected int getContentView() {
        return R.layout.act_money_detail_beneficiary1;
    }



    /**
     * The header is cast to ClassicsHeader, which relies on the layout declaring that header type.
     */
    private void initRefreshLayout() {
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));

                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

                // Schedules the end of the refresh animation after 2 s; handleDetail also ends it
                // when the response arrives.
                refreshlayout.finishRefresh(2000);
                loadData(true);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadData(false);
            }
        });

    }


    /**
     * The banner height is screen width / 2.4, so a 1080 px wide screen gives 450 px.
     */
    private void setupBanner(final ArrayList<String> urls) {
        xbannr.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xbannr.getLayoutParams();
        layoutParams.height = (int) (SysUtil.getScreenWidth(this) / 2.4f);
        xbannr.setLayoutParams(layoutParams);

        // No tip texts are passed, only the image list.
        xbannr.setData(urls, null);
        xbannr.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, final int position) {
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setTransitionName("img");

                }

                // Failed loads show the same drawable used as the placeholder.
                Glide.with(MoneyBagDetailBeneficiaryActivity.this).load(urls.get(position)).centerCrop()
                        .placeholder(R.drawable.moneydetail_fengmian).error(R.drawable.moneydetail_fengmian)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) view);
                if (urls.size() > 1 && !urls.get(0).equals("0")) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("photos", com.kp5000.Main.utils.StringUtils.toLifeDripPhotos(urls));
                            bundle.putSerializable("position", position);
                        }
                    });
                }

            }
        });
        xbannr.setPageTransformer(Transformer.Default);
        xbannr.setPageChangeDuration(10);

    }


    /**
     * goGetMoneyBtn fetches the current balance and, on a non-null result, opens MoneyBagGetMoney
     * with it for result code 1. jtIv toggles the chip area between its two states.
     */
    @OnClick({R.id.goGetMoneyBtn, R.id.jtIv})
    public void onViewClicked(View view) {
        long currentMill = Calendar.getInstance().getTimeInMillis();
        switch (view.getId()) {
            case R.id.goGetMoneyBtn:
                if (currentMill - lastGetMoneyClickTime > clickInterval) {
                    lastGetMoneyClickTime = currentMill;
                } else {
                    return;
                }
                Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
                paramsMap.put("type", getIntent().getIntExtra("type", 1));

                Call api = RetrofitFactory.create(IMoneyBagStart.class).getLoveGiftBalance(CommonParamsUtils.buildParams(paramsMap));
                ApiRequest<BaseResult> apiRequest = new ApiRequest(api);
                apiRequest.request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        handleBalanceResult((ModelMoneyDetail) data);
                    }

                    private void handleBalanceResult(ModelMoneyDetail data) {
                        if (data != null) {

                            Intent in = new Intent(MoneyBagDetailBeneficiaryActivity.this, MoneyBagGetMoney.class);
                            in.putExtra("balance", data.balance);
                            in.putExtra("type", 1);

                            startActivityForResult(in, 1);
                        }
                    }


                    @Override
                    public void onFail(String errorMsg) {
                        AppToast.showLong(errorMsg);
                    }
                });
                break;
            case R.id.jtIv:
                // Padding and arrow image follow the state being left: when expanded, the top
                // padding is 12 dp and jtu is shown.
                if (expanded) {
                    textview.setPadding(Utils.dp2px(this, 12), Utils.dp2px(this, 12), 0, Utils.dp2px(this, 12));
                    GliderUtils.loadDrawableInto(this, R.drawable.jtu, jtIv);
                } else {
                    textview.setPadding(Utils.dp2px(this, 12), 0, 0, Utils.dp2px(this, 12));
                    GliderUtils.loadDrawableInto(this, R.drawable.jtd, jtIv);

                }
                // downFlag gets the new state, so after each tap it equals `expanded`.
                // requestLayout makes the layout measure again with it.
                warpLinearLayout.downFlag = !expanded;
                expanded = !expanded;
                warpLinearLayout.invalidate();
                warpLinearLayout.requestLayout();
                break;
        }
    }


    /**
     * Starts true, so the first tap on the arrow sets downFlag to false.
     */
    boolean expanded = true;
    /**
     * Keeps the arrow listener to a single one, even though every first-page response reaches that
     * code.
     */
    private boolean arrowLayoutListenerAdded = false;
    private long lastGetMoneyClickTime = 0;
    private long pendingClickTime = 0;
    private long lastMemberClickTime = 0;

    /**
     * Any returning screen, whatever its request and result codes, triggers a full reload from
     * page 1, which rebuilds the header and the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadData(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    /**
     * Inflates the guide content, wires its dismiss button, and shows an elliptical highlight
     * around viewTarget, with the content placed to the bottom right and shifted up 40.
     */
    public void showRelativePhoneFreeGuide(View viewTarget) {
        View v = LayoutInflater.from(this).inflate(R.layout.money_dynamic_guide, null, false);
        v.findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.hide();

            }
        });
        viewTarget.getLocationOnScreen(new int[2]);
        guideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(viewTarget)
                .setCustomGuideView(v)
                .setOffset(0,-40)
                .setDirection(GuideView.Direction.RIGHT_BOTTOM)
                .setShape(GuideView.MyShape.ELLIPSE)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnClickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClicked() {
                    }
                })
                .build();

        guideView.show();

    }



}
