// Stand-in for the WeekView fork (outside library com.alamkanak.weekview, not served here), written
// from the project's callers (BaseScheduleActivity).
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    /** Text of a day's header. */
    String interpretDate(Calendar date);

    /** Text of a time label. */
    String interpretTime(Calendar time);
}
