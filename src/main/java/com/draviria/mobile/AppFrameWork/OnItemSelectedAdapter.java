/*
 * Lets a subclass implement only onItemSelected, because a cleared selection is ignored here.
 */
package com.draviria.mobile.AppFrameWork;

import android.widget.AdapterView;

public abstract class OnItemSelectedAdapter implements AdapterView.OnItemSelectedListener {

    public OnItemSelectedAdapter() {
        super();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
