/*
 * Sets up the application process: crash reporting through ACRA in toast mode with a custom
 * sender, time-zone data for ThreeTen, the shared context in SettingsHelper, the UI language
 * stored in the "Settings" preferences, and on Android O and later the default notification
 * channel. The locale is applied again on every configuration change.
 */
package com.draviria.mobile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.draviria.mobile.helpers.SettingsHelper;
import com.draviria.mobile.helpers.acra.ACRAReportSender;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text, forceCloseDialogAfterToast = false)
public class AdiApp extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        // ACRA must be initialised before its error reporter is given the custom sender below.
        ACRA.init(this);
        AndroidThreeTen.init(this);

        ACRAReportSender reportSender = new ACRAReportSender();
        ACRA.getErrorReporter().setReportSender(reportSender);

        // Assigned here so SettingsHelper has an application context from the start of the
        // process, before setLocale runs.
        SettingsHelper.appContext = this;
        setLocale(getSharedPreferences("Settings", Context.MODE_PRIVATE));

        // Notification channels exist only from API 26, and on those versions posting to the
        // default channel id needs the channel to have been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = getString(R.string.default_notification_channel_id);
            String title = getString(R.string.default_notification_channel_name);
            NotificationManager n = (NotificationManager) getSystemService(NotificationManager.class);
            n.createNotificationChannel(new NotificationChannel(id, title, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // A system configuration change can replace the locale in the resources, so the stored
        // language is applied again.
        setLocale(getSharedPreferences("Settings", Context.MODE_PRIVATE));
    }

    private void setLocale(SharedPreferences preferences)
    {
        // When no "lang" value is stored, the language falls back to "he".
        final String lang = preferences.getString("lang", "he");
        final Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        final Resources res = getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.setLocale(locale);
        // Above API 24 the configuration also goes through createConfigurationContext. Every
        // version updates the resources in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            getApplicationContext().createConfigurationContext(config);
            res.updateConfiguration(config, dm);
        } else {
            res.updateConfiguration(config, dm);
        }
    }
}
