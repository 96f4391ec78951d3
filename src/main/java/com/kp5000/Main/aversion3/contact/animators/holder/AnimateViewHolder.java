/*
 * Declares four calls a view holder implements: a setup call and a run call for each of the add
 * and remove animations, the run calls taking a ViewPropertyAnimatorListener.
 */
package com.kp5000.Main.aversion3.contact.animators.holder;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

public interface AnimateViewHolder {
	void preAnimateAdd(RecyclerView.ViewHolder holder);
	void animateAdd(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
	void preAnimateRemove(RecyclerView.ViewHolder holder);
	void animateRemove(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
