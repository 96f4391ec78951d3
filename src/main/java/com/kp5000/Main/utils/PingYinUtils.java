/*
 * Turns a string into lowercase, toneless Hanyu Pinyin using pinyin4j, one character at a time.
 * Whitespace is dropped, ASCII letters are lowercased, and other ASCII characters become "*". Any
 * other character is replaced by its first pinyin reading, or "*" when there is none.
 */
package com.kp5000.Main.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtils {

    /**
     * 将汉字转换为全拼
     *
     * @param src 要转换的字符串
     * @return String 转换拼音后的字符串
     */
    public static String toPinyin(String src)
    {

        char[] chars = null;

        // A null src throws NullPointerException here; an empty src returns "".
        chars = src.toCharArray();
        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String pinyin = "";
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            //判断是否为汉字
            char temp = chars[i];
            if(Character.isWhitespace(temp)){
                continue;
            }
            // char is unsigned, so the lower bound always holds and this test picks out the ASCII
            // range 0 to 127. For example, "Ab 1" gives "ab*".
            if(temp <= 127 && temp >= -128){
                //非中文，但是换转大小写
                if((temp >= 'a' && temp <= 'z') || (temp >= 'A' && temp <= 'Z')){
                    String item = "" + temp;
                    item = item.toLowerCase();
                    pinyin = pinyin + item;
                }else
                    pinyin = pinyin +"*";
            }else {
                try
                {
                    // For characters with several readings only the first one is used; a null or
                    // empty result, as for symbols outside Chinese, gives "*".
                    String[] result = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    if (result != null && result.length > 0)
                        pinyin = pinyin + result[0];
                    else
                        pinyin = pinyin +"*";
                }
                catch (BadHanyuPinyinOutputFormatCombination e1)
                {
                    // A bad format combination gives the same "*" as an unknown character, so the
                    // output keeps one placeholder per input character.
                    pinyin = pinyin +"*";
                    e1.printStackTrace();
                }
            }
        }
        return pinyin;
    }
}
