/*
 * Builds HTML text in which keyword occurrences in the source are wrapped in an orange font tag.
 */
package com.base.library.util;

import java.util.List;

public class HighlightUtils {
    /**
     * Works recursively: it finds the earliest non-empty keyword match, appends the text before it
     * and the tagged match, then repeats on the rest. Keywords missing from the remaining text are
     * removed from the caller's list, so for "abcab" with ["b"] both b's are tagged and the list
     * ends empty.
     */
    public static StringBuffer highlight(String source, List<String> keyWords, StringBuffer appendTo) {
        if (!keyWords.isEmpty() && keyWords.get(0).equals(appendTo.toString()) && keyWords.get(0).isEmpty())
            return new StringBuffer();
        int nearestIndex = source.length();
        String nearestKeyWord = "";
        for (int i = keyWords.size() - 1; i >= 0; i--) {
            String keyWord = keyWords.get(i);
            int index = source.indexOf(keyWord);
            if (index == -1) {
                keyWords.remove(i);
            } else if (index < nearestIndex && !keyWord.isEmpty()) {
                nearestIndex = index;
                nearestKeyWord = keyWord;
            }
        }
        if (nearestIndex == source.length()) {
            appendTo.append(source);
        } else {
            String prefix = source.substring(0, nearestIndex);
            appendTo.append(prefix);
            String postfix = "<font color='#FA5937'>" +
                    source.substring(nearestIndex, nearestKeyWord.length() + nearestIndex) +
                    "</font>";
            appendTo.append(postfix);
            highlight(source.substring(nearestIndex + nearestKeyWord.length(), source.length()), keyWords, appendTo);
        }
        return appendTo;
    }
}
