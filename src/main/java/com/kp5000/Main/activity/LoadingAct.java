/*
 * Runs a start-up sync behind a full-screen progress screen, then moves on to MainTabActivity.
 * LoadingAsyncTask replaces local contacts from the server, refreshes the latest message summaries
 * and asks for the current relative-call data version. When a newer file is needed it is
 * downloaded, and the resulting FileDownSuccessEvent starts RelativeCallAsyncTask to import it
 * into kp_relative_call. Both tasks report progress through the shared progressTitle, currentCount
 * and totalCount fields, and pendingRelativeVersion carries the downloaded version to the import's
 * end. Every path ends in goToMainTab.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.aversion3.MainTabActivity;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.FileDownSuccessEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.RelativeDataResult;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.utils.FileDownloadUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.vvpen.ppf.utils.StringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class LoadingAct extends SwipeBackBaseActivity {
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * totalCount, currentCount and progressTitle are shared by both tasks: the background thread
     * writes them and publishProgress only cues the main thread to show them, so each phase resets
     * currentCount before counting.
     */
    private int totalCount;
    private int currentCount;
    private String progressTitle;
    private MySQLiteHelper dbHelper;
    /**
     * 跳转标示
     */
    private int launchType;
    /**
     * -1 means no download was started. loadRelativeCalls sets it to the server version right
     * after starting the download, and finishSync stores it only when it is above -1.
     */
    private int pendingRelativeVersion = -1;

    /**
     * launchType comes from the "type" extra, 0 when absent, and goToMainTab passes it on
     * unchanged to MainTabActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //添加此行获取跳转标示
        launchType = getIntent().getIntExtra("type", 0);
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration comes before the sync starts, so the FileDownSuccessEvent from a download
        // begun in loadRelativeCalls cannot be missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        statusText = (TextView) findViewById(R.id.textView);
        progressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
        dbHelper = new MySQLiteHelper(this);
        // All database and network work starts here off the main thread; the screen stays until
        // some path reaches goToMainTab.
        new LoadingAsyncTask().execute();
    }

    private void loadRelativeCalls() {
        HashMap<String, Object> paraMap = new HashMap();
        CommonParamsUtils.addCommonParams(paraMap);
        Relative2Service phoneService = RetrofitFactory.createService(Relative2Service.class);
        Call<RelativeDataResult> call = phoneService.getRelativeVersion(paraMap);
        ApiRequest<RelativeDataResult> apiRequest = new ApiRequest<>(call);
        apiRequest.enqueue(this, new ApiRequest.ResponseListener<RelativeDataResult>() {
            @Override
            public void onSuccess(RelativeDataResult result) {
                onRelativeDataResult(result);
            }

            public void onRelativeDataResult(RelativeDataResult result) {
                // A missing result or a blank fileUrl means there is no file to fetch, so start-up
                // continues with whatever relative-call rows are already stored.
                if (result != null && !StringUtils.isBlank(result.fileUrl)) {
                    int curVersion = SharedPrefUtil.getInstance(LoadingAct.this).getInt("relative_call_version", 0);
                    RelativeCall search = new RelativeCall();
                    List<RelativeCall> cacheList = DAOFactory.getRelativeCallDAO().find(search);
                    //判断本地缓存文件 是否大于一 && 判断 网络版本和本地已存版本
                    if (result.version > curVersion || cacheList == null || cacheList.size() < 1) {
                        FileDownloadUtils.downloadFile(result.fileUrl, App.relativeCallFile, result.version);
                        // Navigation now waits for handDownEvent instead of happening here.
                        pendingRelativeVersion = result.version;
                    } else {
                        goToMainTab();
                    }
                } else {
                    goToMainTab();
                }
            }

            @Override
            public void onFail(String err) {
                // A failed version request does not block start-up; the local relative-call data
                // is kept as it is.
                statusText.setText("完成");
                goToMainTab();

            }
        });
    }

    /**
     * 跳转 maintab  跳转传值flag
     */
    private void goToMainTab() {
        Intent mainTab = null;
        mainTab = new Intent(this, MainTabActivity.class);
        mainTab.putExtra("type", launchType);
        startActivity(mainTab);
        // finish removes the loading screen, so Back from the main tabs does not return to it.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handDownEvent(FileDownSuccessEvent event) {
        // A file that was not written whole is not imported.
        if (event.success) {
            new RelativeCallAsyncTask().execute();
        } else {
            // A failed download skips the import, so the stored version stays behind and the next
            // start tries the download again.
            goToMainTab();
        }
    }

    class LoadingAsyncTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            statusText.setText("正在加载数据");
        }

        @Override
        protected String doInBackground(String... params) {
            return syncContacts(params);
        }

        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        protected void onPostExecute(String result) {
            finishSync(result);
        }

        protected String syncContacts(String... params) {
            DMOFactory.getMemberDMO().synchroMemberInfo(LoadingAct.this, App.memberId);

            progressTitle = "正在同步联系人";
            currentCount = 0;

            Integer page = 1;
            MemberInfoResult memberInfoResult = ContactAPI.getContactAndPrivilege(LoadingAct.this, App.token, App.getMemberId());
            // Only a result with code 100 touches the contact tables. A null result or any other
            // code leaves contacts and private contacts as they were and goes straight to the
            // message refresh below.
            if (memberInfoResult != null && memberInfoResult.getRstCode() == 100) {
                if (memberInfoResult.list != null) {
                    if (memberInfoResult.list != null) {
                        totalCount = memberInfoResult.list.size();
                    }
                    // 因为是全量同步，所以先删除
                    DAOFactory.getContactDAO().deleteAll();

                    // The contact table has just been emptied because the sync is full, so each
                    // server entry is written afresh and a contact missing from the list is gone
                    // locally. A null list skips the deletion too.
                    for (MemberInfoResult.MemberInfo memberInfo : memberInfoResult.list) {
                        Member member = new Member();
                        member.id = memberInfo.id;
                        member.name = memberInfo.name;
                        member.nickName = memberInfo.nickName;
                        member.firstName = memberInfo.firstName;
                        member.lastName = memberInfo.lastName;
                        member.sex = memberInfo.sex;
                        member.birthdayType = memberInfo.birthdayType;
                        member.birthdaySun = memberInfo.birthdaySun;
                        member.birthdayLunar = memberInfo.birthdayLunar;
                        member.seniority = memberInfo.seniority;
                        member.sorts = memberInfo.sorts;
                        member.headImgUrl = memberInfo.headImgUrl;
                        member.hobby = memberInfo.hobby;
                        member.personalNote = memberInfo.personalNote;
                        member.phoneNum = memberInfo.phoneNum;
                        member.death = memberInfo.death;
                        member.deathday = memberInfo.deathday;
                        member.deathdayType = memberInfo.deathdayType;
                        member.htProvince = memberInfo.htProvince;
                        member.htProvinceId = memberInfo.htProvinceId;
                        member.htCity = memberInfo.htCity;
                        member.htCityId = memberInfo.htCityId;
                        member.htArea = memberInfo.htArea;
                        member.htAreaId = memberInfo.htAreaId;
                        member.htCounty = memberInfo.htCounty;
                        member.htCountyId = memberInfo.htCountyId;
                        member.htAddress = memberInfo.htAddress;
                        member.hmProvince = memberInfo.hmProvince;
                        member.hmProvinceId = memberInfo.hmProvinceId;
                        member.hmCity = memberInfo.hmCity;
                        member.hmCityId = memberInfo.hmCityId;
                        member.hmArea = memberInfo.hmArea;
                        member.hmAreaId = memberInfo.hmAreaId;
                        member.hmCounty = memberInfo.hmCounty;
                        member.hmCountyId = memberInfo.hmCountyId;
                        member.hmAddress = memberInfo.hmAddress;
                        member.city = memberInfo.city;
                        member.vip = memberInfo.vip;
                        member.member = memberInfo.member;
                        member.loginName = memberInfo.loginName;
                        member.installationId = memberInfo.installationId;
                        member.deviceType = memberInfo.deviceType;
                        member.isShowCity = memberInfo.isShowCity;

                        member.realname = memberInfo.rl_name;
                        member.bankCard = memberInfo.rl_bankcard;
                        member.idenityNum = memberInfo.rl_idcard;
                        member.cerfitication = memberInfo.rl_state;

                        // Members are upserted by id: when get returns null the member is added,
                        // otherwise the stored one is overwritten with the server's fields.
                        Member searchResult = DAOFactory.getMemberDAO().get(member.id);
                        if (searchResult == null) {
                            DAOFactory.getMemberDAO().add(member);
                        } else {
                            DAOFactory.getMemberDAO().update(member);
                        }

                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.id = memberInfo.contactId;
                        contactInfo.ownerMemberId = App.getMemberId();// 拥有人
                        contactInfo.bandMemberId = memberInfo.id;
                        // A blank nickname, or the literal text "null", falls back to first name
                        // plus last name; firstName "张" and lastName "三" give "张三".
                        if (StringUtils.isBlank(memberInfo.nickName)
                                || memberInfo.nickName.equals("null")) {
                            contactInfo.nickName = memberInfo.firstName + memberInfo.lastName;
                        } else {
                            contactInfo.nickName = memberInfo.nickName;
                        }
                        // Pending "wait" contacts are stored as "agree", the same as accepted
                        // ones.
                        if ("wait".equals(memberInfo.state)) {
                            memberInfo.state = "agree";
                        }
                        contactInfo.state = memberInfo.state;
                        contactInfo.relationDegree = memberInfo.relationDegree;
                        contactInfo.relativeName = memberInfo.relativesName;
                        contactInfo.relationId = memberInfo.relationId;

                        DMOFactory.getContactDMO().update(contactInfo);
                        currentCount++;
                        // publishProgress carries no values; updateProgress reads the shared
                        // counters instead.
                        this.publishProgress();
                    }

                }

                // Progress restarts for the second phase, and totalCount below becomes the full
                // size of listPriv.
                currentCount = 0;
                progressTitle = "正在同步独立区联系人";
                if (memberInfoResult.listPriv != null) {

                    totalCount = memberInfoResult.listPriv.size();
                    for (int i = 0; i < memberInfoResult.listPriv.size(); i++) {
                        MemberInfoResult.SingleContactInfo entryInfo = memberInfoResult.listPriv.get(i);
                        SingleContact singleContact = new SingleContact();
                        singleContact.relativeName = entryInfo.bandRelaName;
                        singleContact.bandMemberId = entryInfo.bandMbId;
                        singleContact.gmtCreate = entryInfo.timeCreate + "";
                        singleContact.nickName = entryInfo.bandName;
                        // 同意   等待 state == agree
                        if ("agree".equals(entryInfo.state) || "wait".equals(entryInfo.state)) {
                            singleContact.state = "agree";
                            singleContact.relationId = entryInfo.bandRelaId;
                            singleContact.ownerMemberId = entryInfo.ownerMbId;
                            singleContact.relationDegree = Integer.valueOf(entryInfo.relaDegree);
                            DAOFactory.getSingleContactDao().updateOrAdd(singleContact);
                            currentCount++;
                            this.publishProgress();
                        }
                    }
                }
            }

            //更新聊天消息
            new AddressListDB(dbHelper).updateLastChatMsg();
            //更新系统消息
            new AddressListDB(dbHelper).updateLastSysMsg(false);
            //跟新动态信息
            new AddressListDB(dbHelper).updateLastDynamicInfo();
            //更新通知
            new AddressListDB(dbHelper).updateLastKpNotice(false);
            //同步亲人更新文件
            loadRelativeCalls();
            // The message refreshes run whatever the contact result was. loadRelativeCalls only
            // enqueues the request, so this task returns before the version answer arrives, and
            // navigation is left to that request's callbacks.
            return null;
        }

        protected void updateProgress(String... values) {
            // Shows, for example, "正在同步联系人(12/40)". The bar's max is reset every time because
            // totalCount changes between phases.
            statusText.setText(progressTitle + "(" + currentCount + "/" + totalCount + ")");
            progressBar.setMax(totalCount);
            progressBar.setProgress(currentCount);
        }

        /**
         * Does nothing: the screen moves on from the callbacks in loadRelativeCalls, not from the
         * end of this task.
         */
        protected void finishSync(String result) {
        }

    }

    class RelativeCallAsyncTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            statusText.setText("正在加载数据");
        }

        @Override
        protected String doInBackground(String... params) {
            return syncRelativeCalls(params);
        }

        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        protected void onPostExecute(String result) {
            finishSync(result);
        }

        protected String syncRelativeCalls(String... params) {
            progressTitle = "正在同步亲人称谓数据";
            currentCount = 0;
            SQLiteDatabase db = null;
            SQLiteStatement stat = null;
            try {
                // The downloaded file is read whole. readLine drops line breaks, so the lines are
                // joined without them before JSON parsing.
                FileInputStream stream = new FileInputStream(App.relativeCallFile);
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(reader);
                String lineText;
                StringBuilder sb = new StringBuilder();
                try {
                    while ((lineText = bufferedReader.readLine()) != null) {
                        sb.append(lineText);
                    }
                } finally {
                    bufferedReader.close();
                }
                reader.close();
                String jsonStr = sb.toString().trim();
                // Any read or parse failure lands in the catch below, and the task returns
                // "error".
                List<RelativeCall> list = JSON.parseArray(jsonStr, RelativeCall.class);
                // Old rows are removed before the new ones are written, so after success the table
                // holds the file's rows only.
                DAOFactory.getRelativeCallDAO().deleteAll();
                totalCount = list == null ? 0 : list.size();
                db = dbHelper.getWritableDatabase();
                // One compiled statement is reused for every row, with all eleven parameters
                // rebound each time, and the inserts share a single transaction.
                stat = db.compileStatement("insert into kp_relative_call(id, superId, degree, seniority, sex, name, state, oldCall, yongCall, relaId, classify) values(?,?,?,?,?,?,?,?,?,?,?)");
                db.beginTransaction();
                for (RelativeCall relativeCall : list) {
                    stat.bindLong(1, relativeCall.id);
                    stat.bindLong(2, relativeCall.superId);
                    stat.bindLong(3, relativeCall.degree);
                    // bindString rejects null, so a row with any of these text fields null throws;
                    // the import is then rolled back and reported as "error".
                    stat.bindString(4, relativeCall.seniority);
                    stat.bindString(5, relativeCall.sex);
                    stat.bindString(6, relativeCall.name);
                    stat.bindString(7, relativeCall.state);
                    stat.bindString(8, relativeCall.oldCall);
                    stat.bindString(9, relativeCall.yongCall);
                    // relaId and classify are the nullable values here: a missing one is stored as
                    // SQL NULL instead of throwing.
                    if (relativeCall.relaId != null) {
                        stat.bindLong(10, relativeCall.relaId);
                    } else {
                        stat.bindNull(10);
                    }
                    if (relativeCall.classify != null) {
                        stat.bindLong(11, relativeCall.classify);
                    } else {
                        stat.bindNull(11);
                    }
                    stat.executeInsert();
                    currentCount++;
                    this.publishProgress();
                }
                // Success is marked only after the last row, so any exception skips it, and
                // endTransaction in the finally block then discards every insert.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            } finally {
                // inTransaction covers a failure that happened before beginTransaction, such as
                // while reading the file.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                if (stat != null) {
                    stat.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return null;
        }

        protected void updateProgress(String... values) {
            statusText.setText(progressTitle + "(" + currentCount + "/" + totalCount + ")");
            progressBar.setMax(totalCount);
            progressBar.setProgress(currentCount);
        }

        protected void finishSync(String result) {
            //更新亲人称谓成功
            if (result == null && pendingRelativeVersion > -1) {
                SharedPrefUtil.getInstance(LoadingAct.this).putInt("relative_call_version", pendingRelativeVersion);
            }
            statusText.setText("完成");
            // Navigation happens whether the import succeeded or failed.
            goToMainTab();

        }

    }

    @Override
    protected int getContentView() {
        return R.layout.loading;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dbHelper != null) {
            dbHelper.close();
        }

    }

}
