/*
 * Shows the family dynamic entries of one dynamicType, read page by page from the local family
 * dynamic DAO, with pull-to-refresh and load-more. loadData fills the single list that the adapter
 * also holds. A refresh replaces that list, and a load-more appends to it, using the last entry's
 * pushTime as the cursor. Tapping an entry opens either a relative's birthday screen or one of
 * three money-bag detail screens. An unread entry is then marked read in the database, and an
 * UpdateRedPonitEvent is posted.
 */
package com.kp5000.Main.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.BaseFragments;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailBeneficiaryActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailOriginatorActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailParticipantActivity;
import com.kp5000.Main.activity.relative.RelativeBirthdayAct;
import com.kp5000.Main.adapter.relative.FamilyDynamicAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.utils.ClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于显示家亲的动态界面
 */
public class BirthdayAndPacketFragment extends BaseFragments {

    /**
     * This is the same list instance the adapter renders. loadData clears it and adds to it in
     * place, then notifies the adapter.
     */
    private List<FamilyDynamicInfo> dynamicList;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    /**
     * A page shorter than this turns load-more off. A full page keeps it on.
     */
    private int pageSize = 10;
    private FamilyDynamicAdapter adapter;
    /**
     * This field is set only in onAttach, and only when the host is a BaseActivity. Otherwise it
     * stays null, and that null goes to the layout manager, the adapter and the Intents.
     */
    private BaseActivity activity;

    private int dynamicType = 0;

    /**
     * This field is only set by the two-argument constructor. The click handler searches it before
     * falling back to BirthdayLunar.getRelativeBirth.
     */
    private List<RelativeBirth> birthdays;


    /**
     * The system recreates the fragment through this constructor; the type then comes back from
     * the arguments, and the birthday list stays null.
     */
    public BirthdayAndPacketFragment() {
    }

