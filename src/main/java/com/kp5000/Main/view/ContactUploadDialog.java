/*
 * Non-cancelable, full-width dialog that shows contact-upload progress in a CirclrProgressView and
 * forwards taps on its cancel text to an IContactUploadListener. Every constructor ends in
 * initView, which inflates the layout, wires the cancel handler and sizes the window. setProgress
 * turns a count and a maximum into the fraction and text that the progress view draws.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.view.listener.IContactUploadListener;

public class ContactUploadDialog extends Dialog{
	private BaseActivity mActivity;
	private IContactUploadListener mListener;
	private CirclrProgressView mProgressView;
	private TextView mTvCancel;

	public ContactUploadDialog(Context context) {
		super(context);
		// The context-only constructors leave mActivity null; initView does not depend on
		// it.
		initView();
	}

	public ContactUploadDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView();
	}

	protected ContactUploadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView();
	}

	public ContactUploadDialog(final BaseActivity activity, IContactUploadListener listener) {
		super(activity, R.style.center_dialog);
		mActivity = activity;
		mListener = listener;
		initView();
	}

	private void initView(){
		View v = getLayoutInflater()
				.inflate(R.layout.dialog_contact_upload, null);
		mProgressView = (CirclrProgressView)v.findViewById(R.id.circle_progress);
		mTvCancel = (TextView)v.findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// A tap only notifies the listener and leaves the dialog open; without a listener
				// the tap does nothing.
				if (mListener != null)
					mListener.onUploadCancel();
			}
		});
		setContentView(v);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(attrs);
		dialogWindow.setGravity(Gravity.CENTER);
		// Back presses do not dismiss the dialog, so closing it is left to its owner, for example
		// from the listener.
		setCancelable(false);
	}
	
	public void setProgress(int progress,int maxProcess) {
		// A maxProcess of zero or less is ignored, which avoids dividing by zero. For progress 3
		// of 10, the fraction is 0.3 and the text is "3" and "10".
		if (maxProcess > 0)
		mProgressView.setProgressAndText(progress * 1.0f /maxProcess,progress+"",maxProcess+"");
	}
}
