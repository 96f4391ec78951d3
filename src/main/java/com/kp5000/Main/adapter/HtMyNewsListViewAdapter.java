/*
 * Lists news items by date and title in a ListView. A new row is inflated from
 * hometown_my_news_item and its two text views are cached in a ViewHolder stored as the row's tag;
 * recycled rows reuse that holder. Both texts are rebound on every getView call, and the list is
 * read each time, so changes to it appear once the ListView refreshes.
 */
package com.kp5000.Main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.NewsListResult;

import java.util.ArrayList;
import java.util.List;

public class HtMyNewsListViewAdapter extends BaseAdapter {
	
	private List<NewsListResult.News> newsList = new ArrayList<NewsListResult.News>();
	private LayoutInflater inflater;
	private int itemMode;
	
	public HtMyNewsListViewAdapter(List<NewsListResult.News> newsList,LayoutInflater inflater,int itemMode) {
		this.newsList = newsList;
		this.inflater = inflater;
		this.itemMode = itemMode;
	} 

	@Override
	public int getCount() {
		return newsList.size();
	}

	/**
	 * Returns the position itself rather than the news entry, so callers that need the entry must
	 * read it from the list.
	 */
	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		NewsListResult.News news=(NewsListResult.News)newsList.get(position);
		
		ViewHolder viewHolder = null;
		 if(view == null ){ 
			 view = inflater.inflate(R.layout.hometown_my_news_item, null); 
			 viewHolder =new ViewHolder();
			 viewHolder.timeView = (TextView) view.findViewById(R.id.textView_time);
			 viewHolder.titleView = (TextView) view.findViewById(R.id.textView_title);
			 view.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHolder)view.getTag();
		 }
		 
		viewHolder.timeView.setText(news.gmtDate);
		viewHolder.titleView.setText(news.title);
		
		return view; 
	}
	
	class ViewHolder{
		TextView titleView;
		TextView timeView;
	}
}
