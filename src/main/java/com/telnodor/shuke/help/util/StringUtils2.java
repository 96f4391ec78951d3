package com.telnodor.shuke.help.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text checks and number, money, distance and phone formats of the help screens.
 */
public class StringUtils2 {

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /** True for text that reads as a number, such as "12" or "-3.5". */
    public static boolean isNumeric(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumber(String text) {
        return isNumeric(text);
    }

    /** A positive amount with at most two decimals. */
    public static boolean isMoney(String text) {
        return text != null && text.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(text) > 0;
    }

    /** Two decimals at most, trailing zeros dropped: "12.50" for 12.5 shows as "12.5". */
    public static String formatNumber(String number) {
        if (!isNumeric(number)) {
            return "0";
        }
        return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatNumber(double number, int scale) {
        return formatDecimal(number, scale);
    }

    /** Always two decimals: "12.50". */
    public static String formatMoney(String number) {
        if (!isNumeric(number)) {
            return "0.00";
        }
        return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount with two decimals: "10.00" for 10. */
    public static String getAmountValue(double amount) {
        return formatDecimal(amount, 2);
    }

    /** Amount text with two decimals; text that is no number reads as 0. */
    public static String format2Decimal(String number) {
        return formatMoney(number);
    }

    /** Typed amount tidied for the field: two decimals at most, trailing zeros dropped. */
    public static String formatInput(String number) {
        return formatNumber(number);
    }

    public static String formatDecimal(double number, int scale) {
        return new BigDecimal(Double.toString(number)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** Metres as "850米" or, from 1000 on, "1.2公里"; without the unit when withUnit is false. */
    public static String formatDistance(double meters, boolean withUnit) {
        if (meters < 1000) {
            return Math.round(meters) + (withUnit ? "米" : "");
        }
        return formatDecimal(meters / 1000, 1) + (withUnit ? "公里" : "");
    }

    public static String formatDistance(float meters, boolean withUnit) {
        return formatDistance((double) meters, withUnit);
    }

    /** The middle four digits of an 11-digit number hidden: "138****1234". */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
