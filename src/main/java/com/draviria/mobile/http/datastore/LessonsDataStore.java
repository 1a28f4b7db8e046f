/*
 * Data store for lessons that serves teacher and student lesson lists and cancellation. Teacher
 * lists use the class-taking overloads of findItemList and pullItemsFromCache, with dto and
 * visible flags in the query, so they return LessonDTO rather than Lessons. Student lists take a
 * period segment, built as from/to when two dates are given. Cancellation is a DELETE whose
 * response is read as a LessonResponseDTO, while the generic create and edit return null without
 * sending anything.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.Lessons;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class LessonsDataStore extends AbstractDataStore<Lessons> {

	public LessonsDataStore(IgnitedHttp http, Context mContext) {
		super(http, Lessons.class, mContext);
	}
	
	
	public List<LessonDTO> findLessonsForTeacherDTO(Integer teacherId, Date fromDate, Date toDate)
			throws ConnectException, DataStoreException, Exception
	{
		String from = Utils.DateToRest(fromDate);
		String to = Utils.DateToRest(toDate);
		// The class argument makes the result a LessonDTO list. The query string must match
		// getLocalTeacherLessonsDTO's so that both address the same path.
		return this.findItemList("teachers/"+teacherId+"/lessons/"+from+"/"+to+"?dto=True&visible=true",LessonDTO.class);				
	}
	
	public List<LessonDTO> getLocalTeacherLessonsDTO(Integer teacherId, Date fromDate, Date toDate)
			throws Exception
	{
		String from = Utils.DateToRest(fromDate);
		String to = Utils.DateToRest(toDate);
		return this.pullItemsFromCache("teachers/"+teacherId+"/lessons/"+from+"/"+to+"?dto=True&visible=true", LessonDTO.class);				
	}
	
	
	public List<Lessons> findLessonsForStudent(Integer studentId, Date fromDate, Date toDate)
			throws ConnectException, DataStoreException, Exception
	{		
		// Builds the period as <from>/<to> and delegates to the String overload.
		return findLessonsForStudent(studentId,Utils.DateToRest(fromDate)+"/"+Utils.DateToRest(toDate));				
	}
	
	public List<Lessons> findLessonsForStudent(Integer studentId, String period)
			throws ConnectException, DataStoreException, Exception
	{		
		// period is inserted as given and must already have the from/to form that the Date
		// overload builds.
		return this.findItemList("students/"+studentId+"/lessons/"+period);				
	}
	
	public List<Lessons> getLocalLessonsForStudent(Integer studentId, String period)
			throws ConnectException, DataStoreException, Exception
	{	
		return this.pullItemsFromCache("students/"+studentId+"/lessons/"+period);				
	}
	
	public List<Lessons> getLocalLessonsForStudent(Integer studentId, Date fromDate, Date toDate)
			throws ConnectException, DataStoreException, Exception
	{			
		return getLocalLessonsForStudent(studentId,Utils.DateToRest(fromDate)+"/"+Utils.DateToRest(toDate));				
	}
	
	public LessonResponseDTO cancel(Integer id, boolean withCharge) 
			throws DataStoreException, ConnectException, Exception 
	{
		// withCharge travels as a query flag on the DELETE. true is the same cache flag that the
		// other mutating calls pass, and the reply is parsed as a LessonResponseDTO.
		return super.delete("lessons/"+id+"?withCharge="+withCharge, true, LessonResponseDTO.class);
	}

	/* CREATE FOR BASE INTERFACE */
	@Override
	public String create(Lessons resource) throws DataStoreException,
			ConnectException, Exception {		
		// Returns null instead of throwing, so callers that expect a result string get null rather
		// than an exception.
		return null;
	}

	/* EDIT FOR BASE INTERFACE */
	@Override
	public String edit(Lessons resource) throws DataStoreException,
			ConnectException, Exception {
		// Returns null without sending anything, as create does.
		return null;
	}

}
