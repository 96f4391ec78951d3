/*
 * Shows the station's own products as a paged, sortable list. From it the user can switch between
 * two product states, add a product, open one for editing, take one off the shelf, and pin or
 * unpin one. Two pull-to-refresh lists share one adapter and the activity's products list, and
 * only the list that matches state is visible. Only the swipe list, shown for state "1", offers
 * the take-off menu. Every fetch goes through loadProducts, which reads the shared page, pageSize,
 * sortColumn, sortType and state fields, so callers set those first. onResume fetches page 1 each
 * time the screen comes forward, and that call also does the first load.
 */
package com.kp5000.Main.activity.hometown;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ProductListResult;
import com.kp5000.Main.api.result.ProductListResult.Product;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshListView;
import com.kp5000.Main.view.PullToRefreshSwipMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 我的商品列表Activity
 */
public class MyProductListAct extends SwipeBackBaseActivity {
    private ProgressDialog progressDialog;
    private MyProductListViewAdapter adapter;
    private PullToRefreshSwipMenuListView swipeListView;
    private PullToRefreshListView listView;
    /**
     * The adapter gets this same list by reference. Clearing or filling it here changes what both
     * lists draw after notifyDataSetChanged.
     */
    List<Product> products = new ArrayList<Product>();
    /**
     * Column and direction sent with every fetch. Time is the first column and descending the
     * first direction.
     */
    private String sortColumn = "gmtDate";
    /**
     * One direction flag serves all three column headers, and each header click flips it.
     */
    private String sortType = "desc";
    /**
     * Read from the launching intent, or 0 when the extra is absent. It goes to the add screen and
     * into every fetch.
     */
    private Integer stationId;
    private RelativeLayout loadingLayout;
    private TextView emptyText;
    private Button switchOffButton;
    private Button switchOnButton;
    /**
     * Product state sent with each fetch. With "1" the swipe list and the pin button show; with
     * "0" the plain list shows and the pin button is hidden.
     */
    private String state = "1";
    /**
     * 1-based number of the last page requested. A pull-up advances it, and every refresh sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * Also the cut-off for more pages: a page with fewer rows than this turns pull-up off.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationId = getIntent().getIntExtra("stationId", 0);

        swipeListView = (PullToRefreshSwipMenuListView) findViewById(R.id.listView1);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        progressDialog = App.createProgressDialog(this, null);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

        final TextView timeView = (TextView) findViewById(R.id.textView_time);
        final TextView saleView = (TextView) findViewById(R.id.textView_sale);
        final TextView stockView = (TextView) findViewById(R.id.textView_stock);
        emptyText = (TextView) findViewById(R.id.textView2);
        TextView addView = (TextView) findViewById(R.id.textView_add);
        // Both lists get the same adapter instance, so switching state only needs a visibility
        // change and a reload.
        adapter = new MyProductListViewAdapter(products, getLayoutInflater());
        swipeListView.setAdapter(adapter);
        listView.setAdapter(adapter);


        switchOffButton = (Button) findViewById(R.id.btn_switch_off);
        switchOnButton = (Button) findViewById(R.id.btn_switch_on);
        switchOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this button, clears the other button's background, and reloads with
                // state "0", which shows the plain list.
                switchOffButton.setTextColor(Color.RED);
                switchOffButton.setBackgroundResource(R.drawable.me_switch_btn_1);

                switchOnButton.setTextColor(Color.WHITE);
                switchOnButton.setBackgroundColor(0);
                state = "0";
                reload();
            }
        });
        switchOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the other button: it highlights itself and reloads with state "1",
                // which shows the swipe list with its take-off menu.
                switchOnButton.setTextColor(Color.RED);
                switchOnButton.setBackgroundResource(R.drawable.me_switch_btn_2);

                switchOffButton.setTextColor(Color.WHITE);
                switchOffButton.setBackgroundColor(0);
                state = "1";
                reload();
            }
        });

        // state still holds its default "1" here, so the swipe list starts visible. reload makes
        // the same choice on later switches.
        if (state.equals("1")) {
            swipeListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            swipeListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProductListAct.this, ProductReleaseAct.class);
                intent.putExtra("stationId", stationId);
                // Type 0 opens the release screen empty for a new product. Row clicks below pass
                // type 1 together with the chosen product.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is emptied and redrawn before the fetch, so rows in the old order are
                // not shown behind the loading layout.
                products.clear();
                sortColumn = "gmtDate";
                // The direction flips even when the column changes. From time descending, a click
                // on sale asks for sale ascending, and a second click on sale asks for descending.
                if (sortType.equals("desc")) {
                    sortType = "asc";
                } else {
                    sortType = "desc";
                }

                timeView.setTextColor(Color.rgb(255, 51, 0));
                saleView.setTextColor(Color.rgb(51, 51, 51));
                stockView.setTextColor(Color.rgb(51, 51, 51));
                adapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.VISIBLE);
                page = 1;
                loadProducts("pull_refresh");
            }
        });

        saleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                products.clear();
                sortColumn = "saleAmount";
                if (sortType.equals("desc")) {
                    sortType = "asc";
                }else{
                    sortType = "desc";
                }

                saleView.setTextColor(Color.rgb(255, 51, 0));
                timeView.setTextColor(Color.rgb(51, 51, 51));
                stockView.setTextColor(Color.rgb(51, 51, 51));
                adapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.VISIBLE);
                page = 1;
                loadProducts("pull_refresh");
            }
        });

        stockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                products.clear();
                // Same steps as the time and sale headers. Only the column name and which header
                // is highlighted differ.
                sortColumn = "stock";

                if (sortType.equals("desc")) {
                    sortType = "asc";
                }else{
                    sortType = "desc";
                }

                stockView.setTextColor(Color.rgb(255, 51, 0));
                timeView.setTextColor(Color.rgb(51, 51, 51));
                saleView.setTextColor(Color.rgb(51, 51, 51));
                adapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.VISIBLE);
                page = 1;
                loadProducts("pull_refresh");
            }
        });

        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyProductListAct.this,
                        ProductReleaseAct.class);
                // The click position is lowered by one before indexing products, so position 1
                // opens the first product.
                intent.putExtra("product", products.get(position - 1));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyProductListAct.this,
                        ProductReleaseAct.class);
                intent.putExtra("product", products.get(position - 1));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        // A pull down resets to page 1, and the results replace the list. A pull up moves to the
        // next page, and those results are appended. The page number is advanced before the
        // request and stepped back when a pull up fails or finds nothing.
        swipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                page = 1;
                loadProducts("pull_refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                page = page + 1;
                loadProducts("pull_load");
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadProducts("pull_refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = page + 1;
                loadProducts("pull_load");
            }
        });

        // Builds the single red item, 90 dp wide, that a swipe on a row of the swipe list reveals.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "take off shelf" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ee5b5b")));
                // set item width
                deleteItem.setWidth(dpToPx(90));
                // set item title
                deleteItem.setTitle("下架");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListView.getRefreshableView().setMenuCreator(swipeMenuCreator);

        swipeListView.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the only item the creator adds. Here the position indexes
                        // products directly, without the offset used by row clicks.
                        takeOffShelf(products.get(position).baseId.toString());
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        swipeListView.getRefreshableView().setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after returning from the release screen, so new or edited
        // products show without a manual refresh.
        page = 1;
        loadProducts("pull_refresh");
    }

    /**
     * Applies a new state. It empties the rows, shows the matching list and the loading layout,
     * then fetches page 1 for that state.
     */
    private void reload(){
        products.clear();
        swipeListView.setVisibility(state.equals("1") ? View.VISIBLE : View.GONE);
        listView.setVisibility(state.equals("1") ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
        loadingLayout.setVisibility(View.VISIBLE);
        page = 1;
        loadProducts("pull_refresh");
    }

    /**
     * Sends the product id with state 0. On success it refetches page 1 so the product leaves the
     * current list; on failure it only shows the server's message.
     */
    private void takeOffShelf(String id) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("id", id);
        params.put("state", 0);

        Call call = RetrofitFactory.create(StationService.class).updateProductState(CommonParamsUtils.buildRequest(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                page = 1;
                loadProducts("pull_refresh");
            }

            @Override
            public void onFail(String errorMsg) {
                AppToast.showShort(errorMsg);
            }
        });
    }

    /**
     * Fetches one page with the current fields and merges it into products. type decides the
     * merge: "pull_refresh" replaces the rows and "pull_load" appends.
     */
    private void loadProducts(final String type) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("stationId", stationId);
        params.put("type", 3);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("sortColumn", sortColumn);
        params.put("sortType", sortType);
        params.put("state", state);

        Call call = RetrofitFactory.create(StationService.class).getStationProductList(CommonParamsUtils.buildRequest(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof ProductListResult) {
                    // Both lists end their refresh animation, whichever one started it, because
                    // they share this single callback.
                    swipeListView.onRefreshComplete();
                    listView.onRefreshComplete();

                    // A result of another class is ignored, and the refresh indicators then stay
                    // active.
                    if (((ProductListResult) result).list != null && ((ProductListResult) result).list.size() > 0) {
                        if (type.equalsIgnoreCase("click_refresh") || type.equalsIgnoreCase("pull_refresh")) {
                            products.clear();
                        }

                        // The page's rows go after any rows kept, so a pull-up of page 3 adds
                        // below pages 1 and 2.
                        products.addAll(((ProductListResult) result).list);

                        if (products != null && products.size() > 0) {
                            // With pageSize 10, a page of 7 rows sets PULL_FROM_START and pull-up
                            // stops. A full page of 10 sets BOTH, so another pull-up can ask for
                            // the next page.
                            if (((ProductListResult) result).list.size() < pageSize) {
                                swipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                swipeListView.setMode(PullToRefreshBase.Mode.BOTH);
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }

                        loadingLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (type.equalsIgnoreCase("pull_load")) {
                            // An empty pull-up gives back its page number, for example 3 back to
                            // 2, so the next pull-up asks for page 3 again.
                            page--;
                        }
                        // The empty message shows for any empty refresh. For an empty pull-up it
                        // shows only when no rows are loaded.
                        if (products.isEmpty() || !type.equalsIgnoreCase("pull_load")) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("暂无商品去添加吧..");
                        }
                    }
                }
            }

            // A failed request shows the same empty-list message as an empty result, without the
            // error text, but only while no rows are loaded.
            @Override
            public void onFail(String errorMsg) {
                swipeListView.onRefreshComplete();
                listView.onRefreshComplete();
                if (type.equalsIgnoreCase("pull_load")) {
                    page--;
                }
                if (products.isEmpty()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无商品去添加吧..");
                }
            }
        });

    }


    /**
     * Sends the pin flag for one product, "1" to pin and "0" to unpin. Success does nothing here,
     * and failure shows the message.
     */
    private void updateTop(String productId, String top) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("productId", productId);
        params.put("top", top);

        Call call = RetrofitFactory.create(StationService.class).topProduct(CommonParamsUtils.buildRequest(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
            }

            @Override
            public void onFail(String errorMsg) {
                AppToast.showShort(errorMsg);
            }
        });

    }


    /**
     * Binds one product per row from the list it was given, which is the activity's products. Each
     * row has a pin button whose label follows the product's top flag.
     */
    public class MyProductListViewAdapter extends BaseAdapter {
        private List<Product> products = new ArrayList<Product>();
        private LayoutInflater inflater;

        public MyProductListViewAdapter(List<Product> products, LayoutInflater inflater) {
            this.products = products;
            this.inflater = inflater;
        }

        public int getCount() {
            return products.size();
        }

        /**
         * Returns the position, not the product. Click handlers read products themselves.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // The holder is reused from a recycled view's tag, so every field below is set again
            // on each bind.
            final Product product = products.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hometown_my_product_item, null);

                holder = new ViewHolder();
                holder.productImage = (ImageView)convertView.findViewById(R.id.imageView_product);
                holder.nameText = (TextView)convertView.findViewById(R.id.textView_name);
                holder.priceText = (TextView)convertView.findViewById(R.id.textView_amount);
                holder.saleText = (TextView)convertView.findViewById(R.id.textView_sale);
                holder.stockText = (TextView)convertView.findViewById(R.id.textView_stock);
                holder.timeText = (TextView)convertView.findViewById(R.id.textView_time);
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.layout_item);
                holder.commitButton = (TextView)convertView.findViewById(R.id.button_commit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The pin button shows only while state is "1".
            if (state.equals("1")) {
                holder.commitButton.setVisibility(View.VISIBLE);
            }else{
                holder.commitButton.setVisibility(View.GONE);
            }

            // 图片展示
            holder.productImage.setImageResource(R.drawable.default_tip);
            // Each image whose isMain is "1" is loaded into the same view. A row with none keeps
            // the default picture set just before, which also clears a recycled row's old image.
            if (product.img.size() > 0) {
                for (int imgIndex = 0; imgIndex < product.img.size(); imgIndex++) {
                    if (product.img.get(imgIndex).isMain.equals("1")) {
                        ImageLoader.getInstance().displayImage(product.img.get(imgIndex).imgPath, holder.productImage, App.imageOptions);
                    }
                }
            }

            holder.nameText.setText(product.name);
            // Adds up the non-null stock of every spec. Specs with 3, null and 5 show "库存: 8", and
            // a product with no specs shows 0.
            int stock = 0;
            if (product.specs != null) {
                for (int i = 0; i < product.specs.size(); i++) {
                    if (product.specs.get(i).stock != null) {
                        stock += product.specs.get(i).stock;
                    }
                }
            }
            holder.stockText.setText("库存: " + stock);

            holder.timeText.setText("时间 " + product.gmtDate);
            // Sales come from the first spec alone, and show 0 when there are no specs or its
            // saleAmount is null.
            if (product.specs != null && product.specs.size() > 0) {
                if (product.specs.get(0).saleAmount != null) {
                    holder.saleText.setText("销量: " + product.specs.get(0).saleAmount);
                } else {
                    holder.saleText.setText("销量: 0");
                }
            } else {
                holder.saleText.setText("销量: 0");
            }

            // 价格排序
            Comparator comp = new Comparator() {
                // Orders specs by unitPrice parsed as a double, from lowest to highest.
                public int compare(Object o1, Object o2) {
                    ProductListResult.Specs s1 = (ProductListResult.Specs) o1;
                    ProductListResult.Specs s2 = (ProductListResult.Specs) o2;

                    if (Double.valueOf(s1.unitPrice) < Double.valueOf(s2.unitPrice)) {
                        return -1;
                    } else if (Double.valueOf(s1.unitPrice) == Double.valueOf(s2.unitPrice)) {
                        return 0;
                    } else if (Double.valueOf(s1.unitPrice) > Double.valueOf(s2.unitPrice)) {
                        return 1;
                    }
                    return 0;
                }
            };

            List list = product.specs;
            String p = "";
            if (list != null && list.size() > 1) {
                // Sorts the product's own spec list in place, then shows the lowest and highest
                // price. Specs priced "12.5", "8" and "20" give "￥8-20". One spec shows its single
                // price, and no specs leave the text empty.
                Collections.sort(list, comp);
                p = "￥" + ((ProductListResult.Specs) list.get(0)).unitPrice + "-" + ((ProductListResult.Specs) list.get(list.size() - 1)).unitPrice;
            } else if (list != null && list.size() > 0) {
                p = "￥" + ((ProductListResult.Specs) list.get(0)).unitPrice;
            }
            holder.priceText.setText(p);

            // topped is reset from the product on every bind, so a recycled row does not keep the
            // previous row's pin flag.
            if (product.top.equals("0")) {
                holder.commitButton.setText("置顶");
                holder.topped = false;
            } else {
                holder.commitButton.setText("取消置顶");
                holder.topped = true;
            }

            // A final copy lets the listener reach the holder. The listener is replaced on each
            // bind, so it always acts on the product now in the row.
            final ViewHolder clickHolder = holder;
            holder.commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Label and flag flip at once, before the server answers. If the update fails,
                    // the only sign is the toast.
                    if (!clickHolder.topped) {
                        clickHolder.commitButton.setText("取消置顶");
                        updateTop(product.baseId.toString(), "1");
                        clickHolder.topped = true;
                    }else{
                        clickHolder.commitButton.setText("置顶");
                        updateTop(product.baseId.toString(), "0");
                        clickHolder.topped = false;
                    }
                }
            });

            return convertView;
        }

        /**
         * The cached child views of one row, plus the row's pin flag. It is stored as the row
         * view's tag.
         */
        class ViewHolder {

            ImageView productImage;
            TextView nameText;
            TextView priceText;
            TextView saleText;
            TextView stockText;
            TextView timeText;
            RelativeLayout itemLayout;
            TextView commitButton;
            boolean topped = false;
        }

    }

    @Override
    protected int getContentView() {
        // Layout resource for this screen, returned to the base activity.
        return R.layout.hometown_my_product_list;
    }

    /**
     * Converts dp to pixels with the screen's density. 90 dp at density 2.0 gives 180 px.
     */
    private int dpToPx(int viewWidth) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                viewWidth, getResources().getDisplayMetrics());
    }
}
