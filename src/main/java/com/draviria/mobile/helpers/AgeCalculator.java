/*
 * Computes an age in whole years and months between a birth Date and today, using the device's
 * default time zone.
 */
package com.draviria.mobile.helpers;

import java.util.Date;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneId;

public class AgeCalculator {
    public static LocalDate convertToLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime())
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }
    public static String calculateAgeWithMonthAccuracy(Date dateOfBirth) {
        LocalDate currentDate = LocalDate.now();
        LocalDate startDate = convertToLocalDate(dateOfBirth);

        if (startDate.isAfter(currentDate)) {
            throw new IllegalArgumentException("Date of birth cannot be in the future.");
        }

        Period age = Period.between(startDate, currentDate);
        // The result is not a decimal fraction: 14 years and 10 months gives "14.10", while 14
        // years and 1 month gives "14.1".
        return age.getYears() + "." + age.getMonths();
    }
}
