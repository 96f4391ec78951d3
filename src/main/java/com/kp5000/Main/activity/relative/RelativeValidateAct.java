/*
 * Lists incoming requests to be added as a relative and lets the user accept pending ones.
 * onCreate sets up the list and back button, then runs ValidateAsyncTask, which fetches the
 * requests and hands them to validateList on the UI thread. ListViewAdapter draws each row from
 * validateList, and a pending row's button starts SendValidateAsyncTask with "agree" and the
 * requester's id. When that succeeds, ValidateAsyncTask runs again, so the refreshed states come
 * from the server rather than being changed locally.
 */
package com.kp5000.Main.activity.relative;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ValidateResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RelativeValidateAct extends SwipeBackBaseActivity  {
    private ListView listView;
    protected LayoutInflater inflater;
    ListViewAdapter listAdapter;
    private List<ValidateResult.ValidateInfo> validateList;  //验证列表
    private RelativeLayout emptyLayout;    //空布局

    @Override
    protected int getContentView() {
        return R.layout.relative_validate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = this.getLayoutInflater();
        listView = (ListView) findViewById(R.id.mainlist);
        emptyLayout = (RelativeLayout) findViewById(R.id.valid_emptylist);//空布局
        validateList = new ArrayList<ValidateResult.ValidateInfo>();  //验证列表

        //return按钮
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeValidateAct.this.finish();
            }
        });

        new ValidateAsyncTask().execute();
    }

    //异步请求验证请求List
    class ValidateAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Holds the fetched requests between the background step and onPostExecute, so
         * validateList, which the adapter reads, is swapped only on the UI thread.
         */
        private List<ValidateResult.ValidateInfo> fetchedList;

        @Override
        protected String doInBackground(String... params) {
            return fetchValidateList(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showValidateList(result);
        }

        protected String fetchValidateList(String... params) {
            // Runs on the background thread; fetchedList is set only on success, so after a
            // failure it stays null.
            ValidateResult result = InfoAPI.getValidateRequests(RelativeValidateAct.this, App.getSessionId(), "1");

            if (result.isSuccess()) {
                fetchedList = result.getList();
                return null;
            } else {
                return result.getRstMsg();
            }
        }

        protected void showValidateList(String err) {
            // fetchValidateList returns null on success and the server's message otherwise.
            if (StringUtils.isBlank(err)) {
                validateList = fetchedList;
                if (validateList != null && validateList.size() > 0) {
                    // A new adapter is created on each non-empty fetch, including each refresh
                    // after an accept.
                    listAdapter = new ListViewAdapter();
                    listView.setAdapter(listAdapter);
                    emptyLayout.setVisibility(View.GONE);
                }else{
                    // With no rows, an adapter left from an earlier fetch is told to redraw, so it
                    // now reports 0 rows; getCount also gives 0 for a null list.
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the previous adapter and its rows are left in place, and the empty
                // layout is made visible as well.
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(RelativeValidateAct.this, err, Toast.LENGTH_LONG).show();
            }
        }
    }

    class ListViewAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all rows and reassigned on every getView call; each row's
         * own holder lives in its view's tag.
         */
        ViewHolder holder=null;
        @Override
        public int getCount() {
            return validateList != null ? validateList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the ValidateInfo at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ValidateResult.ValidateInfo info = validateList.get(position);
            // A fresh view is inflated only when the ListView offers none to recycle; a recycled
            // view brings its holder back through the tag.
            if (view == null) {
                holder = new ViewHolder();
                if (info != null) {
                    view = RelativeValidateAct.this.inflater.inflate(R.layout.relative_validate_item, null);

                    holder.headImage = (ImageView)view.findViewById(R.id.imageView_head);
                    holder.nameText = (TextView)view.findViewById(R.id.textView_name);
                    holder.memoText = (TextView)view.findViewById(R.id.textView_memo);
                    holder.stateText = (TextView)view.findViewById(R.id.textView_state);
                    holder.getButton = (Button)view.findViewById(R.id.button_get);
                }
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }

            if (info != null) {
                //头像 姓名 描述
                ImageLoader.getInstance().displayImage(info.headImgUrl, holder.headImage, App.headImageOptions);
                holder.nameText.setText(info.name);
                holder.memoText.setText("对方请求添加你为亲人");
                // state is compared directly, so a null state throws; states other than "agree"
                // and "wait" show neither the state text nor the button.
                if(info.state.equals("agree")) {
                    holder.stateText.setText("已添加");
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.getButton.setVisibility(View.GONE);
                } else if(info.state.equals("wait")) {
                    holder.stateText.setVisibility(View.GONE);
                    holder.getButton.setVisibility(View.VISIBLE);
                    // The listener is set again on each bind, so a recycled button always acts on
                    // the request now shown in its row.
                    holder.getButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // info is final and captured per bind, so the click sends this row's
                            // ownerMenberId together with the action "agree".
                            new SendValidateAsyncTask().execute("agree", info.ownerMenberId);
                        }
                    });
                } else {
                    holder.stateText.setVisibility(View.GONE);
                    holder.getButton.setVisibility(View.GONE);
                }
            }
            return view;
        }
        class ViewHolder {
            ImageView headImage;
            TextView nameText;
            TextView memoText;
            TextView stateText;
            Button getButton;
        }
    }

    //异步任务，同意请求
    class SendValidateAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return sendValidate(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSendResult(result);
        }

        protected String sendValidate(String... params) {
            // params[0] is the action and params[1] the requester's member id, in the order the
            // row's click passes them.
            BaseResult result = InfoAPI.verifyRelative(RelativeValidateAct.this, App.getSessionId(), params[0], params[1], "1");
            if (result.isSuccess()) {
                return null;
            } else {
                return result.getRstMsg();
            }
        }

        protected void handleSendResult(String err) {
            if (StringUtils.isBlank(err)) {
                // Success reloads the whole list so the accepted row comes back from the server
                // with its new state; on failure nothing is reloaded.
                new ValidateAsyncTask().execute();
            }else{
                Toast.makeText(RelativeValidateAct.this, err, Toast.LENGTH_LONG).show();
            }
        }
    }
}
