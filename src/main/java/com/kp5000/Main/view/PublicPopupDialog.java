/*
 * Builds a confirmation dialog with a title, a message and either one button or a
 * positive/negative pair, reporting clicks through the platform DialogInterface.OnClickListener.
 * The Builder inflates the layout and creates the dialog in its constructor. Text setters only
 * store values that create() applies, while the title-lines and red-colour setters change the
 * views immediately. In span mode the first 《…》 part of the message is coloured and made
 * clickable, forwarding taps to OnSpanStringClickListener; otherwise the message is parsed as
 * HTML. Button clicks do not dismiss the dialog, so listeners must call dismiss on it themselves.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.utils.StringUtils;

public class PublicPopupDialog extends Dialog {

	public PublicPopupDialog(Context context) {
		super(context);
	}

	public PublicPopupDialog(Context context, int theme) {
		super(context, theme);
	}

	public PublicPopupDialog(Context context, boolean cancelable) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String singleTxt;
		private String positiveButtonText;
		private String negativeButtonText;
		private LinearLayout ll_bt;
		private View layout;
		/**
		 * Set only through the two-argument constructor; it makes create() handle 《》 spans instead
		 * of parsing HTML.
		 */
		private boolean isSpan;
		private  Button  btnCancel,btnSumbit,btnSinge;
		private TextView tvMessage, tvTitle;
		/**
		 * Created once per Builder; create() fills in this same instance and returns it.
		 */
		PublicPopupDialog dialog;

		private DialogInterface.OnClickListener positiveButtonClickListener,negativeButtonClickListener,SingleButtonClickListener;

		private OnSpanStringClickListener spanStringClickListener;

		public Builder setSpanStringClickListener(OnSpanStringClickListener spanStringClickListener) {
			this.spanStringClickListener = spanStringClickListener;
			return this;
		}

		public Builder(Context context) {
			this.context = context;
			intView();
		}

		/**
		 * Pass true here to get the clickable 《…》 handling; the one-argument constructor leaves
		 * isSpan false.
		 */
		public Builder(Context context, boolean isSpan) {
			this.context = context;
			this.isSpan = isSpan;
			intView();
		}

		public void intView() {
			LayoutInflater inflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new PublicPopupDialog(context, R.style.Dialog);
			layout = inflater.inflate(R.layout.public_popup_, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tvTitle = (TextView) layout.findViewById(R.id.tv_popup_title);
			tvMessage = (TextView) layout.findViewById(R.id.tv_popup_message);
			btnCancel = (Button) layout.findViewById(R.id.tv_popup_cancel);
			btnSumbit = (Button) layout.findViewById(R.id.tv_popup_sumbit);
			btnSinge = (Button) layout.findViewById(R.id.tv_popup_sigin_sumbit);
			ll_bt = (LinearLayout) layout.findViewById(R.id.ll_popup_bt);
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		/**
		 *  设置单个按钮的
		 *  text
		 *
		 */
		public Builder setSingleText(String text) {
			this.singleTxt = text;
			return this;
		}

		public Builder setMessage(int message) {
			// getText returns a CharSequence, and the cast assumes the resource is a plain string;
			// setTitle(int) and the other int overloads rely on the same assumption.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Unlike the text setters, this takes effect on the view right away rather than in
		 * create().
		 */
		public Builder setTitleLines(int line) {
			if (tvTitle != null)
				tvTitle.setMaxLines(line);
			return this;
		}

		/**
		 * The colour setters also act on the buttons immediately, so they work whether they are
		 * called before or after create().
		 */
		public Builder setPositveBtnRed() {
			btnSumbit.setTextColor((context.getResources().getColor(R.color.font_color_de4141)));
			return this;
		}
		public Builder setSingleBtnRed() {
			btnSinge.setTextColor((context.getResources().getColor(R.color.font_color_de4141)));
			return this;
		}

		public Builder setNegativeBtnRed() {
			btnCancel.setTextColor((context.getResources().getColor(R.color.font_color_de4141)));
			return this;
		}


		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 *  设置单个按钮的
		 *  text （资源id）和点击事件
		 *
		 */
		
		public Builder setSingleButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.singleTxt = (String) context.getText(negativeButtonText);
			this.SingleButtonClickListener = listener;
			return this;
		}

		/**
		 *  设置单个按钮的text和点击事件
		 */
		public Builder setSingleButton(String text,DialogInterface.OnClickListener listener) {
			this.singleTxt = text;
			this.SingleButtonClickListener = listener;
			return this;
		}


		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public PublicPopupDialog create() {
			if (StringUtils.isNotEmptyString(title)) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(title);
			} else {
				tvTitle.setVisibility(View.GONE);
				tvTitle.setText("");
			}
			// Span mode checks the message with TextUtils.isEmpty, and an empty message hides the
			// view and clears any earlier text.
			if (isSpan) {
				if (TextUtils.isEmpty(message)) {
					tvMessage.setVisibility(View.GONE);
					tvMessage.setText("");
				} else {
					tvMessage.setVisibility(View.VISIBLE);
					SpannableStringBuilder style = new SpannableStringBuilder(message);
					// Only the first 《 and the first 》 are used. For "请阅读《协议》", txt1 is 3 and txt2
					// is 6, so the red span covers 3..6, "《协议", and the clickable span covers
					// 3..7, which also takes in "》". Both ranges assume the 》 comes after that 《.
					int txt1 = message.indexOf("《");
					int txt2 = message.indexOf("》");
					if (txt1 != -1 && txt2 != -1) {
						style.setSpan(new ForegroundColorSpan(Color.RED), txt1, txt2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// LinkMovementMethod is what lets the ClickableSpan receive taps inside
						// the TextView.
						tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
						//设置文字的单击事件
						ClickableSpan clickableSpan = new MyClickSpan(spanStringClickListener);
						style.setSpan(clickableSpan, txt1, txt2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvMessage.setText(style);
					} else {
						// When either bracket is missing, the message is shown as plain text and
						// is not parsed as HTML.
						tvMessage.setText(message);
					}
				}

			} else {
				if (StringUtils.isNotEmptyString(message)) {
					tvMessage.setVisibility(View.VISIBLE);
					// Html.fromHtml lets callers put markup such as <b> in the message, while
					// plain text shows unchanged.
					tvMessage.setText(Html.fromHtml(message));
				} else {
					tvMessage.setVisibility(View.GONE);
					tvMessage.setText("");
				}
			}
			// A non-empty single text takes priority: the pair row is hidden even if positive or
			// negative buttons were set. Without a single listener the button shows but does
			// nothing on click.
			if (StringUtils.isNotEmptyString(singleTxt)) {  
				ll_bt.setVisibility(View.GONE);
				btnSinge.setVisibility(View.VISIBLE);
				btnSinge.setText(singleTxt);
				if (((singleTxt != null) && (SingleButtonClickListener != null))) {
				    btnSinge.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE,
                            // so a single-button click is reported as positive.
                            SingleButtonClickListener.onClick(dialog, -1);
                        }
                    });
				}
			} else { 
				ll_bt.setVisibility(View.VISIBLE);
				btnSinge.setVisibility(View.GONE);
				// A listener is attached only when its text was also set; with null text the
				// layout's label stays and the button gets no handler here.
				if (positiveButtonText != null) {
				    btnSumbit.setText(positiveButtonText);
					if (positiveButtonClickListener != null) {
					    btnSumbit.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                positiveButtonClickListener.onClick(dialog, -1);
                            }
                        });
					}
				}
				if (negativeButtonText != null) {
				    btnCancel.setText(negativeButtonText);
					if (negativeButtonClickListener != null) {
					    btnCancel.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                 negativeButtonClickListener.onClick(dialog, -2);
                            }
                        });
					}
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}

		class MyClickSpan extends ClickableSpan {

			private OnSpanStringClickListener ClickListener;

			public MyClickSpan(OnSpanStringClickListener listener) {
				this.ClickListener = listener;
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);//去掉字体底部线
				if (context!=null)
					ds.setColor(context.getResources().getColor(R.color.font_color_de4141));
			}

			@Override
			public void onClick(View widget) {
				// The Builder's context must be a BaseActivity for span clicks, because of this
				// cast. Taps are ignored once the activity reports it has finished, and also when
				// no listener was set.
				BaseActivity mySF = context == null ? null : (BaseActivity) context;
				if (mySF != null&&!mySF.isFinished()) {
					if (ClickListener != null) {
						ClickListener.onTextClick();
					}
				}
			}
		}
	}

	/**
	 * Called when the user taps the clickable 《…》 text.
	 */
	public interface OnSpanStringClickListener{
		void onTextClick();
	}
}
