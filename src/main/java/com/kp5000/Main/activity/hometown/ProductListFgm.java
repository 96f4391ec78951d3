/*
 * Shows one station's products in a pull-to-refresh grid, with a collapsible row of buttons to
 * phone the station or open a chat with it. When the view is created, the fragment reads the
 * station id and type from static fields on StationInfoAct, wires its listeners and calls
 * loadStationInfo. When that request succeeds, it stores stationInfo, resets the paging state and
 * makes the first loadProducts call; later loads come from pull gestures. The fields page,
 * products, productAdapter and stationInfo are shared between the gesture handlers and the network
 * callbacks, which read and update them in turn.
 */
package com.kp5000.Main.activity.hometown;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.Animations;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.adapter.HtProductGridViewAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ProductListResult;
import com.kp5000.Main.api.result.StationInfoListResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.view.PullToRefreshBase;
import com.kp5000.Main.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Each new adapter is built with stationInfo.memberId, so the first product load is started only
 * after station info has arrived.
 */
public class ProductListFgm extends Fragment {

    LayoutInflater layoutInflater;
    private PullToRefreshGridView productGridView;
    /**
     * The same list reference is handed to every adapter built here, so clear and addAll on it
     * change what the grid shows once the adapter is notified.
     */
    List<ProductListResult.Product> products = new ArrayList<ProductListResult.Product>();
    private HtProductGridViewAdapter productAdapter;
    private StationInfoListResult stationInfo;
    /**
     * Replaced in onCreateView by StationInfoAct.stationType and sent only with the station-info
     * request.
     */
    private int stationInfoType = 1;
    private int stationId = 0;
    /**
     * Pages start at 1; a response shorter than pageSize is taken as the last page and turns off
     * pull-up.
     */
    private int page = 1;
    private int pageSize = 10;
    private RelativeLayout emptyLayout;
    private TextView emptyTextView;

