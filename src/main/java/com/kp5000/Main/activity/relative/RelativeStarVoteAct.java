/*
 * Shows one relative's profile and praise total and lets the current user spread praise counts
 * across praise items. onCreate checks for the "mbId" extra, reads the fallback profile extras,
 * wires the clicks and starts StarVoteAsyncTask. That task fills the header and sets the submit
 * button's state. If the user has not voted yet, it starts StarVoteAllAsyncTask, which loads the
 * praise items into detailList. The submit button encodes detailList's counts and runs
 * SubmitAsyncTask, which returns result code 200 and closes on success; voteList and detailList
 * are replaced in background steps and read on the UI thread afterwards.
 */
package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.RelativrStaeVoteAdapter;
import com.kp5000.Main.adapter.relative.RelativrStaeVoteWhetAdapter;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.MySeekBar;
import com.kp5000.Main.view.NonScrollListView;
import com.kp5000.Main.widget.other.RelativeStarDetail;
import com.kp5000.Main.widget.other.RelativeStarVote;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RelativeStarVoteAct extends SwipeBackBaseActivity {

    private LinearLayout titleLayout;  //标题布局
    private LinearLayout voteLayout; //投票布局

    private TextView leftStateText;
    private MySeekBar seekBar; //赞数进度条
    private List<RelativeStarDetail.RelativeStarDetailList> detailList;  //作品list
    private List<RelativeStarVote.StarVoteList> voteList;  //已投票list
    private NonScrollListView listView;   //作品listView
    private RelativrStaeVoteAdapter voteAdapter;  //作品listView适配器
    private RelativrStaeVoteWhetAdapter votedAdapter; //已投票listView适配器
    private int mbId;   // 被评价亲人的id
    private TextView introduceText;  //亲人详细介绍
    private TextView pointText;  //星之传说赞数量
    private TextView nameText;//明星的名字
    private ImageView headImage; //明星的头像
    /**
     * Only the value "starAll" makes onCreate read the name, note and headImgUrl extras.
     */
    private String type;  //访问页面Intent携带

    private Button submitButton; //发送按钮
    private ScrollView scrollView; //大布局
    private View mroot;
    /**
     * name, note and headImgUrl fill the header when the server returns no starFname; they stay
     * null unless type is "starAll".
     */
    private String name;
    private String note;
    private String headImgUrl;

    @Override
    protected int getContentView() {
        return R.layout.relative_star_vote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ScrollView滚动到靠近顶部的位置
        mroot = getLayoutInflater().inflate(getContentView(), null);
        scrollView = (ScrollView)findViewById(R.id.star_scro);
        if(mroot == null){
            mroot = scrollView.getChildAt(0);
        }
        // Acts on the ScrollView found on screen, not on mroot.
        scrollView.smoothScrollTo(0, 20);

        Intent intent = this.getIntent();
        // mbId is required; without it the screen closes before any view setup or request.
        if(!intent.hasExtra("mbId")) {
            finish();
            return;
        }
        if(super.activityFinish) {
        }
        type = intent.getStringExtra("type");
        // type is read without a null check, so callers must pass a "type" extra or equals throws
        // NullPointerException.
        if(type.equals("starAll")){
            name = intent.getStringExtra("name");
            note = intent.getStringExtra("note");
            headImgUrl = intent.getStringExtra("headImgUrl");
        }
        // The 0 default is never used, since hasExtra was checked above.
        mbId = intent.getIntExtra("mbId",0);

        introduceText = (TextView) findViewById(R.id.tv_introduce);
        pointText = (TextView) findViewById(R.id.tv_zambia);
        submitButton = (Button) findViewById(R.id.bt_submit);
        nameText = (TextView) findViewById(R.id.tv_name);
        headImage = (ImageView) findViewById(R.id.headImageView);
        detailList = new ArrayList<RelativeStarDetail.RelativeStarDetailList>();
        voteList = new ArrayList<RelativeStarVote.StarVoteList>();

        titleLayout = (LinearLayout) findViewById(R.id.left_title_layout);
        voteLayout = (LinearLayout) findViewById(R.id.ll_vote);
        leftStateText = (TextView) findViewById(R.id.tv_left_cbState);
        // Raises the state label above the other children of its parent, so overlapping siblings
        // do not cover it.
        leftStateText.bringToFront();
        seekBar = (MySeekBar) findViewById(R.id.pb_progressbar);
        listView = (NonScrollListView) findViewById(R.id.listView);

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //查看明细的onClick
        voteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RelativeStarVoteAct.this,RelativeStarDetailAct.class);
                // The detail screen reads this id as "starid" and closes only if the value is -1.
                intent.putExtra("starid",mbId);
                startActivity(intent);
            }
        });
        //发送评价的onClick
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                // Builds "praiseId,count" pairs joined by "|" for items with a nonzero count, e.g.
                // ids 3 and 7 with counts 2 and 1 give "3,2|7,1". The separator goes only between
                // pairs, so no "|" is left at either end.
                for(int i = 0 ; i < detailList.size() ; i ++){
                    // The cast turns itemsum into an int before the zero test, so items whose int
                    // value is 0 are left out of the string.
                    int count = (int) detailList.get(i).itemsum;
                    String c= count+"";
                    if(!c.equals("0")){
                        if(sb.length() > 0){
                            sb.append("|");
                        }
                        sb.append(detailList.get(i).praiseId+","+c);
                    }
                }
                // A blank string means no item has a nonzero count, which includes the case where
                // detailList is still the empty list from onCreate because the praise items were
                // never loaded.
                if(StringUtils.isBlank(sb.toString())) {
                    Toast.makeText(RelativeStarVoteAct.this,"评价不能为空！",Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed in showSubmitResult once the request finishes,
                    // whatever the outcome.
                    RelativeStarVoteAct.this.showLoadingDialog("正在评价中。。。");
                    SubmitAsyncTask submitTask = new SubmitAsyncTask();
                    submitTask.execute(sb.toString());
                }
            }
        });

        // Starts the chain: StarVoteAllAsyncTask is launched only from this task's onPostExecute,
        // so the items never load before the header data.
        StarVoteAsyncTask starVoteTask=new StarVoteAsyncTask();
        starVoteTask.execute();
    }

    //异步任务要投票list，这里是点赞数量
    class StarVoteAsyncTask extends AsyncTask<String, Integer, String> {
        RelativeStarVote vote;
        @Override
        protected void onPreExecute() {
            RelativeStarVoteAct.this.showLoadingDialog("获取亲人详情中。。。");
        }
        @Override
        protected String doInBackground(String... params) {
            return fetchStarVote(params);
        }
        // 这里的结果就是从doInBackground中返回
        @Override
        protected void onPostExecute(String result){
            showStarVote(result);
        }

        protected String fetchStarVote(String... params) {
            // Runs on the background thread; voteList is replaced only when the response carries a
            // list, otherwise it keeps the empty list from onCreate.
            vote=InfoAPI.getStarSingle(RelativeStarVoteAct.this, App.getSessionId(), App.getSessionKey(), mbId);
            if (vote.getList()!=null) {
                voteList = vote.getList();
            }
            // null signals success to showStarVote; any other value is the server's message, shown
            // there as a toast.
            if (vote.isSuccess()) {
                return null;
            } else {
                return vote.getRstMsg();
            }
        }

        protected void showStarVote(String err) {
            if (err == null) {
                // A blank starFname selects the fallback: the header comes from the Intent extras,
                // and both the praise total and the bar show 0.
                if(StringUtils.isBlank(vote.starFname)){
                    nameText.setText(name);//明星的名字
                    pointText.setText(0+"赞");//点赞的数量
                    if(StringUtils.isBlank(note)){
                        introduceText.setText("这个人什么都没留下。。。");
                    }else {
                        introduceText.setText(note);
                    }

                    ImageLoader.getInstance().displayImage(headImgUrl, headImage, App.headImageOptions);
                    seekBar.setMax(100);
                    seekBar.setProgress(0);
                    // Rating oneself is blocked, so the button is disabled when App.memberId
                    // equals mbId; the praise items still load below.
                    if(App.memberId.equals(mbId)) {
                        submitButton.setTextColor(getResources().getColor(R.color.white));
                        submitButton.setEnabled(false);    //不可被点击
                        submitButton.setText("自已不能评价");
                        submitButton.setBackgroundResource(R.drawable.prod_cart_bj);
                    }else{
                        submitButton.setTextColor(getResources().getColor(R.color.white));
                        submitButton.setEnabled(true);    //可被点击
                        submitButton.setText("确认提交");
                        submitButton.setBackgroundResource(R.drawable.star_vote_button_bg);
                    }
                    StarVoteAllAsyncTask startVoteAll = new StarVoteAllAsyncTask();
                    startVoteAll.execute();
                }else{
                    // Otherwise the header is filled from the server response.
                    nameText.setText(vote.starFname+vote.starLname);//明星的名字
                    pointText.setText(vote.starPoint+"赞");//点赞的数量
                    if(StringUtils.isBlank(vote.starNote)){
                        introduceText.setText("这个人什么都没留下。。。");
                    }else {
                        introduceText.setText(vote.starNote);
                    }
                    ImageLoader.getInstance().displayImage(vote.starHeadImg, headImage, App.headImageOptions);
                    // starPoint is parsed as an integer; a non-numeric value throws
                    // NumberFormatException.
                    int maxcount = Integer.valueOf(vote.starPoint).intValue();
                    // Totals above 100 become the bar's maximum, with progress at 80% of it: 250
                    // gives max 250 and progress 200. Totals up to 100 sit on a 0 to 100 scale: 60
                    // gives progress 60.
                    if(100 < maxcount){
                        seekBar.setMax(maxcount);
                        seekBar.setProgress((int)(maxcount*0.8));
                    }else{
                        seekBar.setMax(100);
                        seekBar.setProgress(maxcount);
                    }
                    // A non-empty voteList means the user has already voted. The button is
                    // disabled and the list shows the votes already cast; the praise items are
                    // never fetched, so nothing can be submitted.
                    if(voteList != null && voteList.size() > 0) {
                        submitButton.setTextColor(getResources().getColor(R.color.white));
                        submitButton.setEnabled(false);    //不可被点击
                        submitButton.setText("已评价");
                        submitButton.setBackgroundResource(R.drawable.prod_cart_bj);

                        votedAdapter = new RelativrStaeVoteWhetAdapter(RelativeStarVoteAct.this, voteList);
                        listView.setAdapter(votedAdapter);
                    } else {
                        // No vote yet: rating oneself is still blocked, and then the praise items
                        // load into the same list view.
                        if(App.memberId.equals(mbId)){
                            submitButton.setTextColor(getResources().getColor(R.color.white));
                            submitButton.setEnabled(false);    //不可被点击
                            submitButton.setText("不能评价");
                            submitButton.setBackgroundResource(R.drawable.prod_cart_bj);
                        }else{
                            submitButton.setTextColor(getResources().getColor(R.color.white));
                            submitButton.setEnabled(true);    //可被点击
                            submitButton.setText("确认提交");
                            submitButton.setBackgroundResource(R.drawable.star_vote_button_bg);
                        }
                        StarVoteAllAsyncTask startVoteAll = new StarVoteAllAsyncTask();
                        startVoteAll.execute();
                    }
                }
            } else {
                Toast.makeText(RelativeStarVoteAct.this, err, Toast.LENGTH_SHORT).show();
            }
            // Dismisses the dialog from onPreExecute after the header is updated, on error too;
            // the item fetch started above runs without a dialog.
            RelativeStarVoteAct.this.dismissLoadingDialog();
        }
    }
    //查询全部投票项目以及项目
    class StarVoteAllAsyncTask extends AsyncTask<String, Integer, String> {
        RelativeStarDetail detail;
        @Override
        protected String doInBackground(String... params) {
            return fetchAllVotes(params);
        }
        // 这里的结果就是从doInBackground中返回
        @Override
        protected void onPostExecute(String result){
            showAllVotes(result);
        }

        protected String fetchAllVotes(String... params) {
            // Runs on the background thread and fetches the general praise item list, with no mbId
            // passed; detailList is replaced only when the response carries a list.
            detail = InfoAPI.getPraiseItemList(RelativeStarVoteAct.this, App.getSessionId());
            if(detail.getList()!=null){
                detailList = detail.getList();
            }
            if (detail.isSuccess()) {
                return null;
            } else {
                return detail.getRstMsg();
            }
        }

        protected void showAllVotes(String err) {
            if (err == null) {
                if (detailList!=null && detailList.size() > 0) {
                    boolean flag = true;
                    // flag is false only when the viewed member is the current user, and it is
                    // passed to the adapter along with the item list.
                    if(App.memberId.equals(mbId)) {
                        flag = false;
                    }

                    // The submit handler later reads itemsum from the objects in this same
                    // detailList.
                    voteAdapter = new RelativrStaeVoteAdapter(RelativeStarVoteAct.this, detailList,flag);
                    listView.setAdapter(voteAdapter);
                }
            } else {
                Toast.makeText(RelativeStarVoteAct.this, err, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //异步任务，发送投票
    class SubmitAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return submitVote(params);
        }

        // 这里的结果就是从doInBackground中返回
        @Override
        protected void onPostExecute(String result) {
            showSubmitResult(result);
        }

        protected String submitVote(String... params) {
            // params[0] is the "praiseId,count" string, joined by "|", that the submit handler
            // built.
            BaseResult result = InfoAPI.votePraise(RelativeStarVoteAct.this, App.getSessionId(), mbId, params[0]);

            if (result.isSuccess()) {
                return null;
            } else {
                return result.getRstMsg();
            }
        }

        protected void showSubmitResult(String err) {
            if (err == null) {
                Intent intent=new Intent();
                // On success the caller receives result code 200 with an empty Intent and this
                // screen closes; on failure the user stays and can retry.
                setResult(200, intent);
                finish();
            } else {
                Toast.makeText(RelativeStarVoteAct.this, err, Toast.LENGTH_SHORT).show();
            }
            RelativeStarVoteAct.this.dismissLoadingDialog();
        }
    }
}
