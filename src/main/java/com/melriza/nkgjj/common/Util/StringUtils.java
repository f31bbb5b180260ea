package com.melriza.nkgjj.common.Util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * String checks and formatting used by the forms.
 */
public class StringUtils {

    /** True for null, "" or only blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when the text is all digits. */
    public static boolean isInteger(String str) {
        return str != null && str.matches("\\d+");
    }

    /** The number the text holds, or 0 for text that is no number. */
    public static double parseOrZero(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number with two decimals ("3.5" gives "3.50"); text that is no number comes back as it is. */
    public static String getTwoSignificant(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            return new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return str;
        }
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /** True for a real date written as yyyy-MM-dd. */
    public static boolean isValidDate(String str) {
        if (str == null || !str.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
