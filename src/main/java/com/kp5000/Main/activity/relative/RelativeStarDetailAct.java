/*
 * Shows the per-item praise counts a relative has received. onCreate reads the id from the
 * "starid" extra, wires the back title and the list's empty view, then starts StarDetailAsyncTask.
 * That task shows a loading dialog and fetches the counts with InfoAPI.getPraiseItemCount on a
 * background thread. Back on the UI thread it builds the list adapter, with a scale maximum taken
 * from the data. starDetailList is written in the background step and read afterwards in
 * onPostExecute.
 */
package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.RelativrStaeDetailAdapter;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.widget.other.RelativeStarDetail;

import java.util.ArrayList;
import java.util.List;

public class RelativeStarDetailAct extends SwipeBackBaseActivity {

    private LinearLayout titleLayout;    //标题布局
    private List<RelativeStarDetail.RelativeStarDetailList> starDetailList; //亲人作品list
    private ListView listView;   //亲人作品Listview
    private RelativrStaeDetailAdapter adapter;
    private RelativeLayout emptyLayout;    //空布局
    private int starId;

    @Override
    protected int getContentView() {
        return R.layout.relative_star_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        // A missing "starid" extra gives 0, not -1, so only an explicit -1 closes the screen; an
        // id of 0 is still sent to the server.
        starId = intent.getIntExtra("starid",0);//获得明星的id
        if(starId == -1) {
            finish();
            return;
        }

        starDetailList = new ArrayList<RelativeStarDetail.RelativeStarDetailList>();
        titleLayout = (LinearLayout) findViewById(R.id.left_title_layout);   //标题布局
        emptyLayout = (RelativeLayout) findViewById(R.id.star_emptylist_detail);  //空布局

        listView = (ListView) findViewById(R.id.listView_star);   //亲人作品list
        // While the list has no adapter or an empty one, the ListView shows emptyLayout instead,
        // so an empty or failed fetch leaves the empty layout on screen.
        listView.setEmptyView(emptyLayout);

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //星之传说明细
        StarDetailAsyncTask starDetailTask=new StarDetailAsyncTask();
        starDetailTask.execute();
    }
    //异步请求，星之详情
    class StarDetailAsyncTask extends AsyncTask<String, Integer, String> {
        RelativeStarDetail detail;
        @Override
        protected void onPreExecute() {
            RelativeStarDetailAct.this.showLoadingDialog("拼命加载中。。。");
        }
        @Override
        protected String doInBackground(String... params) {
            return fetchDetail(params);
        }
        // 这里的结果就是从doInBackground中返回
        @Override
        protected void onPostExecute(String result){
            showDetail(result);
        }

        protected String fetchDetail(String... params) {
            // Runs on the background thread; the list is taken from the response before isSuccess
            // is checked, so starDetailList is replaced even when the request fails.
            detail= InfoAPI.getPraiseItemCount(RelativeStarDetailAct.this, App.getSessionId(), starId);
            starDetailList=detail.getList();
            if (detail.isSuccess()) {
                // null signals success to showDetail; any other value is the server's message,
                // shown there as a toast.
                return null;
            } else {
                return detail.getRstMsg();
            }
        }

        protected void showDetail(String err) {
            // The dialog opened in onPreExecute is dismissed first, on both the success and the
            // error path.
            RelativeStarDetailAct.this.dismissLoadingDialog();
            if (err == null) {
                if (starDetailList!=null && starDetailList.size() > 0) {
                    // The scale is the larger of 100 and the highest starsum: counts "40" and
                    // "250" give 250, while counts "40" and "60" give 100.
                    int max=100;
                    for (int i=0;i<starDetailList.size();i++){
                        // starsum is a string; a non-numeric value throws NumberFormatException
                        // here, on the UI thread.
                        int point=Integer.valueOf(starDetailList.get(i).starsum).intValue();
                        if(max<point){
                            max=point;
                        }
                    }
                    adapter=new RelativrStaeDetailAdapter(RelativeStarDetailAct.this, starDetailList,max);
                    listView.setAdapter(adapter);
                }
            } else {
                Toast.makeText(RelativeStarDetailAct.this, err, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
