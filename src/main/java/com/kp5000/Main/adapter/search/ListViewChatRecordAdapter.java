/*
 * Lists chat search results, one row per ChatItem. A record with one match shows that message with
 * the keyword colored; a record with several matches shows a count summary. For "single" chats the
 * member is looked up locally for the head image and name, and for other types a
 * LoadGroupHeadAsyncTask builds a group image from four head URLs. With filterType "all" the list
 * is capped at three rows, while other filter types show every item.
 */
package com.kp5000.Main.adapter.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.ChatRecord;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.ChatItem;
import com.kp5000.Main.utils.LoadGroupHeadAsyncTask;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ListViewChatRecordAdapter extends BaseAdapter {

	private Context context;
	private List<ChatItem> chatItems = new ArrayList<ChatItem>();
	private String keyword; // 查询的关键词
	/**
	 * Must not be null, because getCount calls equals on it.
	 */
	private String filterType;

	public ListViewChatRecordAdapter(Context context, List<ChatItem> chatItems, String keyword, String filterType) {
		this.context = context;
		this.keyword = keyword;
		this.chatItems = chatItems;
		this.filterType = filterType;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		// Example: with filterType "all", 5 items give 3 rows and 2 items give 2; any other filter
		// type with 5 items gives 5.
		int count = 3;
		if (filterType.equals("all")) {
			if (chatItems.size() <= 3) {
				count = chatItems.size();
			}
		} else {
			count = chatItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return chatItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ViewHolder {
		ImageView headImage;
		TextView nameText;
		ImageView groupImage;
		TextView contentText;
		TextView numText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_group_item, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.headImageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.groupImage = (ImageView) convertView.findViewById(R.id.iv_group_view);
			holder.contentText = (TextView) convertView.findViewById(R.id.contentTextView);
			holder.numText = (TextView) convertView.findViewById(R.id.numTextView);
			// The count label is hidden once, at inflation, and nothing in getView shows it again.
			holder.numText.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatRecord chatRecord = chatItems.get(position).chatRecord;
		// Looked up for every row but used only by the "single" branch below; it can be null,
		// which that branch checks.
		Member localMember = DMOFactory.getMemberDMO().getLocalMember(chatRecord.objectId);
		// A recordCount of 1 means content is the matching message itself, so the keyword is
		// colored in place.
		if (chatRecord.recordCount == 1) {
			int indexOf = chatRecord.content.indexOf(keyword);
			// Example: content "hello world" and keyword "wor" give indexOf 6 and end 9, which
			// colors "wor". If the keyword is absent, indexOf is -1 and the plain text is shown.
			int end = indexOf + keyword.length();
			if (indexOf >= 0) {
				SpannableStringBuilder style = new SpannableStringBuilder(chatRecord.content);
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_567fc2)), indexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体颜色
				holder.contentText.setText(style);
			} else {
				holder.contentText.setText(chatRecord.content);
			}
		} else {

			// The keyword is HTML-escaped before it is put into the markup, so characters such as "<"
			// in it are shown as text by Html.fromHtml.
			String text = chatRecord.recordCount + "条与 <font color='#567fc2'>" + TextUtils.htmlEncode(keyword) + "</font> 相关的聊天记录";
			holder.contentText.setText(Html.fromHtml(text));
		}
		if (chatRecord.type != null) {
			if (chatRecord.type.equals("single")) {
				holder.headImage.setVisibility(View.VISIBLE);
				holder.groupImage.setVisibility(View.INVISIBLE);
				String name = "";
				if (localMember != null) {
					Glide.with(context).load(localMember.headImgUrl)
					.error(R.drawable.app_user)
					.transform(new CropCircleTransformation())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.headImage);
					// The name starts empty, so a missing member leaves it blank. A nickName that
					// is neither null nor the text "null" wins; otherwise firstName and lastName
					// are joined, skipping null or empty parts.
					if (localMember.nickName != null && !localMember.nickName.equals("null")) {
						name = localMember.nickName;
					} else {
						if (localMember.firstName != null && !localMember.firstName.equals("")) {
							name += localMember.firstName;
						}
						if (localMember.lastName != null && !localMember.lastName.equals("")) {
							name += localMember.lastName;
						}
					}
				}
				holder.nameText.setText(name);
			} else {
				holder.headImage.setVisibility(View.INVISIBLE);
				holder.groupImage.setVisibility(View.VISIBLE);
				List<String> headUrls = chatItems.get(position).headUrls;
				// The task gets the group image view and conversation id, and the first four head
				// URLs as its parameters, so headUrls must hold at least four entries.
				LoadGroupHeadAsyncTask loadHeadAsyncTask = new LoadGroupHeadAsyncTask(context, holder.groupImage, chatRecord.conversationId);
				loadHeadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, headUrls.get(0),headUrls.get(1),headUrls.get(2),headUrls.get(3));
				// A blank group name falls back to a fixed placeholder text.
				if (StringUtils.isBlank(chatRecord.objectName)) {
					holder.nameText.setText("无");
				} else {
					holder.nameText.setText(chatRecord.objectName);
				}
			}
		}
		return convertView;
	}
}
