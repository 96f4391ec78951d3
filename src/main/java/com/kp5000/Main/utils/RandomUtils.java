package com.kp5000.Main.utils;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtils {
    private static Random random = new Random();

    /**
     * 获取一个制定范围内的随机值
     * @param start 最小值
     * @param end 最大值
     */
    public static float randomFloat(float start , float end){
        // The result lies in [start, end), and end itself is never returned.
        float f = (end - start) * random.nextFloat();
        return f + start;
    }

    /**
     * 随机一个随机数
     * @param start 最小值
     * @param end 最大值
     */
    public static int randomInt(int start , int end){
        // Both ends are inclusive. start > end, or a range that overflows int, makes nextInt
        // throw.
        return random.nextInt(end - start + 1) + start;
    }
}
