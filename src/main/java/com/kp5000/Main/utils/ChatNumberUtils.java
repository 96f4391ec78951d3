/*
 * Finds phone-like digit runs in chat text and reports each match with its text and its start and
 * end offsets.
 */
package com.kp5000.Main.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatNumberUtils {

    public static List<NumberItem> findNumbers(String text) {
        // All four alternatives share three forms: up to 5 digits, a hyphen with optional spaces,
        // then 7 to 14 digits; 7 to 14 digits, one space, then 1 to 6 digits; or 7 to 14 digits
        // alone. Each alternative is bounded by a non-digit or by the text's start or end. In
        // "call 010-12345678 now" the match spans offsets 5 to 17.
        String regex = "(?<=[^\\d])(\\d{1,5} ?- ?\\d{7,14}|\\d{7,14} {1}\\d{1,6}|\\d{7,14})(?=[^\\d])|^(\\d{1,5} ?- ?\\d{7,14}|\\d{7,14} {1}\\d{1,6}|\\d{7,14})(?=[^\\d])|(?<=[^\\d])(\\d{1,5} ?- ?\\d{7,14}|\\d{7,14} {1}\\d{1,6}|\\d{7,14})$|^(\\d{1,5} ?- ?\\d{7,14}|\\d{7,14} {1}\\d{1,6}|\\d{7,14})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        List<NumberItem> list = new ArrayList<>();
        while (matcher.find()) {
            NumberItem item = new NumberItem();
            item.start = matcher.start();
            item.end = matcher.end();
            item.text = matcher.group();
            list.add(item);
        }
        return list;
    }

    public static class NumberItem {
        public int start;
        public int end;
        public String text;
    }
}
