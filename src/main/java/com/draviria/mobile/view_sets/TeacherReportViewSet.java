/*
 * Holds the views of a teacher report screen and switches it between a salaried and a non-salaried
 * layout. The constructor binds every view; the screen then calls one of the two switch methods.
 * The two methods set the same six views to opposite states, so whichever ran last decides what is
 * shown. Unlike the other view sets, this class has no base class and no mandatory check.
 */
package com.draviria.mobile.view_sets;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.draviria.mobile.R;
import com.draviria.mobile.screens.teacherReportScreen;

public class TeacherReportViewSet {

	//Views
	public ListView lvLessons;
	public TextView tvSubtitleDate,tvSubtitleName,tvTotalLessons,
					tvTotalPrice,tvSalariedTotalLessons,tvSalariedTotalPrice,
					tvStartBalance,tvTotalBalance,tvStudentTitle,tvCostTitle,
					tvTeacherCostTitle,tvEmptylist;
	public LinearLayout llNonSeleriedLayout,llSeleriedLayout;
	public Button btnPayTeacher,btnNow;

	public TeacherReportViewSet(teacherReportScreen screen) {
		
		// The list and its empty-message label use the framework ids android.R.id.list and
		// android.R.id.empty rather than app ids, so the layout must declare them with those ids.
		lvLessons=(ListView) screen.findViewById(android.R.id.list);
		tvSubtitleDate=(TextView) screen.findViewById(R.id.tvSubTitleDate);
		tvSubtitleName=(TextView) screen.findViewById(R.id.tvSubTitleName);
		tvTotalLessons=(TextView) screen.findViewById(R.id.tvTotalLessons);
		tvTotalPrice=(TextView) screen.findViewById(R.id.tvTotalPrice);
		llNonSeleriedLayout=(LinearLayout) screen.findViewById(R.id.llNotSalaried);
		llSeleriedLayout=(LinearLayout) screen.findViewById(R.id.llSalaried);
		tvSalariedTotalLessons=(TextView) screen.findViewById(R.id.tvSalariedTotalLessons);
		tvSalariedTotalPrice=(TextView) screen.findViewById(R.id.tvSalariedTotalPrice);
		tvStartBalance=(TextView) screen.findViewById(R.id.tvStartBalance);
		tvTotalBalance=(TextView) screen.findViewById(R.id.tvTotalBalance);
		tvStudentTitle=(TextView) screen.findViewById(R.id.tvStudentTitle);
		tvCostTitle=(TextView) screen.findViewById(R.id.tvCostTitle);
		tvTeacherCostTitle=(TextView) screen.findViewById(R.id.tvTeacherCostTitle);
		btnPayTeacher=(Button) screen.findViewById(R.id.btnPayTeacher);
		btnNow=(Button) screen.findViewById(R.id.btnNow);
		tvEmptylist=(TextView) screen.findViewById(android.R.id.empty);
	}
	
	/*
	 * Configure layout for a salaried teacher
	 */
	public void switchToSalariedMode() {
		// GONE takes the non-salaried block out of the layout entirely instead of leaving blank
		// space. The pay button is shown only in this mode.
		llNonSeleriedLayout.setVisibility(View.GONE);
		llSeleriedLayout.setVisibility(View.VISIBLE);
		tvStudentTitle.setVisibility(View.GONE);
		tvTeacherCostTitle.setVisibility(View.VISIBLE);
		// setLayoutParams replaces the whole params object, so any margins set on tvCostTitle in
		// XML are dropped. Its weight here is 1.3, against 1.5 in non-salaried mode.
		tvCostTitle.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1.3f));
		btnPayTeacher.setVisibility(View.VISIBLE);
		
	}
	
	/*
	 * Configure layout for a non salaried teacher
	 */
	public void switchToNonSalariedMode() {
		// Reverses every change of switchToSalariedMode on the same six views, so switching back
		// fully restores the non-salaried layout.
		llNonSeleriedLayout.setVisibility(View.VISIBLE);
		llSeleriedLayout.setVisibility(View.GONE);
		tvStudentTitle.setVisibility(View.VISIBLE);
		tvTeacherCostTitle.setVisibility(View.GONE);
		tvCostTitle.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1.5f));
		btnPayTeacher.setVisibility(View.GONE);
	}

}
