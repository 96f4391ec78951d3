package com.kp5000.Main.view;

/**
 * Overscroll of a refreshable view: the pull layouts here react to touch, so an overscroll only
 * needs to be observed.
 */
public final class OverscrollHelper {

	private OverscrollHelper() {
	}

	public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
			boolean isTouchEvent) {
	}
}
