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
        int i = calendar.get(11);
        int j = calendar.get(12);
        // True only within the alarm hour, from the alarm minute until that hour ends.
        if(i == Settings.alarmHour)
        {
            return j >= Settings.alarmMinute;
        } else
        {
            return false;
        }
    }

    public static String currentTimeString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        int i = calendar.get(11);
        // Pads hours and minutes to two digits, e.g. 7:05 becomes "07:05".
        if(i <= 9)
        {
            stringbuffer.append('0');
        }
        stringbuffer.append(i);
        stringbuffer.append(':');
        int j = calendar.get(12);
        if(j <= 9)
        {
            stringbuffer.append('0');
        }
        stringbuffer.append(j);
        return stringbuffer.toString();
    }

    public static int randomInt(int i, int j)
    {
        // Returns a value from i to j inclusive; j must be at least i.
        return i + random.nextInt((j + 1) - i);
    }

    public static String[] split(String s, String s1)
    {
        // An empty text or empty separator yields a one-element array holding the text unchanged.
        if(s.equals("") || s1 == null || s1.length() == 0)
        {
            return new String[] {
                s
            };
        }
        Vector vector = new Vector();
        int i = 0;
        int j = s.indexOf(s1, 0);
        // Adjacent separators yield empty strings, and a trailing separator yields a final empty
        // string.
        for(; j != -1; j = s.indexOf(s1, i))
        {
            vector.addElement(s.substring(i, j));
            i = j + s1.length();
        }

        vector.addElement(s.substring(i));
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }
}
