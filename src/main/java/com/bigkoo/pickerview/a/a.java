package com.bigkoo.pickerview.a;

import java.util.List;

/**
 * The simple List wheel adapter
 */
public class a<T> implements h.e.a.a {

    // items
    private List<T> a;

    /**
     * Constructor 构造方法
     *
     * @param items the items 传进来的列表
     */
    public a(List<T> items) {
        // The list is kept by reference, so later changes to it show up in the wheel.
        this.a = items;
    }

    /**
     * A null list throws here.
     */
    @Override
    public int a() {
        return a.size();
    }
    //返回的是 传入的List的长度

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < a.size()) {
            return a.get(index);
        }
        return "";
    }
    //返回下标对应的item，越界时返回空字符串
}
