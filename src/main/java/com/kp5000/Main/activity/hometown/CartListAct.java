/*
 * Shows the logged-in user's shopping cart and lets them select, delete and check out items.
 * loadCartData reads the stored Cart rows for the login id, and loadProductDetails sends their
 * product and spec ids in one request. Its callback copies the returned name, stock, station,
 * image and price onto the rows, sums the total, and groups the rows by station into cartTemps for
 * the list adapter. Selection lives in the adapter's static checked map, keyed by position in
 * cartTemps. getCheckedIds reads that map and rebuilds checkedPositions as it goes, and the
 * adapter reports total and all-checked changes back through messageHandler.
 */
package com.kp5000.Main.activity.hometown;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.HtCartListViewAdapter2;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.CartProductListResult;
import com.kp5000.Main.db.model.Cart;
import com.kp5000.Main.db.model.CartTemp;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ProductResult;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.StringUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 购物车界面
 * 
 */
public class CartListAct extends SwipeBackBaseActivity {
	/**
	 * 全选Check
	 */
	private CheckBox allCheckBox;
	/**
	 * 合计
	 */
	private TextView sumText;
	/**
	 * 购物车清单
	 */
	private ListView cartListView;
	/**
	 * 购物车清单数据
	 */
	private List<Cart> cartList;
	/**
	 * 购物车清单适配
	 */
	private HtCartListViewAdapter2 cartAdapter;
	/**
	 * 提示
	 */
	private RelativeLayout tipLayout;
	/**
	 * 提示内容
	 */
	private TextView tipText;
	/**
	 * 提交按钮
	 */
	private Button commitButton;
	/**
	 * 删除按钮
	 */
	private Button deleteButton;
	/**
	 * 总价
	 */
	private double totalPrice;
	/**
	 * 缓存对象
	 */
	private List<CartTemp> cartTemps = new ArrayList<CartTemp>();
	/**
	 * 全选操作时写入各项的选中状态
	 */
	private boolean allChecked = true;
	/**
	 * 记录被选中商品
	 */
	private List<Integer> checkedPositions = new ArrayList<Integer>();

	@Override
	protected int getContentView() {
		return R.layout.hometown_cart_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allCheckBox = (CheckBox) this.findViewById(R.id.all_check);
		sumText = (TextView) findViewById(R.id.textView_sum);
		cartListView = (ListView) findViewById(R.id.listView1);

		tipLayout = (RelativeLayout) findViewById(R.id.relativeLayout_tip);
		tipText = (TextView) findViewById(R.id.textView_tip);

		commitButton = (Button) this.findViewById(R.id.button_commit);
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Checkout needs a positive load-time total and at least one checked position.
				// Each getCheckedIds call also rebuilds checkedPositions, which the loop below
				// reads.
				if (totalPrice > 0 && !getCheckedIds().equals("")
						&& getCheckedIds() != null) {
					String shopIndex = getCheckedIds();
					Intent intent = new Intent(CartListAct.this, CartAct.class);
					List<CartTemp> temps = new ArrayList<CartTemp>();
					if (cartTemps != null) {
						// Positions index cartTemps in its station-grouped order, not cartList.
						// The selected entries go to CartAct as "carts", and the joined positions
						// go as "shopIndex"; for example, checked rows 0 and 2 give "0,2".
						for (Integer pos : checkedPositions) {
							temps.add(cartTemps.get(pos));
						}
					}
					intent.putExtra("carts", (ArrayList<CartTemp>)temps);
					intent.putExtra("shopIndex", shopIndex);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(CartListAct.this, "请先选择商品！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		allCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// cartAdapter exists only after a successful load has filled cartTemps, so an
				// empty cart skips checkAllItems.
				if (cartTemps.size() > 0) {
					checkAllItems();
				}
			}
		});

