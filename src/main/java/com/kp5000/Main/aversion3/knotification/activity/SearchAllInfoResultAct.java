/*
 * Shows search results for the keyword received in the "searchContent" extra, on a users tab and a
 * posts tab. Each tab is backed by a fragment created with that keyword. The edit box keeps
 * searchText current. Pressing search checks the text the same way the history screen does, saves
 * a record and posts AddSearchRecodEvent(true) so SearchAllInfoAct reloads its history on resume.
 * It then asks the fragment of the selected tab to search. Selecting a tab also makes that tab's
 * fragment search with the current text; selectedTab is shared by the tab listener and the click
 * handler.
 */
package com.kp5000.Main.aversion3.knotification.activity;

import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.aversion3.knotification.adapter.SearchFragmentAdapter;
import com.kp5000.Main.aversion3.knotification.bean.SearchRecodInfo;
import com.kp5000.Main.aversion3.knotification.event.AddSearchRecodEvent;
import com.kp5000.Main.aversion3.knotification.fragment.PostSearchFgm;
import com.kp5000.Main.aversion3.knotification.fragment.UserInfoFgm;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.view.DeleteEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SearchAllInfoResultAct extends SwipeBackBaseActivity {
    @BindView(R.id.back_head)
    ImageButton backHead;
    @BindView(R.id.btn_topic_search)
    TextView btnTopicSearch;
    @BindView(R.id.addnewfriend_editText)
    DeleteEditView addnewfriendEditText;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Matching lists: index 0 holds the users fragment and title, index 1 the posts ones. This is
     * the same numbering that selectedTab and selectPostTab use.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private SearchFragmentAdapter pagerAdapter;
    private UserInfoFgm userInfoFragment;
    private PostSearchFgm postSearchFragment;
    /**
     * May be null when the extra is missing; every use goes through TextUtils.isEmpty, which
     * treats null as empty.
     */
    public String searchText = "";
    private Handler handler = new Handler();
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    /**
     * Changed only by the tab listener; 0 means the users tab and any other value the posts tab.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // getStringExtra returns null for a missing extra, so the next two lines fall back to
        // empty text and caret position 0.
        searchText = getIntent().getStringExtra("searchContent");
        addnewfriendEditText.setText(TextUtils.isEmpty(searchText) ? "" : searchText);
        addnewfriendEditText.setSelection(TextUtils.isEmpty(searchText) ? 0 : searchText.length());

        setupTabs();
    }

    public void setupTabs() {
        tabTitles.add("用户");
        tabTitles.add("帖子");

        // Both fragments receive the starting keyword when they are created, before any tab is
        // selected.
        userInfoFragment = UserInfoFgm.newInstance(searchText);
        postSearchFragment = PostSearchFgm.newInstance(searchText);
        fragments.add(userInfoFragment);
        fragments.add(postSearchFragment);
        // The tab strip is linked to the pager before the pager gets its adapter.
        tablayout.setupWithViewPager(viewpager);
        pagerAdapter = new SearchFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewpager.setAdapter(pagerAdapter);

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs runs the search again in the newly shown fragment, so it reflects
                // any text edited since that fragment last searched.
                selectedTab = tab.getPosition();
                if (selectedTab == 0) {//选择【用户】tab
                    if (!TextUtils.isEmpty(searchText)) {
                        userInfoFragment.search(searchText, false);
                    }
                } else {//选择【帖子】tab
                    if (!TextUtils.isEmpty(searchText)) {
                        postSearchFragment.search(searchText, false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        addnewfriendEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed like the history screen's watcher, but here the search button is never
                // enabled or disabled.
                searchText = s.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_all_info_result;
    }

    @OnClick({R.id.btn_topic_search, R.id.back_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_topic_search:
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                // Both null and whitespace-only text stop here, because the watcher stores trimmed
                // text.
                if (TextUtils.isEmpty(searchText)) {
                    AppToast.show("搜索内容不能为空");
                    return;
                }

                String eL = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";
                Pattern pattern = Pattern.compile(eL);
                Matcher m1 = pattern.matcher(searchText);
                // A one-character keyword made only of listed punctuation is refused; longer
                // keywords always pass this check.
                if ((searchText.length() == 1) && m1.find()) {
                    AppToast.show("不能搜索单个字符");
                    return;
                }

                //搜索记录保存到数据库
                SearchRecodInfo info = new SearchRecodInfo();
                info.ownerId = App.getOwnerId();
                info.updateTime = System.currentTimeMillis() + "";
                info.content = searchText;
                DAOFactory.getSearchRecodInfoDao().updateOrAdd(info);
                // SearchAllInfoAct receives this on the main thread and sets its needReload flag.
                EventBus.getDefault().post(new AddSearchRecodEvent(true));

                // Only the visible tab's fragment searches now; the other one picks up the text
                // when its tab is selected.
                if (selectedTab == 0) {
                    userInfoFragment.search(searchText, false);
                } else {
                    postSearchFragment.search(searchText, false);
                }
                break;
            case R.id.back_head:
                // Finishing waits 100 ms; onDestroy removes the runnable if the activity goes away
                // first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftInputUtil.hideSoftInput(addnewfriendEditText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a finish that is still pending so it does not run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Moves both the tab strip and the pager to index 1, the posts tab; selecting the tab also
     * fires the listener, which searches posts when text is present.
     */
    public void selectPostTab() {
        tablayout.getTabAt(1).select();
        viewpager.setCurrentItem(1);
    }

}
