/*
 * Turns the multi-type adapter into a single-layout adapter. The constructor registers a delegate
 * that accepts every item, supplies the layout id passed in, paints the shared row background and
 * then hands binding to the subclass. Subclasses implement only bindItem.
 */
package com.kp5000.Main.adapter;

import android.content.Context;

import com.kp5000.Main.R;
import com.kp5000.Main.simpleAdapter.ItemViewDelegate;
import com.kp5000.Main.simpleAdapter.MultiItemTypeAdapter;
import com.kp5000.Main.simpleAdapter.SimpleViewHolder;

import java.util.List;

public abstract class SimpleAdapter<T> extends MultiItemTypeAdapter<T> {
    private int layoutId;


    public SimpleAdapter(Context context, List<T> list, int layoutId) {
        super(context, list);
        this.layoutId = layoutId;


        addDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemLayoutId() {
                return SimpleAdapter.this.layoutId;
            }

            @Override
            public boolean matches(T item, int position) {
                // Returns true for every item and position, so this one delegate can serve the
                // whole list.
                return true;
            }

            @Override
            public void bind(SimpleViewHolder holder, T item, int position) {
                // The background is set before bindItem runs, so a subclass can still replace it
                // for a given row.
                holder.getItemView().setBackgroundResource(R.drawable.recycler_bg);

                bindItem(holder, item, position);

            }
        });
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public MultiItemTypeAdapter addDelegate(ItemViewDelegate<T> delegate) {

        // Returns this so that calls can be chained.
        delegateManager.addDelegate(delegate);

        return this;
    }

    protected abstract void bindItem(SimpleViewHolder holder, T item, int position);
}
