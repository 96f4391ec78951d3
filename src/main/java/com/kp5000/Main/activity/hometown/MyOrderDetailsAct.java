/*
 * Loads one order by the id passed in the intent and shows its state, delivery, contact, address,
 * product rows and total, with buttons to confirm or cancel it. onResume starts
 * OrderDetialsAsyncTask. That task fetches the order, then fetches cart product info for the
 * order's products in the background, and fills the views on the UI thread. The confirm and close
 * buttons start OrderUpdateAsyncTask with a state code, and it reloads the details when it
 * finishes. Both tasks share the progress dialog and the orderResult and cartResult fields.
 * Product rows pair order products with cart entries by position.
 */
package com.kp5000.Main.activity.hometown;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.OrderAPI;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.CartProductListResult;
import com.kp5000.Main.api.result.OrderListResult;
import com.kp5000.Main.api.result.OrderResult;
import com.kp5000.Main.retrofit.result.ProductResult;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailsAct extends SwipeBackBaseActivity {

	
	private TextView stateText;
	private TextView paymentText;
	private TextView orderNumText;
	private TextView timeText;
	private TextView sendText;
	private TextView userNameText;
	private TextView phoneNumText;
	private TextView cityText;
	private TextView addressText;
	private TextView sumText;
	private ListView productList;
	private Button confirmButton;
	private Button closeButton;
	private TextView tipText;
	private RelativeLayout addressLayout;
	
	private OrderResult orderResult;
	private CartProductListResult cartResult;
	
	private HtOrderDetialsViewAdapter adapter;
	
	/**
	 * Order id read from the intent in onCreate and sent, as a string, to both the detail and the
	 * state-update requests.
	 */
	private Integer orderId = 0;
	
	private String orderNo;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Running sum of unit price times quantity; reset to 0 before each recomputation so reloads do
	 * not accumulate.
	 */
	private double total = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntExtra falls back to 0 when the intent has no "id" extra, so order "0" is then
		// requested.
		orderId = getIntent().getIntExtra("id", 0);
		// One dialog serves both tasks: each shows it in onPreExecute and dismisses it first thing
		// in its post-execute handler.
		progressDialog = App.createProgressDialog(this, null);
		
		stateText = (TextView)findViewById(R.id.textView_state);
		paymentText = (TextView)findViewById(R.id.textView_payment);
		orderNumText = (TextView)findViewById(R.id.textView_orderNum);
		timeText = (TextView)findViewById(R.id.textView_time);
		sendText = (TextView)findViewById(R.id.textView_send);
		userNameText = (TextView)findViewById(R.id.textView_userName);
		phoneNumText = (TextView)findViewById(R.id.textView_phoneNum);
		cityText = (TextView)findViewById(R.id.textView_city);
		addressText = (TextView)findViewById(R.id.textView_address);
		sumText = (TextView)findViewById(R.id.textView_sum);
		productList = (ListView)findViewById(R.id.listView1);
		tipText = (TextView)findViewById(R.id.textView_tip);
		
		addressLayout = (RelativeLayout)findViewById(R.id.relativeLayout_address);
		
		confirmButton = (Button)findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyOrderDetailsAct.this)  
                .setTitle("")  
                .setMessage("是否确定这笔订单?")  
                .setPositiveButton("是", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {
                    	// Sends state "3"; on success the reload hits the case 3 branch, which
                    	// hides this confirm button and keeps the close button.
                    	new OrderUpdateAsyncTask().execute("3");
                    }  
                })  
                .setNegativeButton("否", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which){  
                    }  
                }).setCancelable(true).show();
			}
		});
		
		closeButton = (Button)findViewById(R.id.button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyOrderDetailsAct.this)  
                .setTitle("取消订单")  
                .setMessage("是否取消该订单?")  
                .setPositiveButton("是", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {
                    	// Sends state "-2", which after a successful reload matches the case -2
                    	// branch that hides both buttons and shows the tip.
                    	new OrderUpdateAsyncTask().execute("-2");
                    }  
                })  
                .setNegativeButton("否", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which){  
                    }  
                }).setCancelable(true).show();
			}
		});
		
		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the details refresh whenever the screen returns to the
		// foreground, not only on first creation.
		new OrderDetialsAsyncTask().execute();
	}

	@Override
	protected int getContentView() {
		return R.layout.hometown_my_order_detial;
	}
	
	// Sizes the list so that all of its rows are shown at once
	public void setListViewHeight(ListView listView) {
		if(adapter == null) return;  
	      
        int totalHeight = 0;  
        final int count = adapter.getCount();  
        for(int i=0;i<count;i++){  
            // Passing null as convertView inflates a fresh row for each item, so measuring never
            // reuses a shown row.
            View listItem = adapter.getView(i,null,listView);  
            // A measure spec of 0 is UNSPECIFIED for both axes, so each row reports its natural
            // height.
            listItem.measure(0,0);  
            totalHeight += listItem.getMeasuredHeight();    
        }  
          
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Dividers fall only between rows: 3 rows need 2 divider heights. With 0 rows this adds
        // no divider height.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount()-1) );  
        listView.setLayoutParams(params);  
    }  
	
	/**
	 * The task's result is null on success and the server's error message otherwise; onPostExecute
	 * toasts any non-null result.
	 */
	class OrderDetialsAsyncTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
        	
        	return fetchOrderDetails(params);
        }
        
        @Override
        protected void onPreExecute() {
			progressDialog.show();
        }
        
        @Override
        protected void onPostExecute(final String result) {
            showOrderDetails(result);
        }
    
        protected String fetchOrderDetails(String... params) {
        	// Runs on the background thread and stores into the activity field that
        	// showOrderDetails later reads on the UI thread.
        	orderResult = OrderAPI.getOrderInfo(MyOrderDetailsAct.this, App.getUserToken(), orderId.toString());
        	if (orderResult.isSuccess()) {
        		List<OrderListResult.OrderProducts> products = orderResult.order.products;
        		if (products != null && products.size() > 0) {
        			// "productId,specsId" pairs joined by '|'
        			String ids = "";
        			for (int i = 0; i < products.size(); i++) {
        				// The last pair gets no trailing '|': products (10,1) and (12,3) give
        				// "10,1|12,3".
        				if (i == products.size() - 1) {
        					ids = ids + products.get(i).productId + "," + products.get(i).specsId;
        				} else {
        					ids = ids + products.get(i).productId + "," + products.get(i).specsId + "|";
        				}
            			
    				}
        			// Only set when the order has products; otherwise cartResult keeps its earlier
        			// value, which is null on the first load.
        			cartResult = StationAPI.getCartProductList(MyOrderDetailsAct.this, App.getUserToken(), ids);
        		}
        		return null;
			} else {
				return orderResult.getRstMsg();
			}
        	
        }
        
        protected void showOrderDetails(final String result) {
        	progressDialog.dismiss();
        	
        	if (result == null) {
            	
            	// A null order with a successful result leaves every view as it was.
            	if (orderResult != null && orderResult.order != null) {
            		orderNo = orderResult.order.orderNo;
				
	            	orderNumText.setText(orderResult.order.orderNo);
 
					timeText.setText(StringUtils.formatTimestamp(orderResult.order.gmtDate));
					paymentText.setText("货到付款");
					// Only deliveryType "2" shows the logistics/express text; any other value
					// shows self-pickup.
					String delivery = orderResult.order.deliveryType.equals("2") ? "物流/快递" : "自提";
					sendText.setText(delivery);
					
					String state = "";
					// States other than 2, 3, 5, -1 and -2 leave the state text empty and keep
					// whatever tip and button visibility the layout or an earlier load set.
					switch (orderResult.order.state) {
					
						case 2:
							state = "等待卖家确认";
							tipText.setVisibility(View.GONE);
							closeButton.setVisibility(View.VISIBLE);
							confirmButton.setVisibility(View.VISIBLE);
						break;
						case 3:
							state = "等待买家完成";
							tipText.setText("等待买家完成");
							tipText.setVisibility(View.GONE);
							closeButton.setVisibility(View.VISIBLE);
							confirmButton.setVisibility(View.GONE);
						break;
						case 5:
							state = "完成";
							tipText.setText("已完成");
							tipText.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.GONE);
							confirmButton.setVisibility(View.GONE);
						break;

						case -1:
							state = "买家关闭";
							tipText.setText("买家关闭");
							tipText.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.GONE);
							confirmButton.setVisibility(View.GONE);
						break;
						case -2:
							state = "卖家关闭";
							tipText.setText("卖家关闭");
							tipText.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.GONE);
							confirmButton.setVisibility(View.GONE);
						break;

					}
					stateText.setText(state);
					
					// Type "1" hides the address block; nothing in this class makes it visible
					// again on a later reload.
					if (orderResult.order.deliveryType.equals("1")) {
						addressLayout.setVisibility(View.GONE);
					}
					
					userNameText.setText(orderResult.order.contactName);
					phoneNumText.setText(orderResult.order.phoneNum);
					cityText.setText(orderResult.order.provinceName + " " + orderResult.order.cityName + " " + orderResult.order.regionName + " " + orderResult.order.townName);
					addressText.setText(orderResult.order.detailAddress);
					
					// Rows and the sum are only refreshed when the cart lookup returned a list;
					// otherwise they keep their earlier content.
					if (cartResult != null && cartResult.cars != null) {
						total = 0;
						for (int i = 0; i < orderResult.order.products.size(); i++) {
							// Sums the order products' own prices. For example, a unit price of
							// "2.50" with num 4 adds 10.0. This uses the same unit price that the
							// rows display.
							total += Double.valueOf(String.valueOf(orderResult.order.products.get(i).unitPrice)) * orderResult.order.products.get(i).num;
						}
						adapter = new HtOrderDetialsViewAdapter(orderResult.order.products, cartResult.cars, getLayoutInflater());
						productList.setAdapter(adapter);
						// Must come after the adapter field is assigned, because setListViewHeight
						// reads that field, not the list's adapter.
						setListViewHeight(productList);
						
						sumText.setText(StringUtils.formatCurrency(total));
					}
            	} 
			} else {
				Toast.makeText(MyOrderDetailsAct.this, result, Toast.LENGTH_SHORT).show();
			}
        }
    }
	
	/**
	 * params[0] is the target state string; it is both sent to the server and used to pick the
	 * success message.
	 */
	class OrderUpdateAsyncTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
        	
        	return updateOrderState(params);
        }
        
        @Override
        protected void onPreExecute() {
			progressDialog.show();
        }
        
        @Override
        protected void onPostExecute(final String result) {
            showUpdateResult(result);
        }
    
        protected String updateOrderState(String... params) {
        	BaseResult result = OrderAPI.updateOrderState(MyOrderDetailsAct.this, App.getUserToken(), orderId.toString(), null, params[0]);
        	// On success, "3" yields the confirmed message and any other code the cancellation
        	// message; on failure the server's message is returned.
        	return result.isSuccess() ? params[0].equals("3") ? "已确认" : "订单取消成功" : result.getRstMsg();
        	
        }
        
        protected void showUpdateResult(final String result) {
        	progressDialog.dismiss();
        	Toast.makeText(MyOrderDetailsAct.this, result, Toast.LENGTH_SHORT).show();
        	// Reloads after every update, successful or not, so the shown state and buttons follow
        	// the server.
        	new OrderDetialsAsyncTask().execute();
        }
    }
	
	/**
	 * Row i shows products.get(i) with cars.get(i), so the cart list is matched to order products
	 * purely by index.
	 */
	public class HtOrderDetialsViewAdapter extends BaseAdapter{

		private List<OrderListResult.OrderProducts> products = new ArrayList<OrderListResult.OrderProducts>();
		private List<ProductResult> cars = new ArrayList<>();
		private LayoutInflater inflater;
		
		public HtOrderDetialsViewAdapter(List<OrderListResult.OrderProducts> products, List<ProductResult> cars, LayoutInflater inflater) {
			this.products = products;
			this.inflater =inflater;
			this.cars = cars;
		}
		
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the product.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderListResult.OrderProducts product = products.get(position);
			// A cart list shorter than the product list leaves later rows with no car: empty name
			// and a null image URL.
			ProductResult car = position < cars.size() ? cars.get(position) : null;
			
			ViewHolder holder;
			// Inflates and caches child views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hometown_order_item2, null);
				holder = new ViewHolder();
				holder.productImage = (ImageView)convertView.findViewById(R.id.imageView_product);
				holder.nameText = (TextView)convertView.findViewById(R.id.textView_name);
				holder.productNumText = (TextView)convertView.findViewById(R.id.textView_productNum);
				holder.numText = (TextView)convertView.findViewById(R.id.textView_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.nameText.setText(car != null ? car.name : "");
			// Prefixes the unit price with the fullwidth yuan sign.
			holder.productNumText.setText("\uffe5" + product.unitPrice);
			holder.numText.setText(" x " + product.num.toString());
			ImageLoader.getInstance().displayImage(car != null ? car.productImg : null, holder.productImage);
			return convertView;
		}

		class ViewHolder {
			ImageView productImage;
			TextView nameText;
			TextView productNumText;
			TextView numText;
		}
		
	}
}
