package com.draviria.mobile.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.R;

/**
 * Hosts PreferencesFragment. A language change in the fragment starts this activity again and
 * finishes the old one, so the new instance loads its strings in the new language.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_activity);

        // After a configuration change the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preferences_container, new PreferencesFragment())
                    .commit();
        }
    }
}
