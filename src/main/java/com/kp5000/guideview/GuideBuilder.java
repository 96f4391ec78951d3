package com.kp5000.guideview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a Guide: the target view and its highlight shape, the mask's alpha,
 * the components, the enter and exit animations and whether a touch outside closes it.
 */
public class GuideBuilder {

	final List<Component> components = new ArrayList<Component>();
	View targetView;
	int alpha = 150;
	boolean outsideTouchable;
	int enterAnimationId = -1;
	int exitAnimationId = -1;
	/** 0: rectangle around the target, 1: circle. */
	int highTargetGraphStyle;

	public GuideBuilder setTargetView(View targetView) {
		this.targetView = targetView;
		return this;
	}

	public GuideBuilder setAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	public GuideBuilder setOutsideTouchable(boolean touchable) {
		this.outsideTouchable = touchable;
		return this;
	}

	public GuideBuilder setEnterAnimationId(int animationId) {
		this.enterAnimationId = animationId;
		return this;
	}

	public GuideBuilder setExitAnimationId(int animationId) {
		this.exitAnimationId = animationId;
		return this;
	}

	public GuideBuilder setHighTargetGraphStyle(int style) {
		this.highTargetGraphStyle = style;
		return this;
	}

	public GuideBuilder addComponent(Component component) {
		components.add(component);
		return this;
	}

	public Guide createGuide(Context context) {
		return new Guide(this);
	}
}
