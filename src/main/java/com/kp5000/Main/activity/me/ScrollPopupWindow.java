/*
 * Shows a full-screen popup with one cyclic wheel listing each LunarItem's text, starting at the
 * item whose text equals initialText. Confirm passes the current item's text to the
 * ICalendarSelectCallback, if one is set, and then dismisses; cancel only dismisses. The adapter's
 * position is set to the wheel's current item when the wheel is built and again after each scroll,
 * so the adapter always tracks the selected row.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.model.LunarItem;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.wheelView.OnWheelScrollListener;
import com.kp5000.Main.view.wheelView.WheelView;
import com.kp5000.Main.view.wheelView.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScrollPopupWindow extends PopupWindow {

	private Activity activity;
	private TextView cancelView;
	private TextView confirmView;
	private WheelView wheelView;
	private TextWheelAdapter wheelAdapter;
	private ICalendarSelectCallback callback;
	private String initialText;
	/**
	 * The empty list is replaced by the constructor argument before any use.
	 */
	private List<LunarItem> lunarItems = new ArrayList<LunarItem>();
	private int textSize;
	/**
	 * textSize is set before bindViews because bindViews passes it to the adapter. The window
	 * fills the screen with a transparent background and takes focus, so the wheel and buttons
	 * receive input.
	 */
	public ScrollPopupWindow(Activity context, List<LunarItem> lunarItem, String initialText) {
		this.activity = context;
		this.initialText = initialText;
		this.lunarItems = lunarItem;
		textSize = 17;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_single_wheel, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置软键盘弹出方式
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置可获取焦点
		setFocusable(true);
		// 设置背景透明
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置点击外部不消失
		setOutsideTouchable(false);
		bindViews(view);
	}

	private void bindViews(View view) {
		cancelView = (TextView) view.findViewById(R.id.bt_wheel_cannel);
		confirmView = (TextView) view.findViewById(R.id.bt_wheel_confirm);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});

		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != callback) {
					// The wheel's adapter is built from this same list, so the current index maps
					// directly to a LunarItem.
					String string = lunarItems.get(wheelView.getCurrentItem()).text;
					callback.onSelected(string);
				}
				dismiss();
			}
		});

		wheelView = (WheelView) view.findViewById(R.id.whOne);
		// Cyclic means scrolling past the last item wraps around to the first.
		wheelView.setCyclic(true);
		wheelView.addScrollingListener(scrollListener);


		wheelAdapter = new TextWheelAdapter(activity, lunarItems);
		wheelAdapter.setTextSize(textSize);
		wheelView.setViewAdapter(wheelAdapter);


		if(!StringUtils.isEmpty(initialText)) {

			// If initialText matches no item, the wheel starts at the first item (index 0).
			int position = 0;
			for(int i = 0; i < lunarItems.size(); i++) {
				if(lunarItems.get(i).text.equals(initialText)) {
					position = i;
					break;
				}
			}
			wheelView.setCurrentItem(position);
			wheelAdapter.setPosition(position);

		} else {

			// With no initial text, the wheel keeps its own starting item and the adapter is
			// matched to it.
			wheelAdapter.setPosition(wheelView.getCurrentItem());
		}

	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Once scrolling stops, the adapter position follows the new current item and the
			// wheel is redrawn so its rows show the change.
			wheelAdapter.setPosition(wheelView.getCurrentItem());
			wheelView.invalidateWheel(false);
		}
	};

	/**
	 * The click handler reads the callback only when confirm is tapped, so it can be set at any
	 * time before then. With none set, confirm just dismisses.
	 */
	public void setCalendarSelectCallback(ICalendarSelectCallback callback) {
		this.callback = callback;
	}

	public interface ICalendarSelectCallback {
		void onSelected(String selectedText);
	}
}
