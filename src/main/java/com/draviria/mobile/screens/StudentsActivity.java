/*
 * Shows students in four tabs by status and writes student counts into three of the tab titles.
 * All four fragments get one shared refresh subject, which is completed when the activity is
 * destroyed. The counts come from one request started in onCreate and disposed in onDestroy.
 */
package com.draviria.mobile.screens;

import android.content.Intent;
import android.os.Bundle;

import com.draviria.mobile.Entities.dto.StudentsCountDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class StudentsActivity extends AdiMaterialTabsActivity {

    /**
     * Passed to each of the four fragments; completed in onDestroy so their subscribers receive
     * completion.
     */
    private final PublishSubject<StudentsFragment.Mode> mRefreshSubject = PublishSubject.create();
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setActivityIcon(R.drawable.students);

        AdiStudentsRESTClient client = new AdiStudentsRESTClient(this);

        mSubscriptions.add(client.getCounts()
                .subscribeWith(new CallbackWrapper<StudentsCountDTO>(this) {
                    @Override
                    protected void onSuccess(StudentsCountDTO studentsCountDTO) {

                        // Tab indexes follow the addFrag order in setupTabs: 0 inactive, 1 closed,
                        // 3 active; the ready-for-test tab at index 2 keeps its plain title.
                        // Changing that order means changing these indexes.
                        TabLayout tabLayout = findViewById(R.id.tabs);

                        TabLayout.Tab notActiveTab = tabLayout.getTabAt(0);
                        notActiveTab.setText(getString(R.string.studentsInactive)  + " (" + studentsCountDTO.getNotActiveCount() + ")");

                        TabLayout.Tab closed = tabLayout.getTabAt(1);
                        closed.setText(getString(R.string.studentsClosed)  + " (" + studentsCountDTO.getClosedCount() + ")");

                        TabLayout.Tab active = tabLayout.getTabAt(3);
                        active.setText(getString(R.string.studentsActive)  + " (" + studentsCountDTO.getActiveCount() + ")");

                    }
                }));

    }

    @Override
    protected void setupTabs(ViewPagerAdapter adapter) {
        adapter.addFrag(new StudentsFragment(StudentsFragment.Mode.Inactive, mRefreshSubject), getString(R.string.studentsInactive));
        adapter.addFrag(new StudentsFragment(StudentsFragment.Mode.Closed, mRefreshSubject), getString(R.string.studentsClosed));
        adapter.addFrag(new StudentsFragment(StudentsFragment.Mode.ReadyForTest, mRefreshSubject), getString(R.string.studentsReadyForTest));
        adapter.addFrag(new StudentsFragment(StudentsFragment.Mode.Active, mRefreshSubject), getString(R.string.studentsActive));
    }

    @Override
    protected void onDestroy() {
        // Completion reaches every fragment subscriber first, then the count request is disposed
        // so its callback no longer runs after destruction.
        mRefreshSubject.onComplete();

        mSubscriptions.dispose();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
