/*
 * Shows a mixed search result list in a RecyclerView. String entries become header rows with key
 * text, and every other entry is cast to SearchContact and shown as a contact row with a round
 * head image, a name and a colored relation label. getItemViewType picks the row type from each
 * item's class, onCreateViewHolder inflates the matching layout, and bindHolder fills it in.
 * Clicks on a contact row are passed as its position to an optional OnMyItemClickListener.
 */
package com.kp5000.Main.adapter.search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.photo.model.SearchContact;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FamilyPhotoSearchAdapter extends RecyclerView.Adapter {
	
	private List<Object> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * May stay null, in which case clicks on contact rows are ignored.
	 */
	private OnMyItemClickListener itemClickListener;

	public FamilyPhotoSearchAdapter(List<Object> items, Context context) {
		super();
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(OnMyItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View inflate;
		// Type 0 is a String item (see getItemViewType); every other item uses the contact layout.
		if (viewType == 0) {
			inflate = inflater.inflate(R.layout.addresslist_contact2, parent, false);
		} else {
			inflate = inflater.inflate(R.layout.family_photo_search_item, parent, false);
		}
		ViewHolder holder = new ViewHolder(inflate);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder(((ViewHolder) holder), position);

	}

	public void bindHolder(final ViewHolder holder, final int position) {
		
		if (getItemViewType(position) == 0) {
			// Header rows only set keyText and get no click listener.
			holder.keyText.setText(String.valueOf("" + items.get(position)));
		} else {
			// Any item that is not a String is cast here, so the list may hold only Strings and
			// SearchContact objects.
			SearchContact model = (SearchContact) items.get(position);
			Glide.with(context).load(model.headImgUrl)
			.placeholder(R.drawable.app_user)
			.error(R.drawable.app_user)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.transform(new Transformation[]{new CropCircleTransformation()})
			.into(holder.headImage);
			if(!TextUtils.isEmpty(model.nickName)){
				holder.nameText.setText(model.nickName);
			}else{
				holder.nameText.setText("无名氏");
			}
			// Any sex other than exactly "female", including null, gets the rect3 background and
			// the font_93bbe7 color.
			if("female".equals(model.sex)){
				holder.relationText.setBackgroundResource(R.drawable.rect1);
				holder.relationText.setTextColor(context.getResources().getColor(R.color.font_f39e9e));
			}else{
				holder.relationText.setBackgroundResource(R.drawable.rect3);
				holder.relationText.setTextColor(context.getResources().getColor(R.color.font_93bbe7));
			}
			// The literal text "null" is treated like an empty relation name. INVISIBLE keeps the
			// label's space in the row, and clearing the text drops what a recycled row showed.
			if(!TextUtils.isEmpty(model.relationName) && !"null".equals(model.relationName)){
				holder.relationText.setVisibility(View.VISIBLE);
				holder.relationText.setText(model.relationName);
			}else{
				holder.relationText.setVisibility(View.INVISIBLE);
				holder.relationText.setText("");
			}
			// A new listener is set on each bind and reports the position given to this bind.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemClickListener != null){
						itemClickListener.onItemClick(position);
					}
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Looks up all five views for both layouts. A view that is not in the inflated layout comes
	 * back null, and each row type uses only its own views.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView keyText;
		TextView relationText;
		RelativeLayout itemLayout;
		public ViewHolder(View view) {
			super(view);
			headImage = (ImageView) view.findViewById(R.id.iv_head);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			keyText = (TextView) view.findViewById(R.id.keyTextView);
			relationText = (TextView) view.findViewById(R.id.tv_relative_call);
			itemLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		}
	}
	
	public interface OnMyItemClickListener{
		void onItemClick(int position);
	}
}
