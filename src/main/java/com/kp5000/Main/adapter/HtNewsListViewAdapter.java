/*
 * Lists news items with an image, title, date and content text in a ListView. A new row is
 * inflated from hometown_news_item and its views are cached in a ViewHolder stored as the view's
 * tag; recycled rows reuse that holder. getView rebinds all four views each time, and Universal
 * Image Loader fetches the image from the item's imgPath without blocking.
 */
package com.kp5000.Main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.api.result.NewsListResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HtNewsListViewAdapter extends BaseAdapter {
	
	private List<NewsListResult.News> newsList = new ArrayList<NewsListResult.News>();
	private LayoutInflater inflater;
	
	public HtNewsListViewAdapter(List<NewsListResult.News> newsList,LayoutInflater inflater) {
		this.newsList = newsList;
		this.inflater = inflater;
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
			 view = inflater.inflate(R.layout.hometown_news_item, null); 
			 viewHolder =new ViewHolder();
			 viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView_content);
			 viewHolder.timeView = (TextView) view.findViewById(R.id.textView_time);
			 viewHolder.titleView = (TextView) view.findViewById(R.id.textView_title);
			 viewHolder.contentView = (TextView) view.findViewById(R.id.textView_content);
			 view.setTag(viewHolder);
		 }else{
			 viewHolder = (ViewHolder)view.getTag();
		 }
		 
		viewHolder.timeView.setText(news.gmtDate);
		viewHolder.titleView.setText(news.title);
		viewHolder.contentView.setText(news.content);

		ImageLoader.getInstance().displayImage(news.imgPath, viewHolder.imageView);
		
		return view; 
	}
	
	class ViewHolder{
		
		ImageView imageView;
		TextView titleView;
		TextView timeView;
		TextView contentView;
	}
}
