package dalrebex.connect.Models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a message time into the day it is filed and headed under.
 */
public class DateParser
{
    public static String convertDateToString(Long timestamp) {
        // Locale.US keeps month names in English, e.g. "05 Mar 1990". The default time zone picks
        // the day.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(timestamp));
    }
}
