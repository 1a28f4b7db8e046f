/*
 * Builds a Calendar for a spoken lesson time from speech candidates. The day comes from
 * processDate, which starts at today and may shift by a keyword. The hour and minute come from
 * processTime, which tries an HH:mm token first and then numeric or spoken hour words. The two
 * parts are computed independently and merged, with seconds and milliseconds zeroed.
 */
package com.draviria.mobile.voice.processors;

import android.util.Log;

import com.draviria.mobile.voice.INLPProcessor;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateTimeProcessor implements INLPProcessor<Calendar> {

    @Override
    public Calendar process(String[] candidates) {
        Calendar date = processDate(candidates);
        Calendar time = processTime(candidates);

        // Only hour and minute are copied, so the date fields of the time calendar never reach the
        // result; the HH:mm parse resets those fields.
        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        return date;
    }

    private Calendar processDate(String[] candidates) {
        // Index + 1 is used directly as Calendar.DAY_OF_WEEK, so the first name maps to SUNDAY (1)
        // and the last to SATURDAY (7).
        List<String> daysList = Arrays.asList("ראשון", "שני", "שלישי", "רביעי", "חמישי", "שישי", "שבת");
        // The matched keyword's index picks the action: 0 keeps today, 1 adds one day, and 2 reads
        // the following word as a day name.
        String[] keywords = {"היום", "מחר", "ביום"};
        int maxPos = 3;
        boolean keywordFound = false;

        Calendar date = Calendar.getInstance();

        for (String candidate : candidates) {
            // Only the first keyword found affects the date, searching candidates in order.
            if (keywordFound)
                break;

            String[] words = candidate.split(" ");
            for (int i = 0; i < words.length; i++) {
                for (int j = 0; j < maxPos; j++) {
                    if (keywords[j].equals(words[i])) {
                        keywordFound = true;

                        if (j == 1) {
                            date.add(Calendar.DATE, 1);
                            Log.d("voice", "Added 1 day");
                        } else if (j == 2) {
                            // Gives 0 when the keyword is the last word or the next word is not in
                            // daysList, and then the date stays today.
                            int findDay = i + 1 < words.length ? daysList.indexOf(words[i + 1]) + 1 : 0;
                            if (findDay > 0) {
                                // If the named day is today or earlier in the week, jump a week
                                // first. On a Tuesday (3), a name giving 2 lands on next Monday,
                                // while one giving 5 lands on this week's Thursday.
                                if (findDay <= date.get(Calendar.DAY_OF_WEEK)) {
                                    date.add(Calendar.WEEK_OF_YEAR, 1);
                                    Log.d("voice", "Added 7 days");
                                }
                                date.set(Calendar.DAY_OF_WEEK, findDay);
                                Log.d("voice", "found day of week: " + findDay);
                            }
                        }
                        Log.d("voice", new SimpleDateFormat("dd/MM/yyyy").format(date.getTime()));
                        break;
                    }
                }

                if (keywordFound)
                    break;
            }
        }
        return date;
    }

    private Calendar processTime(String[] candidates) {
        Map<String, Integer> preMinutesList = new HashMap<>();
        preMinutesList.put("חמישה", 5);
        preMinutesList.put("עשרה", 10);
        preMinutesList.put("רבע", 15);
        preMinutesList.put("עשרים", 20);
        preMinutesList.put("חצי", 30);
        preMinutesList.put("ארבעים", 40);
        preMinutesList.put("חמישים", 50);

        Map<String, Integer> hoursList = new HashMap<>();
        hoursList.put("אחת", 1);
        hoursList.put("שתיים", 2);
        hoursList.put("שלוש", 3);
        hoursList.put("ארבע", 4);
        hoursList.put("חמש", 5);
        hoursList.put("שש", 6);
        hoursList.put("שבע", 7);
        hoursList.put("שמונה", 8);
        hoursList.put("תשע", 9);
        hoursList.put("עשר", 10);
        hoursList.put("אחת עשרה", 11);
        hoursList.put("שתיים עשרה", 12);

        List<String> pmList = Arrays.asList("בבוקר", "בערב", "בצהריים");
        Calendar time = Calendar.getInstance();

        // Minute defaults to 0, so a bare hour means on the hour; if no hour is found, the current
        // hour is kept.
        time.set(Calendar.MINUTE, 0);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        for (String candidate :
                candidates) {
            String[] words = candidate.split(" ");
            for (String word :
                    words) {
                // First pass: any token with a colon that parses as HH:mm wins at once, across all
                // candidates; tokens that fail to parse are skipped.
                if (word.contains(":")) {
                    try {
                        time.setTime(simpleDateFormat.parse(word));
                        return time;
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        Integer hour = null;
        Integer minute = null;

        boolean hasHour = false,
                hasMinute = false;

        for (String candidate : candidates) {

            String[] words = candidate.split(" ");

            for (int i = 0; i < words.length; i++) {
                String word = words[i];

                try {
                    hour = Integer.parseInt(word);
                } catch (Exception ignored) {
                    // For a non-numeric word, the two-word hour names (11 and 12) are tried first,
                    // and the next word is consumed when one matches; after that the single word
                    // is tried.
                    hour = i + 1 < words.length ? hoursList.get(word + " " + words[i + 1]) : null;
                    if (hour != null)
                        i++;
                    else
                        hour = hoursList.get(word);
                }
                // Only the first hour found is applied; later words are still parsed but do not
                // change the hour.
                if (hour != null && !hasHour) {
                    time.set(Calendar.HOUR_OF_DAY, hour);
                    Log.d("voice", "found hour: " + hour);
                    hasHour = true;

                    // Hours 1 to 4 are read as afternoon, so 3 becomes 15:00.
                    if (hour < 5)
                        time.add(Calendar.HOUR_OF_DAY, 12);

                    // try to find minutes
                    if (i < words.length - 1) {
                        String minuteWord = words[i + 1];
                        // A one-letter prefix is stripped so that a minute word attached to it
                        // still matches preMinutesList.
                        if (minuteWord.startsWith("ו"))
                            minuteWord = minuteWord.substring(1);

                        // numeric minute words are not used, only spoken ones
                        try {
                            Integer.parseInt(minuteWord);
                            minute = null;
                        } catch (Exception ignored) {
                            minute = preMinutesList.get(minuteWord);
                        }

                        if (minute != null) {
                            time.set(Calendar.MINUTE, minute);
                            Log.d("voice", "found minute: " + minute);
                            hasMinute = true;
                        }
                    }
                }

                // Because the test is > 0, pmList's index 0 never fires; only its second and third
                // words move an hour under 12 to the afternoon, e.g. 8 to 20. An hour already
                // raised above stays as it is.
                if (hasHour && pmList.indexOf(word) > 0) {
                    if (time.get(Calendar.HOUR_OF_DAY) < 12) {
                        Log.d("voice", "found PM string, adding 12 hours");
                        time.add(Calendar.HOUR_OF_DAY, 12);
                    }
                }
            }

            // Stop once a candidate has given both hour and minute. Otherwise later candidates are
            // scanned too, but once an hour is set they can only apply the PM rule.
            if (hasHour && hasMinute)
                break;
        }

        Log.d("voice", simpleDateFormat.format(time.getTime()));
        return time;
    }
}
