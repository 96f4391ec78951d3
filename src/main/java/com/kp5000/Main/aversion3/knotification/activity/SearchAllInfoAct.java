/*
 * Shows the saved search history and a search box. Submitting a keyword stores it through the
 * search-record DAO and opens SearchAllInfoResultAct, passing the keyword in the "searchContent"
 * extra. Tapping a record, deleting one or clearing all changes both the database and the
 * in-memory list that the adapter reads. The needReload flag is set by a submit, by a record tap
 * or by an AddSearchRecodEvent from EventBus. It makes onResume query the records again into the
 * same list object. EventBus registration in onCreate is paired with unregistering in onDestroy,
 * which also drops pending handler callbacks.
 */
package com.kp5000.Main.aversion3.knotification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.aversion3.knotification.adapter.SearchAllInfoAdapter;
import com.kp5000.Main.aversion3.knotification.bean.SearchRecodInfo;
import com.kp5000.Main.aversion3.knotification.event.AddSearchRecodEvent;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.view.DeleteEditView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAllInfoAct extends SwipeBackBaseActivity {
    @BindView(R.id.back_head)
    ImageButton backHead;
    @BindView(R.id.btn_topic_search)
    TextView btnTopicSearch;
    @BindView(R.id.addnewfriend_editText)
    DeleteEditView addnewfriendEditText;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private SearchAllInfoAdapter searchAdapter;
    /**
     * The adapter holds this same list object, so every change is made in place (clear, addAll,
     * remove) and followed by notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<SearchRecodInfo> searchRecords;
    /**
     * Trimmed text of the edit box, kept current by the text watcher; a tapped history record also
     * sets it.
     */
    private String searchKeyword = "";
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_recently_search)
    TextView tvRecentlySearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    /**
     * Runs the delayed keyboard opening and the delayed finish; onDestroy removes anything still
     * queued.
     */
    private Handler handler=new Handler();

    @Override
    protected int getContentView() {
        return R.layout.activity_search_all_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before any listener, adapter or delayed task below uses them.
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The keyboard is opened 500 ms after creation rather than immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInput(addnewfriendEditText);
            }
        },500);

        initRecordList();

        addnewfriendEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty, so "   " disables the
                // button while "  ab " becomes "ab" and enables it.
                searchKeyword = s.toString().trim();
                if (TextUtils.isEmpty(searchKeyword)) {
                    btnTopicSearch.setEnabled(false);
                } else {
                    btnTopicSearch.setEnabled(true);
                }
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

    /**
     * Set whenever the stored history may change while another screen is in front; onResume
     * consumes it and resets it to false.
     */
    public boolean needReload=false;
    public void initRecordList(){

        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(ll);

        // The records come straight from the DAO, in the order it returns them, and the adapter is
        // built on this list.
        searchRecords= DAOFactory.getSearchRecodInfoDao().findAllSearchInfos();
        searchAdapter=new SearchAllInfoAdapter(searchRecords,this);
        searchAdapter.setOnMyItemClickListener(new SearchAllInfoAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(int position) {//点击某条记录
                // ClickUtils.isClickAllowed filters rapid repeat taps before a second result
                // screen can open.
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                // The position indexes searchRecords directly, which matches the rows because the
                // adapter shows this same list.
                SearchRecodInfo info= searchRecords.get(position);
                searchKeyword=info.content;
                Intent intent=new Intent(SearchAllInfoAct.this,SearchAllInfoResultAct.class);
                intent.putExtra("searchContent",searchKeyword);
                SearchAllInfoAct.this.startActivity(intent);
                //更新更新时间
                info.updateTime=System.currentTimeMillis()+"";
                DAOFactory.getSearchRecodInfoDao().updateOrAdd(info);
                needReload=true;
                // Setting the text fires the watcher, which sets searchKeyword again and enables
                // the search button.
                addnewfriendEditText.setText(searchKeyword);
            }

            @Override
            public void onClearAll() {//点击全部删除
                if(ClickUtils.isClickAllowed()){
                    // The visible list is emptied and redrawn first, then every stored record is
                    // deleted.
                    searchRecords.clear();
                    searchAdapter.notifyDataSetChanged();
                    DAOFactory.getSearchRecodInfoDao().deleteAllRecod();
                }
            }

            @Override
            public void onItemDelete(int position) {//点击某条记录的删除按钮
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                // The record is read before it is removed, because its id is needed for the
                // database delete and the index shifts after removal.
                SearchRecodInfo info= searchRecords.get(position);
                DAOFactory.getSearchRecodInfoDao().delete(info.id);
                searchRecords.remove(position);
                searchAdapter.notifyDataSetChanged();
            }
        });

        recyclerview.setAdapter(searchAdapter);

    }

    @OnClick({R.id.btn_topic_search, R.id.back_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_topic_search:
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                // This check still matters even though the watcher disables the button when the
                // text is empty.
                if (TextUtils.isEmpty(searchKeyword)) {
                    AppToast.show("搜索内容不能为空");
                    return;
                }

                // A character class of ASCII and full-width punctuation. Combined with the length
                // test it rejects only a one-character keyword that is punctuation: "?" is
                // refused, "a" passes, and "?a" passes because its length is 2.
                String eL = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";
                Pattern pattern = Pattern.compile(eL);
                Matcher m1 = pattern.matcher(searchKeyword);
                if((searchKeyword.length() == 1) && m1.find()){
                    AppToast.show("不能搜索单个字符");
                    return;
                }

                //搜索记录保存到数据库
                SearchRecodInfo info=new SearchRecodInfo();
                // The record holds the owner id, the current epoch milliseconds as text and the
                // keyword, and updateOrAdd stores it.
                info.ownerId= App.getOwnerId();
                info.updateTime=System.currentTimeMillis()+"";
                info.content=searchKeyword;
                DAOFactory.getSearchRecodInfoDao().updateOrAdd(info);

                needReload=true;//需要刷新搜索记录列表
                // The result screen receives the keyword under the "searchContent" extra, which is
                // the key SearchAllInfoResultAct reads.
                Intent intent=new Intent(this,SearchAllInfoResultAct.class);
                intent.putExtra("searchContent",searchKeyword);
                startActivity(intent);

                break;
            case R.id.back_head:
                // Finishing waits 100 ms; if the activity is destroyed first, onDestroy removes
                // the pending runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },100);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever this screen leaves the foreground.
        SoftInputUtil.hideSoftInput(addnewfriendEditText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload refills the existing list. A null or empty query result leaves it empty
        // instead of failing.
        if(needReload){
            searchRecords.clear();
            List<SearchRecodInfo> recodInfoList= DAOFactory.getSearchRecodInfoDao().findAllSearchInfos();
            if(recodInfoList!=null&&recodInfoList.size()>0){
                searchRecords.addAll(recodInfoList);
            }
            searchAdapter.notifyDataSetChanged();
            needReload=false;
        }
        // Places the caret after the keyword, for example at 3 for "abc", or at 0 when the keyword
        // is empty.
        addnewfriendEditText.setSelection(!TextUtils.isEmpty(searchKeyword)?searchKeyword.length():0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread when SearchAllInfoResultAct saves a record. It only sets the
     * flag, and the list is reloaded on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needRefresh(AddSearchRecodEvent event) {
        if(event.succeeded){
            needReload=true;
        }
    }

}
