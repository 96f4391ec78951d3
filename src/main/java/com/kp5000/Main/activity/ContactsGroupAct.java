/*
 * Lets the user pick one of their group conversations as the target for content handed in by the
 * launching intent, then passes that content on to ContactsDialogAct. onCreate stores the single
 * payload chosen by intent_type. loadConvers fills the conversItems list from the local message
 * store, and ChatMsgListAdapter renders that same list. A row tap looks up the local group and
 * copies its four head URLs, name, member count and ids into a new intent along with the payload.
 * Once that intent is started, this screen and any open ContactsFindAct are closed.
 */
package com.kp5000.Main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.ConversItem;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.LoadGroupHeadAsyncTask;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsGroupAct extends SwipeBackBaseActivity {
	private ImageButton backBtn;
	private ListView listView;
	private ChatMsgListAdapter adapter;
	private GroupObject groupObject;
	private Group group;
	private String headUrl1;
	private String headUrl2;
	private String headUrl3;
	private String headUrl4;
	private String groupName;
	private String memberCount;
	private int intentType;
	private String forwardText;
	private String forwardImage;
	public ChatMsgEntity forwardMsg;
	private String shareText;
	private String shareImage;
	private ShareModule shareModule;

	private MySQLiteHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new MySQLiteHelper(this);
		Intent intent = getIntent();
		// 513: forward, 514: share text/image, 515: share module
		intentType = intent.getIntExtra("intent_type", 513);
		if (intentType == 513) {
			if (intent.hasExtra("forwardtxt")) {
				forwardText = intent.getStringExtra("forwardtxt");
			} else if (intent.hasExtra("forwardimg")) {
				forwardImage = intent.getStringExtra("forwardimg");
			} else if (intent.hasExtra("forwardloc")) {
				forwardMsg = (ChatMsgEntity) intent.getSerializableExtra("forwardloc");
			} else if (intent.hasExtra("forwardshare")) {
				forwardMsg = (ChatMsgEntity) intent.getSerializableExtra("forwardshare");
			} else if (intent.hasExtra("forwardemoj")) {
				forwardMsg = (ChatMsgEntity) intent.getSerializableExtra("forwardemoj");
			}
		} else if (intentType == 514) {
			if (intent.hasExtra("share_text")) {
				shareText = intent.getStringExtra("share_text");
			} else if (intent.hasExtra("share_img")) {
				shareImage = intent.getStringExtra("share_img");
			}
		} else if (intentType == 515) {
			if (intent.hasExtra("share_module")) {
				shareModule = (ShareModule) intent.getSerializableExtra("share_module");
			}
		}

		groupObject = new GroupObject();
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter keeps a reference to conversItems, not a copy, so loadConvers must clear and
		// refill that same list rather than replace it for notifyDataSetChanged to show the new
		// rows.
		adapter = new ChatMsgListAdapter(conversItems,this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadConvers();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position, which indexes conversItems directly because the
				// adapter shows that list in order.
				ConversItem item = conversItems.get(arg2);
				group = DMOFactory.getGroupDMO().getLocalGroup(item.convers.objectId);
				// The member count is the number of pieces of mbIds split on '|', minus one; for
				// "|7|8|9" the leading empty piece gives four pieces and a count of 3.
				// getLocalGroup must return a group with non-null mbIds here.
				int num = group.mbIds.split("\\|").length - 1;
				List<String> headUrls = new ArrayList<>();
				headUrls.addAll(item.headUrls);
				// get(0) to get(3) require at least four entries in headUrls, otherwise an
				// IndexOutOfBoundsException is thrown.
				headUrl1 = headUrls.get(0);
				headUrl2 = headUrls.get(1);
				headUrl3 = headUrls.get(2);
				headUrl4 = headUrls.get(3);
				memberCount = "" + num;
				groupName = item.convers.objectName;

				Intent intent = new Intent(ContactsGroupAct.this, ContactsDialogAct.class);
				intent.putExtra("head1", headUrl1);
				intent.putExtra("head2", headUrl2);
				intent.putExtra("head3", headUrl3);
				intent.putExtra("head4", headUrl4);
				intent.putExtra("name", groupName);
				intent.putExtra("connum", memberCount);
				intent.putExtra("objectId",item.convers.objectId);
				intent.putExtra("conversationId",item.convers.id);
				intent.putExtra("intent_type", intentType);
				intent.putExtra("group","group");
				// The payload is checked again here: text wins over image, then forwardMsg is
				// passed under the key matching its content type. Any other type, or no payload at
				// all, shows a toast and returns before anything is started.
				if (intentType == 513) {
					if (forwardText != null && !forwardText.equals("")) {
						intent.putExtra("forwardtxt", forwardText);
					} else if (forwardImage != null && !forwardImage.equals("")) {
						intent.putExtra("forwardimg", forwardImage);
					}else if(forwardMsg!=null){
						if(forwardMsg.type == MessageInfo.ContentTypeEnum.location){
							intent.putExtra("forwardloc", forwardMsg);
						}else if(forwardMsg.type == MessageInfo.ContentTypeEnum.share){
							intent.putExtra("forwardshare", forwardMsg);
						}else if(forwardMsg.type == MessageInfo.ContentTypeEnum.emoji){
							intent.putExtra("forwardemoj", forwardMsg);
						}else{
							AppToast.showShort("转发内容不能为空");
							return;
						}
					} else {
						AppToast.showShort("转发内容不能为空");
						return;
					}
				}else if (intentType == 514) {
					if (shareText != null && !StringUtils.isBlank(shareText)) {
						intent.putExtra("share_text", shareText);
					}else if(shareImage != null && !StringUtils.isBlank(shareImage)){
						intent.putExtra("share_img",shareImage);
					}else {
						Toast.makeText(ContactsGroupAct.this,"分享内容不能为空",Toast.LENGTH_LONG).show();
						return;
					}
				}else if(intentType == 515){
					if(shareModule != null && !StringUtils.isBlank(shareModule.content)){
						intent.putExtra("share_module",shareModule);
					}else {
						Toast.makeText(ContactsGroupAct.this,"分享内容不能为空",Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Finishing this screen and the live ContactsFindAct, if any, removes both pickers
				// from the back stack behind the dialog.
				startActivity(intent);
				if (ContactsFindAct.instance != null) ContactsFindAct.instance.finish();
				finish();
			}
		});
	}

	class GroupObject{
		boolean selected = false;
	}

	private List<ConversItem> conversItems = new ArrayList<>();
	/**
	 * Rebuilds conversItems from every conversation of the current member, keeping only group
	 * conversations with a positive objectId. Each kept conversation gets its head URLs through a
	 * new AddressListDB over the shared dbHelper.
	 */
	private void loadConvers() {
		conversItems.clear();
		List<Convers> conversList = DMOFactory.getMessageDOM().findConvers(App.getMemberId());
		for(int i = 0; i < conversList.size(); i++){
			Convers convers = conversList.get(i);
			if(convers.type == Convers.ConverTypeEnum.group &&
					convers.objectId != null && convers.objectId > 0){
				ConversItem conversItem = new ConversItem();
				conversItem.headUrls = new AddressListDB(dbHelper).getGroupHeadUrls(convers.objectId,convers.id);
				conversItem.convers = convers;
				conversItems.add(conversItem);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Renders conversItems rows. getItem and getItemId return the position, so callers index
	 * conversItems themselves.
	 */
	public class ChatMsgListAdapter extends BaseAdapter {
		private List<ConversItem> items = new ArrayList<ConversItem>();
		private Context context;

		public ChatMsgListAdapter(List<ConversItem> conversItems,Context context) {
			super();
			this.items = conversItems;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ConversItem item = items.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.contacts_forward_item, null);
				viewHolder = new ViewHolder();
				viewHolder.headImageView = (ImageView) convertView
						.findViewById(R.id.headImageView);
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.nameTextView);
				viewHolder.numTextView = (TextView) convertView.findViewById(R.id.numTextView);
				viewHolder.groupIconView = (ImageView) convertView
						.findViewById(R.id.iv_group_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every item is a group conversation because loadConvers filters on that. The group
			// icon replaces the single head image, and its image is loaded by
			// LoadGroupHeadAsyncTask on the thread pool executor from the conversation id and the
			// first four head URLs.
			if(item.convers.type == Convers.ConverTypeEnum.group){
				viewHolder.headImageView.setVisibility(View.INVISIBLE);
				viewHolder.groupIconView.setVisibility(View.VISIBLE);
				List<String> headUrls = new ArrayList<String>();
				headUrls.addAll(item.headUrls);
				new LoadGroupHeadAsyncTask(ContactsGroupAct.this, viewHolder.groupIconView,item.convers.id).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						headUrls.get(0),
						headUrls.get(1),
						headUrls.get(2),
						headUrls.get(3)
				);
				// A blank group name shows the placeholder "无".
				if (StringUtils.isBlank(item.convers.objectName)) {
					viewHolder.nameTextView.setText("无");
				} else {
					viewHolder.nameTextView.setText(item.convers.objectName);
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView headImageView;
			TextView nameTextView;
			TextView numTextView;
			ImageView groupIconView;//群图标
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		loadConvers();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected int getContentView() {
		return R.layout.contacts_group;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
