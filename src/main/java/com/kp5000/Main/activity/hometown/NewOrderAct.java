/*
 * Order form for a single listing, whose id arrives as the "seId" intent extra. SellsInfoAsyncTask
 * loads the listing into the sells field and fills the header views, while the plus and minus
 * buttons change quantity and recompute the total. The order button runs SellsOrderAsyncTask,
 * which sends the id, quantity and memo text to HometownAPI.createOrder. On success the screen
 * closes; otherwise the server message is shown. Both tasks make their network call in
 * doInBackground and touch views only in onPostExecute, and the total stays unset until sells has
 * loaded.
 */
package com.kp5000.Main.activity.hometown;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.HometownAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 下单界面
 */
public class NewOrderAct extends SwipeBackBaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private Button orderButton;
    private Button cancelButton;

    private ImageView productImage;
    private TextView nameView;
    private TextView mbNameView;
    private TextView numsView;
    private TextView priceView;
    private TextView phoneView;
    private TextView buyNumView;
    private ImageView addButton;
    private ImageView delButton;
    private TextView allPriceView;
    private EditText memoEdit;

    private Integer seId;
    /**
     * Starts at 1, and the plus and minus handlers keep it at 1 or above.
     */
    private int quantity = 1;
    /**
     * Integer total in the listing's price units, recomputed as sells.price times quantity.
     */
    private int totalPrice = 0;

    /**
     * Null until SellsInfoAsyncTask succeeds; it is set on the worker thread and read afterwards
     * on the main thread.
     */
    private HometownAPI.Sells sells;

    @Override
    protected int getContentView() {
        return R.layout.hometown_new_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backButton = (ImageButton) findViewById(R.id.backButton);
        orderButton = (Button) findViewById(R.id.orderButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        productImage = (ImageView) findViewById(R.id.pdImageView);
        nameView = (TextView) findViewById(R.id.nameTextView);
        mbNameView = (TextView) findViewById(R.id.mbNameTextView);
        numsView = (TextView) findViewById(R.id.numsTextView);
        priceView = (TextView) findViewById(R.id.priceTextView);
        phoneView = (TextView) findViewById(R.id.phoneTextView);
        buyNumView = (TextView) findViewById(R.id.buyNumTextView);
        addButton = (ImageView) findViewById(R.id.addButton);
        delButton = (ImageView) findViewById(R.id.delButton);
        allPriceView = (TextView) findViewById(R.id.allPriceTextView);
        memoEdit = (EditText) findViewById(R.id.memoTextView);

        backButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        delButton.setOnClickListener(this);

        // Shows the starting quantity before any listing data arrives.
        buyNumView.setText(String.valueOf(quantity));

        // -1 is the default when the extra is absent, so it marks a missing id.
        seId = getIntent().getIntExtra("seId", -1);
        if (seId == -1) {
            finish();
        }

        new SellsInfoAsyncTask().execute();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) { // 返回
            finish();
        } else if (v == cancelButton) { // 取消
            finish();
        } else if (v == orderButton) { // 立即下单
            // The plus and minus buttons never let quantity drop below 1, so this normally passes.
            if (quantity > 0) {
                new SellsOrderAsyncTask().execute();
            } else {
                Toast.makeText(this, "请选择数量", Toast.LENGTH_SHORT).show();
            }


        } else if (v == addButton) { // 添加数量
            quantity++;
            // If the increment wraps past Integer.MAX_VALUE to a negative number, the count resets
            // to 1.
            if (quantity <= 0) {
                quantity = 1;
            }

            buyNumView.setText(String.valueOf(quantity));
            updatePrice();
        } else if (v == delButton) { // 减少数量
            quantity--;
            // Minus stops at 1: from 1 it goes to 0 and is put back to 1, so the count never
            // reaches zero.
            if (quantity <= 0) {
                quantity = 1;
            }

            buyNumView.setText(String.valueOf(quantity));
            updatePrice();
        }
    }

    private void updatePrice() {
        // Does nothing until the listing loads; showSells calls it once sells is set, so taps made
        // earlier still show up in the total.
        if (sells != null) {
            // Example: price 12 and quantity 3 give a total of 36, shown in the total line.
            totalPrice = sells.price * quantity;
            allPriceView.setText("合计：￥" + totalPrice + "元");
        }
    }

    class SellsInfoAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return loadSells(params);
        }

        @Override
        protected void onPostExecute(String error) {
            showSells(error);
        }

        protected String loadSells(String... params) {
            // null means success; otherwise it carries the server message for the toast.
            String error = null;

            HometownAPI.SellsResult loadSellsResult = HometownAPI.getSellsInfo(NewOrderAct.this, App.getSession(), seId);
            if (loadSellsResult.isSuccess()) {
                // Set from the worker thread; onPostExecute then runs on the main thread, where
                // the views read it.
                sells = loadSellsResult.sells;
            } else {
                error = loadSellsResult.getRstMsg();
            }

            return error;
        }

        protected void showSells(String error) {
            if (error == null) {
                // Only reached when error is null, which is exactly when sells was assigned.
                ImageLoader.getInstance().displayImage(sells.imgUrl, productImage, App.defaultImageOptions);
                updatePrice();

                nameView.setText(sells.name);
                mbNameView.setText("卖家：" + sells.providerName);
                numsView.setText("数量：" + sells.nums + sells.unit);
                priceView.setText("单价：" + sells.price + "元");
                phoneView.setText("电话：" + sells.phoneNum);
            } else {
                Toast.makeText(NewOrderAct.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class SellsOrderAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return submitOrder(params);
        }

        @Override
        protected void onPostExecute(String error) {
            showOrderResult(error);
        }

        protected String submitOrder(String... params) {
            String error = null;

            // quantity and the memo text are read when the task runs, so edits made after that are
            // not sent.
            BaseResult result = HometownAPI.createOrder(NewOrderAct.this, App.getSession(), seId, quantity, memoEdit.getText()
                    .toString());
            if (!result.isSuccess()) {
                error = result.getRstMsg();
            }

            return error;
        }

        protected void showOrderResult(String error) {
            if (error == null) {
                Toast.makeText(NewOrderAct.this, "下单成功", Toast.LENGTH_SHORT).show();
                // Finishing after the success toast returns the user to the previous screen.
                finish();
            } else {
                Toast.makeText(NewOrderAct.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
