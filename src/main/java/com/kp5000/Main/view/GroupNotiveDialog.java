/*
 * Shows a notice in a non-cancelable dialog pinned near the top of the screen, with a title, a
 * name-and-time line, a read count, an optional image and content text. Builder inflates the
 * layout and creates the dialog as soon as it is constructed; the setters only store values, and
 * create() copies them into the views, wires the click listeners and returns the same dialog
 * instance. Setters called after create() have no effect until create() runs again.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.utils.Screens;
import com.kp5000.Main.utils.StringUtils;

public class GroupNotiveDialog extends Dialog
{
	
	public GroupNotiveDialog(Context context, int theme)
	{
		super(context, theme);
	}
	
	public GroupNotiveDialog(Context context)
	{
		super(context);
	}
	
	public static class Builder
	{
		private Context mContext;
		private String content; // 提示内容
		private String Img; // 图片地址
		private String title;
		private String nameTime;
		private String number;
		
		private DialogInterface.OnClickListener InfoButtonClickListener, ImagButtonClickListener;
		private DialogInterface.OnClickListener okButtonClickListener;
		private DialogInterface.OnClickListener moreButtonClickListener;
		private View layout;
		/**
		 * Created once by intView and returned by every create() call; the listeners receive it as
		 * their dialog argument.
		 */
		GroupNotiveDialog dialog;
		
		private TextView mTitle;
		private RelativeLayout mMore;
		private TextView mNameTime;
		private TextView mNumber;
		private ImageView mIcon;
		private TextView mContent;
		private TextView mOk;
		private LinearLayout mInfo;
		
		public Builder(Context context)
		{
			mContext = context;
			intView();
		}
		
		/**
		 * Called from the constructor, so the views exist before any setter runs; calling it again
		 * builds a new dialog and layout, replacing the earlier ones held by this builder.
		 */
		public void intView()
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.group_notive_dialog, null);
			dialog = new GroupNotiveDialog(mContext, R.style.ImageloadingDialogStyle);
			dialog.setContentView(layout);
			dialog.setCancelable(false);
			
			mTitle = (TextView) layout.findViewById(R.id.tv_title);
			mMore = (RelativeLayout) layout.findViewById(R.id.rl_more);
			mNameTime = (TextView) layout.findViewById(R.id.tv_name_time);
			mNumber = (TextView) layout.findViewById(R.id.tv_number);
			mIcon = (ImageView) layout.findViewById(R.id.iv_icon);
			mContent = (TextView) layout.findViewById(R.id.tv_content);
			mOk = (TextView) layout.findViewById(R.id.tv_ok);
			mInfo = (LinearLayout) layout.findViewById(R.id.ll_info);
			
			Window window = dialog.getWindow();
			
			WindowManager.LayoutParams wl = window.getAttributes();
			// Offset from the top by the status bar height plus 60, the 60 being added as raw
			// pixels.
			wl.y = Screens.getStatusBarHeight(mContext) + 50 + 10;
			wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
			// With TOP gravity, the y offset above is measured down from the top edge.
			window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			
		}
		
		public Builder setInfoListener(DialogInterface.OnClickListener listener)
		{
			this.InfoButtonClickListener = listener;
			return this;
		}
		
		public Builder setMoreListener(DialogInterface.OnClickListener listener)
		{
			this.moreButtonClickListener = listener;
			return this;
		}
		
		public Builder setOkListener(DialogInterface.OnClickListener listener)
		{
			this.okButtonClickListener = listener;
			return this;
		}
		
		public Builder setImagListener(DialogInterface.OnClickListener listener)
		{
			this.ImagButtonClickListener = listener;
			return this;
		}
		
		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}
		
		public Builder setNameTime(String nameTime)
		{
			this.nameTime = nameTime;
			return this;
		}
		
		public Builder setMemberNumber(String member)
		{
			this.number = member;
			return this;
		}
		
		public Builder setIcon(String icon)
		{
			this.Img = icon;
			return this;
		}
		
		public Builder setContent(String message)
		{
			this.content = message;
			return this;
		}
		
		public GroupNotiveDialog create()
		{
			// A missing title sets empty text rather than leaving the layout's default.
			if (StringUtils.isNotEmptyString(title))
			{
				mTitle.setText(title);
			}
			else
			{
				mTitle.setText("");
			}
			if (TextUtils.isEmpty(nameTime))
			{
				mNameTime.setText("");
			}
			else
			{
				mNameTime.setText(nameTime);
			}
			// Without a number, the read count shows a fixed zero-read text.
			if (TextUtils.isEmpty(number))
			{
				mNumber.setText("0人已读");
			}
			else
			{
				mNumber.setText(number);
			}
			
			// With no image, the icon is hidden and the content may use up to three lines; with an
			// image, the content shrinks to a single ellipsized line and the icon is loaded.
			if (TextUtils.isEmpty(Img))
			{
				mIcon.setVisibility(View.GONE);
				mContent.setMaxLines(3);
				mContent.setEllipsize(TextUtils.TruncateAt.END);
			}
			else
			{
				mContent.setSingleLine(true);
				mContent.setEllipsize(TextUtils.TruncateAt.END);
				mIcon.setVisibility(View.VISIBLE);
				// Glide caches both the source and the transformed image on disk for this URL.
				Glide.with(mContext).load(Img).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIcon);
			}
			if (TextUtils.isEmpty(content))
			{
				mContent.setText("");
			}
			else
			{
				mContent.setText(content);
			}
			// Each listener is invoked with the dialog and BUTTON_NEGATIVE, so a shared listener
			// cannot tell the buttons apart by the which argument; none of these handlers
			// dismisses the dialog itself.
			if (moreButtonClickListener != null)
			{
				mMore.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						moreButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			if (okButtonClickListener != null)
			{
				mOk.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						okButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
				// The info and image listeners are attached only inside the ok branch, so they
				// take effect only when an ok listener is also set.
				if (InfoButtonClickListener != null)
				{
					mInfo.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							InfoButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
				if (ImagButtonClickListener != null)
				{
					mIcon.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ImagButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			
			return dialog;
		}
		
	}
	
}
