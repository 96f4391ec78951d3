/*
 * Shows up to five relatives who live in the current city as animated avatars placed over a
 * background image, or a hint message when the city is unknown or nobody matches. Placement waits
 * for the first global layout of the background, because each slot's margins are scaled from its
 * measured size; only then does showSameCityMembers query the address-list database and build the
 * slot views. Members whose ids arrived in the "newIds" extra take the first slots. Tapping an
 * avatar opens a chat for members flagged "yes", and the more button passes newIds on to CityAct.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SysUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SameCityAct extends SwipeBackBaseActivity implements OnClickListener {

	private RelativeLayout bgLayout;
	private TextView showText;
	private ImageView backImage;
	private ImageView moreImage;
	private ImageView showImage;
	private int bgWidth;
	private int bgHeight;
	/**
	 * Slot positions on a 720 by 1280 reference background: slot i sits at leftRatios[i]/720 of
	 * the measured width and topRatios[i]/1280 of the measured height, then is shifted by the
	 * matching pixel offsets.
	 */
	private static final int[] leftRatios={667,554,348,218,38};
	private static final int[] topRatios={823,941,817,440,380};
	/**
	 * Offsets are converted from dp once, when the class is initialised, so App.getContext() has
	 * to be usable before this class is first loaded.
	 */
	private static final int[] leftOffsets={-SysUtil.dip2px(App.getContext(),50f),-SysUtil.dip2px(App.getContext(),30f),-SysUtil.dip2px(App.getContext(),70f),SysUtil.dip2px(App.getContext(),10f),-SysUtil.dip2px(App.getContext(),5f)};
	private static final int[] topOffsets={-SysUtil.dip2px(App.getContext(),60f),SysUtil.dip2px(App.getContext(),10f),-SysUtil.dip2px(App.getContext(),28f),-SysUtil.dip2px(App.getContext(),56f),SysUtil.dip2px(App.getContext(),15f)};
	private List<View> sameCityViews=new ArrayList<View>();
	private FrameLayout showLayout;
	private MySQLiteHelper dbHelper;
	private String tipText;
	private static final String[] sameCityTips=new String[]{
			"同城星空多灿烂，何不邀请亲友观。",
	        "独在异乡为异客，邀请亲友同城热。",
	        "窗前明月光，同城空荡荡。",
	        "亲友皆分散，邀来同城欢。",
	        "同是同城沦落客，共邀亲友闹同城。",
	        "独望星空多浩瀚，共邀亲友同城欢。",
	        "唯有亲友不离弃，邀来同城聚一聚。",
	        "同城亲友今何在，赶紧赶紧共邀来。"
		};
	
	private View topView;
	private ArrayList<Integer> newIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base activity's
		// onCreate runs.
		isHideStatusBar = true;
		super.onCreate(savedInstanceState);
		
		// May be null when the caller sends no extra; both filtering loops below check for that.
		newIds = (ArrayList<Integer>) getIntent().getSerializableExtra("newIds");
		
		dbHelper = new MySQLiteHelper(this);
		bgLayout = (RelativeLayout) findViewById(R.id.rl_same_city_bg);
		bgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the slots are built only once; later layout passes
				// would otherwise add another five views each time.
				bgLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Measured sizes are zero before layout, which would place every slot at its pixel
				// offset alone.
				bgWidth=bgLayout.getMeasuredWidth();
				bgHeight=bgLayout.getMeasuredHeight();
				showSameCityMembers();
			}
		});
		
		backImage=(ImageView) findViewById(R.id.iv_back);
		moreImage=(ImageView) findViewById(R.id.iv_more);
		showLayout=(FrameLayout)findViewById(R.id.fl_show);
		showImage = (ImageView) findViewById(R.id.iv_show);
		showText = (TextView) findViewById(R.id.tv_show);
		
		topView=findViewById(R.id.fl_top);
		LayoutParams layoutParams=(LayoutParams) topView.getLayoutParams();
		int margin=getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			// From KitKat on, the status bar height is added to the 15dp margin so the top bar
			// starts below the status bar area.
			margin+=getStatusBarHeight();
		}
		layoutParams.topMargin=margin;
		
		moreImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	private void showSameCityMembers(){
		// A blank city skips the query entirely and shows the location-permission hint instead.
		if(StringUtils.isBlank(App.city)){
			showLayout.setVisibility(View.VISIBLE);
			showImage.setImageResource(R.drawable.circle_w);
			showText.setText("无法获取到城市信息，请确认是否打开了位置权限。");
		}else{
			// Joins address-list rows owned by the current member to members whose city equals
			// App.city and who allow showing it, sorted by pinyin.
			List<Member> members = new AddressListDB(dbHelper).allFgm("a.bandMemberId=b.id and a.ownerMemberId=? and b.city=? and b.isShowCity=1 order by b.pinyin ", new String[]{App.getMemberId().toString(), App.city==null?"":App.city});
			if(members!=null && members.size()>=1){
				showLayout.setVisibility(View.GONE);
				LayoutParams p = (LayoutParams)moreImage.getLayoutParams();
				// The more button is placed relative to the reference layout: with a 720 px wide
				// background, leftMargin = 720*361/720 + 10dp = 361 px + 10dp.
				p.leftMargin = bgWidth*361/720+SysUtil.dip2px(App.getContext(),10f);
				p.topMargin = bgHeight*648/ 1280 - SysUtil.dip2px(App.getContext(),35f);
				moreImage.setVisibility(View.VISIBLE);
				sameCityViews.clear();
				List<Member> wshowMembers=new ArrayList<Member>();
				List<Integer> wShowIndexs=new ArrayList<Integer>();
				// Newly added contacts are collected first, in pinyin order, so they claim the
				// lowest slots.
				if(newIds!=null && newIds.size() > 0){
					for (int i = 0; i < members.size(); i++) {
						Member m = members.get(i);
						if(newIds.contains(m.id)){
							wshowMembers.add(m);
							wShowIndexs.add(i);
						}
					}
				}
				// With five or fewer matches everyone is shown: new contacts first, then the rest
				// in list order. The last loop picks up whatever is not yet chosen, which covers
				// the case where newIds is null.
				if(members.size()<=5){
					for (int i = 0; i < members.size(); i++) {
						Member m = members.get(i);
						//不添加最新通讯录好友
						if(newIds!=null && !newIds.contains(m.id)){
							wshowMembers.add(m);
							wShowIndexs.add(i);
						}
					}
					for (int i = 0; i < members.size(); i++) {
						Member m = members.get(i);
						if(!wShowIndexs.contains(i)){
							wshowMembers.add(m);
							wShowIndexs.add(i);
						}
					}
				}else{
					int size = wshowMembers.size();
					// More than five matches: if at least five are new, the first five new ones
					// fill the slots.
					if(size >=5){
						wshowMembers = wshowMembers.subList(0, 5);
						wShowIndexs.subList(0, 5);
					}else{
						int msize = members.size();
						int wshowSize = 5 - size;
						// Otherwise random distinct indices fill the remaining slots. Because
						// members has more than five entries and fewer than five are taken, unused
						// indices always remain. For example, 2 new contacts out of 12 matches
						// leaves 3 random picks from indices 0-11.
						while(wshowSize > 0){
							Random r = new Random();
							int curIndex = r.nextInt(msize);
							if(!wShowIndexs.contains(curIndex)){
								wshowMembers.add(members.get(curIndex));
								wShowIndexs.add(curIndex);
								wshowSize--;
							}
						}
					}
				}
				// Five slot views are always added, whether or not five members were chosen. Each
				// gets a 2 s pop-in scale and a 4 s name fade-in.
				for (int i = 0; i < 5; i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.same_city_item, null);
					sameCityViews.add(view);
					bgLayout.addView(view);
					LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
					// Integer math multiplies before dividing: slot 0 on a 1080 px background gets
					// 667*1080/720 = 1000 px, then the -50dp offset.
					layoutParams.leftMargin = leftRatios[i]*bgWidth/720 + leftOffsets[i];
					layoutParams.topMargin = topRatios[i]*bgHeight/1280 + topOffsets[i];
					// Slots 0 and 1 use the right-facing head frame, and slots 2-4 use the
					// left-facing one.
					if(i < 2){
						((ImageView)view.findViewById(R.id.iv_same_city_head_bg)).setImageResource(R.drawable.same_city_head_right);
					}else{
						((ImageView)view.findViewById(R.id.iv_same_city_head_bg)).setImageResource(R.drawable.same_city_head_left);
					}
					FrameLayout fl_c=(FrameLayout) view.findViewById(R.id.fl_city_same);
					ImageView head=(ImageView) view.findViewById(R.id.iv_same_city_head);
					TextView name=(TextView) view.findViewById(R.id.tv_same_city_name);
					ScaleAnimation scaleAnimation=new ScaleAnimation(0f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
					scaleAnimation.setDuration(2000);
					fl_c.startAnimation(scaleAnimation);
					AlphaAnimation alphaAnimation=new AlphaAnimation(0f, 1f);
					alphaAnimation.setDuration(4000);
					name.startAnimation(alphaAnimation);
					if(wshowMembers.size()>i){
						final int memberId=wshowMembers.get(i).id;
						String phone= wshowMembers.get(i).phoneNum;
						
						final String chatFlag = wshowMembers.get(i).member;
						
						// The display name falls back from nickName (blank or the literal "null"
						// counts as missing) to firstName+lastName, then to a fixed placeholder.
						if(com.vvpen.ppf.utils.StringUtils.isBlank(wshowMembers.get(i).nickName) || 
							wshowMembers.get(i).nickName.equals("null")){
							if(com.vvpen.ppf.utils.StringUtils.isBlank(wshowMembers.get(i).firstName)){
								name.setText("无");
							}else{
								name.setText(wshowMembers.get(i).firstName+wshowMembers.get(i).lastName);
							}
						}else{
							name.setText(wshowMembers.get(i).nickName);
						}
						ImageLoader.getInstance().displayImage(wshowMembers.get(i).headImgUrl, head, App.displayOptions);
						// Only members whose member field is "yes" open a chat, prefilled with a
						// greeting naming App.city; taps on other members do nothing.
						head.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if("yes".equals(chatFlag)){
									Intent intent=new Intent(SameCityAct.this,ChatAct.class);
									intent.putExtra("textShow", "Hey，我也在"+App.city);
									intent.putExtra("mbId", memberId);
									SameCityAct.this.startActivity(intent);
								}

							}
						});
					}else{
						// Empty slots keep their view but hide the head frame and name.
						view.findViewById(R.id.iv_same_city_head_bg).setVisibility(View.GONE);
						view.findViewById(R.id.tv_same_city_name).setVisibility(View.GONE);
					}
				}
			}else{
				// No matches: one of the eight invitation tips is picked at random.
				int count = sameCityTips.length;
				Random r = new Random();
				int tipIndex = r.nextInt(count);
				tipText = sameCityTips[tipIndex];
				showLayout.setVisibility(View.VISIBLE);
				showImage.setImageResource(R.drawable.circle_null);
				showText.setText(tipText);
			}
		}
	}

	
	@Override
	protected int getContentView() {
		return R.layout.act_same_city;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
                this.finish();
			break;
		case R.id.iv_more:
			Intent intent = new Intent(this, CityAct.class);
			// newIds is forwarded unchanged, so it may be null.
			intent.putExtra("newIds", newIds);
			this.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		if(dbHelper!=null){
			dbHelper.close();
		}
	}
}
