/*
 * Detail screen for one call log entry, showing the contact's avatar, name or number, date and the
 * list of individual call times. The CallPhone and its list position come from the launching
 * intent, and loadDetails fills the views and sets up the call button. After a call through
 * CallUtils succeeds, the callback swaps in the returned record and refreshes the times list and
 * date. It then posts a PhoneCallEvent on the default EventBus carrying the original index and the
 * new record.
 */
package com.kp5000.Main.activity.me.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnCallPhoneCallback;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.CallPhone;
import com.kp5000.Main.event.PhoneCallEvent;
import com.kp5000.Main.utils.CallUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class PhoneDetailsActivity extends SwipeBackBaseActivity {



    @BindView(R.id.sc_phone_dal_scrollView)
    ScrollView scrollView;
    @BindView(R.id.iv_phone_dal_head)
    ImageView ivPhoneDalHead;
    @BindView(R.id.iv_phone_dal_call)
    ImageView ivPhoneDalCall;
    @BindView(R.id.tv_phone_dal_name)
    TextView tvPhoneDalName;
    @BindView(R.id.tv_phone_dal_phone)
    TextView tvPhoneDalPhone;
    @BindView(R.id.tv_phone_dal_date)
    TextView tvPhoneDalDate;
    @BindView(R.id.lv_phone_dal_time)
    NonScrollListView lvPhoneDalTime;

    /**
     * The entry being shown; it is replaced by the record handed back after each new call.
     */
    CallPhone callPhone;
    MyAdapter adapter;
    /**
     * Position of this entry as given by the launching intent; it is only passed back through
     * PhoneCallEvent.
     */
    int callIndex = 0;
    ArrayList<String> callTimes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before loadDetails, because loadDetails writes to the bound views.
        ButterKnife.bind(this);
        callPhone = (CallPhone) getValue4Intent("callPhone");
        callIndex = (int) getValue4Intent("callIndex");
        setLeftButton();
        setTopicName("通话记录");
        loadDetails();
    }



    @Override
    protected int getContentView() {
        return R.layout.act_phone_details;
    }

    private void loadDetails(){
        if(callPhone!=null){
            // Loads the avatar cropped to a circle, showing the default head image while it loads
            // and if it fails.
            Glide.with(this).load(callPhone.userImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_phone_default_head).error(R.drawable.ic_phone_default_head)
                    .transform(new Transformation[]{new CropCircleTransformation()})
                    .into(ivPhoneDalHead);
            tvPhoneDalPhone.setText(callPhone.phoneNum);
            if(StringUtils.isNotEmptyString(callPhone.name)) {
                tvPhoneDalName.setText(callPhone.name);
            }else{
                tvPhoneDalName.setText(callPhone.phoneNum);
            }
            ivPhoneDalCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallUtils call = new CallUtils(PhoneDetailsActivity.this);
                    // Looks up a member id for the number in the local database and passes it
                    // along with the name and avatar.
                    Integer mbId = DAOFactory.getMemberDAO().getMemberIdByPhone(callPhone.phoneNum);
                    call.checkBalanceThenCallWithCallback(callPhone.name, callPhone.phoneNum,
                            mbId, callPhone.userImageUrl, new OnCallPhoneCallback() {
                                @Override
                                public void onCallPhone(CallPhone newCallPhone) {
                                    callPhone = newCallPhone;
                                    // The adapter exists only if the entry had call times when the
                                    // screen opened; without it neither the list nor the date is
                                    // refreshed here, but the event is still posted.
                                    if(adapter != null) {
                                        adapter.times = splitCallTimes(callPhone.callTime.split(","));
                                        adapter.notifyDataSetChanged();
                                        tvPhoneDalDate.setText(DateUtils.formatDayLabel(callPhone.createTime));
                                    }
                                    PhoneCallEvent event = new PhoneCallEvent(callIndex, callPhone);
                                    EventBus.getDefault().post(event);

                                }
                            });
                }
            });
            tvPhoneDalDate.setText(DateUtils.formatDayLabel(callPhone.createTime));
            // callTime is a comma-separated string, so a value with two comma-separated entries
            // yields two list rows; with no call times no adapter is created.
            if(StringUtils.isNotEmptyString(callPhone.callTime)){
                callTimes = splitCallTimes(callPhone.callTime.split(","));
                adapter = new MyAdapter(callTimes);
                lvPhoneDalTime.setAdapter(adapter);
                // Returns the scroll view to its top once the list has been filled.
                scrollView.smoothScrollTo(0,0);
            }
        }
    }

    /**
     * Copies the split array into a new mutable list in the same order; an empty array gives an
     * empty list.
     */
    private ArrayList<String> splitCallTimes(String[] callTimeArray){
        ArrayList<String> callTimes = new ArrayList<>();
        for(int i=0;i<callTimeArray.length ;i++){
            callTimes.add(callTimeArray[i]);
        }
        return callTimes;
    }

    /**
     * Adapter over plain strings, one row per call time; times is public so the call callback can
     * replace the list before notifying.
     */
    class MyAdapter extends BaseAdapter {


        public MyAdapter(List<String> times) {
            this.times = times;
        }

        public List<String> times;

        @Override
        public int getCount() {
            return times==null?0:times.size();
        }

        @Override
        public Object getItem(int position) {
            return getTime(position);
        }

        public String getTime(int position){
            return times.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final String datetime = getTime(position);
            // Inflates a row only when no recycled view is given, and caches its text view in a
            // ViewHolder tag so the lookup is not repeated.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PhoneDetailsActivity.this).inflate(
                        R.layout.item_phone_datetime, null);
                holder.timeView =  (TextView) convertView.findViewById(R.id.tv_phone_call_time);

                convertView.setTag(holder);
            }else{
                holder  =   (ViewHolder)convertView.getTag();
            }

            // Empty or missing times are written as an empty string, so a recycled row never keeps
            // text from an earlier position.
            if(StringUtils.isNotEmptyString(datetime))
                   holder.timeView.setText(datetime);
             else
                   holder.timeView.setText("");
            return convertView;
        }

        public class ViewHolder{
            TextView timeView;
        }
    }
}
