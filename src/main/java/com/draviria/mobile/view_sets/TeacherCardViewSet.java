/*
 * Binds the teacher card's identity text fields, a color label, a salaried checkbox, a salary-type
 * dropdown with its container, and three profit inputs with their title labels. All of this
 * happens in the constructor, after the screen is passed to the mandatory-view base class.
 */
package com.draviria.mobile.view_sets;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.mobile.AppFrameWork.AbstractMandatoryViewSet;
import com.draviria.mobile.R;
import com.draviria.mobile.screens.teacherCardScreen;

public class TeacherCardViewSet extends AbstractMandatoryViewSet{

	//Views
	public EditText etId,etName,etLicense,etPhone;
	public TextView tvColor;
	public CheckBox cbSalaried;
	public LinearLayout llSalaryHolder;
	public Spinner spSalaryType;
	/**
	 * Each profit input has a matching title label, bound through a different id: for example,
	 * tvLessonProfitTitle to tvLessonProfit and etLessonProfit to etTeacherCardLessonProfit.
	 */
	public TextView tvLessonProfitTitle,tvInTestProfitTitle,tvTestProfitTitle;
	public EditText etLessonProfit,etInTestProfit,etTestProfit;

	public TeacherCardViewSet(teacherCardScreen screen) {
		super(screen);
		
		
		etId=(EditText) screen.findViewById(R.id.etTeacherCardID);
		etName=(EditText) screen.findViewById(R.id.etTeacherCardName);
		etLicense=(EditText) screen.findViewById(R.id.etTeacherCardLicense);
		etPhone=(EditText) screen.findViewById(R.id.etTeacherCardPhone);
		tvColor=(TextView) screen.findViewById(R.id.tvTeacherCardColor);
		cbSalaried=(CheckBox) screen.findViewById(R.id.cbSalaried);
		// The field is named llSalaryHolder but its id is llSalariedHolder, so renaming either
		// side must keep this lookup in step.
		llSalaryHolder=(LinearLayout) screen.findViewById(R.id.llSalariedHolder);
		spSalaryType=(Spinner) screen.findViewById(R.id.spSalariedType);

		tvLessonProfitTitle=(TextView) screen.findViewById(R.id.tvLessonProfit);
		tvInTestProfitTitle=(TextView) screen.findViewById(R.id.tvInTestProfit);
		tvTestProfitTitle=(TextView) screen.findViewById(R.id.tvTestProfit);
		etLessonProfit=(EditText) screen.findViewById(R.id.etTeacherCardLessonProfit);
		etInTestProfit=(EditText) screen.findViewById(R.id.etTeacherCardInTestProfit);
		etTestProfit=(EditText) screen.findViewById(R.id.etTeacherCardTestProfit);

	}

}
