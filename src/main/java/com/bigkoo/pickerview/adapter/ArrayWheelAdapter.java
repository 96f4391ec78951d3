package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * The simple List wheel adapter
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    // items
    private List<T> items;

    /**
     * Constructor 构造方法
     *
     * @param items the items 传进来的列表
     */
    public ArrayWheelAdapter(List<T> items) {
        // The list is kept by reference, so later changes to it show up in the wheel.
        this.items = items;
    }

    /**
     * A null list throws here.
     */
    @Override
    public int getItemsCount() {
        return items.size();
    }
    //返回的是 传入的List的长度

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }
    //返回下标对应的item，越界时返回空字符串
}
