/*
 * Shows the app settings from an XML resource, stored in a private shared preferences file named
 * "Settings". A language change updates the locale and restarts the settings activity so resources
 * reload. The auto-send checkbox depends on ButtonPressService being an enabled accessibility
 * service: turning it on while the service is off prompts the user to open the system settings,
 * and the box is cleared whenever the service is found off, at creation, on cancel, or on return
 * from settings.
 */
package com.draviria.mobile.screens;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.draviria.mobile.R;
import com.draviria.mobile.messaging.ButtonPressService;

import java.util.Locale;

public class PreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {


    /**
     * Registered as a field so it exists before the fragment is created, as the activity result
     * API requires. It is launched only by openAccessibilitySettings.
     */
    ActivityResultLauncher<Intent> mAccessibilityActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

                // The result itself is ignored; the service state is checked directly and
                // the checkbox is cleared when the service is still not enabled.
                if (isAccessibilityServiceEnabled(requireContext())) {
                    return;
                }

                CheckBoxPreference checkBox = findPreference("auto_send_messages");
                assert checkBox != null;
                checkBox.setChecked(false);
            });


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The file name and mode are set before inflating the resource so every preference reads
        // and writes the "Settings" file.
        getPreferenceManager().setSharedPreferencesName("Settings");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        setPreferencesFromResource(R.xml.settings_local, rootKey);

        // Clears a saved checked state that no longer matches the device, for example after the
        // user turned the service off in system settings.
        if (!isAccessibilityServiceEnabled(requireContext())) {
            CheckBoxPreference checkBoxPreference = findPreference("auto_send_messages");
            assert checkBoxPreference != null;
            checkBoxPreference.setChecked(false);
        }

        Preference prefLang = findPreference("lang");
        assert prefLang != null;
        prefLang.setOnPreferenceChangeListener(this);

        Preference autoSendMessages = findPreference("auto_send_messages");
        assert autoSendMessages != null;
        autoSendMessages.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is padded by the system bar insets, and the insets are consumed so child views
        // do not pad for them again.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {

            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

            return WindowInsetsCompat.CONSUMED;
        });

        // Request apply insets
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        if (preference.getKey().equals("lang")) {
            Configuration config = requireActivity().getBaseContext().getResources().getConfiguration();

            String lang = o.toString();
            // An empty value and a value with the current language do nothing. For example,
            // choosing "fr" while the configuration language is "en" sets the new locale and
            // restarts the screen.
            if (!"".equals(lang) && !config.locale.getLanguage().equals(new Locale(lang).getLanguage())) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                config.locale = locale;
                requireActivity().getBaseContext().getResources().updateConfiguration(config, requireActivity().getBaseContext().getResources().getDisplayMetrics());
                // restart intent so the resources could be loaded in a proper way.
                Intent intent = new Intent(this.requireActivity(), PreferencesActivity.class);
                startActivity(intent);
                this.requireActivity().finish();
            }
        } else if (preference.getKey().equals("auto_send_messages") && o.equals(true)) {
            // Only turning the box on is checked; turning it off needs no dialog.
            if (!isAccessibilityServiceEnabled(requireActivity())) {
                showAccessibilityDialog();
            }
        }

        // Always true, so the new value is stored; when the service is off, the dialog or the
        // settings result clears the box afterwards.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * If accessibility not enabled we ask the user to enable this feature so messages will be sent
     * automatically without user request.
     */

    private void showAccessibilityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.accessibility_service_description));
        builder.setMessage(getString(R.string.accessibility_service_prompt));
        builder.setPositiveButton(R.string.gotToSettings, (dialog, which) -> {

            // The result of the settings screen is handled by
            // mAccessibilityActivityResultLauncher.
            openAccessibilitySettings();

        });

        builder.setNegativeButton(R.string.generalContextCancel, (dialog, which) -> {
            CheckBoxPreference checkbox = findPreference("auto_send_messages");
            assert checkbox != null;
            checkbox.setChecked(false);
        });

        // Not cancelable, so the dialog closes only through a button, and the cancel button clears
        // the box.
        builder.setCancelable(false);
        builder.show();

    }

    private void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        mAccessibilityActivityResultLauncher.launch(intent);
    }

    private static boolean isAccessibilityServiceEnabled(Context context) {
        ComponentName expectedComponentName = new ComponentName(context, ButtonPressService.class);

        // Stays 0 when the setting is missing, so the service list is not read and the method
        // returns false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The services setting is a colon-separated list of flattened component names. For
        // example, "pkg/.A:pkg/.ButtonPressService" gives two entries, and the second matches the
        // expected component.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            );

            if (settingValue != null) {

                colonSplitter.setString(settingValue);

                while (colonSplitter.hasNext()) {
                    String componentNameString = colonSplitter.next();
                    ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

                    // Entries that cannot be parsed give null and are skipped rather than
                    // compared.
                    if (enabledService != null && enabledService.equals(expectedComponentName))
                        return true;
                }
            }
        }

        return false;
    }

}
