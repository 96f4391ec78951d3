/*
 * Lists contact search results, one Member per row, highlighting the search keyword in the shown
 * name and phone number. For each row, the local ContactInfo keyed by App.getMemberId() and the
 * member's id decides whether a relation label is shown. Names come from nickName, or from
 * firstName plus lastName, and the same three-way keyword rule applies to both. Phone numbers are
 * colored only for digit keywords. filterType "all" caps the list at three rows.
 */
package com.kp5000.Main.adapter.search;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ListViewContactsAdapter extends BaseAdapter {

	private Context context;
	private List<Member> members = new ArrayList<Member>();
	private String keyword; // 查询的关键词
	private String filterType;
	
	public ListViewContactsAdapter(Context context, List<Member> members, String keyword, String filterType) {
		this.context = context;
		this.keyword = keyword;
		this.members = members;
		this.filterType = filterType;
	}

	@Override
	public int getCount() {
		// Example: filterType "all" with 7 members gives 3 rows and with 2 members gives 2; other
		// filter types show all 7.
		int count = 3;
		if (filterType.equals("all")) {
			if (members.size() <= 3) {
				count = members.size();
			}
		} else {
			count = members.size();
		}
		return count;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public Object getItem(int arg0) {
		return members.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public class ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView phoneText;
		TextView callNameText;
		ImageView vipImage;
		ImageView choiceImage;
		TextView choiceText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contacts_find_item2, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.headImageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.phoneText = (TextView) convertView.findViewById(R.id.phoneTextView);
			holder.callNameText = (TextView) convertView.findViewById(R.id.callNameTextView);
			holder.vipImage = (ImageView) convertView.findViewById(R.id.vipImageView);
			holder.choiceImage = (ImageView) convertView.findViewById(R.id.choiceImageView);
			holder.choiceText = (TextView) convertView.findViewById(R.id.choiceTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 联系人赋值
		Member model = members.get(position);
		// Read for every row and used below only to decide whether the relation label is shown.
		ContactInfo conactInfo = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), model.id);
		Glide.with(context).load(model.headImgUrl)
		.placeholder(R.drawable.app_user)
		.error(R.drawable.app_user)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.transform(new Transformation[]{new CropCircleTransformation()})
		.into(holder.headImage);
		// A nickName that is blank or the text "null" falls through to firstName and lastName.
		if (!StringUtils.isBlank(model.nickName) && !model.nickName.equals("null")) {
			Pattern p = Pattern.compile("[a-zA-Z]+");// 字母
			Matcher m = p.matcher(keyword);
			
			Pattern p2 = Pattern.compile("[0-9]*");// 数字
			Matcher m2 = p2.matcher(keyword);
			
			// An all-letter keyword colors only the first character of the name, wherever the
			// keyword occurs; for example, keyword "zh" with nickName "Zhang" colors just "Z". An
			// all-digit keyword leaves the name plain. Because [0-9]* also matches an empty
			// string, an empty keyword leaves the name plain too. Any other keyword is colored
			// where it occurs.
			if(m.matches()){
				SpannableStringBuilder style = new SpannableStringBuilder(model.nickName);
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
				holder.nameText.setText(style);
			}else if(m2.matches()){
				holder.nameText.setText(model.nickName);
			}else{
				// Example: nickName "Li Ming" and keyword "Ming" give indexOf 3 and end 7.
				int indexOf = model.nickName.indexOf(keyword);
				int end = indexOf + keyword.length();
				if (indexOf >= 0) {
					SpannableStringBuilder style = new SpannableStringBuilder(model.nickName);
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2)), indexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
					holder.nameText.setText(style);
				} else {
					holder.nameText.setText(model.nickName);
				}
			}
		} else {
			if (!StringUtils.isBlank(model.firstName)) {
				Pattern p = Pattern.compile("[a-zA-Z]+");// 字母
				Matcher m = p.matcher(keyword);
				// A null last name adds nothing, so the name never ends with the text "null".
				String name = model.firstName + (model.lastName == null ? "" : model.lastName);
				
				Pattern p2 = Pattern.compile("[0-9]*");// 数字
				Matcher m2 = p2.matcher(keyword);
				// Applies the same three keyword rules as the nickName branch to the joined name.
				if(m.matches()){
					SpannableStringBuilder style = new SpannableStringBuilder(name);
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
					holder.nameText.setText(style);
				}else if(m2.matches()){
					holder.nameText.setText(name);
				}else{
					int indexOf = name.indexOf(keyword);
					int end = indexOf + keyword.length();
					if (indexOf >= 0) {
						SpannableStringBuilder style = new SpannableStringBuilder(name);
						style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2)), indexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
						holder.nameText.setText(style);
					} else {
						holder.nameText.setText(name);
					}
				}
			} else {
				// A member with neither a usable nickName nor a firstName shows a fixed
				// placeholder text.
				holder.nameText.setText("无");
			}
		}
		if (!StringUtils.isBlank(model.phoneNum) && !model.phoneNum.equals("null")) {
			Pattern p2 = Pattern.compile("[0-9]*");// 数字
			Matcher m2 = p2.matcher(keyword);
			// Only a non-empty all-digit keyword is colored in the phone number, and the length
			// check is needed because [0-9]* matches an empty string. Example: phone "5550123" and
			// keyword "01" give indexOf 3 and end 5.
			if(m2.matches() && keyword.length() > 0){
				
				int indexOf = model.phoneNum.indexOf(keyword);
				String str = keyword.substring(keyword.length() - 1, keyword.length());
				int end = indexOf + keyword.length();
				if (indexOf >= 0) {
					SpannableStringBuilder style = new SpannableStringBuilder(model.phoneNum);
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2)), indexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
					holder.phoneText.setText(style);
				} else {
					holder.phoneText.setText(model.phoneNum);
				}
			}else{
				holder.phoneText.setText(model.phoneNum);
			}
		} else {
			// Empty text clears any number left over from a recycled row.
			holder.phoneText.setText("");
		}
		// 若已经成为亲友显示称呼
		if (!StringUtils.equals("null", conactInfo.relativeName) && conactInfo.state.equals("agree")) {
			holder.callNameText.setVisibility(View.VISIBLE);
			holder.callNameText.setText(model.relativesName);
			// As in the family photo search, "female" gets rect1 and font_f39e9e, and every other
			// value gets rect3 and font_93bbe7.
			if("female".equals(model.sex)){
				holder.callNameText.setBackgroundResource(R.drawable.rect1);
				holder.callNameText.setTextColor(ContextCompat.getColor(context, R.color.font_f39e9e));
			}else{
				holder.callNameText.setBackgroundResource(R.drawable.rect3);
				holder.callNameText.setTextColor(ContextCompat.getColor(context, R.color.font_93bbe7));
			}
		} else {
			holder.callNameText.setVisibility(View.GONE);
		}
		// Only the exact value "yes" shows the VIP badge.
		if (StringUtils.equals("yes", model.vip)) {
			holder.vipImage.setVisibility(View.VISIBLE);
		} else {
			holder.vipImage.setVisibility(View.GONE);
		}

		// The selection controls in this shared layout are hidden on every bind in this search
		// list.
		holder.choiceText.setVisibility(View.GONE);
		holder.choiceImage.setVisibility(View.GONE);
		return convertView;
	}
}
