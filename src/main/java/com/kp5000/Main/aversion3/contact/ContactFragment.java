/*
 * Builds a flat row list for ContactAdapter and handles its click callbacks. The list starts with
 * a top row (isHead -1) and ends with a footer (isHead 2). Between them come letter header rows
 * (isHead 1) and contact rows (isHead 0) read from the local database. The list is rebuilt in
 * onResume and whenever an AllFgmIsRefreshEvent with refresh set arrives; the fragment listens on
 * EventBus from onCreateView until onDestroyView. A phone contact picked for import comes back
 * through onActivityResult and is passed on to the validation screen.
 */
package com.kp5000.Main.aversion3.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.MobileContactsAct;
import com.kp5000.Main.activity.addresslist.AddNewFriendAct;
import com.kp5000.Main.activity.addresslist.AddNewFriendMobileAct;
import com.kp5000.Main.activity.addresslist.AddValidateAct;
import com.kp5000.Main.activity.addresslist.NewFriendAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.aversion3.contact.activity.KnowAct;
import com.kp5000.Main.aversion3.contact.adapter.ContactAdapter;
import com.kp5000.Main.aversion3.contact.model.ContactModel;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedMark;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab of the main screen: the top block (new friends, phone contacts, people you may
 * know), the member's agreed contacts from the local address list grouped by the first letter of
 * their pinyin, and the import footer. The rows and their clicks are ContactAdapter's.
 */
public class ContactFragment extends Fragment implements ContactAdapter.IContactClickListener {

    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    /**
     * One list object, handed to the adapter at creation and refilled in place by loadContacts, so
     * it is never reassigned.
     */
    private final List<ContactModel> contacts = new ArrayList<>();
    /**
     * Request code that lets onActivityResult tell the import result apart from other results this
     * fragment receives.
     */
    private static final int PICK_PHONE_CONTACT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is this one RecyclerView, built in code with no layout file.
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactAdapter(getActivity(), contacts, this);
        recyclerView.setAdapter(adapter);
        // Guarded because onCreateView runs again each time the view is recreated, and EventBus
        // throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so events stop arriving once the fragment has
        // no view.
        EventBus.getDefault().unregister(this);
    }

    /** Posted wherever the member's contacts change (friend added or removed, remark edited). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateContact(AllFgmIsRefreshEvent event) {
        // An event with refresh false is ignored.
        if (event != null && event.refresh) {
            loadContacts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so contact changes made in screens opened from here show on
        // return.
        loadContacts();
    }

    /** Rebuilds the rows from the local address list. */
    private void loadContacts() {
        // Clearing first makes each call a full rebuild, so repeated calls from onResume and from
        // events never duplicate rows.
        contacts.clear();
        ContactModel top = new ContactModel();
        top.isHead = -1;
        contacts.add(top);
        // With no logged-in member, only the top row and the footer are shown.
        if (App.getMemberId() != null) {
            // The where clause sorts by pinyin, and the grouping below relies on that order.
            List<Member> members = new AddressListDB(new MySQLiteHelper(getActivity())).allFgm(
                    "a.bandMemberId=b.id and a.ownerMemberId=? order by a.pinyin",
                    new String[]{App.getMemberId().toString()});
            String lastLetter = null;
            for (Member member : members) {
                // The header letter is the upper-cased first pinyin character, or "#" for a blank
                // pinyin. E.g. pinyins "li", "liu", "wang" give the rows top, L, li, liu, W, wang,
                // footer.
                String letter = StringUtils.isBlank(member.pinyin) ? "#" : member.pinyin.substring(0, 1).toUpperCase();
                // A header is added only when the letter differs from the previous contact's, so
                // each run of equal letters gets one header.
                if (!letter.equals(lastLetter)) {
                    ContactModel head = new ContactModel();
                    head.isHead = 1;
                    head.headName = letter;
                    contacts.add(head);
                    lastLetter = letter;
                }
                ContactModel model = new ContactModel();
                model.isHead = 0;
                model.id = String.valueOf(member.id);
                model.nickName = member.nickName;
                model.relativeName = member.relativesName;
                model.headImgUrl = member.headImgUrl;
                model.sex = member.sex;
                model.phoneNum = member.phoneNum;
                model.pinyin = member.pinyin;
                // A null relationId stays null instead of becoming the text "null".
                model.relationId = member.relationId == null ? null : String.valueOf(member.relationId);
                contacts.add(model);
            }
        }
        ContactModel foot = new ContactModel();
        foot.isHead = 2;
        contacts.add(foot);
        // One full refresh after the rebuild, since any row may have moved.
        adapter.notifyDataSetChanged();
    }

    /** The new-friend point shows while the "new_friend" red mark is set. */
    @Override
    public void onPointClick(ImageView imageView) {
        // Looks up this member's new_friend mark; a missing row, a null isShow or any value but 1
        // hides the point.
        RedMark mark = new RedMark();
        mark.memberId = App.getMemberId();
        mark.type = "new_friend";
        mark = DAOFactory.getRedMarkDAO().get(mark);
        imageView.setVisibility(mark != null && mark.isShow != null && mark.isShow == 1 ? View.VISIBLE : View.GONE);
    }

    /** The row with the new-friend point: the friend requests, the point cleared as the notice's tap does. */
    @Override
    public void onFirstClick() {
        DAOFactory.getRedMarkDAO().updateOrAdd("new_friend", 0);
        startActivity(new Intent(getActivity(), NewFriendAct.class));
    }

    @Override
    public void onSecondClick() {
        startActivity(new Intent(getActivity(), AddNewFriendMobileAct.class));
    }

    @Override
    public void onThirdClick() {
        startActivity(new Intent(getActivity(), KnowAct.class));
    }

    @Override
    public void onItemClick(ContactModel model, int position) {
        Intent intent = new Intent(getActivity(), MyInfoDetail.class);
        // MyInfoDetail gets the member id as an int extra, parsed back from the string stored in
        // loadContacts.
        intent.putExtra("id", Integer.parseInt(model.id));
        startActivity(intent);
    }

    @Override
    public void onCallPhoneClick(ContactModel model, int position) {
        if (!StringUtils.isBlank(model.phoneNum)) {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call, and
            // a blank number does nothing.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.phoneNum)));
        }
    }

    @Override
    public void onAddRelativeClick(ContactModel model, int position) {
        startActivity(new Intent(getActivity(), AddNewFriendAct.class));
    }

    /** A phone contact picked in MobileContactsAct is added and asked, as a phone-list row's add does. */
    @Override
    public void onImportClick() {
        startActivityForResult(new Intent(getActivity(), MobileContactsAct.class), PICK_PHONE_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode == PICK_PHONE_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent(getActivity(), AddValidateAct.class);
            // The extras are renamed on the way: nickName becomes name and phoneNum becomes
            // phonenum.
            intent.putExtra("name", data.getStringExtra("nickName"));
            intent.putExtra("phonenum", data.getStringExtra("phoneNum"));
            startActivity(intent);
        }
    }
}
