/*
 * Renders order summaries in a ListView and opens MyOrderDetailsAct for a tapped order. getView
 * reuses rows through a ViewHolder tag and fills in the item count, order number, date, a state
 * label and the product image. It then attaches a click handler that starts the detail activity
 * with the order's id under the "id" extra, using the inflater's context.
 */
package com.kp5000.Main.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.hometown.MyOrderDetailsAct;
import com.kp5000.Main.api.result.OrderListResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HtMyOrderListViewAdapter extends BaseAdapter {
	
	private List<OrderListResult.Order> orders = new ArrayList<OrderListResult.Order>();
	private LayoutInflater inflater;
	
	public HtMyOrderListViewAdapter(List<OrderListResult.Order> orders,LayoutInflater inflater) {
		super();
		this.orders = orders;
		this.inflater = inflater;
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final OrderListResult.Order order=orders.get(position);
		
		ViewHolder viewHolder = null;
		 if(view == null ){ 
			 view = inflater.inflate(R.layout.hometown_order_item, null); 
			 viewHolder =new ViewHolder();
			 viewHolder.productImage = (ImageView) view.findViewById(R.id.imageView_product);
			 viewHolder.productNumView = (TextView) view.findViewById(R.id.textView_productNum);
			 viewHolder.orderNoView = (TextView) view.findViewById(R.id.textView_orderNum);
			 viewHolder.timeView = (TextView) view.findViewById(R.id.textView_time);
			 viewHolder.stateView = (TextView) view.findViewById(R.id.textView_state);

			 viewHolder.itemLayout=(RelativeLayout)view.findViewById(R.id.layout_item);
			 view.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHolder)view.getTag();
		 }
		 // The label means "N items in total". A null products list shows zero instead of being
		 // read.
		 if(order.products!=null){
			 viewHolder.productNumView.setText("共 " + order.products.size() + " 件商品");
		 }else{
			 viewHolder.productNumView.setText("共0 件商品");
		 }

		viewHolder.orderNoView.setText(order.orderNo);
		viewHolder.timeView.setText(order.gmtDate);
		// Maps the numeric state to a label: -2 closed by seller, -1 closed by buyer, 2 awaiting
		// confirmation, 3 waiting for the buyer to finish, 5 completed. Any other value leaves the
		// label empty, which also clears text left in a recycled row.
		String state="";
		switch (order.state){
			case -2:
				state="卖家关闭";
				break;
			case -1:
				state="买家关闭";
				break;
			case 2:
				state="待确认";
				break;
			case 3:
				state="等待买家完成";
				break;
			case 5:
				state="完成";
				break;
		}
		viewHolder.stateView.setText(state);

		// Loads the image with the app-wide App.defaultImageOptions instead of the loader's
		// defaults.
		ImageLoader.getInstance().displayImage(order.productImg, viewHolder.productImage, App.defaultImageOptions);

		
		// The listener is replaced on every bind and captures the final order, so a recycled row
		// opens the order it currently shows.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(inflater.getContext(),MyOrderDetailsAct.class);
				intent.putExtra("id",order.id);
				inflater.getContext().startActivity(intent);
			}
		});

		return view; 
	}
	
	class ViewHolder{
		ImageView productImage;
		TextView orderNoView;
		TextView productNumView;
		TextView timeView;
		TextView stateView;
		RelativeLayout itemLayout;
	}
}
