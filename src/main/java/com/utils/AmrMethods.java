/*
 * Static and instance helpers used across screens. None of them keeps state except doubleClick,
 * which remembers the time of the last tap. The preference pair reads and writes the default
 * shared preferences with commit, so a value that has been set can be read at once. The date
 * helpers parse with an English locale and return a fallback ("" or the input) on ParseException,
 * while the amount helpers throw NumberFormatException on text that isn't a number.
 * fineCalculator, billDateMaker and dateFormater are instance methods, so callers need an
 * AmrMethods object to use them.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens: stored preferences, the app's language, resources, and the
 * amount and date forms shown to the consumer.
 */
public class AmrMethods {

    /** A second tap within this many milliseconds of the last one counts as a double tap. */
    private static final long DOUBLE_CLICK_TIME = 1000;

    /**
     * Starting one interval in the past makes the very first call count as a single tap: with
     * elapsed time t, the gap is t + 1000, which is at least 1000.
     */
    private static long lastClickTime = -DOUBLE_CLICK_TIME;

    /**
     * Returns the value stored under key in the app's shared preferences, or null when unset.
     */
    public static String getDefaults(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // These are the default preferences, a different file from the per-activity preferences
        // that Login keeps.
        return preferences.getString(key, null);
    }

    /**
     * Stores value under key in the app's shared preferences.
     */
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is stored before the
        // method returns.
        editor.commit();
    }

    /**
     * Switches the resources to the language ("en", "ka"), so screens built afterwards load its
     * strings.
     */
    public static void setLocale(String language, Context context) {
        Resources resources = context.getResources();
        // The configuration is copied before its locale is changed, so the object returned by
        // getConfiguration isn't altered directly.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = new Locale(language);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns true unless it was last called less than a second ago (by SystemClock's elapsed
     * time), so a double tap acts once.
     */
    public static boolean doubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        lastClickTime = now;
        // A gap of 0 or less only happens when the clock stood still or started again (a test's
        // clock), never between two real taps, so it is not taken as a double tap.
        return gap <= 0 || gap >= DOUBLE_CLICK_TIME;
    }

    /** Returns the drawable of the resource id, on every Android version. */
    public static Drawable getExactDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** Returns the colour of the resource id, on every Android version. */
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Formats an amount text for display, e.g. "1234.5" as "₹ 1,234.50".
     */
    public static String currencyConverter(String amount) {
        // English symbols keep the grouping a comma and the decimal a point whatever the device
        // locale. "1234.567" becomes "1,234.57".
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return "₹ " + format.format(Double.parseDouble(amount.trim()));
    }

    /**
     * Turns a server date, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss", into dd/MM/yyyy. Text in
     * another form is returned as it is.
     */
    public static String dateConverter(String date) {
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            // parse reads only the leading yyyy-MM-dd part, so a trailing time is ignored.
            return displayFormat.format(serverFormat.parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Returns the due date, 14 days after a dd/MM/yyyy reading date, as dd/MM/yyyy; "" when the
     * reading date can't be read.
     */
    public static String getDueDate(String readingDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(readingDate.trim()));
            // Calendar rolls across month and year ends, so day 25 of a 30-day month becomes day 9
            // of the next.
            calendar.add(Calendar.DATE, 14);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Returns the month of a dd/MM/yyyy date as "MMMM-yyyy" in the default locale, the form
     * History.lastSixMonths builds; "" when the date can't be read.
     */
    public static String onlyStringMonth(String date) {
        try {
            Date parsed = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date.trim());
            // The month name comes from the device's default locale, unlike the English parsing,
            // so the text changes with the phone's language.
            return new SimpleDateFormat("MMMM-yyyy").format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Returns the amount payable after the due date: the amount with one month's late-payment
     * interest at 18% a year added, to two decimals.
     */
    public String fineCalculator(String amount) {
        double value = Double.parseDouble(amount.trim());
        // Worked example: "1000" gives a fine of 1000 × 18 / 100 / 12 = 15, so "1015.00" is
        // returned.
        double fine = value * 18 / 100 / 12;
        return String.format(Locale.ENGLISH, "%.2f", value + fine);
    }

    /**
     * Returns the month and year of a dd/MM/yyyy bill date, e.g. "March 2024"; the text as it is
     * when it can't be read.
     */
    public String billDateMaker(String date) {
        try {
            Date parsed = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date.trim());
            // As in onlyStringMonth, the month name follows the default locale.
            return new SimpleDateFormat("MMMM yyyy").format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Returns a number that orders dates, yyyyMMddHHmmss: dd/MM/yyyy dates count from midnight,
     * "yyyy-MM-dd HH:mm:ss" dates use their digits, so "000-00-00 00:00:00" gives 0.
     */
    public long dateFormater(String date) {
        if (date.contains("/")) {
            String[] parts = date.trim().split("/");
            // The dd/MM/yyyy parts are reordered as year, month and day, then padded with six
            // zeros for midnight, giving yyyyMMdd000000. Fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            return Long.parseLong(parts[2] + parts[1] + parts[0] + "000000");
        }
        // Every non-digit is removed, so "yyyy-MM-dd HH:mm:ss" becomes its 14 digits. Text with no
        // digits leaves "" and throws NumberFormatException.
        return Long.parseLong(date.replaceAll("[^0-9]", ""));
    }
}
