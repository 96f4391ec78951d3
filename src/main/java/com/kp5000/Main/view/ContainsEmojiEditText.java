/*
 * Adds an input filter that drops emoji code points to each instance, keeping any filters already
 * set. The filter walks the new text by code point, so a surrogate pair is tested as one
 * character. It returns null when nothing was removed, so the typed text is kept as it is, or
 * otherwise the text that is left.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that takes no emoji: typed or pasted emoji characters are dropped.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

	/** Drops the emoji code points of the input. */
	public static final InputFilter EMOJI_FILTER = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Stays null until the first emoji is found; then the characters before it are copied
			// in, and only non-emoji after it are appended. For example, "a", then an emoji, then
			// "b" gives "ab".
			StringBuilder kept = null;
			for (int i = start; i < end; ) {
				int cp = Character.codePointAt(source, i);
				int len = Character.charCount(cp);
				if (isEmoji(cp)) {
					if (kept == null) {
						kept = new StringBuilder(source.subSequence(start, i));
					}
				} else if (kept != null) {
					kept.appendCodePoint(cp);
				}
				i += len;
			}
			// Null tells the framework to accept the source unchanged; when characters were
			// removed, spans in the source are not carried into the returned text.
			return kept;
		}
	};

	static boolean isEmoji(int cp) {
		// The ranges include the variation selectors and the zero-width joiner as well as symbol
		// blocks, so joined sequences lose their joining characters along with their parts.
		return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D || (cp >= 0x2300 && cp <= 0x23FF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF) || (cp >= 0xE0000 && cp <= 0xE007F);
	}

	public ContainsEmojiEditText(Context context) {
		super(context);
		addEmojiFilter(this);
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addEmojiFilter(this);
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addEmojiFilter(this);
	}

	static void addEmojiFilter(AppCompatEditText editText) {
		// Copying the old array keeps filters such as a length limit; calling this twice on one
		// view adds the emoji filter twice.
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = EMOJI_FILTER;
		editText.setFilters(filters);
	}
}