    private RelativeLayout composerButtonsWrapper;
    private ImageView showHideButtonIcon;
    private RelativeLayout showHideButton;
    /**
     * Starts false and flips after every show/hide click, so each click picks the opposite
     * animation.
     */
    private boolean isExpanded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("applog", "ProductListFragment");
        View view = inflater.inflate(R.layout.hometown_product_list, container, false);
        this.layoutInflater = inflater;
        // These statics have to be set on StationInfoAct before this view is created, or the
        // requests go out with the defaults.
        stationInfoType = StationInfoAct.stationType;
        stationId = StationInfoAct.stationId;
        productGridView = (PullToRefreshGridView) view.findViewById(R.id.gridView_product);

        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty);
        emptyTextView = (TextView) view.findViewById(R.id.textView1);

        composerButtonsWrapper = (RelativeLayout) view.findViewById(R.id.composer_buttons_wrapper);
        showHideButton = (RelativeLayout) view.findViewById(R.id.composer_buttons_show_hide_button);
        showHideButtonIcon = (ImageView) view.findViewById(R.id.composer_buttons_show_hide_button_icon);

        ImageButton phoneBtn = (ImageButton) view.findViewById(R.id.composer_button_phone);
        phoneBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && stationInfo != null) {
                    // This needs stationInfo to have loaded; tapping before that does
                    // nothing.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + stationInfo.phoneNum));
                    startActivity(intent);
                }
                // Returning false leaves the event unconsumed, so the button's empty click
                // listener from setupComposerButtons still receives the tap.
                return false;
            }
        });
        ImageButton infoBtn = (ImageButton) view.findViewById(R.id.composer_button_info);
        infoBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens a chat with the station's member, passed under the extra key "mbId"; as
                // with the phone button, nothing happens before stationInfo is set.
                if (event.getAction() == MotionEvent.ACTION_DOWN && stationInfo != null) {
                    Intent intent = new Intent(getActivity(), ChatAct.class);
                    intent.putExtra("mbId", stationInfo.memberId);
                    startActivity(intent);
                }
                return false;
            }
        });
        productGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Going back to page 1 makes the server return the newest items again; the success
                // callback then clears products before adding them.
                page = 1;
                loadProducts("pull_refresh");

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page number is raised before the request and lowered again when the
                // load-more fails or comes back empty.
                page++;
                loadProducts("pull_load");
            }
        });
        // Starts the load chain; no product request is sent from here.
        loadStationInfo();
        setupComposerButtons();
        return view;
    }

    private void setupComposerButtons() {
        showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding turns the icon from 0 to -270 degrees and collapsing turns it back,
                // both over 300 ms, so the icon ends where the other branch starts.
                if (!isExpanded) {
                    Animations.showButtons(composerButtonsWrapper, 300);
                    showHideButtonIcon.startAnimation(Animations.createRotateAnimation(0f, -270f, 300));
                } else {
                    Animations.hideButtons(composerButtonsWrapper, 300);
                    showHideButtonIcon.startAnimation(Animations.createRotateAnimation(-270f, 0f, 300));
                }
                isExpanded = !isExpanded;
            }
        });

        // Child buttons only consume clicks; their actions are handled by the touch listeners
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // A full 360-degree turn over 200 ms, run once when the view is built.
        showHideButton.startAnimation(Animations.createRotateAnimation(0f, 360f, 200));
    }


    /**
     * refreshMode is "click_refresh", "pull_refresh" or "pull_load"; the request always uses the
     * current page, and the callback uses the mode to decide whether to replace or append.
     */
    private void loadProducts(final String refreshMode) {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("token", App.getToken());
        params.put("stationId", String.valueOf(stationId));
        params.put("type", 3);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // Sorted by gmtDate descending, so page 1 holds the newest items and pull-up reaches older
        // ones.
        params.put("sortColumn", "gmtDate");
        params.put("sortType", "desc");
        params.put("state", 1);

        Call call = RetrofitFactory.create(StationService.class).getStationProductList(CommonParamsUtils.wrapParams(params));
        ApiRequest<ProductListResult> listener = new ApiRequest<ProductListResult>(call);
        listener.execute(getActivity(), new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof ProductListResult) {
                    // The pull indicator is stopped before the list is inspected, so it ends
                    // whether or not items came back.
                    productGridView.onRefreshComplete();

                    // An empty or null list leaves products untouched, so a pull-up that finds
                    // nothing keeps the earlier items; a load-more shows the empty notice only with
                    // no items and steps the page counter back in that case.
                    if (((ProductListResult) result).list != null && ((ProductListResult) result).list.size() > 0) {
                        // Both refresh modes replace the list; only "pull_load" appends.
                        if (refreshMode.equalsIgnoreCase("click_refresh") || refreshMode.equalsIgnoreCase("pull_refresh")) {
                            products.clear();
                        }
                        products.addAll(((ProductListResult) result).list);
                        // A new adapter is built on a refresh and given the full accumulated
                        // list; a load-more keeps it and notifies it, so appended pages show
                        // together with earlier ones rather than replacing them.
                        if (productAdapter == null || !refreshMode.equalsIgnoreCase("pull_load")) {
                            productAdapter = new HtProductGridViewAdapter(products, layoutInflater, stationInfo.memberId);
                            productGridView.setAdapter(productAdapter);
                        }

                        if (products != null && products.size() > 0) {
                            // This checks only the size of the latest response. With pageSize 10,
                            // a reply of 7 items sets PULL_FROM_START and pull-up is turned off; a
                            // reply of exactly 10 sets BOTH, because another page may exist.
                            if (((ProductListResult) result).list.size() < pageSize) {
                                productGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//設置模式
                            } else {
                                productGridView.setMode(PullToRefreshBase.Mode.BOTH);//設置模式
                            }
                        }

                        emptyLayout.setVisibility(View.GONE);
                        // Runs on both paths, so an adapter kept for a load-more also picks up the
                        // appended items.
                        productAdapter.notifyDataSetChanged();

                    } else {
                        if (refreshMode.equalsIgnoreCase("pull_load")) {
                            page--;
                        }
                        // On a refresh the notice shows whenever the response is empty; on a
                        // load-more it shows only if nothing was loaded before.
                        if (products.isEmpty() || !refreshMode.equalsIgnoreCase("pull_load")) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyTextView.setText("该商户没有发布商品");
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // The page is lowered after a failed load-more, so a retry asks for the same page:
                // page 2, pull-up makes it 3, the call fails, and it goes back to 2.
                productGridView.onRefreshComplete();
                if (refreshMode.equalsIgnoreCase("pull_load")) {
                    page--;
                }
                // Items already shown stay visible after a failure; the notice appears only when
                // the list is empty.
                if (products.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyTextView.setText("该商户没有发布商品");
                }
            }
        });
    }

    /**
     * Sends stationInfoType, unlike loadProducts, which always sends type 3.
     */
    private void loadStationInfo() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("token", App.getToken());
        params.put("stationId", String.valueOf(stationId));
        params.put("type", stationInfoType);
        Call call = RetrofitFactory.create(StationService.class).getStationInfo(CommonParamsUtils.wrapParams(params));
        ApiRequest<StationInfoListResult> listener = new ApiRequest<StationInfoListResult>(call);
        listener.execute(getActivity(), new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult result) {
                if (result instanceof StationInfoListResult) {
                    stationInfo = (StationInfoListResult) result;

                    // The page and list are reset before the first load, so a later success of
                    // this request also starts from page 1 with an empty list.
                    page = 1;
                    products.clear();
                    loadProducts("pull_refresh");
                }
            }

            // If station info fails, products are never requested and the grid stays without an
            // adapter; the empty notice shows the failure message.
            @Override
            public void onFail(String message) {
                emptyLayout.setVisibility(View.VISIBLE);
                // The notice shows the failure message as given, replacing the fixed no-products
                // text.
                emptyTextView.setText(message);
            }
        });
    }
}
