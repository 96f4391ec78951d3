/*
 * Lists the member's relatives with their phone numbers and lets the user call one, type a number,
 * or pick one from the device contacts. A picked or typed number either updates an existing
 * relative through the presenter or is submitted as a new relative through AddRelativeUtilsNewV3.
 * Data flows in a loop: autoRefresh fires the refresh listener, which calls
 * presenter.loadRelatives, and the presenter answers through showRelatives, which fills the
 * adapter. Every successful add ends with autoRefresh, so the list reloads through that same loop.
 * The views must be built before the presenter is created, and selectedRelative carries the tapped
 * row from the add-phone click to the contact-picker result. Request code 257 marks the contact
 * pick and 259 marks the return from AddRelativeAct.
 */
package com.kp5000.Main.aversion3.more.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.contact.model.ChoiseRelativeModel;
import com.kp5000.Main.aversion3.find.activity.AddRelativeAct;
import com.kp5000.Main.aversion3.find.dao.AddRelativeUtilsNewV3;
import com.kp5000.Main.aversion3.more.FamilyPhoneTaskDetailContract;
import com.kp5000.Main.aversion3.more.adapter.FamilyPhoneAdapter;
import com.kp5000.Main.aversion3.more.model.RelativeList;
import com.kp5000.Main.aversion3.more.presenter.FamilyPhonePresenterImp;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.CallUtils;
import com.kp5000.Main.utils.StringUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyPhoneAct extends SwipeBackBaseActivity implements FamilyPhoneTaskDetailContract.FamilyPhoneView {

    /**
     * Assigned only after initViews, so the view listeners check it for null before use.
     */
    private FamilyPhonePresenterImp presenter;
    /**
     * Set when the add-phone button is tapped and read when the contact picker returns; whether
     * its bandMemberId is null chooses between updating a number and adding a relative.
     */
    private RelativeList selectedRelative;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FamilyPhoneAdapter adapter;
    private ImageView backButton;
    private TextView titleView;

    private ArrayList<RelativeList> relatives;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews runs first because setPresenter and showRelatives use refreshLayout and
        // adapter, which only exist after it.
        initViews();
        presenter = new FamilyPhonePresenterImp(this,this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.tv_posts_back);
        titleView = (TextView) findViewById(R.id.tv_posts_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(R.string.v3_familyphone_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.smartLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Each pull-down or autoRefresh reloads the whole list through the presenter; the null
        // check covers a refresh that fires before the presenter is assigned.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(presenter != null){
                    presenter.loadRelatives();
                }
            }
        });
        // Load-more is off because each load replaces the full list rather than appending pages.
        refreshLayout.setEnableLoadmore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The adapter's data is replaced later through setRelatives in showRelatives.
        adapter = new FamilyPhoneAdapter(relatives,this);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new FamilyPhoneAdapter.OnConfirmiClickListener() {
            @Override
            public void onRelativeAction(RelativeList dataBean, int position) {
                // Calls only numbers that pass the mobile-number check; the member id looked up by
                // phone is passed to CallUtils along with the name and avatar, and CallUtils
                // checks the balance before dialing.
                if (!StringUtils.isMobileNumber(dataBean.getPhoneNum())) {
                    AppToast.show("手机号码格式不正确");
                } else {
                    Integer ism = DAOFactory.getMemberDAO().getMemberIdByPhone(dataBean.getPhoneNum());
                    CallUtils requestPermissionUtils = new CallUtils(FamilyPhoneAct.this);
                    //直接拨打
                    requestPermissionUtils.checkBalanceThenCall(dataBean.getNickName(), dataBean.getPhoneNum(), ism, dataBean.getHeadImgUrl());
                }
            }

            @Override
            public void onAddPhoneClick(RelativeList dataBean, int position, EditText editText) {
                // Keeps the tapped relative, then starts the base class's contacts permission
                // check; the picker opened in showContactsPermission returns here under request
                // code 257.
                setSelectedRelative(dataBean, position, editText);
                needContactsWithCheck();
            }

            @Override
            public void onPhoneCommit(String phone, RelativeList dataBean, int position) {
                // A typed number is checked first; type 0 updates the existing relative's number
                // through the presenter, type 1 submits a new relative, and any other type does
                // nothing.
                if (!StringUtils.isMobileNumber(phone)) {
                    AppToast.show("手机号码格式不正确");
                    return;
                }
                if (dataBean.type == 0) {
                    presenter.updatePhoneNum(phone,dataBean);
                } else if (dataBean.type == 1) {
                    //新增
                    String relation = dataBean.getSeniority() + "-" + dataBean.getSex();
                    // The relation string joins seniority and sex with a dash; when the submit
                    // completes, autoRefresh reloads the list.
                    new AddRelativeUtilsNewV3(FamilyPhoneAct.this, App.getMemberId(), dataBean.getRelationId() + "", "", "", phone,
                            relation, dataBean.getRelativeName(), 0, 0, 0, 0, 0,
                            true,false,new AddRelativeUtilsNewV3.ResponseListener() {
                                @Override
                                public void onComplete() {
                                    refreshLayout.autoRefresh();
                                }
                            }).submitRelative();
                }
            }

            @Override
            public void onChoiseSelected(ChoiseRelativeModel dataBean, int position) {
                // The relative chosen here is handed to AddRelativeAct; its result under 259
                // triggers a reload in onActivityResult.
                Intent intent = new Intent(FamilyPhoneAct.this, AddRelativeAct.class);
                intent.putExtra("obj", dataBean);
                startActivityForResult(intent, 259);
            }

            @Override
            public void onItemClick(RelativeList dataBean, int position) {
                //点击头像列表非亲属绑带信息
                Intent intent = new Intent();
                intent.setClass(FamilyPhoneAct.this, MyInfoDetail.class);
                // Opens the detail screen for the member bound to this row, identified by
                // bandMemberId.
                intent.putExtra("id", dataBean.getBandMemberId());
                FamilyPhoneAct.this.startActivity(intent);
            }
        });
    }
    /**
     * Only the relative is stored; onActivityResult reads it to decide between update and add.
     */
    private void setSelectedRelative(RelativeList relative, int selectPosition, EditText editText){
        this.selectedRelative = relative;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled contact pick, are ignored for every
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            //直接返回的数据
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData;
            String name;
            switch (requestCode){
                // Reads the picked contact's display name and id, then gathers all its phone
                // numbers with a second query on the phone table filtered by that contact id.
                case 257:
                    //手机联系人
                    contactData = data.getData();
                    List<String> listNum = new ArrayList<>();
                    try {
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(contactData, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            // When noContainsEmoji returns true, the contact is rejected with a
                            // toast and nothing is submitted.
                            if(noContainsEmoji(name)){
                                AppToast.showText("姓名不支持表情【 " + name + " 】");
                                return;
                            }
                            // Names of one character are cleared to empty before being sent with a
                            // new relative.
                            if (!StringUtils.isEmpty(name)) {//昵称太短 (还是不能保证中文占2字符~~~~)
                                if(name.length() < 2){
                                    name = "";
                                }
                            }
                            Log.e("phone", "onActivityResult: name="+name);
                            // 取得联系人ID
                            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            try {
                                // The phone cursor is closed in finally, so it is released even if
                                // reading a number throws.
                                while (phone.moveToNext()) {
                                    String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    listNum.add(strPhoneNumber);
                                }
                            } finally {
                                if (phone != null) {
                                    phone.close();
                                }
                            }
                            // Zero numbers gives a toast; exactly one or several numbers go
                            // through the same update-or-add choice, and with several only the
                            // first number is used.
                            if (listNum.size() == 0) {
                                AppToast.showText("未找到手机号码");
                            } else if (listNum.size()==1){
                                if (selectedRelative != null && selectedRelative.getBandMemberId() != null) {
                                    //修改
                                    if (!StringUtils.isEmpty(listNum.get(0))) {
                                        // Strips the country prefix, dashes and spaces, e.g. "+86
                                        // 138-1234-5678" becomes " 138-1234-5678", then "
                                        // 13812345678", then "13812345678", before the
                                        // mobile-number check.
                                        String phoneNum = listNum.get(0).replace("+86", "").replace("-", "").replace(" ", "");
                                        if (StringUtils.isMobileNumber(phoneNum)) {
                                            presenter.updatePhoneNum(phoneNum, selectedRelative);
                                        } else {
                                            AppToast.showText("电话号码格式不正确!");
                                        }
                                    }
                                } else {
                                    //新增
                                    if (!StringUtils.isEmpty(listNum.get(0))) {
                                        String phoneNum = listNum.get(0).replace("+86", "").replace("-", "").replace(" ", "");
                                        if (StringUtils.isMobileNumber(phoneNum)) {
                                            // Adding needs a selected relative with both seniority
                                            // and sex set; otherwise the picked number is dropped
                                            // without a message.
                                            if (selectedRelative != null && !StringUtils.isEmpty(selectedRelative.getSeniority()) && !StringUtils.isEmpty(selectedRelative.getSex())) {
                                                String relation = selectedRelative.getSeniority() + "-" + selectedRelative.getSex();
                                                // Unlike the typed-number path, this passes the
                                                // contact's name (possibly cleared to empty) into
                                                // the new relative.
                                                new AddRelativeUtilsNewV3(this, App.getMemberId(), selectedRelative.getRelationId() + "", null, name, phoneNum,
                                                        relation, selectedRelative.getRelativeName(), 0, 0, 0, 0, 0,
                                                        true,false,new AddRelativeUtilsNewV3.ResponseListener() {
                                                            @Override
                                                            public void onComplete() {
                                                                refreshLayout.autoRefresh();
                                                            }
                                                        }).submitRelative();
                                            }
                                        } else {
                                            AppToast.showText("电话号码格式不正确!");
                                        }
                                    }
                                }
                            }else {
                                // The first number of several is used the same way as a single
                                // number, but here the emptiness and format checks run before
                                // choosing update or add.
                                if (!StringUtils.isEmpty(listNum.get(0))) {
                                    String phoneNum = listNum.get(0).replace("+86", "").replace("-", "").replace(" ", "");
                                    if (StringUtils.isMobileNumber(phoneNum)) {
                                        if (selectedRelative != null && selectedRelative.getBandMemberId() != null) {
                                            //修改
                                            presenter.updatePhoneNum(phoneNum, selectedRelative);
                                        } else {
                                            //新增
                                            if (selectedRelative != null && !StringUtils.isEmpty(selectedRelative.getSeniority()) && !StringUtils.isEmpty(selectedRelative.getSex())) {
                                                String relation = selectedRelative.getSeniority() + "-" + selectedRelative.getSex();
                                                new AddRelativeUtilsNewV3(this, App.getMemberId(), selectedRelative.getRelationId() + "", null, name, phoneNum,
                                                        relation, selectedRelative.getRelativeName(), 0, 0, 0, 0, 0,
                                                        true,false,new AddRelativeUtilsNewV3.ResponseListener() {
                                                            @Override
                                                            public void onComplete() {
                                                                refreshLayout.autoRefresh();
                                                            }
                                                        }).submitRelative();
                                            }
                                        }
                                    } else {
                                        AppToast.showText("电话号码格式不正确!");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the contact, such as a denied contacts
                        // permission, ends in this toast instead of crashing.
                        AppToast.showText("未获取到联系人，请检查权限设置！");
                    }
                    break;
                // Returning from AddRelativeAct reloads the list directly instead of going through
                // autoRefresh.
                case 259:
                    //自定义创建亲属
                    if(presenter != null){
                        presenter.loadRelatives();
                    }
                    break;
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.v3_more_activity_family_phone_act;
    }

    @Override
    protected void showContactsPermission() {
        super.showContactsPermission();
        // Opens the system contact picker; its result arrives in onActivityResult under 257.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 257);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, and release lets the presenter
        // drop its work for this view.
        EventBus.getDefault().unregister(this);
        presenter.release();
    }

    @Override
    public void setPresenter(FamilyPhoneTaskDetailContract.FamilyPhonePresenter presenter) {
        // The presenter argument is not stored; this only starts the first load, since autoRefresh
        // runs the refresh listener and so calls loadRelatives.
        refreshLayout.autoRefresh();
    }

    @Override
    public void showRelatives(ArrayList<RelativeList> relatives) {
        // The header's finish is delayed by 1000 ms, and the adapter's list is replaced rather
        // than merged.
        refreshLayout.finishRefresh(1000);
        adapter.setRelatives(relatives);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefresh() {
        // Calls autoRefresh, which runs the refresh listener and so asks the presenter to reload
        // the relatives.
        refreshLayout.autoRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(AllFgmIsRefreshEvent event) {
        if(event != null){
            if(event.refresh && presenter != null){
                presenter.loadRelatives();
            }
        }
    }
}
