/*
 * Builds LessonDTO objects, either a new lesson from a student, a lesson-type item and an optional
 * time, or a copy of an existing lesson at the same date or a new one.
 */
package com.draviria.mobile.helpers;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;

import java.util.Calendar;
import java.util.Date;

public class LessonHelper {

    public static LessonDTO createDefaultLesson(StudentDTO student, BusinessItemDTO item, Calendar schedule, CenterConfigDTO config) {

        LessonDTO l = new LessonDTO();
        l.setStudentId(student.getId());
        l.setCarId(student.getCarId());
        l.setTeacherId(student.getTeacherId());
        l.setLessonTypeId(item.getItemId());
        // A null schedule leaves the lesson date unset.
        if( schedule != null)
            l.setLessonDate(schedule.getTime());

        return l;
    }

    public static LessonDTO copyLesson(LessonDTO source,CenterConfigDTO config, Date newDate)
    {
        LessonDTO l = new LessonDTO();
        l.setStudentId(source.getStudentId());
        l.setCarId(source.getCarId());
        l.setTeacherId(source.getTeacherId());
        l.setLessonTypeId(source.getLessonTypeId());
        l.setLessonLength(source.getLessonLength());
        l.setPickupPlace(source.getPickupPlace());
        l.setContracted(source.isContracted());
        // Without a new date, the source's date is copied into a fresh Date, so later changes to
        // one lesson's date object do not reach the other; in this case the source must have a
        // date.
        if( newDate == null )
            l.setLessonDate( new Date(source.getLessonDate().getTime()));
        else
            l.setLessonDate( newDate);

        // The id is cleared so the copy carries no identity of the source.
        l.setId(null);
        return l;
    }

}
