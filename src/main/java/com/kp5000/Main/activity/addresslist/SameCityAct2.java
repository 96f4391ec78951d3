/*
 * Shows the same-city screen for App.city: a header with image pages, weather and a rotating
 * notice line, and a list of relatives whose current city matches App.city. onCreate builds the
 * views and calls loadCityData, whose success path (handleHeaderResult) writes the server's city
 * rows into the local table before calling refreshCityList; the failure path calls refreshCityList
 * directly. refreshCityList then reads that table back to fill the list and the notices, and hands
 * the shown rows to resetNewFlags. headerUrls, cityChanges and notices are filled in place and
 * shared with their adapters or with noticeHandler. Two 3-second timers run: a thread feeding
 * noticeHandler and autoScrollTask on autoScrollHandler, and onDestroy stops both.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.sameCity.CityDetailAct;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.adapter.relative.SameCityHeaderAdapter;
import com.kp5000.Main.adapter.relative.SameCityListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.SameCityHeaderUrlResult;
import com.kp5000.Main.db.CityChangeDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.CityChange;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.AutoVerticalScrollTextView;
import com.kp5000.Main.viewpagerindicator.PageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;

/**
 * 同城
 */
public class SameCityAct2 extends SwipeBackBaseActivity {

    /**
     * Opened in onCreate and used only by refreshCityList to build the CityChangeDB that runs the
     * joined queries.
     */
    private MySQLiteHelper dbHelper;

    /**
     * Backing list handed to listAdapter; refreshCityList replaces its contents in place, and only
     * when its query returns rows, so otherwise the earlier rows stay.
     */
    private List<CityChange> cityChanges = new ArrayList<CityChange>();
    private ListView listView;
    private LayoutInflater inflater;
    private SameCityListAdapter listAdapter;
    /**
     * Shared with headerAdapter and refilled in place by handleHeaderResult; its size decides
     * whether the pager or the default image is shown.
     */
    private List<String> headerUrls = new ArrayList<String>();

    private View headerView;
    private ViewPager headerPager;
    private SameCityHeaderAdapter headerAdapter;
    private ImageButton backButton;
    private ImageView addButton;
    private View emptyView;
    private TextView emptyTipText;
    private PageIndicator pageIndicator;
    private LinearLayout contentLayout;
    private TextView cityNameView;
    private TextView temperatureView;
    private LinearLayout temperatureLayout;
    private ImageView weatherIcon;
    private LinearLayout promptLayout;
    private ImageView defaultImage;
    private FrameLayout pagerLayout;
    /**
     * Read once in onCreate; when false, the prompt is shown and the preference is set to true so
     * later visits skip it.
     */
    private boolean promptShown;
    private LinearLayout noticeLayout;
    private AutoVerticalScrollTextView noticeTextView;
    /**
     * Grows by one each notice tick and is taken modulo the notice count, e.g. index 5 with 3
     * notices selects notices[2]; it is not reset when notices is rebuilt.
     */
    private int noticeIndex = 0;
    /**
     * Loop flag for the notice tick thread; onDestroy sets it false so the thread leaves its loop
     * after its current 3000 ms sleep.
     */
    private boolean running = true;

