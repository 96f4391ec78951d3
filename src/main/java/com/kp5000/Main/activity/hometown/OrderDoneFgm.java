/*
 * Lists the current member's orders with status "5", fetched once per view creation. onCreateView
 * inflates the layout, keeps the inflater and starts OrderListAsyncTask. That task calls
 * OrderAPI.getOrderList for page "1" of size "20" on a background thread and stores the orders in
 * a field. On the main thread it then shows them through a new adapter, shows the tip layout when
 * there are none, or toasts the server message.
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
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.HtOrderListViewAdapter;
import com.kp5000.Main.api.face.OrderAPI;
import com.kp5000.Main.api.result.OrderListResult;

import java.util.List;

public class OrderDoneFgm  extends Fragment {
    private ListView listView;
    private List<OrderListResult.Order> orders;
    private HtOrderListViewAdapter adapter;
    private RelativeLayout tipLayout;

    /**
     * Status filter for getOrderList; OrderDetailsAct labels state 5 "完成".
     */
    private String orderStatus = "5";

    private LayoutInflater inflater;


    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_item, container,false);

        this.inflater = inflater;

        listView = (ListView) view.findViewById(R.id.listView1);
        tipLayout = (RelativeLayout) view.findViewById(R.id.layout_tip);

        // Starts again on each view creation, so a rebuilt view always reloads.
        new OrderListAsyncTask().execute();

        return view;

    }

    class OrderListAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The host activity must be a SwipeBackBaseActivity for this cast; the result is used
            // without a null check.
            OrderListResult result = OrderAPI.getOrderList((SwipeBackBaseActivity) getActivity(), App.getToken(), App.getMemberId().toString(), null, orderStatus, "1", "20");

            // Set before checking success; onPostExecute reads it only after a null, that is
            // successful, return.
            orders = result.orderList;

            // A null return marks success; otherwise the server message is handed to onPostExecute
            // for a toast.
            if (result.isSuccess()) {
                return null;
            } else {
                return result.getRstMsg();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (result == null) {
                if (orders != null && orders.size() > 0) {

                    listView.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.GONE);

                    adapter = new HtOrderListViewAdapter(orders, inflater);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
