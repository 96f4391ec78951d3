/*
 * Shows the signed-in member's contacts that have a phone number and lets the user pick one,
 * returning that contact to the calling screen. loadMembers runs two local database queries and
 * flattens them into one list: relatives in the "agree" state, grouped by relation degree, then
 * "normal" contacts, grouped by the first pinyin character, with a header row before each group.
 * From that list it builds the letter-to-index map used by the side letter bar, toggles the empty
 * footer and, outside a search, puts the user's own account first. The search box rebuilds the SQL
 * filter and the highlight keyword on each change, and onResume replays the last filter. The
 * adapter, the click handler and the letter bar all read the shared members, letters,
 * letterIndexMap and keyword fields.
 */
package com.kp5000.Main.activity.me.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.RelativesResult.Relatives;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.DeleteEditView;
import com.kp5000.Main.widget.other.LetterSideView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PhoneSelectAct extends SwipeBackBaseActivity {
	private ListViewAdapter adapter;
	private ListView listView;
	private LetterSideView letterSideView;
	/**
	 * Maps a side-bar letter to the index in members of the first row whose upper-cased section
	 * label equals it.
	 */
	private HashMap<String, Integer> letterIndexMap;
	/**
	 * Flat list of header rows (relatives null) and contact rows; the adapter and the click
	 * handler index straight into it.
	 */
	private List<MemberData> members = new ArrayList<>();
	private  int pageIndex=0;
	/**
	 * The side-bar letters that have a section, kept in LetterSideView.letters order so a bar
	 * position can be mapped back to a letter.
	 */
	private List<String> letters = new ArrayList<>();
	private View emptyView;
	private MySQLiteHelper dbHelper;
	private ProgressDialog progressDialog;
	private DeleteEditView searchEdit;
	/**
	 * Trimmed raw search text, used by the adapter for highlighting; it is kept apart from the SQL
	 * fragment built from it.
	 */
	private String keyword="";
	/**
	 * The SQL fragment last passed to loadMembers, so onResume can reload with the same search
	 * applied.
	 */
	private String lastFilter = "";
	private ImageView deleteIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageButton bc = (ImageButton) findViewById(R.id.backButton);
		bc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dbHelper = new MySQLiteHelper(this);

		emptyView = getLayoutInflater().inflate(R.layout.contact_nodata, null);
		emptyView.setVisibility(View.GONE);
		
		letterSideView = (LetterSideView) findViewById(R.id.lettersideview_contacts);
		letterSideView.setPointListener(pointListener);
		
		adapter = new ListViewAdapter();
		
		progressDialog= App.createProgressDialog(this, null);
		
		listView = (ListView) findViewById(R.id.listView);
		// The empty view starts attached as a footer; loadMembers later removes it or re-adds it
		// depending on whether any rows were found.
		listView.addFooterView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The footer sits at position members.size(), so tapping the empty view falls
				// outside this range and is ignored.
				if(position<0 || position>=members.size()){
					return;
				}
			 
				Relatives relatives= members.get(position).relatives;
				// Header rows carry no relatives, so tapping a section label does nothing.
				if(relatives!=null){
					Intent intent=new Intent();
				    intent.putExtra("id", relatives.mbId);
				    intent.putExtra("num", relatives.phoneNum);
				    intent.putExtra("sex",relatives.sex);
				    intent.putExtra("name", StringUtils.isBlank(relatives.nickName)?(relatives.firstName+relatives.lastName):relatives.nickName);
				    // Relation name and id are returned only for the "agree" and "wait" states;
				    // any other contact is returned without relation extras.
				    if("agree".equals(relatives.state)||"wait".equals(relatives.state)){
						intent.putExtra("relationName", relatives.call);
						intent.putExtra("relationId", relatives.relationId);
					}
					 setResult(RESULT_OK, intent);
					 finish();
				}
			}
		});
		searchEdit = (DeleteEditView) findViewById(R.id.et_name);
		deleteIcon = (ImageView) findViewById(R.id.iv_delete);
		deleteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The field is set before loadMembers runs, so the rows drawn after the reload
				// already highlight the new text.
				keyword = s.toString().trim();
				if(TextUtils.isEmpty(s.toString().trim()))
				loadMembers("");
				else{
				// Quotes are doubled so the search text stays inside the SQL literal
				String text = s.toString().trim().replace("'", "''");
				// This local variable hides the keyword field and holds the SQL fragment. For
				// example, typing 13 gives " and (b.nickName like '%13%' or b.phoneNum like
				// '%13%') ".
				String    keyword = " and (b.nickName like '%" + text + "%' or b.phoneNum like '%" + text + "%') ";
				loadMembers(keyword);
			}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded with the last filter, the one the search text made, each time the
		// screen resumes.
		loadMembers(lastFilter);
	}
	/**
	 * Rebuilds every list-backed field synchronously on the calling thread, with the progress
	 * dialog shown for the duration, and ends by notifying the adapter.
	 */
	protected void loadMembers(String filter) {
		// A non-blank filter means a search is active, which keeps the user's own account row out
		// of the results.
		boolean isSearch=!com.vvpen.ppf.utils.StringUtils.isBlank(filter);
		lastFilter = filter;
		progressDialog.show();
		members.clear();
		List<Relatives> relatives = null;
		String sql;
		String lastKey = null;
		int lastDegree = 0;
 
		// The first query orders by relationDegree so that rows of equal degree are adjacent,
		// which the header insertion below depends on.
		sql = "a.bandMemberId=b.id and a.ownerMemberId=? and  b.phoneNum<>'null' and b.phoneNum<>''" +
				"and a.state='agree' and a.relationDegree>0 and b.member='yes' and b.death<>'yes' "+filter+" order by a.relationDegree asc";
		relatives = new AddressListDB(dbHelper).allFgmSpectrum(sql, new String[] { "" + App.getMemberId() });
		if (relatives != null && relatives.size() > 0) {
			for (Relatives relative : relatives) {
	 
				String key = "";
				// Degrees 1 to 4 each get their own label and any higher degree shares the default
				// label. A header is still added on every change of degree, so degrees 5 and 6
				// each get a header with the same text.
				switch (relative.relationDegree) {
				case 1:
					key = "一度";
					break;
				case 2:
					key = "二度";
					break;
				case 3:
					key = "三度";
					break;
				case 4:
					key = "四度";
					break;
				default:
					key = "五度";
					break;
				}

				// lastDegree starts at 0 and the query requires a degree above 0, so the first
				// relative always gets a header.
				if (lastDegree != relative.relationDegree) {
					MemberData groupData = new MemberData();
					groupData.sectionLabel = key;
					members.add(groupData);
				}

				MemberData data = new MemberData();
				data.relatives = relative;
				data.sectionLabel = key;

				members.add(data);
				lastDegree = relative.relationDegree;
			}
		}

		// The second query orders by pinyin so that contacts with the same first character sit
		// together under one header.
		sql = "a.bandMemberId=b.id and a.ownerMemberId=? and  b.phoneNum<>'null' and b.phoneNum<>'' " +
				"and a.state='normal' and b.member='yes' and b.death<>'yes' "+filter+" order by a.pinyin ";
		relatives = new AddressListDB(dbHelper).allFgmSpectrum(sql, new String[] { "" + App.getMemberId() });
		for (Relatives relative : relatives) {
			// The comparison is case-sensitive, and lastKey starts null so the first contact
			// always opens a group. "a" followed by "A" would therefore produce two headers.
			String key = relative.pinyin.substring(0, 1);
			if (lastKey == null || !com.vvpen.ppf.utils.StringUtils.equals(key, lastKey)) {
				MemberData groupData = new MemberData();
				groupData.sectionLabel = key;
				members.add(groupData);
			}

			MemberData data = new MemberData();
			data.relatives = relative;
			data.sectionLabel = key;
			members.add(data);

			lastKey = key;
		}
		// For each side-bar letter only the first matching row is stored, because the inner loop
		// breaks on the first hit.
		letterIndexMap = new HashMap<>();
		for (int i = 0; i < LetterSideView.letters.length; i++) {
			for (int index = 0; index < members.size(); index++) {
				MemberData memberData = members.get(index);
				if (memberData.sectionLabel != null && (memberData.sectionLabel.toUpperCase().equals(LetterSideView.letters[i]))) {
					letterIndexMap.put(LetterSideView.letters[i], index);
					break;
				}
			}
		}

		// Rebuilds letters in side-bar order, keeping only the letters found in the map.
		Set<String> keys = letterIndexMap.keySet();
		letters.clear();
		for (int i = 0; i < LetterSideView.letters.length; i++) {
				String letter = LetterSideView.letters[i];
				for (String key : keys) {
					if (letter.equals(key)) {
						letters.add(letter);
						break;
					}
			}
		}

		if (letterSideView != null) {
			letterSideView.setLetters(letters);
		}

		// The footer is removed when there are results and re-added only if none is attached, so
		// it is never attached twice.
		if (members.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.removeFooterView(emptyView);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			if (listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(emptyView);
			}
		}
		// Outside of a search the user's own account is listed first
		if(!isSearch){
		// The user's own account becomes a contact row with an empty label and no state. It shows
		// no header and no relation badge, and picking it returns no relation extras.
		Member member=DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
		Relatives relatives2=new Relatives();
		relatives2.nickName="(默认账号)";
		relatives2.headImgUrl=member.headImgUrl;
		relatives2.mbId=member.id;
		relatives2.phoneNum=member.phoneNum;
		MemberData data = new MemberData();
		data.relatives = relatives2;
		data.sectionLabel="";
		members.add(0, data);
		// Inserting at index 0 moves every row down by one, so each stored index is shifted; a
		// letter that started at 3 now points to 4.
		for (String k : letterIndexMap.keySet()) {
			letterIndexMap.put(k, letterIndexMap.get(k) + 1);
		}
		}
		listView.requestLayout();
		adapter.notifyDataSetChanged();

		progressDialog.dismiss();
	}

	/**
	 * A single holder class serves both row layouts, and only the fields of the inflated layout
	 * are filled.
	 */
	class ViewHolder {
		TextView nameView;
		TextView phoneView;
		ImageView avatarView;
		TextView relationView;
		TextView keyView;
		RelativeLayout rootLayout;
	}

	/**
	 * Acts as a header row when relatives is null and as a contact row otherwise; sectionLabel
	 * carries the group label either way.
	 */
	class MemberData {
		Relatives relatives;
		String sectionLabel;
	}

	class ListViewAdapter extends BaseAdapter {
		/**
		 * Shared across calls and reassigned on every getView, so it always refers to the row
		 * currently being bound.
		 */
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a contact and type 1 is a header. With two view types, a recycled
			// convertView always matches the layout whose holder fields are filled.
			MemberData memberData = members.get(position);
			return memberData.relatives != null ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberData data = members.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				if (data.relatives != null) {
					convertView = getLayoutInflater().inflate(R.layout.all_contact_item, null);
					holder.avatarView = (ImageView) convertView.findViewById(R.id.headImageView);
					holder.nameView = (TextView) convertView.findViewById(R.id.nameTextView);
					holder.phoneView = (TextView) convertView.findViewById(R.id.phoneTextView);
					holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
					holder.relationView = (TextView) convertView.findViewById(R.id.tv_relation_name);
				} else {
					convertView = getLayoutInflater().inflate(R.layout.addresslist_contact_item_key, null);
					holder.keyView = (TextView) convertView.findViewById(R.id.keyTextView);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (data.relatives != null) {
				// Recycled rows keep their old image, so the placeholder is set before any new
				// image loads.
				holder.avatarView.setImageResource(R.drawable.addresslist_user);
				holder.rootLayout.setBackgroundResource(0);
				
				Relatives relative = data.relatives;

				if (relative.headImgUrl != null && !relative.headImgUrl.equals("null")) {
					// Deceased contacts' avatars are loaded synchronously and drawn as a grayscale
					// circle; everyone else's avatar is loaded by the image loader's display call.
					if(com.vvpen.ppf.utils.StringUtils.equals("yes", relative.death)){
						Bitmap bitmap= ImageLoader.getInstance().loadImageSync(relative.headImgUrl);
						if(bitmap!=null){
							Bitmap bitmap2=ImageUtils.grayscaleCircle(bitmap);
							holder.avatarView.setImageBitmap(bitmap2);
						}
						
					}
					else
					 ImageLoader.getInstance().displayImage(relative.headImgUrl, holder.avatarView, App.headImageOptions);
				}
				if (!TextUtils.isEmpty(relative.nickName)) {
					if(!TextUtils.isEmpty(keyword)){
						// Only the first occurrence is highlighted. For nickname "Anna" and
						// keyword "nn", start is 1 and end is 3; end is used only when start is 0
						// or more.
						int start=relative.nickName.indexOf(keyword);
						int end=keyword.length()+start;
						if(start>=0){
							SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(relative.nickName);
							ForegroundColorSpan colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.font_567fc2));
							spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.nameView.setText(spannableStringBuilder);
						}
						else{
							holder.nameView.setText(relative.nickName);
						}
						
					}else
					holder.nameView.setText(relative.nickName);
				} else {
					// Both name parts must be present, otherwise the name is cleared so a recycled
					// row shows no stale text.
					if (!TextUtils.isEmpty(relative.firstName) && !TextUtils.isEmpty(relative.lastName)) {
						holder.nameView.setText(relative.firstName + relative.lastName);
					} else {
						holder.nameView.setText("");
					}
				}
			 
				if (!TextUtils.isEmpty(relative.phoneNum) && !relative.phoneNum.equals("null")) {
					if(!TextUtils.isEmpty(keyword)){
						int start=relative.phoneNum.indexOf(keyword);
						int end=keyword.length()+start;
						if(start>=0){
							SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(relative.phoneNum);
							ForegroundColorSpan colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.font_567fc2));
							spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.phoneView.setText(spannableStringBuilder);
						}
						else{
							holder.phoneView.setText(relative.phoneNum);
						}
					}else
					holder.phoneView.setText(relative.phoneNum);
				} else {
					holder.phoneView.setText("");
				}

				// Both divider lines are hidden when the next row is a header; the last row shows
				// line2; every other row shows line.
				if (position < getCount() - 1 && getItemViewType(position + 1) == 1) {
					convertView.findViewById(R.id.line).setVisibility(View.GONE);
					convertView.findViewById(R.id.line2).setVisibility(View.GONE);
				} else if (position == getCount() - 1) {
					convertView.findViewById(R.id.line).setVisibility(View.GONE);
					convertView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.line2).setVisibility(View.GONE);
					convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
				}
				// The relation badge appears only in the "agree" state, with its color chosen by
				// sex: female gets one style and any other value the second.
				if (relative.state != null && relative.state.equals("agree")) {
					holder.relationView.setVisibility(View.VISIBLE);
					holder.relationView.setText(relative.call);
					if (relative.sex != null && relative.sex.equals("female")) {
						holder.relationView.setBackgroundResource(R.drawable.rect1);
						holder.relationView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_f39e9e));
					} else {
						holder.relationView.setBackgroundResource(R.drawable.rect3);
						holder.relationView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_93bbe7));
					}
				} else {
					holder.relationView.setVisibility(View.GONE);
				}
			} else {
				// Text is set only for a non-blank label and is upper-cased with the default
				// locale.
				if (!com.vvpen.ppf.utils.StringUtils.isBlank(data.sectionLabel)) {
					holder.keyView.setText(data.sectionLabel.toUpperCase(Locale.getDefault()));
				}
			}

			return convertView;
		}
	}
	private LetterSideView.PointListener pointListener = new LetterSideView.PointListener() {
		@Override
		public void pointPosition(int position) {
			// The bar position indexes letters, which holds only the letters that have sections,
			// so it maps to the right key in letterIndexMap.
			if (position >= 0 && position < letters.size()) {
				String key = letters.get(position);
				if (letterIndexMap.containsKey(key)) {
					int index = letterIndexMap.get(key);
					// Adds the header count to the index because list positions include headers,
					// while indices in members do not.
					if (listView.getHeaderViewsCount() > 0) {
						listView.setSelectionFromTop(index + listView.getHeaderViewsCount(), 0);
					} else {
						listView.setSelectionFromTop(index, 0);
					}
				}
			}
		}
 
	};
	@Override
	protected int getContentView() {
		return R.layout.me_phone_select;
	}
}