    /**
     * The type is also kept in the arguments. The birthday list may be null or empty, and the
     * click handler then falls back to a lookup.
     */
    public BirthdayAndPacketFragment(int dynamicType, List<RelativeBirth> birthdays) {
        this.dynamicType = dynamicType;
        this.birthdays = birthdays;
        Bundle args = new Bundle();
        args.putInt("dynamicType", dynamicType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The type is read back from the arguments, so a fragment recreated through the
        // no-argument constructor keeps it. The arguments Bundle must exist. A Bundle without the
        // key yields 0.
        dynamicType = getArguments().getInt("dynamicType");
        View view = inflater.inflate(getLayoutId(), null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        // The cast requires the layout's refresh header to be a ClassicsHeader. onRefresh uses it
        // to show the update time.
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();

        LinearLayoutManager con = new LinearLayoutManager(activity);
        con.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(con);

        // A fresh list is made on each view creation and handed to a fresh adapter, so rows from a
        // previous view are dropped.
        dynamicList = new ArrayList<>();


        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        adapter = new FamilyDynamicAdapter(dynamicList, activity, dynamicType);
        recyclerView.setAdapter(adapter);

        // An empty pushTime with isLoadmore false asks for the first page and clears the list.
        loadData("", false, dynamicType);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // Load-more passes the last shown entry's pushTime to getAllDynamicList, and the
                // new rows are appended. With nothing shown there is no cursor, so load-more is
                // switched off instead.
                if (dynamicList != null && dynamicList.size() > 0) {
                    FamilyDynamicInfo item = dynamicList.get(dynamicList.size() - 1);
                    String pushTime = item.pushTime;
                    loadData(pushTime, true, dynamicType);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadData("", false, dynamicType);
                // After reloading the first page, this tells other listeners, through the event
                // bus, to update the red dot.
                EventBus.getDefault().post(new UpdateRedPonitEvent(true));

            }
        });

        adapter.setOnMyItemClickListener(new FamilyDynamicAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks go through only when ClickUtils.isClickAllowed() returns true, so a
                // rejected tap neither opens a screen nor marks the entry read.
                if (ClickUtils.isClickAllowed()) {

                    FamilyDynamicInfo info = dynamicList.get(position);


                    // Types other than 0 to 3 open nothing, but they still reach the read-marking
                    // step below.
                    switch (info.type) {

                        case 0://生日
                            Intent in = new Intent(activity, RelativeBirthdayAct.class);
                            RelativeBirth birthday = null;

                            // The relative is matched by comparing the int values of b.id and
                            // opeMbId, and entries with either id null are skipped. The first
                            // match wins.
                            if (birthdays != null && birthdays.size() > 0) {
                                for (RelativeBirth b : birthdays) {
                                    if (b.id != null && info.opeMbId != null && b.id.intValue() == info.opeMbId.intValue()) {
                                        birthday = b;
                                        break;
                                    }
                                }
                            }
                            // If the passed list is null, empty or has no match, the relative is
                            // looked up by opeMbId.
                            if (birthday == null) {
                                birthday = BirthdayLunar.getRelativeBirth(info.opeMbId);
                            }

                            // If no birthday is found either way, no screen opens.
                            if (birthday != null) {
                                long  nextTimeInMillis = 0;
                                // Type 257 takes its date from birthdaySun, and type 258 converts
                                // the lunar date. Any other type leaves nextTimeInMillis at 0.
                                if (birthday.type == 257) {
                                    Calendar birthdayCalendar = new GregorianCalendar(
                                            birthday.birthdaySun.get(Calendar.YEAR),
                                            birthday.birthdaySun.get(Calendar.MONTH),
                                            birthday.birthdaySun.get(Calendar.DAY_OF_MONTH),
                                            0, 0, 0
                                    );

                                    nextTimeInMillis = birthdayCalendar.getTimeInMillis();
                                } else if (birthday.type == 258) {
                                    // 农历生日换算为公历日期：[年, 月, 日]
                                    int[] rightSLunar = BirthdayLunar.lunarToSolar(
                                            birthday.birthdayLunar.getLunarYear(),
                                            birthday.birthdayLunar.getMonth(),
                                            birthday.birthdayLunar.getDay(),
                                            birthday.birthdayLunar.isLeapMonth()
                                    );

                                    // lunarToSolar's month is 1-based, while Calendar months are
                                    // 0-based, so a result month of 3 becomes Calendar.MARCH (2).
                                    Calendar birthdayCalendar = new GregorianCalendar(
                                            rightSLunar[0],
                                            rightSLunar[1] - 1,
                                            rightSLunar[2],
                                            0, 0, 0
                                    );

                                    nextTimeInMillis = birthdayCalendar.getTimeInMillis();
                                }

                                // The birthday counts as over once its midnight plus one day
                                // (86,400,000 ms) is before now, so it is not over during the
                                // whole day itself. With nextTimeInMillis still 0 the date is in
                                // 1970, so isOver is always set.
                                if ((nextTimeInMillis + 24*3600*1000 )< System.currentTimeMillis()) {
                                    in.putExtra("isOver", true);
                                    in.putExtra("birth", birthday);
                                    startActivity(in);
                                } else {
                                    in.putExtra("birth", birthday);
                                    startActivity(in);
                                }
                            }
                            break;
                        case 1://最走红
                        case 2://爱心基金创建
                        case 3://爱心基金提现
                            // The three money-bag types share one routing, based on the current
                            // member's role.
                            Intent i = new Intent();
                            Integer loveGiftId = info.loveGiftId;
                            int detailType =1;
                            // The current member sees the beneficiary screen (type 1) when
                            // bandMbId matches. Otherwise the originator screen (type 2) is shown
                            // when ownerMbId matches, and otherwise the participant screen (type
                            // 3).
                            if (info.bandMbId != null && info.bandMbId.intValue() == App.getMemberId().intValue()) {
                                i.setClass(activity, MoneyBagDetailBeneficiaryActivity.class);
                                detailType = 1;

                                // The beneficiary screen is started without a loveGiftId extra.
                                loveGiftId = null;
                            } else if (info.ownerMbId != null && info.ownerMbId.intValue() == App.getMemberId().intValue()) {
                                i.setClass(activity, MoneyBagDetailOriginatorActivity.class);
                                detailType = 2;
                            } else {
                                i.setClass(activity, MoneyBagDetailParticipantActivity.class);
                                detailType = 3;
                            }

                            i.putExtra("type", detailType);

                            // The extra is left out when loveGiftId is null, whether it was
                            // cleared above or was already null in the entry.
                            if (loveGiftId != null) {
                                i.putExtra("loveGiftId", loveGiftId);
                            }

                            startActivity(i);

                            break;
                    }

                    // Only state 0 is changed. It becomes 1, is written to the DAO, the list is
                    // redrawn, and the red dot event is posted. This runs for every type,
                    // including taps that opened nothing.
                    if (info.state != null && info.state == 0) {
                        info.state = 1;
                        DAOFactory.getFamilyDynamicDao().update(info);
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new UpdateRedPonitEvent(true));
                    }


                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a BaseActivity leaves activity null.
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_dynamic;
    }


    /**
     * This reads synchronously from the DAO on the calling thread and ends the matching refresh or
     * load-more animation. A refresh also clears the current rows first. With pageSize 10, a
     * result of 10 rows keeps load-more on, while 7 rows or a null result turns it off. Non-empty
     * results are appended, and the adapter is always notified.
     */
    public void loadData(String pushTime, boolean isLoadmore, int dynamicType) {

        List<FamilyDynamicInfo> list = DAOFactory.getFamilyDynamicDao().getAllDynamicList(pushTime, pageSize,dynamicType);
        if (isLoadmore) {
            refreshLayout.finishLoadmore();
        } else {
            refreshLayout.finishRefresh();
            dynamicList.clear();
        }
        if (list != null && list.size() >= pageSize) {
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }

        if (list != null && list.size() > 0) {
            dynamicList.addAll(list);
        }

        // The notify runs even when nothing was added, so a refresh that returns no rows leaves an
        // empty list on screen.
        adapter.notifyDataSetChanged();

    }

}
