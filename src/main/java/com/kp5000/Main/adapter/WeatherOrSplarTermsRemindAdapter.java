/*
 * Turns weather and solar-term notices into list rows. bindData parses each notice's JSON
 * noticeContent into either WeatherInfo or SolarTermsInfo, sets the title and icon, and fills the
 * row's contentLayout with TextViews it builds on the spot. The send time is shown as HH:mm or as
 * a full date, depending on getDateCategory. Taps on a row go to an optional OnItemsClickListener
 * along with the notice and its position. The same notices list is handed to the base class and is
 * also indexed directly by bindData.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.KpSysNotice;
import com.kp5000.Main.model.SolarTermsInfo;
import com.kp5000.Main.model.WeatherInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WeatherOrSplarTermsRemindAdapter extends BaseRecycleAdapter<KpSysNotice> {
    private Context context;
    private OnItemsClickListener listener;
    /**
     * Same list instance given to super(notices); bindData reads it by position, so it must stay
     * in step with what the base adapter counts.
     */
    private ArrayList<KpSysNotice> notices;

    /**
     * May be set at any time or left null, because the click handler checks for null when the tap
     * happens.
     */
    public void setOnItemsClickListener(OnItemsClickListener listener){
        this.listener = listener;
    }

    public WeatherOrSplarTermsRemindAdapter(Context context, ArrayList<KpSysNotice> notices) {
        super(notices);
        this.context = context;
        this.notices = notices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row layout params from the parent
        // without attaching it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.weather_items, parent, false);
        RecyclerView.ViewHolder holder = new RemindViewHolder(view);
        return holder;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final KpSysNotice kpSysNotice = notices.get(position);
        RemindViewHolder remindViewHolder = (RemindViewHolder) holder;
        // Holders are recycled, so the generated lines from a previous bind must be cleared here
        // or they would pile up under the new ones.
        remindViewHolder.contentLayout.removeAllViews();

        // getDateCategory returns only 0 or 1, so one of the two formats always applies. Example:
        // a notice from today at 09:05 gives 0 and shows "09:05"; one from yesterday at 23:59
        // gives 1 and shows the full date and time.
        int dateCategory = getDateCategory(kpSysNotice.updateTime);
        String sendTime = "";
        switch (dateCategory){
            case 0:
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                sendTime = sdf.format(kpSysNotice.updateTime);
                break;
            case 1:
                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sendTime = formater.format(kpSysNotice.updateTime);
                break;
        }

        remindViewHolder.sendTimeView.setText(sendTime);
        //天气项目
        if(kpSysNotice.noticeType.equals("weather")){
            WeatherInfo weatherInfo = JSONObject.parseObject(kpSysNotice.noticeContent,WeatherInfo.class);
            remindViewHolder.titleView.setText(weatherInfo.weather+"天气预警");
            // skipMemoryCache(true) makes Glide bypass its memory cache for the weather icon,
            // while DiskCacheStrategy.ALL still keeps the data on disk.
            Glide.with(context).load(weatherInfo.weatherImgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(remindViewHolder.iconView);

            // Three fixed lines are built: city, weather type, and a reminder sentence that
            // repeats the city name.
            for (int i = 0; i < 3; i++) {
                TextView textView = new TextView(context);

                String message = null;
                if(i == 0){
                    message = "<font color='#808080'>地点：</font> <font color='#000000'>"+weatherInfo.cityName+"</font>";
                }else if(i == 1){
                    message = "<font color='#808080'>天气类型：</font> <font color='#000000'>"+weatherInfo.weather+"</font>";
                }else if(i == 2){
                    message = " <font color='#000000'>您有亲友正在"+weatherInfo.cityName+",马上提醒TA们!</font>";
                }

                // Html.fromHtml turns the font color tags into styled spans, so the label is grey
                // and the value is black.
                textView.setText(Html.fromHtml(message));
                textView.setTextSize(16);
                remindViewHolder.contentLayout.addView(textView);

                // The params are read after addView because a new TextView has no layout params
                // until LinearLayout.addView assigns generated LinearLayout.LayoutParams.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                // Margins are in pixels. The last line gets a bottom margin of 36 instead of 24,
                // which leaves extra space under the block.
                if(i == 2){
                    layoutParams.setMargins(36,0,0,36);
                }else{
                    layoutParams.setMargins(36,0,0,24);
                }

                // Setting the params again requests a layout so the changed margins take effect.
                textView.setLayoutParams(layoutParams);
            }
        }else { //节气项目
            SolarTermsInfo solarTermsInfo = JSON.parseObject(kpSysNotice.noticeContent, SolarTermsInfo.class);
            remindViewHolder.titleView.setText(solarTermsInfo.climate_name);
            Glide.with(context).load(solarTermsInfo.coverImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(remindViewHolder.iconView);

            // One line per list entry; an empty list leaves the content area blank. Index size()-1
            // gets the larger bottom margin.
            for (int i = 0; i < solarTermsInfo.list.size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(Html.fromHtml("<font color='#808080'>"+solarTermsInfo.list.get(i).type+"</font> <font color='#000000'>\u3000"+solarTermsInfo.list.get(i).typeName+"</font>"));
                textView.setTextSize(16);
                remindViewHolder.contentLayout.addView(textView);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if(i == solarTermsInfo.list.size()-1){
                    layoutParams.setMargins(36,0,0,36);
                }else{
                    layoutParams.setMargins(36,0,0,24);
                }

                textView.setLayoutParams(layoutParams);
            }

        }

        // The handler is replaced on every bind and reports the notice and position captured at
        // that bind.
        remindViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(kpSysNotice,position);
                }
            }
        });
    }

    /**
     * 返回1表示时间不晚于今天零点，否则返回0
     */
    private int getDateCategory(Long SysTime) {
        int category = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long timestampStartOfToday = calendar.getTimeInMillis();
        // SysTime is unboxed here, so it must be non-null. The comparison is inclusive, so a time
        // of exactly 00:00:00.000 today counts as earlier and gets the full date format.
        if (SysTime <= timestampStartOfToday) {
            category = 1;
        }else {
            category = 0;
        }

        return category;
    }

    /**
     * Callback for taps on a row's click area; receives the bound notice and its adapter position.
     */
    public static interface OnItemsClickListener{
        public void onItemClick(KpSysNotice kpSysNotice, int pos);
    }

    class RemindViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout timeLayout;
        private final TextView sendTimeView;
        private final LinearLayout clickLayout;
        private final LinearLayout contentLayout;
        private final TextView titleView;
        private final ImageView iconView;

        public RemindViewHolder(View itemView) {
            super(itemView);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);
            sendTimeView = (TextView) itemView.findViewById(R.id.tv_sendtime);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.linearyout_click);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }



    /**
     * Same layout as the one inflated in onCreateViewHolder.
     */
    @Override
    public int getLayoutId() {
        return R.layout.weather_items;
    }
}
