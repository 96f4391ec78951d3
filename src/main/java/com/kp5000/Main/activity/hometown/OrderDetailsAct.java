/*
 * Shows one order, chosen by the "id" int extra, and lets the buyer cancel or complete it. Each
 * onResume starts OrderDetialsAsyncTask, which fetches the order with OrderAPI.getOrderInfo and
 * then the details of all its products with one StationAPI.getCartProductList call. Its
 * onPostExecute fills the header fields and picks the tip and buttons from the order state. It
 * builds the line list and total only when product details came back. The confirm dialogs start
 * OrderUpdateAsyncTask with "-1" or "5", which sends the new state, toasts the outcome and reloads
 * the details; both tasks show the one progress dialog before work and dismiss it after.
 */
package com.kp5000.Main.activity.hometown;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.OrderAPI;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.CartProductListResult;
import com.kp5000.Main.api.result.OrderListResult;
import com.kp5000.Main.api.result.OrderResult;
import com.kp5000.Main.retrofit.result.ProductResult;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAct extends SwipeBackBaseActivity {
    /**
     * 0 when the intent has no "id" extra; sent as a string to both getOrderInfo and
     * updateOrderState.
     */
    private Integer orderId = 0;
    /**
     * Assigned on the background thread only when the order has products; otherwise it keeps
     * whatever an earlier load set.
     */
    private CartProductListResult cartResult;
    /**
     * Written in doInBackground and read in onPostExecute of the same task.
     */
    private OrderResult orderResult;
    private ProgressDialog progressDialog;

    private TextView stateText;
    private TextView paymentText;
    private TextView orderNumText;
    private TextView  timeText;
    private TextView deliveryText;
    private TextView userNameText;
    private TextView phoneText;
    private TextView cityText;
    private TextView addressText;
    private TextView sumText;
    private HtOrderDetialsViewAdapter adapter;
    private ListView listView;
    private RelativeLayout addressLayout;
    private Button cancelButton;
    private Button completeButton;
    private String orderNo;
    /**
     * Total of unit price times quantity over all order lines, set back to 0 before each sum.
     */
    private double sum = 0;
    private TextView tipText;


    @Override
    protected int getContentView() {
        return R.layout.hometown_order_detial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderId = getIntent().getIntExtra("id", 0);

        // One dialog shared by the load and update tasks.
        progressDialog = App.createProgressDialog(this,null);

        stateText = (TextView) findViewById(R.id.textView_state);
        paymentText = (TextView) findViewById(R.id.textView_payment);
        orderNumText =(TextView) findViewById(R.id.textView_orderNum);
        timeText = (TextView)findViewById(R.id.textView_time);
        deliveryText = (TextView) findViewById(R.id.textView_send);
        userNameText = (TextView) findViewById(R.id.textView_userName);
        phoneText = (TextView) findViewById(R.id.textView_phoneNum);
        cityText = (TextView) findViewById(R.id.textView_city);
        addressText = (TextView) findViewById(R.id.textView_address);
        sumText = (TextView) findViewById(R.id.textView_sum);
        listView = (ListView) findViewById(R.id.listView1);
        tipText = (TextView) findViewById(R.id.textView_tip);


        addressLayout = (RelativeLayout) findViewById(R.id.relativeLayout_address);

        completeButton = (Button) findViewById(R.id.bt_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(OrderDetailsAct.this);
                dialog.setTitle("完成订单")
                        .setMessage("是否完成该订单?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // "5" is the state this screen labels "完成"; the reply toast and
                                // the reload come from OrderUpdateAsyncTask.
                                new OrderUpdateAsyncTask().execute("5");;
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).setCancelable(true)
                        .show();
            }
        });
        cancelButton = (Button) findViewById(R.id.button_commit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(OrderDetailsAct.this);
                dialog.setTitle("取消订单")
                        .setMessage("是否取消该订单?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // "-1" is the state later shown as "买家关闭", and the update task
                                // reports it as a cancellation.
                                new OrderUpdateAsyncTask().execute("-1");;
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).setCancelable(true)
                        .show();

            }
        });

        ImageButton backBtn = (ImageButton)this.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume after onCreate, so the order is fetched again whenever the
        // screen returns to the front.
        new OrderDetialsAsyncTask().execute();
    }

    /**
     * Pairs each order line with the product details at the same index, so both lists must be in
     * the same order; rows past the end of productDetails show no name or image.
     */
    public class HtOrderDetialsViewAdapter extends BaseAdapter {

        private List<OrderListResult.OrderProducts> products = new ArrayList<OrderListResult.OrderProducts>();
        private LayoutInflater inflater;
        private List<ProductResult> productDetails = new ArrayList<ProductResult>();


        public HtOrderDetialsViewAdapter(List<OrderListResult.OrderProducts> products, List<ProductResult> productDetails,LayoutInflater inflater){
            super();
            this.products = products;
            this.inflater = inflater;
            this.productDetails = productDetails;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the order line.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrderListResult.OrderProducts products = this.products.get(position);
            final ProductResult productDetails = position < this.productDetails.size() ? this.productDetails.get(position) : null;

            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hometown_order_item2, null);
                viewHolder = new ViewHolder();
                viewHolder.productImage = (ImageView)convertView.findViewById(R.id.imageView_product);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
                viewHolder.productNumText = (TextView) convertView.findViewById(R.id.textView_productNum);
                viewHolder.numText = (TextView) convertView.findViewById(R.id.textView_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each text is set on every call, an empty name included, so a recycled row never
            // keeps the last row's values.
            viewHolder.nameText.setText(productDetails != null ? productDetails.name : "");
            // The unit price is shown as received after a yuan sign, without the currency
            // formatting used for the total.
            viewHolder.productNumText.setText("￥"+products.unitPrice);
            viewHolder.numText.setText(" x "+products.num.toString());
            ImageLoader.getInstance().displayImage(productDetails != null ? productDetails.productImg : null,viewHolder.productImage);

            return convertView;
        }

        class ViewHolder {
            ImageView productImage;
            TextView nameText;
            TextView productNumText;
            TextView numText;
        }
    }

    /**
     * Sizes the ListView to the height of all its rows so it shows every line without scrolling on
     * its own. Each row comes from a fresh getView and is measured, and one divider is added
     * between each pair of rows; three rows of 80 px with 2 px dividers give 240 + 2 × 2 = 244.
     * Does nothing before an adapter exists.
     */
    public void adjustListViewHeight(ListView listView) {
        if(adapter != null){
            int totalHeight = 0;
            final int n = adapter.getCount();

            for (int i = 0; i < n; i++) {
                // A null convertView makes a new row each time; these rows are only measured,
                // never attached.
                View view = adapter.getView(i, null, listView);
                // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height.
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Math.max keeps the divider count at zero when there are no rows.
            params.height = (totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)));
            listView.setLayoutParams(params);
        }else{
            return;
        }
    }

    class OrderDetialsAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            orderResult = OrderAPI.getOrderInfo(OrderDetailsAct.this, App.getToken(), orderId.toString());

            if (orderResult.isSuccess() && orderResult.order != null ) {
                List<OrderListResult.OrderProducts> products = orderResult.order.products;
                if(products != null && products.size() > 0) {
                    // Builds productId,specsId pairs joined by "|" with no trailing separator;
                    // lines (7, spec 3) and (9, spec 1) give "7,3|9,1".
                    String productId = "";
                    for(int i = 0; i < products.size(); i++){
                        if(i == products.size() -1){
                           productId += products.get(i).productId+","+products.get(i).specsId;
                        }else{
                            productId += products.get(i).productId+","+products.get(i).specsId+"|";
                        }

                    }
                    // One request for all lines; the adapter later pairs the returned list with
                    // the order lines by index.
                    cartResult = StationAPI.getCartProductList(OrderDetailsAct.this, App.getToken(), productId);
                }
                // Success even when no product details were fetched; onPostExecute then fills only
                // the header.
                return null;
            } else {
                return orderResult.getRstMsg();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if (result == null) {
                // A successful reply without an order leaves the screen as it was.
                if(orderResult == null || orderResult.order == null){

                }else{
                    orderNo = orderResult.order.orderNo;
                    orderNumText.setText(orderResult.order.orderNo);
                    timeText.setText(StringUtils.formatTimestamp(orderResult.order.gmtDate));
                    paymentText.setText("货到付款");
                    String temp = "";
                    // equals is called on deliveryType, so it must be non-null; "2" shows 物流/快递
                    // and any other value 自提.
                    if(orderResult.order.deliveryType.equals("2")){
                        temp = "物流/快递";
                    }else{
                        temp = "自提";
                    }
                    deliveryText.setText(temp);
                    temp = "";
                    // 2 allows cancelling, 3 allows completing, and 5, -1 and -2 show a tip with
                    // neither button. Any other state leaves the label empty and the buttons and
                    // tip as the layout or an earlier load left them.
                    switch (orderResult.order.state){
                        case 2:
                            temp = "等待卖家确认";
                            tipText.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.VISIBLE);
                            completeButton.setVisibility(View.GONE);
                            break;
                        case 3:
                            temp = "待完成";
                            tipText.setText("待完成");
                            tipText.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            completeButton.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            temp = "完成";
                            tipText.setText("已完成");
                            tipText.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.GONE);
                            completeButton.setVisibility(View.GONE);
                            break;
                        case -1:
                            temp = "买家关闭";
                            tipText.setText("买家关闭");
                            tipText.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.GONE);
                            completeButton.setVisibility(View.GONE);
                            break;
                        case -2:
                            temp = "卖家关闭";
                            tipText.setText("卖家关闭");
                            tipText.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.GONE);
                            completeButton.setVisibility(View.GONE);
                            break;
                    }

                    stateText.setText(temp);

                    // Only "1" hides the address block; nothing here makes it visible again.
                    if(orderResult.order.deliveryType.equals("1")){
                        addressLayout.setVisibility(View.GONE);
                    }
                    userNameText.setText(orderResult.order.contactName);
                    phoneText.setText(orderResult.order.phoneNum);

                    // Joins province, city, region and town names with single spaces, in that
                    // order.
                    cityText.setText(orderResult.order.provinceName+" "+orderResult.order.cityName+" "+orderResult.order.regionName+" "+orderResult.order.townName);
                    addressText.setText(orderResult.order.detailAddress);

                    // The line list and total are rebuilt only when the product lookup returned a
                    // list.
                    if(cartResult != null && cartResult.cars != null) {
                        sum = 0;
                        for(int i = 0; i < orderResult.order.products.size(); i++) {
                            // Each unit price and each quantity come from the same order line;
                            // for example 12.5 x 2 plus 3 x 1 gives 28.0.
                            sum += Double.valueOf(String.valueOf(orderResult.order.products.get(i).unitPrice)) * orderResult.order.products.get(i).num;
                        }
                        // A new adapter per load; adjustListViewHeight reads this field, so it
                        // must be set before that call.
                        adapter = new HtOrderDetialsViewAdapter(orderResult.order.products,cartResult.cars,getLayoutInflater());
                        listView.setAdapter(adapter);

                        adjustListViewHeight(listView);

                        sumText.setText(StringUtils.formatCurrency(sum));
                    }
                }


            } else {
                Toast.makeText(OrderDetailsAct.this, result, Toast.LENGTH_SHORT).show();
            }

        }
    }

    class OrderUpdateAsyncTask extends AsyncTask<String,Integer,String>{
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the target state passed from a dialog, "5" or "-1".
            BaseResult baseResult = OrderAPI.updateOrderState(OrderDetailsAct.this, App.getToken(), orderId.toString(), null, params[0]);

            if(baseResult.isSuccess()){
                // Any success with a value other than "5" is reported as a cancellation.
                if(params[0].equals("5")){
                    return "已完成";
                }else{
                    return "订单取消成功";
                }
            }else{
                return baseResult.getRstMsg();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if(result != null){
                Toast.makeText(OrderDetailsAct.this,result,Toast.LENGTH_SHORT).show();
            }
            // The details reload whether the update worked or not, so the buttons follow the state
            // the server now returns.
            new OrderDetialsAsyncTask().execute();
        }
    }
}
