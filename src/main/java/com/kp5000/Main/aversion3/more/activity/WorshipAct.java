/*
 * Builds a memorial screen that lists deceased contacts in a sectioned ListView. loadData reads
 * death records and worship rows from the local database, splits the records into a relatives
 * group and a friends group, and flags records that already have worship rows. It then flattens
 * both groups, with String section headers, into displayItems, which DeathInfoAdapter renders.
 * Tapping a non-header row opens SacrificeMainAct with the record's id, and onActivityResult
 * empties the lists and reruns loadData before refreshing the adapter.
 */
package com.kp5000.Main.aversion3.more.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.relative.worship.SacrificeMainAct;
import com.kp5000.Main.adapter.relative.DeathInfoAdapter;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Worship;
import com.kp5000.Main.model.relative.DeathInfo;
import com.kp5000.Main.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class WorshipAct extends SwipeBackBaseActivity {
    private TextView titleView;
    private ImageView backIcon;
    private ListView listView;
    /**
     * Flat list that mixes String section headers with DeathInfo rows; the click handler tells
     * them apart by type.
     */
    private ArrayList<Object> displayItems;
    private List<DeathInfo> deathInfos;
    private List<DeathInfo> agreedDeathInfos;
    private List<DeathInfo> friendDeathInfos;
    private DeathInfoAdapter adapter;
    // 献花实体
    private List<Worship> worships;

    @Override
    protected int getContentView() {
        return R.layout.v3_more_activity_worship;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists must exist before loadData fills them, and the adapter is built afterwards so
        // it receives the filled displayItems.
        super.onCreate(savedInstanceState);

        displayItems = new ArrayList<>();
        agreedDeathInfos = new ArrayList<>();
        friendDeathInfos = new ArrayList<>();
        bindViews();

        loadData();

        setupViews();

        adapter = new DeathInfoAdapter(displayItems, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ClickUtils.isClickAllowed()) {
                    // Header rows are plain Strings and are ignored; any other item is cast to
                    // DeathInfo and needs a non-null mId to open the worship page.
                    if (!(adapterView.getAdapter().getItem(i) instanceof String)) {
                        DeathInfo deathInfo = (DeathInfo) displayItems.get(i);
                        if (deathInfo != null && deathInfo.mId != null) {
                            Intent intent = new Intent(WorshipAct.this, SacrificeMainAct.class);
                            intent.putExtra("relativeMbId", deathInfo.mId);
                            startActivity(intent);

                        }
                    }
                }
            }
        });
    }


    /**
     * Reads both tables through separate AddressListDB instances. The worship pass runs over
     * deathInfos after the split, and both groups hold the same objects, so the flags it sets also
     * show up in displayItems.
     */
    private void loadData() {
        deathInfos = new AddressListDB(new MySQLiteHelper(this)).findDeathInfo();
        if (deathInfos != null) {
            for (DeathInfo info : deathInfos) {
                // agree表示已故亲人，其余为已故好友
                if ("agree".equals(info.state)) {
                    // A null state is not "agree", so such a record lands in the friends group.
                    agreedDeathInfos.add(info);
                } else {
                    friendDeathInfos.add(info);
                }
            }
        }

        // 标记已经献花的
        worships = new AddressListDB(new MySQLiteHelper(this)).findWorshipAll();
        // Like the check above, this loop skips a null deathInfos. Each
        // entry is compared with every worship row, and type gains one "worshipType," segment per
        // match, e.g. two rows with types 1 and 3 append "1,3,".
        for (int i = 0; deathInfos != null && i < deathInfos.size(); i++) {
            DeathInfo deathInfo = deathInfos.get(i);
            for (int j = 0; j < worships.size(); j++) {
                Worship worship = worships.get(j);
                // intValue() compares the numbers; == on two Integer objects would compare
                // references.
                if (deathInfo.mId.intValue() == worship.mbId.intValue()) {
                    deathInfo.isShowFlower = true;
                    deathInfo.type += worship.worshipType + ",";
                }
            }
        }

        // Each header is added only when its group has entries, e.g. two relatives and no friends
        // give ["已故亲人", r1, r2].
        if (agreedDeathInfos.size() > 0) {
            displayItems.add("已故亲人");
        }
        displayItems.addAll(agreedDeathInfos);
        if (friendDeathInfos.size() > 0) {
            displayItems.add("已故好友");
        }
        displayItems.addAll(friendDeathInfos);
    }

    private void setupViews() {
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WorshipAct.this.finish();
            }
        });
        titleView.setText("缅怀亲友");
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.tv_posts_back);
        titleView = (TextView) findViewById(R.id.tv_posts_title);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Emptying all three lists first keeps loadData from appending a second copy of every row.
        displayItems.clear();
        agreedDeathInfos.clear();
        friendDeathInfos.clear();

        if (requestCode == 273) {
            loadData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
