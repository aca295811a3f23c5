/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, millisecond durations and display strings, and
 * shifts Dates between time zones. Each call creates its own SimpleDateFormat with the default
 * locale and zone, so no formatter state is shared. Parse failures are swallowed and yield 0 or
 * "".
 */
package com.cybevel.cloudinstitute.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * 两个时间之间的差值  endTime-stratTime 返回毫秒
     *
     * @param endTime   yyyy-MM-dd HH:mm:ss
     * @param startTime yyyy-MM-dd HH:mm:ss
     */
    public static long getTimeDiff(String endTime, String startTime) {
        // A parse failure returns 0, which looks the same as equal times; an end before the start
        // gives a negative result.
        long longTime = 0l;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date d1 = sdf.parse(startTime);
            java.util.Date d2 = sdf.parse(endTime);
            longTime = d2.getTime() - d1.getTime();
        } catch (Exception e) {
        }
        return longTime;
    }

    /**
     * 格式化时长为 HH:mm:ss
     */
    public static String formatDuration(long paramLong) {
        // Example: 3,725,000 ms is 3725 s, which gives 05 s and 62 min; 62 min gives 02 min and 1
        // h, so the result is "01:02:05". Only the last two digits of each part are kept, so 100
        // hours shows as "00".
        long l2 = paramLong / 1000L;
        long l1 = l2 % 60L;
        l2 /= 60L;
        long l3 = l2 % 60L;
        String str1 = ("00" + l1).substring(("00" + l1).length() - 2);
        String str2 = ("00" + l3).substring(("00" + l3).length() - 2);
        String str3 = ("00" + l2 / 60L).substring(("00" + l2 / 60L).length() - 2);
        return str3 + ":" + str2 + ":" + str1;
    }

    /**
     * @param timeString HH:mm:ss
     * @return 秒
     */
    public static String parseDurationToSeconds(String timeString) {
        // Example: "01:02:05" gives 3600 + 120 + 5 = "3725". Fewer than three parts or a
        // non-numeric part throws, and nothing here catches it.
        String[] param = timeString.split(":");
        int h, m, s;
        h = Integer.valueOf(param[0]);
        m = Integer.valueOf(param[1]);
        s = Integer.valueOf(param[2]);
        return String.valueOf(h * 60 * 60 + m * 60 + s);
    }

    public static Date convertTimeZone(Date dateIn, TimeZone from, TimeZone to) {
        Date dateOut = null;
        if (dateIn != null) {
            // Both offsets are taken at dateIn's instant, so a DST change between then and the
            // result is not considered. Example: from UTC+8 to UTC, the offset is 8 h and the
            // result is 8 hours earlier. A null dateIn gives null.
            int fromOffset = from.getOffset(dateIn.getTime());
            int toOffset = to.getOffset(dateIn.getTime());
            int offset = fromOffset - toOffset;
            long out = dateIn.getTime() - offset;
            dateOut = new Date(out);
        }
        return dateOut;
    }

    public static boolean isChinaTimeZone() {
        // Compares TimeZone raw offsets, not IDs.
        return TimeZone.getDefault().getRawOffset() == TimeZone.getTimeZone("GMT+08").getRawOffset();
    }

    public static String getCurrentTime() {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return time.format(new java.util.Date());
    }

    public static String formatChineseDuration(long milliseconds) {
        try {
            // Example: 90,061,000 ms is 1 day (86,400,000) plus 3,661,000 ms, which gives
            // "1天1小时1分1秒". The day product 86,400,000 still fits in an int.
            long days = milliseconds / (1000 * 60 * 60 * 24);
            long hours = (milliseconds - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (milliseconds - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (milliseconds - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
            return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
        } catch (Exception e) {

        }
        return "0天0小时0分0秒";
    }

    /**
     * 时间格式化
     *
     * @param oldTime yyyy-MM-dd HH:mm:ss
     * @return MM月dd日
     */
    public static String formatToMonthDay(String oldTime) {
        // Returns "" when oldTime does not match the pattern; month and day are always two digits.
        String newData = "";
        try {
            SimpleDateFormat oldTime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date oldData = oldTime1.parse(oldTime);
            SimpleDateFormat newTime = new SimpleDateFormat("MM月dd日");
            newData = newTime.format(oldData);
        } catch (Exception e) {
        }
        return newData;
    }

    /**
     * 时间格式化yyyyMMddHHmmss
     */
    public static BigDecimal getTimeNumber() {
        // A 14-digit number with one-second resolution; ImageUtil uses it in upload file names.
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateNumber = time.format(new Date());

        BigDecimal di = new BigDecimal(dateNumber);
        return di;
    }

}
