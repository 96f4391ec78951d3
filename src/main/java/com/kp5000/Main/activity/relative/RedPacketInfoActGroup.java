/*
 * Lists every relative in the member's birthday red envelope response, one row each, and opens
 * RedPacketInfoAct for the tapped row. onCreate starts the request, then builds the items list and
 * the inner adapter that reads it. The response callback replaces the contents of items and
 * notifies the adapter. Tapping a row passes that BirthdayRelative as the "itemResult" extra, so
 * the detail screen shows it without fetching again. onResume adds nothing to the base behaviour,
 * so unlike the detail screen, this list is loaded once per creation.
 */
package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.redpacket.GlideCircleBitmapTransformation;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.RedPacketDetailResult;
import com.kp5000.Main.retrofit.service.RedPacketService;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class RedPacketInfoActGroup extends SwipeBackBaseActivity {

    private ImageButton closeButton;
    private ListView listView;

    private MyListAdapter adapter;
    /**
     * Backing data for MyListAdapter, which the inner class reads directly. The response callback
     * fills it in place.
     */
    private ArrayList<RedPacketDetailResult.BirthdayRelative> items;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        loadData();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        items = new ArrayList<RedPacketDetailResult.BirthdayRelative>();
        adapter = new MyListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the row from the adapter the list view holds, which is the MyListAdapter
                // set just above, so the cast matches.
                RedPacketDetailResult.BirthdayRelative item = (RedPacketDetailResult.BirthdayRelative) ((MyListAdapter)adapterView.getAdapter()).getItem(i);
                Intent intent = new Intent(RedPacketInfoActGroup.this, RedPacketInfoAct.class);
                // The key must match the one RedPacketInfoAct reads with getSerializableExtra;
                // having it there puts the detail screen in preset mode.
                intent.putExtra("itemResult", item);
                startActivity(intent);
            }
        });
    }

    /**
     * Only forwards to fetchDetail.
     */
    private void loadData() {
        fetchDetail();
    }

    private void fetchDetail() {
        Map<String, Object> paramMap = CommonParamsUtils.getCommonParams();
        paramMap.put("token", App.getToken());
        paramMap.put("mbId", App.getMbId());
        // Same request and parameters as RedPacketInfoAct.loadDetail, but the whole list is kept
        // here instead of just the first entry.
        Call<RedPacketDetailResult> call = RetrofitFactory.create(RedPacketService.class).listBirthdayRedEnvelopes(CommonParamsUtils.buildParams(paramMap));
        ApiRequest<RedPacketDetailResult> apiRequest = new ApiRequest<>(call);
        apiRequest.request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                handleDetail((RedPacketDetailResult) baseResult);
            }

            public void handleDetail(RedPacketDetailResult redPacketDetailResult) {
                // A null or empty response keeps whatever rows were shown before.
                if (redPacketDetailResult != null &&
                        redPacketDetailResult.list != null &&
                        redPacketDetailResult.list.size() > 0) {
                    items.clear();
                    items.addAll(redPacketDetailResult.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {
                // Failure is only logged, and the list keeps its earlier contents.
                Log.d("RedPacketInfoActGroup", "onFail: " + msg);
            }
        });
    }

    private void initViews() {
        closeButton = (ImageButton)findViewById(R.id.ib_close);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_red_packet_info_group;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter over the enclosing activity's items. Rows are recycled through a ViewHolder stored
     * in each view's tag.
     */
    class MyListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Returns zero rows while items is null.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RedPacketDetailResult.BirthdayRelative itemResult = items.get(i);
            ViewHolder viewHolder;
            // A new row is inflated and its child views are looked up once; a recycled row reuses
            // the holder from its tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(RedPacketInfoActGroup.this, R.layout.redpacket_send_info_item, null);
                viewHolder.headView = (ImageView) view.findViewById(R.id.headImageView);
                viewHolder.nextArrow = (ImageView) view.findViewById(R.id.iv_next);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.relationView = (TextView) view.findViewById(R.id.tv_relative);
                viewHolder.messageView = (TextView) view.findViewById(R.id.tv_msg);
                viewHolder.timeView = (TextView) view.findViewById(R.id.timeTextView);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Every property is set on each bind because a recycled row still holds the previous
            // relative's values. The time is made invisible, so it keeps its space in the layout.
            viewHolder.timeView.setVisibility(View.INVISIBLE);
            viewHolder.nextArrow.setVisibility(View.VISIBLE);
            Glide.with(RedPacketInfoActGroup.this).asBitmap()
                    .load(itemResult.headImgUrl)
                    .placeholder(R.drawable.app_user)
                    .error(R.drawable.app_user)
                    .centerCrop()
                    .transform(new BitmapTransformation[]{new GlideCircleBitmapTransformation(RedPacketInfoActGroup.this)})
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.headView);
            viewHolder.nameView.setText(itemResult.nickName);
            viewHolder.nameView.setTextColor(Color.WHITE);
            viewHolder.relationView.setText(itemResult.relativeName);
            viewHolder.relationView.setTextColor(Color.WHITE);
            // The count is the number of entries in sendRedList, so two entries read "收到2个生日红包".
            int count = itemResult.sendRedList.size();
            viewHolder.messageView.setTextColor(Color.WHITE);
            viewHolder.messageView.setText("收到" + count + "个生日红包");
            return view;
        }

        /**
         * Holds the row's child views so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            ImageView nextArrow;
            TextView messageView;
            TextView relationView;
            TextView timeView;
            TextView nameView;
            ImageView headView;
        }
    }

}
