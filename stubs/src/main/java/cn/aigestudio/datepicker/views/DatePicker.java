// Stand-in for cn.aigestudio.datepicker.views.DatePicker: one month's calendar (title with
// previous/next month, week days, day cells coloured from DPTManager's theme); in SINGLE mode a
// tap picks the day and hands "yyyy-M-d" to the OnDatePickedListener.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int year;
    private int month; // 1..12
    private int pickedYear = -1, pickedMonth, pickedDay;
    private boolean todayDisplay = true;
    private DPMode mode = DPMode.SINGLE;
    private OnDatePickedListener listener;

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / 8f;
    }

    private Calendar first() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w * 8 / 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DPTheme t = DPTManager.getInstance().theme();
        float cw = getWidth() / 7f, rh = rowHeight();
        canvas.drawColor(t.colorBG());
        paint.setColor(t.colorTitleBG());
        canvas.drawRect(0, 0, getWidth(), rh, paint);
        paint.setColor(t.colorTitle());
        paint.setTextSize(rh * 0.4f);
        canvas.drawText(year + "年" + month + "月", getWidth() / 2f, rh * 0.65f, paint);
        canvas.drawText("<", cw / 2, rh * 0.65f, paint);
        canvas.drawText(">", getWidth() - cw / 2, rh * 0.65f, paint);
        for (int i = 0; i < 7; i++) {
            paint.setColor(i == 0 || i == 6 ? t.colorWeekend() : t.colorG());
            canvas.drawText(WEEK[i], cw * i + cw / 2, rh * 1.65f, paint);
        }
        Calendar c = first();
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        for (int d = 1; d <= days; d++) {
            int cell = offset + d - 1;
            float cx = cw * (cell % 7) + cw / 2, cy = rh * (2 + cell / 7) + rh / 2;
            boolean picked = pickedYear == year && pickedMonth == month && pickedDay == d;
            boolean isToday = todayDisplay && today.get(Calendar.YEAR) == year
                    && today.get(Calendar.MONTH) + 1 == month && today.get(Calendar.DAY_OF_MONTH) == d;
            if (picked || isToday) {
                paint.setColor(picked ? t.colorBGCircle() : t.colorToday());
                canvas.drawCircle(cx, cy, Math.min(cw, rh) * 0.45f, paint);
            }
            paint.setColor(cell % 7 == 0 || cell % 7 == 6 ? t.colorWeekend() : t.colorG());
            canvas.drawText(String.valueOf(d), cx, cy + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (e.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(e);
        float cw = getWidth() / 7f, rh = rowHeight();
        int col = (int) (e.getX() / cw), row = (int) (e.getY() / rh);
        if (row == 0) {
            if (col == 0) month--;
            else if (col == 6) month++;
            if (month < 1) { month = 12; year--; }
            if (month > 12) { month = 1; year++; }
            invalidate();
            return true;
        }
        // Only SINGLE mode picks a day in this stub: a tap in MULTIPLE mode changes nothing and
        // calls no listener, whereas the library's MULTIPLE mode lets several dates be chosen.
        if (row < 2 || mode != DPMode.SINGLE) return true;
        Calendar c = first();
        int d = (row - 2) * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        if (d < 1 || d > c.getActualMaximum(Calendar.DAY_OF_MONTH)) return true;
        pickedYear = year;
        pickedMonth = month;
        pickedDay = d;
        invalidate();
        if (listener != null) listener.onDatePicked(year + "-" + month + "-" + d);
        return true;
    }
}
