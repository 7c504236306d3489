/*
 * Converts dates and millisecond values into display text: an age in whole years from a date
 * string, an mm:ss clock, a relative "... ago" phrase, and a longer days, hours, minutes and
 * seconds phrase. The relative phrase walks the parallel lists times and timesString from the
 * largest unit down and uses the first unit that fits at least once. All methods are static and
 * keep no state, and "now" is read from the system clock at each call.
 */
package androidapp.whisperr.com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ParseUtils {

    /**
     * Millisecond sizes of each unit. The int products stay within int range (one day is
     * 86,400,000) before they are widened to long.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    private static final long ONE_HOUR = 1000 * 60 * 60;
    private static final long ONE_MINUTE = 1000 * 60;
    private static final long ONE_SECOND = 1000;
    private static final long SECONDS = 60;
    private static final long MINUTES = 60;
    private static final long HOURS = 24;

    /**
     * Whole years from a "yyyy/M/dd" date to now. A year counts only once its month and day have
     * been reached. A date in another form gives 0.
     */
    public static final int getNumberOfYears(String dateFrom){

        // The month may be written with one digit. SimpleDateFormat is lenient by default, so an
        // out-of-range field such as month 13 rolls over into the next year instead of failing.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/M/dd");
        Date date1 = null;

        try {
            date1 = myFormat.parse(dateFrom);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        Date date2 = new Date();

        return getDiffYears(date1,date2);
    }

    /**
     * Subtracts the calendar years, then takes one off if last has not yet reached first's month
     * and day. Example: first at month 6, day 15 and last ten years later at month 6, day 14 gives
     * 10, then 9.
     */
    private static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    private static Calendar getCalendar(Date date) {
        // Locale.US gives a Gregorian calendar whatever the device locale; the time zone stays the
        // device default.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Example: 125 gives "02:05". Minutes are not capped, so 6000 gives "100:00".
     */
    public static final String getMinutesSecondsString(int totalSeconds)
    {

        final int minutes = totalSeconds / 60;
        final int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Takes an epoch-millisecond timestamp, not a duration, and 0 means no time and gives "".
     * Months count as 30 days and years as 365. Example: a stamp 5,400,000 ms old divides by one
     * hour to 1, giving "1 hour ago"; the remaining minutes are dropped.
     */
    public static String toDuration(long time) {

        if(time==0)
        {
            return "";
        }

        time = System.currentTimeMillis() - time;

        StringBuffer res = new StringBuffer();
        for (int i = 0;i < times.size(); i++) {
            Long current = times.get(i);
            long temp = time / current;
            if (temp > 0) {
                res.append(temp).append(" ").append(timesString.get(i))
                        .append(temp > 1 ? "s" : "").append(" ago");
                break;
            }
        }

        // Reached when less than a second has passed, or when the timestamp lies in the future and
        // every quotient is negative.
        if("".equals(res.toString()))
        {
            return "0 second ago";
        }else{
            return res.toString();
        }
    }

    /**
     * Example: 90,061,000 ms takes 1 day, leaving 3,661,000, then 1 hour, leaving 61,000, then 1
     * minute, leaving 1,000, and gives "1 day, 1 hour, 1 minute and 1 second". Anything under 1000
     * ms gives "0 seconds".
     */
    public static String millisToLongDHMS(long duration) {
        StringBuffer res = new StringBuffer();

        if (duration >= ONE_SECOND) {

            long temp = 0;

            if (duration >= ONE_DAY) {
                temp = duration / ONE_DAY;

                duration  -= temp * ONE_DAY;
                if (temp > 0) {
                    res.append(temp).append(" day")
                            .append(temp > 1 ? "s" : "")
                            .append(duration >= ONE_MINUTE ? ", " : "");
                }
            }

            if (duration >= ONE_HOUR) {
                temp = duration / ONE_HOUR;

                duration  -= temp * ONE_HOUR;
                if (temp > 0) {
                    res.append(temp).append(" hour")
                            .append(temp > 1 ? "s" : "")
                            .append(duration >= ONE_MINUTE ? ", " : "");
                }
            }

            if (duration >= ONE_MINUTE) {
                temp = duration / ONE_MINUTE;

                duration  -= temp * ONE_MINUTE;
                if (temp > 0) {
                    res.append(temp).append(" minute")
                            .append(temp > 1 ? "s" : "");
                }
            }

            // A comma after days or hours appears only if at least a minute remains, so 1 day and
            // 5 s gives "1 day and 5 seconds" rather than a dangling comma.
            if (!res.toString().equals("") && duration >= ONE_SECOND) {
                res.append(" and ");
            }

            if (duration >= ONE_SECOND) {
                temp = duration / ONE_SECOND;

                if (temp > 0) {
                    res.append(temp).append(" second")
                            .append(temp > 1 ? "s" : "");
                }
            }
        }
        else
        {
            res.append("0 seconds");
        }
        return res.toString();
    }

    /**
     * Must run from largest to smallest, because toDuration stops at the first unit whose quotient
     * is at least 1. Each index pairs with the same index in timesString.
     */
    public static final List<Long> times = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1) );
    public static final List<String> timesString = Arrays.asList("year","month","day","hour","minute","second");
}
