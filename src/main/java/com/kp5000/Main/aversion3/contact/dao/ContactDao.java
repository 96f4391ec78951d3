/*
 * Gives database access for members plus a static helper that adds a relative through the server.
 * queryToJson runs raw SQL on the writable database opened in the constructor and returns all rows
 * as JSON. addRelative first requires the current member to have a sex set for optType 11 or 31,
 * then posts the request. On success it stores the returned member locally, and for optType 11 it
 * also writes both contact records and posts a refresh event. Outcomes reach the caller through
 * IAddRelative, though some early returns skip it.
 */
package com.kp5000.Main.aversion3.contact.dao;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.aversion3.knotification.SearchService;
import com.kp5000.Main.aversion3.knotification.bean.MemberDataInfo;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.vvpen.ppf.db.SimpleDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ContactDao extends SimpleDataHelper<Member> {

    private SQLiteDatabase database;

    public ContactDao(SQLiteOpenHelper mSQLiteOpenHelper) {
        super(mSQLiteOpenHelper);
        // Opens the writable database once; every later query from this instance reuses this
        // handle.
        database = mSQLiteOpenHelper.getWritableDatabase();
    }


    /**
     * Runs the SQL with no bind arguments and maps each row from column name to string value. All
     * values are read with getString, and columns with the same name collapse to one key. No rows
     * gives the JSON of an empty list. The cursor is closed in the finally block even when the
     * query throws.
     */
    public String queryToJson(String sql) {
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        map.put(cursor.getColumnName(i), cursor.getString(cursor.getColumnIndex(cursor.getColumnName(i))));
                    }
                    resultList.add(map);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        String json = JsonUtils.toJson(resultList);

        return json;
    }

    /**
     * 添加亲友
     *
     * @param optType 操作类型  11：确认   21：发送验证 31：添加
     */
    public static void addRelative(final Activity activity, String memberKnowDtlId, final int optType, final String bandMemberId, final String bandRelativeId, final String nickName, String type, String ownerMemberId, String ownerBandRelativeId, String bandOwnerRelativeId,String ownerRelativeId, String sameNum,
                                  final IAddRelative listener) {
        // A member with no sex set is sent to the profile editor with a prompt for optType 11 or
        // 31. The method then returns before any request is made and without calling the listener.
        // optType 21 skips this check.
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        if (member!=null && TextUtils.isEmpty(member.sex) && (optType==11 || optType==31)){
            activity.startActivity(new Intent(activity, MyInfoEditActNew.class));
            AppToast.showShort("请先添加您的性别~");
            return;
        }


        final String finalBandMemberId = bandMemberId;
        final String finalBandRelativeId = bandRelativeId;

        // All arguments go into the request as given, including nulls. Only bandMemberId and
        // bandRelativeId are later parsed as integers.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("optType",optType);
        params.put("memberKnowDtlId", memberKnowDtlId);
        params.put("bandMemberId", bandMemberId);
        params.put("bandRelativeId", bandRelativeId);
        params.put("type",type);
        params.put("ownerMemberId", ownerMemberId);
        params.put("ownerBandRelativeId", ownerBandRelativeId);
        params.put("bandOwnerRelativeId", bandOwnerRelativeId);
        params.put("ownerRelativeId", ownerRelativeId);
        params.put("sameNum", sameNum);

        Call<MemberDataInfo> call = RetrofitFactory.create(SearchService.class).addKnowRelative(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<MemberDataInfo>(call).request(activity, new ApiRequest.ResponseListener<MemberDataInfo>() {
            @Override
            public void onSuccess(MemberDataInfo data) {
                handleSearchResult(data);
            }

            @Override
            public void onFail(String message) {
                if (listener!=null){
                    listener.onAddFailed(message);
                }
                AppToast.showShort(""+message);
            }

            public void handleSearchResult(final MemberDataInfo responseLinfo) {
                LogUtils.logHelpInfo(JsonUtils.toJson(responseLinfo));
                String msg = "添加成功";
                // Only rstCode 100 counts as success. A null response or a null rstCode is treated
                // as failure.
                if (responseLinfo == null || responseLinfo.getRstCode() == null || responseLinfo.getRstCode() != 100) {
                    // For rstCode 302 with optType 21, a background thread syncs the bound
                    // member's info and posts a refresh event. The listener is still told the add
                    // failed.
                    if (responseLinfo != null && (responseLinfo.getRstCode() != null) && responseLinfo.getRstCode() == 302 && optType == 21 ) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The thread may run after the activity is gone, so a finishing or
                                // null activity cancels the sync.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                // The cast requires the activity to be a BaseActivity. A
                                // non-numeric bandMemberId makes parseInt throw on this thread.
                                DMOFactory.getMemberDMO().synchroMemberInfo((BaseActivity) activity, bandMemberId==null ? 0 : Integer.parseInt(bandMemberId));
                                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                            }
                        }).start();
                    }
                    if (listener!=null){
                        listener.onAddFailed("添加失败");
                    }
                    return;
                } else {
                    // Copies the returned profile into a Member. The server's mbVip and
                    // head_img_url fields map to vip and headImgUrl.
                    Member member = new Member();
                    member.id = responseLinfo.id;
                    member.name = responseLinfo.name;
                    member.state = responseLinfo.state;
                    member.loginName = responseLinfo.loginName;
                    member.sex = responseLinfo.sex;
                    member.phoneNum = responseLinfo.phoneNum;

                    member.vip = responseLinfo.mbVip;
                    member.hobby = responseLinfo.hobby;
                    member.personalNote = responseLinfo.personalNote;
                    member.birthdayType = responseLinfo.birthdayType;
                    member.birthdaySun = responseLinfo.birthdaySun;
                    member.birthdayLunar = responseLinfo.birthdayLunar;
                    member.seniority = responseLinfo.seniority;
                    member.headImgUrl = responseLinfo.head_img_url;
                    member.sorts = responseLinfo.sorts;
                    member.death = responseLinfo.death;
                    member.deathday = responseLinfo.deathday;
                    member.deathdayType = responseLinfo.deathdayType;
                    member.htProvince = responseLinfo.htProvince;
                    member.htProvinceId=responseLinfo.htProvinceId;
                    member.htCity=responseLinfo.htCity;
                    member.htCityId=responseLinfo.htCityId;
                    member.htArea=responseLinfo.htArea;
                    member.htAreaId=responseLinfo.htAreaId;
                    member.htCounty=responseLinfo.htCounty;
                    member.htCountyId=responseLinfo.htCountyId;
                    member.htAddress=responseLinfo.htAddress;
                    member.hmProvince=responseLinfo.hmProvince;
                    member.hmProvinceId=responseLinfo.hmProvinceId;
                    member.hmCity=responseLinfo.hmCity;
                    member.hmCityId=responseLinfo.hmCityId;
                    member.hmArea=responseLinfo.hmArea;
                    member.hmAreaId=responseLinfo.hmAreaId;
                    member.hmCounty=responseLinfo.hmCounty;
                    member.hmCountyId=responseLinfo.hmCountyId;
                    member.hmAddress=responseLinfo.hmAddress;
                    // Adds the member if its id is not stored yet, otherwise overwrites the stored
                    // row.
                    if (DAOFactory.getMemberDAO().get(member.id) == null) {
                        DAOFactory.getMemberDAO().add(member);
                    } else {
                        DAOFactory.getMemberDAO().update(member);
                    }


                    // Only optType 11 writes local contact records. The name and relation degree
                    // come from the RelativeCall stored under bandRelativeId.
                    if (optType == 11) {
                        RelativeCall relativeCall = DAOFactory.getRelativeCallDAO().get(finalBandRelativeId);
                        // With no stored RelativeCall the method returns here, so the listener
                        // gets neither onAdded nor onAddFailed.
                        if(null==relativeCall){
                            return;
                        }
                        // Null ids become 0, while a non-numeric id makes parseInt throw.
                        // gmtCreate is the current time in milliseconds, as a string.
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.ownerMemberId = App.getMemberId();
                        contactInfo.bandMemberId = finalBandMemberId==null ? 0 :Integer.parseInt(finalBandMemberId);
                        contactInfo.state = "agree";
                        contactInfo.relativeName = relativeCall.name;
                        contactInfo.gmtCreate = System.currentTimeMillis() + "";
                        contactInfo.nickName = nickName;
                        contactInfo.relationDegree = relativeCall.degree;
                        contactInfo.relationId = finalBandRelativeId == null ? 0 :Integer.parseInt(finalBandRelativeId);
                        DAOFactory.getContactDAO().addOrUpdate(contactInfo);

                        //更新本人的通讯录
                        SingleContact ownerContact = new SingleContact();
                        ownerContact.ownerMemberId = App.memberId;
                        ownerContact.bandMemberId = finalBandMemberId==null ? 0 :Integer.parseInt(finalBandMemberId);
                        ownerContact.relationId = finalBandRelativeId == null ? 0 :Integer.parseInt(finalBandRelativeId);
                        ownerContact.relationDegree = relativeCall.degree;
                        ownerContact.nickName = nickName;
                        ownerContact.gmtCreate = System.currentTimeMillis() + "";
                        ownerContact.state = "agree";
                        ownerContact.relativeName = relativeCall.name;
                        ownerContact.belongMemberId = App.memberId;
                        DAOFactory.getSingleContactDao().updateOrAdd(ownerContact);
                        EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                    }

                    // optType 21 still stores the member above, but the listener gets a different
                    // message from the add case.
                    if (optType == 21) {
                        msg = "验证请求已发出";
                    }
                }
                // Reached only on success. It reports "添加成功" unless optType 21 replaced the
                // message.
                if (listener!=null){
                    listener.onAdded(msg);
                }
            }
        });
    }

    /**
     * Callback for addRelative. onAdded carries the success message. onAddFailed carries the
     * server message on request failure, or a fixed text when the response code is not 100.
     */
    public interface IAddRelative{
        void onAdded(String msg);
        void onAddFailed(String msg);
    }
}
