/*
 * Maps a string to a section label for an index from its first character: a letter gives its
 * capital, "1" gives "热门", and everything else gives "定位".
 */
package com.base.library.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SectionNameUtils {

    /**
     * 根据输入的字符串获取对应的区段名称
     *
     * @param input 输入的字符串，可以是字母、数字或其他字符
     * @return 返回对应的区段名称：
     * - 对于字母：返回大写字母
     * - 对于数字0：返回"定位"
     * - 对于数字1：返回"热门"
     * - 其他情况：默认返回"定位"
     */
    public static String getSectionName(String input) {
        // 空字符串直接返回"定位"
        if (TextUtils.isEmpty(input)) {
            return "定位";
        }

        // 获取输入字符串的首字符
        String firstChar = input.substring(0, 1);

        // 使用正则表达式判断首字符是否为字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        // The pattern matches only ASCII letters, so a first character such as a Chinese character
        // or "#" falls to the default.
        Matcher matcher = pattern.matcher(firstChar);

        // Examples: "beijing" gives "B", "1abc" gives "热门", "0abc" and "#" give "定位".
        if (matcher.matches()) {
            // 如果首字符是字母，返回其大写形式
            return firstChar.toUpperCase();
        } else if ("0".equals(firstChar)) {
            // 如果首字符是数字0，返回"定位"
            return "定位";
        } else if ("1".equals(firstChar)) {
            // 如果首字符是数字1，返回"热门"
            return "热门";
        } else {
            // 其他情况默认返回"定位"
            return "定位";
        }
    }

}
