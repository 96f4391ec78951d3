/*
 * Shows a relative's two paged histories, goods records and operation records, in two
 * pull-to-refresh lists, one visible at a time, with a shared loading and empty overlay. onResume
 * resets both page counters to 1 and loads both lists. Pull-down reloads page 1 and pull-up
 * fetches the next page; each answer replaces or extends its backing list and decides whether
 * pull-up stays enabled. Tapping a goods row opens a dialog that fetches its item images, while an
 * operation row's dialog shows text or comma-separated images taken from the row itself. The
 * relative id, background image URL and music player come from static fields of SacrificeMainAct,
 * and EventBus handlers, registered in onCreate and removed in onDestroy, refresh the background
 * and music state.
 */
package com.kp5000.Main.activity.relative.worship;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.adapter.relative.worship.SacrificeGoodsRecordAdapter;
import com.kp5000.Main.adapter.relative.worship.SacrificeGoodsRecordDialogAdapter;
import com.kp5000.Main.adapter.relative.worship.SacrificeQueryOperationAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.SacrificeGoodsRecordDetailResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeGoodsRecordResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryOperationResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * onCreate only wires views, adapters and listeners and fetches no records; the first list
 * requests are sent from onResume, which runs right after onCreate and again on every return to
 * the screen.
 */
public class SacrificeRecordAct extends BaseActivity {

    private FrameLayout bgLayout;
    private ImageButton backButton;
    private PullToRefreshListView goodsListView;
    private PullToRefreshListView queryListView;
    private LinearLayout recordLayout;
    private Button switchOffButton;
    private Button switchOnButton;
    private RelativeLayout loadingLayout;
    private TextView emptyText;

    private SacrificeGoodsRecordAdapter goodsAdapter;
    private SacrificeQueryOperationAdapter queryAdapter;

    /**
     * The same list objects are passed to the adapters in onCreate and are afterwards only cleared
     * and refilled, never reassigned, so notifyDataSetChanged on an adapter shows whatever these
     * lists hold at that moment.
     */
    List<SacrificeGoodsRecordResult.Goods> goodsList= new ArrayList<>();
    List<SacrificeQueryOperationResult.Query> queryList = new ArrayList<>();
    /**
     * One-based page counters, one per list. Pull-down and the switch buttons reset a counter to
     * 1, and pull-up increments it before sending the request, so each request carries the page
     * being fetched.
     */
    private int goodsPage=1;
    private int queryPage=1;
    /**
     * Sent as the request's page size and also used to detect the last page: an answer with fewer
     * than 10 rows turns pull-up off.
     */
    private int pageSize=10;
    /**
     * Starts as "1", which makes the goods list the visible one after onCreate; the two switch
     * buttons set it to "0" or "1".
     */
    private String recordType="1";

    /**
     * Holds the grid of the dialog opened most recently; the asynchronous detail callback fills
     * whichever grid this field holds when the response arrives.
     */
    private GridView dialogGridView;
    private SacrificeGoodsRecordDialogAdapter dialogAdapter;
    /**
     * Emptied and refilled with the rows of each non-null detail response.
     */
    List<SacrificeGoodsRecordDetailResult.GoodsDetail> goodsDetailList = new ArrayList();

