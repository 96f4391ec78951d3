/*
 * Opens a date picker preset from a TextView's text. When a date is chosen, it writes the date
 * back as yyyy-MM-dd and passes the same string to the callback's onMessage2.
 */
package com.telnodor.shuke.help.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import com.telnodor.shuke.help.listener.MessageCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerHelper {
    public static void showDatePicker(Context context, TextView textView, MessageCallback callback) {

        // 获取当前日期
        Calendar calendar = Calendar.getInstance();

        // 从文本中解析 yyyy-MM-dd 格式的日期
        String time = textView.getText().toString().trim();
        // The text must hold three dash-separated integers; anything else, empty text included,
        // makes the indexing or parseInt throw before the dialog opens.
        String[] timelist = time.split("-");

        calendar.set(Calendar.YEAR,Integer.parseInt(timelist[0]));
        // Calendar months are 0-based, so a text month of 3 becomes 2.
        calendar.set(Calendar.MONTH,Integer.parseInt(timelist[1])-1);
        calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(timelist[2]));

        // 创建日期选择对话框
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // 用户选择完成后显示所选的时间
                Calendar selectedDate = Calendar.getInstance();
                // The picker already gives a 0-based month, so it goes straight into the Calendar,
                // and SimpleDateFormat prints it 1-based again.
                selectedDate.set(year, month, dayOfMonth);
                String formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate.getTime());
                // 设置文本为所选的时间
                textView.setText(formattedDate);
                callback.onMessage2(formattedDate);
                Log.i("Liter","formattedDate=="+formattedDate);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

}
