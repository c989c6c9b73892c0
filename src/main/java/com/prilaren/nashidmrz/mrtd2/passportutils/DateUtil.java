package com.prilaren.nashidmrz.mrtd2.passportutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns chip dates into one readable form, dd/MM/yyyy. A value that does not parse is returned
 * as it is.
 */
public class DateUtil {

    /** From the MRZ's YYMMDD. */
    public static String convertFromMrzDate(String mrzDate) {
        return convert(mrzDate, "yyMMdd");
    }

    /** From DG11's and DG12's YYYYMMDD. */
    public static String convertFromMrzDateDG12(String date) {
        return convert(date, "yyyyMMdd");
    }

    private static String convert(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
