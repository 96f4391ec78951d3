package com.kp5000.guideview;

import android.view.View;

/**
 * A Component that keeps the view it made, so that its offsets can be computed from its size.
 */
public abstract class MyComponent implements Component {

	private View componentView;

	public View getComponentView() {
		return componentView;
	}

	public void setComponentView(View componentView) {
		this.componentView = componentView;
	}
}
