/*
 * Builds a notice dialog in code: Builder collects up to three texts, an optional head image URL
 * and up to two buttons, and create assembles them into a vertical white layout. Empty texts are
 * left out, and the image is loaded through Universal Image Loader. Each button passes the dialog
 * and its DialogInterface.BUTTON_ constant to its listener. The buttons share the bottom row
 * equally.
 */
package com.kp5000.Main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Notice dialog: an optional head image, up to three lines of text (the first bold), and a
 * negative/positive button pair, built through Builder. Neither button dismisses the dialog by
 * itself; their listeners do.
 */
public class CustomPopupDialog extends Dialog {

	public CustomPopupDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private String message2;
		private String message3;
		private String headImgUrl;
		private String negativeButtonText;
		private String positiveButtonText;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage2(String message2) {
			this.message2 = message2;
			return this;
		}

		public Builder setMessage3(String message3) {
			this.message3 = message3;
			return this;
		}

		public Builder setHeadImag(String headImgUrl) {
			this.headImgUrl = headImgUrl;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomPopupDialog create() {
			// Each call makes a new dialog, so one Builder can produce several dialogs with the
			// same content.
			final CustomPopupDialog dialog = new CustomPopupDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setBackgroundColor(Color.WHITE);
			// Padding and sizes in create are raw pixels, not dp, so they look smaller on denser
			// screens.
			layout.setPadding(40, 40, 40, 20);
			if (!TextUtils.isEmpty(headImgUrl)) {
				ImageView headView = new ImageView(context);
				layout.addView(headView, new LinearLayout.LayoutParams(160, 160));
				// displayImage loads in the background, so the dialog can appear before the
				// picture does; ImageLoader has to be initialised before this runs.
				ImageLoader.getInstance().displayImage(headImgUrl, headView);
			}
			// Only the first message is bold; a null or empty message adds no line, so message2
			// can end up as the top line.
			addText(layout, message, true);
			addText(layout, message2, false);
			addText(layout, message3, false);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The negative button is added first, so it sits to the left of the positive one.
			addButton(buttons, dialog, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(buttons, dialog, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The content is set before the dialog is returned, so the caller only needs to call
			// show.
			dialog.setContentView(layout);
			return dialog;
		}

		private void addText(LinearLayout layout, String text, boolean bold) {
			if (TextUtils.isEmpty(text)) {
				return;
			}
			TextView textView = new TextView(context);
			textView.setText(text);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 12, 0, 12);
			if (bold) {
				textView.getPaint().setFakeBoldText(true);
			}
			layout.addView(textView);
		}

		private void addButton(LinearLayout buttons, final CustomPopupDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only a null text leaves the button out; an empty string still gives a blank button,
			// unlike addText, which skips empty text.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener is told of the click, but the dialog stays open until the
						// listener dismisses it.
						listener.onClick(dialog, which);
					}
				}
			});
			// Width 0 with weight 1 splits the row equally between the buttons; a lone button
			// fills the whole row.
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
