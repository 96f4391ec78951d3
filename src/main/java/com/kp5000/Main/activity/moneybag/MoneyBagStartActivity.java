/*
 * Shows the user's filial-piety wallets in a paged pull-to-refresh list and lets them start a new
 * wallet or open an existing one. onCreate uses the list passed in the "obj" extra only to pick
 * the data or empty layout and to decide whether to show the help button. It then wires the list,
 * whose refresh() call starts the first server fetch. loadData keeps a page counter and the
 * backing list beans, which the adapter reads directly; each response replaces or extends beans
 * and then notifies the adapter. Each of the three click handlers is debounced by its own
 * last-click timestamp with a one-second window.
 */
package com.kp5000.Main.activity.moneybag;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutActivity;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyStartListView;
import com.kp5000.Main.activity.moneybag.service.IMoneyBagStart;
import com.kp5000.Main.adapter.SimpleAdapter;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.simpleAdapter.MultiItemTypeAdapter;
import com.kp5000.Main.simpleAdapter.SimpleViewHolder;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

/**
 * 家庭孝心钱包 发起人 或者 受益人 或者参与人 只有有此钱包就有这三种身份
 */
public class MoneyBagStartActivity extends BaseAutoLayoutActivity {

    /**
     * hasDataR and noDataR are always switched as a pair, so exactly one of them is visible.
     */
    @BindView(R.id.hasDataR)
    RelativeLayout hasDataR;
    @BindView(R.id.noDataR)
    RelativeLayout noDataR;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    /**
     * Reads rows straight from beans, so any change to beans shows only after
     * notifyDataSetChanged.
     */
    SimpleAdapter<ModelMoneyStartListView.ListBean> adapter;
    /**
     * Backing list shared with the adapter: a refresh clears it and later pages append to it. Its
     * last row's loveGiftId goes out as a cursor on page requests after the first.
     */
    List<ModelMoneyStartListView.ListBean> beans = new ArrayList<ModelMoneyStartListView.ListBean>();
    /**
     * Last page requested. A refresh resets it to 0 and then increments it to 1; a failed request
     * restores the value it had before the call.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleLayoutVisible();
        setTopicName("家庭孝心钱包");
        setLeftButton();
        // The passed-in list is used only for the initial visibility check; its rows are never
        // copied into beans, which the fetch started in initRecyclerView fills.
        ModelMoneyStartListView modelMoneyStartListView = (ModelMoneyStartListView) getIntent().getSerializableExtra("obj");
        if (modelMoneyStartListView == null || modelMoneyStartListView.list == null || modelMoneyStartListView.list.size() == 0) {
            hasDataR.setVisibility(View.GONE);
            noDataR.setVisibility(View.VISIBLE);
        } else {
            hasDataR.setVisibility(View.VISIBLE);
            noDataR.setVisibility(View.GONE);
            setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onActivityResult reacts only to request code 2, so returning from this flow
                    // screen with code 9 triggers no reload.
                    startActivityForResult(new Intent(MoneyBagStartActivity.this, MoneyBagFlowActivity.class), 9);
                }
            }, R.drawable.money_help_selected);
        }
        initPostButton();
        // initRecyclerView ends with refresh(), so the first load starts only after the layout
        // choice above has been made.
        initRecyclerView();
    }

    /**
     * 初始化发起按钮
     */
    private void initPostButton() {
        TextView myTextView = (TextView) findViewById(R.id.btn);
        myTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long current = Calendar.getInstance().getTimeInMillis();
                // Taps within 1000 ms of the last accepted tap are ignored; taps at 0 ms and 800
                // ms open one screen, a third tap at 1200 ms opens another.
                if (current - lastBtnClickTime > 1000) {
                    lastBtnClickTime = current;
                    Intent intent = new Intent(MoneyBagStartActivity.this, PostFilialPietyMoneyAct.class);
                    // Request code 2 makes onActivityResult reload the list once this screen
                    // returns.
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new SimpleAdapter<ModelMoneyStartListView.ListBean>(this, beans, R.layout.item_money__listview1) {
            @Override
            protected void bindItem(SimpleViewHolder viewHolder, ModelMoneyStartListView.ListBean item, int position) {
                LogUtils.logHelpInfo("--------->" + JsonUtils.toJson(item));
                TextView haveAmount = (TextView) viewHolder.getView(R.id.haveAmount);
                ImageView img = (ImageView) viewHolder.getView(R.id.img);
                if (StringUtils.isNotBlank(item.coverImgUrl)) {
                    // coverImgUrl may hold several comma-separated URLs and only the first is
                    // shown; "a.jpg,b.jpg" loads "a.jpg".
                    String[] arr = item.coverImgUrl.split(",");
                    if (arr.length > 0) {
                        GliderUtils.loadResizedImage(MoneyBagStartActivity.this, arr[0], R.drawable.moneybag_default, R.drawable.moneybag_default, img);
                    }
                } else {
                    // A blank cover passes a single space as the URL, with the default wallet
                    // drawable as both placeholder and error image.
                    GliderUtils.loadResizedImage(MoneyBagStartActivity.this, " ", R.drawable.moneybag_default, R.drawable.moneybag_default, img);
                }

                viewHolder.setText(R.id.itemTitle, item.title);

                // Type 1 rows open MoneyBagDetailBeneficiaryActivity when tapped. Target amount,
                // progress block and participant count are hidden, leaving the member count and
                // the amount raised.
                if (item.type == 1) {
                    viewHolder.setVisible(R.id.itemTargetAmount, false);
                    viewHolder.setVisible(R.id.rl, false);
                    viewHolder.setVisible(R.id.canyuTv, false);
                    if (item.memberList != null) {
                        viewHolder.setText(R.id.itemTotalMan, "共" + item.memberList.size() + "人为我发起");
                    }
                    String string = Utils.formatDecimalValue(item.receiveAmount);
                    boolean isContainWan = false;
                    // formatDecimalValue can end the number with 万. The suffix is cut off so that
                    // only the digits sit inside the red font tag and 万 is appended after it;
                    // "1.5万" becomes red "1.5" followed by 万.
                    if (string.contains("万")) {
                        string = string.substring(0, string.length() - 1);
                        isContainWan = true;
                    }
                    haveAmount.setText(Html.fromHtml("<font color='#333333'>已筹</font><font color='#FF0000'>" + string + "</font>" + (isContainWan ? "万" : "") + "<font color='#333333'>元</font>"));
                } else {
                    viewHolder.setVisible(R.id.canyuTv, true);
                    viewHolder.setVisible(R.id.itemTargetAmount, true);
                    String userName = item.onickName;
                    // Nicknames longer than four characters keep their first four characters plus
                    // "..."; a six-character name shows as four characters and "...".
                    if (StringUtils.isNotBlank(userName) && item.onickName.length() > 4) {
                        userName = item.onickName.substring(0, 4) + "...";
                    }
                    // Type 2 rows open the originator detail screen, and the name is replaced by 我
                    // regardless of the nickname.
                    if (item.type == 2) {
                        userName = "我";
                    }
                    // Takes characters 5 through 10 of createTime, so createTime must be at least
                    // 11 characters long.
                    viewHolder.setText(R.id.itemTotalMan, userName + item.createTime.substring(5, 11) + "发起");
                    // The ratio is rounded down to two decimals and scaled to a percentage;
                    // receiving 50 of a 200 target gives 0.25, then 25.0.
                    float rateFloat = Float.parseFloat(""+ Utils.roundDownTwoDecimals(item.receiveAmount / item.targetAmount)) * 100;
                    String rate = rateFloat+ "";
                    // Drops the fractional part of the text, so "25.0" is shown as "25%".
                    if (rate.indexOf(".") > 0) {
                        rate = StringUtils.substringBefore(rate, ".");
                    }
                    // Once the raised amount reaches the target, the percentage block rl is hidden
                    // instead of showing 100% or more.
                    if (item.receiveAmount >= item.targetAmount) {
                        viewHolder.setVisible(R.id.rl, false);
                    } else {
                        viewHolder.setVisible(R.id.rl, true);
                        viewHolder.setText(R.id.baifenTv, rate + "%");
                    }

                    ProgressBar progressBar = (ProgressBar) viewHolder.getView(R.id.progressBar);
                    int currentValue = 0;
                    int totalValue = 0;
                    // ProgressBar takes ints, so amounts are floored to whole units when at least
                    // one unit has been raised. For example, 30.7 of 100 becomes 30 of 100.
                    if (Utils.doubleToIntFloor(item.receiveAmount) > 0) {
                        currentValue = Utils.doubleToIntFloor(item.receiveAmount);
                        totalValue = Utils.doubleToIntFloor(item.targetAmount);
                    } else {
                        //不足1元的金额直接转int会变成0，所以放大100倍再设置进度
                        if (item.receiveAmount == 0) {
                            currentValue = 0;
                            // Nothing raised gives an empty bar with max 100, whatever the target.
                            totalValue = 100;
                        } else {
                            // Raising 0.5 of a 2 target becomes 50 of 200, which keeps the bar at
                            // a quarter.
                            currentValue = Utils.doubleToIntFloor(item.receiveAmount * 100);
                            totalValue = Utils.doubleToIntFloor(item.targetAmount * 100);
                        }
                    }
                    // Max is set before progress because ProgressBar clamps progress to the
                    // current max, which on a recycled holder may still belong to another row.
                    progressBar.setMax(totalValue);
                    progressBar.setProgress(currentValue);
                    viewHolder.setText(R.id.canyuTv, "已参与" + item.joinNum + "人");
                    viewHolder.setText(R.id.itemTargetAmount, "目标金额" + Utils.formatDecimalValue(item.targetAmount) + "元");
                    String string = Utils.formatDecimalValue(item.receiveAmount);
                    boolean isContainWan = false;
                    if (string.contains("万")) {
                        string = string.substring(0, string.length() - 1);
                        isContainWan = true;
                    }
                    haveAmount.setText(Html.fromHtml("<font color='#333333'>已筹</font><font color='#FF0000'>" + string + "</font>" + (isContainWan ? "万" : "") + "<font color='#333333'>元</font>"));
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastItemClickTime > 1000) {
                    lastItemClickTime = currentTime;
                    // The tapped position indexes beans, the same list the adapter binds from.
                    ModelMoneyStartListView.ListBean obj = beans.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("loveGiftId", obj.loveGiftId);
                    // The row type picks the detail screen (1 beneficiary, 2 originator, 3
                    // participant) and is forwarded as the "type" extra next to loveGiftId.
                    if (obj.type == 1) {
                        intent.putExtra("type", 1);
                        intent.setClass(MoneyBagStartActivity.this, MoneyBagDetailBeneficiaryActivity.class);
                    } else if (obj.type == 2) {
                        intent.putExtra("type", 2);
                        intent.setClass(MoneyBagStartActivity.this, MoneyBagDetailOriginatorActivity.class);
                    } else if (obj.type == 3) {
                        intent.putExtra("type", 3);
                        intent.setClass(MoneyBagStartActivity.this, MoneyBagDetailParticipantActivity.class);
                    }
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and replaces the rows, while scrolling to the
                // end requests the next page and appends to them.
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // Opens the same posting screen with the same request code as the bottom button, but it
        // has its own debounce timestamp.
        findViewById(R.id.goGetMoneyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long current = Calendar.getInstance().getTimeInMillis();
                if (current - lastGoGetMoneyClickTime > 1000) {
                    lastGoGetMoneyClickTime = current;
                    Intent intent = new Intent(MoneyBagStartActivity.this, PostFilialPietyMoneyAct.class);
                    startActivityForResult(intent, 2);
                }
            }
        });
        // refresh() goes through the loading listener above, so the first fetch runs as
        // loadData(true).
        recyclerView.refresh();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the posting screen without result data reloads. The data layout is
        // shown first; handleResponse switches back to the empty layout if page 1 comes back with
        // no rows.
        if (requestCode == 2 && data == null) {
            hasDataR.setVisibility(View.VISIBLE);
            noDataR.setVisibility(View.GONE);
            recyclerView.refresh();
        }
    }

    /**
     * Each control has its own timestamp, so a tap on one never blocks a tap on another.
     */
    private long lastBtnClickTime = 0;
    private long lastItemClickTime = 0;
    private long lastGoGetMoneyClickTime = 0;

    @Override
    protected int getContentView() {
        return R.layout.act_money_bagstart;
    }

    /**
     * No request is made in landscape; a pending refresh spinner is just closed. Cursor example: a
     * refresh sends page 1 with no loveGiftId, and a following load-more sends page 2 with the
     * loveGiftId of the last row.
     */
    private void loadData(final boolean refresh) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Saved so that onFail can restore the counter, which makes a failed load-more ask for
            // the same page again.
            final int prevPage = page;
            if (refresh) {
                page = 0;
            }
            page = page + 1;
            Map<String, Object> params = CommonParamsUtils.getCommonParams();
            params.put("pageSize", 10);
            params.put("page", page);
            // Pages after the first also carry the loveGiftId of the last loaded row alongside the
            // page number.
            if (page != 1 && beans.size() > 0) {
                params.put("loveGiftId", beans.get(beans.size() - 1).loveGiftId);
            }
            Call call = RetrofitFactory.create(IMoneyBagStart.class).getLoveGiftList(CommonParamsUtils.buildParams(params));
            new ApiRequest<ModelMoneyStartListView>(call).request(this, new ApiRequest.ResponseListener<ModelMoneyStartListView>() {
                @Override
                public void onSuccess(ModelMoneyStartListView o1) {
                    handleResponse(o1);
                }

                @Override
                public void onFail(String desc) {
                    // A failure leaves beans untouched, shows the server message and stops
                    // whichever spinner, refresh or load-more, started this call.
                    AppToast.showLong(desc);
                    page = prevPage;
                    if (refresh) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }

                // On a refresh the old rows are cleared before anything is added, so page 1
                // replaces the list instead of extending it.
                public void handleResponse(ModelMoneyStartListView obj) {
                    if (refresh) {
                        beans.clear();
                    }
                    // Page 1 with no rows switches to the empty layout.
                    if (page == 1) {
                        if (obj == null || obj.list == null || obj.list.size() == 0) {
                            hasDataR.setVisibility(View.GONE);
                            noDataR.setVisibility(View.VISIBLE);
                            // Notifying right after the clear removes the stale rows from the
                            // screen even though no new rows arrived.
                            adapter.notifyDataSetChanged();
                            if (refresh) {
                                recyclerView.refreshComplete();
                            }
                        } else {
                            hasDataR.setVisibility(View.VISIBLE);
                            noDataR.setVisibility(View.GONE);
                            List<ModelMoneyStartListView.ListBean> oldList = obj.list;
                            if (com.kp5000.Main.utils.StringUtils.isNotEmptyCollection(oldList)) {
                                beans.addAll(obj.list);
                            }
                            if (refresh) {
                                recyclerView.refreshComplete();
                            } else {
                                // Outside a refresh, b receives the size of the batch just
                                // received and the new total row count.
                                recyclerView.b(oldList.size(), beans.size());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // On later pages a null obj or list counts as an empty batch.
                        List<ModelMoneyStartListView.ListBean> oldList = obj == null ? null : obj.list;
                        if (com.kp5000.Main.utils.StringUtils.isNotEmptyCollection(oldList)) {
                            beans.addAll(oldList);
                        }
                        if (refresh) {
                            recyclerView.refreshComplete();
                        } else {
                            // A missing batch is passed as size 0; a batch of 10 added to 20
                            // existing rows gives b(10, 30).
                            recyclerView.b(oldList == null ? 0 : oldList.size(), beans.size());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        } else if (refresh) {
            // In landscape, ending the refresh keeps the pull-to-refresh spinner from running
            // indefinitely when no request is sent.
            recyclerView.refreshComplete();
        }
    }
}
