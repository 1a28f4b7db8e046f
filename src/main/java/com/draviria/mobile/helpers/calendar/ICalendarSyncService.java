/*
 * Contract for pushing lessons and events into a calendar, where SYNC_OPERATION chooses whether
 * the item is created, edited or deleted.
 */
package com.draviria.mobile.helpers.calendar;

import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;

public interface ICalendarSyncService {
    enum SYNC_OPERATION {CREATE, EDIT, DELETE};

    public void Sync(LessonDTO lesson, int totalLessonsCount, SYNC_OPERATION operation);
    public void Sync(EventDTO event, SYNC_OPERATION operation);
}
