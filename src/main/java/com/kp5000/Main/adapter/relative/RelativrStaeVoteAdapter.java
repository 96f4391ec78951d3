/*
 * Lists score items with a star rating bar each, starting from the item's starsum. When built with
 * editable true, rating changes are written into the same list elements' itemsum field, so the
 * caller that owns the list reads the votes from it. Otherwise the bars are disabled.
 */
package com.kp5000.Main.adapter.relative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.widget.other.RelativeStarDetail;

import java.util.List;

/**
 *  人脉之星自己投票
 */
public class RelativrStaeVoteAdapter extends BaseAdapter {
	private Context context;
	private List<RelativeStarDetail.RelativeStarDetailList> voteList;
	/**
	 * Fixed for the adapter's life; it decides whether rows get a change listener or are disabled.
	 */
	private boolean editable;

	public RelativrStaeVoteAdapter(Context context, List<RelativeStarDetail.RelativeStarDetailList> voteList, boolean editable) {
		this.context = context;
		this.voteList = voteList;
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return voteList == null ? 0 : voteList.size();
	}

	@Override
	public Object getItem(int position) {
		return voteList == null ? null : voteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RelativeStarDetail.RelativeStarDetailList list = voteList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_relative_star_vote_item, parent, false);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_ratingbar);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.contentText.setText(list.content);

		// starsum must parse as a float, otherwise NumberFormatException is thrown while binding.
		float dataScore = Float.parseFloat(list.starsum);
		// The old listener is removed before setRating. Otherwise, filling a recycled row would
		// report this row's rating to the listener of the row it showed before and overwrite that
		// element's itemsum.
		viewHolder.ratingBar.setOnRatingBarChangeListener(null);
		viewHolder.ratingBar.setRating(dataScore);

		if (!editable){
			viewHolder.ratingBar.setEnabled(false);
		}else{
			viewHolder.ratingBar.setOnRatingBarChangeListener(
					new RatingBarChangeListenerImpl(position));
		}

		return convertView;
	}

	public static class ViewHolder {
		private RatingBar ratingBar;
		private TextView contentText;
	}

	/**
	 * Bound to one position; it writes every later rating change to that element's itemsum,
	 * leaving starsum as the starting value shown.
	 */
	class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {
		private int position;
		public RatingBarChangeListenerImpl(int position) {
			this.position = position;
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
									boolean fromUser) {
			voteList.get(position).itemsum=rating;
		}
	}
}
