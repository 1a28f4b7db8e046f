/*
 * Exposes a static insets hook taking an activity and its root view; calling it changes neither.
 */
package com.draviria.mobile.helpers;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class EdgeToEdgeHelper {

    // Intentionally does nothing.
    public static void registerForInsets(AppCompatActivity activity, View rootElement){
    }
}
