/*
 * Feeds a list view of conversation search results, drawing one-to-one and group conversations
 * differently and tinting the first match of the search keyword in each displayed name. Rows are
 * recycled through a holder kept in the view tag, so each branch of getView must reset what the
 * other branch may have set. One-to-one rows look up the other member locally and load the avatar
 * through ImageLoader. Group rows start a background task that builds the group head image from
 * four URLs, and show the item's count in brackets.
 */
package com.kp5000.Main.adapter.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.ConversItem;
import com.kp5000.Main.utils.LoadGroupHeadAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListViewGroupChatAdapter extends BaseAdapter {
	private Context context;
	private List<Object> tempList = new ArrayList<Object>();
	private List<ConversItem> conversItems = new ArrayList<ConversItem>();
	private String keyword;
	private String filterType;

	/**
	 * The list is kept by reference rather than copied, so the caller's later changes to it appear
	 * in this adapter.
	 */
	public ListViewGroupChatAdapter(Context context,List<ConversItem> conversItems, String keyword, String filterType) {
		super();
		this.context = context;
		this.keyword = keyword;
		this.conversItems = conversItems;
		this.filterType = filterType;
	}

	/**
	 * Only the field changes; rows already drawn keep their old highlight until the list redraws
	 * them.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * With filter type "all" at most three rows show: 5 items gives 3, 2 items gives 2; any other
	 * filter shows every item. filterType must not be null, since equals is called on it.
	 */
	@Override
	public int getCount() {
		//全部的话为了只显示三条
		if(filterType.equals("all")){
			return conversItems.size()>3?3:conversItems.size();
		}else{
			return conversItems.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return conversItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row is inflated only when there is no recycled view, and its child views are found
		// once and cached in the holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_group_item,
					null);
			vh = new ViewHolder();
			vh.headImage = (ImageView) convertView
					.findViewById(R.id.headImageView);
			vh.groupImage = (ImageView) convertView
					.findViewById(R.id.iv_group_view);
			vh.nameView = (TextView) convertView
					.findViewById(R.id.nameTextView);
			vh.contentView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			vh.numView = (TextView) convertView
					.findViewById(R.id.numTextView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Convers conver = conversItems.get(position).convers;
		// The lookup runs for both conversation types and may return null; only the one-to-one
		// branch reads it.
		Member toMember = DMOFactory.getMemberDMO().getLocalMember(conver.objectId);
		//单聊和群聊使用不同的显示方式
		//单聊		
		if(conver.type == Convers.ConverTypeEnum.single){
			vh.headImage.setVisibility(View.VISIBLE);
			vh.groupImage.setVisibility(View.INVISIBLE);
			// A recycled group row may still show a count and a hidden content line, so both are
			// reset here.
			vh.numView.setText("");
			vh.contentView.setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(toMember != null ? toMember.headImgUrl : null,vh.headImage, App.displayOptions);
			
			String nameStr = "";
			if(toMember != null){
				// The nickname wins unless it is null or the literal text "null"; otherwise first
				// and last names are joined with no separator, e.g. "Li" and "Ming" give "LiMing".
				if(toMember.nickName != null && (!toMember.nickName.equals("null"))){
					nameStr = toMember.nickName;
				}else{
					if(toMember.firstName != null && (!toMember.firstName.equals(""))){
						nameStr = nameStr+toMember.firstName;
					}
					if(toMember.lastName != null && (!toMember.lastName.equals(""))){
						nameStr = nameStr+toMember.lastName;
					}
				}
			}
			// indexOf gives -1 when the keyword is absent, so end is only used when start is 0 or
			// more; with name "LiMing" and keyword "Mi", start is 2 and end 4, tinting characters
			// 2 and 3.
			int start = nameStr.indexOf(keyword);
			int end = start+keyword.length();
			if(start>=0){
				SpannableStringBuilder builder = new SpannableStringBuilder(nameStr);
				ForegroundColorSpan green = new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2));
				builder.setSpan(green, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vh.nameView.setText(builder);
			}else{
				vh.nameView.setText(nameStr);
			}
		}else{
			//群聊
			vh.headImage.setVisibility(View.INVISIBLE);
			vh.groupImage.setVisibility(View.VISIBLE);
			List<String> headUrls = conversItems.get(position).headUrls;
			// The thread pool executor lets several rows load their group heads in parallel
			// instead of queuing one after another.
			new LoadGroupHeadAsyncTask(context, vh.groupImage,
					conver.id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					headUrls.get(0), headUrls.get(1), headUrls.get(2),
					headUrls.get(3));
			tempList.clear();
			//显示符合条件的item数目
			vh.numView.setText("("+conversItems.get(position).nums+")");
			// GONE rather than INVISIBLE, so the empty content line takes no space in group rows.
			vh.contentView.setVisibility(View.GONE);
			vh.contentView.setText("");
			// A blank group name shows the placeholder text instead of an empty line.
			if(StringUtils.isBlank(conver.objectName)){
				vh.nameView.setText("无");
			}else{
                int start = conver.objectName.indexOf(keyword);
				int end = start + keyword.length();
				if (start >= 0) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							conver.objectName);
					ForegroundColorSpan green = new ForegroundColorSpan(context
							.getResources().getColor(R.color.font_567fc2));
					builder.setSpan(green, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					vh.nameView.setText(builder);
				}else{
					vh.nameView.setText(conver.objectName);
				}
			}
		}
		return convertView;
	}

	
	class ViewHolder {
		ImageView headImage;
		ImageView groupImage;
		TextView nameView;
		TextView contentView;
		TextView numView;
	}

}
