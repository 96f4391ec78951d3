/*
 * Builds the whole popup in code: a top bar holding cancel, a solar/lunar radio group and confirm,
 * above a DatePicker that shows spinners only. The constructor lays out the views and sets the
 * picker from the display string. confirm() reads the picker, rejects dates after today, and hands
 * the numbers and the radio state to the callback registered through setCalendarSelectCallback.
 * The callback can be set at any time before confirm is tapped; with no callback, a valid confirm
 * only dismisses the popup.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.utils.Utils;

import java.util.Calendar;

/**
 * Date popup with a solar/lunar switch. Confirm reports the chosen date through
 * ICalendarSelectCallback, unless it lies after today: then the given tip is shown and the popup
 * stays open. The initial date, when given, is "yyyyMMdd" or "yyyy-MM-dd".
 */
public class CalendarPopupWindow extends PopupWindow {

	private final Activity activity;
	private final String tip;
	private final DatePicker datePicker;
	/**
	 * Kept as a field because confirm() reads its checked state to report solar or lunar; the
	 * lunar button is only needed during construction.
	 */
	private final RadioButton solarButton;
	/**
	 * Stays null until setCalendarSelectCallback is called; confirm() checks for null before using
	 * it.
	 */
	private ICalendarSelectCallback callback;

	public CalendarPopupWindow(Activity activity, boolean isSolar, String display, String tip) {
		this(activity, isSolar, display, tip, true);
	}

	/**
	 * @param cancelable false keeps the popup open until a date is confirmed (no cancel button,
	 *                   taps outside ignored)
	 */
	public CalendarPopupWindow(Activity activity, boolean isSolar, String display, String tip, boolean cancelable) {
		super(activity);
		this.activity = activity;
		this.tip = tip;

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancelView = new TextView(activity);
		cancelView.setText("取消");
		cancelView.setPadding(30, 30, 30, 30);
		// INVISIBLE, unlike GONE, keeps the cancel view's width, so the radio group sits in the
		// same place whether or not cancel is offered.
		cancelView.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RadioGroup typeGroup = new RadioGroup(activity);
		typeGroup.setOrientation(RadioGroup.HORIZONTAL);
		solarButton = new RadioButton(activity);
		// RadioGroup.check works by id and new views have no id, so each button needs a generated
		// unique id before check(...) can select it.
		solarButton.setId(View.generateViewId());
		solarButton.setText("公历");
		RadioButton lunarButton = new RadioButton(activity);
		lunarButton.setId(View.generateViewId());
		lunarButton.setText("农历");
		// Gives each radio button a 48dp minimum height so it is comfortable to tap.
		int touch = Utils.dp2px(activity, 48);
		solarButton.setMinHeight(touch);
		lunarButton.setMinHeight(touch);
		typeGroup.addView(solarButton);
		typeGroup.addView(lunarButton);
		typeGroup.check(isSolar ? solarButton.getId() : lunarButton.getId());
		TextView confirmView = new TextView(activity);
		confirmView.setText("确定");
		confirmView.setPadding(30, 30, 30, 30);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		bar.addView(cancelView);
		// Width 0 with weight 1 gives the radio group all the space left between the cancel and
		// confirm views.
		bar.addView(typeGroup, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(confirmView);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Spinners without the calendar: the picker fits under the bar and each wheel takes a finger's drag.
		datePicker = new DatePicker(activity, null, 0, android.R.style.Widget_DatePicker);
		datePicker.setCalendarViewShown(false);
		root.addView(datePicker);
		// Must run after datePicker is assigned, because setInitialDate writes into it.
		setInitialDate(display);

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// When cancelable is false the popup is neither focusable nor outside-touchable, so
		// neither the back key nor a tap outside dismisses it; only a valid confirm closes it.
		setFocusable(cancelable);
		setOutsideTouchable(cancelable);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void setInitialDate(String display) {
		if (display == null) {
			return;
		}
		// Keeping only the digits turns both "yyyyMMdd" and "yyyy-MM-dd" into 8 digits. Any other
		// count, or null, leaves the picker on its default date (today). parseInt cannot fail
		// here, because only digits remain.
		String digits = display.replaceAll("[^0-9]", "");
		if (digits.length() != 8) {
			return;
		}
		int year = Integer.parseInt(digits.substring(0, 4));
		int month = Integer.parseInt(digits.substring(4, 6));
		int day = Integer.parseInt(digits.substring(6, 8));
		// DatePicker counts months from 0, while the parsed month runs 1-12.
		datePicker.updateDate(year, month - 1, day);
	}

	private void confirm() {
		int year = datePicker.getYear();
		// Converts back to 1-12 for the callback; the Calendar below is given the 0-based value
		// again.
		int month = datePicker.getMonth() + 1;
		int day = datePicker.getDayOfMonth();
		Calendar chosen = Calendar.getInstance();
		// The chosen day is set to 00:00:00. Today at midnight is already before now and is
		// accepted; tomorrow at midnight is after now, so the tip is shown and the popup stays
		// open.
		chosen.set(year, month - 1, day, 0, 0, 0);
		if (chosen.after(Calendar.getInstance())) {
			Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
			return;
		}
		if (callback != null) {
			callback.onDateSelected(solarButton.isChecked(), year, month, day);
		}
		// Dismisses only after a date is accepted; a rejected date returns early above and leaves
		// the popup showing.
		dismiss();
	}

	public void setCalendarSelectCallback(ICalendarSelectCallback callback) {
		this.callback = callback;
	}

	public interface ICalendarSelectCallback {
		/** month is 1-12; isSolar false means the numbers are a lunar date. */
		void onDateSelected(boolean isSolar, int year, int month, int day);
	}
}
