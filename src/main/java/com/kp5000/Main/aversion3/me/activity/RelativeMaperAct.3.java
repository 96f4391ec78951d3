package com.kp5000.Main.aversion3.me.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.HeadImgSetting;
import com.kp5000.Main.activity.relative.RelativeInfoAddActNew;
import com.kp5000.Main.adapter.relative.BrotherShowAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.QuasiContact;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import com.kp5000.guideview.Guide;
import com.kp5000.guideview.GuideBuilder;
import com.kp5000.guideview.MyComponent;
import java.util.List;
import java.util.Stack;

public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener {

    private RelativeMapView2 mapView;

    private ImageButton backButton; //返回

    private ImageButton meButton; //我

    private ImageButton firstButton;

    private ImageButton switchButton; //切换按钮

    private Member currentMember;

    private RelativeDO selfRelative; //登录者亲属对象，代表我
    private RelativeDO currentRelative; //当前的亲属信息
    private Stack<String> pathStack = new Stack<>();
    /**
     * The path format is "bandId,relationId,name". At the root it is "0,0,我".
     */
    String currentPath = "0,0,我"; //当前的轨迹，如果是初始话的情况下默认是0,0,我

    private boolean showRelativeHint;
    /**
     * 0 means first-level relatives are shown and 1 means second-level. canAddRelative also
     * changes this value.
     */
    private int switchState = 0;//用开切换一级和二级的按钮状态, 0 是一级， 1是二级

    private RelativeDO backupRelative; //备份当前亲对象

    //左右切换，辈分数据
    private List<RelativeDO> childList; //子女
    private List<RelativeDO> brotherList; //兄弟姐妹
    //构造的亲人数据
    private List<RelativeDO> displayList;

    //等待加入家庭的联系人
    private List<QuasiContact> waitingContacts;
    private Dialog dialog;

    List<SingleContact> singleContactList;
    List<SingleContact> relativeContactList;
    List<SingleContact> familyContactList;

    //引导圈圈真实尺寸大小
    private int guideRadius;
    //备份记录切换类型
    private String currentPathType;
    private Guide guide;

    /**
     * Angle in degrees used to place the camera and detail icons on the guide circle.
     */
    private final Double angle;

    /**
     * Shows the sibling popup anchored to the tapped head image. When the tap is inside the guide
     * circle around the centre avatar, it returns without showing anything.
     */
    public void showBrotherDialog(final View brotherView) {

        ImageView imageView = (ImageView) brotherView.findViewById(R.id.headImageView);
        View centerView = mapView.getChildAt(0);
        if (brotherView != null && centerView != null) {
            // measure(0, 0) uses an unspecified spec, so the measured sizes are the views' natural
            // sizes. Only half of each is used to find the centres.
            brotherView.measure(0, 0);
            centerView.measure(0, 0);
            //中心头像位置
            int[] c = new int[2];
            centerView.getLocationOnScreen(c);
            int cy = c[1] + (int) (centerView.getMeasuredHeight() * 0.5);
            int cx = (int) (centerView.getMeasuredWidth() * 0.5) + c[0];

            //点击亲人位置
            int tj[] = new int[2];
            brotherView.getLocationOnScreen(tj);
            int tjy = tj[1] + (int) (brotherView.getMeasuredHeight() * 0.5);
            int tjx = tj[0] + (int) (brotherView.getMeasuredWidth() * 0.5);

            // This is the straight-line pixel distance between the two head centres. For example,
            // centres 300px apart horizontally and 400px vertically give 500.
            double disance = Math.sqrt((tjy - cy) * (tjy - cy) + (tjx - cx) * (tjx - cx));

            // The circle radius is the screen width divided by 2.86, converted to dp. For example,
            // a 1080px-wide screen gives about 377px before conversion.
            guideRadius = SysUtil.px2dip(this, (float) getScreenWidth() / 2.86f);

            //如果点击的亲人刚好在圈圈内，则直接不执行后面动作
            if (SysUtil.px2dip(this, (float) disance) <= guideRadius - 10) {
                return;
            }
        }

        guide = new GuideBuilder().setAlpha(180)
                .setOutsideTouchable(true)
                .setEnterAnimationId(R.anim.alpha_begin_in)
                .setHighTargetGraphStyle(1)
                .setTargetView(imageView)
                .addComponent(new MyComponent() {
                    @Override
                    public View getView(LayoutInflater inflater) {
                        View view = inflater.inflate(R.layout.dialog_brother_show, null);
                        view.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.alpha_begin_in));
                        RecyclerView recycle = (RecyclerView) view.findViewById(R.id.recycle_brother);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(RelativeMaperAct.this);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recycle.setLayoutManager(layoutManager);
                        final BrotherShowAdapter adapter = new BrotherShowAdapter(brotherList, RelativeMaperAct.this, 1, showRelativeHint); //显示亲属集合
                        recycle.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BrotherShowAdapter.onItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                guide.dismiss();
                                final RelativeDO rdo = brotherList.get(position);
                                // An entry that is virtual and has mbId -2 does not navigate. It
                                // only reloads the current relative after the map's removal
                                // animation ends.
                                if (rdo.isFable && rdo.mbId == -2) {
                                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                        @Override
                                        public void callback() {
                                            loadRelatives(currentRelative.mbId);
                                        }
                                    }); //点击进入时，隐藏其他子元素,
                                } else if (!canAddRelative(rdo, 1)) {
                                    mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                        @Override
                                        public void callback() {
                                            selectRelative(rdo, 0);
                                        }
                                    });
                                }
                            }
                        });

                        setComponentView(view);
                        return view;
                    }

                    @Override
                    public int getAnchor() {
                        return 3;
                    }

                    @Override
                    public int getFitPosition() {
                        return 16;
                    }

                    // The negative offset shifts the popup left by the head image width plus 1dp,
                    // so it sits beside the image.
                    @Override
                    public int getXOffset() {
                        int extraXLength = SysUtil.px2dip(RelativeMaperAct.this, (float) imageView.getWidth());
                        return -extraXLength - 1;
                    }

                    // The popup is raised by its measured height minus the image height, converted
                    // to dp. For example, a 300px popup over a 120px image moves up by 180px.
                    @Override
                    public int getYOffset() {
                        int height = 0;
                        if (getComponentView() != null) {
                            getComponentView().measure(0, 0);
                            height = getComponentView().getMeasuredHeight();
                        }
                        int edistance = height - imageView.getHeight();
                        return -SysUtil.px2dip(RelativeMaperAct.this, (float) edistance);
                    }
                })
                .createGuide(this);

        guide.show(RelativeMaperAct.this);
    }


    /**
     * Moves the map onto the tapped relative. Position 0 means the tapped person came from the
     * sibling list (type "ts"), any other value means the child list ("dn"). The path pushed first
     * is what lets the map step back to the previous relative.
     */
    private void selectRelative(RelativeDO rdo, int position) {

        //记录上次路径
        pathStack.push(currentPath);
        String ctype = null;
        if (position == 0) { //左边亲人点击，判断男女
            if ("male".equals(rdo.sex)) {
                ctype = "ts-ml";
            } else {
                ctype = "ts-fm";
            }
        } else { //右边的亲人
            if ("male".equals(rdo.sex)) {
                ctype = "dn-ml";
            } else {
                ctype = "dn-fm";
            }
        }

        if (!rdo.isFable) {
            waitingContacts = DAOFactory.getJoinFamilyDao().getWaitData(rdo.mbId);
            if (waitingContacts != null && waitingContacts.size() > 0) {
                if (dialog == null || !dialog.isShowing()) {
                    showJoinFamilyDialog(waitingContacts);
                }
            }
        }

        // Tapping the logged-in member, or an mbId of 0, resets to the root. The path returns to
        // "0,0,我", the history stack is emptied and both back and "me" buttons are disabled,
        // because there is nothing to return to.
        if (rdo.mbId != null && (App.memberId.intValue() == rdo.mbId.intValue() || rdo.mbId == 0)) {
            currentPath = "0,0,我";
            pathStack.clear();
            //构造自己的对象
            currentRelative = selfRelative;
            backButton.setEnabled(false);
            backButton.setBackgroundResource(R.drawable.relative_back1_new);
            meButton.setEnabled(false);
            meButton.setBackgroundResource(R.drawable.relative_me_unselect);
            backupRelative = selfRelative.clone();
            currentPathType = ctype;
            loadRelatives(rdo.mbId);
        } else {
            meButton.setEnabled(true);
            meButton.setBackgroundResource(R.drawable.refimage_button_selector);
            // currentPath has the form "bandId,relationId,name", so strs[1] is the relation id of
            // the relative now shown. It is the base from which the sibling or child relation is
            // looked up.
            String[] strs = currentPath.split(",");
            int degree = Integer.valueOf(strs[1]);

            String sex = "ml";
            if ("female".equals(rdo.sex)) {
                sex = "fm";
            }

            RelativeCall call = null;
            if (position == 0) {
                call = SwitchRelativeCallUtils.findRelativeCall(degree, "ts", sex);
            } else {
                call = SwitchRelativeCallUtils.findRelativeCall(degree, "dn", sex);
            }

            String rname = null;
            Integer relationId = null;
            Integer bandId = null;

            //如果是本地联系人--->虚拟联系人(FableReletive),获取不到关系则提示
            if (rdo.isFable) {
                // A virtual contact has no stored relation, so it can only be placed through a
                // computed call. When none is found, the map reloads the current relative and
                // shows a toast instead of moving.
                if (call == null) { //远亲，直接刷新退出
                    loadRelatives(currentRelative.mbId);
                    AppToast.showShort("亲人关系太远了,我也不知道啦~");
                    return;
                }
                rname = call.name;
                relationId = call.id;
                // bandId -1 marks the new path entry as belonging to a virtual contact rather than
                // a real member.
                bandId = -1;
            } else { //活人，从缓存取数据
                SingleContact sc = DAOFactory.getSingleContactDao().getSingleContact(App.memberId, rdo.mbId);
                rname = sc.relativeName;
                relationId = sc.relationId;
                bandId = sc.bandMemberId;
            }

            // The path must be rebuilt before loadRelatives runs, because later taps split
            // currentPath again to compute the next relation.
            currentPath = bandId + ","
                    + relationId + ","
                    + rname;
            rdo.relativeName = rname;
            // relationId is set to bandId here, not to the looked-up relation id. canAddRelative
            // reads rdo.relationId when switchState is 0.
            rdo.relationId = bandId;
            // The previous relative is cloned into backupRelative before currentRelative is
            // replaced, so the old value is kept.
            backupRelative = currentRelative.clone();
            currentPathType = ctype;
            currentRelative = rdo;
            loadRelatives(rdo.mbId);

            backButton.setEnabled(true);
            backButton.setBackgroundResource(R.drawable.back_image_button_select);

        }
    }


    /**
     * This is the same as showBrotherDialog but for the child list, with the popup to the right of
     * the image. Unlike the sibling version, it does not null-check the views before measuring
     * them.
     */
    public void showChildDialog(View childView) {

        ImageView imageView = (ImageView) childView.findViewById(R.id.headImageView);

        //判断当前view是否在圈圈范围内
        childView.measure(0, 0);
        View centerView = mapView.getChildAt(0);
        centerView.measure(0, 0);

        //中心头像位置
        int[] c = new int[2];
        centerView.getLocationOnScreen(c);
        int cy = c[1] + (int) (centerView.getMeasuredHeight() * 0.5);
        int cx = (int) (centerView.getMeasuredWidth() * 0.5) + c[0];

        //点击亲人位置
        int tj[] = new int[2];
        childView.getLocationOnScreen(tj);
        int tjy = tj[1] + (int) (childView.getMeasuredHeight() * 0.5);
        int tjx = tj[0] + (int) (childView.getMeasuredWidth() * 0.5);

        double disance = Math.sqrt((tjy - cy) * (tjy - cy) + (tjx - cx) * (tjx - cx));

        guideRadius = SysUtil.px2dip(this, (float) getScreenWidth() / 2.86f);
        //如果点击的亲人刚好在圈圈内，则直接不执行后面动作
        if (SysUtil.px2dip(this, (float) disance) > guideRadius - 10) {
            guide = new GuideBuilder()
                    .setAlpha(180)
                    .setOutsideTouchable(true)
                    .setEnterAnimationId(R.anim.alpha_begin_in)
                    .setHighTargetGraphStyle(1)
                    .setTargetView(imageView)
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            View view = inflater.inflate(R.layout.dialog_child_show, null);
                            view.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.alpha_begin_in));
                            // The component view is stored before the adapter is built, so
                            // getYOffset can measure it.
                            setComponentView(view);
                            RecyclerView recycle = (RecyclerView) view.findViewById(R.id.recycle_child);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(RelativeMaperAct.this);
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recycle.setLayoutManager(layoutManager);
                            final BrotherShowAdapter adapter = new BrotherShowAdapter(childList, RelativeMaperAct.this, 2, showRelativeHint);
                            recycle.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BrotherShowAdapter.onItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    guide.dismiss();
                                    final RelativeDO rdo = childList.get(position);
                                    if (rdo.isFable && rdo.mbId == -2) {
                                        mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                            @Override
                                            public void callback() {
                                                loadRelatives(currentRelative.mbId);
                                            }
                                        }); //点击进入时，隐藏其他子元素
                                    } else if (!canAddRelative(rdo, 0)) {
                                        mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                            @Override
                                            public void callback() {
                                                selectRelative(rdo, 1);
                                            }
                                        });
                                    }
                                }
                            });
                            return view;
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
                        public int getXOffset() {
                            int extraXLength = SysUtil.px2dip(RelativeMaperAct.this, (float) imageView.getWidth());
                            // The positive offset shifts the popup right by the image width plus
                            // 1dp.
                            return extraXLength + 1;
                        }

                        @Override
                        public int getYOffset() {
                            int height = 0;
                            if (getComponentView() != null) {
                                getComponentView().measure(0, 0);
                                height = getComponentView().getMeasuredHeight();
                            }
                            int edistance = height - imageView.getHeight();
                            return -SysUtil.px2dip(RelativeMaperAct.this, (float) edistance);
                        }
                    })
                    .createGuide(this);
            guide.show(RelativeMaperAct.this);
        }
    }

    /**
     * Decides whether a tapped relative is too distant to open, and updates switchButton and
     * switchState as a side effect. It returns true only when no degree was found (degree stays
     * -1). Callers navigate only on false.
     */
    private boolean canAddRelative(RelativeDO rdo, int position) {
        boolean canAdd = false;
        int degree = -1;
        // At the first level the degree comes from the relation record. At the second level it
        // comes from self, a computed relation, or the cached single-contact record, in that
        // order.
        if (switchState == 0) {
            RelativeCall call = DAOFactory.getRelativeCallDAO().get(rdo.relationId);
            if (call != null) {
                degree = call.degree;
            }
            //二级，直接通过我的亲人关系类型进行查询
        } else {
            //如果点的是自己，则返回0
            if (rdo.mbId != null && (rdo.mbId.intValue() == App.memberId.intValue() || rdo.mbId == 0)) {
                degree = 0;
            } else if (rdo.isFable) { //不是自己的亲人，虚拟联系人
                String sex = "ml";
                if ("female".equals(rdo.sex)) {
                    sex = "fm";
                }
                RelativeCall relativeCall = null;
                // strs[1] is the relation id of the current relative in the
                // "bandId,relationId,name" path.
                String[] strs = currentPath.split(",");
                if (position == 0) { //按兄弟姐妹
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(strs[1]), "ts", sex);
                } else { //按子女
                    relativeCall = SwitchRelativeCallUtils.findRelativeCall(Integer.valueOf(strs[1]), "dn", sex);
                }
                if (relativeCall != null && relativeCall.degree != null) {
                    degree = relativeCall.degree;
                }
            } else { //真实联系人, 通过Single查询
                SingleContact sc = DAOFactory.getSingleContactDao().getSingleContact(App.getMemberId(), rdo.mbId);
                if (sc != null)
                    degree = sc.relationDegree;
            }
        }
        switchButton.setEnabled(true);
        if (degree == -1) {
            canAdd = true;
            Toast.makeText(RelativeMaperAct.this, "亲人关系太远了,我也不知道啦~", Toast.LENGTH_SHORT).show();
            switchButton.setEnabled(false);
        } else if (degree == 4) { //4 不能展开
            switchState = 1;
            switchButton.setEnabled(false);
            switchButton.setBackgroundResource(R.drawable.relative_switch_unseclet);
        } else { //继续可展开
            switchButton.setEnabled(true);
            switchState = 0;
        }
        return canAdd;
    }


    /**
     * Places three icons around the centre head: camera, add, and detail. It does nothing when
     * displayList is empty.
     */
    private void showGuideMenu() {

        if (displayList.size() >= 1) {
            // angle is in degrees. Its sine and cosine place the side icons on the guide circle
            // around the head.
            double reagin = Math.toRadians(angle);

            View viewContainer = mapView.getChildAt(0);
            ImageView imageView = (ImageView) viewContainer.findViewById(R.id.headImageView);
            /**
             * 获取一个控件的在窗口中的位置，
             */
            final int[] location = new int[2];
            // Window coordinates of the head image. All three icon offsets are computed from this
            // point.
            imageView.getLocationInWindow(location);

            // The radius is recomputed here because the icon offsets below depend on it even when
            // no relative was tapped first.
            guideRadius = SysUtil.px2dip(this, (float) getScreenWidth() / 2.86f);
            guide = new GuideBuilder().setAlpha(180)
                    .setOutsideTouchable(true).setEnterAnimationId(R.anim.alpha_begin_in)
                    .setHighTargetGraphStyle(1)
                    .setTargetView(imageView)
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            ImageView camera = new ImageView(RelativeMaperAct.this);
                            camera.setImageResource(R.drawable.relative_dilog_camera2);
                            setComponentView(camera);
                            camera.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.relative_dialog_icon));
                            camera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent(RelativeMaperAct.this, HeadImgSetting.class);
                                    intent.putExtra("mbId", currentMember.id);
                                    intent.putExtra("headImgUrl", currentMember.headImgUrl);
                                    startActivityForResult(intent, 274);
                                }
                            });
                            return camera;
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
                            int height = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                height = z.getMeasuredHeight();
                            }
                            // sy is the y of a point on the circle at the given angle above the
                            // head centre. ey is the icon's own vertical centre. The difference
                            // lifts the icon onto the circle.
                            float sy = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(reagin)) + imageView.getHeight() * 0.5f;
                            float ey = location[1] + height * 0.5f;
                            float toward = ey - sy;
                            return -SysUtil.px2dip(RelativeMaperAct.this, toward);
                        }

                        @Override
                        public int getXOffset() {
                            View z = getComponentView();
                            int width = 0;
                            if (z != null) {
                                z.measure(0, 0);
                                width = z.getMeasuredWidth();
                            }
                            // The camera icon is centred on the circle point to the left of the
                            // head. The offset is the icon centre's distance from that point,
                            // converted to dp.
                            float sx = (float) location[0] - width * 0.5f;
                            float ex = (float) location[0] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(reagin)) + imageView.getWidth() * 0.5f;
                            float toward = sx - ex;
                            return -SysUtil.px2dip(RelativeMaperAct.this, toward);
                        }
                    })
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            ImageView add = new ImageView(RelativeMaperAct.this);
                            add.setImageResource(R.drawable.relative_dialog_add2);
                            setComponentView(add);
                            add.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.relative_dialog_icon));
                            add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent(RelativeMaperAct.this, RelativeInfoAddActNew.class);
                                    intent.putExtra("mbId", currentMember.id);
                                    startActivityForResult(intent, 515);
                                }
                            });
                            return add;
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
                            int height = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                height = z.getMeasuredHeight();
                            }
                            // The add icon goes straight above the head by one radius, less half
                            // the image height and half the icon height. This keeps the gap
                            // measured from the edges rather than the centres.
                            return -(int) (guideRadius - SysUtil.px2dip(RelativeMaperAct.this, imageView.getHeight() * 0.5f + height * 0.5f));
                        }

                        @Override
                        public int getXOffset() {
                            int width = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                width = z.getMeasuredWidth();
                            }
                            // This centres the add icon horizontally over the head image.
                            return SysUtil.px2dip(RelativeMaperAct.this, (imageView.getWidth() - width) * 0.5f);
                        }
                    })
                    .addComponent(new MyComponent() {
                        @Override
                        public View getView(LayoutInflater inflater) {
                            ImageView person = new ImageView(RelativeMaperAct.this);
                            person.setImageResource(R.drawable.relative_dialog_detail2);
                            person.startAnimation(AnimationUtils.loadAnimation(RelativeMaperAct.this, R.anim.relative_dialog_icon));
                            person.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.dismiss();
                                    Intent intent = new Intent(RelativeMaperAct.this, MyInfoEditActNew.class);
                                    intent.putExtra("fromFive", true);
                                    startActivityForResult(intent, 101);
                                }
                            });
                            // Here the view is stored after the listener is set. The offset
                            // methods still find it because they run after getView returns.
                            setComponentView(person);
                            return person;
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
                            int height = 0;
                            View z = getComponentView();
                            if (z != null) {
                                z.measure(0, 0);
                                height = z.getMeasuredHeight();
                            }
                            float sy = (float) location[1] - (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.sin(reagin)) + imageView.getHeight() * 0.5f;
                            float ey = location[1] + height * 0.5f;
                            float toward = ey - sy;
                            // The extra -5dp lifts the detail icon slightly above where the camera
                            // icon sits.
                            return -SysUtil.px2dip(RelativeMaperAct.this, toward) - 5;
                        }

                        @Override
                        public int getXOffset() {
                            View z = getComponentView();
                            int width = 0;
                            if (z != null) {
                                z.measure(0, 0);
                                width = z.getMeasuredWidth();
                            }
                            // This mirrors the camera icon: the detail icon is centred on the
                            // circle point to the right of the head.
                            float sx = (float) (location[0] + imageView.getWidth()) + width * 0.5f;
                            float ex = location[0] + imageView.getWidth() * 0.5f + (float) (SysUtil.dip2px(RelativeMaperAct.this, guideRadius) * Math.cos(reagin));
                            float toward = ex - sx;
                            return SysUtil.px2dip(RelativeMaperAct.this, toward);
                        }
                    })
                    .createGuide(this);

            guide.show(RelativeMaperAct.this);
        }
    }

}
