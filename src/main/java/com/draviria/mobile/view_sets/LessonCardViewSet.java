/*
 * Binds every widget of the lesson card screen to public fields that the screen reads and fills.
 * The fields are grouped by role: dropdowns, read-only labels, editable lesson fields, two
 * autocomplete inputs, a contract checkbox, an image and layout containers. The constructor does
 * nothing but pass the screen to the mandatory-view base class and run one findViewById per field.
 * Adding a widget therefore means adding a field and a lookup for an id present in the screen's
 * layout.
 */
package com.draviria.mobile.view_sets;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.draviria.mobile.AppFrameWork.AbstractMandatoryViewSet;
import com.draviria.mobile.R;
import com.draviria.mobile.lessonCardScreen;

public class LessonCardViewSet extends AbstractMandatoryViewSet {

	public Spinner spLessonTeacher,spLessonType,spLessonCar;
	/**
	 * etLessonRepeatTitle is declared and cast as a TextView, not an EditText, despite its prefix.
	 */
	public TextView tvLessonTeacherTitle,etLessonRepeatTitle,
					tvLessonStudentId,tvLessonStudentPhone,
					tvLessonStudentAddress,tvContractIndication,tvLessonStudentNotes,
					tvLessonStudentLessons,tvLessonStudentTests,tvLessonStudentInTests,
					tvLessonStudentBalance,tvStudentOrTeacherName,tvGreenBadge,tvNotes;
	public EditText etLessonRepeat,etLessonPrice,etLessonDate,
					etLessonTime,etLessonMore,etLessonLength,etLessonExternalStudentId,
					etLessonExternalStudentName;
	public AutoCompleteTextView etLessonPickup;
	/**
	 * AppCompatAutoCompleteTextView extends AutoCompleteTextView. The cast for etLessonStudentName
	 * succeeds only if the inflated view is that AppCompat class or a subclass of it, while
	 * etLessonPickup accepts any AutoCompleteTextView.
	 */
	public AppCompatAutoCompleteTextView etLessonStudentName;
	public CheckBox tbContract;

	public ImageView mic_view;

	/**
	 * These containers group other views, so their visibility can be set for a whole block at
	 * once.
	 */
	public LinearLayout checkboxHolder,studentDetailsHolder,externalStudentDetailsHolder;
	
	public LessonCardViewSet(lessonCardScreen screen) {
		super(screen);
		
		spLessonTeacher = (Spinner) screen.findViewById(R.id.spLessonTeacher);
		spLessonType = (Spinner) screen.findViewById(R.id.spLessonType);
		spLessonCar = (Spinner) screen.findViewById(R.id.spLessonCar);
		tvLessonTeacherTitle=(TextView) screen.findViewById(R.id.tvLessonTeacherTitle);
		etLessonRepeat=(EditText) screen.findViewById(R.id.etLessonRepeat);
		etLessonRepeatTitle=(TextView) screen.findViewById(R.id.etLessonRepeatTitle);
		// Cast to the AppCompat type to match the field's declared type.
		etLessonStudentName=(AppCompatAutoCompleteTextView) screen.findViewById(R.id.etLessonStudentName);
		tvLessonStudentId=(TextView) screen.findViewById(R.id.tvLessonStudentId);
		tvLessonStudentPhone=(TextView) screen.findViewById(R.id.tvLessonStudentPhone);
		tvLessonStudentAddress=(TextView) screen.findViewById(R.id.tvLessonStudentAddress);
		tbContract = (CheckBox) screen.findViewById(R.id.tbContract);
		tvContractIndication=(TextView) screen.findViewById(R.id.tvContractIndication);
		etLessonPrice=(EditText) screen.findViewById(R.id.etLessonPrice);
		etLessonDate=(EditText) screen.findViewById(R.id.etLessonDate);
		etLessonTime=(EditText) screen.findViewById(R.id.etLessonTime);
		etLessonMore=(EditText) screen.findViewById(R.id.etLessonMore);
		etLessonPickup=(AutoCompleteTextView) screen.findViewById(R.id.etLessonPickup);
		etLessonLength=(EditText) screen.findViewById(R.id.etLessonLength);
		checkboxHolder=(LinearLayout) screen.findViewById(R.id.checkboxHolder);
		tvLessonStudentNotes=(TextView) screen.findViewById(R.id.tvLessonStudentNotes);
		tvLessonStudentLessons=(TextView) screen.findViewById(R.id.tvLessonStudentLessons);
		tvLessonStudentTests=(TextView) screen.findViewById(R.id.tvLessonStudentTests);
		tvLessonStudentInTests=(TextView) screen.findViewById(R.id.tvLessonStudentInTests);
		tvLessonStudentBalance=(TextView) screen.findViewById(R.id.tvLessonStudentBalance);
		mic_view=(ImageView) screen.findViewById(R.id.mic_view);
		studentDetailsHolder=(LinearLayout) screen.findViewById(R.id.studentDetailsHolder);

		// The external-student id and name fields, together with their own container, are bound
		// separately from studentDetailsHolder and the regular student labels.
		etLessonExternalStudentId=(EditText) screen.findViewById(R.id.etLessonExternalStudentId);
		etLessonExternalStudentName=(EditText) screen.findViewById(R.id.etLessonExternalStudentName);
		externalStudentDetailsHolder = (LinearLayout) screen.findViewById(R.id.externalStudentDetailsHolder);

		// The last three labels are looked up by ids matching their field names, like most fields
		// in this class.
		tvStudentOrTeacherName=(TextView)screen.findViewById(R.id.tvStudentOrTeacherName);
		tvGreenBadge = (TextView)screen.findViewById(R.id.tvGreenBadge);
		tvNotes = (TextView)screen.findViewById(R.id.tvNotes);
	}

}
