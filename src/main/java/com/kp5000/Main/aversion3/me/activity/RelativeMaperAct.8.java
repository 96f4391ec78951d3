package com.kp5000.Main.aversion3.me.activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import com.kp5000.guideview.Guide;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RelativeMaperAct extends SwipeBackBaseActivity  implements DialogInterface.OnKeyListener,View.OnClickListener {

	private RelativeMapView2 mapView;
	private static Guide guide2;//蒙版引导图
	private RelativeDO currentRelative;
	private ImageButton switchButton;
	private ProgressDialog loadingDialog2;
	private ImageButton meButton;
	private BroadcastReceiver receiver;
	private ImageButton firstButton;
	/**
	 * The current path starts at the "我" (me) node.
	 */
	String currentPath = "0,0,我";

   private  String myId;

	private Handler handler;


	List<SingleContact> singleContacts,childContacts,parentContacts,addedContacts,otherContacts;



	/**
	 * For each invited contact in state "refuse", writes paired rows in both directions between
	 * that contact and the current relative's one-degree relatives. This builds the family links
	 * the contact would otherwise lack. Contacts in any other state are skipped.
	 */
	private void createReciprocalRelations(List<SingleContact> beinvitedSingleContacts){
		//查找我的一度亲属
		List<SingleContact> oneDegreeList = DAOFactory.getSingleContactDao().getOneDegreeRelative(currentRelative.mbId);
		// A null list means no links can be derived, so nothing is written. An empty list still
		// runs the loop, but only the father and mother cases can then write rows, and only if the
		// contact's own branches need none of the missing relatives.
		if(oneDegreeList ==  null){
			return;
		}
		SingleContact father = null;
		SingleContact mother = null;
		SingleContact husband = null;
		SingleContact wife = null;;
		List<SingleContact> boyChildList = new ArrayList<>();
		List<SingleContact> girlChildList = new ArrayList<>();
		// Buckets relatives by relationId. 593/594 go into girlChildList and are used as the
		// sibling set. 595/596 go into boyChildList and are used as the children set. If several
		// relatives share 591, 592, 597 or 598, the last one wins.
		for(SingleContact sc:oneDegreeList){
			if(sc.relationId == 591){//他是父亲
				father = sc;
			} else if(sc.relationId == 592){//他是母亲
				mother = sc;
			} else if(sc.relationId == 593 || sc.relationId == 594){//他是兄弟姐妹
				girlChildList.add(sc);
			} else if(sc.relationId == 595 || sc.relationId == 596){//他是子女
				boyChildList.add(sc);
			} else if(sc.relationId == 597){//他是丈夫
				husband = sc;
			}  else if(sc.relationId == 598){//他是妻子
				wife = sc;
			}
		}

		for(SingleContact sc:beinvitedSingleContacts){
			//只处理状态为refuse的亲属
			if(!"refuse".equals(sc.state)){
				continue;
			}

			switch (sc.relationId){
				case 591:
					// parentType 0 makes the contact the father of every sibling-list member and,
					// if a mother exists, her husband.
					addSpouseAndChildRelations(sc,mother,girlChildList,0);
					break;
				case 592:
					addSpouseAndChildRelations(sc,father,girlChildList,1);
					break;
				case 593:
					addSiblingRelations(sc,girlChildList,3);
					addParentChildLinks(sc,mother,1,3);
					addParentChildLinks(sc,father,0,3);
					break;
				case 594:
					addSiblingRelations(sc,girlChildList,4);
					addParentChildLinks(sc,mother,1,4);
					addParentChildLinks(sc,father,0,4);
					break;
				case 595:
					addParentChildRelations(sc,wife,1,3);
					addParentChildRelations(sc,husband,0,3);
					addSiblingRelations(sc,boyChildList,3);
					break;
				case 596:
					addParentChildRelations(sc,wife,1,4);
					addParentChildRelations(sc,husband,0,4);
					addSiblingRelations(sc,boyChildList,4);
					break;
				case 597:
					// The spouse argument is null, so no spouse rows are written here; the contact
					// only becomes a parent of the children list.
					addSpouseAndChildRelations(sc,null,boyChildList,0);
					break;
				case 598:
					addSpouseAndChildRelations(sc,null,boyChildList,1);
					break;

			}
		}
	}

	/**
	 * sex 3 writes 595 (son), anything else writes 596 (daughter). parentType 0 writes 591
	 * (father), anything else writes 592 (mother). Does nothing when the parent is null.
	 */
	private void addParentChildRelations(SingleContact sc, SingleContact mhusband, int parentType,int sex) {
		if(mhusband != null){
			SingleContact param = new SingleContact();
			param.ownerMemberId = mhusband.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			if(sex == 3){
				param.relationId = 595;
				param.relativeName = "儿子";
			} else {
				param.relationId = 596;
				param.relativeName = "女儿";
			}
			param.nickName = sc.nickName;
			param.relationDegree = 1;
			// currentThreadTimeMillis is the thread's running time, not wall-clock time, unlike
			// System.currentTimeMillis used in addSwitchedRelation.
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = mhusband.bandMemberId;
			if(parentType == 0){
				param.relationId = 591;
				param.relativeName = "父亲";
			} else {
				param.relationId = 592;
				param.relativeName = "母亲";
			}
			param.nickName = mhusband.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}
	}

	/**
	 * For each listed relative, writes two rows. The first gives that relative the contact as
	 * brother (sex 3) or sister. The second gives the contact that relative as brother if their
	 * relationId is 593 or 595, otherwise sister. An empty list writes nothing.
	 */
	private void addSiblingRelations(SingleContact sc, List<SingleContact> girlChildList,int sex) {
		for(SingleContact param2:girlChildList){
			SingleContact param = new SingleContact();
			param.ownerMemberId = param2.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			param.nickName = sc.nickName;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			if(sex == 3){
				param.relationId = 593;
				param.relativeName = "兄弟";
			} else {
				param.relationId = 594;
				param.relativeName = "姐妹";
			}
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = param2.bandMemberId;
			param.nickName = param2.nickName;
			if(param2.relationId == 593 || param2.relationId == 595){
				param.relationId = 593;
				param.relativeName = "兄弟";
			} else {
				param.relationId = 594;
				param.relativeName = "姐妹";
			}
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}
	}

	/**
	 * Same row pair as addParentChildRelations, applied to a parent of the current relative.
	 */
	private void addParentChildLinks(SingleContact sc, SingleContact mother, int parentType,int sex) {
		if(mother != null){

			SingleContact param = new SingleContact();
			param.ownerMemberId = mother.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			if(sex == 3){
				param.relationId = 595;
				param.relativeName = "儿子";
			} else {
				param.relationId = 596;
				param.relativeName = "女儿";
			}
			param.nickName = sc.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);

			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = mother.bandMemberId;
			if(parentType == 0){
				param.relationId = 591;
				param.relativeName = "父亲";
			} else {
				param.relationId = 592;
				param.relativeName = "母亲";
			}
			param.nickName = mother.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}
	}

	/**
	 * parentType 0 makes the contact father (591) of each listed relative, and husband (597) of
	 * the given spouse with the spouse as wife (598). Any other value swaps these roles to mother,
	 * wife and husband. A listed relative with relationId 593 or 595 becomes a son, anything else
	 * a daughter.
	 */
	private void addSpouseAndChildRelations(SingleContact sc, SingleContact husband, List<SingleContact> girlChildList,int parentType) {
		for(SingleContact param2:girlChildList){
			SingleContact param = new SingleContact();
			param.ownerMemberId = param2.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			param.nickName = sc.nickName;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			if(parentType == 0){
				param.relationId = 591;
				param.relativeName = "父亲";
			} else {
				param.relationId = 592;
				param.relativeName = "母亲";
			}
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = param2.bandMemberId;
			param.nickName = param2.nickName;
			if(param2.relationId == 593 || param2.relationId == 595){
				param.relationId = 595;
				param.relativeName = "儿子";
			} else {
				param.relationId = 596;
				param.relativeName = "女儿";
			}
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			param.relationDegree = 1;
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}

		if(husband != null){
			SingleContact param = new SingleContact();
			param.ownerMemberId = husband.bandMemberId;
			param.bandMemberId = sc.bandMemberId;
			if(parentType == 0){
				param.relationId = 597;
				param.relativeName = "丈夫";
			} else {
				param.relationId = 598;
				param.relativeName = "妻子";
			}
			param.nickName = sc.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);


			param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = husband.bandMemberId;
			if(parentType == 0){
				param.relationId = 598;
				param.relativeName = "妻子";
			} else {
				param.relationId = 597;
				param.relativeName = "丈夫";
			}
			param.nickName = husband.nickName;
			param.relationDegree = 1;
			param.gmtCreate = "" + SystemClock.currentThreadTimeMillis();
			param.state = "refuse";
			DAOFactory.getSingleContactDao().updateOrAdd(param);
		}

	}

	/**
	 * Adds the reverse row (owner = contact, band = current relative) only if no such row exists
	 * yet, so an existing row is never overwritten. The relation name is looked up from the
	 * contact's relationId and the current relative's sex. Only "male" maps to "ml"; any other
	 * value, including null, maps to "fm".
	 */
	private void addSwitchedRelation(SingleContact sc) {

		RelativeCall call = SwitchRelativeCallUtils.findRelativeCall(0, "male".equals(currentRelative.sex) ? "ml" : "fm", sc.relationId.intValue());

		if (call != null) {
			SingleContact param = new SingleContact();
			param.ownerMemberId = sc.bandMemberId;
			param.bandMemberId = currentRelative.mbId;
			SingleContact tmp = (SingleContact) DAOFactory.getSingleContactDao().get(param);
			if (tmp == null) {
				param = new SingleContact();
				param.ownerMemberId = sc.bandMemberId;
				param.bandMemberId = currentRelative.mbId;
				param.relationId = call.id;
				param.relationDegree = 1;
				param.nickName = currentRelative.nickName;
				param.relativeName = call.name;
				param.state = sc.state;
				param.gmtCreate = System.currentTimeMillis() + "";
				DAOFactory.getSingleContactDao().updateOrAdd(param);
			}
		}
	}

	/**
	 * Handles only the first non-empty list per call, in a fixed order: single, child, other,
	 * parent, added. The second number passed selects the list type. Once every list is empty, the
	 * map element is removed and the relatives are reloaded in its callback, after the removal
	 * finishes.
	 */
	private void processPendingContacts() {
		if(singleContacts.size()>0){
			fillContactList(singleContacts,0);
		}else if(childContacts.size() > 0){
			fillContactList(childContacts,4);
		} else if(otherContacts.size() > 0){
			fillContactList(otherContacts,1);
		}  else if(parentContacts.size() > 0){
			fillContactList(parentContacts,3);
		} else if(addedContacts.size() > 0){
			fillContactList(addedContacts,2);
		}

		if(singleContacts.size() == 0 && otherContacts.size() == 0 && addedContacts.size() == 0 && parentContacts.size() == 0&& childContacts.size() == 0){
			mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
				@Override
				public void callback() {
					loadRelatives(currentRelative.mbId);
				}
			});
		}
	}

	@Override
	public void showLoadingDialog(String msg) {
		if (this == null) {
			return;
		}
		// The dialog is built once and reused, so msg only takes effect on the first show after
		// creation. dismissLoadingDialog clears the field so the next call builds a fresh dialog.
		if (loadingDialog2 == null) {
			loadingDialog2 = new ProgressDialog(this);
			loadingDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog2.setMessage(msg);
			loadingDialog2.setIndeterminate(false);
			loadingDialog2.setCancelable(false);
		}
		loadingDialog2.show();
		loadingDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is handled on ACTION_UP only, so one key press dismisses once. Returning
				// false leaves the event to other handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					try {
						dialog.dismiss();
					} catch (Exception e) {

					}
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();


			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			// The handler is cleared so queued callbacks do not run after destruction.
			if (receiver != null && this != null) {
				unregisterReceiver(receiver);
			}
			EventBus.getDefault().c(this);

	}
	@Override
	public void dismissLoadingDialog() {
		if (loadingDialog2 != null) {
			loadingDialog2.dismiss();
			loadingDialog2 = null;
		}
	}

	private void showInvitePopup(){
		final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		final String inviteText = currentRelative.relativeName+"你好，我创建了一个特别温情的家庭网，一家人在这里聊天互动，分享生活点滴，现在就等你了哦,";
		final String smsText = currentRelative.relativeName+"你好，暨友情网，爱情网之后的中国人的亲情网<亲友圈>推广送钱送话费了，快来抢啊！";
		View popupView = View.inflate(this, R.layout.act_invite_pop, null);
		TextView tv_message = (TextView) popupView.findViewById(R.id.tv_message);
		TextView tv_weix = (TextView) popupView.findViewById(R.id.tv_weix);
		TextView tv_qq = (TextView) popupView.findViewById(R.id.tv_qq);
		TextView tv_cancle = (TextView) popupView.findViewById(R.id.tv_cancle);
		tv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shareBySms(inviteText);
			}
		});
		tv_weix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ShareModule shareModule = new ShareModule();
				shareModule.title = "亲友圈";
				shareModule.content = smsText;
				shareModule.shareUrl="http://www.download-site.example/download.htm";
				shareModule.shareType = 546;
				shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
				ShareUtils.share(RelativeMaperAct.this, shareModule);
			}
		});
		tv_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ShareModule shareModule = new ShareModule();
				shareModule.title = "亲友圈";
				shareModule.shareUrl="http://www.download-site.example/download.htm";
				shareModule.imgUrl="https://images.example/icon.png";
				shareModule.shareType = 545;
				shareModule.content = smsText;
				ShareUtils.share(RelativeMaperAct.this, shareModule);
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Dims the activity to 30% opacity while the popup is shown. The dismiss listener restores
		// full opacity, so every path that closes the popup undims the window.
		final WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = 0.3f;
		getWindow().setAttributes(attributes);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				attributes.alpha = 1f;
				getWindow().setAttributes(attributes);
			}
		});
		// A background drawable is set so outside touches and the back key can dismiss the popup
		// on platform versions that need one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popupView);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Measuring with unspecified size gives the popup's natural width, which is used to centre
		// it under the head image. For example, a 300px popup under a 100px image gets x offset
		// -(300-100)/2 = -100. It drops 8dp below the image.
		popupView.measure(0, 0);
		// The anchor is the head image in the map view's first child, so that child must exist
		// when this runs.
		ImageView headImageView = (ImageView) mapView.getChildAt(0).findViewById(R.id.headImageView);
		popupWindow.showAsDropDown(headImageView,-(popupView.getMeasuredWidth()-headImageView.getWidth()) / 2,SysUtil.dip2px(this,8.0f));
	}

	private void shareBySms(String shareText){
		Uri uri = Uri.parse("smsto:");

		Intent it = new Intent(Intent.ACTION_VIEW, uri);

		// The "smsto:" URI leaves the recipient empty, so the user picks it. The body carries the
		// invite text plus the download link.
		it.putExtra("sms_body", shareText+"  下载地址: http://www.download-site.example/download.htm");

		it.setType("vnd.android-dir/mms-sms");

		// Request code 1002 identifies this SMS launch in any result callback.
		startActivityForResult(it, 1002);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the guide overlay is shown, Back closes only the guide and is consumed. guide2 is
		// static, so it is shared by every instance of this activity. Otherwise Back finishes the
		// activity. All other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(guide2!=null){
				guide2.dismiss();
				guide2=null;
				return true;
			}
			else {
				this.finish();
			}
		}
		return false;
	}
}
