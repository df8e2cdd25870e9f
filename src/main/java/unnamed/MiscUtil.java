/*
 * Provides small static helpers: comparing the clock with a stored alarm time, formatting the time
 * as HH:MM, drawing random ints from one shared generator, and splitting text on a literal
 * separator.
 */
package unnamed;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import seps.Settings;

public final class MiscUtil
{

    private static final Random random = new Random();

    public static boolean isAlarmTime()
    {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // True only within the alarm hour from the alarm minute on; an alarm at 7:30 is true from
        // 7:30 to 7:59 and false at 8:00.
        if(hour == Settings.alarmHour)
        {
            return minute >= Settings.alarmMinute;
        } else
        {
            return false;
        }
    }

    public static String currentTimeString()
    {
        StringBuffer time = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Both parts are zero-padded on the 24-hour clock, so 9:05 gives "09:05".
        if(hour <= 9)
        {
            time.append('0');
        }
        time.append(hour);
        time.append(':');
        int minute = calendar.get(Calendar.MINUTE);
        if(minute <= 9)
        {
            time.append('0');
        }
        time.append(minute);
        return time.toString();
    }

    public static int randomInt(int min, int max)
    {
        // Returns a value from min to max inclusive; max must be at least min.
        return min + random.nextInt((max + 1) - min);
    }

    public static String[] split(String text, String separator)
    {
        // Empty text, or a null or empty separator, returns the text alone. Adjacent or trailing
        // separators give empty strings, so "a,,b," yields "a", "", "b", "".
        if(text.equals("") || separator == null || separator.length() == 0)
        {
            return new String[] {
                text
            };
        }
        Vector parts = new Vector();
        int start = 0;
        int end = text.indexOf(separator, 0);
        for(; end != -1; end = text.indexOf(separator, start))
        {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }

        parts.addElement(text.substring(start));
        String result[] = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
