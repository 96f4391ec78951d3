/*
 * Read-only variant of the star rating list. Each row shows a vote item's starSingleName and a
 * disabled rating bar set from starSinglePoint. It reuses the vote row layout with the same
 * ViewHolder recycling and never writes anything back to the list.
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
import com.kp5000.Main.widget.other.RelativeStarVote;

import java.util.List;

/**
 *  人脉之星指数详情和投票
 */
public class RelativrStaeVoteWhetAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; a null list gives zero rows.
	 */
	private List<RelativeStarVote.StarVoteList> voteList;

	public RelativrStaeVoteWhetAdapter(Context context, List<RelativeStarVote.StarVoteList> voteList) {
		this.context = context;
		this.voteList = voteList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final RelativeStarVote.StarVoteList list = voteList.get(position);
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
		viewHolder.contentText.setText(list.starSingleName);
		// starSinglePoint must parse as a float, otherwise NumberFormatException is thrown while
		// binding.
		float sorce = Float.parseFloat(list.starSinglePoint);
		viewHolder.ratingBar.setRating(sorce);
		// Disabled on every bind, so no row, recycled or new, can be rated by the user.
		viewHolder.ratingBar.setEnabled(false);
		return convertView;
	}

	public static class ViewHolder {
		private RatingBar ratingBar;
		private TextView contentText;
	}

}
