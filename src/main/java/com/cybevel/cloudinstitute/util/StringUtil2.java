/*
 * Small static string helpers shared across screens: blank and invite-code checks, integer parsing
 * with a fallback, and formatters for answers, numbers, prices and server times. Each formatter
 * turns null into "" and returns text it cannot parse as it came, so callers can show the result
 * directly. Many methods only delegate under another name, such as the five answer aliases.
 */
package com.cybevel.cloudinstitute.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

/**
 * String checks, number and time formatting, and the normal form of a selected-options answer.
 */
public class StringUtil2 {

    /**
     * Pattern of times sent by the server; formatTime parses with it.
     */
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim removes only characters up to U+0020, so a string made of other whitespace, such as
        // a full-width space, is not blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * An invite code is 6 to 11 letters or digits.
     */
    public static boolean isValidInviteCode(String code) {
        // matches tests the whole string: 5 or 12 characters fail, as does any letter outside
        // ASCII.
        return code != null && code.matches("[A-Za-z0-9]{6,11}");
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed; "4.2" or a value beyond int range throws and so
            // gives defaultValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    /**
     * The normal form of a selected-options answer: each option letter once, in order, so "BA" and
     * "ABA" both become "AB". Null gives "".
     */
    public static String formatAnswer(String answer) {
        if (answer == null) {
            return "";
        }
        // A TreeSet drops repeats and orders by char value, so capitals come before lower case and
        // every character counts, separators too: "B,A" gives ",AB".
        TreeSet<Character> options = new TreeSet<Character>();
        for (int i = 0; i < answer.length(); i++) {
            options.add(answer.charAt(i));
        }
        StringBuilder sb = new StringBuilder(options.size());
        for (Character c : options) {
            sb.append(c.charValue());
        }
        return sb.toString();
    }

    public static String format(String answer) {
        return formatAnswer(answer);
    }

    public static String normalize(String answer) {
        return formatAnswer(answer);
    }

    public static String process(String answer) {
        return formatAnswer(answer);
    }

    public static String convertAnswer(String answer) {
        return formatAnswer(answer);
    }

    public static String formatValue(String answer) {
        return formatAnswer(answer);
    }

    /**
     * A number with at most two decimals and no trailing zeros: "85.714" gives "85.71", "100.0"
     * gives "100". Text that is not a number comes back unchanged.
     */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        try {
            // The trimmed text is rounded half up to two places, then trailing zeros are stripped
            // and toPlainString keeps the result out of exponent form: 100.00 strips to 1E+2,
            // printed as "100".
            BigDecimal value = new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            return value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // The input is returned untrimmed, exactly as passed.
            return number;
        }
    }

    public static String formatNumber(int number) {
        return String.valueOf(number);
    }

    public static String formatDecimal(String number) {
        return formatNumber(number);
    }

    public static String formatRate(String rate) {
        return formatNumber(rate);
    }

    /**
     * A price with two decimals: "12.5" gives "12.50". Text that is not a number comes back
     * unchanged.
     */
    public static String formatPrice(String price) {
        if (price == null) {
            return "";
        }
        try {
            // Same rounding as formatNumber but the zeros stay: "12.345" gives "12.35", "7" gives
            // "7.00".
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * A server time (yyyy-MM-dd HH:mm:ss) shown without its seconds. Other text comes back
     * unchanged, null as "".
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            // A new SimpleDateFormat each call means no instance is shared between threads. parse
            // reads from the start and ignores anything after the seconds, and its default lenient
            // mode rolls out-of-range fields over instead of failing.
            Date date = new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatDateTime(String time) {
        return formatTime(time);
    }

    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    public static String formatNow(String pattern) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which reaches the caller.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime(String pattern) {
        return formatNow(pattern);
    }

    /**
     * Ids in the form the server takes for q_ids: "[12, 7]".
     */
    public static String joinIds(int[] ids) {
        // Arrays.toString separates with a comma and a space; an empty array gives "[]" and a null
        // one "null".
        return Arrays.toString(ids);
    }

    public static String arrayToString(int[] ids) {
        return joinIds(ids);
    }
}
