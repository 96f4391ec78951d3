/*
 * Shows a checkout screen for the cart entries passed in the intent's "carts" extra. The user can
 * change quantities, choose payment, delivery method and address, and submit the orders. onCreate
 * wires the views and listeners, starts an address load that sets deliveryId, builds the list
 * adapter from carts and computes the total. The commit button checks the choices, builds one
 * order per cart entry and calls submitOrder, which posts them as JSON. On success it removes
 * checked entries from local cart storage and opens the order list. The adapter holds the same
 * carts list, so quantity changes reach both the total and the submitted orders.
 */
package com.kp5000.Main.activity.hometown;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.AddressListAct;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.OrderListResult;
import com.kp5000.Main.db.model.CartTemp;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AddressListResult;
import com.kp5000.Main.retrofit.result.OrderAddResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.NonScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CartAct extends SwipeBackBaseActivity {

    /**
     * Read from the intent in onCreate and handed to the adapter as the same object. It is null
     * when the extra is absent.
     */
    private List<CartTemp> carts;
    /**
     * Sum of unitPrice times num over all entries, recomputed by updateTotal and shown in sumView.
     */
    private double total;

    private ProgressDialog progressDialog;

    /**
     * Rebuilt on every commit tap and serialized by submitOrder.
     */
    private List<OrderListResult.NewOrder> orders;
    /**
     * Set from a successful addOrder response.
     */
    private OrderAddResult orderResult;

    private TextView sumView;
    private TextView paymentView;
    private TextView sendView;
    private TextView userNameView;
    private TextView cityView;
    private TextView addressView;
    private TextView phoneView;
    private RelativeLayout addressLayout;

    private List<AddressListResult.AddressInfo> addresses;

    /**
     * Starts null. It is sent to AddressListAct and replaced by the value that activity returns.
     */
    private String shopIndex;

    /**
     * Indexed by the position picked in choosePayment. payType starts at the same value, so commit
     * works without opening the payment dialog.
     */
    private int[] paymentTypes = {2};
    private int payType = 2;    //默认是货到付款

    /**
     * Positions match the items in chooseDelivery: index 0 (logistics/express) gives 2 and index 1
     * (self pickup) gives 1. Type 1 hides the address block and skips the address check on commit.
     */
    private int[] deliveryTypes = {2, 1};
    private int deliveryType = 2;
    /**
     * 0 or null means no address is chosen. Commit rejects that unless deliveryType is 1.
     */
    private Integer deliveryId = 0;

    @Override
    protected int getContentView() {
        return R.layout.hometown_cart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sumView = (TextView) findViewById(R.id.textView_sum);
        paymentView = (TextView) findViewById(R.id.textView_payment);
        sendView = (TextView) findViewById(R.id.textView_send);

        userNameView = (TextView) findViewById(R.id.textView_userName);
        cityView = (TextView) findViewById(R.id.textView_city);
        addressView = (TextView) findViewById(R.id.textView_address);
        phoneView = (TextView) findViewById(R.id.textView_phoneNum);

        addressLayout = (RelativeLayout) findViewById(R.id.relativeLayout_address);

        // Shown by submitOrder and dismissed in both of its callbacks.
        progressDialog = App.createProgressDialog(this, null);
        // Created before loadAddress runs, because its success callback clears and refills this
        // list.
        addresses = new ArrayList<>();
        //提交
        ((Button) findViewById(R.id.button_commit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: payment, delivery, then address (only when not self
                // pickup), then carts. Only the first failing check shows a toast.
                if (payType == 0) {
                    Toast.makeText(CartAct.this, "请选择支付方式!", Toast.LENGTH_SHORT).show();
                } else if (deliveryType == 0) {
                    Toast.makeText(CartAct.this, "请选择配送方式!", Toast.LENGTH_SHORT).show();
                } else if (deliveryType != 1 && (deliveryId == null || deliveryId == 0)) {
                    Toast.makeText(CartAct.this, "请选择收货地址!", Toast.LENGTH_SHORT).show();
                } else {
                    // carts is null only when the launching intent carried no "carts" extra.
                    if (CartAct.this.carts == null) {
                        Toast.makeText(CartAct.this, "请选择商品!", Toast.LENGTH_SHORT).show();
                    } else {
                        orders = new ArrayList<>();
                        // Each cart entry becomes its own order with a single product. Three
                        // entries from the same station therefore produce three orders, each with
                        // sellerId set to that station.
                        for (CartTemp c : CartAct.this.carts) {
                            List<OrderListResult.OrderProducts> products = new ArrayList<>();
                            OrderListResult.NewOrder o = new OrderListResult.NewOrder();

                            o.sellerType = 1;
                            o.sellerId = c.cart.stationId;
                            o.deliveryType = CartAct.this.deliveryType;
                            o.deliveryId = CartAct.this.deliveryId;
                            o.payType = CartAct.this.payType;
                            o.memberId = App.getMemberId();
                            OrderListResult.OrderProducts product = new OrderListResult.OrderProducts();
                            product.num = c.cart.num;
                            product.productId = c.cart.proId;
                            // The price is sent as text, so 12.5 becomes "12.5".
                            product.unitPrice = "" + c.cart.unitPrice;
                            product.specsId = c.cart.specId;
                            products.add(product);
                            o.products = products;
                            orders.add(o);
                        }
                        submitOrder();
                    }
                }
            }
        });

        //返回键
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((RelativeLayout) findViewById(R.id.relativeLayout_address)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CartAct.this, AddressListAct.class);
                intent.putExtra("shopIndex", shopIndex);
                // Request code 513 is the one handled in onActivityResult.
                startActivityForResult(intent, 513);
            }
        });
        // The load is asynchronous. The address views and deliveryId are filled later, in its
        // callback.
        loadAddress();

        ((RelativeLayout) findViewById(R.id.relativeLayout_payment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePayment();
            }
        });

        ((RelativeLayout) findViewById(R.id.relativeLayout_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDelivery();
            }
        });

        // The extra must be a serialized ArrayList of CartTemp or absent; anything else fails this
        // cast.
        carts = (ArrayList<CartTemp>) getIntent().getSerializableExtra("carts");
        NonScrollListView listView = (NonScrollListView) findViewById(R.id.listView1);
        adapter = new HtCartListViewAdapter(carts, getLayoutInflater());
        listView.setAdapter(adapter);

        // Must come after the adapter is created, because updateTotal calls
        // adapter.notifyDataSetChanged.
        updateTotal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            //选择地址回传
            case 513:
                if (resultCode == RESULT_OK) {
                    // Overwritten on every OK result; it becomes null if the result has no
                    // "shopIndex" extra.
                    shopIndex = intent.getStringExtra("shopIndex");
                    if (intent.getSerializableExtra("address") != null) {
                        AddressListResult.AddressInfo addressInfo = (AddressListResult.AddressInfo) intent.getSerializableExtra("address");
                        if (addressInfo != null) {
                            // The picked address id becomes the one sent with orders. A later
                            // loadAddress keeps it while it is still in the list.
                            deliveryId = addressInfo.id;
                            userNameView.setText(addressInfo.contactName);
                            // The four region parts are joined with "-", so A, B, C, D display as
                            // "A-B-C-D".
                            cityView.setText(addressInfo.provinceName + "-" + addressInfo.cityName + "-" + addressInfo.regionName + "-" + addressInfo.townName);
                            addressView.setText(addressInfo.detailAddress);
                            phoneView.setText(addressInfo.phoneNum);
                        }
                    }
                } else {
                    // When address selection is cancelled, the list is fetched again; the current
                    // address is kept if it still exists, otherwise the first one is used.
                    loadAddress();
                }
                break;
        }
    }

    /**
     * 选择配送
     */
    private void chooseDelivery() {
        // Positions map through deliveryTypes. Picking "自提" (index 1) sets type 1 and hides the
        // address block; picking index 0 sets type 2 and shows it again.
        final String[] items = new String[]{"物流/快递", "自提"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendView.setText(items[which]);
                deliveryType = deliveryTypes[which];
                if (CartAct.this.deliveryType == 1) {
                    addressLayout.setVisibility(View.GONE);
                } else {
                    addressLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }

    /**
     * 选择支付方式
     */
    private void choosePayment() {
        // Only one option exists, so which is always 0 and payType becomes paymentTypes[0], which
        // is 2.
        final String[] items = new String[]{"货到付款"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                paymentView.setText(items[which]);
                payType = paymentTypes[which];
            }
        });
        dialog.show();
    }

    private void submitOrder() {
        progressDialog.show();
        // The request carries the token and the orders list as one JSON string, wrapped by
        // CommonParamsUtils before the call.
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("token", App.getToken());
        params.put("orders", JSON.toJSONString(orders));
        StationService stationService = RetrofitFactory.create(StationService.class);
        Call call = stationService.addOrder(CommonParamsUtils.wrapParams(params));
        ApiRequest apiRequest = new ApiRequest<>(call);
        apiRequest.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Only an OrderAddResult leads to cart cleanup and navigation.
                if (result instanceof OrderAddResult) {
                    orderResult = (OrderAddResult) result;
                    // The iterator's remove deletes entries while looping without breaking the
                    // traversal. Only checked entries are dropped from the list and from local
                    // storage by cart.id; unchecked ones stay.
                    for (Iterator<CartTemp> it = carts.iterator(); it.hasNext(); ) {
                        CartTemp cartTemp = it.next();
                        if (cartTemp.isChecked()) {
                            it.remove();
                            DMOFactory.getCartDMO().delCart(cartTemp.cart.id);
                        }
                    }
                    progressDialog.dismiss();
                    // The screen finishes after opening the order list, so Back does not return to
                    // a checkout that was already submitted.
                    Intent intent = new Intent(CartAct.this, OrderListAct.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                // The dialog is dismissed here on failure. On success it is dismissed before the
                // activity finishes.
                progressDialog.dismiss();
                AppToast.showShort(message);
            }
        });
    }

    private void loadAddress() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("token", App.getToken());
        // The member id is sent as text under "mbId".
        params.put("mbId", App.getMemberId().toString());
        StationService stationService = RetrofitFactory.create(StationService.class);
        Call call = stationService.getDeliveryAddressList(CommonParamsUtils.wrapParams(params));
        ApiRequest apiRequest = new ApiRequest<>(call);
        apiRequest.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // A null or empty list leaves the shown address and deliveryId unchanged.
                if (result instanceof AddressListResult && ((AddressListResult) result).list != null
                        && ((AddressListResult) result).list.size() > 0) {
                    addresses.clear();
                    addresses.addAll(((AddressListResult) result).list);
                    if (addresses != null && addresses.size() > 0) {
                        // The current address is kept if still listed; otherwise the first address
                        // returned is used as the default delivery address.
                        AddressListResult.AddressInfo info = addresses.get(0);
                        for (AddressListResult.AddressInfo a : addresses) {
                            // Integer equals compares by value. With deliveryId 7 and listed ids
                            // [3, 7], 7 is kept. On the first load deliveryId is 0, nothing
                            // matches, and id 3 is used.
                            if (deliveryId != null && deliveryId.equals(a.id)) {
                                info = a;
                                break;
                            }
                        }
                        // After this step deliveryId always holds an id from the latest list.
                        deliveryId = info.id;
                        userNameView.setText(info.contactName);
                        cityView.setText(info.provinceName + "-" + info.cityName + "-" + info.regionName + "-" + info.townName);
                        addressView.setText(info.detailAddress);
                        phoneView.setText(info.phoneNum);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                AppToast.showShort(message);
            }
        });
    }

    /**
     * Recomputes the total from each entry's price and quantity. For example, 2.5×3 plus 4.0×1
     * gives 11.5, which is then formatted. It is called after every +/- tap, and it also rebinds
     * the rows. Nothing happens when carts is null.
     */
    private void updateTotal() {
        if (carts != null) {
            double t = 0;
            for (int i = 0; i < carts.size(); i++) {
                t += carts.get(i).cart.unitPrice * carts.get(i).cart.num;
            }
            total = t;
            sumView.setText(StringUtils.formatCurrency(total));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigned in onCreate before the first updateTotal call, which depends on it.
     */
    private HtCartListViewAdapter adapter;

    /**
     * 购物车列表
     *
     */
    public class HtCartListViewAdapter extends BaseAdapter {
        /**
         * Holds the activity's list itself, not a copy, so quantity changes made here are seen by
         * updateTotal and the commit handler.
         */
        private List<CartTemp> carts;
        private LayoutInflater inflater;

        public HtCartListViewAdapter(List<CartTemp> carts, LayoutInflater inflater) {
            this.carts = new ArrayList<>();
            this.carts = carts;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return carts == null ? 0 : carts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CartTemp cartTemp = carts.get(position);
            ViewHolder holder;
            // A row is inflated once and its child views are cached in the tag. Recycled rows
            // reuse that holder.
            if (view == null) {
                view = inflater.inflate(R.layout.hometown_cart_item, null);
                holder = new ViewHolder();
                holder.productImage = (ImageView) view.findViewById(R.id.imageView_product);
                holder.nameView = (TextView) view.findViewById(R.id.textView_name);
                holder.productNumView = (TextView) view.findViewById(R.id.textView_productNum);
                holder.numEdit = (EditText) view.findViewById(R.id.editText_num);
                holder.stationView = (TextView) view.findViewById(R.id.textView_station);
                holder.minusView = (ImageView) view.findViewById(R.id.imageView_m);
                holder.plusView = (ImageView) view.findViewById(R.id.imageView_a);
                holder.stationLayout = (RelativeLayout) view.findViewById(R.id.layout_station);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameView.setText(cartTemp.cart.proName);
            holder.productNumView.setText(StringUtils.formatCurrency(cartTemp.cart.unitPrice));
            holder.numEdit.setText(cartTemp.cart.num.toString());
            // The quantity field cannot be typed into; it changes only through the minus and plus
            // buttons.
            holder.numEdit.setCursorVisible(false);
            holder.numEdit.setFocusable(false);
            holder.numEdit.setFocusableInTouchMode(false);
            holder.stationView.setText(cartTemp.cart.stationName);
            // The image loads asynchronously into the row's ImageView, replacing whatever a
            // recycled row showed.
            ImageLoader.getInstance().displayImage(cartTemp.cart.productImg, holder.productImage);

            // Listeners are set again on every bind, so each one uses the position of the row
            // currently shown.
            holder.minusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the parent's fourth child (index 3) as the quantity field, so it
                    // relies on the child order in hometown_cart_item.
                    EditText numView = (EditText) ((RelativeLayout) v.getParent()).getChildAt(3);
                    Integer num = Integer.valueOf(numView.getText().toString());
                    // The quantity never goes below 1: at 3 a tap gives 2, and at 1 a tap does
                    // nothing.
                    if (num > 1) {
                        numView.setText((num - 1) + "");
                        carts.get(position).cart.num = num - 1;
                        updateTotal();
                    }
                }
            });

            holder.plusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText numView = (EditText) ((RelativeLayout) v.getParent()).getChildAt(3);
                    Integer num = Integer.valueOf(numView.getText().toString());
                    // The quantity has no upper bound: at 2 a tap gives 3.
                    if (num > 0) {
                        numView.setText((num + 1) + "");
                        carts.get(position).cart.num = num + 1;
                        updateTotal();
                    }
                }
            });

            return view;
        }

        /**
         * Caches one row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView productImage;
            TextView nameView, productNumView, stationView;
            ImageView plusView, minusView;
            EditText numEdit;
            RelativeLayout stationLayout;
        }
    }
}
