/*
 * Lists phone contacts that can be imported, lets the user filter and tick them, and uploads the
 * ticked ones in batches of 100 on a thread pool. When contacts permission is granted, an
 * AsyncTask reads the device phone book into the local address table, then onContactsLoaded
 * reloads that table into contacts (the full set), allContacts and displayedContacts (the list the
 * adapter draws). Each UploadContact batch posts message 258 per imported member and 257 when the
 * batch ends. The handler on the main thread turns these into progress updates and, once
 * pendingTasks reaches zero, closes the dialog and posts a refresh event. The cancelled flag and
 * uploadExecutor are shared between the UI thread and the workers, and cancelUpload and onDestroy
 * stop the pool through them.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.AddNewFriendListViewAdapter2;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.MemberInfoResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.LocalAddressDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.LocalAddressUpdate;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.retrofit.model.ContactAddress;
import com.kp5000.Main.utils.AppToast;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContactUploadDialog;
import com.kp5000.Main.view.DeleteEditView;
import com.kp5000.Main.view.listener.IContactUploadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AddNewFriendMobileAct extends SwipeBackBaseActivity implements AddNewFriendListViewAdapter2.ISelectAllListener {

    /**
     * Full contact set loaded from the local table; search filters copy from it, and uploaded
     * contacts are removed from it.
     */
    private List<LocalAddressUpdate> contacts = new ArrayList<LocalAddressUpdate>();

    public ListView contactListView;
    private AddNewFriendListViewAdapter2 adapter;
    private CheckBox selectAllCheckBox;
    private TextView searchButton;
    private TextView addPhoneText;
    public DeleteEditView searchEditView;

    /**
     * True while at least one displayed contact is ticked; it gates the import button.
     */
    private boolean hasChecked = false;
    private LinearLayout bottomLayout;

    private MySQLiteHelper dbHelper;
    private TextView selectAllText;
    private ContactUploadDialog uploadDialog;
    private ThreadPoolExecutor uploadExecutor = null;
    /**
     * Phone numbers already in the local address table; the background scan uses it to choose
     * between adding a row and renaming one.
     */
    private List<String> existingPhones = new ArrayList<String>();
    private List<LocalAddressUpdate> allLocalAddresses;
    private LinearLayout defaultLayout;
    private View contactsLayout;
    private TextView emptyText;
    /**
     * Number of submitted batches that have not yet sent 257.
     */
    private int pendingTasks = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 一批联系人上传完成
                case 257:
                    // Runs on the main thread, so the decrement is not shared with workers. With 3
                    // batches, the third 257 brings this to 0 and finishes the import.
                    pendingTasks--;
                    if (pendingTasks == 0) {
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        cancelled = false;
                        EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                        // Nothing left to show after removing the uploaded contacts, so the
                        // empty-state text replaces the list.
                        if (displayedContacts.size() == 0) {
                            contactsLayout.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            AppToast.show("导入成功！");
                        }
                    }
                    break;
                // 单个成员导入完成，刷新进度
                case 258:
                    // Each member returned by the server advances the dialog by one.
                    updateUploadProgress();
                    break;
            }
        }
    };
    private ImageView clearButton;

    /**
     * Same list instance the adapter draws, so the code edits it in place and then calls
     * notifyDataSetChanged.
     */
    private List<LocalAddressUpdate> displayedContacts = new ArrayList<LocalAddressUpdate>();

    /**
     * Number of contacts submitted, used as the progress bar maximum.
     */
    private int uploadTotal;
    private int uploadedCount = 0;
    private boolean cancelled = false;
    private String searchKeyword = "";
    /**
     * Copy of the unfiltered list, refreshed only while the search text is empty, so it can be
     * restored after a filtered import empties the view.
     */
    private List<LocalAddressUpdate> allContacts = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.addnewfriend_mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopicName("手机联系人");
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden at once and the screen closes 500 ms later; onDestroy
                // removes this runnable if the activity goes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
                SoftInputUtil.hideSoftInputFromView(searchEditView);

            }
        });

        //弹窗开始时，软键盘保持不弹起
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Stays up until onContactsLoaded dismisses it after the background scan.
        showLoadingDialog("正在比对联系人。。。");
        needContactsWithCheck();
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bootom);
        contactListView = (ListView) findViewById(R.id.listView_contact);
        // Gets displayedContacts by reference and this activity as the ISelectAllListener, so row
        // ticks come back through onSelectAll.
        adapter = new AddNewFriendListViewAdapter2(getLayoutInflater(), displayedContacts, this
                ,this);
        adapter.setKeyword(searchKeyword);
        contactListView.setAdapter(adapter);

        defaultLayout = (LinearLayout) findViewById(R.id.ll_the_default);
        selectAllCheckBox = (CheckBox) findViewById(R.id.all_check);
        addPhoneText = (TextView) findViewById(R.id.tv_addPhone);
        selectAllText = (TextView)findViewById(R.id.tv_all_check);
        contactsLayout = findViewById(R.id.ll_contacts);
        emptyText = (TextView)findViewById(R.id.tv_all_upload);
        //	搜索栏
        searchEditView = (DeleteEditView) findViewById(R.id.addnewfriend_editText);
        //点开这个界面直接拉起键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opening the keyboard explicitly after 400 ms overrides the always-hidden input
                // mode set above.
                SoftInputUtil.showSoftInput(searchEditView);
            }
        }, 400);
        searchButton = (TextView) findViewById(R.id.btn_topic_search);

        clearButton = (ImageView)findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditView.setText("");
            }
        });

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored on an empty list, so the checkbox state does not drive anything without
                // rows.
                if (displayedContacts.size() > 0) {
                    toggleSelectAll();
                }
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(displayedContacts.size() > 0){
                    // The label is not part of the checkbox, so it flips the checkbox itself
                    // before toggleSelectAll reads it.
                    if(selectAllCheckBox.isChecked()){
                        selectAllCheckBox.setChecked(false);
                    }else{
                        selectAllCheckBox.setChecked(true);
                    }
                    toggleSelectAll();
                }
            }
        });

        // hasChecked is false at this point, so the import button starts disabled.
        addPhoneText.setEnabled(hasChecked);
        addPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChecked) {
                    // m accumulates the number of contacts submitted, which becomes uploadTotal.
                    int m = 0;
                    // Core threads with an unbounded queue, so every batch is kept and run.
                    uploadExecutor = new ThreadPoolExecutor(3, 5, 120L,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            new ThreadPoolExecutor.DiscardOldestPolicy());
                    int i1 = 0;
                    List<List<ContactAddress>> largerContacts = new ArrayList<List<ContactAddress>>();
                    List<ContactAddress> contactAddresses = new ArrayList<ContactAddress>();

                    for (int i = 0; i < displayedContacts.size(); i++) {
                        LocalAddressUpdate localAddressBook = displayedContacts.get(i);
                        if (localAddressBook.isChecked()) {
                            ContactAddress ca = new ContactAddress();
                            // The first character goes to firstName and the rest to lastName, so a
                            // three-character name becomes 1 + 2 characters. A one-character name
                            // becomes firstName with an empty lastName.
                            if (localAddressBook.name.length() > 1) {
                                ca.firstName = localAddressBook.name.substring(0, 1);
                                ca.lastName = localAddressBook.name.substring(1);
                                ca.phoneNum = localAddressBook.phonenum;
                            } else {
                                ca.firstName = localAddressBook.name;
                                ca.lastName = "";
                                ca.phoneNum = localAddressBook.phonenum;
                            }

                            contactAddresses.add(ca);
                            i1++;
                            // Cuts a batch every 100 ticked contacts. For 250 ticked: two full
                            // batches, then 50 left in i1.
                            if (i1 >= 100) {
                                largerContacts.add(contactAddresses);
                                contactAddresses = new ArrayList<>();
                                i1 = 0;
                            }
                        }
                    }
                    // Counts the full batches before the partial one is appended; for 250 that
                    // gives 200, then 200 + 50 = 250 below, with pendingTasks = 3.
                    m += largerContacts.size() * 100;
                    uploadedCount = 0;
                    if (i1 > 0) {
                        largerContacts.add(contactAddresses);
                        m += i1;
                    }
                    uploadTotal = m;
                    pendingTasks = largerContacts.size();
                    cancelled = false;
                    for (List<ContactAddress> x : largerContacts) {
                        uploadExecutor.execute(new UploadContact(x));
                    }
                    // Queued batches still run; the pool only stops accepting new tasks and lets
                    // its threads end once the queue drains.
                    uploadExecutor.shutdown();

                    uploadDialog = new ContactUploadDialog(AddNewFriendMobileAct.this, new IContactUploadListener() {
                        @Override
                        public void onUploadCancel() {
                            uploadDialog.dismiss();
                            uploadDialog = null;
                            // Clears the dialog reference first, so later progress and completion
                            // messages do not touch a closed dialog.
                            cancelUpload();
                        }
                    });
                    uploadDialog.show();
                    uploadDialog.setProgress(0, uploadTotal);

                    // The iterator lets ticked rows be removed while looping without a
                    // ConcurrentModificationException. The batches already hold their own
                    // ContactAddress objects, so this removal does not affect the upload.
                    for (Iterator<LocalAddressUpdate> iterator = displayedContacts.iterator(); iterator.hasNext(); ) {
                        LocalAddressUpdate localAddressBook = iterator.next();
                        if (localAddressBook.isChecked()) {
                            if (!TextUtils.isEmpty(searchKeyword)) {
                                // While a filter is active, allContacts is not rebuilt by the text
                                // watcher, so imported rows are removed from it by hand.
                                if (allContacts.contains(localAddressBook)) {
                                    allContacts.remove(localAddressBook);
                                }
                            }
                            if (contacts.contains(localAddressBook)) {
                                contacts.remove(localAddressBook);
                            }
                            iterator.remove();
                        }
                    }

                    if (!TextUtils.isEmpty(searchKeyword)) {
                        // If the import emptied the filtered view, the remaining unfiltered
                        // contacts are shown again. Clearing the text also fires onTextChanged,
                        // which rebuilds the view from contacts.
                        if (displayedContacts.size() < 1) {
                            displayedContacts.clear();
                            displayedContacts.addAll(allContacts);
                            searchEditView.setText("");
                        }
                    }

                    adapter.setKeyword(searchKeyword);
                    adapter.notifyDataSetChanged();
                    if (displayedContacts.size() > 0) {
                    }
                    addPhoneText.setEnabled(false);
                } else {
                    Toast.makeText(AddNewFriendMobileAct.this, "请先选择需要导入的联系人。。。", Toast.LENGTH_SHORT).show();
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters on the trimmed text, matching it as a substring of either the phone
                // number or the name; empty text shows every contact.
                String sea = searchEditView.getText().toString().trim();
                if(sea.length() > 0){
                    displayedContacts.clear();
                    for(int i = 0 ; i < contacts.size() ; i ++){
                        if(contacts.get(i).phonenum.contains(sea) || contacts.get(i).name.contains(sea)){
                            LocalAddressUpdate x = contacts.get(i);
                            displayedContacts.add(x);
                        }
                    }
                }else{
                    displayedContacts.clear();
                    displayedContacts.addAll(contacts);
                }

                if(displayedContacts.size() > 0){
                }
                adapter.setKeyword(searchKeyword);
                adapter.notifyDataSetChanged();
            }
        });

        searchEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter keyword is trimmed, but the filter below matches the raw text, so
                // surrounding spaces can make it match nothing.
                searchKeyword = s.toString().trim();
                if(s.toString().length() > 0){
                    displayedContacts.clear();
                    for(int i = 0 ; i < contacts.size() ; i ++){
                        if(contacts.get(i).phonenum.contains(s.toString()) || contacts.get(i).name.contains(s.toString())){
                            LocalAddressUpdate x = contacts.get(i);
                            displayedContacts.add(x);
                        }
                    }
                }else{
                    displayedContacts.clear();
                    displayedContacts.addAll(contacts);
                }

                // The bottom bar, with select-all and import, is hidden when the filter matches no
                // contact.
                if(displayedContacts.size() > 0){
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                else{
                    bottomLayout.setVisibility(View.GONE);
                }
                //操作allcontacts
                if(TextUtils.isEmpty(searchKeyword)){
                    allContacts.clear();
                    allContacts.addAll(displayedContacts);
                }
                adapter.setKeyword(searchKeyword);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Called from the handler for each 258 message; it only updates the dialog while it is still
     * showing.
     */
    private synchronized void updateUploadProgress() {
        uploadedCount++;
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.setProgress(uploadedCount, uploadTotal);
        }
    }

    private void cancelUpload() {
        // Set before shutdownNow, so any batch whose run has not yet passed its check skips the
        // upload; shutdownNow also drops queued batches and interrupts running ones.
        cancelled = true;
        try {
            uploadExecutor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftInputUtil.hideSoftInputFromView(searchEditView);
    }

    @Override
    protected void showContactsPermission() {
        super.showContactsPermission();
        // Fills existingPhones before starting the scan, which reads it on a worker thread.
        // dbHelper is assigned after execute, but onPostExecute runs later on the main thread, so
        // it is set by the time onContactsLoaded uses it.
        allLocalAddresses = DMOFactory.getLocalAddressBookUpdateDMO().findAll();
        for (LocalAddressUpdate localAddressBook : allLocalAddresses) {
            existingPhones.add(localAddressBook.phonenum);
        }
        UploadContactAsyncTask uploadContactAsyncTask = new UploadContactAsyncTask();
        uploadContactAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        dbHelper = new MySQLiteHelper(this);
    }

    @Override
    protected void contactDenied() {
        finish();
    }

    class UploadContactAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... phones) {
            // 获得手机的联系人
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//显示的名称
                    ContactsContract.CommonDataKinds.Phone.NUMBER };
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, "display_name COLLATE LOCALIZED ASC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String mobile = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // Normalises the number before validation, e.g. "+86 123-4567" becomes
                        // "1234567".
                        mobile = mobile.replace("+86", "");
                        mobile = mobile.replace("-", "");
                        mobile = mobile.replace(" ", "");
                        // Rows are kept only when noContainsEmoji returns false and the number and
                        // name pass the StringUtils checks.
                        boolean flag = noContainsEmoji(name);
                        LogUtils.logHelpInfo(name+"\t flag:"+flag);
                        if (StringUtils.isPhoneNumber(mobile) && !StringUtils.isEmpty(name) && !flag) {
                            // A number not yet stored is written as a new row; a stored number
                            // only gets its name updated if the phone book name changed.
                            if (!existingPhones.contains(mobile)) {
                                LocalAddressUpdate addressBook = new LocalAddressUpdate();
                                addressBook.name = name;
                                addressBook.phonenum = mobile;
                                DMOFactory.getLocalAddressBookUpdateDMO().update(addressBook);
                            } else {
                                LocalAddressUpdate addressBook = new LocalAddressUpdate();
                                addressBook.phonenum = mobile;
                                LocalAddressUpdate localAddressBook = DAOFactory.getLocalAddressBookUpdateDAO().get(addressBook);
                                //localaddrssbook数据表不存在对应的联系人时返回null，null.name会抛出nullexception的
                                if (localAddressBook != null && !localAddressBook.name.equals(name)) {
                                    localAddressBook.name = name;
                                    DAOFactory.getLocalAddressBookUpdateDAO().update(localAddressBook);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the scan early; onPostExecute still runs and reloads
                    // whatever the table holds. The finally block closes the cursor in both cases.
                    return null;
                } finally {
                    cursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // The result string is always null and is ignored.
            onContactsLoaded(data);
        }

        protected void onContactsLoaded(String data) {
            dismissLoadingDialog();
            contacts.clear();
            // The list is rebuilt from the local table for the current member rather than from the
            // rows just scanned.
            contacts.addAll(new LocalAddressDB(dbHelper).locaList(App.getCurrentMemberId()));

            allContacts.clear();
            allContacts.addAll(contacts);
            displayedContacts.addAll(contacts);
            if (displayedContacts.size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // An empty result hides the list and shows the empty-state text.
            if (displayedContacts.size() == 0) {
                contactsLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                adapter.setKeyword(searchKeyword);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs on a worker thread and calls the API synchronously. For each member returned, it stores
     * a local Member if none with that id exists, collects the id and posts 258. Progress
     * therefore counts members the server returned, not contacts sent. A failed result yields an
     * empty list.
     */
    private List<Integer> importMembers(String ca) {
        List<Integer> memberIds = new ArrayList<>();
        MemberInfoResult result = ContactAPI.addContactsFromAddressList(this, App.getToken(), ca);
        if (result.isSuccess()) {
            if (result.getList() != null) {
                for (MemberInfoResult.MemberInfo memberInfo : result.getList()) {
                    if (DAOFactory.getMemberDAO().get(memberInfo.id) == null) {
                        Member member = new Member();
                        member.id = memberInfo.id;
                        member.nickName = memberInfo.nickName;
                        member.headImgUrl = memberInfo.headImgUrl;
                        member.member = memberInfo.member;
                        member.vip = memberInfo.vip;
                        member.sex = memberInfo.sex;
                        member.phoneNum = memberInfo.phoneNum;
                        member.deviceType = memberInfo.deviceType;
                        member.state = memberInfo.state;
                        member.installationId = memberInfo.installationId;
                        member.relativesName = memberInfo.relativesName;
                        member.birthdaySun = memberInfo.birthdaySun;
                        member.city = memberInfo.city;
                        DAOFactory.getMemberDAO().add(member);
                    }
                    memberIds.add(memberInfo.id);
                    handler.sendEmptyMessage(258);
                }
            }
        }
        return memberIds;
    }

    /**
     * Uploads one batch of up to 100 contacts; one is created per batch and queued on
     * uploadExecutor.
     */
    class UploadContact implements Runnable {

        private List<ContactAddress> contactBatch;

        public UploadContact(List<ContactAddress> contactBatch) {
            this.contactBatch = contactBatch;
        }

        @Override
        public void run() {
            // A cancelled or empty batch returns without sending 257, so pendingTasks is not
            // decremented for it.
            if (contactBatch != null && contactBatch.size() > 0 && !cancelled) {
                // The batch is sent to the server as a JSON array serialised by fastjson.
                String ca = JSON.toJSONString(contactBatch);
                List<Integer> memberIds = importMembers(ca);
                String ids = "";
                for (Integer id : memberIds) {
                    ids += id + ",";
                }
                // Drops the trailing comma, e.g. ids 5 and 9 give "5,9," and then "5,9"; with no
                // ids nothing is synced.
                if (!ids.equals("") && !ids.equals(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                    DMOFactory.getMemberDMO().syncContacts(AddNewFriendMobileAct.this, ids, 1);
                }

                handler.sendEmptyMessage(257);

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
        // Marks the upload as cancelled and stops the pool, so workers do not keep calling back
        // into a destroyed activity.
        if (uploadExecutor != null) {
            cancelled = true;
            uploadExecutor.shutdownNow();
        }
        if (handler != null) {
            // Drops the delayed finish and keyboard runnables and any pending 257/258 messages.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** 切换全选 */
    private void toggleSelectAll() {
        // Applies the checkbox state to the currently displayed, possibly filtered, rows only;
        // hidden contacts keep their state.
        boolean isAllChecked = selectAllCheckBox.isChecked();
        for (int i = 0; i < displayedContacts.size(); i++) {
            displayedContacts.get(i).setChecked(isAllChecked);
        }
        hasChecked = isAllChecked;
        addPhoneText.setEnabled(hasChecked);
        adapter.setKeyword(searchKeyword);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter when a row is ticked. It recomputes hasChecked as "any row ticked" and
     * the checkbox as "every row ticked". For 3 rows with 2 ticked, the import is enabled and the
     * checkbox is cleared; an empty list leaves the import disabled and the checkbox ticked.
     */
    @Override
    public void onSelectAll() {
        hasChecked = false;
        boolean isAllChecked = true;
        for (int i = 0; i < displayedContacts.size(); i++) {
            if (!displayedContacts.get(i).isChecked()) {
                isAllChecked = false;
            } else
                hasChecked = true;
        }
        addPhoneText.setEnabled(hasChecked);
        selectAllCheckBox.setChecked(isAllChecked);
    }
}
