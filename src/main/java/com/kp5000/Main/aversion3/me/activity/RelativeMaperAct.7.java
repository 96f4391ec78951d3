package com.kp5000.Main.aversion3.me.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.ConfirmRelativeAdapter;
import com.kp5000.Main.adapter.relative.JoinFamilyTreeAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.QuasiContact;
import com.kp5000.Main.db.model.QuasiContact2;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AcceptJoinFamilyResult;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.RelativeMapView2;
import com.kp5000.Main.widget.other.RelativeDO;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class RelativeMaperAct extends SwipeBackBaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener {

    private RelativeMapView2 mapView;
    private ImageButton firstButton;
    private ImageButton secondButton;
    private RelativeLayout contentLayout;
    private int checkAllState;
    private String relativeTag;
    private Dialog dialog;
    private RelativeDO currentRelative;
    private List<QuasiContact> joinFamilyContactList;
    private JoinFamilyTreeAdapter joinFamilyTreeAdapter;

    /**
     * Shows the pending join-family list as a multi-select dialog. Dismissing it, by any route,
     * refreshes the map and hides the first button once the join-family table is empty.
     */
    private void showJoinFamilyDialog(final List<QuasiContact> joinFamilyContactList) {
        joinFamilyTreeAdapter = new JoinFamilyTreeAdapter(joinFamilyContactList, this);
        dialog = new Dialog(RelativeMaperAct.this, R.style.mydialog_anim_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The reload runs in the map view's removal callback, so the map is redrawn only
                // after its current elements are removed.
                mapView.removeElement(new RelativeMapView2.RemoveElementListener() {
                    @Override
                    public void callback() {
                        loadRelatives(currentRelative.mbId);
                        RelativeMaperAct.this.joinFamilyContactList = DAOFactory.getJoinFamilyDao().findAll();
                        // A null result from findAll leaves the button visible; only an empty list
                        // hides it.
                        if (RelativeMaperAct.this.joinFamilyContactList != null && RelativeMaperAct.this.joinFamilyContactList.size() == 0)
                            firstButton.setVisibility(View.INVISIBLE);
                        else
                            firstButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        dialog.setContentView(R.layout.dialog_join_family_tree);
        final TextView tv_choose_none = (TextView) dialog.findViewById(R.id.tv_ignore);
        final TextView tv_choose_yes = (TextView) dialog.findViewById(R.id.tv_join);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final ImageView iv_checked = (ImageView) dialog.findViewById(R.id.iv_checked);
        listView.setAdapter(joinFamilyTreeAdapter);
        final LinearLayout ll_show = (LinearLayout) dialog.findViewById(R.id.ll_show);

        ViewGroup.LayoutParams lp = ll_show.getLayoutParams();
        // The same sizing rule is repeated after a successful join or ignore, so both places must
        // change together.
        if (joinFamilyContactList.size() > 5) {
            lp.height = SysUtil.dip2px(this, 346);
        } else {
            // Height in dp is one 50dp row per contact plus one extra 50dp row, 1dp per contact
            // for dividers, and 41dp of fixed chrome; for 3 contacts that is 50*4 + 3 + 41 =
            // 244dp. Above 5 contacts the height is capped at 346dp and the list scrolls instead.
            lp.height = SysUtil.dip2px(this, 50 * (joinFamilyContactList.size() + 1) + joinFamilyContactList.size() + 41);
        }
        // Holds the currently checked contacts. It is cleared and rebuilt on every row tap and on
        // select-all, so it always mirrors the checked flags of joinFamilyContactList.
        final List<QuasiContact> quasiContactList = new ArrayList<>();
        ll_show.setLayoutParams(lp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                quasiContactList.clear();
                QuasiContact singlecontact = joinFamilyContactList.get(position);
                singlecontact.checked = !singlecontact.checked;
                int checkedNum = 0;
                for (QuasiContact singleContact : joinFamilyContactList) {
                    if (singleContact.checked) {
                        quasiContactList.add(singleContact);
                        checkedNum++;
                    }
                }
                // checkAllState 0 means everything is checked, so the next tap on the box unchecks
                // all; 1 means the next tap checks all.
                if (checkedNum == joinFamilyContactList.size()) {
                    checkAllState = 0;
                    iv_checked.setImageResource(R.drawable.dialog_checked_box);
                } else {
                    iv_checked.setImageResource(R.drawable.dialog_unchecked_box);
                    checkAllState = 1;
                }
                joinFamilyTreeAdapter.notifyDataSetChanged();
            }
        });
        // Starts in the unchecked state, which matches the box image only if the contacts start
        // unchecked.
        checkAllState = 1;
        iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quasiContactList.clear();
                if (checkAllState == 0) {
                    iv_checked.setImageResource(R.drawable.dialog_unchecked_box);
                    for (QuasiContact singleContact : joinFamilyContactList) {
                        singleContact.checked = false;
                    }
                    checkAllState = 1;
                } else {
                    iv_checked.setImageResource(R.drawable.dialog_checked_box);
                    for (QuasiContact singleContact : joinFamilyContactList) {
                        singleContact.checked = true;
                        quasiContactList.add(singleContact);
                    }
                    checkAllState = 0;
                }
                joinFamilyTreeAdapter.notifyDataSetChanged();
            }
        });
        tv_choose_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleJoinFamilyChoice(0, dialog, lp, ll_show, quasiContactList, joinFamilyContactList);
            }
        });
        tv_choose_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleJoinFamilyChoice(1, dialog, lp, ll_show, quasiContactList, joinFamilyContactList);
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.dimAmount = 0.7f;
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    /**
     * choice 0 joins the selected contacts (command "Y") and choice 1 ignores them (command "N").
     * An empty selection only shows a toast and sends no request.
     */
    public void handleJoinFamilyChoice(final Integer choice, final Dialog dialog, final ViewGroup.LayoutParams lp, final View ll_show, final List<QuasiContact> quasiContactList, final List<QuasiContact> joinFamilyContactList) {
        if (quasiContactList == null || quasiContactList.size() == 0) {
            if (choice == 0)
                Toast.makeText(RelativeMaperAct.this, "请选择入谱的亲人~", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(RelativeMaperAct.this, "请选择忽略的亲人~", Toast.LENGTH_SHORT).show();
            return;
        }
        String command;
        if (choice == 0)
            command = "Y";
        else
            command = "N";

        Map<String, Object> params = CommonParamsUtils.newParams();
        params.put("token", App.getToken());
        params.put("mbidToken", App.memberId);
        params.put("command", command);
        List<QuasiContact2> quasiContacts = new ArrayList<>();
        for (QuasiContact contact : quasiContactList) {
            QuasiContact2 quasiContact2 = new QuasiContact2();
            quasiContact2.bandMenberId = contact.bandMemberId;
            quasiContact2.nickName = contact.name;
            quasiContact2.relationId = contact.relationId;
            quasiContact2.relationDegree = contact.relationDegree;
            quasiContact2.relativesName = contact.relativeName;
            quasiContact2.state = contact.state;
            quasiContact2.member = contact.member;
            quasiContacts.add(quasiContact2);
        }
        // Contacts are converted to QuasiContact2 before serializing, so only the copied fields go
        // into the "content" parameter.
        params.put("content", JSON.toJSON(quasiContacts));
        Relative2Service relativeService = RetrofitFactory.create(Relative2Service.class);
        Call<AcceptJoinFamilyResult> call = relativeService.acceptJoinFamily(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<AcceptJoinFamilyResult>(call)
                .request(this, new ApiRequest.ResponseListener<AcceptJoinFamilyResult>() {
                    @Override
                    public void onSuccess(AcceptJoinFamilyResult result) {
                        // Only rstCode 100 counts as success; any other code, or a null result,
                        // gives the same retry toast as a network failure.
                        if (result != null && result.getRstCode() == 100) {
                            // On join, each contact is stored twice: as a ContactInfo owned by the
                            // contact's own owner, and as a SingleContact owned by the current
                            // member. Both are marked "agree".
                            if (choice == 0) {
                                for (QuasiContact contact : quasiContactList) {
                                    ContactInfo contactInfo = new ContactInfo();
                                    contactInfo.ownerMemberId = contact.ownerMemberId;
                                    contactInfo.bandMemberId = contact.bandMemberId;
                                    contactInfo.state = "agree";
                                    contactInfo.relativeName = contact.relativeName;
                                    contactInfo.gmtCreate = "" + System.currentTimeMillis();
                                    contactInfo.nickName = contact.name;
                                    contactInfo.relationDegree = contact.relationDegree;
                                    contactInfo.relationId = contact.relationId;
                                    DAOFactory.getContactDAO().addOrUpdate(contactInfo);

                                    SingleContact singleContact = new SingleContact();
                                    singleContact.ownerMemberId = App.memberId;
                                    singleContact.bandMemberId = contact.bandMemberId;
                                    singleContact.relationId = contact.relationId;
                                    singleContact.relationDegree = contact.relationDegree;
                                    singleContact.nickName = contact.name;
                                    singleContact.gmtCreate = "" + System.currentTimeMillis();
                                    singleContact.state = "agree";
                                    singleContact.relativeName = contact.relativeName;
                                    singleContact.belongMemberId = App.memberId;
                                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                                }
                            }
                            // Handled contacts are removed from the pending join-family table for
                            // both join and ignore, so they are not offered again.
                            for (QuasiContact contact : quasiContactList) {
                                QuasiContact quasiContact = DAOFactory.getJoinFamilyDao().get(contact);
                                if (quasiContact != null)
                                    DAOFactory.getJoinFamilyDao().delete(quasiContact.id);
                            }
                            for (QuasiContact singleContact : quasiContactList) {
                                for (int i = 0; i < joinFamilyContactList.size(); i++) {
                                    // The match is by reference, so only the same objects that the
                                    // dialog list holds are removed. Removing at i without
                                    // stepping back skips the element that moves into slot i, but
                                    // each selected object appears once, so that is harmless here.
                                    if (joinFamilyContactList.get(i) == singleContact)
                                        joinFamilyContactList.remove(i);
                                }
                            }
                            // Clearing the selection after success keeps a second tap on join or
                            // ignore from resending the same contacts.
                            quasiContactList.clear();
                            if (joinFamilyContactList.size() > 5) {
                                lp.height = SysUtil.dip2px(RelativeMaperAct.this, 346);
                            } else {
                                lp.height = SysUtil.dip2px(RelativeMaperAct.this, 50 * (joinFamilyContactList.size() + 1) + joinFamilyContactList.size() + 41);
                            }
                            ll_show.setLayoutParams(lp);
                            joinFamilyTreeAdapter.notifyDataSetChanged();
                            ll_show.invalidate();
                            // When the last pending contact is handled the dialog dismisses
                            // itself, which fires the dismiss listener and reloads the map.
                            if (joinFamilyContactList.size() == 0)
                                dialog.dismiss();
                            // Members returned by the server are upserted by id into the local
                            // member table, only for a join.
                            if (choice == 0 && result.list != null && result.list.size() > 0) {
                                for (AcceptJoinFamilyResult.ListBean bean : result.list) {
                                    Member member = new Member();
                                    member.id = bean.id;
                                    member.name = bean.loginName;
                                    member.nickName = bean.nickName;
                                    member.firstName = bean.firstName;
                                    member.lastName = bean.lastName;
                                    member.sex = bean.sex;
                                    member.birthdayType = bean.birthdayType;
                                    member.birthdaySun = bean.birthdaySun;
                                    member.birthdayLunar = bean.birthdayLunar;

                                    member.seniority = bean.seniority;
                                    member.sorts = bean.sorts;
                                    member.headImgUrl = bean.headImgUrl;
                                    member.hobby = bean.hobby;
                                    member.phoneNum = bean.phoneNum;
                                    member.death = bean.death;
                                    member.deathday = bean.deathday;
                                    member.deathdayType = bean.deathdayType;
                                    member.htProvince = bean.htProvince;
                                    member.htProvinceId = bean.htProvinceId;
                                    member.htCity = bean.htCity;
                                    member.htCityId = bean.htCityId;
                                    member.htArea = bean.htArea;
                                    member.htAreaId = bean.htAreaId;
                                    member.htCounty = bean.htCounty;
                                    member.htCountyId = bean.htCountyId;
                                    member.htAddress = bean.htAddress;
                                    member.hmProvince = bean.hmProvince;
                                    member.hmProvinceId = bean.hmProvinceId;
                                    member.hmCity = bean.hmCity;
                                    member.hmCityId = bean.hmCityId;
                                    member.hmArea = bean.hmArea;
                                    member.hmAreaId = bean.hmAreaId;
                                    member.hmCounty = bean.hmCounty;
                                    member.hmCountyId = bean.hmCountyId;
                                    member.hmAddress = bean.hmAddress;
                                    member.city = bean.city;
                                    member.vip = bean.vip;
                                    member.member = bean.member;
                                    member.loginName = bean.loginName;
                                    member.installationId = bean.installationId;
                                    member.deviceType = bean.deviceType;
                                    member.isShowCity = bean.isShowCity;
                                    Member member1 = (Member) DAOFactory.getMemberDAO().get(member.id);
                                    if (member1 == null)
                                        DAOFactory.getMemberDAO().add(member);
                                    else
                                        DAOFactory.getMemberDAO().update(member);
                                }
                            }
                            if (choice == 0) {
                                // Only a join posts the refresh event, since an ignore adds
                                // nothing to show elsewhere.
                                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                                AppToast.showShort("入谱成功");
                            } else
                                AppToast.showShort("忽略成功");
                        } else {
                            AppToast.showShort("网络不好,请稍后重试~");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        AppToast.showShort("网络不好,请稍后重试~");
                    }
                });
    }

    /**
     * Maps the relation type (0 father, 1 spouse, 2 child, 3 sibling, 4 mother) to its placeholder
     * icon. Any other value falls back to the father icon.
     */
    private int getRelationDrawable(int position) {
        int drawable = R.drawable.relative_father_default;
        switch (position) {
            case 1:
                drawable = R.drawable.relative_husband_default;
                break;
            case 2:
                drawable = R.drawable.relative_child_default;
                break;
            case 3:
                drawable = R.drawable.relative_brother_defalut;
                break;
            case 4:
                drawable = R.drawable.relative_mum_defalut;
                break;
        }
        return drawable;
    }

    /**
     * Comma-separated path that starts at the member's own node.
     */
    String currentPath = "0,0,我";
    private Member currentMember;

    /**
     * Asks which of the candidate contacts is the current relative's relation of the given type.
     * The dialog can only be closed by confirm or none; touching outside, back-press cancel and
     * key events are routed to this activity.
     */
    private void fillContactList(final List<SingleContact> contacts, final int type) {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this);
        dialog.setContentView(R.layout.confirm_relative_dialog2);
        final RelativeLayout rl_info = (RelativeLayout) dialog
                .findViewById(R.id.rl_info);
        ImageView iv_head = (ImageView) dialog.findViewById(R.id.iv_head);
        ImageLoader.getInstance().displayImage(
                currentRelative.headImgUrl, iv_head, App.imageOptions);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);

        String relationString = "";
        switch (type) {
            case 0:
                relationString = "父亲";
                break;
            case 1:
                // Spouse wording depends on the current relative's sex: a male relative's spouse
                // is shown as wife, otherwise as husband.
                relationString = "male".equals(currentRelative.sex) ? "妻子" : "丈夫";
                break;
            case 2:
                relationString = "子女";
                break;
            case 3:
                relationString = "兄弟姐妹";
                break;
            case 4:
                relationString = "母亲";
                break;
            default:
                break;
        }
        tv_desc.setText(currentRelative.relativeName + currentRelative.name
                + "的" + relationString + "是?");
        final ConfirmRelativeAdapter confirmRelativeAdapter = new ConfirmRelativeAdapter(
                contacts, this);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(confirmRelativeAdapter);
        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        TextView tv_none = (TextView) dialog.findViewById(R.id.tv_no);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedNum = 0;
                for (SingleContact contact : contacts) {
                    if (contact.checked)
                        checkedNum++;
                }
                if (checkedNum == 0) {
                    AppToast.showShort("亲,请先选择亲人哦!");
                    return;
                }
                // Unchecked candidates are saved as "refuse" rather than skipped, so the same
                // candidates are not asked about again.
                for (SingleContact singleContact : contacts) {
                    if (singleContact.checked) singleContact.state = "agree";
                    else singleContact.state = "refuse";
                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                    addSwitchedRelation(singleContact);
                }
                //--| 生成相互关系
                createReciprocalRelations(contacts);

                // The list is cleared before processPendingContacts runs, so the next prompt
                // starts from an empty candidate list.
                contacts.clear();
                dialog.dismiss();
                processPendingContacts();
            }
        });
        tv_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //--| 各自对自己都拒绝
                for (SingleContact singleContact : contacts) {
                    singleContact.state = "refuse";
                    DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                    // For each refused candidate, the reverse record (owner and band swapped,
                    // relationDegree 1) is stored as well, so the refusal holds in both
                    // directions.
                    SingleContact refuseContact = new SingleContact();
                    refuseContact.ownerMemberId = singleContact.bandMemberId;
                    refuseContact.bandMemberId = singleContact.ownerMemberId;
                    refuseContact.relationDegree = 1;
                    refuseContact.state = "refuse";
                    refuseContact.gmtCreate = "" + System.currentTimeMillis();
                    // Reverse relation by id pair: 591/592 map to 595/596, 593/594 stay 593/594,
                    // 595/596 map to 591/592, and 597/598 stay 597/598. The male or female member
                    // of each pair is picked from the current relative's sex. Any other id leaves
                    // relationId and relativeName unset.
                    if (singleContact.relationId == 591 || singleContact.relationId == 592) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 595;
                            refuseContact.relativeName = "儿子";
                        } else {
                            refuseContact.relationId = 596;
                            refuseContact.relativeName = "女儿";
                        }
                    } else if (singleContact.relationId == 593 || singleContact.relationId == 594) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 593;
                            refuseContact.relativeName = "兄弟";
                        } else {
                            refuseContact.relationId = 594;
                            refuseContact.relativeName = "姐妹";
                        }
                    } else if (singleContact.relationId == 595 || singleContact.relationId == 596) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 591;
                            refuseContact.relativeName = "父亲";
                        } else {
                            refuseContact.relationId = 592;
                            refuseContact.relativeName = "母亲";
                        }
                    } else if (singleContact.relationId == 597 || singleContact.relationId == 598) {
                        if ("male".equals(currentRelative.sex)) {
                            refuseContact.relationId = 597;
                            refuseContact.relativeName = "丈夫";
                        } else {
                            refuseContact.relationId = 598;
                            refuseContact.relativeName = "妻子";
                        }
                    }
                    refuseContact.belongMemberId = App.memberId;
                    refuseContact.nickName = currentRelative.nickName;
                    DAOFactory.getSingleContactDao().updateOrAdd(refuseContact);
                }
                //--| 生成相互关系
                createReciprocalRelations(contacts);
                contacts.clear();
                dialog.dismiss();
                processPendingContacts();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SingleContact contact = contacts.get(position);
                contact.checked = !contact.checked;
                // Father, spouse and mother (types 0, 1, 4) allow only one choice, so checking a
                // row unchecks the others. Child and sibling lists stay multi-select.
                if (type == 0 || type == 1 || type == 4) {
                    for (SingleContact contact2 : contacts) {
                        if (contact2 != contact)
                            contact2.checked = false;
                    }
                }
                confirmRelativeAdapter.notifyDataSetChanged();
            }
        });
        ViewGroup.LayoutParams lp = rl_info.getLayoutParams();
        if (contacts.size() > 5) {
            lp.height = SysUtil.dip2px(this, 416);
        } else {
            lp.height = SysUtil
                    .dip2px(this, 50 * (contacts.size() + 1) + contacts.size() + 111);
        }
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        p.dimAmount = 0.7f;
        dialogWindow.setAttributes(p);
        dialog.show();
    }
    List<SingleContact> singleContacts, childContacts, parentContacts, otherContacts;
}
