/*
 * Takes the Cart that comes in with the intent and asks getCarListAll for that one product and
 * spec. It copies the name, station, stock, image, spec text and price of the first result into
 * the cart. It then wraps the cart in a one-element CartTemp list, opens CartAct with it, and
 * closes; a failure or an empty result also closes the screen.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.os.Bundle;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.CartProductListResult;
import com.kp5000.Main.db.model.Cart;
import com.kp5000.Main.db.model.CartTemp;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ProductResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

/**
 * 立即购买: takes the one product of ProductDetailAct ("cart": product, spec, count), fetches its
 * name, price and station the way the cart list does, and opens the order screen (CartAct)
 * with it alone.
 */
public class BuyNowAct extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.act_buy_now;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cart there is nothing to buy, so the screen closes before any request is made.
        final Cart cart = (Cart) getIntent().getSerializableExtra("cart");
        if (cart == null) {
            finish();
            return;
        }
        showLoadingDialog("", false);
        Map<String, Object> rawParams = CommonParamsUtils.getCommonParams();
        rawParams.put("token", App.getToken());
        // Sent as "proId,specId", so product 12 with spec 3 is sent as "12,3".
        rawParams.put("carInfo", cart.proId + "," + cart.specId);
        Call<CartProductListResult> call = RetrofitFactory.create(StationService.class)
                .getCarListAll(CommonParamsUtils.buildRequestParams(rawParams));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<CartProductListResult>() {
            @Override
            public void onSuccess(CartProductListResult result) {
                dismissLoadingDialog();
                // No match for the product and spec is reported as sold out, and the screen
                // closes.
                if (result.cars == null || result.cars.isEmpty()) {
                    AppToast.showShort("商品已下架");
                    finish();
                    return;
                }
                // Only the first entry is used, since the request names a single product and spec.
                ProductResult product = result.cars.get(0);
                cart.proName = product.name;
                cart.stationName = product.stationName;
                cart.stock = product.stock;
                cart.stationId = product.stationId;
                cart.productImg = product.productImg;
                cart.specDesc = product.specsDesc;
                // The price is overwritten only when the server sends one; otherwise the cart
                // keeps the price it arrived with.
                if (product.unitPrice != null) {
                    cart.unitPrice = Double.valueOf(product.unitPrice);
                }
                CartTemp temp = new CartTemp();
                temp.cart = cart;
                temp.sort = 1;
                ArrayList<CartTemp> carts = new ArrayList<>();
                carts.add(temp);
                Intent intent = new Intent(BuyNowAct.this, CartAct.class);
                intent.putExtra("carts", carts);
                startActivity(intent);
                // This screen closes once CartAct opens, so going back from CartAct skips it.
                finish();
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingDialog();
                AppToast.showShort(msg);
                // On failure the screen closes after the toast, leaving nothing half loaded.
                finish();
            }
        });
    }
}
