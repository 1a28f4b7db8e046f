/*
 * Shows one student's account as three tabs, payments, lessons and a summary, on the shared
 * material-tabs base. The student is fetched by the "student_id" extra, and the tabs are added
 * only once that request succeeds. The summary tab is then selected and the activity is titled
 * with the student's name. The "print_contract" extra is passed on to the summary fragment, and
 * pending requests are disposed in onDestroy.
 */
package com.draviria.mobile.screens;

import android.os.Bundle;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

public class StudentAccountActivity extends AdiMaterialTabsActivity {

    public static final String IdParam = "student_id";
	private AdiStudentsRESTClient mStudentsService;
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the client exists before any base-class setup runs.
        mStudentsService = new AdiStudentsRESTClient(this);

		super.onCreate(savedInstanceState);
		setActivityIcon(R.drawable.students_left);
	}

	@Override
	protected void setupTabs(ViewPagerAdapter viewPager) {
        // Without extras no request is made and no tabs are added.
        if (getIntent().getExtras() == null)
			return;

        // A missing id becomes -1 and is still sent in the request.
        int studentId = getIntent().getExtras().getInt(IdParam, -1);
		boolean printContract = getIntent().getExtras().getBoolean("print_contract", false);

		mSubscriptions.add(
				mStudentsService.getStudent(studentId, true)
						.subscribeWith(new CallbackWrapper<StudentDTO>(this) {
                            @Override
                            protected void onSuccess(StudentDTO student) {
                                StudentAccountDetailsFragment studentDfragment = StudentAccountDetailsFragment.newInstance(student, printContract);

                                viewPager.addFrag(new StudentAccountPaymentsFragment(student), getString(R.string.studentReceiptsTabTitle2));
                                viewPager.addFrag(new StudentAccountLessonsFragment(student), getString(R.string.studentLessonsTabTitle2));
                                viewPager.addFrag(studentDfragment, getString(R.string.studentSumTabTitle1) + " " + getString(R.string.studentSumTabTitle2));
                                // Index 2 is the third tab added, the summary details fragment.
                                setCurrentItem(2);
                                setActivityTitle(student.getName());
                            }
                        })
		);

	}

    @Override
    protected void onDestroy() {
        mSubscriptions.dispose();

        super.onDestroy();
    }
}
