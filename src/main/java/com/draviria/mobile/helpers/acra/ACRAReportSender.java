/*
 * Turns ACRA crash data into a plain-text email and sends it through SmtpSender. send first reads
 * the current user and that user's center configuration from UsersDataHelper. It then builds the
 * body with createCrashReport and puts the username in front of the subject when a user is
 * present, and only after that sends the mail.
 */
package com.draviria.mobile.helpers.acra;

import android.content.Context;
import android.util.Log;

import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * ACRA sender that emails each crash report. Mail failures are logged and reported to ACRA as a
 * failed send.
 */
public class ACRAReportSender implements ReportSender {
    @Override
    public void send(Context ctx, CrashReportData error) throws ReportSenderException {
        UserDTO currentUser = UsersDataHelper.getCurrentUser(ctx);
        CenterConfigDTO userConfig = UsersDataHelper.getCenterConfig(ctx);
        // The body is built before the subject, and both use the same currentUser, so the user
        // details in the body and the username prefix in the subject appear or are left out
        // together.
        String report = createCrashReport(error, currentUser, userConfig);
        String subject = "ANDROID CRASH REPORT";
        if(currentUser != null){
            // For example, a username of "driver1" gives the subject "driver1 : ANDROID CRASH
            // REPORT".
            subject = currentUser.getUsername() + " : " + subject;
        }

        final SmtpSender sender = new SmtpSender();
        // Every exception from sending is caught, logged at debug level and rethrown to ACRA as a
        // failed send.
        try {
            sender.sendMail(subject, report, "crash.reports@mail.example");
        } catch (Exception ex) {
            Log.d("Error Sending email", ex.toString());
            throw new ReportSenderException("Error sending crash report email", ex);
        }

    }

    /**
     * The contact lines are gated on currentUser but read from userConfig. This works because both
     * come from the same login check in UsersDataHelper. The device, version and stack trace
     * fields follow in a fixed order.
     */
    private String createCrashReport(CrashReportData error, UserDTO currentUser, CenterConfigDTO userConfig) {

        StringBuilder sb = new StringBuilder();
        if (currentUser != null) {
            sb.append("User : " + userConfig.getCenterName());
            sb.append("\n");
            sb.append("User Phone: " + userConfig.getCellphone());
            sb.append("\n");
            sb.append("User Email:" + userConfig.getEmail());
            sb.append("\n");
        }
        // Brand and model are joined with a hyphen into one line, as in "BRAND-MODEL".
        sb.append("Device : " + error.getProperty(ReportField.BRAND) + "-" + error.getProperty(ReportField.PHONE_MODEL)).append("\n");
        sb.append("Android Version :" + error.getProperty(ReportField.ANDROID_VERSION)).append("\n");
        sb.append("App Version : " + error.getProperty(ReportField.APP_VERSION_CODE)).append("\n");
        // The stack trace goes last and starts on its own line after the label, so multi-line
        // traces stay readable at the end of the mail.
        sb.append("STACK TRACE : \n" + error.getProperty(ReportField.STACK_TRACE));

        return sb.toString();
    }
}
