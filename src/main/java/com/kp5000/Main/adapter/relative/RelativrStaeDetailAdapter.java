/*
 * Shows one bar per score item: the item's content, its score as text, and a bar filled to that
 * score out of a maximum shared by all rows and passed in by the caller. Items scoring zero get a
 * grey bar and a smaller number; the others cycle through five bar drawables by row position.
 * Views are recycled through ViewHolder, so the drawable and text size are set on every call.
 */
package com.kp5000.Main.adapter.relative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.view.MySeekBar;
import com.kp5000.Main.widget.other.RelativeStarDetail;

import java.util.List;

/**
 * 指数明细
 */
public class RelativrStaeDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Common upper bound applied as every bar's max, whatever the row.
     */
    private int maxScore;
    private List<RelativeStarDetail.RelativeStarDetailList> detailList;

    /**
     * The list is kept by reference; a null list gives zero rows.
     */
    public RelativrStaeDetailAdapter(Context context, List<RelativeStarDetail.RelativeStarDetailList> detailList, int maxScore) {
        this.context = context;
        this.detailList = detailList;
        this.maxScore = maxScore;
    }

    @Override
    public int getCount() {
        return detailList == null ? 0 : detailList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailList == null ? null : detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RelativeStarDetail.RelativeStarDetailList list = detailList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_relative_star_detail_item, parent, false);
            viewHolder.scoreSeekBar = (MySeekBar) convertView.findViewById(R.id.pb_progressbar);
            viewHolder.scoreNumberText = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.scoreNumberText.setText(list.starsum);
        viewHolder.contentText.setText(list.content);


        // Max is set before progress so the progress is applied against this list's maxScore
        // rather than a value left from earlier.
        viewHolder.scoreSeekBar.setMax(maxScore);
        // starsum must hold a decimal integer; anything else makes Integer.valueOf throw
        // NumberFormatException while binding.
        int score = Integer.valueOf(list.starsum);
        viewHolder.scoreSeekBar.setProgress(score);
        // Zero is checked on the string, so only the exact text "0" gets the grey drawable and the
        // 14sp number; "00" would take the coloured path.
        if (list.starsum.equals("0")) {
            viewHolder.scoreSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar_ash));
            viewHolder.scoreNumberText.setTextSize(14);
        } else {
            // Non-zero rows get a 20sp number and a colour chosen by position modulo 5, whatever
            // the score: position 7 gives 7 % 5 = 2, the green bar.
            viewHolder.scoreNumberText.setTextSize(20);
            if (position % 5 == 0) {
                viewHolder.scoreSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar_orange));
            } else if (position % 5 == 1) {
                viewHolder.scoreSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar_blue));
            } else if (position % 5 == 2) {
                viewHolder.scoreSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar_green));
            } else if (position % 5 == 3) {
                viewHolder.scoreSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar_yellow));
            } else if (position % 5 == 4) {
                viewHolder.scoreSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_bar_red));
            }
        }
//        维度指标
//        1:橙色
//                2:蓝色
//                3:翠绿色
//                4:金黄色
//                5:红色
//                任意条件下  1->2->3->4->5->1->2-3-4-5->1...........
        return convertView;
    }

    public static class ViewHolder {
        private MySeekBar scoreSeekBar;
        private TextView scoreNumberText;
        private TextView contentText;
    }
}
