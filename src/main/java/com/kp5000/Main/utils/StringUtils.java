/*
 * Static helpers for string checks, number and date formatting, phone and URL validation, version
 * comparison, manual text wrapping for a TextView, and turning path lists into PhotoModel lists.
 * Several methods are thin aliases that forward to one core check, so isBlank and isEmptyString
 * decide what counts as empty for the rest. Apart from getLocalMember, which reads the current
 * member through MemberDMO, the methods keep no state and can be called in any order.
 */
package com.kp5000.Main.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.MemberDMO;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.UrlValidator;

public class StringUtils {

    /**
     * Null, whitespace-only text and the literal text "null" after trimming all count as blank, so
     * " null " is blank here.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().equals("") || str.trim().equals("null");
    }

    /**
     * Expects a millisecond timestamp written as digits: the last three characters are cut off to
     * get seconds, e.g. "1500000000123" becomes 1500000000 s, which is then formatted in the
     * default time zone as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatTimestamp(String timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long difTime = Integer.parseInt(timestamp.substring(0,timestamp.length()-3));
        String sd = sdf.format(new Date(difTime*1000));
        return sd;
    }
    
    /**
     * NaN becomes 0.0. Any other value is rounded half up at two decimals of the exact binary
     * value the double holds. An infinite input makes the BigDecimal constructor throw.
     */
    public static double roundToTwoDecimals(double d){
    	if(Double.isNaN(d)){
    		return 0.00;
    	}
    	BigDecimal bd = new BigDecimal(d);
    	return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    } 

    /**
     * Uses the default locale's currency and shows two to four fraction digits. The source must be
     * a Number, or NumberFormat throws IllegalArgumentException.
     */
    public static String formatCurrency(Object source) {
        NumberFormat num = NumberFormat.getCurrencyInstance();
        num.setMinimumFractionDigits(2);
        num.setMaximumFractionDigits(4);
        return num.format(source);
    }

