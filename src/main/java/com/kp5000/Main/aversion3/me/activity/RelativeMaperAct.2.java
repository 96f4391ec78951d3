package com.kp5000.Main.aversion3.me.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.QuasiContact;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RequestJoinFamilyResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.RelativeCalculateUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.SwitchRelativeCallUtils;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Relative map screen. It handles the toolbar and notice clicks, shows the birthday notice and the
 * join-family requests, and binds the second and third map levels.
 */
public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener {
    private boolean showRelativeHint;
    private RelativeLayout birthdayLayout;
    private LinearLayout bottomLayout;
    private TextView numberView;
    private TextView dateText;
    private ImageView avatarView;
    private RelativeLayout getRedPacketLayout;
    private ImageButton firstButton;

    private Member currentMember;
    private ImageButton switchButton;
    private ImageButton backButton;
    private ImageButton meButton;
    private List<RelativeBirth> birthRelatives;
    private List<RelativeBirth> birthdays;
    private ImageView birthdayNoticeView;
    private TextView familyPhotoView;
    private TextView hintText;
    private ImageButton addButton;

    private String relativeTag;
    private List<QuasiContact> joinFamilyContacts;

    private ImageView avatarView2;
    private ImageView arrowImage;
    private TextView backText;
    private TextView familyDynamicView;
    private TextView filialMoneyView;

    // 人物图ViewGroup
    private RelativeMapView2 mapView;
    private List<RelativeDO> bottomItems;
    private List<RelativeDO> childList;
    private List<RelativeDO> childRelatives;
    private List<RelativeDO> brotherList;
    private RelativeDO selfRelative;
    private RelativeDO currentRelative;
    private boolean birthNoticeVisible;

    /**
     * Path string in comma-separated form. calculateRelativeCall parses the second field as an
     * integer degree, so this default gives degree 0. Any new value must keep an integer in that
     * second position, or Integer.valueOf throws NumberFormatException.
     */
    String currentPath = "0,0,\u6211";

    private List<RelativeDO> displayList;
    private String lastRelationKey;

    List<SingleContact> singleContacts;
    List<SingleContact> childContacts;
    List<SingleContact> parentContacts;
    List<SingleContact> addedContacts;
    List<SingleContact> otherContacts;

    /**
     * Looks up and wires every toolbar view. This must run before any callback here touches those
     * fields, for example firstButton in loadRelativeData.
     */
    private void initView() {
        backText = (TextView) findViewById(R.id.tv_more);
        backText.setOnClickListener(this);

        mapView = (RelativeMapView2) findViewById(R.id.relativeMapView);
        firstButton = (ImageButton) findViewById(R.id.ib_family_tree);
        firstButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        backButton.setOnClickListener(this);

        meButton = (ImageButton) findViewById(R.id.refImageButton);
        meButton.setOnClickListener(this);
        switchButton = (ImageButton) findViewById(R.id.lefCurrImageButton);
        switchButton.setOnClickListener(this);

        birthdayNoticeView = (ImageView) findViewById(R.id.iv_birthday_notice);
        addButton = (ImageButton) findViewById(R.id.ib_red_packet);
        avatarView2 = (ImageView) findViewById(R.id.iv_red_packet_notice);
        arrowImage = (ImageView) findViewById(R.id.iv_birthday_notice_today);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        familyDynamicView = (TextView) findViewById(R.id.tv_family_dynamic);
        filialMoneyView = (TextView) findViewById(R.id.tv_filial_money);
        filialMoneyView.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_send_redpacket);
        hintText.setOnClickListener(this);
        familyPhotoView = (TextView) findViewById(R.id.tv_family_photo);
        familyPhotoView.setOnClickListener(this);
        numberView = (TextView) findViewById(R.id.numTextView);
        dateText = (TextView) findViewById(R.id.numTextView2);
        getRedPacketLayout = (RelativeLayout) findViewById(R.id.rl_get_redpacket);
        getRedPacketLayout.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_dynamic);
        bottomLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_dynamic_notice);
        findViewById(R.id.back_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 选择性别的弹窗，确认后提交性别并刷新亲属图
     */
    private void promptSpouseAdd() {
        // Sex picker. Confirming sends the choice to the server and, on success, updates the local
        // member and rebuilds the map from the current member.
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.confirm_sex_dialog_new);
        dialog.setCancelable(true);
        TextView ssure = (TextView) dialog.findViewById(R.id.tv_sure);
        final ImageView male = (ImageView) dialog.findViewById(R.id.iv_male);
        final ImageView female = (ImageView) dialog.findViewById(R.id.iv_female);
        // Preselects male, so tapping confirm without touching either icon submits "male". The
        // empty check on confirm only matters if this preset is removed.
        lastRelationKey = "male";
        ssure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(lastRelationKey)) {
                    AppToast.show("\u8bf7\u9009\u62e9\u60a8\u7684\u6027\u522b~");
                } else {
                    dialog.dismiss();
                    final Map<String, Object> params = CommonParamsUtils.createParams();
                    // The server receives 0 for "male" and 1 for everything else. The local
                    // QuasiContact.sex below uses the opposite encoding (1 for male), so the two
                    // numbers must not be compared directly.
                    int sex = "male".equals(lastRelationKey) ? 0 : 1;
                    params.put("sex", sex);
                    params.put("token", App.getToken());
                    Call listCall = RetrofitFactory.create(MemberService.class).updateSex(CommonParamsUtils.buildParams(params));
                    ApiRequest<BaseResult> apiRequest = new ApiRequest<>(listCall);
                    apiRequest.request(RelativeMaperAct.this, new ApiRequest.ResponseListener<BaseResult>() {

                        @Override
                        public void onSuccess(BaseResult result) {
                            // The local member row and selfRelative change only when the server
                            // answers with rstCode 100. On any other code, or on network failure,
                            // local state keeps the old sex.
                            if (result != null && result.getRstCode() == 100) {
                                Member memberDB = DAOFactory.getMemberDAO().get(App.getMemberId());
                                if (memberDB != null) {
                                    memberDB.sex = lastRelationKey;
                                    DAOFactory.getMemberDAO().update(memberDB);
                                }

                                // Re-read after the update so currentMember reflects the row just
                                // written. If no row existed for the member id, this may still be
                                // null.
                                currentMember = DAOFactory.getMemberDAO().get(App.memberId);
                                selfRelative.sex = lastRelationKey;
                                currentRelative = selfRelative;
                                AppToast.show("\u6027\u522b\u8bbe\u7f6e\u6210\u529f");
                                // The relatives are reloaded inside the removal callback, not
                                // right after the call. This keeps the new map from being drawn
                                // while the old elements are still attached.
                                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                                    @Override
                                    public void callback() {
                                        loadRelativesFor(App.memberId);
                                    }
                                });
                            } else {
                                AppToast.show("\u6027\u522b\u8bbe\u7f6e\u5931\u8d25");
                            }
                        }

                        @Override
                        public void onFail(String e) {
                            AppToast.show("\u6027\u522b\u8bbe\u7f6e\u5931\u8d25");
                            Log.d("RelativeMaperFgmNew", "onFail: " + e);
                        }
                    });
                }
            }

        });
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male.setImageResource(R.drawable.confirm_sex_male_ckeck);
                female.setImageResource(R.drawable.confirm_sex_female_unckeck);
                lastRelationKey = "male";
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                female.setImageResource(R.drawable.confirm_sex_female_ckeck);
                male.setImageResource(R.drawable.confirm_sex_male_unckeck);
                lastRelationKey = "female";
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER | Gravity.CENTER);
        lp.dimAmount = 0.8f;
        dialog.show();
    }

    /**
     * Builds the birthday notice from the local address book, keeping today's birthdays that have
     * no recorded wish.
     */
    private void loadBirthdayNotice() {
        AddressListDB addressListDB = new AddressListDB(new MySQLiteHelper(this));
        birthRelatives = addressListDB.findAllBirthRelativeAndContact(0, 3);
        birthdays = new ArrayList<>();
        Log.d("RelativeMaperFgmNew", "onCreateView: \u6211\u7684" + birthRelatives.size());
        List<String> ids = loadWishIds();
        for (int i = 0; i < birthRelatives.size(); i++) {
            RelativeBirth relativeBirth = birthRelatives.get(i);
            // Only relatives with zero days left to their birthday and no stored wish enter
            // birthdays. The birth list itself still holds every row returned for the given
            // arguments.
            if (relativeBirth.lastToBirth == 0) {
                // Ids are compared as strings, so the numeric id is turned into text before the
                // lookup in the "wishId" list.
                if (!ids.contains("" + relativeBirth.id)) {
                    birthdays.add(relativeBirth);
                }
            }
        }
        if (birthRelatives.size() > 0) {
            if (birthNoticeVisible) {
            }
        }
        // Only the first entry of birthdays supplies the avatar. Nothing changes unless
        // birthNoticeVisible is set.
        if (birthdays.size() > 0) {
            if (birthNoticeVisible) {
                birthdayNoticeView.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(birthdays.get(0).headImgUrl, arrowImage, App.defaultHeadOptions);
            }
        }
    }

    /**
     * Returns the stored wish ids as strings, in stored order, with duplicates kept.
     */
    private List<String> loadWishIds() {
        List<String> ids = new ArrayList<>();
        // Wished-for birthday ids are kept as one comma-separated preference string, for example
        // "12,40" gives ["12","40"]. An empty or missing value gives an empty list.
        String listStr = SharedPrefUtil.getInstance(this).getString("wishId", "");
        if (!TextUtils.isEmpty(listStr)) {
            String[] split = listStr.split(",");
            for (String aSplit : split) {
                ids.add(aSplit);
            }
        }
        return ids;
    }

    /**
     * Refreshes the local join-family table from the server and toggles the first button according
     * to what was stored.
     */
    private void loadRelativeData() {
        Map<String, Object> params = CommonParamsUtils.createParams();
        params.put("mbidToken", App.memberId);
        params.put("token", App.getToken());
        Call<RequestJoinFamilyResult> listCall = RetrofitFactory.create(Relative2Service.class).getJoinFamilyList(CommonParamsUtils.buildParams(params));
        ApiRequest<RequestJoinFamilyResult> apiRequest = new ApiRequest<>(listCall);
        apiRequest.request(this, new ApiRequest.ResponseListener<RequestJoinFamilyResult>() {

            @Override
            public void onSuccess(RequestJoinFamilyResult result) {
                if (result != null && result.getRstCode() == 100) {
                    Member memberDB = DAOFactory.getMemberDAO().get(App.getMemberId());
                    // The local join-family table is cleared before the server list is written
                    // back, so it mirrors the latest response. This only happens on rstCode 100; a
                    // failed request leaves the previous rows in place.
                    DAOFactory.getJoinFamilyDao().deleteAll();
                    if (result.list != null) {
                        for (int i = 0; i < result.list.size(); i++) {
                            QuasiContact quasiContact = new QuasiContact();
                            RequestJoinFamilyResult.ListBean listBean = result.list.get(i);
                            String relativeName = "";
                            String relativesName = "";
                            Integer relationId = -1;
                            Integer relationDegree = 0;
                            Integer bridgeId = 0;
                            // "wait" and "ask" entries take their relation directly from the
                            // server fields. "general" entries derive it from the linking contact.
                            // Any other state keeps the defaults (relationId -1, degree 0,
                            // bridgeId 0) and is still stored.
                            if ("wait".equals(listBean.state) || "ask".equals(listBean.state)) {
                                if (TextUtils.isEmpty(listBean.relativesName) || listBean.relationId < 0) {
                                    return;
                                } else {
                                    relationId = listBean.relationId;
                                    relativeName = listBean.relativesName;
                                    relativesName = listBean.relativesName;
                                    relationDegree = listBean.relationDegree;
                                }
                            } else if ("general".equals(listBean.state)) {
                                bridgeId = listBean.bridgeId;
                                // The bridge contact is looked up under the current member. An
                                // entry whose bridge is not a local contact is skipped and not
                                // stored.
                                ContactInfo mContact = DAOFactory.getContactDAO().getContactInfo(App.memberId, listBean.bridgeId);
                                if (mContact == null) {
                                    continue;
                                }
                                RelativeCall relationCall = DAOFactory.getRelativeCallDAO().get(mContact.relationId);
                                RelativeCall existCall = DAOFactory.getRelativeCallDAO().get(listBean.relationId);
                                RelativeCall existRelation = null;
                                if (relationCall != null && existCall != null) {
                                    // The relation is computed from two parts: the bridge
                                    // contact's relation, combined with the relation the server
                                    // reports from the bridge to the new person. The current
                                    // member's sex is passed in as well. If either RelativeCall
                                    // row is missing locally, the entry is skipped at the next
                                    // check.
                                    existRelation = RelativeCalculateUtils.calculateRelation(relationCall, existCall, memberDB.sex);
                                }

                                if (existRelation == null) {
                                    continue;
                                }
                                relationId = existRelation.id;
                                relativeName = existRelation.name;
                                relationDegree = existRelation.degree;
                            }

                            quasiContact.ownerMemberId = App.memberId;
                            quasiContact.bandMenberId = listBean.bandMenberId;
                            // Both fields receive the same server value. The later call to
                            // getRelativeContacts reads bandMemberId.
                            quasiContact.bandMemberId = listBean.bandMenberId;
                            quasiContact.bridgeId = bridgeId;
                            quasiContact.headImgUrl = listBean.headImgUrl;
                            quasiContact.name = listBean.nickName;
                            quasiContact.relationDegree = relationDegree;
                            // Local encoding here is 1 for "male" and 0 otherwise. This is the
                            // reverse of the value sent by updateSex in promptSpouseAdd.
                            quasiContact.sex = "male".equals(listBean.sex) ? 1 : 0;
                            quasiContact.relativeName = relativeName;
                            quasiContact.relativesName = relativesName;
                            quasiContact.relationId = relationId;
                            quasiContact.state = listBean.state;
                            quasiContact.member = listBean.mbState;
                            DAOFactory.getJoinFamilyDao().addOrUpdate(quasiContact);
                            String relationType = "male".equals(listBean.sex) ? "ml" : "fm";
                            // Relation type follows the other person's sex: "ml" for "male", "fm"
                            // for everything else, including null.
                            RelativeCalculateUtils.getRelativeContacts(quasiContact.bandMemberId.intValue(), relationType);
                        }
                        // The count is read back from the table rather than from result.list, so
                        // skipped entries do not count. The first button is visible only when at
                        // least one record was stored.
                        joinFamilyContacts = DAOFactory.getJoinFamilyDao().findAll();
                        if (joinFamilyContacts.size() > 0) {
                            // The view may not be bound yet when the response arrives, hence the
                            // null guard.
                            if (firstButton != null)
                                firstButton.setVisibility(View.VISIBLE);
                        } else {
                            if (firstButton != null)
                                firstButton.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("RelativeMaperFgmNew", "onFail: " + e);
            }
        });
    }

    /**
     * Maps a relative to a RelativeCall at the degree held in currentPath. The lookup depends on
     * the given type.
     */
    private RelativeCall calculateRelativeCall(RelativeDO relativeDO, Integer type) {
        RelativeCall relation = new RelativeCall();
        // Reads the degree from field index 1 of currentPath. With "0,0,…" this yields 0. A path
        // with fewer than two fields throws ArrayIndexOutOfBoundsException.
        int degree = Integer.valueOf(currentPath.split(",")[1]);
        // Any sex value other than "female", including null, is treated as "ml".
        String relationType = "female".equals(relativeDO.sex) ? "fm" : "ml";
        // Only types 1 (lookup "sp") and 0 or 4 (lookup "up") are mapped. Any other type returns
        // the freshly constructed, empty RelativeCall rather than null, so callers cannot detect
        // an unmapped type with a null check.
        switch (type) {
            case 1:
                relation = SwitchRelativeCallUtils.getRelativeCall(degree, "sp", relationType);
                break;
            case 0:
            case 4:
                relation = SwitchRelativeCallUtils.getRelativeCall(degree, "up", relationType);
                break;
        }
        return relation;
    }

    /**
     * Fills the map child at index 3 from bottomItems when type is 0, otherwise from childList.
     * This view pairs with displayList entry 2, so position must be valid for the chosen list, and
     * displayList must have at least three entries.
     */
    public void bindLevel2View(int position, int type){
        RelativeDO relativeDO;
        if (type == 0){
            relativeDO = bottomItems.get(position);
        }else{
            relativeDO = childList.get(position);
        }
        View view = mapView.getChildAt(3);
        // Entries marked isFable show only the relation name in tv_callname. The full head, name
        // and badge layout is used only for the other branch.
        if (displayList.get(2).isFable) {
            if (view != null) {
                TextView tvCallName = ((TextView) view.findViewById(R.id.tv_callname));
                tvCallName.setText(relativeDO.relativeName);
            }
        } else {
            if (view != null) {
                Member relativeMember = DAOFactory.getMemberDAO().get(relativeDO.mbId);
                view.requestLayout();
                ImageView ivHead = (ImageView) view.findViewById(R.id.headImageView);
                TextView tvCallName = (TextView) view.findViewById(R.id.callNameTextView);
                ImageView ivOutLine = (ImageView) view.findViewById(R.id.iv_outline);
                ImageView ivBirthday = (ImageView) view.findViewById(R.id.iv_birthday);
                TextView textView = (TextView) view.findViewById(R.id.nameTextView);
                TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
                ImageView death_show = (ImageView) view.findViewById(R.id.death_show);
                final ImageView iv_default = (ImageView) view.findViewById(R.id.iv_default);
                final FrameLayout fl_hrader = (FrameLayout) view.findViewById(R.id.fl_header);
                fl_hrader.setVisibility(View.VISIBLE);
                iv_default.setVisibility(View.INVISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                tvSize.setBackgroundResource(R.drawable.relative_child_size);
                // The badge always shows the size of bottomItems, whatever type selected the
                // relative.
                tvSize.setText(bottomItems.size() + "");
                TextView tvCallNameFable = (TextView) view.findViewById(R.id.tv_callname_fable);
                ivBirthday.setVisibility(View.INVISIBLE);
                death_show.setVisibility(View.INVISIBLE);
                if (relativeDO.isBirth) {
                    ivBirthday.setVisibility(View.VISIBLE);
                } else {
                    ivBirthday.setVisibility(View.INVISIBLE);
                }
                // A deceased member is drawn with the fable-style name and a fixed drawable only
                // while showRelativeHint is false. When it is true, the normal layout is kept and
                // death_show is turned on further down.
                if (null != relativeMember && "yes".equals(relativeMember.death) && !showRelativeHint) {
                    tvCallNameFable.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    tvCallName.setVisibility(View.INVISIBLE);
                    if (relativeDO.relativeName != null) {
                        tvCallNameFable.setText(relativeDO.relativeName);
                    }
                    ivHead.setImageResource(getRelationDrawable(2));
                } else {
                    tvCallNameFable.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    tvCallName.setVisibility(View.VISIBLE);
                    // The literal text "null" counts as a missing head URL, just like an empty
                    // one. The default head is chosen by sex, and the loaded-image frame is
                    // hidden. A missing member row skips this and loads relativeDO.headImgUrl
                    // instead.
                    if (null != relativeMember && (TextUtils.isEmpty(relativeMember.headImgUrl) || "null".equals(relativeMember.headImgUrl))) {
                        if ("male".equals(relativeDO.sex)) {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_male);
                        } else {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_female);
                        }
                        fl_hrader.setVisibility(View.INVISIBLE);
                        iv_default.setVisibility(View.VISIBLE);
                    }else if ("male".equals(relativeDO.sex)) {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.maleHeadOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.femaleHeadOptions);
                    }
                    if (tvCallName != null) {
                        tvCallName.setText(relativeDO.relativeName);
                        tvCallName.setTextColor(getResources().getColor(R.color.font_color_808080));
                    }
                    // Display name priority: nickname, then first name plus last name when both
                    // are present. Both are rejected when blank or the literal "null". Otherwise a
                    // fixed placeholder is shown.
                    if (!StringUtils.isBlank(relativeDO.nickName) && !"null".equals(relativeDO.nickName)) {
                        textView.setText(relativeDO.nickName);
                    } else if (!StringUtils.isBlank(relativeDO.firstName) && !"null".equals(relativeDO.firstName) && !TextUtils.isEmpty(relativeDO.lastName) && !"null".equals(relativeDO.lastName)) {
                        textView.setText(relativeDO.firstName + relativeDO.lastName);
                    } else {
                        textView.setText("\u65e0\u540d\u6c0f");
                    }

                }

                // Runs after both branches so the death marker is added on top of the normal
                // layout. The marker was reset to INVISIBLE above, so a rebound view does not keep
                // a stale marker.
                if (null != relativeMember && null != relativeMember.death && relativeMember.death.equals("yes") && showRelativeHint) {
                    death_show.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same binding as bindLevel2View, one level down. It uses map child 4 and displayList entry 3,
     * taking childRelatives for type 0 and brotherList otherwise.
     */
    public void bindLevel3View(int position, int type){
        RelativeDO relativeDO;
        if (type == 0){
            relativeDO = childRelatives.get(position);
        }else{
            relativeDO = brotherList.get(position);
        }
        View view = mapView.getChildAt(4);
        if (displayList.get(3).isFable) {
            if (view != null) {
                TextView tvCallName = ((TextView) view.findViewById(R.id.tv_callname));
                tvCallName.setText(relativeDO.relativeName);
            }
        } else {
            if (view != null) {
                Member relativeMember = DAOFactory.getMemberDAO().get(relativeDO.mbId);
                view.requestLayout();
                ImageView ivHead = (ImageView) view.findViewById(R.id.headImageView);
                TextView tvCallName = (TextView) view.findViewById(R.id.callNameTextView);
                ImageView ivOutLine = (ImageView) view.findViewById(R.id.iv_outline);
                ImageView ivBirthday = (ImageView) view.findViewById(R.id.iv_birthday);
                TextView textView = (TextView) view.findViewById(R.id.nameTextView);
                TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
                ImageView death_show = (ImageView) view.findViewById(R.id.death_show);
                final ImageView iv_default = (ImageView) view.findViewById(R.id.iv_default);
                final FrameLayout fl_hrader = (FrameLayout) view.findViewById(R.id.fl_header);
                fl_hrader.setVisibility(View.VISIBLE);
                iv_default.setVisibility(View.INVISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                // The badge always counts childRelatives, even when the relative came from
                // brotherList.
                tvSize.setText(childRelatives.size() + "");
                TextView tvCallNameFable = (TextView) view.findViewById(R.id.tv_callname_fable);
                ivBirthday.setVisibility(View.INVISIBLE);
                death_show.setVisibility(View.INVISIBLE);
                if (relativeDO.isBirth) {
                    ivBirthday.setVisibility(View.VISIBLE);
                } else {
                    ivBirthday.setVisibility(View.INVISIBLE);
                }
                // A deceased member gets the fable-style name only while showRelativeHint is
                // false. Otherwise the normal layout is kept and death_show is shown below.
                if (null != relativeMember && "yes".equals(relativeMember.death) && !showRelativeHint) {
                    tvCallNameFable.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    tvCallName.setVisibility(View.INVISIBLE);
                    if (relativeDO.relativeName != null) {
                        tvCallNameFable.setText(relativeDO.relativeName);
                    }
                    ivHead.setImageResource(getRelationDrawable(3));
                } else {
                    tvCallNameFable.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    tvCallName.setVisibility(View.VISIBLE);
                    // An empty URL or the text "null" falls back to the sex-specific default head.
                    // A missing member row skips this and loads relativeDO.headImgUrl.
                    if (null != relativeMember && (TextUtils.isEmpty(relativeMember.headImgUrl) || "null".equals(relativeMember.headImgUrl))) {
                        if ("male".equals(relativeDO.sex)) {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_male);
                        } else {
                            iv_default.setImageResource(R.drawable.relative_map_default_head_female);
                        }
                        fl_hrader.setVisibility(View.INVISIBLE);
                        iv_default.setVisibility(View.VISIBLE);
                    }else if ("male".equals(relativeDO.sex)) {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.maleHeadOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(relativeDO.headImgUrl, ivHead, App.femaleHeadOptions);
                    }
                    if (tvCallName != null) {
                        tvCallName.setText(relativeDO.relativeName);
                        tvCallName.setTextColor(getResources().getColor(R.color.font_color_808080));
                    }
                    // Same name fallback as level 2: nickname, then first name plus last name,
                    // then the fixed placeholder.
                    if (!StringUtils.isBlank(relativeDO.nickName) && !"null".equals(relativeDO.nickName)) {
                        textView.setText(relativeDO.nickName);
                    } else if (!StringUtils.isBlank(relativeDO.firstName) && !"null".equals(relativeDO.firstName) && !TextUtils.isEmpty(relativeDO.lastName) && !"null".equals(relativeDO.lastName)) {
                        textView.setText(relativeDO.firstName + relativeDO.lastName);
                    } else {
                        textView.setText("\u65e0\u540d\u6c0f");
                    }
                }

                // The death marker is applied last, over the normal layout, and only when
                // showRelativeHint is true.
                if (null != relativeMember && null != relativeMember.death && relativeMember.death.equals("yes") && showRelativeHint) {
                    death_show.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
