/*
 * Both callbacks that fire before and during an edit are left empty, so a subclass's code runs
 * only once the text has changed.
 */
package com.draviria.mobile.AppFrameWork;

import android.text.TextWatcher;

/**
 * Lets subclasses implement only afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
