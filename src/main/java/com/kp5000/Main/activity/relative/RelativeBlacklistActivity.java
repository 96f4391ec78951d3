/*
 * Shows the list returned by ContactAPI.listDeletedRelatives and sends
 * ContactAPI.removeDeletedRelative for an entry the user confirms. Network calls run on plain
 * background threads that report back only through Message codes to one Handler, which binds the
 * adapter, shows toasts, updates the list and closes the loading dialog on the UI thread. An entry
 * with at most one detail opens a confirm dialog directly. An entry with more details opens an
 * overlay listing them, and each detail row opens its own confirm dialog. The back key closes that
 * overlay before it closes the screen.
 */
package com.kp5000.Main.activity.relative;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.RelativeBlacklistAdapter;
import com.kp5000.Main.adapter.relative.RelativeBlacklistAllAdapter;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.RelativeBlacklistResult;
import com.kp5000.Main.dialog.BlackDialog;
import com.kp5000.Main.model.relative.RelativeBlacklistItem;
import com.kp5000.Main.model.relative.RelativeBlacklistItemAll;

public class RelativeBlacklistActivity extends SwipeBackBaseActivity {

	private ListView blacklistView;
	/**
	 * Set by the loading thread. Its list is the same one handed to blacklistAdapter, so click
	 * positions index straight into it.
	 */
	private RelativeBlacklistResult blacklistResult;
	private RelativeBlacklistAdapter blacklistAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView backBtn = (ImageView)findViewById(R.id.back_btn);
		tv_black = (TextView)findViewById(R.id.tv_black);
		allEmptyLayout = (RelativeLayout)findViewById(R.id.mored_emptylist);
		relativeLayout = (RelativeLayout)findViewById(R.id.rl_listview);
		allListView = (ListView)findViewById(R.id.lv_list);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.previous_enter_tran_default, R.anim.previous_exit_tran_default);
			}
		});		
		
		
    	blacklistView = (ListView) findViewById(R.id.lv_blacklist);
    	// ListView shows allEmptyLayout both before an adapter is set and while the adapter is
    	// empty.
    	blacklistView.setEmptyView(allEmptyLayout);
		blacklistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position maps directly onto blacklistResult's list because showBlacklist builds
				// the adapter from that same list.
				final RelativeBlacklistItem item = blacklistResult.getList().get(position);
				// Null or single-detail entries skip the overlay: relationId is the one detail's
				// id, or an empty string when detail is null or empty.
				if(item.getDetail()==null||item.getDetail().size()<=1){
					String relationId = item.getDetail()!=null&&item.getDetail().size()>0?String.valueOf(item.getDetail().get(0).getRelationId()):"";
					final String  relationIdCopy = relationId;
					final BlackDialog dialog = new BlackDialog(RelativeBlacklistActivity.this,"\u5141\u8bb8TA\u5165\u8c31\uff1f");
					dialog.show();
					Window dialogWindow = dialog.getWindow();
			    	dialogWindow.setGravity(Gravity.CENTER);
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					// The window is adjusted after show(), and its width is set to the full
					// default display width in pixels.
					lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
					dialogWindow.setAttributes(lp);
					dialog.setOnSelectListener(new BlackDialog.OnSelectListener() {

						@Override
						public void onSelect() {
							// Only flag 1 sends the detail's relation id. Any other flag sends an
							// empty relation id, and the flag itself is still passed to the API.
							if(item.getFlag()==1){
								removeFromBlacklist(item, relationIdCopy);
							} else {
								removeFromBlacklist(item,"");
							}
							dialog.dismiss();
						}

						@Override
						public void onCancel() {
							dialog.dismiss();
							
						}
					});
				}
				else{
					// Several details: the overlay lists each one with the parent entry's name and
					// image, and the user picks a single relation.
					relativeLayout.setVisibility(View.VISIBLE);
					allAdapter = new RelativeBlacklistAllAdapter(RelativeBlacklistActivity.this,item.getDetail(),item.getName(),item.getImgUrl());
					allListView.setAdapter(allAdapter);
					// Tapping the overlay background hides it, as the back key does in onKeyDown.
					relativeLayout.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							relativeLayout.setVisibility(View.GONE);
						}
						
					});
					allListView.setOnItemClickListener(new OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int detailPosition, long id) {
							// The id is looked up from the outer entry's captured position plus
							// the tapped detailPosition.
							int relationId = blacklistResult.getList().get(position).getDetail().get(detailPosition).getRelationId();
							String relationIdStr = String.valueOf(relationId);
							final String  relationIdCopy = relationIdStr;
							final BlackDialog dialog = new BlackDialog(RelativeBlacklistActivity.this,"\u5141\u8bb8TA\u5165\u8c31\uff1f");
							dialog.show();
							Window dialogWindow = dialog.getWindow();
					    	dialogWindow.setGravity(Gravity.CENTER);
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
							dialogWindow.setAttributes(lp);
							dialog.setOnSelectListener(new BlackDialog.OnSelectListener() {

								@Override
								public void onSelect() {
									removeFromBlacklist(item, relationIdCopy);
									dialog.dismiss();
									// The overlay is hidden at once, before the background request
									// has answered.
									relativeLayout.setVisibility(View.GONE);

								}

								@Override
								public void onCancel() {
									dialog.dismiss();
								}
							});
						}
						
					});
				}
			}
		});

		// initHandler must run before loadBlacklist, because the loading thread posts to handler
		// as soon as it finishes.
		initHandler();
		loadBlacklist();
	}
	private RelativeLayout allEmptyLayout;
	private RelativeLayout relativeLayout;
	private TextView tv_black;
	private ListView allListView;
	private RelativeBlacklistAllAdapter allAdapter;
	/**
	 * Message codes shared by the worker threads and handleMessage. Positive codes are success,
	 * negative codes are failure.
	 */
	private static final int SHOW_BLACKLIST = 1;
	private static final int ERROR_BLACKLIST = -1;
	private static final int REMOVE_ERROR = -2;
	private static final int REMOVE_SUCCESS = 2;
	private Handler handler;
	private void initHandler() {
		// The no-argument Handler is bound to the looper of the thread that creates it, here the
		// UI thread in onCreate.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ERROR_BLACKLIST:
					Toast.makeText(getBaseContext(), "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25~", Toast.LENGTH_LONG).show();
					break;
				case SHOW_BLACKLIST:
					showBlacklist();
					break;
				case REMOVE_ERROR:
					Toast.makeText(getBaseContext(), "\u89e3\u9664\u5931\u8d25\u8bf7\u91cd\u8bd5~", Toast.LENGTH_LONG).show();
					break;
				case REMOVE_SUCCESS:
					Toast.makeText(getBaseContext(), "\u89e3\u9664\u6210\u529f", Toast.LENGTH_LONG).show();
					// The item is removed from the shared list here, on the handler's thread, then
					// the list is redrawn.
					blacklistResult.getList().remove(msg.obj);
					blacklistAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Runs for every code, including unknown ones, so a finished load always closes
				// the loading dialog.
				dismissLoadingDialog();
			}
		};
	}

	/**
	 * 加载黑名单列表
	 */
	private void loadBlacklist() {
		showLoadingDialog("\u6b63\u5728\u52a0\u8f7d\u3002\u3002\u3002");
		new Thread() {
			public void run() {
				try {
					// Any exception, including a null result failing at isSuccess, ends in
					// ERROR_BLACKLIST, so the loading dialog is still dismissed.
					blacklistResult = ContactAPI.listDeletedRelatives(RelativeBlacklistActivity.this, App.getToken());
					if (blacklistResult.isSuccess()) {
						Message msg = handler.obtainMessage();
						msg.what = SHOW_BLACKLIST;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = ERROR_BLACKLIST;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = ERROR_BLACKLIST;
					handler.sendMessage(msg);
				}
			}
		}.start();
		
	}
	/*
	 * 显示黑名单列表
	 */
	private void showBlacklist() {
		// A new adapter is built over the current list on each successful load.
		blacklistAdapter = new RelativeBlacklistAdapter(this,
				blacklistResult.getList());
		blacklistView.setAdapter(blacklistAdapter);
		
	}
	/**
	 * 解除黑名单
	 * @param item
	 * @param relationId
	 */
	private void removeFromBlacklist(final RelativeBlacklistItem item,final String relationId) {
		// relationId may be an empty string. bandMemberId and flag always come from the entry
		// itself.
		new Thread() {
			public void run() {
				try {
					BaseResult result = ContactAPI.removeDeletedRelative(RelativeBlacklistActivity.this,
							App.getToken(), item.getBandMemberId(),relationId,item.getFlag());
					// Only rstCode 100 counts as success. Any other code or an exception sends
					// REMOVE_ERROR and leaves the list unchanged.
					if (result.getRstCode() == 100) {
						// The handler removes the item from the list backing blacklistAdapter,
						// keeping list positions in step with what is shown.
						Message msg = handler.obtainMessage();
						msg.what = REMOVE_SUCCESS;
						msg.obj = item;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = REMOVE_ERROR;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = REMOVE_ERROR;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key in both branches. Closing the screen uses the
			// same transition as the back button.
			if (relativeLayout.getVisibility() == View.VISIBLE) {
				relativeLayout.setVisibility(View.GONE);
			} else {
				finish();
				System.gc();
				overridePendingTransition(R.anim.previous_enter_tran_default, R.anim.previous_exit_tran_default);
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_relative_blacklist;
	}

}
