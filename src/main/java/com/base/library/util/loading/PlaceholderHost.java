/*
 * Inflates layouts and swaps views into the place of a wrapped content view.
 */
package com.base.library.util.loading;

import android.view.View;

public interface PlaceholderHost
{
	View inflate2(int layoutRes);

	void restoreOriginal();

	void showView(View view);
}