		deleteButton = (Button) this.findViewById(R.id.button_del);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (cartTemps != null && cartTemps.size() != 0) {
					if (!getCheckedIds().equals("")
							&& getCheckedIds() != null) {
						new AlertDialog.Builder(CartListAct.this)
								.setTitle("")
								.setMessage("是否删除当前商品？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Iterator.remove drops checked rows from cartTemps
												// during the scan, and each removed row is also
												// deleted from local storage by its cart id.
												Iterator<CartTemp> it = cartTemps
														.iterator();
												while (it.hasNext()) {
													CartTemp temp = it.next();
													if (temp.isChecked()) {
														it.remove();
														DMOFactory
																.getCartDMO()
																.delCart(
																		temp.cart.id);
													}
												}
												// allChecked is set false only so checkAllItems
												// writes every remaining position as unchecked. It
												// is then restored to true so the next all-check
												// click selects everything.
												allChecked = false;
												loadCartData();
												checkAllItems();
												allChecked = true;
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).setCancelable(false).show();
					} else {
						Toast.makeText(CartListAct.this, "请选择要删除的商品",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadCartData();
	}

	/**
	 * Writes allChecked into the adapter's shared map for every position 0 to cartTemps.size()-1,
	 * then redraws. It needs cartAdapter to be set.
	 */
	private void checkAllItems() {
		for (int i = 0; i < cartTemps.size(); i++) {
			HtCartListViewAdapter2.getCheckedMap().put(i, allChecked);
		}
		cartAdapter.notifyDataSetChanged();
	}

	/**
	 * 购物车商品选择状态更新handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		// The branch runs when the total is positive or any position is checked. It then shows the
		// total and counts the checked positions on the button, so "0,3" gives "去结算(2)"; otherwise
		// both labels reset.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				// This local hides the field of the same name, so the field keeps the total
				// computed at load time, which the commit button tests.
				float totalPrice = (Float) msg.obj;
				if (totalPrice > 0 || !getCheckedIds().equals("")
						&& getCheckedIds() != null) {
					sumText.setText("￥" + totalPrice);
					String shopIndex = getCheckedIds();
					String[] idPairs = shopIndex.split(",");
					commitButton.setText("去结算(" + idPairs.length + ")");
				} else {
					sumText.setText("￥0.00");
					commitButton.setText("去结算");
				}
				cartAdapter.notifyDataSetChanged();
			} else if (msg.what == 11) {
				// The checkbox mirrors the adapter's all-checked state, and allChecked takes the
				// inverse, so clicking the box next flips every item.
				allChecked = !(Boolean) msg.obj;
				allCheckBox.setChecked((Boolean) msg.obj);
			}
		};
	};

	/**
	 * Joins the positions whose map flag is true with commas; flags true,false,true give "0,2".
	 * With none it returns "". Each flag is unboxed, so every position below cartTemps.size()
	 * needs an entry in the map.
	 */
	private String getCheckedIds() {
		StringBuffer buffer = new StringBuffer();
		checkedPositions.clear();
		for (int i = 0; i < cartTemps.size(); i++) {
			if ((Boolean) HtCartListViewAdapter2.getCheckedMap().get(i)) {
				buffer.append(i).append(",");
				checkedPositions.add(i);
			}
		}
		return buffer.toString().equals("") || buffer.toString() == null ? ""
				: buffer.deleteCharAt(buffer.length() - 1).toString();
	}

	/**
	 * 加载购物车里的数据
	 */
	private void loadCartData() {
		// 初始化
		totalPrice = 0;

		// 查找购物车信息
		Cart cart = new Cart();
		// A Cart carrying only the login id serves as the query filter for the stored rows.
		cart.loginId = App.getLoginId();
		cartList = DMOFactory.getCartDMO().getCartList(cart);

		// This runs even for an empty list, in which case it sends an empty carInfo.
		loadProductDetails();

		// 无显示
		if (cartList == null || cartList.size() <= 0) {
			sumText.setText("￥ 0.00");
			commitButton.setText("去结算");
			allCheckBox.setChecked(false);
		}
	}

	/**
	 * carInfo joins "proId,specId" pairs with "|", so rows (5,1) and (7,2) give "5,1|7,2".
	 */
	private void loadProductDetails() {
		// 构建商品ID
		String carInfo = "";
		for (int i = 0; i < cartList.size(); i++) {
			if (i == cartList.size() - 1) {
				carInfo = carInfo + cartList.get(i).proId + ","
						+ cartList.get(i).specId;
			} else {
				carInfo = carInfo + cartList.get(i).proId + ","
						+ cartList.get(i).specId + "|";
			}
		}

		// 拼装参数
		Map<String, Object> rawParams = CommonParamsUtils.getCommonParams();
		rawParams.put("token", App.getToken());
		rawParams.put("carInfo", carInfo);

		Call<CartProductListResult> call = RetrofitFactory
				.create(StationService.class).getCarListAll(
						CommonParamsUtils.buildRequestParams(rawParams));
		new ApiRequest<CartProductListResult>(call).request(this,
				new ApiRequest.ResponseListener() {
					@Override
					public void onSuccess(BaseResult result) {
						handleResult((CartProductListResult) result);
					}

					@Override
					public void onFail(String message) {
						tipLayout.setVisibility(View.VISIBLE);
						tipText.setText("你的购物车内没有商品...");
					}

					public void handleResult(CartProductListResult result) {
						if(result instanceof CartProductListResult){
							// The returned items are applied to cartList by index. An empty or
							// missing list leaves cartTemps and the adapter as they were and only
							// shows the empty-cart tip.
							if (result.cars != null && result.cars.size() > 0) {
								List<ProductResult> productResultsList = result.cars;
								// This assumes result.cars lines up one-to-one and in order with
								// cartList. Rows beyond the returned items keep their stored values.
								for (int i = 0; i < cartList.size() && i < productResultsList.size(); i++) {
									cartList.get(i).proName = productResultsList
											.get(i).name;
									cartList.get(i).stationName = productResultsList
											.get(i).stationName;
									cartList.get(i).stock = productResultsList
											.get(i).stock;
									cartList.get(i).stationId = productResultsList
											.get(i).stationId;
									cartList.get(i).productImg = productResultsList
											.get(i).productImg;
									cartList.get(i).specDesc = productResultsList
											.get(i).specsDesc;
									// unitPrice is overwritten only when the server sends one;
									// otherwise the stored price stays.
									if (productResultsList.get(i).unitPrice != null) {
										cartList.get(i).unitPrice = Double.valueOf(productResultsList
												.get(i).unitPrice);
									}
								}

								// cartTemps is cleared before regrouping so that a reload does not
								// duplicate rows.
								cartTemps.clear();
								// 将购物车商品按照门店放到一起
								for (int i = 0; i < cartList.size(); i++) {
									// Price times quantity is computed in BigDecimal and then
									// added to the double total; 12.5 × 3 adds 37.5.
									BigDecimal price = new BigDecimal(
											cartList.get(i).unitPrice);
									BigDecimal nums = new BigDecimal(
											cartList.get(i).num);
									double sum = totalPrice
											+ price.multiply(nums)
													.doubleValue();
									totalPrice = sum;
									// The first row starts a group with sort 1. A later row is
									// inserted right after the first entry with the same station
									// name, with sort 2. If no entry matches, or station names are
									// null, count reaches cartTemps.size() and the row becomes a
									// new head. Stations A,B,A give A(1),A(2),B(1); further rows
									// of one station land in reverse order after its head.
									if (i != 0) {
										int index = 0;
										int count = 0;
										for (int j = 0; j < cartTemps.size(); j++) {
											if (cartTemps.get(j).cart.stationName == null
													|| cartList
															.get(i).stationName == null) {
												count++;
											} else {
												index = j;
												if (cartList
														.get(i).stationName
														.equals(cartTemps
																.get(j).cart.stationName)) {
													CartTemp temp = new CartTemp();
													temp.cart = cartList.get(i);
													temp.sort = 2;
													cartTemps.add(index + 1,
															temp);
													break;
												} else {
													count++;
												}
											}
										}

										if (count == cartTemps.size()) {
											CartTemp temp = new CartTemp();
											temp.cart = cartList.get(i);
											temp.sort = 1;
											cartTemps.add(temp);
										}
									} else {
										CartTemp temp = new CartTemp();
										temp.cart = cartList.get(i);
										temp.sort = 1;
										cartTemps.add(temp);
									}
								}

								// The adapter is rebuilt on every load and given messageHandler so
								// that its selection changes reach handleMessage.
								cartAdapter = new HtCartListViewAdapter2(
										CartListAct.this, cartTemps,
										getLayoutInflater(), messageHandler);
								cartListView.setAdapter(cartAdapter);
								setListViewHeight(cartListView);
								NumberFormat formater = NumberFormat
										.getCurrencyInstance();
								formater.setMinimumFractionDigits(2);
								formater.setMaximumFractionDigits(4);
								sumText.setText(StringUtils.formatCurrency(totalPrice));
								cartAdapter.notifyDataSetChanged();
								tipLayout.setVisibility(View.GONE);
							} else {
								tipLayout.setVisibility(View.VISIBLE);
								tipText.setText("你的购物车内没有商品...");
							}
						}
					}
				});
	}

	/**
	 * 按所有子项的高度设置ListView的完整高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {

		// Measures each row with unspecified specs, sums the heights and adds one divider between
		// each pair of rows. Three 100 px rows with a 2 px divider give 304. Without an adapter
		// the height is left unchanged.
		int totalHeight = 0;
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度

			listView.setLayoutParams(params);
		}
	}
}
