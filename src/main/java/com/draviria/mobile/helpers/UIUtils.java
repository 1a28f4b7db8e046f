/*
 * View helpers that mark a field mandatory or not by swapping its background drawable, test text
 * views for emptiness, stripe list rows and convert density-independent pixels to pixels.
 */
package com.draviria.mobile.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draviria.mobile.R;

public class UIUtils {
    /**
     * This method and removeViewMandatory replace the whole background, so any other background
     * set on the view is lost.
     */
    static public void setViewMandatory(View sender) {
        Resources resources = sender.getContext().getResources();
        Drawable background = resources.getDrawable(R.drawable.text_mandatory);
        sender.setBackgroundDrawable(background);
    }

    static public void removeViewMandatory(View sender) {
        Resources resources = sender.getContext().getResources();
        Drawable background = resources.getDrawable(R.drawable.text);
        sender.setBackgroundDrawable(background);
    }

    /**
     * Only zero length counts as empty, so a string of spaces does not.
     */
    static public boolean isEmpty(TextView sender) {
        String value = sender.getText().toString();
        return value.length() == 0;
    }

    static public boolean isEmpty(EditText sender) {
        String value = sender.getText().toString();
        return value.length() == 0;
    }

    static public void setRowBackground(View sender, int position){
        // Position 0 and every other even position get the even-row color.
        if( position % 2 == 0 ) {
            Resources resources = sender.getContext().getResources();
            int backgroundColor = resources.getColor(R.color.colorGeneralRowEven);
            sender.setBackgroundColor(backgroundColor);
        } else {
            Resources resources = sender.getContext().getResources();
            int backgroundColor = resources.getColor(R.color.colorGeneralRowOdd);
            sender.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Scales by the display density, so 16 dp is 32 px on a screen with density 2.0.
     */
    static public float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
