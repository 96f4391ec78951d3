// Stand-in for com.bigkoo.pickerview.configure.PickerOptions: the options that the builders write
// and the picker views read, under the library's field names. Beside each field is what it holds;
// where the picker views here read it otherwise than the library does, or not at all, that is
// said too.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int buildType;                 // TYPE_PICKER_OPTIONS or TYPE_PICKER_TIME
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public View.OnClickListener cancelListener; // cancel click listener
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public CustomListener customListener;       // custom layout listener
    public int layoutRes;                       // custom layout resource (0: built-in layout)
    public int option1, option2, option3;       // initially selected options
    // Year, month, day, hour, minute, second shown.
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;                       // initially selected date
    public Calendar startDate, endDate;         // date range start and end
    // Labels after year .. second; the options picker here puts the first three after its wheels.
    public String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;
    public ViewGroup decorView;                 // view to show the picker in, not a dialog/window
    public String textContentTitle;             // title
    public int textColorConfirm;                // confirm button colour; here the wheel text colour
    public int textColorCancel;                 // cancel button colour; not read here
    public int textSizeContent;                 // item text size (sp)
    // Set by TimePickerBuilder.l, whose real name is not known; here the title is this + 6 sp.
    public int c0;
    public int textColorCenter;                 // colour of the selected item; not read here
    public int dividerColor;                    // divider colour; here the cancel/confirm colour
    public int outSideColor;                    // colour around the picker; not read here
    public float lineSpacingMultiplier = 1.6f;  // line spacing multiplier; not read here
    public boolean isDialog;                    // show as a dialog; here the wheels wrap around
    public boolean cancelable = true;           // a tap outside cancels; not read here
    public boolean isCenterLabel;               // label only on the centre item; not read here
    public int itemsVisibleCount;               // visible item count; not read here
    public boolean isAlphaGradient;             // outer items fade; here: show as a dialog
    // This stand-in's own (setKeyBackCancelable): the back key or a tap outside cancels.
    public boolean keyBackCancelable = true;

    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }
}
