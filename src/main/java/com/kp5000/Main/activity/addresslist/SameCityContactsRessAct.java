/*
 * Lists city-change records for contacts whose current city equals App.city, newest change first,
 * and narrows them by name as the user types. The initial query fills both cityChanges and
 * allCityChanges. filterCities points cityChanges either back at that initial list or at a fresh
 * LIKE query, then notifies the adapter, which reads cityChanges directly for counts and rows.
 * Tapping a row opens the user's own edit screen when the row's memberId is the current member,
 * otherwise the detail screen for that member.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.CityChangeDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.CityChange;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.view.DeleteEditView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SameCityContactsRessAct extends SwipeBackBaseActivity {
	
	private LayoutInflater inflater;
	private TextView titleText;
	private ImageButton backButton;
	
	private ImageView deleteImage;
	private TextView saveText;
    private ListView listView;
	private DeleteEditView searchEdit;
	/**
	 * Rows currently shown. The adapter and the item click handler both index into this list, so
	 * it must be replaced before notifyDataSetChanged.
	 */
	private List<CityChange> cityChanges;
	/**
	 * Unfiltered result of the first query, kept so clearing the search box restores it without
	 * another query.
	 */
	private List<CityChange> allCityChanges;
	private SameCityListViewAdapter adapter;
	private MySQLiteHelper dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflater = getLayoutInflater();
		
		dbHelper = new MySQLiteHelper(this);
		
		saveText = (TextView) findViewById(R.id.saveTextView);
		saveText.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.listView);
		
		searchEdit = (DeleteEditView) findViewById(R.id.searchEditText);
		
		deleteImage = (ImageView) findViewById(R.id.iv_delete);
		deleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which restores the
				// full list.
				searchEdit.setText("");
			}
		});
		
		backButton = (ImageButton)findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("同城搜索");
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs a database query on every keystroke unless the text is blank.
				filterCities(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// App.city is bound straight into the query here, with no blank check, unlike
		// SameCityAct.
		cityChanges = new CityChangeDB(dbHelper).allCity("a.ownerMemberId = ? and a.currentCityName = ? order by a.currentCityTime desc",new String[]{App.getMemberId().toString(), App.city});
		// Both fields refer to the same list at the start.
		allCityChanges=cityChanges;
		adapter = new SameCityListViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Taps are ignored while ClickUtils.isClickAllowed() returns false.
				if (!ClickUtils.isClickAllowed()) {
					return;
				}
				
				// position indexes the current, possibly filtered list, which matches what the
				// adapter rendered.
				CityChange cityChange = cityChanges.get(position);
				Intent intent = new Intent();
				// Compares int values, since == on the two Integer objects would compare
				// references.
				if(App.memberId.intValue() == cityChange.memberId.intValue()){
					intent.setClass(SameCityContactsRessAct.this, MyInfoEditActNew.class);
				}else{
					intent.setClass(SameCityContactsRessAct.this, MyInfoDetail.class);
					intent.putExtra("id",cityChange.memberId);
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void filterCities(String keyword){
		// Blank or whitespace-only input shows the full list again.
		if(StringUtils.isBlank(keyword)){
			this.cityChanges=this.allCityChanges;
		}else{
			String selection="a.ownerMemberId = ? and a.currentCityName = ? and (a.relativeName like ? or a.nickName like ?) order by a.currentCityTime desc";
			// The keyword is wrapped for a substring match: typing "li" binds "%li%" to both
			// relativeName and nickName.
			String[] sqlArgs=new String[] { App.getMemberId().toString(), App.city, "%"+keyword+"%", "%"+keyword+"%"};
			if(StringUtils.isBlank(selection)){
				this.cityChanges=new ArrayList<>();
			}else{
				this.cityChanges=new CityChangeDB(dbHelper).allCity(selection, sqlArgs);
			}
			
		}
		this.adapter.notifyDataSetChanged();
	}
	@Override
	protected int getContentView() {
		return R.layout.contacts_find;
	}
	class SameCityListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count falls back to zero when a query returned null, so the list shows empty.
			return cityChanges == null ? 0 : cityChanges.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the record; the click handler reads cityChanges
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Child views are inflated and cached only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contacts_find_item, null);
				viewHolder = new ViewHolder();
				viewHolder.headImage = (ImageView) convertView.findViewById(R.id.headImageView);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
				viewHolder.phoneText = (TextView) convertView.findViewById(R.id.phoneTextView);
				viewHolder.callNameText = (TextView) convertView.findViewById(R.id.callNameTextView);

				viewHolder.vipImage = (ImageView) convertView.findViewById(R.id.vipImageView);
				viewHolder.choiceImage = (ImageView) convertView.findViewById(R.id.choiceImageView);
				viewHolder.choiceText=(TextView) convertView.findViewById(R.id.choiceTextView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CityChange cityChange = cityChanges.get(position);
			ImageLoader.getInstance().displayImage(cityChange.headImgUrl, viewHolder.headImage, App.displayOptions);
			// A missing nickName, whether blank or the text "null", shows a fixed placeholder
			// name.
			if(StringUtils.isBlank(cityChange.nickName) || cityChange.nickName.equals("null"))
				viewHolder.nameText.setText("无名氏");
			else
				viewHolder.nameText.setText(cityChange.nickName);
			viewHolder.phoneText.setVisibility(View.GONE);
			// Sex "male" gets rect3 with font_93bbe7; any other value, including null, gets rect1
			// with font_f39e9e.
			if(StringUtils.equals("male", cityChange.sex)){
				viewHolder.callNameText.setBackgroundResource(R.drawable.rect3);
				viewHolder.callNameText.setTextColor(getResources().getColor(R.color.font_93bbe7));
			}else{
				viewHolder.callNameText.setBackgroundResource(R.drawable.rect1);
				viewHolder.callNameText.setTextColor(getResources().getColor(R.color.font_f39e9e));
			}
			// The relation label appears only when relativeName is present.
			if(!StringUtils.isBlank(cityChange.relativeName)){
				viewHolder.callNameText.setVisibility(View.VISIBLE);
				viewHolder.callNameText.setText(cityChange.relativeName);
			}else{
				viewHolder.callNameText.setVisibility(View.GONE);
			}
			
			// Every field is reset on each bind because recycled rows may carry state from another
			// position; the phone, VIP and choice views are never shown here.
			viewHolder.vipImage.setVisibility(View.GONE);
			
			viewHolder.nameText.setTextColor(Color.BLACK);
			viewHolder.choiceText.setVisibility(View.GONE);
			viewHolder.choiceImage.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Holds one row's child views so getView skips findViewById on recycled rows.
		 */
		public class ViewHolder {
			ImageView headImage;
			TextView nameText;
			TextView phoneText;
			TextView callNameText;
			ImageView vipImage;
			ImageView choiceImage;
			TextView choiceText;
		}
	}
}
