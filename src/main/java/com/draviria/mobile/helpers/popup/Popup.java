/*
 * Records one shown popup: the ID PopupHelper assigned, the view it appears in, and its string
 * resource. Non-stackable popups of one type share a view.
 */
package com.draviria.mobile.helpers.popup;

import android.view.View;

public class Popup {
    private View mView;
    private int mStringId;
    private int mUniqueId;

    public  Popup(int id, View view, int stringResId){
        mUniqueId = id;
        mView = view;
        mStringId = stringResId;

    }

    public View getView(){
        return mView;
    }
    public int getId() {
        return mUniqueId;
    }

    public int getStringResId() {return mStringId;}
}
