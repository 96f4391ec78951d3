package com.telnodor.shuke.help.util;

/**
 * Checks a mobile number as the sign-in and account screens take it: 11 digits starting with 1.
 */
public class PhoneValidator {

    public static boolean isValid(String phone) {
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isValid(phone);
    }
}
