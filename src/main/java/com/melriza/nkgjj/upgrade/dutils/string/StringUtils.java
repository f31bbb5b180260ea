/*
 * Static helpers for strings used around the app: blank checks, trimming trailing zeros, reading a
 * stream into text joined with "<br>", cut-outs and "#"-separated lists, ASCII case and character
 * checks, colon and semicolon line breaks, fixed decimal formatting, and the day count of a month.
 * Each method works on its own arguments and shares no state with the others. Several methods
 * throw on null input, while getSubString returns "" and isEmpty returns true for null.
 */
package com.melriza.nkgjj.upgrade.dutils.string;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public StringUtils() {
    }

    /**
     * 判断字符串是不是有意义
     *
     * @param str
     * @return
     */
    public static boolean isHasZhi(String str) {
        boolean bresult = false;
        // trim drops leading and trailing characters up to U+0020, so null, "" and "  \t" all give
        // false, while " a " gives true.
        if (str != null && !str.trim().isEmpty() && !str.trim().equals("")) {
            bresult = true;
        }
        return bresult;
    }

    /**
     * 比如 得到的数字型字符串 但是为了美观需要只要两位小数  把多于 .00的 替换掉
     *
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are changed. For example "12.500"
        // loses "00" to become "12.5", and "3.00" becomes "3." and then "3".
        if (s.indexOf(".") > 0) {
            //正则表达
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }


    /**
     * 读取文件流为字符串
     *
     * @param inputStream
     * @return
     */
    public static String toConvertString(InputStream inputStream) {
        //字符串
        StringBuilder result = new StringBuilder();
        //回车
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                //一行一行读取到结果中
                result.append(line);
                // "<br>" follows every line, including the last, so "a\nb" becomes "a<br>b<br>".
                result.append("<br>");
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the wrapped input stream.
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * 截取字符串代码
     *
     * @param start start字符串截取开始位置
     * @param size  size截取多少
     * @param str   str被截取字符串
     * @return
     */
    public static String getSubString(int start, int size, String str) {
        if (str == null) {
            return "";
        }
        int len = str.length();
        if (start < 0) {
            start = 0;
        }
        if (start > len) {
            start = len;
        }
        // size turns into the end index passed to substring. For example start 2 and size 3 on
        // "abcdef" gives end 5 and "cde", and a start near the end caps the end at the length.
        if (size < 0) {
            size = 1;
        }
        if ((start + size) > len) {
            size = len;
        } else {
            size = start + size;
        }
        return str.substring(start, size);
    }

    /**
     * 把一个字符串Split为一个字符数组
     *
     * @param str
     * @return
     */
    public static String[] strToSubArray(String str) {
        // split takes "#" as a regular expression, and trailing empty pieces are dropped, so
        // "a#b##" gives ["a", "b"].
        String[] subArray = str.split("#");
        return subArray;
    }

    /**
     * 把字符Array转为字符ArrayList
     *
     * @param subStrArray
     * @return
     */
    public static ArrayList<String> toArray(String[] subStrArray) {
        ArrayList<String> arrayResult = new ArrayList<String>();
        int index = 0;
        for (index = 0; index < subStrArray.length; index++) {
            arrayResult.add(subStrArray[index]);
        }
        return arrayResult;
    }

    /**
     * 按Split分割好的字符数组取以0开始的索引
     *
     * @param str
     * @param sPlit
     * @return
     */
    public static int sIndexofss(String str, String sPlit) {
        String[] str1 = strToSubArray(str);
        int index = 0;
        // The loop does not stop at a match, so the last equal piece wins: "a#b#a" with "a" gives
        // 2. A piece that is not found also gives 0, the same as a match at the first position.
        for (int i = 0; i < str1.length; i++) {
            if (sPlit.equals(str1[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 字符数组转为String
     *
     * @param strs
     * @return
     */
    public static String toLongStr(String[] strs) {
        String s = "";
        // The pieces are joined with no separator, so ["a", "b"] gives "ab".
        for (int i = 0; i < strs.length; i++) {
            s += strs[i];
        }
        return s;
    }

    /**
     * 该函数是一个关于字符串的函数，function就是将字符串的所有大写字母变成小写
     *
     * @param str
     * @return
     */
    public static String upToLowChar(String str) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            int j = str.charAt(i);
            // Only ASCII 'A' to 'Z' (65 to 90) change; adding 'a' and subtracting 'A' adds 32, so
            // 'B' (66) becomes 98, 'b'. Other letters pass through unchanged.
            if (j >= 65 && j <= 90) {

                j += 'a';
                buffer.append(String.valueOf((char) (j - 'A')));
            } else {
                buffer.append((char) j);
            }
        }
        return buffer.toString();
    }

    public static boolean isCN(String str) {
        boolean result = true;
        try {
            // Each ASCII character takes one UTF-8 byte, so the lengths match only when all
            // characters are ASCII. "a中" gives 4 bytes for 2 chars, which is true; "ab" and "" are
            // false.
            if (str.getBytes("UTF-8").length == str.length()) {
                result = false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    // 是否含有字母和数字以外的字符
    public static boolean containsSpec(String str) {
        // The + needs at least one character, so the empty string does not match and counts as
        // containing special characters.
        String regEx = "^[A-Za-z0-9]+$";

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return !m.matches();
    }

    /**
     * 提示信息换行处理
     *
     * @param tips
     * @return
     */
    public static String tipsAddEnter(String tips) {
        // Half-width ":" and ";" are first turned into full-width forms, then runs of each are
        // merged, so every break point ends up with a single mark. For example "a:b;;c" becomes
        // "a：\nb；\nc".
        tips = tips.replaceAll(":", "：");
        tips = tips.replaceAll(";", "；");
        while (tips.contains("：：")) {
            tips = tips.replaceAll("：：", "：");
        }
        while (tips.contains("；；")) {
            tips = tips.replaceAll("；；", "；");
        }
        tips = tips.replaceAll("：", "：\n");
        tips = tips.replaceAll("；", "；\n");

        return tips;
    }

    /**
     * 保留2位小数
     *
     * @param d
     * @return
     */
    public static String twoWeiShu(double d) {
        // String.format uses the default locale, so the decimal separator can be a comma in some
        // locales.
        return String.format("%.2f", d);
    }

    /**
     * 保留4位小数
     *
     * @param d
     * @return
     */
    public static String fourWeiShu(double d) {
        return String.format("%.4f", d);
    }

    /**
     * 判断字符串是否为空
     *
     * @param string 字符串
     * @return true或false
     */
    @Deprecated
    public static  boolean isEmpty(String string) {
        if (null == string || "".equals(string)) {
            return true;
        }
        for (int i = 0; i < string.length(); ++i) {
            char c = string.charAt(i);
            // Only space, tab, CR and LF count as blank here, a narrower set than the trim used in
            // isHasZhi.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 传入年月获取当前月的天数
     *
     * @return
     */
    public static int getDaysByYearMonth(int year, int month, int day) {

        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // Calendar months start at 0, so the 1-based month is shifted down by one.
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        // roll changes only the day field and wraps within the month, so going back one day from
        // the 1st lands on the last day, for example 29 for a leap-year February.
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);

        Calendar as = Calendar.getInstance();
        int getday = as.get(Calendar.DATE);

        int a1 = 0;
        if (maxDate == 31 && getday == 31) {
            a1 = 31;
        } else if (maxDate == 29 && getday == 29) {
            a1 = 29;
        } else if (maxDate == 28 && getday == 28) {
            a1 = 28;
        } else {
            a1 = maxDate;
        }
        Log.i("-=-=-=", a1+"+++++"+maxDate);

        return a1;

    }


}
