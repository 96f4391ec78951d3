/*
 * Presents a topic search screen as a RecyclerView with exactly two rows: position 0 is a search
 * box and position 1 is a holder wrapping a nested vertical RecyclerView, whose rows come from
 * TopicSearchItemAdapter. Each holder is cached in a field, built at most once and handed back on
 * every later request for its type. showTopics can therefore build the content holder before the
 * outer list asks for it, so results may arrive early. Search text and topic taps both go to the
 * one OnTopicSearchItemClick passed in.
 */
package com.kp5000.Main.activity.topic.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnTopicSearchItemClick;
import com.kp5000.Main.activity.topic.model.TopicTheme;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.DeleteEditView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TopicSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;
	private BaseActivity activity;
	private OnTopicSearchItemClick listener;
	/**
	 * Used only when showTopics inflates the content layout ahead of time; with attachToRoot false
	 * it just supplies layout params.
	 */
	private ViewGroup parent;
	/**
	 * Since getItemCount returns this, the RecyclerView only asks about positions 0 and 1.
	 */
	private final int itemCount = 2;

	public TopicSearchAdapter(BaseActivity activity , ViewGroup parent , OnTopicSearchItemClick listener) {
		this.activity = activity;
		this.parent = parent;
		this.listener = listener;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Position 0 maps to SERACH_ITEM's ordinal (0) and position 1 to CONTENT_ITEM's (1). For any
	 * other position the base class returns 0, which is the same as the search type.
	 */
	@Override public int getItemViewType(int position) {
		int itemViewType;
		switch (position) {
			case 0 :
				itemViewType = HF_ITEM_TYPE.SERACH_ITEM.ordinal();
				break;

			case 1 :
				itemViewType = HF_ITEM_TYPE.CONTENT_ITEM.ordinal();
				break;
			default :
				itemViewType = super.getItemViewType(position);
				break;
		}
		return itemViewType;
	}

	public enum HF_ITEM_TYPE {
		SERACH_ITEM , CONTENT_ITEM
	}

	/**
	 * Returns the cached holder for the type, creating it on first request. A viewType other than
	 * the two ordinals leaves holder null.
	 */
	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {

		RecyclerView.ViewHolder holder = null;

		if (viewType == HF_ITEM_TYPE.SERACH_ITEM.ordinal()) {
			if (searchItem ==null) {
				searchItem = new SearchItem(this.inflater.inflate(R.layout.item_topic_srarch_et, parent, false));
			}
			holder = searchItem;
		}
		else if (viewType == HF_ITEM_TYPE.CONTENT_ITEM.ordinal()) {
			if (contentListItem==null) {
				contentListItem = new ContentListItem(this.inflater.inflate(R.layout.act_topic_content, parent, false));
			}
			holder =  contentListItem;
		}
		return holder;
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
	}

	@Override public int getItemCount() {
		return itemCount;
	}

	/**
	 * Null or empty lists are ignored. Topics are appended to the nested adapter, not swapped in,
	 * so clearTopics must run first to replace earlier results.
	 */
	public void showTopics(ArrayList<TopicTheme> topics) {
		if (StringUtils.isNotEmptyCollection((Collection<?>)topics)) {
			if (contentListItem==null) {
				contentListItem = new ContentListItem(this.inflater.inflate(R.layout.act_topic_content, parent, false));
			}
			contentListItem.setTopics(topics);
		}

	}

	public class SearchItem extends RecyclerView.ViewHolder {
		@BindView(R.id.et_topic_search) DeleteEditView etTopicSearch;
		@BindView(R.id.btn_topic_search) TextView btnSearch;

		public SearchItem(View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {

				}
			});
			// Fields stay null until this bind, so it must come before btnSearch is used below.
			ButterKnife.bind(this, itemView);
			setSuggestions(new ArrayList<String>());
			btnSearch.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					// The trimmed text may be empty; the listener receives it as is, and the
					// keyboard is hidden afterwards.
					listener.onKeywordSearchClick(etTopicSearch.getText().toString().trim());
					SoftInputUtil.hideSoftInputFromView(etTopicSearch);
				}
			});

		}

		public void setSuggestions(List<String> suggestions) {
			if (!StringUtils.isNotEmptyCollection(suggestions)) {
				return;
			}
		}
	}

	public class ContentListItem extends RecyclerView.ViewHolder {
		@BindView(R.id.rv_topic_content_recycler) RecyclerView searchRecycler;
		TopicSearchItemAdapter itemAdapter;
		public ContentListItem(View inflate) {
			super(inflate);
			ButterKnife.bind(this, inflate);
			// The nested list uses the outer activity as context and shares the outer listener, so
			// taps on topic rows reach the same callback as the search button.
			LinearLayoutManager layoutManager = new LinearLayoutManager(TopicSearchAdapter.this.activity);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			searchRecycler.setLayoutManager(layoutManager);
			searchRecycler.setBackgroundColor(TopicSearchAdapter.this.activity.getResources().getColor(R.color.font_color_f5f5f5));
			itemAdapter = new TopicSearchItemAdapter(TopicSearchAdapter.this.activity, TopicSearchAdapter.this.listener);
			searchRecycler.setAdapter(itemAdapter);

		}

		public void setTopics(List<TopicTheme> topics) {
			// itemAdapter is set in the constructor, so this check only matters if setTopics runs
			// before construction has finished.
			if (StringUtils.isNotEmptyCollection(topics)&&itemAdapter!=null) {
				itemAdapter.addItems(topics);
			}
		}

		public void clearTopics() {
			itemAdapter.clearItems();
		}
	}

	/**
	 * Single cached instance of each holder, shared by onCreateViewHolder and showTopics.
	 */
	SearchItem searchItem= null;
	ContentListItem contentListItem = null;
	/**
	 * Reads contentListItem directly, so call this only after the content holder exists, through
	 * position 1 being created or a non-empty showTopics.
	 */
	public void clearTopics() {
		contentListItem.clearTopics();
	}
}
