/*
 * Shows teachers in three tabs, external, inactive and active, with the last two sharing one
 * refresh subject that is completed when the activity is destroyed.
 */
package com.draviria.mobile.screens;

import android.content.Intent;
import android.os.Bundle;

import com.draviria.mobile.R;
import com.draviria.mobile.teachersScreen;

import io.reactivex.subjects.PublishSubject;

public class TeachersActivity extends AdiMaterialTabsActivity {

    /**
     * Passed to both teachersScreen tabs, whose constructor calls differ only in the boolean flag.
     */
    private PublishSubject<Boolean> mRefreshSubject = PublishSubject.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setActivityIcon(R.drawable.teachers);
    }

    @Override
    protected void setupTabs(ViewPagerAdapter adapter) {
        adapter.addFrag(new ExternalTeachersFragment(), getString(R.string.exernalTeachersTabTitle));
        adapter.addFrag(new teachersScreen(false, mRefreshSubject), getString(R.string.inactiveTeachersTabTitle));
        adapter.addFrag(new teachersScreen(true, mRefreshSubject), getString(R.string.teachersTabTitle));
    }

    @Override
    protected void onDestroy() {
        mRefreshSubject.onComplete();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
