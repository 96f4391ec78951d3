/*
 * Stateless helpers for converting dp to pixels, serializing to JSON with fastjson, formatting
 * millisecond durations as clock text, truncating decimals, and reading image dimensions without
 * decoding the pixels.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp
        // at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static <T> String toJson(T data) {
        return JSONObject.toJSONString(data);
    }

	/**
	 * 时间格式化
	 * 
	 * @param time
	 *            毫秒
	 */
	public static String formatDuration(long time) {
		// Milliseconds are truncated to whole seconds, so anything under 1000 ms shows as "00:00".
		// For example, 3725000 ms is 3725 s, or 62 minutes, which gives hours 1, minutes 2 and
		// seconds 5, shown as "01:02:05".
		time = time / 1000;

		String ret = "00:00";
		if (time <= 0) {
			return ret;
		}

		int m = (int) time / 60;
		if (m < 60) {
			int s = (int) time % 60;

			ret = Utils.padTwoDigits(m) + ":" + Utils.padTwoDigits(s);
		} else {
			int h = m / 60;

			// Durations of more than 99 hours are capped at "99:59:59".
			if (h > 99) {
				return "99:59:59";
			}

			m = m % 60;
			int s = (int) time - h * 3600 - m * 60;

			ret = Utils.padTwoDigits(h) + ":" + Utils.padTwoDigits(m) + ":" + Utils.padTwoDigits(s);
		}

		return ret;
	}

	/**
	 * 时间格式化
	 * 
	 * @param time
	 *            毫秒
	 */
	public static String formatDurationChinese(long time) {
		// Follows the same rules as formatDuration but with 时, 分 and 秒 units, e.g. 125000 ms gives
		// "02分05秒". The zero case and the capped case still use the colon forms.
		time = time / 1000;

		String ret = "00:00";
		if (time <= 0) {
			return ret;
		}

		int m = (int) time / 60;
		if (m < 60) {
			int s = (int) time % 60;

			ret = Utils.padTwoDigits(m) + "分" + Utils.padTwoDigits(s) + "秒";
		} else {
			int h = m / 60;

			if (h > 99) {
				return "99:59:59";
			}

			m = m % 60;
			int s = (int) time - h * 3600 - m * 60;

			ret = Utils.padTwoDigits(h) + "时" + Utils.padTwoDigits(m) + "分" + Utils.padTwoDigits(s) + "秒";
		}

		return ret;
	}

	public static String padTwoDigits(int num) {
		// Only 0 to 9 are padded, so negative values and values of 10 or more are printed as they
		// are, e.g. 100 stays "100".
		return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : "" + num;
	}

    public static int doubleToIntFloor(double value) {
        // RoundingMode.DOWN truncates toward zero, so 2.7 gives 2 and -2.7 gives -2. A result
        // outside the int range makes parseInt throw.
        DecimalFormat df = new DecimalFormat("######0");
        df.setRoundingMode(RoundingMode.DOWN);
        return Integer.parseInt(df.format(value));
    }

    public static Double roundDownTwoDecimals(double value) {
        // Truncates to two decimals, e.g. 1.239 becomes 1.23. A dot decimal mark is used
        // whatever the device locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.DOWN);
        return Double.parseDouble(df.format(value));
    }

    public static String formatDecimal(Double value) {
        String result = "";
        // Whole numbers print without decimals, e.g. 5.0 gives "5". Other values are truncated to
        // exactly two decimals using the default locale's symbols, e.g. 2.567 gives "2.56" and 2.5
        // gives "2.50".
        if (value.intValue() - value.doubleValue() == 0) {
            result = String.valueOf(value.intValue());
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            result = df.format(value);
        }
        return result;
    }

    public static String formatDecimalValue(double value) {
        return formatDecimal(Double.valueOf(value));
    }

    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so no bitmap is allocated. The result
        // array holds the width at index 0 and the height at index 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int[] res = new int[2];
        res[0] = options.outWidth;
        res[1] = options.outHeight;
        return res;
    }
}
