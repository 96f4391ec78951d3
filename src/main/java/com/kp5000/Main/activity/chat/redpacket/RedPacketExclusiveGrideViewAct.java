/*
 * Lets the user pick recipients for an exclusive red packet from the members of one group, then
 * returns the picks to the calling screen. onCreate reads the group and the already selected
 * members from the intent's "bundle" extra. It resolves each id in the group's pipe-separated
 * mbIds to a local member, leaving out the current user, and gives that list to a
 * SyncSelectContactsLayout. Typing in the layout runs a database search limited to the group's
 * ids, and clearing the text restores the full list. Selection changes reported by the layout
 * drive the confirm button, which returns the chosen members as the result.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.SyncSelectContactsLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class RedPacketExclusiveGrideViewAct extends BaseActivity {


    private SyncSelectContactsLayout contactsLayout;

    /**
     * Replaced first by the intent's list and later by whatever list the layout reports; it is
     * null if the extra is absent, which updateSaveButton allows for.
     */
    private ArrayList<Member> selectedMembers = new ArrayList<Member>();
    private ArrayList<Member> candidateMembers = new ArrayList<Member>();;
    /**
     * Set to the very same list object as the initial candidateMembers, so it is what an empty
     * search shows.
     */
    private ArrayList<Member> allMembers = new ArrayList<Member>();;
    private MySQLiteHelper dbHelper;
    private Group group;
    private TextView backView;
    private TextView titleView;
    private TextView saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData must come before initViews because initViews ends with updateSaveButton, which
        // reads selectedMembers; the listener and fill steps need contactsLayout, which initViews
        // finds.
        loadData();
        initViews();
        bindSearchListener();
        fillContacts();
    }


    private void loadData() {
        dbHelper = new MySQLiteHelper(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
       group = (Group) bundle.getSerializable("group");
        selectedMembers = (ArrayList<Member>) bundle.getSerializable("selectMembers");
        String[] mbIdsM = group.mbIds.split("\\|");
        if (group!=null){
            for (int i=0;i<mbIdsM.length;i++){
                // Each id is parsed with Integer.valueOf, so a non-numeric entry throws; ids with
                // no local member are skipped.
                Member member = DMOFactory.getMemberDMO().getLocalMember(Integer.valueOf(mbIdsM[i]));
                if(member != null && member.id != null){
                    // The current user is not offered as a recipient.
                    if(member.id.intValue() == App.memberId.intValue()) {
                        continue;
                    }
                    candidateMembers.add(member);
                }
            }
            allMembers=candidateMembers;
        }
    }

    private void fillContacts() {
        contactsLayout.setDatas(candidateMembers, null, selectedMembers);//填充该群的所有好友
    }


    private void bindSearchListener() {
        contactsLayout.setOnTextChanged(this, new SyncSelectContactsLayout.searchTextOnChange() {

            @Override
            public void onTextChanged(String text) {
                searchMembers(text);
            }

            @Override
            public void onSelectGroup() {
            }

            @Override
            public void onListItemClick(Member m) {
            }

            @Override
            public void onNotifyDataChange(ArrayList<Member> data, ArrayList<Member> selectMemberList) {
                // Keeping the layout's own list references lets the save button read the current
                // selection.
                selectedMembers = selectMemberList;
                candidateMembers = data;
                updateSaveButton();
            }
        });
    }

    private void searchMembers(String searchContent) {
        if(StringUtils.isNotEmptyString(searchContent)){
        // Builds an SQL id list from the pipe-separated ids, e.g. "3|7|9" becomes "(3,7,9)".
        String[] split = group.mbIds.split("\\|");
        StringBuffer con=new StringBuffer();
        con.append("(");
        for (int i=0;i<split.length;i++){
            con.append(split[i]+",");
        }
        String newStr = con.toString().trim();
        if (newStr.endsWith(",")){
            newStr=newStr.substring(0,newStr.length() - 1)+")";
        }
            String tempStr = "%" + searchContent + "%";
            // For input "Ab" this gives "%Ab%" and "%ab%%"; the lower-cased form is used only for
            // the two pinyin columns.
            String pinyinSearchStr =tempStr.toLowerCase()+"%";
            // The current member id comes first, then seven patterns in the same order as the
            // seven placeholders in where.
            String[] searchArgs = {App.getCurrentMemberId() + "", tempStr, tempStr, tempStr, pinyinSearchStr, pinyinSearchStr, tempStr, tempStr};
            String where="and t1.id in "+newStr+" and (t2.nickName like ?  or t1.firstName like ? or t1.lastname like ? or t2.pinyin like ? or t1.pinyin like ? or t1.phoneNum like ? or t1.nickName like ?) ";
            //根据群id查找群共有人的数据
            AddressListDB addressListDB = new AddressListDB(dbHelper);
            candidateMembers = addressListDB.searchExclusiveGroupMember(where,searchArgs);
            // The current user is dropped from the search result, as in loadData.
            Iterator <Member> it = candidateMembers.iterator();
            while (it.hasNext()) {
                Member member = it.next();
                if(Integer.valueOf(App.memberId.intValue()).intValue() == member.id.intValue()) {
                    it.remove();;
                }
            }
            contactsLayout.setMemberList(candidateMembers);
        }else{
            contactsLayout.setMemberList(allMembers);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_red_packet_exclusive_gride_view;
    }


    private void initViews() {
        this.contactsLayout = (SyncSelectContactsLayout) this.findViewById(R.id.ssc_layout);
        backView = (TextView) this.findViewById(R.id.tv_back);
        titleView = (TextView) this.findViewById(R.id.textView);
        saveView = (TextView) this.findViewById(R.id.save);
        titleView.setText("选择领取人");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              //选了人
          if (selectedMembers!=null&&selectedMembers.size()>0){
              Intent intent=new Intent();
              intent.putExtra("members",selectedMembers);
              // -1 is Activity.RESULT_OK and the list goes back under the "members" extra; with
              // nothing selected the tap does nothing.
              setResult(-1,intent);
              finish();
              }
            }
        });
        updateSaveButton();
    }

    /**
     * Enables the button only with a non-empty selection and shows the count, e.g. three picks
     * read "确定(3)".
     */
    private void updateSaveButton() {
        String saveStr = "确定";
        if(selectedMembers != null && selectedMembers.size()>0) {
            saveView.setEnabled(true);
            saveStr+="(" + selectedMembers.size()+ ")";
        } else {
            saveView.setEnabled(false);
        }
        saveView.setText(saveStr);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyDown(keyCode, event);
        return ret;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // dbHelper is created in loadData and shared by every search, so it is closed only here.
        if(dbHelper != null) {
            dbHelper.close();
        }

    }
}
