/*
 * Loads the current user's orders on a background task when the view is created and shows them in
 * a list, or a tip layout when none come back. fetchOrders runs off the main thread and stores the
 * list in the orders field; showResult then runs on the main thread, reading that field and the
 * returned message. A null message means success; any other value is shown as a short toast and
 * leaves the views as laid out.
 */
package com.kp5000.Main.activity.hometown;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.HtOrderListViewAdapter;
import com.kp5000.Main.api.face.OrderAPI;
import com.kp5000.Main.api.result.OrderListResult;
import com.kp5000.Main.utils.AppToast;

import java.util.List;

/**
 * 功能描述：我的订单
 */
public class OrderOnFgm extends Fragment {

    private ListView listView;
    private String statusFilter = "1,2,3,4";
    private List<OrderListResult.Order> orders;
    private LayoutInflater inflater;
    private HtOrderListViewAdapter adapter;

    private RelativeLayout tipLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_item, container, false);
        this.inflater = inflater;
        listView = (ListView) view.findViewById(R.id.listView1);
        tipLayout = (RelativeLayout) view.findViewById(R.id.layout_tip);

        OrderListAsyncTask task = new OrderListAsyncTask();
        // An empty String array is passed so the cast to String[] in doInBackground succeeds: the
        // varargs array keeps its runtime type String[].
        task.execute(new String[0]);

        return view;
    }

    class OrderListAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return fetchOrders((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showResult((String) obj);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String fetchOrders(String... params) {
            // getActivity() must be a SwipeBackBaseActivity, as OrderListAct is, or this cast
            // throws.
            OrderListResult orderResult = OrderAPI.getOrderList(
                    (SwipeBackBaseActivity) getActivity(), App.getUserToken(),
                    App.getMemberId().toString(), null, statusFilter, "1", "20");
            // orders is assigned before the success check, so it holds whatever list the result
            // carried even when the call failed.
            orders = orderResult.orderList;
            return orderResult.isSuccess() ? null : orderResult.getRstMsg();
        }

        protected void showResult(String failMsg) {
            if (failMsg == null) {
                // A null list and an empty list both fall through to the tip layout.
                if (orders != null && orders.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.GONE);
                    adapter = new HtOrderListViewAdapter(orders, inflater);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                AppToast.showShort(failMsg);
            }
        }
    }
}
