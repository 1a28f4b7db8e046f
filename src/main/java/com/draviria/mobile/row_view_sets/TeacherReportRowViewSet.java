/*
 * Caches the views of one teacher lesson-report row and fills them from a LessonDTO. A salaried
 * flag, switched by the two mode methods, changes the layout: salaried mode hides the student
 * column and shows the teacher-price column and the student rows. populate reads that flag, so the
 * mode should be set before populate for the teacher price and student name to be filled.
 * setRowBackgroundColor hands the row's position to UIUtils for its background.
 */
package com.draviria.mobile.row_view_sets;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.UIUtils;
import com.draviria.mobile.helpers.Utils;

import java.util.Locale;

public class TeacherReportRowViewSet {
	
	/**
	 * Starts false, so a first call to switchToNonSalariedMode returns without touching any view
	 * and leaves them as inflated.
	 */
	private boolean mIsSalaried = false;
	
	public TextView tvDate;
	public TextView tvTime;
	public TextView tvStudent;
	public TextView tvPrice;
	public LinearLayout llRowHolder;
	public TextView tvTeacherPrice;
	public TableRow trStudent;
	public TableRow trStudentTitle;
	public TextView tvLessonStudent;
	public TextView tvLessonNotes;
	public ImageView ivLessonNotes;
	public TableLayout tlMore;
	
	public TeacherReportRowViewSet(View v) {
		tvDate = (TextView)v.findViewById(R.id.tvDate);
		tvTime = (TextView)v.findViewById(R.id.tvTime);
		tvStudent = (TextView)v.findViewById(R.id.tvStudent);
		tvPrice = (TextView)v.findViewById(R.id.tvPrice);
		llRowHolder = (LinearLayout)v.findViewById(R.id.TeacherLessonsRowHolder);
		tvTeacherPrice = (TextView)v.findViewById(R.id.tvTeacherPrice);
		trStudent = (TableRow)v.findViewById(R.id.trStudent);
		trStudentTitle = (TableRow)v.findViewById(R.id.trStudentTitle);
		tvLessonStudent = (TextView)v.findViewById(R.id.tvLessonStudent);
		tvLessonNotes = (TextView)v.findViewById(R.id.tvLessonNotes);
		ivLessonNotes = (ImageView)v.findViewById(R.id.ivLessonNotes);
		tlMore = (TableLayout)v.findViewById(R.id.tlMore);
	}
	
	/* shows the teacher price and student rows */
	public void switchToSalariedMode() {
		// The guard stops repeated calls from building new layout params every time.
		if (mIsSalaried)
			return;
		tvStudent.setVisibility(View.GONE);
		tvTeacherPrice.setVisibility(View.VISIBLE);

		// The price gets a weight of 1.30 here, lower than the 1.50 used in non-salaried mode,
		// because the teacher-price column is visible beside it.
		tvPrice.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT, 1.30f));
		trStudent.setVisibility(View.VISIBLE);
		trStudentTitle.setVisibility(View.VISIBLE);
		
		mIsSalaried = true;
	}
	
	/* hides the teacher price and student rows */
	public void switchToNonSalariedMode() {
		if (!mIsSalaried){
			return;
		}
		tvStudent.setVisibility(View.VISIBLE);
		tvTeacherPrice.setVisibility(View.GONE);
		tvPrice.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT, 1.50f));
		trStudent.setVisibility(View.GONE);
		trStudentTitle.setVisibility(View.GONE);
		
		mIsSalaried = false;
	}
	
	public void populate(LessonDTO lesson) {
		
		// Each populate collapses the details table again, so a row that shows a new lesson starts
		// closed.
		tlMore.setVisibility(View.GONE);
		
		tvDate.setText(Utils.DateToDisplay(lesson.getLessonDate(), 3));
		
		/* right-align the date on Android 2.3.3 */
		if(android.os.Build.VERSION.RELEASE.equals("2.3.3")) {
			tvDate.setGravity(Gravity.RIGHT);
		}
		
		tvTime.setText(Utils.TimeToDisplay(lesson.getLessonDate()));
		tvStudent.setText(lesson.getStudentName());
		// The price is the generalNis string, a space and the raw String.valueOf value, while the
		// teacher price below is fixed to two decimals.
		tvPrice.setText(tvPrice.getContext().getString(R.string.generalNis) +" "+ String.valueOf(lesson.getPrice()));
		
		// Without presentable notes the field shows "-" and the notes icon is hidden, so the icon
		// only marks rows that really have notes.
		if(Utils.isStringPresentable(lesson.getNotes())){
			tvLessonNotes.setText(lesson.getNotes());
			ivLessonNotes.setVisibility(View.VISIBLE);
		}else{
			tvLessonNotes.setText("-");
			ivLessonNotes.setVisibility(View.GONE);
		}
		
		// Outside salaried mode these views are not written, so they keep whatever text they last
		// had. Locale.US keeps a '.' decimal point, e.g. a profit of 12.5 becomes "12.50".
		if(mIsSalaried){
			tvTeacherPrice.setText(tvTeacherPrice.getContext().getString(R.string.generalNis) +" "+ String.format(Locale.US, "%.2f", lesson.getTeacherProfit()));
			tvLessonStudent.setText(lesson.getStudentName());
		}
	}
	
	public void setRowBackgroundColor(int pos){
		UIUtils.setRowBackground(llRowHolder, pos);
	}
}
