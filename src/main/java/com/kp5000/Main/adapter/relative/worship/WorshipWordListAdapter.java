/*
 * Shows each Worship entry's worshipDtl text as one row of worship_word_item, reusing row views
 * through a Holder stored in the view tag.
 */
package com.kp5000.Main.adapter.relative.worship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.worship.WorshipListResult.Worship;

import java.util.List;

public class WorshipWordListAdapter extends BaseAdapter {

	private Context context;
	private List<Worship> wordList;
	public WorshipWordListAdapter(Context context,List<Worship> wordList) {
		this.context = context;
		this.wordList = wordList;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing. getItem and
		// getView are asked only for positions below this count.
		return wordList == null ? 0 : wordList.size();
	}

	@Override
	public Object getItem(int position) {
		return wordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class Holder{
		TextView wordText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.worship_word_item, null);
			holder.wordText = (TextView) convertView.findViewById(R.id.tv_word);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// The text is set on every bind, which replaces whatever a recycled row displayed.
		Worship worship = wordList.get(position);
		holder.wordText.setText(worship.worshipDtl);
		return convertView;
	}
}
