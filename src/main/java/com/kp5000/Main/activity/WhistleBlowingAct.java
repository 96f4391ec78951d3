/*
 * Lets a user report a forum post or a topic comment by picking one reason from a list and
 * submitting it. onCreate reads the target ids from the intent, looks up the views, requests the
 * reason list and then wires the back and submit buttons. The shared reports list is both the
 * adapter's data and the list the submit handler scans for the checked reason, and item clicks
 * keep at most one entry checked. reportType picks which submit method runs. Each submit method
 * disables the button, shows a loading dialog, and closes the activity about two seconds after a
 * result code of 100.
 */
package com.kp5000.Main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.WhistResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.WhistleBlowingResult;
import com.kp5000.Main.retrofit.service.WhistleBlowingService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class WhistleBlowingAct extends SwipeBackBaseActivity {
    private ImageButton backButton;//返回键
    private TextView releaseButton;//提交按钮
    private ListView listView;//显示上报理由
    private WhistleBlowingAdapter adapter;
    private int reportType;//举报类型：1为动态，其余为话题
    /**
     * Backing data for the adapter and the submit handler; loadReportTypes replaces it with the
     * server list or fills it with five built-in reasons.
     */
    private ArrayList<WhistResult> reports;
    private int topicId;//话题Id
    private int selectedReportId = -1;//被选中的举报理由的id
    private int forumId;//动态Id
    private int commentId;//评论id

    @Override
    protected int getContentView() {
        return R.layout.activity_whistle_blowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadReportTypes, because both of that method's callbacks end
        // in initListView, which uses listView.
        loadIntentExtras();
        initViews();
        // loadReportTypes assigns reports before it returns, so the submit handler bound next
        // never iterates a null list.
        loadReportTypes();
        bindListeners();
    }

    /**
     * Each id defaults to -1 when its extra is absent, and the submit handler treats -1 as missing
     * and sends nothing.
     */
    private void loadIntentExtras() {
        //举报类型
        reportType = getIntent().getIntExtra("reportType", -1);
        //话题id
        topicId = getIntent().getIntExtra("topicId", -1);
        //动态id
        forumId = getIntent().getIntExtra("forumId",-1);
        //评论id
        commentId = getIntent().getIntExtra("commentId", -1);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasSelect = false;
                // Takes the first checked reason, which is the only one because item clicks
                // uncheck the rest. With nothing checked, hasSelect stays false and the tap does
                // nothing.
                for (WhistResult item : reports) {
                    if (item.isCheck) {
                        hasSelect = true;
                        selectedReportId = item.reportId;
                        break;
                    }
                }
                // A forum report needs only forumId, so commentId may stay -1 and is then left out
                // of the request; a topic report also requires commentId.
                if (reportType == 1) {
                    if (hasSelect && selectedReportId != -1 && forumId != -1) {
                        // The button is disabled before the request to block a second submit. It
                        // is re-enabled in onFail or when the server answers with a code other than 100.
                        releaseButton.setEnabled(false);
                        showLoadingDialog();
                        submitForumReport(selectedReportId, forumId, commentId);
                    }
                } else {
                    if (hasSelect && selectedReportId != -1 && topicId != -1 && commentId != -1) {
                        releaseButton.setEnabled(false);
                        showLoadingDialog();
                        submitTopicReport(selectedReportId, topicId, commentId);
                    }
                }
            }
        });
    }

    /**
     * Builds the common parameter map, adds reportId and topicId, and posts it through
     * reportTopicComment. The commentId guard never drops the value from this caller, since the
     * topic branch already requires commentId != -1.
     */
    private void submitTopicReport(int selectedId, int topicId, int commentId) {
        //发送举报
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("reportId", selectedId);
        map.put("topicId", topicId);
        if (commentId != -1) {
            map.put("commentId", commentId);
        }
        Call call = RetrofitFactory.create(WhistleBlowingService.class).reportTopicComment(CommonParamsUtils.buildParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                // A rstCode of 100 is the only outcome treated as success. Any other code
                // re-enables the button and shows a message.
                if (result == null || result.getRstCode() != 100) {
                    releaseButton.setEnabled(true);
                    AppToast.showShort("举报提交失败，请重试");
                }
                if (result != null && result.getRstCode() == 100) {
                    ToastUtil.showLong("举报提交成功！请等待审核");
                    // finish runs on a new thread after a 2000 ms sleep, so the success toast is
                    // seen before the screen closes. If the sleep is interrupted, the stack trace
                    // is printed and the activity stays open.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A failed request also re-enables the button and shows the error text, so the
                // user can submit again.
                dismissLoadingDialog();
                releaseButton.setEnabled(true);
                AppToast.showShort(errMsg);
            }
        });
    }

    /**
     * 举报动态接口
     */
    private void submitForumReport(int selectedId, int forumId, int commentId) {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("reportId", selectedId);
        map.put("forumId", forumId);
        // commentId is sent only when the intent carried one; the forum branch of the submit
        // handler does not require it.
        if (commentId != -1) {
            map.put("commentId", commentId);
        }
        // This uses reportForumComment, while the topic report uses reportTopicComment and the
        // reason list uses getForumReportList.
        Call call = RetrofitFactory.create(WhistleBlowingService.class).reportForumComment(CommonParamsUtils.buildParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                if (result == null || result.getRstCode() != 100) {
                    releaseButton.setEnabled(true);
                    AppToast.showShort("举报提交失败，请重试");
                }
                // Same success handling as the topic report: a long toast, then finish after two
                // seconds on a background thread.
                if (result != null && result.getRstCode() == 100) {
                    ToastUtil.showLong("举报提交成功！请等待审核");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFail(String errMsg) {
                dismissLoadingDialog();
                releaseButton.setEnabled(true);
                AppToast.showShort(errMsg);
            }
        });
    }

    /**
     * Creates a new adapter on each call. The adapter reads the reports field directly, so it
     * draws whatever list reports points to at that moment.
     */
    private void initListView() {
        adapter = new WhistleBlowingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WhistResult item = reports.get(position);
                for (WhistResult reportItem : reports) {
                    // A checked row is unchecked and an unchecked row is checked while every other
                    // row is cleared, so zero or one reason is checked. Example: with row 2
                    // checked, tapping row 4 leaves only row 4 checked, and tapping row 4 again
                    // leaves none.
                    if (reportItem == item) {
                        if (reportItem.isCheck) {
                            reportItem.isCheck = false;
                        } else {
                            reportItem.isCheck = true;
                        }
                    } else {
                        reportItem.isCheck = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts with an empty list, then requests the reasons through getForumReportList for both
     * report types.
     */
    private void loadReportTypes() {
        reports = new ArrayList<>();
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        Call call = RetrofitFactory.create(WhistleBlowingService.class).getForumReportList(CommonParamsUtils.buildParams(map));
        new ApiRequest<WhistleBlowingResult>(call).request(this, new ApiRequest.ResponseListener<WhistleBlowingResult>() {
            @Override
            public void onSuccess(WhistleBlowingResult result) {
                handleResult(result);
            }

            public void handleResult(WhistleBlowingResult result) {
                // A null result or a code other than 100 returns without calling initListView, so
                // no adapter is set, reports stays empty, and submit finds nothing checked.
                if (result == null || result.getRstCode() != 100) {
                    return;
                }
                // When present, the server's list replaces the empty placeholder and becomes the adapter's data.
                if (result.list != null) {
                    reports = result.list;
                }
                initListView();
            }

            @Override
            public void onFail(String errMsg) {
                AppToast.showShort(errMsg);
                // On failure the error is shown and five built-in reasons are appended to the
                // empty list. Each gets reportId i + 1, so the first gets 1 and 其它 gets 5.
                String[] strings = new String[]{"色情赌博违法", "商业广告与侵权", "传销欺诈虚假信息", "社会事件和攻击言论", "其它"};
                for (int i = 0; i < strings.length; i++) {
                    WhistResult item = new WhistResult();
                    item.reportId = i + 1;
                    item.isCheck = false;
                    item.reportName = strings[i];
                    reports.add(item);
                }
                initListView();
            }
        });
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        releaseButton = (TextView) findViewById(R.id.tv_release);
        listView = (ListView) findViewById(R.id.listView);
    }

    class WhistleBlowingAdapter extends BaseAdapter {
        private WhistleBlowingAdapter() {}

        @Override
        public int getCount() {
            // Guards against a null list. loadReportTypes sets reports before any adapter exists,
            // so this returns the list size.
            return reports != null ? reports.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; the server reportId is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            WhistResult item = reports.get(position);
            // A row is inflated only when no recycled view is offered. A recycled view keeps its
            // ViewHolder in its tag, which skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(WhistleBlowingAct.this).inflate(R.layout.whistle_blowing_item, null);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.content.setText(item.reportName);
            // The icon is reset from isCheck on every bind, so a recycled row never shows another
            // row's checked state.
            if (item.isCheck) {
                holder.icon.setImageResource(R.drawable.app_checkbox_on);
            } else {
                holder.icon.setImageResource(R.drawable.app_checkbox_off);
            }
            return convertView;
        }


        /**
         * Holds the two child views of one row.
         */
        class ViewHolder {
            TextView content;
            ImageView icon;
        }
    }
}
