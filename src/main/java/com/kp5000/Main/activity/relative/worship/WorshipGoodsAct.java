/*
 * Runs the offerings screen for one deceased member: it loads a goods catalogue, the current
 * worship text and a list of worship records, lets the user pick goods across a paged grid, and
 * submits a purchase. `onCreate` reads the intent extras, wires the views and starts the goods and
 * worship-text requests. `onResume` reloads the records each time the screen returns, and
 * `onPause` drops any selection. The click handlers share `goodsList`, `selectedGoods`,
 * `totalPrice` and `currentPage`, so a tapped grid cell maps back to the shared list and the
 * running total. Editing the text goes through `WorshipWordAct`, which reports back via
 * `onActivityResult`.
 */
package com.kp5000.Main.activity.relative.worship;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.worship.WorshipGoodsListAdapter;
import com.kp5000.Main.adapter.relative.worship.WorshipGoodsViewAdapter;
import com.kp5000.Main.adapter.relative.worship.WorshipWordListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathListResult;
import com.kp5000.Main.retrofit.result.worship.WorshipGoodsResult;
import com.kp5000.Main.retrofit.result.worship.WorshipListResult;
import com.kp5000.Main.retrofit.result.worship.WorshipResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class WorshipGoodsAct extends SwipeBackBaseActivity {

    private ScrollView wordScrollView;
    private LinearLayout wordsLayout;
    private TextView wordTextView;
    /**
     * Holds one GridView per group of six goods; `buildGoodsPages` fills it and `onPause` walks
     * it.
     */
    private ViewPager viewPager;
    private ListView wordListView;
    private ImageView inviteView,recordView;
    private WorshipWordListAdapter wordListAdapter;
    private List<WorshipListResult.Worship> words;
    /**
     * Keeps every loaded good in catalogue order, with each good's `selected` flag showing whether
     * it is currently chosen.
     */
    private List<WorshipGoodsResult.Goods> goodsList = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    /**
     * Holds the same Goods objects as `goodsList`, in the order they were tapped; the buy dialog
     * and `submitPayment` read it in that order.
     */
    private List<WorshipGoodsResult.Goods> selectedGoods= new ArrayList<>();
    private WorshipGoodsViewAdapter pagerAdapter;
    /**
     * Running sum of the selected prices, reset to 0 in `onPause`.
     */
    private double totalPrice = 0;

    /**
     * Index of the page the pager last reported, used to turn a grid position into a `goodsList`
     * index.
     */
    private int currentPage = 0;
    private int spareCounter = 0;
    private boolean hasPendingLoad = false;
    /**
     * True while the worship text panel is shown; false while the record list replaces it. Both
     * the back button and `onBackPressed` use it to decide between leaving and switching back.
     */
    private boolean isMainVisible = true;
    private boolean hasDefaultFlag = true;

    /**
     * Comes from the "addMember" extra; the load requests and the edit and invite handlers read
     * its fields, so it must be present.
     */
    private WorshipDeathListResult.Death death;
    private Integer worshipType;
    private String thenAgeId;
    /**
     * Latest worship text, set either by the server reply or by the edit screen's result, and
     * passed back into the editor as its starting text.
     */
    private String worshipWord;

    @Override
    protected int getContentView() {
        return R.layout.worship_goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        death = (WorshipDeathListResult.Death)intent.getSerializableExtra("addMember");
        thenAgeId = intent.getStringExtra("thenAgeId");
        // The worship type is read from the extra named "worshipWord" and defaults to 3; it is
        // sent with the text request and forwarded to the editor.
        worshipType = intent.getIntExtra("worshipWord",3);

        wordScrollView = (ScrollView)this.findViewById(R.id.view_word);
        wordsLayout = (LinearLayout)this.findViewById(R.id.view_words);
        wordTextView = (TextView)this.findViewById(R.id.tv_word);
        ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the main panel, back closes the screen; on the record panel, it restores the
                // text panel and the invite and record buttons.
                if(isMainVisible){
                    finish();
                }
                else {
                    isMainVisible = true;
                    wordScrollView.setVisibility(View.VISIBLE);
                    wordsLayout.setVisibility(View.GONE);
                    inviteView.setVisibility(View.VISIBLE);
                    recordView.setVisibility(View.VISIBLE);
                }
            }
        });

        recordView = (ImageView)this.findViewById(R.id.iv_record);
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the record list by hiding the text panel and both side buttons.
                isMainVisible = false;
                wordScrollView.setVisibility(View.GONE);
                wordsLayout.setVisibility(View.VISIBLE);
                inviteView.setVisibility(View.GONE);
                recordView.setVisibility(View.GONE);
            }
        });

        ImageView editView = (ImageView)this.findViewById(R.id.iv_edit);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorshipGoodsAct.this,WorshipWordAct.class);
                intent.putExtra("deathId",death.deathId);
                intent.putExtra("relationName",death.relationName);
                intent.putExtra("worshipWord",worshipWord);
                intent.putExtra("worshipType",worshipType);
                intent.putExtra("addDeathMember",death);
                // Request code 100 opens the editor; `onActivityResult` picks up the edited text
                // when the editor sets result code 100.
                startActivityForResult(intent, 100);
            }
        });

        inviteView = (ImageView)this.findViewById(R.id.iv_invite);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorshipGoodsAct.this,SacrificeShareAct.class);
                intent.putExtra("deathId",death.deathId);
                startActivity(intent);
            }
        });

        Button buyButton = (Button)this.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying with nothing selected only shows a toast, so the dialog and payment
                // request never run with an empty list.
                if(selectedGoods.size() == 0){
                    AppToast.showShort("请选择祭品~");
                    return;
                }

                final AlertDialog dialog =new AlertDialog.Builder(WorshipGoodsAct.this).create();
                // The custom layout is set on the window after `show()`, so it replaces the
                // dialog's own content.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.worship_buy_dialog);

                TextView moneyTextView = (TextView)window.findViewById(R.id.tv_money);
                moneyTextView.setText(""+totalPrice);

                TextView goodsNameTextView = (TextView)window.findViewById(R.id.tv_goods);
                String goosNames = "";
                // Joins the names with a full-width comma and no trailing separator, e.g. three
                // goods A, B, C give "A，B，C".
                for(int i=0;i<selectedGoods.size();i++){
                    if(i==selectedGoods.size()-1){
                        goosNames += selectedGoods.get(i).goodsName;
                    }
                    else {
                        goosNames += selectedGoods.get(i).goodsName+"，";
                    }
                }
                goodsNameTextView.setText(goosNames);

                Button payButton = (Button)window.findViewById(R.id.btn_pay);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitPayment();
                    }
                });

                ImageView closeView = (ImageView)window.findViewById(R.id.iv_close);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        dialog.dismiss();
                    }
                });
            }
        });

        words=  new ArrayList<>();
        wordListView = (ListView)this.findViewById(R.id.lv_words);
        TextView emptyTextView = (TextView)this.findViewById(R.id.tv_none);
        wordListAdapter = new WorshipWordListAdapter(this,words);
        wordListView.setAdapter(wordListAdapter);
        wordListView.setEmptyView(emptyTextView);

        pagerAdapter = new WorshipGoodsViewAdapter(this,pageViews);
        viewPager = (ViewPager)this.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // `currentPage` is updated while the pages scroll rather than when a page is
                // selected.
                currentPage = position;
            }
            @Override
            public void onPageSelected(int position) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        View nRelativeLayout = this.findViewById(R.id.relativeLayout);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) nRelativeLayout.getLayoutParams();
        int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        // From KitKat on, the top bar is pushed down by the status bar height plus 5dp; before
        // that, only 5dp is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            linearParams.topMargin = margin+getStatusBarHeight();
        }
        else {
            linearParams.topMargin = margin;
        }

        // The goods and worship-text requests start in parallel; the record list is loaded
        // separately in `onResume`.
        loadGoods();
        loadWorshipWord();
    }

    @Override
    public void onBackPressed() {
        if(isMainVisible){
            finish();
        }
        else {
            isMainVisible = true;
            wordScrollView.setVisibility(View.VISIBLE);
            wordsLayout.setVisibility(View.GONE);
            inviteView.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.VISIBLE);
        }
    }

    // Splits the goods into pages of six, each shown as a three-column grid
    private void buildGoodsPages(){
        int n = goodsList.size()%6;
        int pages = n>0?goodsList.size()/6+1:goodsList.size()/6;
        for(int i=0;i<pages;i++){
            List<WorshipGoodsResult.Goods> subList = new ArrayList<>();
            int num = 6;
            if(i == pages-1 && n>0){
                num = n;
            }
            for(int m=i*6;m<i*6+num;m++){
                subList.add(goodsList.get(m));
            }

            final WorshipGoodsListAdapter listAdapter = new WorshipGoodsListAdapter(this,subList);
            GridView gridView = new GridView(this);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the cell back to the full list; e.g. position 2 on page 1 gives index
                    // 8.
                    WorshipGoodsResult.Goods goods = goodsList.get(6*currentPage+position);
                    // Prices are added through BigDecimal built from `Double.toString`, so 0.1 +
                    // 0.2 gives 0.3 instead of the binary-rounded double sum.
                    BigDecimal total = new BigDecimal(Double.toString(totalPrice));
                    BigDecimal price = new BigDecimal(Double.toString(goods.price));
                    if(goods != null){
                        // A tap toggles the good: a chosen good is removed and its price
                        // subtracted, otherwise it is added and its price included. The adapter is
                        // then refreshed so the cell redraws.
                        if(goods.selected){
                            selectedGoods.remove(goods);
                            totalPrice = total.subtract(price).doubleValue();
                            goodsList.get(currentPage*6+position).selected = false;
                        }
                        else {
                            selectedGoods.add(goods);
                            totalPrice = total.add(price).doubleValue();
                            goodsList.get(currentPage*6+position).selected = true;
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
            // A transparent selector leaves the adapter's own drawing as the only visual cue for a
            // selected cell.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setAdapter(listAdapter);
            gridView.setNumColumns(3);
            pageViews.add(gridView);
        }
        // The pager is told about the new pages once, after all of them have been added.
        pagerAdapter.notifyDataSetChanged();
    }

    private void loadGoods(){
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        Call<WorshipGoodsResult> call = RetrofitFactory.create(RelativeService.class).worshipGoodsList(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener<WorshipGoodsResult>() {
                    @Override
                    public void onSuccess(WorshipGoodsResult body) {
                        handleGoods(body);
                    }

                    // New goods are appended and pages are built only when the reply carries a
                    // list; a failed request closes the screen.
                    private void handleGoods(WorshipGoodsResult body){
                        if(body.list != null) {
                            goodsList.addAll(body.list);
                            buildGoodsPages();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        AppToast.showShort(msg);
                        finish();
                    }
                });
    }

    private void loadWords(){
        // The list is emptied before every reload so that repeated `onResume` calls do not stack
        // duplicates. Only the first page of up to 50 records is requested.
        words.clear();
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        params.put("deathId", death.deathId);
        params.put("page", 1);
        params.put("pageSize", 50);
        Call<WorshipListResult> call = RetrofitFactory.create(RelativeService.class).worshipList(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener<WorshipListResult>() {
                    @Override
                    public void onSuccess(WorshipListResult body) {
                        handleWords(body);
                    }

                    private void handleWords(WorshipListResult body){
                        // The adapter is notified only when the reply has items; otherwise the
                        // list's empty view stands in for it.
                        if(body.list != null && body.list.size()>0){
                            words.addAll(body.list);
                            wordListAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFail(String msg) {
                        AppToast.showShort(msg);
                    }
                });
    }

    private void loadWorshipWord(){
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        params.put("deathId", death.deathId);
        // `thenAgeId` is sent only when the caller supplied it.
        if(thenAgeId!=null)
            params.put("thenAgeId",thenAgeId);
        params.put("worshipType",worshipType);
        Call<WorshipResult> call = RetrofitFactory.create(RelativeService.class).getWorshipWord(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<WorshipResult>() {
            @Override
            public void onSuccess(WorshipResult body) {
                handleWorshipWord(body);
            }
            private void handleWorshipWord(WorshipResult body){
                worshipWord = body.WorshipWord;
                wordTextView.setText(worshipWord);
            }
            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
                // Failing to load the worship text closes the screen, as a goods-load failure
                // does.
                finish();
            }
        });
    }

    private void submitPayment(){
        String goodsIds = "";
        String goodsNums = "";
        // Builds matching comma lists with a quantity of 1 per good; e.g. ids 4 and 9 give "4,9"
        // and "1,1".
        for(int i=0;i<selectedGoods.size();i++){
            if(i==selectedGoods.size()-1){
                goodsIds += selectedGoods.get(i).goodsId;
                goodsNums += "1";
            }
            else {
                goodsIds += selectedGoods.get(i).goodsId+",";
                goodsNums += "1,";
            }
        }

        showLoadingDialog("加载中~");
        Map<String,Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        params.put("deathId", death.deathId);
        params.put("goodsIds",goodsIds);
        params.put("place",App.place);
        params.put("goodsNums",goodsNums);
        Call<BaseResult> call = RetrofitFactory.create(RelativeService.class).buyWorshipGoods(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call)
                .request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult body) {
                        dismissLoadingDialog();
                        // A result code of 100 counts as a successful payment and opens the
                        // burning screen; any other code shows the server's message.
                        if(body.getRstCode() == 100){
                            AppToast.showShort("支付成功~");
                            Intent intent = new Intent(WorshipGoodsAct.this,WorshipBurningAct.class);
                            startActivity(intent);
                        }
                        else {
                            AppToast.showShort(body.getRstMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoadingDialog();
                        AppToast.showShort(msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is what `WorshipWordAct` sets after a successful submit, along with the
        // saved text.
        if(resultCode == 100){
            worshipWord = data.getStringExtra("worshipWord");
            wordTextView.setText(worshipWord);
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen drops the whole selection: the list, the total and each good's flag.
        // Every page adapter is then notified so the grids redraw unselected on return.
        selectedGoods.clear();
        totalPrice = 0;
        for(WorshipGoodsResult.Goods goods:goodsList){
            goods.selected=false;
        }
        for(int i=0;i<pageViews.size();i++){
            GridView gridView = (GridView)pageViews.get(i);
            WorshipGoodsListAdapter adapter = (WorshipGoodsListAdapter)gridView.getAdapter();
            adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Records are reloaded on every resume, so entries added elsewhere appear when the user
        // comes back.
        loadWords();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
