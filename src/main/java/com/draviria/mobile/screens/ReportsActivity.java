/*
 * Shows the reports screen as four tabs on the shared material-tabs base: cars, students, lessons
 * and bookkeeping. Each tab title joins two string resources with a space.
 */
package com.draviria.mobile.screens;

import android.os.Bundle;

import com.draviria.mobile.R;
import com.draviria.mobile.screens.reports.BookeepingTabFragment;
import com.draviria.mobile.screens.reports.CarsTabFragment;
import com.draviria.mobile.screens.reports.LessonTabFragment;
import com.draviria.mobile.screens.reports.StudentsTabFragment;

public class ReportsActivity extends AdiMaterialTabsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityIcon(R.drawable.reports);
	}

	@Override
	protected void setupTabs(ViewPagerAdapter adapter) {
		// Tabs appear in the order they are added, so reordering these calls reorders the tabs.
		adapter.addFrag(new CarsTabFragment(), "" + getString(R.string.reportsCarsTabTitle1) + " " + getString(R.string.reportsCarsTabTitle2));
		adapter.addFrag(new StudentsTabFragment(), "" + getString(R.string.reportsStudentsTabTitle1) + " " + getString(R.string.reportsStudentsTabTitle2));
		adapter.addFrag(new LessonTabFragment(), "" + getString(R.string.reportsLessonsTabTitle1) + " " + getString(R.string.reportsLessonsTabTitle2));
		adapter.addFrag(new BookeepingTabFragment(), "" + getString(R.string.reportsBookkeepingTabTitle1) + " " + getString(R.string.reportsBookkeepingTabTitle2));
	}
}
