/*
 * Parses number strings with the default locale's NumberFormat, which follows that locale's
 * separators and reads only the leading number, so "12abc" gives 12. The Parse* methods return
 * null when nothing can be parsed, the safeParse* methods return 0, and IsInteger tests ParseInt's
 * result for null.
 */
package com.draviria.mobile.helpers;

import java.text.NumberFormat;
import java.text.ParseException;

public class ParseHelper {
    public static Integer ParseInt(String numberStr)
    {
        try
        {
            NumberFormat format = NumberFormat.getInstance();
            java.lang.Number number = format.parse(numberStr);
            // Fractions are truncated, so "3.7" gives 3, and values beyond int range wrap, so
            // "3000000000" gives -1294967296.
            return number.intValue();
        }
        catch(NumberFormatException  nfe)
        {
            return  null;
        }
        catch(ParseException pe)
        {
            return  null;
        }
    }
    /**
     * A failure returns 0, which cannot be told apart from a parsed zero.
     */
    public static int safeParseInt(String numberStr)
    {
        try
        {
            NumberFormat format = NumberFormat.getInstance();
            java.lang.Number number = format.parse(numberStr);
            return number.intValue();
        }
        catch(NumberFormatException  nfe)
        {
            return 0;
        }
        catch(ParseException pe)
        {
            return 0;
        }
    }

    public static Long ParseLong(String numberStr)
    {
        try
        {
            NumberFormat format = NumberFormat.getInstance();
            java.lang.Number number = format.parse(numberStr);
            return number.longValue();
        }
        catch(NumberFormatException  nfe)
        {
            return  null;
        }
        catch(ParseException pe)
        {
            return  null;
        }
    }
    public static Float ParseFloat(String numberStr)
    {
        try
        {
            NumberFormat format = NumberFormat.getInstance();
            java.lang.Number number = format.parse(numberStr);
            // A float keeps about seven significant digits, so "123456789" becomes 123456792.
            return number.floatValue();
        }
        catch(NumberFormatException  nfe)
        {
            return  null;
        }
        catch(ParseException pe)
        {
            return  null;
        }
    }

    /**
     * Works like ParseFloat, but returns 0.0f instead of null on failure.
     */
    public static float safeParseFloat(String numberStr)
    {
        try
        {
            NumberFormat format = NumberFormat.getInstance();
            java.lang.Number number = format.parse(numberStr);
            return number.floatValue();
        }
        catch(NumberFormatException  nfe)
        {
            return  0.0f;
        }
        catch(ParseException pe)
        {
            return  0.0f;
        }
    }

    public static Double ParseDouble(String numberStr)
    {
        try
        {
            NumberFormat format = NumberFormat.getInstance();
            java.lang.Number number = format.parse(numberStr);
            return number.doubleValue();
        }
        catch(NumberFormatException  nfe)
        {
            return  null;
        }
        catch(ParseException pe)
        {
            return  null;
        }
    }


    /**
     * It also accepts "3.7" and "12abc", so it tests for a leading number rather than a whole
     * integer.
     */
    public static boolean IsInteger(String numberStr)
    {
        Integer result = ParseInt(numberStr);
        return result != null;

    }
}
