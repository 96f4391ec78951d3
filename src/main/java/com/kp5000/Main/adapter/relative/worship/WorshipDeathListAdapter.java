/*
 * Feeds an adapter view with one row per Death. Each row shows a circle-cropped head image loaded
 * by Glide, an optional relation label and the name. Rows are recycled through a ViewHolder kept
 * in the row view's tag, so worship_death_list_item is inflated only when no view is offered for
 * reuse.
 */
package com.kp5000.Main.adapter.relative.worship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathListResult.Death;
import com.kp5000.Main.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class WorshipDeathListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private List<Death> deaths;
	
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it carries
	 * nothing from one row to the next.
	 */
	private ViewHolder holder = null;
	
	public WorshipDeathListAdapter(Context context, List<Death> deaths) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.deaths = deaths;
	}
	
	@Override
	public int getCount() {
		return deaths.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null when no list was given; otherwise the position must lie inside the list.
		return deaths == null ? null : deaths.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Death death = deaths.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.worship_death_list_item, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.iv_death_head);
			holder.relationText = (TextView) convertView.findViewById(R.id.tv_relation_name);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing or failed head image falls back to worship_heart_user, while a loaded image is
		// cropped to a circle and cached on disk.
		Glide.with(context)
		.load(death.headImgUrl)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.placeholder(R.drawable.worship_heart_user)
		.error(R.drawable.worship_heart_user)
		.transform(new Transformation[]{new CropCircleTransformation()})
		.into(holder.headImage);
		
		// Both branches set visibility because the row may be recycled. A blank relation name
		// hides the label with GONE, so it takes no space, and any other value shows it again.
		if(StringUtils.isBlank(death.relationName)){
			holder.relationText.setVisibility(View.GONE);
		}else{
			holder.relationText.setVisibility(View.VISIBLE);
			holder.relationText.setText(death.relationName);
		}
		
		holder.nameText.setText(death.name);
		return convertView;
	}
	
	public static class ViewHolder{
		private TextView relationText,nameText;
		private ImageView headImage;
	}
}
