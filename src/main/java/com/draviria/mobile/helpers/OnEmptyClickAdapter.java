/*
 * Dialog click listener that does nothing, handed out as one lazily created shared instance for
 * buttons that need a listener but no action.
 */
package com.draviria.mobile.helpers;

import android.content.DialogInterface;

public class OnEmptyClickAdapter implements DialogInterface.OnClickListener {

    static OnEmptyClickAdapter mInstance;

    public static OnEmptyClickAdapter getAdapter(){
        if( mInstance == null )
            mInstance = new OnEmptyClickAdapter();
        return mInstance;
    }

    private OnEmptyClickAdapter(){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // intentionally does nothing
    }
}
