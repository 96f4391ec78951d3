package com.kp5000.Main.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.db.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact picker: a search box, an optional "choose a group" row and the member list, where a
 * tap checks or unchecks a member. The screen filters on the search text and hands the result
 * back through setMemberList; the layout keeps the shown and the picked lists and reports both
 * after every change.
 */
public class SyncSelectContactsLayout extends LinearLayout {

	public interface searchTextOnChange {
		void onTextChanged(String newText);

		void onSelectGroup();

		void onListItemClick(Member member);

		void onNotifyDataChange(ArrayList<Member> memberList, ArrayList<Member> selectedMembers);
	}

	private final EditText searchEdit;
	private final TextView groupView;
	private final ListView listView;
	private final MemberAdapter adapter = new MemberAdapter();
	private ArrayList<Member> memberList = new ArrayList<Member>();
	private ArrayList<Member> selectedMembers = new ArrayList<Member>();
	private List<Integer> excludeIds;
	private searchTextOnChange listener;

	public SyncSelectContactsLayout(Context context) {
		this(context, null);
	}

	public SyncSelectContactsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		searchEdit = new EditText(context);
		searchEdit.setHint("搜索");
		searchEdit.setSingleLine(true);
		addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		groupView = new TextView(context);
		groupView.setText("选择一个群");
		groupView.setPadding(24, 24, 24, 24);
		groupView.setVisibility(GONE);
		addView(groupView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new ListView(context);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null) {
					listener.onTextChanged(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		groupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelectGroup();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Member member = memberList.get(position);
				if (isExcluded(member)) {
					return;
				}
				Member picked = findSelected(member);
				if (picked != null) {
					selectedMembers.remove(picked);
				} else {
					selectedMembers.add(member);
				}
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onListItemClick(member);
					listener.onNotifyDataChange(memberList, selectedMembers);
				}
			}
		});
	}

	public void setOnTextChanged(Context context, searchTextOnChange listener) {
		this.listener = listener;
	}

	/** Shows the "choose a group" row. */
	public void setGropuEnabled(boolean enabled) {
		groupView.setVisibility(enabled ? VISIBLE : GONE);
	}

	/**
	 * The members to show, the ids that cannot be picked (may be null) and the members already
	 * picked (may be null; a given list is kept and updated in place).
	 */
	public void setDatas(List<Member> members, List<Integer> excludeIds, ArrayList<Member> selected) {
		this.excludeIds = excludeIds;
		if (selected != null) {
			this.selectedMembers = selected;
		}
		setMemberList(members);
	}

	/** Replaces the shown members (a search result, or the whole list again). */
	public void setMemberList(List<Member> members) {
		if (members instanceof ArrayList) {
			memberList = (ArrayList<Member>) members;
		} else {
			memberList = members == null ? new ArrayList<Member>() : new ArrayList<Member>(members);
		}
		adapter.notifyDataSetChanged();
	}

	/** The view shown in place of the list while it is empty. */
	public void setEmptyView(View emptyView) {
		listView.setEmptyView(emptyView);
	}

	private boolean isExcluded(Member member) {
		return excludeIds != null && member.id != null && excludeIds.contains(member.id);
	}

	private Member findSelected(Member member) {
		for (Member m : selectedMembers) {
			if (m == member || (m.id != null && m.id.equals(member.id))) {
				return m;
			}
		}
		return null;
	}

	private class MemberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext())
						.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
			}
			Member member = memberList.get(position);
			CheckedTextView textView = (CheckedTextView) convertView;
			textView.setText(member.getName());
			textView.setChecked(findSelected(member) != null);
			textView.setEnabled(!isExcluded(member));
			return convertView;
		}
	}
}
