package com.kp5000.Main.aversion3.me.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.activity.relative.RelativeInfoAddActNew;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;
import com.kp5000.Main.widget.other.RelativeDO;
import com.kp5000.guideview.Guide;
import com.kp5000.guideview.GuideBuilder;
import com.kp5000.guideview.MyComponent;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import retrofit2.Call;

/**
 * Map screen that lets the user walk a relatives graph from "me". The current node is
 * currentRelative, and selfRelative is the root it resets to. Reloads always go through
 * mapView.removeElement, so the old elements are cleared before loadRelatives draws the new ones.
 */
public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener {
    private Stack<String> pathStack = new Stack<>();
    String currentPath = "0,0,我";
    private TextView hintText;
    private ImageView arrowImage;
    private RelativeMapView2 mapView;

    private RelativeDO currentRelative;
    private RelativeDO backupRelative;
    private List<RelativeDO> displayList;
    private ImageButton backButton;
    private boolean loading = false;
    private Guide guide;
    private RelativeDO selfRelative;

    private Member currentMember;

    private Handler handler;

    private int guideRadius;

    private List<RelativeDO> childRelatives;
    private List<RelativeDO> brotherList;

    private List<RelativeDO> childList;

    private final Double angle;
    private List<RelativeDO> bottomItems;

    private boolean showRelativeHint;

    private boolean birthNoticeVisible;

    private ImageButton firstButton;
    private ImageButton switchButton;
    private ImageButton meButton;
    private PopupWindow noticePopup;

    private String pendingPath;

    List<SingleContact> firstContacts;
    List<SingleContact> secondContacts;
    List<SingleContact> thirdContacts;
    List<SingleContact> fourthContacts;
    List<SingleContact> fifthContacts;

    @Override
    public void onPause() {
        super.onPause();
        // Pending messages for 275 and 276 are dropped so they are not handled while the screen is
        // paused. onResume sends them again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (birthNoticeVisible) {
            loadBirthdayNotice();
        }
        arrowImage.setEnabled(true);
        hintText.setEnabled(true);
        showRelativeHint = SharedPrefUtil.getInstance(this).getBoolean("relative_show", true);
        // loading marks that the map must be rebuilt from the root on resume. The flag is cleared
        // only inside the remove callback, after the reset.
        if (loading) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {

                    // This reset is the same one used after a delete. The path, stack and current
                    // node go back to the root, and backupRelative gets a fresh clone.
                    currentPath = "0,0,我";
                    pathStack.clear();
                    currentRelative = selfRelative;
                    loadRelatives(App.getMbId());
                    backupRelative = selfRelative.clone();
                    pendingPath = null;
                    loading = false;
                }
            });
        }

        // Message 275 is sent when there are two or more child relatives, or none but some
        // siblings. Message 276 follows the same rule for the bottom items and child list. All
        // four lists must be non-null once the handler exists.
        if (handler != null) {
            if (childRelatives.size() >= 2) {
                Message msg = Message.obtain();
                msg.obj = 0;
                msg.what = 275;
                handler.sendMessage(msg);

            } else if (childRelatives.size() == 0 && brotherList.size() > 0) {

                Message msg = Message.obtain();
                msg.obj = 0;

                msg.what = 275;
                handler.sendMessage(msg);
            }

            if (bottomItems.size() >= 2) {

                Message msg = Message.obtain();
                msg.obj = 0;

                msg.what = 276;
                handler.sendMessage(msg);
            } else if (bottomItems.size() == 0 && childList.size() > 0) {
                Message msg = Message.obtain();
                msg.obj = 0;

                msg.what = 276;
                handler.sendMessage(msg);

            }
        }
    }


    /**
     * The background step does nothing. The task only moves the reload onto the UI thread after a
     * pass through the executor, and the loading dialog is shown before it is started.
     */
    class RelativesListAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loadRelatives(currentRelative.mbId);
            dismissLoadingDialog();
        }
    }

    private void showDeceasedTip() {
        // The guide menu is shown only when the map shows at least five entries. With fewer,
        // nothing happens.
        if (displayList.size() >= 5) {
            Integer id = currentRelative.mbId;
            final double radians = Math.toRadians(angle);
            final ImageView headImageView = (ImageView) mapView.getChildAt(0).findViewById(com.kp5000.Main.R.id.headImageView);
            final int[] location = new int[2];
            headImageView.getLocationInWindow(location);
            // The radius of the guide menu is about 35% of the screen width (1 / 2.86), stored in
            // dip. The offset code converts it back to px before using it with sin and cos. For
            // example, a 1080 px screen gives about 378 px.
            guideRadius = SysUtil.px2dip(this, getScreenWidth() / 2.86F);

            // the three menu buttons are placed around the head image, using the angle and guideRadius
            guide = new GuideBuilder()
                    .setEnterAnimation(com.kp5000.Main.R.anim.alpha_begin_in)
                    .setExitAnimation(com.kp5000.Main.R.anim.alpha_finish_in)
                    .setAlpha(180)
                    .setHighlightEnabled(true).setHighlightStyle(1)
                    .setTargetView(headImageView)
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            ImageView iv = new ImageView(RelativeMaperAct.this);
                            iv.setImageResource(com.kp5000.Main.R.drawable.relative_dialog_detail2);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent();
                                    // For your own node the edit screen opens. For anyone else the
                                    // detail screen opens with their id. Both report back under
                                    // request code 289.
                                    if (App.memberId.intValue() == currentRelative.mbId.intValue()) {

                                        intent.setClass(RelativeMaperAct.this, MyInfoEditActNew.class);

                                    } else {

                                        intent.setClass(RelativeMaperAct.this, MyInfoDetail.class);
                                        intent.putExtra("id", currentRelative.mbId);

                                    }
                                    startActivityForResult(intent, 289);
                                }
                            });

                            addComponent(iv);
                            iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, com.kp5000.Main.R.anim.relative_dialog_icon));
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

                            int componentHeight = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentHeight = componentView.getMeasuredHeight();
                            }
                            // startY is the vertical centre of the head image, raised by
                            // radius·sin(angle). endY is where the icon's centre would sit by
                            // default. Offsetting by their difference, in dip, places the detail
                            // icon on the circle's upper-left point.
                            float startY = (float) location[1]
                                    - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(radians))
                                    + headImageView.getHeight() * 0.5F;
                            float endY = componentHeight * 0.5F + location[1];

                            return -SysUtil.px2dip(RelativeMaperAct.this, endY - startY);
                        }

                        @Override
                        public int getXOffset() {
                            int componentWidth = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentWidth = componentView.getMeasuredWidth();
                            }
                            float startX = location[0] - componentWidth * 0.5F;
                            // The x position is mirrored from the right-hand icon: the head's
                            // centre minus radius·cos(angle). The value is negated because the
                            // anchor is on the left side.
                            float endX = (float) location[0]
                                    - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(radians))
                                    + headImageView.getWidth() * 0.5F;

                            return -SysUtil.px2dip(RelativeMaperAct.this, startX - endX);
                        }
                    })
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {

                            ImageView iv = new ImageView(RelativeMaperAct.this);
                            iv.setImageResource(com.kp5000.Main.R.drawable.relative_dialog_add2);

                            addComponent(iv);
                            iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, com.kp5000.Main.R.anim.relative_dialog_icon));
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();

                                    Intent intent = new Intent(RelativeMaperAct.this, RelativeInfoAddActNew.class);
                                    intent.putExtra("mbId", currentRelative.mbId);

                                    startActivityForResult(intent, 515);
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
                        public int getXOffset() {
                            int componentWidth = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentWidth = componentView.getMeasuredWidth();
                            }
                            // This icon is centred horizontally over the head image. Half the
                            // width difference moves it into the middle.
                            return SysUtil.px2dip(RelativeMaperAct.this, (headImageView.getWidth() - componentWidth) * 0.5F);
                        }

                        @Override
                        public int getYOffset() {
                            int componentHeight = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentHeight = componentView.getMeasuredHeight();
                            }

                            // It is raised by the radius less half the icon height and half the
                            // head height, which puts its centre about one radius above the head's
                            // centre.
                            return -(guideRadius - SysUtil.px2dip(RelativeMaperAct.this, componentHeight * 0.5F + headImageView.getHeight() * 0.5F));
                        }
                    })

                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {

                            ImageView iv = new ImageView(RelativeMaperAct.this);
                            // 删除功能
                            iv.setImageResource(com.kp5000.Main.R.drawable.dialog_delete2);
                            iv.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, com.kp5000.Main.R.anim.relative_dialog_icon));
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    guide.dismiss();
                                    PubilcDelWindow deleteDialog = new PubilcDelWindow(RelativeMaperAct.this, new OnSumbitAnCancleListener() {
                                        @Override
                                        public void onSumbitClick(PubilcDelWindow dialog) {
                                            dialog.dismiss();
                                            // Nodes without a member id cannot be deleted on the
                                            // server, so confirming does nothing for them.
                                            if (currentRelative.mbId != null) {
                                                Map<String, Object> params = CommonParamsUtils.getCommonParams();
                                                params.put("mbidToken", App.memberId);
                                                params.put("token", App.getToken());
                                                params.put("delMbId", currentRelative.mbId);

                                                Call deleteCall = RetrofitFactory.create(Relative2Service.class).deleteRelative(CommonParamsUtils.buildParams(params));
                                                new ApiRequest<>(deleteCall).request(RelativeMaperAct.this, new ApiRequest.ResponseListener() {
                                                    @Override
                                                    public void onSuccess(BaseResult response) {

                                                        // 100 is the success code. Only then is the relative
                                                        // deleted locally and the contact turned back into a
                                                        // plain friend, with relation fields reset and
                                                        // relativeName set to the literal string "null".
                                                        // After that the map returns to the root.
                                                        if (response != null && response.getRstCode().intValue() == 100) {

                                                            DAOFactory.getSingleContactDao().deleteRelative(currentRelative.mbId);

                                                            // This assumes a ContactInfo row already exists for
                                                            // this relative. If the lookup returns null, the
                                                            // next assignment throws.
                                                            ContactInfo updateScope = DAOFactory.getContactDAO().getContactInfo(App.memberId, currentRelative.mbId);
                                                            updateScope.relationId = 0;
                                                            updateScope.relationDegree = 0;
                                                            updateScope.relativeName = "null";
                                                            updateScope.state = "normal";
                                                            DAOFactory.getContactDAO().update(updateScope);
                                                            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                                                @Override
                                                                public void callback() {
                                                                    currentPath = "0,0,我";
                                                                    pathStack.clear();

                                                                    backButton.setEnabled(false);
                                                                    backButton.setBackgroundResource(com.kp5000.Main.R.drawable.relative_back1_new);
                                                                    backButton.setEnabled(false);
                                                                    currentRelative = selfRelative;
                                                                    meButton.setEnabled(false);
                                                                    meButton.setBackgroundResource(com.kp5000.Main.R.drawable.relative_me_unselect);
                                                                    switchButton.setEnabled(true);
                                                                    backupRelative = selfRelative.clone();
                                                                    pendingPath = null;
                                                                    loadRelatives(App.getMbId());
                                                                }
                                                            });
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(String error) {
                                                        Log.d("RelativeMaperFgmNew", "onFail: " + error);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onCancleClick(PubilcDelWindow dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    deleteDialog.setTitle("删除亲人后，该亲人将变成朋友");

                                    deleteDialog.show();
                                }
                            });

                            addComponent(iv);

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
                        public int getXOffset() {
                            int componentWidth = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentWidth = componentView.getMeasuredWidth();
                            }

                            // startX is the icon's default centre beside the head's right edge.
                            // endX is the head's centre plus radius·cos(angle). The difference
                            // moves the delete icon onto the circle's right-hand point.
                            float startX = componentWidth * 0.5F + (location[0] + headImageView.getWidth());
                            float endX = location[0] + headImageView.getWidth() * 0.5F
                                    + (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(radians));

                            return SysUtil.px2dip(RelativeMaperAct.this, endX - startX);
                        }

                        @Override
                        public int getYOffset() {
                            int componentHeight = 0;
                            View componentView = getComponentView();
                            if (componentView != null) {
                                componentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                componentHeight = componentView.getMeasuredHeight();
                            }

                            float startY = (float) location[1]
                                    - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(radians))
                                    + headImageView.getHeight() * 0.5F;
                            float endY = componentHeight * 0.5F + location[1];

                            // The extra -3 dip raises this icon slightly beyond its mirrored
                            // position on the left.
                            return -SysUtil.px2dip(RelativeMaperAct.this, endY - startY) - 3;

                        }
                    })


                    .createGuide(this);

            guide.show(this);

        }
    }

    /**
     * Type 0 explains that the relative is not registered and offers an invite. Type 1 explains
     * that no phone number is set and opens the editor under code 273. Any other type keeps the
     * layout's default text.
     */
    private void showNoticePopup(final int type) {
        View contentView = View.inflate(this, com.kp5000.Main.R.layout.dialog_pop_notice, null);
        contentView.startAnimation(AnimationUtils.loadAnimation(this, com.kp5000.Main.R.anim.relative_dialog_invite));

        TextView descText = (TextView) contentView.findViewById(com.kp5000.Main.R.id.tv_desc);
        TextView ignoreButton = (TextView) contentView.findViewById(com.kp5000.Main.R.id.tv_ignore);
        TextView settingButton = (TextView) contentView.findViewById(com.kp5000.Main.R.id.tv_setting);
        // The popup is created once and reused. Each call replaces its content view and click
        // listeners.
        if (noticePopup == null) {
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            noticePopup = new PopupWindow(width, height);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);


        switch (type) {
            case 0:
                descText.setText("亲人还没注册, 你不能向亲人发\n送信息,赶快邀请亲人注册哦!");
                settingButton.setText("马上邀请");
                break;
            case 1:
                descText.setText("亲人还没设置手机号,不能拨打\n电话, 你可以帮亲人设置一下哦!");
                settingButton.setText("马上设置");
                break;
            default:
                break;
        }
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePopup.dismiss();
            }
        });


        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guide != null) {
                    guide.dismiss();
                }
                noticePopup.dismiss();
                if (type == 0) {

                    showInvitePopup();
                } else {

                    Member member = DAOFactory.getMemberDAO().get(currentRelative.mbId);

                    Intent intent = new Intent(RelativeMaperAct.this, MyInfoEditActNew.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("member", member);
                    startActivityForResult(intent, 273);
                }
            }
        });
        // A background drawable is set together with outside touches being enabled, so that
        // tapping outside the popup dismisses it.
        noticePopup.setBackgroundDrawable(new BitmapDrawable());
        noticePopup.setOutsideTouchable(true);
        noticePopup.setContentView(contentView);
        noticePopup.setTouchable(true);
        noticePopup.setFocusable(true);
        contentView.measure(0, 0);
        ImageView headView = (ImageView) mapView.getChildAt(0).findViewById(com.kp5000.Main.R.id.headImageView);
        // The popup is shown under the head image, moved left by half the width difference so it
        // is horizontally centred, and 5 dip below it.
        noticePopup.showAsDropDown(headView, -(contentView.getMeasuredWidth() - headView.getWidth()) / 2, SysUtil.dip2px(this, 5.0F));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Only the codes in this switch depend on success. The checks
        // for 289, 306, 103 and 273 below run whatever the result, so a cancelled edit or add
        // screen still redraws the map.
        if (resultCode == -1) {
            switch (requestCode) {
                case 101:
                    new LoadMemberAsyncTask().execute(new Integer[]{currentRelative.mbId});
                    break;
                case 274:
                    new LoadMemberAsyncTask().execute(new Integer[]{currentRelative.mbId});
                    break;
                case 293:
                    if (intent != null) {
                        // getIntExtra returns a primitive, and 0 stands in for a missing extra.
                        // The later "> 0" check therefore rejects both a missing id and a zero id,
                        // while the null check can never trigger.
                        Integer selectedId = intent.getIntExtra("id", 0);
                        if (selectedId != null && selectedId.intValue() > 0) {
                            final Member member = DAOFactory.getMemberDAO().get(selectedId);
                            if (!TextUtils.isEmpty(currentPath)) {
                                String[] parts = currentPath.split(",");
                                // The path is "<id>,<x>,<name>", as in "0,0,我". Only the first
                                // field is replaced by the chosen member id, so "0,0,我" with id 42
                                // becomes "42,0,我". split needs at least three fields here, or
                                // parts[2] throws.
                                currentPath = selectedId + "," + parts[1] + "," + parts[2];
                            }
                            // If the current node is the root ("me", or id 0) and not a
                            // placeholder, the selection only resets the navigation state and
                            // returns. The map is not redrawn for it.
                            if (!currentRelative.isFable && currentRelative.mbId != null
                                    && (currentRelative.mbId.intValue() == 0 || currentRelative.mbId.equals(App.getMbId()))) {
                                currentPath = "0,0,我";
                                pathStack.clear();
                                currentRelative = selfRelative;
                                backupRelative = selfRelative.clone();
                                return;
                            }
                            // The current node's fields are overwritten after the old elements are
                            // removed, so the redraw uses the newly linked member. isFable is
                            // cleared because the node now points to a real member.
                            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                @Override
                                public void callback() {
                                    currentRelative.mbId = member.id;
                                    currentRelative.headImgUrl = member.headImgUrl;
                                    currentRelative.isFable = false;
                                    currentRelative.nickName = member.nickName;
                                    currentRelative.name = member.nickName;
                                    currentRelative.lastName = member.lastName;
                                    currentRelative.firstName = member.firstName;
                                    loadRelatives(currentRelative.mbId);
                                }
                            });
                        }
                    }
                    break;
                case 515:
                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                        @Override
                        public void callback() {
                            loadRelatives(currentRelative.mbId);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        if (requestCode == 289) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    Member member = DAOFactory.getMemberDAO().get(currentRelative.mbId);
                    // Any node other than the root takes its nickname and relative name from the
                    // SingleContact row and its head image from Member. The root takes its fields
                    // from Member directly and becomes currentRelative again. In that branch
                    // member must be non-null, or the assignments throw.
                    if (currentRelative.mbId.intValue() != 0
                            && currentRelative.mbId.intValue() != App.memberId.intValue()) {
                        SingleContact singleContact = DAOFactory.getSingleContactDao()
                                .getSingleContact(App.memberId, currentRelative.mbId);
                        if (singleContact != null) {
                            currentRelative.nickName = singleContact.nickName;
                            currentRelative.relativeName = singleContact.relativeName;
                            if (member != null) {
                                currentRelative.headImgUrl = member.headImgUrl;
                            }
                        }
                    } else {
                        selfRelative.nickName = member.nickName;
                        selfRelative.relativeName = "我";
                        selfRelative.headImgUrl = member.headImgUrl;
                        currentRelative = selfRelative;
                    }
                    loadRelatives(currentRelative.mbId);
                }
            });
        }
        if (requestCode == 306) {
            reloadPage();
        }
        if (requestCode == 103) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    showLoadingDialog("拼命加载中，请稍候...");
                    currentPath = "0,0,我";
                    pathStack.clear();
                    backButton.setEnabled(false);
                    backButton.setBackgroundResource(com.kp5000.Main.R.drawable.relative_back1_new);
                    currentRelative = selfRelative;
                    backupRelative = selfRelative.clone();
                    // The root reset runs before the task starts, so the task's
                    // loadRelatives(currentRelative.mbId) reloads from "me".
                    new RelativesListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            });
        }
        if (requestCode == 273) {
            mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                @Override
                public void callback() {
                    showLoadingDialog("拼命加载中，请稍候...");
                    new RelativesListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


}
