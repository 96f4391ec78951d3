package com.bigkoo.pickerview.a;

/**
 * Numeric Wheel adapter.
 */
public class b implements h.e.a.a{

    // Values
    private int a;
    private int b;

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public b(int minValue, int maxValue) {
        this.a = minValue;
        this.b = maxValue;
    }

    /**
     * Both bounds count. Example: 1 to 12 gives 12 items.
     */
    @Override
    public int a() {
        return b - a + 1;
    }
//返回最小值到最大值之间数字的个数

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < a()) {
            return a + index;
        }
        return 0;
    }
//返回index对应的数字（从最小值开始），越界时返回0
}
