/*
 * Builds the rows of a relatives' birthday list from RelativeBirthday entries. An entry with a
 * non-null birth is a person row, drawn with a left or right layout chosen by its alternate flag;
 * any other entry is a section header whose type 1, 2 or 3 selects a one-week, one-month or
 * three-month label. getItemViewType makes the same three-way split that getView uses to inflate,
 * so a recycled view passed back in has the layout that getView expects. Person rows load the head
 * image, style the relation tag by sex, show either birthday icons or a day count, and format the
 * date from the solar Calendar or the lunar object by type.
 */
package com.kp5000.Main.adapter.relative;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.relative.RelativeBirthdayListAct;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 亲友生日列表适配器
 */
public class BirthdayAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only ever refers to the row currently being bound.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	private List<RelativeBirthdayListAct.RelativeBirthday> birthdays;//亲友们

	public BirthdayAdapter(LayoutInflater inflater, List<RelativeBirthdayListAct.RelativeBirthday> birthdays) {
		this.inflater = inflater;
		this.birthdays = birthdays;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows.
		return birthdays==null ? 0 : birthdays.size();
	}

	@Override
	public Object getItem(int position) {

		// Null-safe, unlike getItemViewType and getView, which read the list directly.
		return birthdays==null ? null : birthdays.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for the left layout, 1 for the right layout and 2 for a header. These values
		// must match the inflation branches in getView and stay below getViewTypeCount.
		RelativeBirthdayListAct.RelativeBirthday b = birthdays.get(position);
		if(b.birth != null){
			return b.alternate ? 0 : 1;
		} else{
			return 2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Three, covering the values 0 to 2 that getItemViewType returns.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  RelativeBirthdayListAct.RelativeBirthday birth = birthdays.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// The left and right branches look up the same ids and differ only in the layout file
			// they inflate.
			if (birth.birth != null) {
				if (birth.alternate) {// 左右交替
					convertView = inflater.inflate(R.layout.relative_birthday_item_left, null);
					holder.headImage = (ImageView) convertView.findViewById(R.id.headImageView);
					holder.name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.leftBirthday = (TextView) convertView.findViewById(R.id.tv_l_birthday);
					holder.leftBirthday2 = (TextView) convertView.findViewById(R.id.tv_l_birthday2);
					holder.birthdayIcon = (ImageView) convertView.findViewById(R.id.tv_birthday);
					holder.birthdayIcon2 = (ImageView) convertView.findViewById(R.id.tv_birthday2);
					holder.date = (TextView) convertView.findViewById(R.id.tv_date);
					holder.nameCall = (TextView) convertView.findViewById(R.id.tv_name_call);
					holder.theDetail = (ImageView) convertView.findViewById(R.id.iv_the_detail);
					holder.lunarDetail = (ImageView) convertView.findViewById(R.id.iv_lunar_detail);
				} else {
					convertView = inflater.inflate(R.layout.relative_birthday_item_right, null);
					holder.headImage = (ImageView) convertView.findViewById(R.id.headImageView);
					holder.name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.leftBirthday = (TextView) convertView.findViewById(R.id.tv_l_birthday);
					holder.leftBirthday2 = (TextView) convertView.findViewById(R.id.tv_l_birthday2);
					holder.birthdayIcon = (ImageView) convertView.findViewById(R.id.tv_birthday);
					holder.birthdayIcon2 = (ImageView) convertView.findViewById(R.id.tv_birthday2);
					holder.date = (TextView) convertView.findViewById(R.id.tv_date);
					holder.nameCall = (TextView) convertView.findViewById(R.id.tv_name_call);
					holder.theDetail = (ImageView) convertView.findViewById(R.id.iv_the_detail);
					holder.lunarDetail = (ImageView) convertView.findViewById(R.id.iv_lunar_detail);
				}
			} else {
					// A header holder fills only keyText and leaves the person fields null. Person
					// binding never reaches it because the view type keeps header views apart from
					// person views.
					convertView=inflater.inflate(R.layout.relative_birthday_item_spe,null);
					holder.keyText=(TextView)convertView.findViewById(R.id.keyTextView);
			}
			// The holder is stored in the tag so later recycles skip the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (birth.birth != null) {
			ImageLoader.getInstance().displayImage(birth.birth.headImgUrl,
					holder.headImage, App.headImageOptions);
			// Raises the head image above any overlapping siblings in its parent.
			holder.headImage.bringToFront();
			if (!TextUtils.isEmpty(birth.birth.nickname)) {
				holder.name.setText(birth.birth.nickname);
			} else {
				// Without a nickname, shows the first name followed directly by the last name,
				// with no separator.
				holder.name.setText(birth.birth.firstName+birth.birth.lastName);
			}
			if(StringUtils.isBlank(birth.birth.relativeName)){
				holder.nameCall.setVisibility(View.GONE);
			}else{
				holder.nameCall.setVisibility(View.VISIBLE);
				holder.nameCall.setText(birth.birth.relativeName);
				// Any sex other than "male", including null, gets the pink style.
				if(birth.birth.sex!=null&&birth.birth.sex.equals("male")){
					holder.nameCall.setBackgroundResource(R.drawable.rect3);
					holder.nameCall.setTextColor(App.getContext().getResources().getColor(R.color.font_93bbe7));
				}else{
					holder.nameCall.setBackgroundResource(R.drawable.rect1);
					holder.nameCall.setTextColor(App.getContext().getResources().getColor(R.color.font_f39e9e));
				}
			}
			// lastToBirth zero means the birthday is today, so both icons show and the count is
			// hidden. Otherwise the count is shown; for example, 5 is written as "5", and
			// leftBirthday2 keeps its text from the layout.
			if(birth.birth.lastToBirth==0){
				holder.birthdayIcon2.setVisibility(View.VISIBLE);
				holder.birthdayIcon.setVisibility(View.VISIBLE);
				holder.leftBirthday.setVisibility(View.GONE);
				holder.leftBirthday2.setVisibility(View.GONE);
			}else{
				holder.birthdayIcon.setVisibility(View.GONE);
				holder.birthdayIcon2.setVisibility(View.GONE);
				holder.leftBirthday.setVisibility(View.VISIBLE);
				holder.leftBirthday2.setVisibility(View.VISIBLE);
				holder.leftBirthday.setText(birth.birth.lastToBirth+"");
			}

			// 257：公历生日，258：农历生日
			if(birth.birth.type== 257){
				holder.lunarDetail.setVisibility(View.GONE);
				holder.theDetail.setVisibility(View.VISIBLE);
				// Calendar.MONTH is zero-based, hence the +1. For example, a Calendar set to 3
				// February 1990 has MONTH 1 and prints 1990年2月3日.
				holder.date.setText(birth.birth.birthSun.get(Calendar.YEAR)+"年"+(birth.birth.birthSun.get(Calendar.MONTH)+1)+"月"+birth.birth.birthSun.get(Calendar.DAY_OF_MONTH)+"日");
			}else if(birth.birth.type==258){
				// A type other than 257 or 258 leaves the date text and both detail icons as the
				// recycled view last had them.
				holder.lunarDetail.setVisibility(View.VISIBLE);
				holder.theDetail.setVisibility(View.GONE);
				holder.date.setText(BirthdayLunar.formatLunarDate(birth.birth.birthLunar.getYear(),
						birth.birth.birthLunar.getMonth(),
						birth.birth.birthLunar.getDay()));
			}
		}else if(birth.type==1){
			// A header type outside 1 to 3 leaves whatever label the recycled view carried.
			holder.keyText.setText("一周内");
		}else if(birth.type==2){
			holder.keyText.setText("一月内");
		}else if(birth.type==3){
			holder.keyText.setText("三月内");
		}
		return convertView;
	}

	/**
	 * One holder shape serves both kinds of row. Person rows use every field except keyText, and
	 * header rows use only keyText.
	 */
	public static class ViewHolder {
		private ImageView headImage;
		private TextView name;
		private TextView leftBirthday;
		private TextView leftBirthday2;
		private ImageView birthdayIcon;
		private ImageView birthdayIcon2;
		private TextView date;
		private TextView nameCall;
		private TextView keyText;
		private ImageView theDetail;
		private ImageView lunarDetail;
	}

}
