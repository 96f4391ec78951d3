/*
 * Static helpers for a fan-out button menu. showButtons slides each child of a panel in from a
 * point based on its right and bottom margins, starting each one a little later than the last.
 * hideButtons slides them back out in reverse order and hides the panel once child 0 finishes.
 * Each child must be an ImageButton with MarginLayoutParams, or the casts throw
 * ClassCastException. createRotateAnimation builds a rotation about the view's centre that keeps
 * its final angle.
 */
package com.kp5000.Main;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

public class Animations
{

	/**
	 * Offsets in pixels that are added to each button's margins to find the point it travels from
	 * or to. Show and hide both use them, so the two paths mirror each other.
	 */
	private static int yOffset = -50;
	private static int xOffset = 65;

	public static Animation createRotateAnimation(float degree, float newDegree, int duration)
	{
		// The pivot is half the view's own width and height, so it spins about its centre, and
		// fillAfter keeps the end angle.
		RotateAnimation anim = new RotateAnimation(degree, newDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		return anim;
	}

	public static void showButtons(final ViewGroup buttonPanel, int duration)
	{
		buttonPanel.setVisibility(View.VISIBLE);
		for (int i = 0; i < buttonPanel.getChildCount(); i++)
		{
			final ImageButton button = (ImageButton) buttonPanel.getChildAt(i);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
			// For example, rightMargin 100 and bottomMargin 120 give fromX 100 - 65 = 35 and fromY
			// 120 - 50 = 70, so the button starts 35 px right of and 70 px below its laid-out
			// spot.
			float fromX = params.rightMargin - xOffset;
			float fromY = params.bottomMargin + yOffset;
			Animation anim = new TranslateAnimation(fromX,0,fromY,0);
			anim.setFillAfter(true);
			anim.setDuration(duration);
			// The integer stagger spreads start times from 0 to 100 ms. With 5 children, child 2
			// starts at 2*100/4 = 50 ms and child 4 at 100 ms.
			anim.setStartOffset(i * 100 / (buttonPanel.getChildCount() - 1));
			anim.setInterpolator(new OvershootInterpolator(2));
			anim.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
					// The button becomes visible only when its delayed slide actually begins, so
					// it does not show early at its final spot.
					button.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{

				}
			});
			button.startAnimation(anim);
		}
	}

	public static void hideButtons(final ViewGroup buttonPanel, int duration)
	{
		for (int i = 0; i < buttonPanel.getChildCount(); i++)
		{
			final ImageButton button = (ImageButton) buttonPanel.getChildAt(i);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
			float toX = params.rightMargin - xOffset;
			float toY = params.bottomMargin + yOffset;
			Animation anim = new TranslateAnimation(0,toX,0,toY);
			// fillAfter keeps the button at its outer point until the end listener hides it.
			anim.setFillAfter(true);
			anim.setDuration(duration);
			// The stagger runs in reverse. With 5 children, child 0 waits (5-0)*100/4 = 125 ms and
			// child 4 waits 25 ms, so the last child leaves first.
			anim.setStartOffset((buttonPanel.getChildCount() - i) * 100 / (buttonPanel.getChildCount() - 1));
			anim.setInterpolator(new AnticipateInterpolator(2));
			anim.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					button.setVisibility(View.GONE);
					// Child 0 has the longest offset and all buttons share one duration, so it
					// ends last. Hiding the panel at that point leaves no button still moving.
					if (button == buttonPanel.getChildAt(0)) buttonPanel.setVisibility(View.GONE);
				}
			});
			button.startAnimation(anim);
		}
	}
}