    @Override
    protected int getContentView() {
        return R.layout.sacrifice_main_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets both @Subscribe handlers receive
        // events for the whole lifetime of the activity, including while it is paused.
        EventBus.getDefault().register(this);
//            音乐播放
        if (SacrificeMainAct.bgMusicPlayer != null) {
            if (!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying) {
                SacrificeMainAct.bgMusicPlayer.start();
            } else {
                SacrificeMainAct.bgMusicPlayer.pause();
            }
        }
//        声明控件
        bgLayout = (FrameLayout) findViewById(R.id.fl_bg);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        goodsListView = (PullToRefreshListView) findViewById(R.id.listView_goods);
        queryListView = (PullToRefreshListView) findViewById(R.id.listView_query);
        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        switchOffButton = (Button) findViewById(R.id.btn_switch_off);
        switchOnButton = (Button) findViewById(R.id.btn_switch_on);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        emptyText = (TextView) findViewById(R.id.textView2);

        // Both adapters are created once over the backing lists; the loaders later change only the
        // lists and notify the adapters.
        goodsAdapter = new SacrificeGoodsRecordAdapter(this,goodsList);
        goodsListView.setAdapter(goodsAdapter);

        queryAdapter = new SacrificeQueryOperationAdapter(this,queryList);
        queryListView.setAdapter(queryAdapter);

//        返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

//        列表项点击事件
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is offset by one from the backing list, so position 1 maps to
                // goodsList index 0.
                SacrificeGoodsRecordResult.Goods goods = goodsList.get(position-1);
                final AlertDialog dialog=new AlertDialog.Builder(SacrificeRecordAct.this).create();
                // show() comes before setContentView because AlertDialog installs its own content
                // when first shown, which would replace a custom layout set earlier.
                dialog.show();
                Window window=dialog.getWindow();
                window.setContentView(R.layout.sacrifice_query_dialog);
                final ImageView iv_user =(ImageView) window.findViewById(R.id.iv_user);
                final TextView tv_name =(TextView) window.findViewById(R.id.tv_name);
                final TextView tv_content =(TextView) window.findViewById(R.id.tv_content);
                // A goods dialog uses only the avatar, name and image grid; the text line and the
                // single image are hidden.
                tv_content.setVisibility(View.GONE);
                final ImageView iv_query_img =(ImageView) window.findViewById(R.id.iv_query_img);
                iv_query_img.setVisibility(View.GONE);
                dialogGridView = (GridView) window.findViewById(R.id.gv_goods);
                dialogGridView.setVisibility(View.VISIBLE);
                // The grid field is assigned on the line above before the detail request starts,
                // so the response fills this dialog's grid.
                loadGoodsDetail(goods.worshipId);
                ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

                // Loads the giver's avatar cropped to a circle, caching every stage on disk; the
                // same drawable serves as placeholder and as error image.
                Glide.with(SacrificeRecordAct.this)
                         .load(goods.headImgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.srcrifice_heart_user3)
                        .error(R.drawable.srcrifice_heart_user3)
                       .transform(new CropCircleTransformation())
                         .into(iv_user);
                tv_name.setText(goods.mbName+"送");
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        queryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SacrificeQueryOperationResult.Query query = queryList.get(position-1);
                final AlertDialog dialog=new AlertDialog.Builder(SacrificeRecordAct.this).create();
                dialog.show();
                Window window=dialog.getWindow();
                window.setContentView(R.layout.sacrifice_query_dialog);
                final ImageView iv_user =(ImageView) window.findViewById(R.id.iv_user);
                final TextView tv_name =(TextView) window.findViewById(R.id.tv_name);
                final TextView tv_content =(TextView) window.findViewById(R.id.tv_content);
                final ImageView iv_query_img =(ImageView) window.findViewById(R.id.iv_query_img);
                ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
                Glide.with(SacrificeRecordAct.this)
                        .load(query.headImgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.srcrifice_heart_user3)
                        .error(R.drawable.srcrifice_heart_user3)
                        .transform(new CropCircleTransformation())
                        .into(iv_user);
                tv_name.setText(query.mbName);
                // Type "3" rows carry text in optContent and show it in the text line; every other
                // type treats optContent as a list of image URLs shown in the grid.
                if(query.type.equals("3")){
                    iv_query_img.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                   tv_content.setText(query.optContent);

                }
                else{
                 dialogGridView = (GridView) window.findViewById(R.id.gv_goods);
                 dialogGridView.setVisibility(View.VISIBLE);
                 tv_content.setVisibility(View.GONE);
                // Splits on commas with no trimming, so "a.png,b.png" gives two grid items and a
                // value without commas gives one.
                List goodsUrl = Arrays.asList(query.optContent.split(","));
                dialogAdapter = new SacrificeGoodsRecordDialogAdapter(SacrificeRecordAct.this,goodsUrl,false);
                // A color value of 0 is fully transparent, so tapping a grid cell shows no
                // selection highlight.
                dialogGridView.setSelector(new ColorDrawable(0));
                dialogGridView.setAdapter(dialogAdapter);
                dialogAdapter.notifyDataSetChanged();
                }

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
//        记录切换开关
        switchOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the goods list, empties it at once so no stale rows appear, raises the
                // loading overlay and reloads page 1 with a refresh that clears the list again
                // when rows arrive.
                switchOnButton.setTextColor(Color.RED);
                recordLayout.setBackgroundResource(R.drawable.sacrifice_record_switch_bg);
                switchOffButton.setTextColor(Color.WHITE);
                recordType = "0";
                goodsList.clear();
                queryListView.setVisibility(View.GONE);
                goodsListView.setVisibility(View.VISIBLE);
                goodsAdapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.VISIBLE);
                goodsPage=1;
                loadGoodsRecords("pull_refresh");
            }
        });
        switchOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the other switch for the operation list: empties queryList, shows that
                // list, raises the overlay and reloads its first page.
                switchOffButton.setTextColor(Color.RED);
                recordLayout.setBackgroundResource(R.drawable.sacrifice_record_switch_bg2);
                switchOnButton.setTextColor(Color.WHITE);
                recordType = "1";
                queryList.clear();
                goodsListView.setVisibility(View.GONE);
                queryListView.setVisibility(View.VISIBLE);
                queryAdapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.VISIBLE);
                queryPage=1;
                loadQueryRecords("pull_refresh");
            }
        });
        // recordType starts as "1", so the goods list is shown and the operation list hidden when
        // the screen opens.
        if(recordType.equals("1")) {
            goodsListView.setVisibility(View.VISIBLE);
            queryListView.setVisibility(View.GONE);
        } else {
            goodsListView.setVisibility(View.GONE);
            queryListView.setVisibility(View.VISIBLE);
        }
