/*
 * Loads orders for the station chosen in MyOrderListAct with status types "1,2,3,4", using a
 * background task started when the view is created. The task calls OrderAPI off the main thread,
 * stores the returned list in orders, and returns null on success or the server's message
 * otherwise. On the main thread, showResult then shows the list, the empty tip or a toast.
 * Destroying the view cancels the task.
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

public class MyOrderOnFgm extends Fragment {

	private ListView listView;
	private RelativeLayout tipLayout;

	private HtMyOrderListViewAdapter adapter;

	private List<OrderListResult.Order> orders;

	/**
	 * Comma-separated list sent as a single request parameter.
	 */
	private String statusTypes = "1,2,3,4";

	private OrderListAsyncTask orderListTask;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.order_list_item, container, false);
		listView = (ListView) root.findViewById(R.id.listView1);
		tipLayout = (RelativeLayout) root.findViewById(R.id.layout_tip);
		orderListTask = new OrderListAsyncTask();
		orderListTask.execute();
		return root;
	}

	@Override
	public void onDestroyView() {
		if (orderListTask != null) {
			// Passing false lets a running request finish, but AsyncTask then calls onCancelled
			// instead of onPostExecute, so showResult never touches the destroyed views.
			orderListTask.cancel(false);
			orderListTask = null;
		}
		super.onDestroyView();
	}

	class OrderListAsyncTask extends AsyncTask<String, Void, String> {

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

			OrderListResult rst = OrderAPI.getOrderList(
					(SwipeBackBaseActivity) getActivity(), App.getToken(), null,
					MyOrderListAct.stationId.toString(), statusTypes, "1", "20");
			orders = rst.orderList;
			// A null result means success; any other string is shown to the user as a toast.
			return !rst.isSuccess() ? rst.getRstMsg() : null;
		}

		protected void showResult(String result) {
			if (result == null) {
				// A successful response with a null or empty list hides the list and shows the tip
				// layout instead.
				if (orders != null && orders.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					tipLayout.setVisibility(View.GONE);
					adapter = new HtMyOrderListViewAdapter(orders,
							getActivity().getLayoutInflater());
					listView.setAdapter(adapter);
				} else {
					listView.setVisibility(View.GONE);
					tipLayout.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
