package com.kp5000.Main.aversion3.contact.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator whose added rows fade in while sliding in from the left (a quarter of the list's
 * width), with the add duration and the interpolator set on it; other changes animate as in
 * DefaultItemAnimator.
 */
public class FadeInLeftAnimator extends DefaultItemAnimator {

    private Interpolator interpolator;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        float offset = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() / 4f : 0f;
        view.setAlpha(0f);
        view.setTranslationX(-offset);
        dispatchAddStarting(holder);
        view.animate().alpha(1f).translationX(0f).setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean done;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (done) {
                            return;
                        }
                        done = true;
                        view.animate().setListener(null);
                        view.setAlpha(1f);
                        view.setTranslationX(0f);
                        dispatchAddFinished(holder);
                    }
                }).start();
        return false;
    }
}
