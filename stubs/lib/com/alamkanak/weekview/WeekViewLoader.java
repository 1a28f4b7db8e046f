// Stand-in for the WeekView fork (outside library com.alamkanak.weekview, not served here), written
// from the project's callers and its own Period/PeriodLoader.
package com.alamkanak.weekview;

import java.util.Calendar;
import java.util.List;

public interface WeekViewLoader {
    /**
     * The period that holds the given day; WeekView loads each distinct period of its visible days.
     */
    Period toWeekViewPeriod(Calendar date);

    List<? extends WeekViewEvent> onLoad(Period period);
}
