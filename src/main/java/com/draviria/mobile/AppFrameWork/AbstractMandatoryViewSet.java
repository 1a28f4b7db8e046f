/*
 * Keeps the text views that must be filled in, marking each one through UIUtils when it is added
 * and unmarking it when it is removed. checkMandatoryViews walks them in the order they were
 * added. At the first empty one it shows the mandatory-field dialog and returns false. It returns
 * true when none is empty, including when the set holds no views.
 */
package com.draviria.mobile.AppFrameWork;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.UIUtils;

import java.util.ArrayList;

public abstract class AbstractMandatoryViewSet {
    protected Context mContext;
    protected ArrayList<View> mMandatoryViews;

    public AbstractMandatoryViewSet(Context context) {
        mContext = context;
        mMandatoryViews = new ArrayList<View>();
    }

    public boolean checkMandatoryViews() {
        //check each of the mandatory views
        for (View view : mMandatoryViews) {
            boolean isEmpty = false;
            //get view text
            if (view instanceof TextView)
                isEmpty = UIUtils.isEmpty((TextView) view);
            else if (view instanceof EditText)
                isEmpty = UIUtils.isEmpty((EditText) view);
            //check if empty
            if (isEmpty) {
                // Only one dialog is shown per check, however many views are empty.
                DialogHelper.ShowMandatoryError(mContext);
                return false;
            }
        }
        return true;
    }

    public void setMandatoryView(TextView textView) {
        UIUtils.setViewMandatory(textView);
        // A view added twice is held twice, and one removeMandatoryView call removes only the
        // first copy.
        mMandatoryViews.add(textView);
    }

    public void setMandatoryView(EditText textBox) {
        UIUtils.setViewMandatory(textBox);
        mMandatoryViews.add(textBox);
    }

    /**
     * Removing a view that is not in the set still calls removeViewMandatory but leaves the list
     * unchanged.
     */
    public void removeMandatoryView(View textBox) {
        UIUtils.removeViewMandatory(textBox);
        mMandatoryViews.remove(textBox);
    }
}
