/*
 * Lists the current user's orders in state "5" for the station held in MyOrderListAct.stationId.
 * onCreateView inflates the list and starts OrderListAsyncTask once. The task fetches in the
 * background into the orders field, then on the UI thread either binds a new adapter or hides the
 * list and shows the tip layout.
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

public class MyOrderDoneFgm extends Fragment {

	private ListView orderList;
	private RelativeLayout tipLayout;
	private HtMyOrderListViewAdapter adapter;
	
	private List<OrderListResult.Order> orders;
	/**
	 * State filter sent with the list request; "5" is the value the details screen shows as
	 * completed.
	 */
	private String orderState = "5";
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_list_item,
				container, false);
		orderList = (ListView)rootView.findViewById(R.id.listView1);
		tipLayout = (RelativeLayout)rootView.findViewById(R.id.layout_tip);
		
		new OrderListAsyncTask().execute();
		return rootView;
	}
	
	class OrderListAsyncTask extends AsyncTask<String, Integer, String>{

	    @Override
	    protected String doInBackground(String... params) {
	    	
	    	return fetchOrders(params);
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    }
	    
	    @Override
	    protected void onPostExecute(final String result) {
	        showOrders(result);
	    }
	
	    protected String fetchOrders(String... params) {
	    	OrderListResult result = OrderAPI.getOrderList((SwipeBackBaseActivity) MyOrderDoneFgm.this.getActivity(), App.getUserToken(), null, MyOrderListAct.stationId.toString(), orderState, "1", "20");
	    	// Stored before the success check, so a failed response can still replace the previous
	    	// list.
	    	orders = result.orderList;
	    	// Null signals success to showOrders; otherwise the server message is returned for the
	    	// toast.
	    	return !result.isSuccess() ? result.getRstMsg() : null;
	    	
	    }
	    
	    protected void showOrders(final String result) {
	    	if (result == null) {
	            
				// A detached fragment has no activity to inflate rows with, so it falls to the
				// branch that shows the tip layout instead.
				if (orders != null && orders.size() > 0 && MyOrderDoneFgm.this.getActivity() != null) {
					orderList.setVisibility(View.VISIBLE);
					tipLayout.setVisibility(View.GONE);
					adapter = new HtMyOrderListViewAdapter(orders, MyOrderDoneFgm.this.getActivity().getLayoutInflater());
					orderList.setAdapter(adapter);
				} else {
					orderList.setVisibility(View.GONE);
					tipLayout.setVisibility(View.VISIBLE);
				}
			} else if (MyOrderDoneFgm.this.getActivity() != null) {
				// Shows the error toast only while the fragment is attached to an activity.
				Toast.makeText(MyOrderDoneFgm.this.getActivity(),result, Toast.LENGTH_SHORT).show();
			}
	    }
	    
	}

	


}
