// Stand-in for com.contrarywind.adapter.WheelAdapter: the items of one wheel.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
