/*
 * Lets the user pick one relative from the local address book to ask for unlock help, showing the
 * relatives four at a time in a grid. loadMembers queries the database into members and sets four
 * index fields; refreshShownMembers turns those indices into the shownMembers page that
 * HomeAdapter draws. Tapping the refresh text moves the indices to the next page, and tapping an
 * avatar makes it the single checked member across the whole list. The select button posts a
 * LockHelpEvent carrying the checked member found on the current page. onAttach must run before
 * onCreateView, because the database helper and the adapter use the stored activity.
 */
package com.kp5000.Main.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.adapter.redpacket.GlideCircleBitmapTransformation;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.LockHelpEvent;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockHelpRelativeFragment extends Fragment {
    private TextView refreshText;
    private Button selectButton;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HomeAdapter adapter;
    private Activity activity;
    /**
     * Full query result, kept for the fragment's life; the avatar click handler changes the
     * checked flags on these same objects.
     */
    private ArrayList<Member> members = new ArrayList<>();
    /**
     * Positions in members for the four grid cells; -1 marks an empty cell, which
     * refreshShownMembers skips.
     */
    private int firstIndex = -1;
    private int secondIndex = -1;
    private int thirdIndex = -1;
    private int fourthIndex = -1;
    /**
     * The page currently on screen, rebuilt from the four indices and read by every adapter
     * callback.
     */
    private List<Member> shownMembers = new ArrayList<>();

    private MySQLiteHelper dbHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_content_select_relative,container,false);
        // The views must be found before listeners are set, and the adapter must exist before
        // loadMembers, because loadMembers ends in refreshShownMembers, which notifies the
        // adapter.
        initViews(view);
        initListeners();
        initRecyclerView();
        loadMembers();
        return view;
    }

    private void initRecyclerView() {
        // Four columns, one per index slot, so a full page fills exactly one row.
        layoutManager =  new GridLayoutManager(getContext(),4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new HomeAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initListeners(){
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move on to the next four relatives, wrapping around the list
                if (members.isEmpty()){
                    return;
                }
                firstIndex = firstIndex+4 >= members.size() ? (firstIndex+4%members.size())%members.size() : firstIndex+4;
                secondIndex = firstIndex+1 >= members.size() ? (firstIndex+1%members.size())%members.size() : firstIndex+1;
                thirdIndex = firstIndex+2 >= members.size() ? (firstIndex+2%members.size())%members.size() : firstIndex+2;
                fourthIndex = firstIndex+3 >= members.size() ? (firstIndex+3%members.size())%members.size() : firstIndex+3;
                // Rebuilds the page from the moved indices and redraws the grid.
                refreshShownMembers();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Member member = null;
                boolean hasField = false;
                // Only the current page is searched. Because an avatar tap unchecks every other
                // member, at most one member is checked, and a checked member on another page
                // leads to the toast.
                if (shownMembers != null){
                    for (int i=0;i<shownMembers.size();i++){
                        if (shownMembers.get(i).checked == 1){
                            hasField = true;
                            member = shownMembers.get(i);
                            break;
                        }
                    }
                    if (!hasField || member == null){
                        AppToast.show("请选择求助亲人");
                        return;
                    }
                    // The event carries the chosen Member along with selected set to true.
                    LockHelpEvent event = new LockHelpEvent();
                    event.selected = true;
                    event.member = member;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    private void loadMembers(){
        members.clear();
        dbHelper = new MySQLiteHelper(activity);
        AddressListDB addressListDB = new AddressListDB(dbHelper);
        // Keeps only relations owned by the logged-in member that are in the agree state and have
        // relationDegree at most 4. Rows whose relativeName or phone number is the literal text
        // 'null' are also left out.
        List<Member> membersArray = addressListDB.allFgm("a.bandMemberId=b.id and a.ownerMemberId=? and a.relativeName<>'null' and a.state='agree' and a.relationDegree <= 4 and b.phoneNum<>'null'",
                new String[]{App.getMemberId()+""});
        for (Member member :membersArray){
            // The checked flag is reset only when the number passes the mobile check; every row is
            // added to members either way.
            if (StringUtils.isMobileNumber(member.phoneNum)) {
                member.checked = 0;
            }
            members.add(member);
        }

        if (members.size() > 0){
            firstIndex = 0;
            // With more than four members the first page is 0..3. Otherwise only the slots that
            // exist are filled; for example, three members give 0, 1, 2 and -1.
            secondIndex = members.size()>4 ? firstIndex+1 : (members.size()>1?1:-1);
            thirdIndex = members.size()>4 ? firstIndex+2 : (members.size()>2?2:-1);
            fourthIndex = members.size()>4 ? firstIndex+3 : (members.size()>3?3:-1);
            // With four or fewer members everyone fits on one page, so paging is hidden.
            if (members.size()<=4){
                refreshText.setVisibility(View.INVISIBLE);
            }
            refreshShownMembers();
        }
    }

    private void refreshShownMembers(){
        shownMembers.clear();
        if (firstIndex != -1){
            Member member = members.get(firstIndex);
            shownMembers.add(member);
        }
        if (secondIndex != -1){
            Member member = members.get(secondIndex);
            shownMembers.add(member);
        }
        if (thirdIndex != -1){
            Member member = members.get(thirdIndex);
            shownMembers.add(member);
        }
        if (fourthIndex != -1){
            Member member = members.get(fourthIndex);
            shownMembers.add(member);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        refreshText = (TextView) view.findViewById(R.id.tv_relative_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        selectButton = (Button) view.findViewById(R.id.bt_selected);
    }

    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.item_relative,parent,
                            false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final Member item = shownMembers.get(position);
            // Draws the avatar as a circle, showing the default user image while loading and on
            // failure.
            Glide.with((Activity) activity).asBitmap().load(item.headImgUrl).placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new GlideCircleBitmapTransformation(activity)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.headIcon);
            String nameText = "";
            // loginName is preferred, falling back to firstName followed by lastName.
            if (item.loginName != null){
                nameText = item.loginName;
            }else {
                nameText = item.firstName + item.lastName;
            }
            holder.nameView.setText(nameText);
            if (item.checked == 1){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            holder.headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice over the whole list. The tapped member toggles its flag, every
                    // other member is unchecked, and identity comparison picks out the tapped
                    // object.
                    for (Member member :members){
                        if (member == item){
                            if (item.checked == 1){
                                member.checked = 0;
                            }else {
                                member.checked = 1;
                            }
                        }else {
                            member.checked = 0;
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty page reports zero cells.
            return shownMembers == null||shownMembers.size() == 0?0:shownMembers.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            ImageView selectedIcon;
            ImageView headIcon;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                selectedIcon = (ImageView) itemView.findViewById(R.id.tv_selected_icon);
                headIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