    /**
     * matches() needs the whole string to fit, so only exactly eleven digits pass, starting with 1
     * and with a second digit from 3 to 9, e.g. "13812345678". Null or empty input gives false.
     */
    public static boolean isMobileNumber(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        Pattern p = Pattern
                .compile("1[3456789][0-9]{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    // 判断电话号码
    public static boolean isPhoneNumber(String phoneNumber) {
        // Accepts two forms. One starts with 0, then has two or three digits, an optional hyphen
        // and seven or eight digits, e.g. "010-12345678". The other is eleven digits starting with
        // 1, with a second digit from the set 3578469.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String regExp = "^((0\\d{2,3}-?\\d{7,8})|(1[3578469]\\d{9}))$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }


    /**
     * 验证是否url地址
     **/
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The default validator instance accepts only the http, https and ftp schemes.
        UrlValidator urlValidator = UrlValidator.getInstance();
        return urlValidator.isValid(url);
    }

    /**
     * 1.1 1.2 -1, 1.2 1.1 1, 1.1 1.1 0, 1.2 2.0 -1, 2.0 1.2 1
     * 只比较两者共有的段数
     */
    public static int compareVersion(String localVersion, String remoteVersion) {
        // A blank local version ranks as older and a blank remote one as newer. The local check
        // runs first, so when both are blank the result is -1.
        if (isBlank(localVersion)) {
            return -1;
        }

        if (isBlank(remoteVersion)) {
            return 1;
        }

        // The -1 limit keeps empty segments, so "1..2" splits into three parts, and the empty
        // middle one then fails to parse.
        String[] localVersionArr = localVersion.split("\\.", -1);
        String[] remoteVersionArr = remoteVersion.split("\\.", -1);
        // Only the shorter length is compared, so "1.2" and "1.2.5" compare as equal.
        int compareLength = localVersionArr.length > remoteVersionArr.length ? remoteVersionArr.length
                : localVersionArr.length;
        for (int i = 0; i < compareLength; i++) {
            int l = 0;
            try {
                l = Integer.parseInt(localVersionArr[i]);
            } catch (Exception e) {
                // A segment that fails to parse ranks its own side lower. The local side is parsed
                // first, so if both sides fail the result is -1.
                return -1;
            }

            int r = 0;
            try {
                r = Integer.parseInt(remoteVersionArr[i]);
            } catch (Exception e) {
                return 1;
            }

            if (l < r) {
                return -1;
            }

            if (l > r) {
                return 1;
            }

            if (i == compareLength - 1) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Unlike isBlank, the "null" test here is on the untrimmed value, so "null" is empty but "
     * null " is not.
     */
    public static boolean isEmptyString(String value) {
        if (value == null) {
            return true;
        }
        if (value.trim().length() == 0) {
            return true;
        }
        if ("null".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * The alias methods below forward to isEmptyString, isBlank, isMobileNumber or
     * isEmptyCollection and add no rules of their own.
     */
    public static boolean isNotEmptyString(String value) {
        return !isEmptyString(value);
    }

    public static boolean isEmpty(String value) {
        return isEmptyString(value);
    }

    public static boolean isNotEmpty(String value) {
        return isNotEmptyString(value);
    }

    public static boolean hasText(String value) {
        return isNotEmptyString(value);
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isMobileNum(String mobiles) {
        return isMobileNumber(mobiles);
    }

    public static boolean isEmptyList(Collection value) {
        return isEmptyCollection(value);
    }

    public static boolean isNotEmptyList(Collection value) {
        return isNotEmptyCollection(value);
    }

    public static boolean isEmptyCollection(Collection value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmptyCollection(Collection value) {
        return !isEmptyCollection(value);
    }

    /**
     * Counts below 10000, negatives included, are returned as they are. Larger counts become
     * ten-thousands with one decimal plus 万, e.g. 12345 gives "1.2万".
     */
    public static String formatCount(int count) {
        double mValue = count / 10000.0;
        if (mValue < 1) {
            return "" + count;
        } else {
            return String.format("%.1f", mValue) + "万";
        }
    }

    /**
     * Rebuilds the text with explicit line breaks so that each line fits the view's inner width,
     * measured with the view's own Paint. The view must already be laid out, since getWidth()
     * returns 0 before that.
     */
    public static String wrapTextToWidth(TextView mTextView) {
        String mText = mTextView.getText().toString();
        Paint textPaint = mTextView.getPaint();
        float maxLength = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();

        // Carriage returns are removed and each paragraph is wrapped on its own. split drops
        // trailing empty strings, and the endsWith check at the end makes up for that.
        String[] tempVector = mText.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();

        for (String tempString : tempVector) {
            if (textPaint.measureText(tempString) <= maxLength) {
                sb.append(tempString);
            } else {
                float wrapLength = 0.0f;
                for (int i = 0; i != tempString.length(); ++i) {
                    char singleChar = tempString.charAt(i);
                    float charLength = textPaint.measureText(String.valueOf(singleChar));

                    // The wrapLength == 0 test lets a line start with a character even when that
                    // character alone is wider than the line, so the loop always moves forward.
                    if (wrapLength + charLength <= maxLength || wrapLength == 0.0f) {
                        sb.append(singleChar);
                        wrapLength += charLength;
                    } else {
                        sb.append("\n");
                        // Decrementing i makes the next pass read the same character again, so it
                        // starts the new line instead of being dropped.
                        --i;
                        wrapLength = 0.0f;
                    }
                }
            }
            // Every paragraph gets a trailing newline. The last one is removed below unless the
            // source text itself ended with a newline, so empty text comes back as "".
            sb.append("\n");
        }
        if (!mText.endsWith("\n")) { // 解决Textview末位是分隔符时，不换行的问题
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static Member getLocalMember(BaseActivity activity) {
        MemberDMO memberDMO = new MemberDMO(activity);
        // Looks up the member whose id App.getMemberId() returns, using a MemberDMO built on the
        // given activity.
        return memberDMO != null ? memberDMO.getLocalMember(App.getMemberId()) : null;
    }

    /**
     * Each path becomes a PhotoModel with setLifeDrip(true). A null list throws
     * NullPointerException.
     */
    public static ArrayList<PhotoModel> toLifeDripPhotos(ArrayList<String> list) {
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (int i = 0; i < list.size(); i++) {
            PhotoModel model = new PhotoModel(list.get(i));
            model.setLifeDrip(true);
            photos.add(model);
        }
        return photos;
    }

    public static ArrayList<PhotoModel> toPhotoModels(ArrayList<String> list) {
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (int i = 0; i < list.size(); i++) {
            PhotoModel model = new PhotoModel(list.get(i));
            photos.add(model);
        }
        return photos;
    }

    /**
     * Only strings that pass isMobileNumber are grouped 3-4-4, e.g. "13812345678" becomes "138
     * 1234 5678". Anything else, null included, is returned unchanged.
     */
    public static String formatPhoneNumber(String phone) {
        if (StringUtils.isMobileNumber(phone))
            phone = phone.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1 $2 $3");
        return phone;
    }
}
