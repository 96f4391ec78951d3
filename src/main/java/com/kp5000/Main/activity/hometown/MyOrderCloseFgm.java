/*
 * Lists the orders whose status codes are "-1,-2" for the station stored in
 * MyOrderListAct.stationId. Creating the view starts an AsyncTask whose background step fetches
 * the first 20 orders through OrderAPI.getOrderList and stores them in orderList. Back on the main
 * thread, the task either shows the list, shows the tip layout when there are no orders, or
 * displays the error message in a toast.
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
import com.kp5000.Main.adapter.HtMyOrderListViewAdapter;
import com.kp5000.Main.api.face.OrderAPI;
import com.kp5000.Main.api.result.OrderListResult;

import java.util.List;

public class MyOrderCloseFgm extends Fragment {
    private String statusCodes = "-1,-2";
    private ListView listView;
    private HtMyOrderListViewAdapter adapter;
    /**
     * Written by doInBackground and read by onPostExecute on the main thread.
     */
    private List<OrderListResult.Order> orderList;
    private RelativeLayout tipLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_item, container, false);
        listView = (ListView) view.findViewById(R.id.listView1);
        tipLayout = (RelativeLayout) view.findViewById(R.id.layout_tip);
        new OrderListAsyncTask().execute();
        return view;
    }

    class OrderListAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return loadOrders(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String loadOrders(String... params) {
            // Requires MyOrderListAct.stationId to be set and non-null before this runs. Page "1"
            // and size "20" are sent as strings, so only the first 20 orders are ever shown.
            OrderListResult result = OrderAPI.getOrderList((SwipeBackBaseActivity) getActivity(), App.getToken(), null, MyOrderListAct.stationId.toString(), statusCodes, "1", "20");
            orderList = result.orderList;
            // null signals success; otherwise the server message is returned for showResult to
            // display.
            return !result.isSuccess() ? result.getRstMsg() : null;
        }

        protected void showResult(String err) {
            // The fragment may have been detached by the time the task finishes, so with no
            // activity nothing is touched.
            if (getActivity() == null) {
                return;
            }
            if (err == null) {
                // A null or empty list counts as no orders and shows the tip layout instead.
                if (orderList != null && orderList.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tipLayout.setVisibility(View.GONE);

                    adapter = new HtMyOrderListViewAdapter(orderList, getActivity().getLayoutInflater());
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // On error only a toast appears, and the visibility of the list and tip layout is
                // left unchanged.
                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
