/*
 * Builds a sectioned list of upcoming birthdays for relatives, or for contacts when the "type"
 * extra is any other value. Three AddressListDB queries fill the near, recent and later lists.
 * Each entry is wrapped in a RelativeBirthday row tagged with its section number and an
 * alternating flag, and each non-empty section gets a label row with a null birth in front of it.
 * The flat listItems list feeds BirthdayAdapter, and item taps index into the same list to open
 * RelativeBirthdayAct for the tapped birth.
 */
package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.BirthdayAdapter;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲人生日列表
 */
public class RelativeBirthdayListAct extends SwipeBackBaseActivity {

    private ListView listView;
    private ImageView backButton;
    private LayoutInflater inflater;
    private String relationType;
    private List<RelativeBirth> nearBirthdays = new ArrayList<>();
    private List<RelativeBirth> recentBirthdays = new ArrayList<>();
    private List<RelativeBirth> laterBirthdays = new ArrayList<>();
    private List<RelativeBirthday> nearItems = new ArrayList<>();
    private List<RelativeBirthday> recentItems = new ArrayList<>();
    private List<RelativeBirthday> laterItems = new ArrayList<>();
    /**
     * Flat rows in display order, shared by the adapter and the click handler so list positions
     * line up with indexes.
     */
    private List<RelativeBirthday> listItems = new ArrayList<>();
    private BirthdayAdapter adapter;
    private MySQLiteHelper dbHelper;
    private RelativeLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        inflater = getLayoutInflater();
        dbHelper = new MySQLiteHelper(RelativeBirthdayListAct.this);
        relationType = intent.getStringExtra("type");
        listView = (ListView) findViewById(R.id.listview_birth);
        backButton = (ImageView) findViewById(R.id.back_btn);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_layout_empty);
        // The "type" extra is required, since a missing one makes this equals call throw.
        // "relative" queries relatives and any other value queries contacts.
        if (relationType.equals("relative")) {
            // Each range starts at its first argument and spans its second argument's days: 0–7,
            // 8–30 and 31–91, so anything past 91 days is not listed.
            nearBirthdays = new AddressListDB(dbHelper).getBirthRelatives(0, 7);
            recentBirthdays = new AddressListDB(dbHelper).getBirthRelatives(0 + 8, 15 + 7);
            laterBirthdays = new AddressListDB(dbHelper).getBirthRelatives(0 + 31, 30 + 30);
        } else {
            nearBirthdays = new AddressListDB(dbHelper).getBirthContact(0, 7);
            recentBirthdays = new AddressListDB(dbHelper).getBirthContact(0 + 8, 15 + 7);
            laterBirthdays = new AddressListDB(dbHelper).getBirthContact(0 + 31, 30 + 30);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtils.isClickAllowed()) {
                    // Positions index listItems directly, and label rows carry no birth and are
                    // ignored. No isOver extra is sent, so RelativeBirthdayAct reads it as false.
                    RelativeBirthday birthday = listItems.get(position);
                    if (birthday == null || birthday.birth == null) {
                        return;
                    }
                    Intent intent = new Intent(RelativeBirthdayListAct.this, RelativeBirthdayAct.class);
                    intent.putExtra("birth", birthday.birth);
                    startActivity(intent);
                }
            }
        });
        // A null query result is treated the same as an empty section.
        if (nearBirthdays != null) {
            for (int i = 0; i < nearBirthdays.size(); i++) {
                RelativeBirthday birthday = new RelativeBirthday();
                birthday.type = 1;
                // Striping restarts in each section: index 0 is true, 1 false, 2 true, no matter
                // how many rows came before.
                birthday.alternate = i % 2 == 0;
                birthday.birth = nearBirthdays.get(i);
                nearItems.add(birthday);
            }
        }
        if (recentBirthdays != null) {
            for (int i = 0; i < recentBirthdays.size(); i++) {
                RelativeBirthday birthday = new RelativeBirthday();
                birthday.type = 2;
                birthday.alternate = i % 2 == 0;
                birthday.birth = recentBirthdays.get(i);
                recentItems.add(birthday);
            }
        }
        if (laterBirthdays != null) {
            for (int i = 0; i < laterBirthdays.size(); i++) {
                RelativeBirthday birthday = new RelativeBirthday();
                birthday.type = 3;
                birthday.alternate = i % 2 == 0;
                birthday.birth = laterBirthdays.get(i);
                laterItems.add(birthday);
            }
        }
        // i runs from 1 to 3 to make one label row per section in near, recent, later order. A
        // label is added only together with its section, so an empty section leaves no header.
        for (int i = 1; i < 4; i++) {
            RelativeBirthday birthday = new RelativeBirthday();
            birthday.type = i;
            birthday.alternate = false;
            birthday.birth = null;
            switch (i) {
                case 1:// 最近的生日亲人
                    if (nearItems.size() > 0) {
                        listItems.add(birthday);//插入label
                        listItems.addAll(nearItems);
                    }
                    break;
                case 2:// 稍后的生日亲人
                    if (recentItems.size() > 0) {
                        listItems.add(birthday);//插入label
                        listItems.addAll(recentItems);
                    }
                    break;
                case 3:// 以后的生日亲人
                    if (laterItems.size() > 0) {
                        listItems.add(birthday);//插入label
                        listItems.addAll(laterItems);
                    }
                    break;
            }
        }
        adapter = new BirthdayAdapter(inflater, listItems);
        listView.setAdapter(adapter);
        // The empty view appears only when all three sections were empty and listItems has no
        // rows.
        listView.setEmptyView(emptyLayout);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_relative_birthday_list;
    }

    public class RelativeBirthday {
        /**
         * Same as the range number: 1 for 0–7 days, 2 for 8–30, 3 for 31–91; birth is null on a
         * label row.
         */
        public int type;// 1近期  2最近  3稍后
        public RelativeBirth birth;
        /**
         * True for even indexes within a section; label rows always keep false.
         */
        public boolean alternate;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
