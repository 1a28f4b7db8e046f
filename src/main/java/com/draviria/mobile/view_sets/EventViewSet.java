/*
 * Binds the event screen's four text fields and three dropdowns to public fields. This happens
 * once, at construction, after the screen is passed to the mandatory-view base class.
 */
package com.draviria.mobile.view_sets;

import android.widget.EditText;
import android.widget.Spinner;

import com.draviria.mobile.AppFrameWork.AbstractMandatoryViewSet;
import com.draviria.mobile.R;
import com.draviria.mobile.screens.EventScreen;

public class EventViewSet extends AbstractMandatoryViewSet{
	
	//Views
	public EditText etEventStartDate,etEventEndDate,etEventRepeats,
					etEventName;
	public Spinner sEventRepeatType,sEventCar,sEventTeacher;
	
	public EventViewSet(EventScreen screen) {
		
		super(screen);
		
		// Each cast assumes the view under that id has the declared widget type. A mismatch throws
		// ClassCastException while the screen is being set up.
		etEventStartDate=(EditText) screen.findViewById(R.id.etEventStartDate);
		etEventEndDate=(EditText) screen.findViewById(R.id.etEventEndDate);
		sEventRepeatType=(Spinner) screen.findViewById(R.id.sEventRepeatType);
		etEventRepeats=(EditText) screen.findViewById(R.id.etEventRepeats);
		etEventName=(EditText) screen.findViewById(R.id.etEventName);
		sEventCar=(Spinner) screen.findViewById(R.id.sEventCar);
		sEventTeacher=(Spinner) screen.findViewById(R.id.sEventTeacher);
	}

}
