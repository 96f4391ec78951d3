/*
 * Builds the current member's list of family-number relatives from the local SQLite tables, and
 * drives the server flow for changing a relative's phone number. getData merges real contact rows
 * with placeholder rows from defList, so each relation slot in the chosen id set shows either a
 * living contact or a default entry. modificationRelativeInfo sends the edit and branches on the
 * result code. It may refresh member data, swap in a replacement member through synchroMemberInfo,
 * or ask the user in showPhoneChangeDialog to cover one member with another. Its callbacks start
 * background threads that rewrite local member records, start the push service and post EventBus
 * refresh events.
 */
package com.kp5000.Main.aversion3.more.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ChangePhoneResult;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.aversion3.more.listener.ResponseListener;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.dao.MemberDAO;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.RepMemberEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.MyInfoService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;

public class FamilyPhoneHelper {
    /**
     * 获取关系列表
     */
    public ArrayList<RelativeList> getData(Context context, SQLiteDatabase database) {
        Cursor cursor = null;
        String sql;
        // The current member may be null; in that case, as for any sex other than "male", both
        // queries use the second relation id set.
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        ArrayList<RelativeList> list = new ArrayList<>();
        // 取默认关系列表
        HashMap<Integer, RelativeList> map = defList(database, member);
        try {
            // 得到该成员所有亲情号成员的Cursor
            sql = (member != null && "male".equals(member.sex))?"SELECT b.sex ,a.bandMemberId, a.state,a.relationId,a.relativeName,a.nickName,b.headImgUrl,b.phoneNum,b.death,b.member FROM kp_contact a,kp_member b  where a.ownerMemberId=? and a.bandMemberId=b.id and a.state in('agree','wait') and a.relationId IN(591, 592, 598, 659, 660, 595, 596, 593, 594, 603, 604, 611, 612, 639, 640, 647, 648) order by a.relationId asc ":"SELECT b.sex,a.bandMemberId, a.state,a.relationId,a.relativeName,a.nickName,b.headImgUrl,b.phoneNum,b.death,b.member FROM kp_contact a,kp_member b  where a.ownerMemberId=? and a.bandMemberId=b.id and a.state in('agree','wait') and a.relationId IN(591, 592, 597, 651, 652,595,596, 593, 594, 603, 604, 611, 612, 639, 640, 647, 648) order by a.relationId asc ";
            // The owner id is bound as text. Only contacts in state agree or wait whose relation
            // id is in the sex-dependent set come back, in ascending relation id order, joined to
            // their kp_member row for sex, avatar, phone, death and member columns.
            cursor = database.rawQuery(sql, new String[]{App.getMemberId() + ""});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RelativeList info = new RelativeList();
                    info.setBandMemberId(cursor.getInt(cursor.getColumnIndex("bandMemberId")));
                    info.setRelationId(cursor.getInt(cursor.getColumnIndex("relationId")));
                    info.setRelativeName(cursor.getString(cursor.getColumnIndex("relativeName")));
                    info.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                    info.setHeadImgUrl(cursor.getString(cursor.getColumnIndex("headImgUrl")));
                    info.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
                    info.setDeath(cursor.getString(cursor.getColumnIndex("death")));
                    info.setMember(cursor.getString(cursor.getColumnIndex("member")));
                    info.state = cursor.getString(cursor.getColumnIndex("state"));
                    info.setSex(cursor.getString(cursor.getColumnIndex("sex")));
                    // Only rows whose death column is exactly "no" are listed. Any other value,
                    // null included, still clears the matching placeholder below, but the contact
                    // itself is not added.
                    if("no".equals(info.getDeath())){
                        // A real contact frees its placeholder slot, except for relation ids 593,
                        // 594, 595, 596, 639, 640, 647 and 648, whose placeholders stay even when
                        // filled. Example: a living contact with relation 591 removes placeholder
                        // 591 and is listed once; one with relation 595 is listed, and placeholder
                        // 595 is still appended later.
                        if (map.containsKey(info.getRelationId()) && info.getRelationId() != 595 && info.getRelationId() != 596 && info.getRelationId() != 593 && info.getRelationId() != 594&& info.getRelationId() != 639 && info.getRelationId() != 640 && info.getRelationId() != 647 && info.getRelationId() != 648) //占位清除
                            map.remove(info.getRelationId());
                        // type 0 marks a real contact, against type 1 for the default entries made
                        // in defList.
                        info.type = 0;
                        list.add(info);
                    }else{
                        // Same exclusion list as the living branch, so a non-living contact
                        // empties its slot without adding a row; the two conditions must stay in
                        // step.
                        if (map.containsKey(info.getRelationId()) && info.getRelationId() != 595 && info.getRelationId() != 596 && info.getRelationId() != 593 && info.getRelationId() != 594&& info.getRelationId() != 639 && info.getRelationId() != 640 && info.getRelationId() != 647 && info.getRelationId() != 648) //占位清除
                            map.remove(info.getRelationId());
                    }
                }
            }
        } catch (Exception ex) {
            // A failure while reading contacts is only printed; rows read before it stay in the
            // list and the remaining placeholders are still appended. A failure inside defList is
            // not caught, because defList runs before this try.
            ex.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        // Leftover placeholders go after all real contacts. The map is a LinkedHashMap filled in
        // ascending id order, so the result is living contacts by relation id, then unfilled or
        // always-kept default slots by id.
        for(Map.Entry<Integer,RelativeList> entry: map.entrySet()){
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Returns one placeholder entry per relation id in the same sex-dependent set that getData
     * queries, keyed by relation id. The declared raw HashMap is in fact a LinkedHashMap, which
     * getData relies on for ordering. Exceptions reach the caller; the cursor is still closed.
     */
    private HashMap defList(SQLiteDatabase database, Member member) {
        Cursor cursor = null;
        String sql;
        // The two id lists differ only in three ids: 598, 659 and 660 for a male member, 597, 651
        // and 652 otherwise. They must match the lists in getData or placeholders and contacts
        // will not pair up.
        sql = (member != null && "male".equals(member.sex))?"select id ,name,seniority,sex,superId from kp_relative_call where id in(591, 592, 598, 659, 660, 595, 596, 593, 594, 603, 604, 611, 612, 639, 640, 647, 648) order by id asc" :"select id ,name,seniority,sex,superId from kp_relative_call where id in(591, 592, 597, 651, 652,595, 596, 593, 594, 603, 604, 611, 612, 639, 640, 647, 648) order by id asc";
        LinkedHashMap<Integer, RelativeList> map = new LinkedHashMap<>();
        try {
            cursor = database.rawQuery(sql, new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RelativeList info = new RelativeList();
                    info.setRelationId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setRelativeName(cursor.getString(cursor.getColumnIndex("name")));
                    info.setSeniority(cursor.getString(cursor.getColumnIndex("seniority")));
                    info.setSex(cursor.getString(cursor.getColumnIndex("sex")));
                    info.setSuperId(cursor.getString(cursor.getColumnIndex("superId")));
                    info.type = (1); //设置默认关系列表标志
                    // Each relation id keeps a single placeholder; if the query returned an id
                    // twice, the later row would replace the earlier one.
                    map.put(info.getRelationId(), info);
                }
            }
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return map;
    }

    //变更身份
    public void modificationRelativeInfo(Context mContext, String str, RelativeList relative, ResponseListener<Boolean> responseListener) {
        // The request body holds the common parameters, the bound member id as id, and phoneNum
        // only when the new number is non-blank; the whole map is signed before the call.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("id", relative.getBandMemberId());
        if (!StringUtils.isBlank(str)){
            params.put("phoneNum", str);
        }


        Call<ChangePhoneResult> call = RetrofitFactory.create(MyInfoService.class).editContact(CommonParamsUtils.signParams(params));
        // mContext is cast to BaseActivity here and again in the callbacks, so a Context of any
        // other type throws ClassCastException.
        new ApiRequest<>(call).execute((BaseActivity)mContext, new ApiRequest.ResponseListener<ChangePhoneResult>() {
            @Override
            public void onSuccess(ChangePhoneResult changePhoneResult) {
                // Handled codes: 100 edit applied, 204 member replaced, 156 identity cover needs
                // confirmation, 404 server message shown. Any other code or a null result does
                // nothing beyond the final onResult(true).
                if (changePhoneResult != null && changePhoneResult.getRstCode() == 100) {  //修改成功
                    // The member sync and the push-service start run on a new thread, off the
                    // callback thread.
                    new Thread() {
                        @Override
                        public void run() {
                            DMOFactory.getMemberDMO().synchroMemberInfo((BaseActivity) mContext, relative.getBandMemberId());
                            LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
                            msg._lctext = "更新用户信息";
                            // The same type 54 message, with the current member's id as mem_id and
                            // sys_type 3, is sent again after a replacement in synchroMemberInfo.
                            msg._lctype = 54;
                            Map<String, Object> attrs = new HashMap<>();
                            attrs.put("mem_id", App.getMemberId());
                            msg._lcattrs = attrs;

                            Intent intent = new Intent(mContext, LeanCloudPushService.class);
                            intent.putExtra("message", msg);
                            intent.putExtra("sys_type", 3);
                            mContext.startService(intent);
                        }
                    }.start();
                } else if (changePhoneResult != null && changePhoneResult.getRstCode() == 204) {   //换人
                    // A replacement needs both ids from the server; if either is null nothing is
                    // synced.
                    if( changePhoneResult instanceof ChangePhoneResult && changePhoneResult.relMbId != null && changePhoneResult.repMbId != null){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // synchroMemberInfo makes a blocking fetch, so it is started on
                                // its own thread.
                                synchroMemberInfo((BaseActivity)mContext,changePhoneResult.relMbId,changePhoneResult.repMbId,relative.getPhoneNum());//同步联系人的信息
                            }
                        }).start();
                    }
                } else if (changePhoneResult != null && changePhoneResult.getRstCode() == 156) {//覆盖身份

                    if( changePhoneResult instanceof ChangePhoneResult && changePhoneResult.relMbId != null && changePhoneResult.repMbId != null){
                        // Normalises the relative's local sex: "male" or "ml" gives male, "female"
                        // or "fm" gives female, and anything else, blank included, leaves an empty
                        // string.
                        String repSex  = "";
                        if(!StringUtils.isBlank(relative.getSex()) && "male".equals(relative.getSex())){
                            repSex = "male";
                        }else if(!StringUtils.isBlank(relative.getSex()) && "female".equals(relative.getSex())){
                            repSex = "female";
                        }else if(!StringUtils.isBlank(relative.getSex()) && relative.getSex().equals("ml")){
                            repSex = "male";
                        }else if(!StringUtils.isBlank(relative.getSex()) && relative.getSex().equals("fm")){
                            repSex = "female";
                        }



                        // Only a non-empty server sex that differs from repSex blocks the cover;
                        // the toast shows 男 for "male" and 女 for any other value. Example: local
                        // "fm" and server "female" match, so the dialog opens; with local sex
                        // unset and server "male", repSex is "" and the toast appears.
                        if(!TextUtils.isEmpty(changePhoneResult.sex) && !changePhoneResult.sex.equals(repSex)){ //性别不一致
                            AppToast.showLong("对方性别为" + ("male".equals(changePhoneResult.sex)?"男":"女") + ",请提醒TA下载友邻App完善资料");
                        }else{
                            // An empty server sex also reaches the dialog, where repSex is later
                            // written to the member after a successful cover.
                            showPhoneChangeDialog(mContext,changePhoneResult,repSex);
                        }

                    }

                }else if(changePhoneResult != null && changePhoneResult.getRstCode() == 404){
                    AppToast.showShort(""+changePhoneResult.getRstMsg());
                }
                // Reached after every success branch, so true means the request returned, not that
                // the number changed; the dialog and threads may still be pending.
                responseListener.onResult(true);
            }
            @Override
            public void onFail(String errorMsg) {
                // Transport or request failures are forwarded unchanged, and no local data is
                // touched.
                responseListener.onFail(errorMsg);
            }
        });

    }
    /**
     * 同步亲情联系人的信息
     */
    public void synchroMemberInfo(BaseActivity baseActivity,Integer relMbId,Integer repMbId,String phoneNum){
        // The fetch returns its result directly, so this method blocks; modificationRelativeInfo
        // calls it on a new thread.
        MemberInfoResult memberInfoResult = APIFactory.memberApi.getMemberInfo(baseActivity, App.getToken(), repMbId);
        // On an unsuccessful result nothing is written, pushed or posted.
        if (memberInfoResult.isSuccess()) {
            MemberInfoResult.MemberInfo memberMemInfo = memberInfoResult.getMemberInfo();

            // Copies the server profile field by field into a fresh local Member that carries the
            // replacement's own id.
            Member memberDB = new Member();
            memberDB.id = (memberMemInfo.id);
            memberDB.stationId= (memberMemInfo.stationId);
            memberDB.name = memberMemInfo.name;
            memberDB.firstName = memberMemInfo.firstName;
            memberDB.lastName = memberMemInfo.lastName;
            memberDB.nickName= memberMemInfo.nickName;
            memberDB.sex = memberMemInfo.sex;
            memberDB.birthdayType = memberMemInfo.birthdayType;
            memberDB.birthdaySun = memberMemInfo.birthdaySun;
            memberDB.seniority = memberMemInfo.seniority;
            memberDB.sorts = memberMemInfo.sorts;
            memberDB.headImgUrl = memberMemInfo.headImgUrl;
            memberDB.hobby = memberMemInfo.hobby;
            memberDB.personalNote = memberMemInfo.personalNote;
            memberDB.phoneNum = memberMemInfo.phoneNum;
            memberDB.death = memberMemInfo.death;
            memberDB.deathday = memberMemInfo.deathday;
            memberDB.deathdayType = (memberMemInfo.deathdayType);
            memberDB.hometownId = (memberMemInfo.hometownId);

            memberDB.htProvince = (memberMemInfo.htProvince);
            memberDB.htProvinceId = (memberMemInfo.htProvinceId);
            memberDB.htCity = (memberMemInfo.htCity);
            memberDB.htCityId = (memberMemInfo.htCityId);
            memberDB.htArea= memberMemInfo.htArea;
            memberDB.htAreaId = (memberMemInfo.htAreaId);
            // A null county becomes an empty string here and for hmCounty below; every other field
            // keeps a null as received.
            memberDB.htCounty = (memberMemInfo.htCounty== null? "": memberMemInfo.htCounty);
            memberDB.htCountyId = (memberMemInfo.htCountyId);
            memberDB.htAddress = memberMemInfo.htAddress;


            memberDB.hmProvince = memberMemInfo.hmProvince;
            memberDB.hmProvinceId = memberMemInfo.hmProvinceId;
            memberDB.hmCity = memberMemInfo.hmCity;
            memberDB.hmCityId = memberMemInfo.hmCityId;
            memberDB.hmArea = memberMemInfo.hmArea;
            memberDB.hmAreaId = memberMemInfo.hmAreaId;
            memberDB.hmCounty = memberMemInfo.hmCounty== null? "": memberMemInfo.hmCounty;
            memberDB.hmCountyId = memberMemInfo.hmCountyId;
            memberDB.hmAddress = memberMemInfo.hmAddress;

            memberDB.deviceType = (memberMemInfo.deviceType);
            memberDB.installationId = (memberMemInfo.installationId);
            memberDB.city = (memberMemInfo.city);
            memberDB.vip = (memberMemInfo.vip);
            memberDB.member = (memberMemInfo.member);
            memberDB.loginName = (memberMemInfo.loginName);
            memberDB.isShowCity = (memberMemInfo.isShowCity);
            memberDB.cemetery = (memberMemInfo.cemetery);
            memberDB.introduce = memberMemInfo.introduce;

            MemberDAO memberDAO = DAOFactory.getMemberDAO();
            // The old row is deleted by relMbId before the new row is added, so the local table
            // ends up holding the replacement in place of the replaced member.
            memberDAO.delete(relMbId);
            memberDAO.add(memberDB);

            MySQLiteHelper mySQLiteHelper = new MySQLiteHelper(baseActivity);
            // A new helper and AddressListDB are built on each call to repoint contact entries
            // from relMbId to repMbId.
            AddressListDB addressListDB = new AddressListDB(mySQLiteHelper);

            //更新所有该亲情号的相关信息
            addressListDB.updateAllRelativeById(relMbId,repMbId);

            //推送更新用户信息的消息
            LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
            msg._lctext = "更新用户信息";
            msg._lctype = 54;
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("mem_id", App.getMemberId());
            msg._lcattrs = attrs;

            Intent intent = new Intent(baseActivity, LeanCloudPushService.class);
            intent.putExtra("message", msg);
            intent.putExtra("sys_type", 3);
            baseActivity.startService(intent);

            // Both events tell listeners to reload after the swap; they are posted from the
            // calling background thread.
            EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
            EventBus.getDefault().post(new RepMemberEvent(true));
        }
    }
    /**
     * 弹窗
     * @param context
     */
    public void showPhoneChangeDialog(Context context, ChangePhoneResult changePhoneResult,String repSex) {
        // The context must be an Activity for the cover request below and a BaseActivity for the
        // sync thread it starts.
        Dialog dialog = new Dialog(context,R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.phone_chang_dialog);

        ImageView iv_head = dialog.findViewById(R.id.iv_head);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_sure = dialog.findViewById(R.id.tv_sure);
        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        TextView tv_nickName = dialog.findViewById(R.id.tv_nickName);
        tv_nickName.setText(""+ changePhoneResult.nickName);
        // Cancelling only closes the dialog; no request is sent and local data is unchanged.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request runs.
                dialog.dismiss();
                // The cover request carries the current member id and token plus the replaced and
                // replacing member ids, signed like the other requests.
                Map<String, Object> params = CommonParamsUtils.getCommonParams();
                params.put("mbidToken", App.getMemberId());
                params.put("token", App.getToken());
                params.put("relMbId",changePhoneResult.relMbId);
                params.put("repMbId", changePhoneResult.repMbId);


                Call<BaseResult> call = RetrofitFactory.create(MyInfoService.class).coverRelativeMember(CommonParamsUtils.signParams(params));
                new ApiRequest<>(call).execute((Activity) context, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // Only code 100 changes local data; other codes and failures leave it as
                        // it was, with no message to the user.
                        if (baseResult != null && baseResult.getRstCode() == 100) {
                            // Local contacts that point at relMbId are covered with repMbId and
                            // the server nickname before the profile sync starts on its own
                            // thread.
                            DAOFactory.getSingleContactDao().coverAllRelative(changePhoneResult.relMbId,changePhoneResult.nickName,changePhoneResult.repMbId);
                            new Thread(){
                                @Override
                                public void run() {
                                    DMOFactory.getMemberDMO().synchroMemberInfo((BaseActivity)context, changePhoneResult.repMbId);
                                }
                            }.start();
                            //覆盖性别
                            if(TextUtils.isEmpty(changePhoneResult.sex)){
                                // When the server has no sex for the replacement, the local member
                                // record, if already present, takes repSex, which may be an empty
                                // string. This runs right after the sync thread starts, so the two
                                // may overlap.
                                Member member = DAOFactory.getMemberDAO().get(changePhoneResult.repMbId);
                                if(member != null){
                                    member.sex = repSex;
                                    DAOFactory.getMemberDAO().update(member);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }
                });

            }
        });
        // The tip text and the nickname above come from the 156 result.
        tv_desc.setText(""+changePhoneResult.tipMsg);
        // The avatar is cropped to a circle and cached on disk in all forms; the default relative
        // drawable shows while loading and on error.
        Glide.with(context).load(changePhoneResult.headImgUrl).placeholder(R.drawable.relative_map_new).error(R.drawable.relative_map_new)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new Transformation[]{new CropCircleTransformation()})
                .into(iv_head);
        Window window = dialog.getWindow();
        //设置窗口显示的布局参数
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Sets the window's dim amount to 0.70 on its layout parameters; the window is centred
        // before show().
        windowManagerParams.dimAmount = 0.70f; //设置黑暗度
        dialog.show();

    }
}
