/*
 * Holds three stateless helpers: one turns a bill month into a short month name, one parses a
 * timestamp string into a Date, and one finds a chart-style upper bound from numeric strings. The
 * methods share no state and can be called in any order.
 */
package com.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class utils {

    public static ArrayList data=null;

    // returns the short month name for a bill month like yyyyMM, or the raw month digits if unknown
    public String convertbillmonth(String billmonth){


        // The bill month must be at least six characters long. For "202403", characters 4 and 5
        // give "03", which maps to "Mar"; "202413" has no match and returns "13".
        String lastmonth=billmonth.substring(4, 6);

        String monthwithyear=lastmonth;

        if(lastmonth.equals("01"))
            monthwithyear="Jan";
        else if(lastmonth.equals("02"))
            monthwithyear="Feb";
        else if(lastmonth.equals("03"))
            monthwithyear="Mar";
        else if(lastmonth.equals("04"))
            monthwithyear="Apr";
        else if(lastmonth.equals("05"))
            monthwithyear="May";
        else if(lastmonth.equals("06"))
            monthwithyear="Jun";
        else if(lastmonth.equals("07"))
            monthwithyear="Jul";
        else if(lastmonth.equals("08"))
            monthwithyear="Aug";
        else if(lastmonth.equals("09"))
            monthwithyear="Sep";
        else if(lastmonth.equals("10"))
            monthwithyear="Oct";
        else if(lastmonth.equals("11"))
            monthwithyear="Nov";
        else if(lastmonth.equals("12"))
            monthwithyear="Dec";

        return monthwithyear;

    }

    public Date convertfromStringtodate(String datetimestamp){

        Date date = null;

        // Expects year-month-day, a space, then hour:minute:second.millis; hour, minute and second
        // may have one or two digits. Input that does not match logs the stack trace and returns
        // null, so callers must check for null.
        final String CHAT_DATE_FORMAT = "yyyy'-'MM'-'dd' 'H':'m':'s'.'SSS";

        SimpleDateFormat sdf = new SimpleDateFormat(CHAT_DATE_FORMAT);


        try {
            date = sdf.parse(datetimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // largest value (not below 0) of the non-null entries, plus 100
    public int maximum(String[] a){

        // Only logs the second entry, but a non-numeric string there throws NumberFormatException
        // before the loop starts.
        if (a.length > 1 && a[1] != null)
            Log.e("float", "flaot"+(int) Float.parseFloat(a[1]));

        int max = 0;

        for(int i=0;i<a.length;i++ )
        {

            if(a[i]!=null)
            {
                // Each value is truncated toward zero before it is compared. For {"12.7", null,
                // "40.2"}, the candidates are 12 and 40, so max is 40 and the result is 140. If
                // every value is negative or null, the result is 100.
                if( (int) Float.parseFloat(a[i]) >  max)
                max= (int) Float.parseFloat(a[i]);
            }

        }

        max=max+100;
        return max;

    }

}
