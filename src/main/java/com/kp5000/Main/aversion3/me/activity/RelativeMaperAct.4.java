package com.kp5000.Main.aversion3.me.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.relative.RelativeInfoAddActNew;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.CallUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;
import com.kp5000.Main.widget.other.RelativeDO;
import com.kp5000.guideview.Guide;
import com.kp5000.guideview.GuideBuilder;
import com.kp5000.guideview.MyComponent;
import com.vvpen.ppf.utils.StringUtils;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener,
		View.OnClickListener {

	private Guide guide;
	private RelativeMapView2 mapView;
	private ImageButton firstButton,backButton,meButton,switchButton;

	private Member currentMember;
	private RelativeDO selfRelative,currentRelative,backupRelative;
	private String backupPath;
	private Stack<String> pathStack = new Stack();
	String currentPath="0,0,我";
	private int guideRadius;
	private final Double angle;
	private List<RelativeDO> displayList;
	List<SingleContact> contacts;
	List<SingleContact> selectedContacts;
	List<SingleContact> sourceContacts;
	List<SingleContact> targetContacts;
	List<SingleContact> tempContacts;

	private void showAddRelativeDialog(Integer callType) {

		// The radial menu is built only when at least five relatives are displayed. With fewer,
		// the call does nothing.
		if (displayList.size() >= 5) {


			final Integer memberId = currentRelative.mbId;

			// 设置布局偏移量
			final double angleRadian = Math.toRadians(angle);

			// 找到 当前亲人头像所在位置 坐标
			ImageView contentView = (ImageView) mapView.getChildAt(0).findViewById(R.id.headImageView);
			int[] location = new int[2];
			// The window coordinates are read once here and captured by every offset method below.
			// If the map moves while the guide is open, the icons keep their old positions.
			contentView.getLocationInWindow(location); // 获取在窗口内的坐标

			// Ring radius in dp: screen width divided by 2.86, then converted from px to dp. On a
			// 1080 px wide screen at density 3 this is about 1080 / 2.86 ≈ 377 px, or about 126
			// dp. Every icon offset below converts it back to px with dip2px, so the ring is
			// scaled by the screen, not by the density.
			guideRadius = SysUtil.px2dip(this, (getScreenWidth() / 2.86f));


			// The member record is read from local storage now. When it is missing or not marked
			// "yes", a background refresh is started. That refresh does not update localMember, so
			// the icon choices below still use the record read here.
			final Member localMember = DMOFactory.getMemberDMO().getLocalMember(memberId);

			if (localMember==null||!"yes".equals(localMember.member)){
				new Thread(){
					@Override
					public void run() {
						DMOFactory.getMemberDMO().synchroMemberInfo(RelativeMaperAct.this , memberId);
					}
				}.start();
			}

			guide = new GuideBuilder()
					.setEnterAnimationId(R.anim.alpha_begin_in)
					.setExitAnimationId(R.anim.alpha_finish_in)
					.setAlpha(180)
					.setOutsideTouchable(true)
					.setOverlayStyle(1)
					.setTargetView(contentView)
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							// A "yes" member gets the chat icon and opens ChatAct. Anyone else,
							// including a null record, gets the invite icon and the invite popup.
							if (localMember!=null&&StringUtils.equals(localMember.member,"yes")) {
								iv.setImageResource(R.drawable.dialog_chat2);
							} else {
								iv.setImageResource(R.drawable.invite_relative2);
							}
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							setComponentView(iv);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									guide.dismiss();

									if (localMember!=null&&StringUtils.equals(localMember.member, "yes")){
										Intent intent = new Intent(RelativeMaperAct.this,ChatAct.class);
										intent.putExtra("mbId",localMember.id);
										startActivity(intent);

									}else {
										showInvitePopup();
									}
								}
							});
							return iv;
						}

						@Override
						public int getAnchor() {
							return 1;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								// measure(0, 0) is UNSPECIFIED in both directions, so the icon
								// reports its natural drawable size even before layout. Without
								// this call the measured size would still be 0 here, and the icon
								// would sit off its ring position by half its size.
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							// Target center of this icon: the head's top edge plus half its height
							// gives the head center, and subtracting radius * sin(angle) lifts the
							// point onto the ring above it. offsetY is the distance from the
							// icon's top to that center. It is negated because the guide moves
							// components down for positive values.
							float centerY = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(angleRadian))
									+ contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - centerY;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							// x1 is the left edge of an icon centered on the head's left edge. x2
							// is the target center, shifted left of the head center by radius *
							// cos(angle). The negated difference moves the icon onto the left side
							// of the ring.
							float x1 = (float) (location[0] - selfCenterWidth * 0.5f);
							float x2 = (float) location[0] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.cos(angleRadian)) + contentView.getWidth() * 0.5f;
							return -SysUtil.px2dip(RelativeMaperAct.this, x1 - x2);
						}

					})
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.dialog_phone2);
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// 跳转至拨打电话内容
									if (localMember==null||TextUtils.isEmpty(localMember.phoneNum)||localMember.phoneNum.equals("null")){
										showNoticePopup(1);
									} else {
										guide.dismiss();
										// callType 1 checks the balance first and then dials. Any
										// other value, including null, shows the call menu
										// instead.
										if (callType != null && callType == 1) {
                                            new CallUtils(RelativeMaperAct.this).checkBalanceThenCall(localMember.getName(), localMember.phoneNum, localMember.id, localMember.headImgUrl);
                                        } else {
                                            new CallUtils(RelativeMaperAct.this).showCallMenu(localMember.getName(), localMember.phoneNum, localMember.id,localMember.headImgUrl);
                                        }
									}
								}
							});
							setComponentView(iv);
							return iv;
						}

						@Override
						public int getAnchor() {
							return 1;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							// The phone and detail icons sit at 45 + angle/2 degrees, halfway
							// between the angle icons and the vertical. With angle = 30 that is 60
							// degrees, so on the ring the icon is cos 60 = 0.5 radius sideways and
							// sin 60 ≈ 0.87 radius upward from the head center.
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							float y2 = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.sin(iconRadian)) + contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - y2;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							float x1 = (float) (location[0] - selfCenterWidth * 0.5f);
							float x2 = location[0] + contentView.getWidth() * 0.5f - (float) (Math.cos(iconRadian) * SysUtil.dip2px(
									RelativeMaperAct.this, guideRadius));
							return -SysUtil.px2dip(RelativeMaperAct.this, x1 - x2);
						}

					})
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.relative_dialog_add2);
							setComponentView(iv);
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									guide.dismiss();
									// Adding relatives is allowed only for a contact of the
									// current user whose relation degree is 0 to 3. A missing
									// contact is treated as degree -1, so it is refused.
									SingleContact singleContact = DAOFactory.getSingleContactDao().getSingleContact(App.memberId,currentRelative.mbId);
									int degree=-1;
									if (singleContact!=null){
										degree = singleContact.relationDegree;
									}

									if (degree!=-1&&degree<=3){
										Intent intent = new Intent(RelativeMaperAct.this, RelativeInfoAddActNew.class);
										intent.putExtra("mbId", currentRelative.mbId);
										startActivityForResult(intent, 515);
									}else {
										AppToast.showShort("亲人关系太远了,我也不知道啦~");
									}

								}
							});
							return iv;
						}

						@Override
						public int getAnchor() {
							return 2;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							// The add icon (anchor 2) sits straight above the head. Its vertical
							// offset is the whole ring radius less half the icon height and half
							// the head height, all in dp. Its horizontal offset only centers the
							// icon over the head.
							return -(guideRadius - SysUtil.px2dip(RelativeMaperAct.this,
									(selfCenterHeight * 0.5f + contentView.getHeight() * 0.5f)));
						}

						@Override
						public int getXOffset() {
							int selfCenterWidth = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							return SysUtil.px2dip(RelativeMaperAct.this,
									(contentView.getWidth() - selfCenterWidth) * 0.5f);
						}

					})
					.addComponent(new MyComponent() {

						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.relative_dialog_detail2);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 跳转至 个人信息界面
									guide.dismiss();
									// A fable relative opens the user's own edit screen with
									// request 101. Otherwise the current user also goes to the
									// edit screen, while any other relative gets the detail
									// screen, both with request 289.
									if (currentRelative.isFable){
										Intent intent = new Intent(RelativeMaperAct.this, MyInfoEditActNew.class);
										startActivityForResult(intent, 101);
                                    } else {
                                        Intent intent = new Intent();
                                        if (App.memberId.intValue() == currentRelative.mbId.intValue()) {
                                            intent.setClass(RelativeMaperAct.this, MyInfoEditActNew.class);
                                        } else {
                                            intent.setClass(RelativeMaperAct.this, MyInfoDetail.class);
                                            intent.putExtra("id", currentRelative.mbId);
                                        }
                                        startActivityForResult(intent, 289);
                                    }
								}
							});
							setComponentView(iv);
							// 加入动画直接在 点击区域进行播放
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							return iv;
						}

						@Override
						public int getAnchor() {
							return 3;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							float y1 = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.sin(iconRadian)) + contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - y1;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							double iconRadian = Math.toRadians(45.0 + angle * 0.5);
							// Mirror of the left-hand icons: x1 is the head's right edge plus half
							// the icon's width. x2 is the target center, right of the head center
							// by radius * cos. The offset is positive, so it moves right.
							float x1 = selfCenterWidth * 0.5f + (location[0] + contentView.getWidth());
							float x2 = location[0] + contentView.getWidth() * 0.5f + (float) (Math.cos(iconRadian) * SysUtil.dip2px(
									RelativeMaperAct.this, guideRadius));
							return SysUtil.px2dip(RelativeMaperAct.this, (x2 - x1));
						}

					}).
					addComponent(new MyComponent() {
						@Override
						public View getView(LayoutInflater inflater) {
							ImageView iv = new ImageView(RelativeMaperAct.this);
							iv.setImageResource(R.drawable.dialog_delete2);
							iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this,
									R.anim.relative_dialog_icon));
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									guide.dismiss();
									PubilcDelWindow pubilcDelWindow = new PubilcDelWindow(RelativeMaperAct.this, new OnSumbitAnCancleListener() {

										@Override
										public void onSumbitClick(PubilcDelWindow del) {
											del.dismiss();
											// A relative without a member id cannot be deleted on
											// the server, so the confirm button only closes the
											// dialog.
											if (currentRelative.mbId ==null){
												return;
											}

											Map<String, Object> paramMap = CommonParamsUtils.newParamMap();
											paramMap.put("mbidToken",App.memberId);
											paramMap.put("token",App.getToken());
											paramMap.put("delMbId",currentRelative.mbId);

											Call<BaseResult> call = RetrofitFactory.create(Relative2Service.class)
													.deleteContact(CommonParamsUtils.buildRequestParams(paramMap));

											new ApiRequest<>(call).request(RelativeMaperAct.this,
													new ApiRequest.ResponseListener<BaseResult>() {
														@Override
														public void onSuccess(BaseResult result) {
															// Local changes are made only when the server
															// answers with code 100. Any other code, or a
															// failure, leaves the map and the database
															// unchanged.
															if (result!=null&&result.getRstCode()==100){
																DAOFactory.getSingleContactDao().deleteRelative(currentRelative.mbId);
																ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId,currentRelative.mbId);
																// The contact is kept but demoted to a plain friend:
																// relation and degree are reset to 0 and the state
																// to "normal".
																contactInfo.relationId = 0;
																contactInfo.relationDegree = 0;
																contactInfo.relativeName = "null";
																contactInfo.state = "normal";
																DAOFactory.getContactDAO().update(contactInfo);
																EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
																mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
																	@Override
																	public void callback() {
																		// After the node is removed the map resets to the
																		// user's own node. The path and back stack are
																		// cleared, back and me are disabled, and the backup
																		// is a copy of self, so the next load starts from
																		// the root.
																		currentPath = "0,0,我";
																		pathStack.clear();
																		backButton.setEnabled(false);
																		backButton.setBackgroundResource(R.drawable.relative_back1_new);

																		backButton.setEnabled(false);
																		currentRelative = selfRelative;
																		meButton.setEnabled(false);
																		meButton.setBackgroundResource(R.drawable.relative_me_unselect);
																		switchButton.setEnabled(true);
																		backupRelative = selfRelative.clone();
																		backupPath = null;
																		loadRelatives(App.getMaxClickTime());
																	}
																});

															}
														}

														@Override
														public void onFail(String errMsg) {
															Log.d("RelativeMaperFgmNew", "onFail: "+errMsg);
														}
													});

										}

										@Override
										public void onCancleClick(PubilcDelWindow view) {
											view.dismiss();
										}
									});
									// The confirmation text says that deleting a relative turns
									// that relative into a friend.
									pubilcDelWindow.setTitle("删除亲人后，该亲人将变成朋友");
									pubilcDelWindow.show();

								}
							});
							setComponentView(iv);
							return iv;
						}

						@Override
						public int getAnchor() {
							return 3;
						}

						@Override
						public int getFitPosition() {
							return 16;
						}

						@Override
						public int getYOffset() {
							int selfCenterHeight = 0;
							View selfView = getComponentView();
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterHeight = selfView.getMeasuredHeight();
							}
							float y1 = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius)
									* Math.sin(angleRadian)) + contentView.getHeight() * 0.5f;
							float offsetY = (float) (selfCenterHeight * 0.5f) + location[1] - y1;
							return -SysUtil.px2dip(RelativeMaperAct.this, offsetY);
						}

						@Override
						public int getXOffset() {
							View selfView = getComponentView();
							int selfCenterWidth = 0;
							if (selfView != null) {
								selfView.measure(0, 0);
								selfCenterWidth = selfView.getMeasuredWidth();
							}
							float x1 = selfCenterWidth * 0.5f + (location[0] + contentView.getWidth());
							float x2 = location[0] + contentView.getWidth() * 0.5f + (float) (SysUtil.dip2px(
									RelativeMaperAct.this, guideRadius) * Math.cos(angleRadian));
							return SysUtil.px2dip(RelativeMaperAct.this, (x2 - x1));
						}

					})

					.createGuide(this);
			guide.show(this);
		}
	}
}
