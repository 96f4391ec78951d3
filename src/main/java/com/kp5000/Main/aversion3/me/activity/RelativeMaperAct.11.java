package com.kp5000.Main.aversion3.me.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import com.kp5000.guideview.Guide;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RelativeMaperAct extends SwipeBackBaseActivity
        implements DialogInterface.OnKeyListener, View.OnClickListener {
    private Guide guide;
    private RelativeDO backupRelative;
    private String lastPath;
    private RelativeMapView2 mapView;
    private ImageButton firstButton;
    private ImageButton backButton;
    /** 我 */
    private ImageButton meButton;
    /** 显示称号,名字的时候 */
    private ImageButton switchButton;
    private ImageView avatarView2;
    private RelativeLayout birthdayLayout;
    /** 当前用户 */
    private Member currentMember;
    private RelativeDO selfRelative;
    private RelativeDO currentRelative;
    private boolean showRelativeHint;
    private Stack<String> pathStack = new Stack<String>();
    /**
     * The path has the form "x,y,name" and starts at the user's own node, so it is reset to this
     * same value whenever the map returns to the user.
     */
    String currentPath = "0,0,\u6211";
    private List<RelativeDO> mapRelatives = new ArrayList<RelativeDO>();
    private boolean loading = false;
    private List<RelativeDO> displayList;
    List<SingleContact> childContacts;
    List<SingleContact> addedContacts;
    List<SingleContact> otherContacts;

    class RelativesListAsyncTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // All loading happens here on the UI thread after an empty background step, so
            // currentRelative must be set before this task is executed.
            loadRelatives(currentRelative.mbId);
            dismissLoadingDialog();
        }
    }

    class MyRelativeMapAdatper implements
            RelativeMapView2.RelativeMapAdatper {

        @Override
        public void setMainData(final View v) {
            v.requestLayout();
            Member m = DMOFactory.getMemberDMO().getLocalMember(
                    currentRelative.mbId);
            TextView callName = (TextView) v
                    .findViewById(R.id.callNameTextView);
            TextView name = (TextView) v.findViewById(R.id.nameTextView);
            ImageView bitmap = (ImageView) v.findViewById(R.id.headImageView);
            ImageView ivBirth = (ImageView) v.findViewById(R.id.iv_birth);
            ivBirth.setVisibility(View.INVISIBLE);
            /** 中间人物详情的死亡标识 */
            ImageView death_show = (ImageView) v.findViewById(R.id.death_show);
            death_show.setVisibility(View.INVISIBLE);

            if (currentRelative.isFable) {
                if (backupRelative != null && !backupRelative.isFable)
                    bitmap.setImageResource(R.drawable.relative_map_default2);
                else
                    bitmap.setImageResource(R.drawable.relative_map_default_new);
                name.setVisibility(View.INVISIBLE);
                // Server values can hold the literal string "null", so it is skipped like an empty
                // name to avoid showing that word.
                if(!TextUtils.isEmpty(currentRelative.relativeName)&&!"null".equals(currentRelative.relativeName))
                callName.setText(currentRelative.relativeName);
            } else {
                // The birthday mark is hidden on the user's own card even when isBirth is set.
                if (currentRelative.isBirth && currentRelative.mbId.intValue() != App.getMemberId().intValue())
                    ivBirth.setVisibility(View.VISIBLE);
                else {
                    ivBirth.setVisibility(View.INVISIBLE);
                }
                // For the user's own card (id 0 or selfMbId) with incomplete profile info, a
                // prompt image replaces the avatar and the name is cleared.
                if ((currentRelative.mbId.intValue() == 0 || currentRelative.mbId.intValue() == App.memberId.intValue())
                        && !currentMember.checkInfo()) {
                    bitmap.setImageResource(R.drawable.relative_write_info);
                    callName.setText(currentRelative.relativeName);
                    name.setText("");
                } else if (m != null && m.death != null && m.death.equals("yes") && !showRelativeHint) {
                    bitmap.setImageResource(R.drawable.relative_default);
                    if (!StringUtils.isBlank(currentRelative.relativeName)&&!"null".equals(currentRelative.relativeName))
                        callName.setText(currentRelative.relativeName);
                    name.setText("");
                } else {
                    if (!StringUtils.isBlank(currentRelative.relativeName)&&!"null".equals(currentRelative.relativeName))
                        callName.setText(currentRelative.relativeName);
                    if (!StringUtils.isBlank(currentRelative.nickName)&&!currentRelative.nickName.equals("null"))
                        name.setText(""+currentRelative.nickName);
                    else {
                    // Both first and last name must be present; one alone falls back to "无名氏"
                    // rather than showing a partial name.
                    if(!TextUtils.isEmpty(currentRelative.firstName)&&!"null".equals(currentRelative.firstName)&&!TextUtils.isEmpty(currentRelative.lastName)&&!"null".equals(currentRelative.lastName))
                        name.setText(currentRelative.firstName + currentRelative.lastName);
                         else
                             name.setText("无名氏");
                    }

                    // The placeholder is used only when the local member exists and has no usable
                    // URL; with no local member the loader is still given currentRelative's URL.
                    if(m != null && (TextUtils.isEmpty(m.headImgUrl) ||  "null".equals(m.headImgUrl)))
                        bitmap.setImageResource(R.drawable.relative_map_new);
                    else
                    ImageLoader.getInstance().displayImage(currentRelative.headImgUrl, bitmap, App.mainHeadOptions);
                }
               name.setVisibility(View.VISIBLE);
            }

            if ("female".equals(currentRelative.sex)) {
                callName.setTextColor(getResources().getColor(R.color.confirmfemale));
                callName.setBackgroundResource(R.drawable.wuman_bg);
            } else {
                callName.setTextColor(getResources().getColor(R.color.confirmmale));
                callName.setBackgroundResource(R.drawable.man_bg);
            }
          if (m != null && m.death != null && m.death.equals("yes") &&showRelativeHint) {
                death_show.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View newInstance(int i) {
            // Index -1 or an empty list means the centre element; the rest pick a layout by
            // isFable, so checkViewChange must flag a swap when that flag differs.
            if (displayList.size() == 0 || i == -1)
                return View.inflate(RelativeMaperAct.this,
                        R.layout.relative_maper_item_main, null);
           else if(!displayList.get(i).isFable)
                        return View.inflate(RelativeMaperAct.this,
                                    R.layout.relative_maper_item_relative, null);
                        else
                return View.inflate(RelativeMaperAct.this,
                        R.layout.fable_relative_layout_new, null);

        }

        @Override
        public void setElementData(View v, final int i) {
            if (RelativeMaperAct.this == null)
                return;
            else
            if (displayList.size() < 5)
                return;

            final RelativeDO maper = displayList.get(i);
            // Fable entries show only a relation image chosen by position and a call name, with no
            // member lookup.
            if (maper.isFable) {
                ImageView bitmap = (ImageView) v.findViewById(R.id.headImageView);
                TextView callName = (TextView) v.findViewById(R.id.tv_callname);
                String text = !TextUtils.isEmpty(maper.relativeName) ? maper.relativeName : "";
                bitmap.setImageResource(getRelationDrawable(i));
                callName.setText(text);
                return;
            }

            Member m = DAOFactory.getMemberDAO().get(maper.mbId);
            v.requestLayout();
            ImageView bitmap = (ImageView) v.findViewById(R.id.headImageView);
            TextView callName = (TextView) v.findViewById(R.id.callNameTextView);
            ImageView iv_line = (ImageView) v.findViewById(R.id.iv_outline);
            ImageView ivBirthDay = (ImageView) v.findViewById(R.id.iv_birthday);
            TextView tvName = (TextView) v.findViewById(R.id.nameTextView);
            TextView tvCallFable = (TextView) v.findViewById(R.id.tv_callname_fable);
            ImageView death_show = (ImageView) v.findViewById(R.id.death_show);
            ImageView iv_default = (ImageView) v.findViewById(R.id.iv_default);
            FrameLayout fl_header = (FrameLayout) v.findViewById(R.id.fl_header);
            fl_header.setVisibility(View.VISIBLE);
            iv_default.setVisibility(View.INVISIBLE);
            death_show.setVisibility(View.INVISIBLE);
            ivBirthDay.setVisibility(View.INVISIBLE);
            if (maper.isBirth)
                ivBirthDay.setVisibility(View.VISIBLE);
            else
                ivBirthDay.setVisibility(View.INVISIBLE);

            // Same death rule as the centre card: with the hint off the name views give way to
            // tvCallFable and a relation image.
            if (m != null && "yes".equals(m.death) && !showRelativeHint) {
                tvCallFable.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.INVISIBLE);
                callName.setVisibility(View.INVISIBLE);
                if (!StringUtils.isBlank(maper.relativeName)&&!"null".equals(maper.relativeName))
                    tvCallFable.setText(maper.relativeName);
                bitmap.setImageResource(getRelationDrawable(i));
            } else {
                tvCallFable.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.VISIBLE);
                callName.setVisibility(View.VISIBLE);
                // A missing head URL hides the image frame and shows a sex-based default head; any
                // sex other than "male" gets the female one.
                if(m != null && (TextUtils.isEmpty(m.headImgUrl) || "null".equals(m.headImgUrl))){

                    if("male".equals(maper.sex))
                        iv_default.setImageResource(R.drawable.relative_map_default_head_male);
                    else
                        iv_default.setImageResource(R.drawable.relative_map_default_head_female);

                    fl_header.setVisibility(View.INVISIBLE);
                    iv_default.setVisibility(View.VISIBLE);

                } else if ("male".equals(maper.sex))
                    ImageLoader.getInstance().displayImage(maper.headImgUrl,
                            bitmap, App.maleHeadOptions);
                else
                    ImageLoader.getInstance().displayImage(maper.headImgUrl,
                            bitmap, App.femaleHeadOptions);

                /* 中间区域关联人名字 */
                if (callName != null) {
                    if(!StringUtils.isBlank(maper.relativeName)&&!"null".equals(maper.relativeName))
                        callName.setText(maper.relativeName);
                    // Every position falls to the default branch, so all call names share one
                    // colour.
                    switch (i) {
                        default:
                            callName.setTextColor(getResources().getColor(
                                    R.color.font_color_808080));
                            break;

                    }
                }
                if (!StringUtils.isBlank(maper.nickName) && !maper.nickName.equals("null"))
                    tvName.setText(maper.nickName);
                else {
                    if(!StringUtils.isBlank(maper.firstName)&&!"null".equals(maper.firstName)&&!TextUtils.isEmpty(maper.lastName)
                            &&!"null".equals(maper.lastName))
                    tvName.setText(maper.firstName + maper.lastName);
                     else
                            tvName.setText("无名氏");
                }
                if (m != null && m.death != null && m.death.equals("yes") &&showRelativeHint) {
                    death_show.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public boolean checkViewChange(int oldPosition, int position) {
            // Positions index mapRelatives, not displayList, and are compared only above five
            // entries; with five or fewer no layout swap is reported.
            if (mapRelatives.size() > 5) {
                RelativeDO orgia = mapRelatives.get(oldPosition);
                RelativeDO current = mapRelatives.get(position);
                return orgia.isFable != current.isFable;
            } else
                return false;
        }
    }

    class LoadMemberAsyncTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            // Only a positive id is synced from the server; zero or negative ids leave
            // currentMember unchanged until onPostExecute reloads it locally.
            if (integers[0] > 0) {
                currentMember = DMOFactory.getMemberDMO().getSynchroMember(RelativeMaperAct.this, integers[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The member is always reread from local storage here, so the sync result from
            // doInBackground matters only through what it saved locally.
            currentMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
            // The self entry is rebuilt only when the stored sex is non-empty and differs from the
            // map's self entry; any other change just refreshes the centre head view in place.
            if (!TextUtils.isEmpty(currentMember.sex) && !currentMember.sex.equals(selfRelative.sex)) {
                selfRelative.nickName = currentMember.nickName;
                selfRelative.firstName = currentMember.firstName;
                selfRelative.lastName = currentMember.lastName;
                selfRelative.headImgUrl = currentMember.headImgUrl;
                selfRelative.sex = currentMember.sex;
                // The reset runs in the removal callback, so the path, buttons and current
                // relative are restored only after the old elements have left the map.
                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                    @Override
                    public void callback() {
                        // Clearing the stack and disabling back and me buttons marks the user as
                        // the root with no history to return to.
                        currentPath = "0,0,\u6211";
                        pathStack.clear();
                        backButton.setEnabled(false);
                        backButton.setBackgroundResource(R.drawable.relative_back1_new);
                        backButton.setEnabled(false);
                        currentRelative = selfRelative;
                        meButton.setEnabled(false);
                        meButton.setBackgroundResource(R.drawable.relative_me_unselect);
                        switchButton.setEnabled(true);
                        // A clone is kept so later edits to selfRelative do not change the
                        // snapshot used to pick the fable placeholder image in setMainData.
                        backupRelative = selfRelative.clone() ;
                        // Clearing lastPath makes the next load start from the root path instead
                        // of a previous one.
                        lastPath = null ;
                        loadRelatives(App.getMemberId());
                    }
                }) ;
            } else {
                selfRelative.headImgUrl = currentMember.headImgUrl;

                // Child 0 of the map is taken to be the centre element, so this runs only after
                // the map has at least one child laid out.
                ImageView headView = (ImageView) mapView.getChildAt(0).findViewById(R.id.headImageView);
                TextView name = (TextView) mapView.getChildAt(0).findViewById(R.id.nameTextView);
                if (!StringUtils.isBlank(currentMember.nickName)&&!currentMember.nickName.equals("null")) {
                    name.setVisibility(View.VISIBLE);
                    name.setText(currentMember.nickName);
                }
                else
                    name.setVisibility(View.GONE);

                // Ids 0 and the logged-in member both stand for the user, so either case refreshes
                // the self name from first plus last name.
                if (currentRelative != null && (currentRelative.mbId.intValue() == 0
                        || currentRelative.mbId.intValue() == App.getMemberId().intValue())) {
                   String str = (!TextUtils.isEmpty(currentMember.firstName) && !TextUtils.isEmpty(currentMember.lastName))?
                           currentMember.firstName + currentMember.lastName : "无名氏";
                    selfRelative.nickName = str;
                }
                // The centre always returns to the user after this refresh, even if another
                // relative was being viewed.
                currentRelative = selfRelative;

                ImageLoader.getInstance().displayImage(currentRelative.headImgUrl, headView, App.selfHeadOptions);
            }
        }
    }

}