    /**
     * Built by refreshCityList from relatives who left App.city; read by noticeHandler for the
     * rotating text and by the notice click handler.
     */
    private List<MemberNotice> notices = new ArrayList<MemberNotice>();
    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity and can
     * touch views; it receives what 199 from the tick thread every 3000 ms, scrolls the view and
     * sets the next notice's text.
     */
    private Handler noticeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                noticeTextView.next();
                noticeIndex++;
                // Guards the modulo below against a zero count when no notices exist.
                if (notices.size() > 0) {
                    noticeTextView.setText(notices.get(noticeIndex % notices.size()).text);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below depends on App.city, which is sent as the request parameter and
        // used as the database filter, so the screen closes right away when it is blank.
        if (StringUtils.isBlank(App.city)) {
            AppToast.showShort("请先开启定位权限后再来尝试");
            finish();
        } else {

            // Must be assigned before initAutoScroll runs, because startAutoScroll uses the static
            // handler without a null check.
            inflater = getLayoutInflater();
            autoScrollHandler = new Handler();
            dbHelper = new MySQLiteHelper(this);
            // Inflated with no parent and added later as the list header, so its children are
            // looked up through headerView rather than the activity.
            headerView = inflater.inflate(R.layout.act_same_city2_header, null);
            // Starts hidden and is attached as a footer; refreshCityList shows it and re-adds it
            // when there are no rows, or removes it when there are.
            emptyView = inflater.inflate(R.layout.same_city_nodata, null);
            emptyView.setVisibility(View.GONE);
            emptyTipText = (TextView) emptyView.findViewById(R.id.tv_no_contact_tip);

            backButton = (ImageButton) findViewById(R.id.back_btn);
            addButton = (ImageView) findViewById(R.id.iv_add);
            listView = (ListView) findViewById(R.id.listview);
            headerPager = (ViewPager) headerView.findViewById(R.id.viewPager);
            pageIndicator = (PageIndicator) headerView.findViewById(R.id.indicator);
            contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_layout);
            // Moves contentLayout to the end of its parent's child order so it is drawn above its
            // siblings; promptLayout below is raised the same way.
            contentLayout.bringToFront();
            cityNameView = (TextView) headerView.findViewById(R.id.tv_city_name);
            temperatureLayout = (LinearLayout) headerView.findViewById(R.id.ll_temperature);
            temperatureView = (TextView) headerView.findViewById(R.id.tv_temperature);
            weatherIcon = (ImageView) headerView.findViewById(R.id.iv_weather);
            promptLayout = (LinearLayout) headerView.findViewById(R.id.ll_prompt);
            promptLayout.bringToFront();
            noticeTextView = (AutoVerticalScrollTextView) headerView.findViewById(R.id.tv_notice);
            noticeLayout = (LinearLayout) headerView.findViewById(R.id.ll_notice);
            defaultImage = (ImageView) headerView.findViewById(R.id.iv_default);
            pagerLayout = (FrameLayout) headerView.findViewById(R.id.fl_layout);

            // Opens a chat with the member of the notice picked by the same noticeIndex modulo as
            // noticeHandler, passing that notice's subText as textShow.
            noticeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        if (notices.size() > 0) {
                            noticeTextView.setEnabled(true);
                            Intent intent = new Intent(SameCityAct2.this, ChatAct.class);
                            intent.putExtra("textShow", notices.get(noticeIndex % notices.size()).subText);
                            intent.putExtra("mbId", notices.get(noticeIndex % notices.size()).memberId);
                            SameCityAct2.this.startActivity(intent);
                        }
                    }
                }
            });
            // Key "isSameCityPrompts" is also written by both result paths of loadCityData once
            // the prompt has been shown.
            promptShown = SharedPrefUtil.getInstance(this).getBoolean("isSameCityPrompts", false);
            listAdapter = new SameCityListAdapter(this, cityChanges);
            // On older Android versions ListView headers and footers must be added before
            // setAdapter, so these calls come first.
            listView.addHeaderView(headerView);
            listView.addFooterView(emptyView);
            listView.setAdapter(listAdapter);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isClickAllowed()) {
                        // App.city is checked again at click time, as on entry, and the screen
                        // closes if it has become blank.
                        if (StringUtils.isBlank(App.city)) {
                            AppToast.showShort("请先开启定位权限后再来尝试");
                            finish();
                        } else {
                            Intent intent = new Intent(SameCityAct2.this, SameCityContactsRessAct.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            headerAdapter = new SameCityHeaderAdapter(this, headerUrls);
            headerPager.setAdapter(headerAdapter);
            // requestDisallowInterceptTouchEvent passes up through the ancestors, so the enclosing
            // list does not take over horizontal swipes on the pager.
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // 告诉父控件不要拦截事件
                    headerPager.getParent().requestDisallowInterceptTouchEvent(true);
                }
            });

            // loadCityData only starts the request; the pager loop listener and the first
            // auto-scroll post are set up right after, before any image URLs exist.
            loadCityData();
            setupPagerLoop();
            initAutoScroll();

            // 进入城市详情
            headerAdapter.setInformationItemClickListener(new SameCityHeaderAdapter.InformationItemClickListener() {
                @Override
                public void onItemClick() {
                    Intent intent = new Intent(SameCityAct2.this, CityDetailAct.class);
                    startActivity(intent);
                }
            });

        }

    }


    /**
     * Sends App.city as cityName; success goes to handleHeaderResult, while failure chooses pager
     * or default image from the current headerUrls (empty on first load), shows the error and
     * still fills the list from rows stored earlier.
     */
    private void loadCityData() {
        showLoadingDialog("加载中...");
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("cityName", App.city);
        Call httpCall = RetrofitFactory
                .create(StationService.class)
                .getCityInfoAndWeather(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(httpCall)
                .request(this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        handleHeaderResult((SameCityHeaderUrlResult) result);
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        // Same visibility rules as the success path, so the header looks the same
                        // whichever way the request ends.
                        if (headerUrls.size() > 0) {
                            defaultImage.setVisibility(View.GONE);
                            pagerLayout.setVisibility(View.VISIBLE);
                            if (promptShown) {
                                promptLayout.setVisibility(View.GONE);
                            } else {
                                SharedPrefUtil.getInstance(SameCityAct2.this).putBoolean("isSameCityPrompts", true);
                                promptLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            defaultImage.setVisibility(View.VISIBLE);
                            pagerLayout.setVisibility(View.GONE);
                            promptLayout.setVisibility(View.GONE);
                        }
                        AppToast.showShort(error);
                        // The list is still refreshed so rows stored by an earlier successful load
                        // appear without the network.
                        refreshCityList();
                    }
                });
    }

    /**
     * The instanceof test is false only for a null result, in which case nothing on the screen
     * changes.
     */
    public void handleHeaderResult(SameCityHeaderUrlResult result) {
        if (result instanceof SameCityHeaderUrlResult) {
            headerUrls.clear();
            headerUrls.addAll(result.urlList);
            // Indicator is attached after the URL list is refilled, so it reads the new page
            // count.
            pageIndicator.setViewPager(headerPager);
            headerAdapter.notifyDataSetChanged();
            String cityName = result.cityName;
            // Drops one trailing 市 from the displayed name only, e.g. "杭州市" becomes "杭州".
            // App.city and the database filters keep the full name.
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            cityNameView.setText(cityName);
            // e.g. minTemperature 12 and maxTemperature 20 show "12~20°C".
            temperatureView.setText(result.minTemperature + "~" + result.maxTemperature + "°C");
            // Codes 0 to 31 each select the drawable with the same number; a null code or any
            // other value hides the whole temperature layout, text included.
            if (result.imgCode != null) {
                temperatureLayout.setVisibility(View.VISIBLE);
                if (result.imgCode == 0) {
                    weatherIcon.setImageResource(R.drawable.weather0);
                } else if (result.imgCode == 1) {
                    weatherIcon.setImageResource(R.drawable.weather1);
                } else if (result.imgCode == 2) {
                    weatherIcon.setImageResource(R.drawable.weather2);
                } else if (result.imgCode == 3) {
                    weatherIcon.setImageResource(R.drawable.weather3);
                } else if (result.imgCode == 4) {
                    weatherIcon.setImageResource(R.drawable.weather4);
                } else if (result.imgCode == 5) {
                    weatherIcon.setImageResource(R.drawable.weather5);
                } else if (result.imgCode == 6) {
                    weatherIcon.setImageResource(R.drawable.weather6);
                } else if (result.imgCode == 7) {
                    weatherIcon.setImageResource(R.drawable.weather7);
                } else if (result.imgCode == 8) {
                    weatherIcon.setImageResource(R.drawable.weather8);
                } else if (result.imgCode == 9) {
                    weatherIcon.setImageResource(R.drawable.weather9);
                } else if (result.imgCode == 10) {
                    weatherIcon.setImageResource(R.drawable.weather10);
                } else if (result.imgCode == 11) {
                    weatherIcon.setImageResource(R.drawable.weather11);
                } else if (result.imgCode == 12) {
                    weatherIcon.setImageResource(R.drawable.weather12);
                } else if (result.imgCode == 13) {
                    weatherIcon.setImageResource(R.drawable.weather13);
                } else if (result.imgCode == 14) {
                    weatherIcon.setImageResource(R.drawable.weather14);
                } else if (result.imgCode == 15) {
                    weatherIcon.setImageResource(R.drawable.weather15);
                } else if (result.imgCode == 16) {
                    weatherIcon.setImageResource(R.drawable.weather16);
                } else if (result.imgCode == 17) {
                    weatherIcon.setImageResource(R.drawable.weather17);
                } else if (result.imgCode == 18) {
                    weatherIcon.setImageResource(R.drawable.weather18);
                } else if (result.imgCode == 19) {
                    weatherIcon.setImageResource(R.drawable.weather19);
                } else if (result.imgCode == 20) {
                    weatherIcon.setImageResource(R.drawable.weather20);
                } else if (result.imgCode == 21) {
                    weatherIcon.setImageResource(R.drawable.weather21);
                } else if (result.imgCode == 22) {
                    weatherIcon.setImageResource(R.drawable.weather22);
                } else if (result.imgCode == 23) {
                    weatherIcon.setImageResource(R.drawable.weather23);
                } else if (result.imgCode == 24) {
                    weatherIcon.setImageResource(R.drawable.weather24);
                } else if (result.imgCode == 25) {
                    weatherIcon.setImageResource(R.drawable.weather25);
                } else if (result.imgCode == 26) {
                    weatherIcon.setImageResource(R.drawable.weather26);
                } else if (result.imgCode == 27) {
                    weatherIcon.setImageResource(R.drawable.weather27);
                } else if (result.imgCode == 28) {
                    weatherIcon.setImageResource(R.drawable.weather28);
                } else if (result.imgCode == 29) {
                    weatherIcon.setImageResource(R.drawable.weather29);
                } else if (result.imgCode == 30) {
                    weatherIcon.setImageResource(R.drawable.weather30);
                } else if (result.imgCode == 31) {
                    weatherIcon.setImageResource(R.drawable.weather31);
                } else {
                    temperatureLayout.setVisibility(View.GONE);
                }
            } else {
                temperatureLayout.setVisibility(View.GONE);
            }
            // Copies each server row into a new object owned by the current member, then inserts
            // or updates it in the local table using a probe holding only ownerMemberId and
            // memberId.
            for (CityChange city : result.cityList) {
                CityChange cityChange = new CityChange();
                cityChange.memberId = city.memberId;
                cityChange.headImgUrl = city.headImgUrl;
                cityChange.nickName = city.nickName;
                cityChange.sex = city.sex;
                cityChange.relativeName = city.relativeName;
                cityChange.currentCityName = city.currentCityName;
                cityChange.currentCityTime = city.currentCityTime;
                cityChange.currentCityNewTime = city.currentCityNewTime;
                cityChange.previousCityName = city.previousCityName;
                cityChange.previousCityTime = city.previousCityTime;
                cityChange.ownerMemberId = App.getMemberId();
                CityChange tempCity = new CityChange();
                tempCity.ownerMemberId = App.getMemberId();
                tempCity.memberId = cityChange.memberId;
                CityChange tempCityChange = DAOFactory.getCityChangeDAO().get(tempCity);
                // No stored row for this member: inserted with type 1, which resetNewFlags later
                // sets back to 0.
                if (tempCityChange == null) {
                    cityChange.type = 1;
                    DAOFactory.getCityChangeDAO().add(cityChange);
                } else {
                    CityChange newCity = new CityChange();
                    newCity.ownerMemberId = App.getMemberId();
                    newCity.memberId = city.memberId;
                    newCity.currentCityName = city.currentCityName;
                    // Second probe also carries the new currentCityName; when no stored row
                    // matches it, the member has moved to a different city and the row is marked
                    // with type 1.
                    CityChange tempNewCity = DAOFactory.getCityChangeDAO().get(newCity);
                    if (tempNewCity == null) {
                        cityChange.type = 1;
                    }
                    // Reusing the stored id makes the update overwrite that row instead of adding
                    // another.
                    cityChange.id = tempCityChange.id;
                    DAOFactory.getCityChangeDAO().update(cityChange);
                }
            }

            if (headerUrls.size() > 0) {
                defaultImage.setVisibility(View.GONE);
                pagerLayout.setVisibility(View.VISIBLE);
                if (promptShown) {
                    promptLayout.setVisibility(View.GONE);
                } else {
                    SharedPrefUtil.getInstance(SameCityAct2.this).putBoolean("isSameCityPrompts", true);
                    promptLayout.setVisibility(View.VISIBLE);
                }
            } else {
                defaultImage.setVisibility(View.VISIBLE);
                pagerLayout.setVisibility(View.GONE);
                promptLayout.setVisibility(View.GONE);
            }
            // Runs after the writes above so the queries in refreshCityList see the new rows; the
            // loading dialog is closed only after that.
            refreshCityList();
            dismissLoadingDialog();
            noticeLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs two queries on the local table for the current member, each joined to a table whose
     * isShowCity must be 1 and ordered by currentCityTime newest first: relatives now in App.city
     * fill the list, those whose previous city is App.city become notices.
     */
    private void refreshCityList() {
        noticeLayout.setVisibility(View.VISIBLE);
        CityChangeDB cityChangeDB = new CityChangeDB(dbHelper);
        List<CityChange> data = cityChangeDB.allCity("a.ownerMemberId = ? and a.currentCityName = ? and b.isShowCity=1 order by a.currentCityTime desc",
                new String[]{App.getMemberId().toString(), App.city});
        List<CityChange> askForData = cityChangeDB.allCity("a.ownerMemberId = ? and a.previousCityName = ? and b.isShowCity=1 order by a.currentCityTime desc",
                new String[]{App.getMemberId().toString(), App.city});
        // Current time in milliseconds, compared below with the parsed move times.
        long currentLong = System.currentTimeMillis();
        notices.clear();
        // Both times are parsed with the pattern yyyy/MM/dd HH:mm:ss; currentCityTime is when the
        // relative moved to their current city and previousCityTime when they arrived in App.city.
        for (CityChange entity : askForData) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(entity.currentCityTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long currentCityLong = calendar.getTimeInMillis();
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date1 = null;
            try {
                date1 = format1.parse(entity.previousCityTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date1);
            long previousCityLong = calendar2.getTimeInMillis();
            // 只提示7天内离开本城的亲友
            if ((currentLong - currentCityLong) / 1000 <= 7 * 24 * 60 * 60) {

                // 在本城停留不足12小时
                if ((currentCityLong - previousCityLong) / 1000 < 12 * 60 * 60) {
                    MemberNotice notice = new MemberNotice();
                    notice.memberId = entity.memberId;
                    notice.text = entity.nickName + "匆匆离开了" + App.city + "，小谱君猜测，只是路过而已哦~";
                    notice.subText = "你悄悄地来，你悄悄地走，也不留下陪我喝杯酒~";
                    notices.add(notice);

                } else if ((currentLong - currentCityLong) / 1000 <= 12 * 60 * 60) {
                    MemberNotice notice = new MemberNotice();
                    notice.memberId = entity.memberId;
                    notice.text = entity.nickName + "刚刚离开了" + App.city + "，小谱君建议，为Ta践行吧~";
                    notice.subText = "相见时难别亦难，你走之后我该肿么办~";
                    notices.add(notice);
                } else {
                    MemberNotice notice = new MemberNotice();
                    notice.memberId = entity.memberId;
                    notice.text = entity.nickName + "离开" + App.city + "有些日子了，小谱君建议，问候一下吧~";
                    notice.subText = "外面的世界很精彩，外面的世界很无奈，天冷了你就回来吧~";
                    notices.add(notice);
                }
            }
        }
        // The first notice is set at once and a new thread then sends message 199 every 3000 ms
        // while running is true; each call that finds notices starts one such thread.
        if (notices.size() > 0) {
            noticeTextView.setText(notices.get(0).text);//第一条要先显示出来
            new Thread() {
                public void run() {
                    while (running) {
                        SystemClock.sleep(3000);
                        noticeHandler.sendEmptyMessage(199);
                    }
                }
            }.start();
            noticeTextView.setEnabled(true);
        } else {
            // With no notices a fixed line is shown and the view is disabled; the click handler
            // also checks for an empty list.
            noticeTextView.setText("靠近我 温暖你~");
            noticeTextView.setEnabled(false);
        }

        // The list already holds the rows as read, with their type values, so clearing the flags
        // afterwards affects only later reads.
        if (data != null && data.size() > 0) {
            cityChanges.clear();
            cityChanges.addAll(data);
            listAdapter.notifyDataSetChanged();
            resetNewFlags(data);
        }
        // The footer count check keeps a second copy of emptyView from being added when the list
        // is empty again.
        if (cityChanges.size() > 0) {
            emptyView.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            listView.removeFooterView(emptyView);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            // nextInt(length) returns 0 to length - 1, so with the 8 tips any of them may be
            // shown; the pick is also kept in currentTip.
            int length = tips.length;
            int nextInt = new Random().nextInt(length);
            String dateString = tips[nextInt];
            currentTip = dateString;
            emptyTipText.setText(dateString);
            if (listView.getFooterViewsCount() <= 0) {
                listView.addFooterView(emptyView);
            }
        }
    }

    /**
     * Runs on a background thread; for each shown row it re-reads the stored row by owner and
     * member and sets type from 1 to 0, with the null checks covering a missing row or a null
     * type.
     */
    private void resetNewFlags(final List<CityChange> data) {
        new Thread() {
            @Override
            public void run() {
                for (CityChange city : data) {
                    CityChange newCity = new CityChange();
                    newCity.memberId = city.memberId;
                    newCity.ownerMemberId = App.getMemberId();
                    CityChange databaseCity = DAOFactory.getCityChangeDAO().get(newCity);
                    if (databaseCity != null && databaseCity.type != null && databaseCity.type == 1) {
                        databaseCity.type = 0;
                        DAOFactory.getCityChangeDAO().update(databaseCity);
                    }
                }
            }
        }.start();
    }

    /**
     * In state 1 (dragging) the flag is cleared and in state 2 (settling) it is set; at state 0
     * (idle) with no settle since the last drag, being on the last page jumps to page 0 and being
     * on page 0 jumps to the last. Page changes by setCurrentItem go through state 2, so
     * auto-scroll never triggers these jumps.
     */
    private void setupPagerLoop() {

        headerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean isDragging = false;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                    case 1:// 手势滑动中
                        isDragging = false;
                        break;
                    case 2:// 界面切换中
                        isDragging = true;
                        break;
                    case 0:// 滑动结束，即切换完毕或者加载完毕
                        // 当前为最后一张，此时从右向左滑，则切换到第一页
                        if (headerPager.getCurrentItem() == headerPager.getAdapter()
                                .getCount() - 1
                                && !isDragging) {

                            headerPager.setCurrentItem(0);
                        }
                        // 当前为第一张，此时从左向右滑，则切换到最后一页
                        else if (headerPager.getCurrentItem() == 0
                                && !isDragging) {
                            headerPager.setCurrentItem(headerPager.getAdapter()
                                    .getCount() - 1);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // Each page selection installs the same indicator listener as onCreate and
                // restarts the auto-scroll delay.
                pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                        // 告诉父控件不要拦截事件
                        headerPager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                });
                // Because startAutoScroll removes the pending task first, a manual swipe at time t
                // moves the next automatic advance to t + 3000 ms.
                startAutoScroll();
            }
        });
    }

    /**
     * Layout ID returned to the base activity; the activity-level findViewById calls in onCreate
     * look up views in this layout.
     */
    @Override
    protected int getContentView() {
        return R.layout.act_same_city2;
    }

    /**
     * Holds the tip last chosen for the empty view; it is only assigned in refreshCityList.
     */
    private String currentTip;
    /**
     * Pool of empty-list tips; refreshCityList picks one at random with nextInt over its length.
     */
    private static final String tips[] = {"同城星空多灿烂，何不邀请亲友观。",
            "独在异乡为异客，邀请亲友同城热。",
            "窗前明月光，同城空荡荡。",
            "亲友皆分散，邀来同城欢。",
            "同是同城沦落客，共邀亲友闹同城。",
            "独望星空多浩瀚，共邀亲友同城欢。",
            "唯有亲友不离弃，邀来同城聚一聚。",
            "同城亲友今何在，赶紧赶紧共邀来。"
    };

    /**
     * Stopping the flag ends the notice thread's loop, clearing the handler drops queued ticks,
     * and stopAutoScroll removes this activity's pending scroll task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        if (noticeHandler != null) {
            noticeHandler.removeCallbacksAndMessages(null);
        }
        stopAutoScroll();
    }

    /**
     * 初始化自动滚动
     */
    protected void initAutoScroll() {
        // Moves one page forward and wraps from the last page to 0, e.g. with 3 pages 0→1→2→0,
        // then re-posts itself so it repeats every 3000 ms until removed.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                int nextPoint = headerPager.getCurrentItem();
                if (nextPoint + 1 >= headerPager.getAdapter().getCount()) {
                    headerPager.setCurrentItem(0);
                } else {
                    headerPager.setCurrentItem(nextPoint + 1);
                }
                autoScrollHandler.postDelayed(autoScrollTask, 3000);
            }
        };
        startAutoScroll();
    }

    private Runnable autoScrollTask;

    /**
     * Static, so it is shared by every instance and replaced by each onCreate; it runs on the main
     * thread's looper because it is created there without a Looper argument.
     */
    private static Handler autoScrollHandler;

    /**
     * The null check matters when App.city was blank: onCreate then never assigns the handler, but
     * onDestroy still calls here.
     */
    public void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Needs autoScrollHandler and autoScrollTask to be set, which onCreate and initAutoScroll do
     * before the first call.
     */
    public void startAutoScroll() {
        // 只保留一个待执行的滚动任务
        autoScrollHandler.removeCallbacks(autoScrollTask);
        autoScrollHandler.postDelayed(autoScrollTask, 3000);
    }


    /**
     * One rotating notice: text is shown in the notice view, while memberId and subText are passed
     * to ChatAct when it is tapped.
     */
    class MemberNotice {
        public int memberId;
        public String text;
        public String subText;
    }
}
