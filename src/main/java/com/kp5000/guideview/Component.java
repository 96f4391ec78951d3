package com.kp5000.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown beside the target of a Guide: on which side (anchor), aligned how (fit
 * position), and moved by an offset in dp.
 */
public interface Component {
	int ANCHOR_LEFT = 1;
	int ANCHOR_RIGHT = 2;
	int ANCHOR_BOTTOM = 3;
	int ANCHOR_TOP = 4;
	int ANCHOR_OVER = 5;

	int FIT_START = 32;
	int FIT_END = 48;
	int FIT_CENTER = 16;

	View getView(LayoutInflater inflater);

	int getAnchor();

	int getFitPosition();

	int getXOffset();

	int getYOffset();
}
