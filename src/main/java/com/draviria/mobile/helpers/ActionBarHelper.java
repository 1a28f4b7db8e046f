/*
 * Makes the layout's MaterialToolbar the support action bar, with a white title and the activity's
 * manifest icon as its navigation icon. The int and no-argument overloads only resolve a title
 * string and pass it to the String version.
 */
package com.draviria.mobile.helpers;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.draviria.mobile.R;
import com.google.android.material.appbar.MaterialToolbar;

public class ActionBarHelper {

    public static void setupActionBar(AppCompatActivity activity) {
        setupActionBar(activity, activity.getTitle().toString());
    }

    public static void setupActionBar(AppCompatActivity activity, int titleRes) {
        setupActionBar(activity, activity.getString(titleRes));
    }

    public static void setupActionBar(AppCompatActivity activity, String title) {
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        // Activities whose layout has no view with id toolbar are left unchanged.
        if (toolbar != null) {
            toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setTitle(title);

            try {
                ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                // An icon value of 0 means the activity's manifest entry declares no icon, so the
                // toolbar keeps its default navigation icon.
                if (activityInfo.icon != 0) {
                    Drawable navigationIcon = AppCompatResources.getDrawable(activity, activityInfo.icon);

                    toolbar.setNavigationIcon(navigationIcon);

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
