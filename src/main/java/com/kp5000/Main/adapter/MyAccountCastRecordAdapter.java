/*
 * Binds a list of cash-out records to list rows, showing each record's amount with two decimals,
 * its time, and a status word picked from its numeric state. getView reuses recycled rows through
 * a ViewHolder kept in the row's tag, so the four text views are looked up only when a row is
 * first inflated. The list given to the constructor is kept by reference and read at bind time.
 */
package com.kp5000.Main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.AccountCastRecordResult;
import com.kp5000.Main.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
* 自定义MyAccountCastrecordadapter
* 继承自BaseAdapter
* */
public class MyAccountCastRecordAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, so that argument must not be
     * null.
     */
    private List<AccountCastRecordResult.AccountCast> casts = new ArrayList<AccountCastRecordResult.AccountCast>();
    private Context context;

    /*
    * MyAccountCastrecordadapter构造函数
    * */
    public MyAccountCastRecordAdapter(Context context, List<AccountCastRecordResult.AccountCast> casts) {
        this.casts = casts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return casts.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is fetched before the row is prepared, so position must be below getCount.
        AccountCastRecordResult.AccountCast cast = casts.get(position);
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its views; a recycled row already carries
        // its ViewHolder in its tag, set just below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_account_record_item, null);
            holder = new ViewHolder();
            holder.amountTextView = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.stateTextView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.stateNameTextView = (TextView) convertView.findViewById(R.id.tv_state_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /*
       * 格式化double4.6100000到4.61
       * DecimalFormat.format(double)
       * */
        DecimalFormat format = new java.text.DecimalFormat("0.00");
        // The pattern keeps at least one integer digit and exactly two decimals: 3.5 becomes
        // "3.50" and 0.5 becomes "0.50".
        String amount = format.format(cast.amount);
        holder.amountTextView.setText(amount);


        // State 0 means failed, and its remark line shows only for a non-blank remark; states 1
        // (in progress) and 2 (succeeded) hide that line. Each branch sets the visibility because
        // a recycled row may still show an earlier failed record's remark.
        if (cast.state == 0) {
            holder.stateTextView.setText("失败");
            if (StringUtils.isBlank(cast.remark)) {
                holder.stateNameTextView.setVisibility(View.GONE);
            }
            else {
                holder.stateNameTextView.setVisibility(View.VISIBLE);
                holder.stateNameTextView.setText(cast.remark);
            }

        }
        if (cast.state == 1) {
            holder.stateTextView.setText("提现中");
            holder.stateNameTextView.setVisibility(View.GONE);
        }
        if (cast.state == 2) {
            holder.stateTextView.setText("提现成功");
            holder.stateNameTextView.setVisibility(View.GONE);
        }
        // The time string is shown as received, with no formatting.
        holder.timeTextView.setText(cast.bizTime);
        return convertView;
    }

    /**
     * Holds a row's four text views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView amountTextView;
        TextView timeTextView;
        TextView stateTextView;
        TextView stateNameTextView;
    }

}
