/*
 * Shows a user's supply and demand entries in a ListView, each row with an image, a memo and a
 * delete button. getView reuses rows through a ViewHolder tag and loads images with shared static
 * display options. Delete taps only report the row position to an ISupplyDemandClickCallBack;
 * removing the entry and refreshing the list are left to the callback's owner. getCount treats a
 * null list as empty.
 */
package com.kp5000.Main.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.SupplyDemand;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HtMySupplyDemandAdapter extends BaseAdapter {

	/**
	 * Built once, when the class loads, by the static block. It shows ht_nopic while loading, for
	 * an empty URI and on failure, caches in memory and on disk, stretches the image to exactly
	 * fit the view, and decodes as RGB_565, which uses half the bytes per pixel of ARGB_8888.
	 */
	private static DisplayImageOptions imageOptions;

	private LayoutInflater inflater;
	private ISupplyDemandClickCallBack clickCallBack;

	private List<SupplyDemand> demands;

	static {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ht_nopic)
				.showImageForEmptyUri(R.drawable.ht_nopic)
				.showImageOnFail(R.drawable.ht_nopic).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public HtMySupplyDemandAdapter(LayoutInflater inflater, List<SupplyDemand> demands) {
		this.inflater = inflater;
		this.demands = demands;
	}

	public void setClickCallBack(ISupplyDemandClickCallBack clickCallBack) {
		this.clickCallBack = clickCallBack;
	}

	@Override
	public int getCount() {
		return demands == null ? 0 : demands.size();
	}

	@Override
	public Object getItem(int position) {
		return getDemand(position);
	}

	public SupplyDemand getDemand(int position){
		return demands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ht_my_supply_demand_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_ht_img);
			holder.memoView = (TextView) convertView.findViewById(R.id.tv_memo);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SupplyDemand demand = getDemand(position);
		ImageLoader.getInstance().displayImage(demand.imgUrl, holder.imageView,
				HtMySupplyDemandAdapter.imageOptions);
		holder.memoView.setText(demand.memo);

		// position is final so the anonymous listener can capture it, and the listener is replaced
		// on each bind so it matches the row's current position.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a registered callback the tap is ignored.
				if (clickCallBack != null)
					clickCallBack.onItemDelete(position);
			}
		});
		// Only the last row hides its line2 divider; the else branch restores it because a view
		// recycled from the last row may be reused higher up. With 4 entries, position 3 hides it
		// and positions 0 to 2 show it.
		if (position == getCount() - 1) {
			convertView.findViewById(R.id.line2).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView memoView;
		Button deleteButton;
	}

	/**
	 * Implemented by the owning screen, which receives the position of the row whose delete button
	 * was tapped.
	 */
	public static interface ISupplyDemandClickCallBack {
		void onItemDelete(int position);
	}

}
