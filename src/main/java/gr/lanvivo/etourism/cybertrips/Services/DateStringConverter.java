package gr.lanvivo.etourism.cybertrips.Services;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Converts between the date texts of the app: "d/M/yyyy" for what the user sees and picks, and the
 * server's "yyyy-MM-dd'T'HH:mm:ss".
 */
public class DateStringConverter {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * "5/3/2019" gives the 5th of March 2019 at midnight.
     */
    public static Calendar toCalendar(String dayMonthYear) {
        String[] parts = dayMonthYear.split("/");
        return new GregorianCalendar(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
    }

    /**
     * The day first: the 5th of March 2019 gives "5/3/2019", the form toCalendar reads back.
     */
    public static String toLittleEndianString(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
    }

    /**
     * The time of day of a server date: "2019-07-14T07:25:00" gives "07:25".
     */
    public static String formatTDate(String serverDate) {
        try {
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).parse(serverDate);
            return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Whether the server date lies from "from" to "to", both ends included.
     */
    public static boolean checkIsBetweenDateRange(String from, Date to, String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH);
        Date day = format.parse(date);
        return !day.before(format.parse(from)) && !day.after(to);
    }
}
