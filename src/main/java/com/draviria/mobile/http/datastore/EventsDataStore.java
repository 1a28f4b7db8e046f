/*
 * Data store for calendar events that maps the generic create, edit, delete and lookup calls onto
 * event paths. Each mutating call passes true as the inherited cache flag. Plain edit and delete
 * touch a single occurrence, while editWithOccurences and deleteWithOccurences expose the
 * all-occurrences choice as a query flag. Range queries pair a server fetch with a cache read
 * built from the same path.
 */
package com.draviria.mobile.http.datastore;

import android.content.Context;

import com.draviria.mobile.Entities.dto.EventDTO;
import com.draviria.mobile.helpers.Utils;
import com.github.ignition.support.http.IgnitedHttp;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

public class EventsDataStore extends AbstractDataStore<EventDTO> {
	
	public EventsDataStore(IgnitedHttp http, Context mContext) {
		super(http, EventDTO.class, mContext);
	}
	
	/* CREATE FOR BASE INTERFACE */
	@Override
	public String create(EventDTO eventObj) throws DataStoreException, ConnectException, Exception {
		return super.create("events", eventObj, true);
	}

	@Override
	public String edit(EventDTO eventObj) throws DataStoreException, ConnectException, Exception {
		// Defaults to editing only this occurrence, with editAll=false.
		return this.editWithOccurences(eventObj, false);
	}

	/**
	 * REST DELETE FOR BASE INTERFACE (Default only one event will be removed from the calendar)
	 */
	
	@Override
	public String delete(Object eventId) throws DataStoreException, ConnectException, Exception {
		// The id is cast to Integer, so any other type throws ClassCastException before a request
		// is made.
		return this.deleteWithOccurences((Integer)eventId, false);
	}
	
	
	@Override
	public EventDTO findItem(Object id)
			throws ConnectException, DataStoreException, Exception {
		return super.findSingleItem("events/"+id);
	}


	public String editWithOccurences(EventDTO eventObj, boolean allOccurences) throws DataStoreException, ConnectException, Exception {
		// editAll travels in the query string, and the event body goes through the inherited edit.
		return super.edit("events?editAll="+allOccurences, eventObj, true);
	}
	
	public String deleteWithOccurences(Integer eventId, boolean allOccurences) throws DataStoreException, ConnectException, Exception {
		return super.delete("events/"+eventId+"?removeAll="+allOccurences, true);		
	}
	

	@Override
	public EventDTO getLocalItem(Object id) throws ConnectException,
			DataStoreException, Exception {
		return  super.pullItemFromCache("events/"+id);
	}
	
	public List<EventDTO> findEvents(Date from, Date to, Integer carId, Integer teacherId ) 
			throws ConnectException, DataStoreException, Exception
	{		
		// The trailing ? is always present, so with both ids null the path ends in a bare ?. The &
		// is inserted only when teacherId precedes carId; teacherId 2 with carId 5 gives
		// ?teacherId=2&carId=5.
		String resource = "events/"+Utils.DateToRest(from)+"/"+Utils.DateToRest(to)+"?";
		
		if (teacherId != null)
			resource += "teacherId="+teacherId;
		
		if (carId != null)
			resource += (teacherId != null ? "&" : "")+"carId="+carId;
		
		
		return this.findItemList(resource);		
	}
	
	
	public List<EventDTO> getLocalEvents(Date from, Date to, Integer carId, Integer teacherId ) 
			throws ConnectException, DataStoreException, Exception
	{	
		// Mirrors findEvents step by step so that the cache read uses the identical path.
		String resource = "events/"+Utils.DateToRest(from)+"/"+Utils.DateToRest(to)+"?";
		
		if (teacherId != null)
			resource += "teacherId="+teacherId;
		
		if (carId != null)
			resource += (teacherId != null ? "&" : "")+"carId="+carId;
		
		return super.pullItemsFromCache(resource);
	}
}
