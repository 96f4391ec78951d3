/*
 * Shows TopicTheme rows, each with cover image, title and content text, for the nested list inside
 * TopicSearchAdapter's content holder. Rows live in the topics list: addItems appends, clearItems
 * empties, and each calls notifyDataSetChanged so every visible row rebinds. onBindViewHolder
 * hands each non-null theme and its index to ViewHolder.bind, which fills the views and sends taps
 * on the content text to the listener.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnTopicSearchItemClick;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchItemAdapter extends RecyclerView.Adapter<TopicSearchItemAdapter.ViewHolder> {
	/**
	 * Overwritten on every onCreateViewHolder call, so it refers only to the newest holder.
	 */
	ViewHolder lastViewHolder;
	private LayoutInflater inflater;
	private BaseActivity activity;
	OnTopicSearchItemClick listener;
	private List<TopicTheme> topics = new ArrayList<>();

	public TopicSearchItemAdapter(BaseActivity activity , OnTopicSearchItemClick listener) {
		this.activity = activity;
		this.listener = listener;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
		View v = this.inflater.inflate(R.layout.item_topic_search, parent, false);
		lastViewHolder = new ViewHolder(v);
		return lastViewHolder;
	}

	@Override public void onBindViewHolder(ViewHolder holder , int i) {
		TopicTheme theme = topics.get(i);
		// A null entry is not bound, so a recycled holder keeps the contents of its previous row.
		if (theme!=null) {
			holder.bind(theme, i);
		}
	}

	@Override public int getItemCount() {
		return topics.size();
	}

	/**
	 * Empties the list and notifies the view so that it drops the old rows at once.
	 */
	public void clearItems() {
		topics.clear();
		notifyDataSetChanged();
	}


	/**
	 * Duplicates are kept: adding the same two themes twice gives four rows. Null or empty input
	 * causes no refresh.
	 */
	public void addItems(List<TopicTheme> topics) {
		if (StringUtils.isNotEmptyCollection(topics)) {
			this.topics.addAll(topics);
			notifyDataSetChanged();
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_topic_search_content) TextView etTopicSearchContent;
		@BindView(R.id.iv_topic_search_img) ImageView tvImage;
		@BindView(R.id.tv_topic_search_title) TextView tvTitle;
		public ViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
				}
			});
			ButterKnife.bind(this, itemView);
		}
		public void bind(final TopicTheme theme , final int position) {
			// Missing values become empty strings; the placeholder image shows while Glide loads
			// the cover.
			String imgUrl = StringUtils.isNotEmptyString(theme.getCoverImgUrl())?theme.getCoverImgUrl():"";
			Glide.with(activity).load(imgUrl).placeholder(R.drawable.ic_topic_load_error).into(tvImage);
			String title =StringUtils.isNotEmptyString(theme.getTitle())?theme.getTitle():"";
			tvTitle.setText(title);
			String content =StringUtils.isNotEmptyString(theme.getContent())?theme.getContent():"";
			etTopicSearchContent.setText(content);
			etTopicSearchContent.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// position is the row's index when it was bound, captured for the click.
					listener.onThemeSearchItemClick(theme, position);
				}
			});
		}
	}
}