//      查看礼品记录列表下拉或上拉加载数据
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                goodsPage=1;
                loadGoodsRecords("pull_refresh");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The counter grows before the request, so with page 2 loaded a pull-up asks for
                // page 3.
                goodsPage++;
                loadGoodsRecords("pull_load");
            }
        });
        queryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                queryPage=1;
               loadQueryRecords("pull_refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                queryPage++;
                loadQueryRecords("pull_load");
            }
        });
//        加载背景图片
        Glide.with(this).asBitmap().load(SacrificeMainAct.bgImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.srcrifice_main_spring_bg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        // The bitmap is wrapped in a drawable because it is applied as the
                        // FrameLayout's background rather than through an ImageView.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        bgLayout.setBackgroundDrawable(bitmapDrawable);
                    }
                });
    }
    /**
     * Runs on the main thread because it changes a view; it reloads the background from the static
     * URL only when the event's updated flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handBgUpdateEvent(SacrificeBgUpdateEvent event){
        if(event.updated){
            Glide.with(this).asBitmap()
                    .load(SacrificeMainAct.bgImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.srcrifice_main_spring_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                            bgLayout.setBackgroundDrawable(bitmapDrawable);
                        }
                    });
        }
    }
    /**
     * 查看相应礼品的详细信息
     */
    private void loadGoodsDetail(int worshipId){
        // The detail request sends the user id, the relative id under the key relativeMbId and the
        // worship id of the tapped row.
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("relativeMbId",SacrificeMainAct.relativeMbId);
        map.put("worshipId",worshipId);
        Call call= RetrofitFactory.create(RelativeService.class).getGoodsRecordDetail(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                handleDetailResult((SacrificeGoodsRecordDetailResult) result);
            }

            public void handleDetailResult(SacrificeGoodsRecordDetailResult result){
                // A null list leaves the grid as it was; otherwise the image URLs are collected in
                // response order and the grid gets a new adapter over them.
                if(result.list !=null ){
                    if(goodsDetailList.size()>0)
                        goodsDetailList.clear();
                    goodsDetailList.addAll(result.list);
                    List<String> listImgUrl = new ArrayList<String>();
                    for(SacrificeGoodsRecordDetailResult.GoodsDetail goodsDetail :result.list){
                        listImgUrl.add(goodsDetail.goodsImgUrl);
                    }
                    // The third argument is true for this detail grid and false for the operation
                    // dialog's grid.
                    dialogAdapter = new SacrificeGoodsRecordDialogAdapter(SacrificeRecordAct.this,listImgUrl,true);
                    dialogGridView.setSelector(new ColorDrawable(0));
                    dialogGridView.setAdapter(dialogAdapter);
                    dialogAdapter.notifyDataSetChanged();
                }

            }
            @Override
            public void onFail(String response) {
                AppToast.showShort(response);
                // A failed detail request shows the message and finishes the whole activity, not
                // only the dialog.
                finish();
            }
        });
    }
    /**
     * 加载礼品记录列表
     */
    private void loadGoodsRecords(final String refreshType) {
        // Same user and relative ids as the detail request, but the relative goes under the key
        // deathMbId, together with the current goods page and the page size.
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("deathMbId",SacrificeMainAct.relativeMbId);
        map.put("page",goodsPage);
        map.put("pageSize",pageSize);

        Call call= RetrofitFactory.create(RelativeService.class).queryGoodsRecordList(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                    handleRecordResult((SacrificeGoodsRecordResult) result);
            }

            public void handleRecordResult(SacrificeGoodsRecordResult result){
                // A null list ends the pull-to-refresh and leaves the loading overlay unchanged.
                goodsListView.onRefreshComplete();
                // onRefreshComplete runs first, so the pull spinner stops on every successful
                // answer, whatever the list holds.
                if(result.list != null){
                if(result.list !=null && result.list.size()>0){
                    // Refresh types replace the rows and "pull_load" appends them: a pull-up
                    // answer of 4 rows after 10 already shown leaves 14.
                    if(refreshType.equalsIgnoreCase("click_refresh") ||
                            refreshType.equalsIgnoreCase("pull_refresh")){
                        goodsList.clear();
                    }
                    goodsList.addAll(result.list);
                    if(goodsList != null && goodsList.size() >0 ){
                        // The page size decides pull-up: an answer of 7 rows is below 10, so only
                        // pull-down stays; exactly 10 rows keeps both directions, even when the
                        // next page turns out empty.
                        if(result.list.size() < pageSize){
                            //没有更多数据了
                            goodsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            goodsListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    // Hides the overlay only while the goods list is the one shown.
                    showOverlay(goodsListView, View.GONE, null);
                    goodsAdapter.notifyDataSetChanged();
                }else if (!refreshType.equalsIgnoreCase("pull_load")) {
                    // An empty next page leaves the rows already shown uncovered.
                    showOverlay(goodsListView, View.VISIBLE, "暂无礼品记录..");
                }
                }
            }
            @Override
            public void onFail(String response) {
                // A failed request stops the spinner and, except for a pull-up, shows the empty
                // overlay; the page counter is left as it was.
                goodsListView.onRefreshComplete();
                if (!refreshType.equalsIgnoreCase("pull_load")) {
                    showOverlay(goodsListView, View.VISIBLE, "暂无礼品记录..");
                }
            }
        });
    }
    /**
     * 加载操作记录列表
     */
    private void loadQueryRecords(final String refreshType) {
        // Same parameters as the goods request, but with the operation page counter and the
        // operation list endpoint.
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("deathMbId",SacrificeMainAct.relativeMbId);
        map.put("page",queryPage);
        map.put("pageSize",pageSize);

        Call call= RetrofitFactory.create(RelativeService.class).queryOperationList(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<>(call).execute(this, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                handleQueryResult((SacrificeQueryOperationResult) result);
            }

            public void handleQueryResult(SacrificeQueryOperationResult result){
                // Stops the pull spinner on every successful answer before the list is checked.
                queryListView.onRefreshComplete();
                if(result.list != null ){
                if(result.list !=null && result.list.size()>0){
                    // Same replace or append rule as the goods list, applied to queryList.
                    if(refreshType.equalsIgnoreCase("click_refresh") ||
                            refreshType.equalsIgnoreCase("pull_refresh")){
                        queryList.clear();
                    }
                    queryList.addAll(result.list);
                    if(queryList != null && queryList.size() >0 ){
                        // Fewer than 10 rows in this answer means no further pages, so pull-up is
                        // switched off; a full page of 10 keeps both directions.
                        if(result.list.size() < pageSize){
                            //没有更多数据了
                            queryListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            queryListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    // Hides the overlay only while the operation list is the one shown.
                    showOverlay(queryListView, View.GONE, null);
                    queryAdapter.notifyDataSetChanged();
                }else if (!refreshType.equalsIgnoreCase("pull_load")) {
                    // An empty next page leaves the rows already shown uncovered.
                    showOverlay(queryListView, View.VISIBLE, "暂无操作记录..");
                }

               }
            }
            @Override
            public void onFail(String response) {
                // A failed request stops the spinner and shows the operation empty text unless it
                // was a pull-up, which keeps the rows already loaded visible.
                queryListView.onRefreshComplete();
                if (!refreshType.equalsIgnoreCase("pull_load")) {
                    showOverlay(queryListView, View.VISIBLE, "暂无操作记录..");
                }
            }
        });
    }
    /**
     * The overlay and its text are shared by both lists; a list's answer sets them only while
     * that list is the one shown, since both lists reload together on resume.
     */
    private void showOverlay(View list, int visibility, String text) {
        // Example: on resume both lists load; if the goods list is shown and the operation list
        // answers empty, this call does nothing, so the goods result alone decides the overlay. A
        // null text keeps the previous message.
        if (list.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(visibility);
            if (text != null) {
                emptyText.setText(text);
            }
        }
    }

    @Override
    protected void onResume() {
        // Resumes the shared player only when it exists, is stopped and the musicPlaying flag is
        // set; a playing player is left alone.
        if (SacrificeMainAct.bgMusicPlayer != null && !SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying) {
            SacrificeMainAct.bgMusicPlayer.start();
        }
        super.onResume();
        // Both counters are reset and both lists are reloaded on every resume, so returning to
        // this screen discards any later pages loaded before.
        goodsPage=1;
       loadGoodsRecords("pull_refresh");
        queryPage=1;
        loadQueryRecords("pull_refresh");
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses the shared player; onResume restarts it if the flag is still
        // set.
        if (SacrificeMainAct.bgMusicPlayer != null && SacrificeMainAct.bgMusicPlayer.isPlaying()) {
            SacrificeMainAct.bgMusicPlayer.pause();
        }
        super.onPause();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handMusicEvent(SacrificeMusicEvent event) {
        // Acts only when musicChanged is set. It starts a stopped player when the flag is set and
        // pauses it only when the flag is cleared, so a playing player with the flag set keeps
        // playing.
        if (event.musicChanged) {
            if (SacrificeMainAct.bgMusicPlayer != null) {
                if (!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying) {
                    SacrificeMainAct.bgMusicPlayer.start();
                } else if (!SacrificeMainAct.musicPlaying) {
                    SacrificeMainAct.bgMusicPlayer.pause();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no event handler runs on this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
