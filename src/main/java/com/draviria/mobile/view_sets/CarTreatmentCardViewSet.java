/*
 * Collects the five text fields of a car-treatment card screen into public fields so the screen
 * can read and fill them. All lookups run once, in the constructor, after the screen is handed to
 * the mandatory-view base class.
 */
package com.draviria.mobile.view_sets;

import android.widget.EditText;

import com.draviria.mobile.AppFrameWork.AbstractMandatoryViewSet;
import com.draviria.mobile.R;
import com.draviria.mobile.screens.CarTreatmentCardScreen;

public class CarTreatmentCardViewSet extends AbstractMandatoryViewSet{
	
	//Views
	public EditText etCarTreatmentDate,etCarTreatmentKilometers,
					etCarTreatmentDesc,etCarTreatmentNotes,etCarTreatmentPrice;
	
	public CarTreatmentCardViewSet(CarTreatmentCardScreen screen) {
		super(screen);
		
		// Each lookup needs a view with that id in the screen's current hierarchy, or the field
		// stays null.
		etCarTreatmentDate=(EditText) screen.findViewById(R.id.etCarTreatmentDate);
		etCarTreatmentKilometers=(EditText) screen.findViewById(R.id.etCarTreatmentKilometers);
		etCarTreatmentDesc=(EditText) screen.findViewById(R.id.etCarTreatmentDesc);
		etCarTreatmentNotes=(EditText) screen.findViewById(R.id.etCarTreatmentNotes);
		etCarTreatmentPrice=(EditText) screen.findViewById(R.id.etCarTreatmentPrice);

	}
	
	
	

}
