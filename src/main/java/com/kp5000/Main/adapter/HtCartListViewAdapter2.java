/*
 * Shows shopping-cart entries in a ListView, each row with a checkbox, and reports selection
 * changes through a Handler. Checked state is kept twice, in a static position-to-boolean map and
 * on each CartTemp. The constructor seeds both from each entry's is_checked value, and the
 * checkbox listener updates both when a box changes. After seeding and after each change, the
 * adapter posts message 10 with the total price of checked entries and message 11 with whether
 * every entry is checked, so the Handler's owner can refresh its total and its select-all control.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.CartTemp;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HtCartListViewAdapter2 extends ArrayAdapter {

	private List<CartTemp> cartList = new ArrayList<CartTemp>();
	private LayoutInflater inflater;
	/**
	 * Static, so a single map is shared by all instances, and each constructor replaces it with a
	 * new one. Keys are row positions 0 to size-1.
	 */
	private static HashMap<Integer,Boolean> checkedMap;
	private Handler handler;
	
	public HtCartListViewAdapter2(Context context, List<CartTemp> cartList,
			LayoutInflater inflater,Handler handler) {
		super(context, 0, 0,cartList);
		this.cartList = cartList;
		this.handler = handler;
		this.inflater = inflater;
		checkedMap = new HashMap<Integer, Boolean>();
		updateCheckedState();
	}
	
	/**
	 * Must run after handler is assigned and checkedMap is created, since it writes the map and
	 * posts to the handler. An entry is marked checked only when is_checked equals "yes"; any
	 * other value marks it unchecked.
	 */
	private void updateCheckedState() {
		for (int i = 0; i < cartList.size(); i++) {
			CartTemp cartTemp = cartList.get(i);
			if (cartTemp.getIs_checked().equals("yes")
					|| cartTemp.getIs_checked() == "yes") {
				getCheckedMap().put(i, true);
				cartTemp.setChecked(true);
			} else {
				getCheckedMap().put(i, false);
				cartTemp.setChecked(false);
			}
		}
		// message 10 carries the checked total price, message 11 whether every item is checked
		this.handler.sendMessage(this.handler.obtainMessage(10,computeTotalPrice()));
		this.handler.sendMessage(this.handler.obtainMessage(11,isAllChecked()));
	}
	
	/**
	 * Exposes the shared map so other code can read a row's checked state by position.
	 */
	public static HashMap<Integer, Boolean> getCheckedMap() {
		return HtCartListViewAdapter2.checkedMap;
	}

	@Override
	public int getCount() {
		return cartList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCartTemp(position);
	}

	public CartTemp getCartTemp(int position) {
		return cartList.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		CartTemp cartTemp = (CartTemp) cartList.get(position);

		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.hometown_cart_item2, null);

			viewHolder = new ViewHolder();

			viewHolder.layoutStation = (RelativeLayout) view.findViewById(R.id.layout_station);
			viewHolder.productImage = (ImageView) view
					.findViewById(R.id.imageView_product);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.imageView_choose);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.textView_name);
			viewHolder.productNumView = (TextView) view
					.findViewById(R.id.textView_productNum);
			viewHolder.numView = (TextView) view.findViewById(R.id.textView_num);
			viewHolder.stationView = (TextView) view.findViewById(R.id.textView_station);
			viewHolder.specView = (TextView) view.findViewById(R.id.textView_spec);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Entries whose sort equals 2 hide the station section, and all others show it; both
		// branches are set because rows are recycled.
		if(cartTemp.sort.equals(2)){
			viewHolder.layoutStation.setVisibility(View.GONE);
		} else {
			viewHolder.layoutStation.setVisibility(View.VISIBLE);
		}
		// The tag carries the row position so the shared listener class can find which entry
		// changed. The tag is updated before setChecked, so if a recycled box's previous listener
		// fires, it reads the new position and writes back the value just taken from the map.
		viewHolder.checkBox.setTag(Integer.valueOf(position));
		// The unboxing cast needs a map entry for every position; updateCheckedState creates those
		// entries for the list as it stood at construction.
		viewHolder.checkBox.setChecked((Boolean) getCheckedMap().get(position));
		viewHolder.checkBox.setOnCheckedChangeListener(new CheckBoxChangedListener());
		viewHolder.nameView.setText(cartTemp.cart.proName);
		viewHolder.productNumView.setText(StringUtils.formatCurrency(cartTemp.cart.unitPrice));
		// The quantity is shown with an "x" prefix, so a num of 3 displays as "x3".
		viewHolder.numView.setText("x" + cartTemp.cart.num.toString());
		viewHolder.specView.setText(cartTemp.cart.specDesc);
		
		// The spec line is set GONE when the description is blank, so rows without a spec take no
		// space for it.
		if(StringUtils.isBlank(cartTemp.cart.specDesc)){
			viewHolder.specView.setVisibility(View.GONE);
		} else {
			viewHolder.specView.setVisibility(View.VISIBLE);
		}
		
		viewHolder.stationView.setText(cartTemp.cart.stationName);

		// Universal Image Loader loads the product image into this row's image view without
		// blocking getView.
		ImageLoader.getInstance().displayImage(cartTemp.cart.productImg, viewHolder.productImage);

		return view;
	}
	
	/**
	 * Sums unitPrice × num over checked entries only, in a float. Example: checked entries at 12.5
	 * × 2 and 3.0 × 1 give 28.0, and an unchecked entry adds nothing.
	 */
	private float computeTotalPrice() {
		float total=0.0f;
		for (int i = 0; i < cartList.size(); i++) {
			CartTemp cartTemp = cartList.get(i);
			if (cartTemp.isChecked()) {
				int num=cartTemp.cart.num;
				total+=(cartTemp.cart.unitPrice*num);
			}
		}
		return total;
	}
	
	/**
	 * Returns false at the first unchecked position and true otherwise, including when the list is
	 * empty.
	 */
	private boolean isAllChecked() {
		boolean isAllChecked = true;
		for (int i = 0; i < cartList.size(); i++) {
			if (!(Boolean) getCheckedMap().get(i)) {
				return false;
			}
		}
		return isAllChecked;
	}
	
	/**
	 * A single listener type serves every row. It takes the position from the button's tag,
	 * records the new state in both the map and the entry, then posts both messages again so the
	 * total and the select-all state stay current.
	 */
	final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position=(Integer) buttonView.getTag();
			CartTemp cartTemp = cartList.get(position);
			if (isChecked) {
				getCheckedMap().put(position, true);
				cartTemp.setChecked(true);
			} else {
				getCheckedMap().put(position, false);
				cartTemp.setChecked(false);
			}
			handler.sendMessage(handler.obtainMessage(10,computeTotalPrice()));
			handler.sendMessage(handler.obtainMessage(11,isAllChecked()));
		}
	}



	class ViewHolder {
		RelativeLayout layoutStation;
		ImageView productImage;
		CheckBox checkBox;
		TextView nameView;
		TextView productNumView;
		TextView numView;
		TextView stationView;
		TextView specView;
	}
}
