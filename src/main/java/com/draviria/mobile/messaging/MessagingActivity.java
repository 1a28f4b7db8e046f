package com.draviria.mobile.messaging;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.FileSharingHelper;
import com.draviria.mobile.screens.MessagingMethodBottomSheetFragment;

import java.net.URLEncoder;

/**
 * Sends the messages of the MessagingParams in the "params" extra one after another, each by its
 * method and with its optional file, then finishes. It shows no screen of its own. Messages that
 * need another app are started for a result, and the next message goes out when that app returns.
 * With params.silent, SMS texts without a file go out through SmsManager when the device can send
 * them. A DEFAULT message uses the method chosen in the settings (key DEFAULT_METHOD_KEY, one of
 * R.array.settingsMessagingMethodsArrayValues); without one the user picks a method in
 * MessagingMethodBottomSheetFragment, or silent sends use SMS.
 */
public class MessagingActivity extends AppCompatActivity {

    public static final String DEFAULT_METHOD_KEY = "messaging_method";

    private static final int SEND_REQUEST = 1;
    private static final String INDEX_STATE = "index";
    private static final String PICKED_METHOD_STATE = "picked_method";

    private MessagingParams mParams;
    /**
     * Index of the next message to send.
     */
    private int mIndex = 0;
    /**
     * Method picked in the bottom sheet, used for the remaining DEFAULT messages.
     */
    private MessagingMethod mPickedMethod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mParams = (MessagingParams) getIntent().getSerializableExtra("params");
        if (mParams == null) {
            finish();
            return;
        }

        // A recreated activity waits for the result of the app it started, so nothing is sent twice.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt(INDEX_STATE);
            mPickedMethod = (MessagingMethod) savedInstanceState.getSerializable(PICKED_METHOD_STATE);
            // A restored method sheet has lost its callback, so it is shown again with one.
            Fragment sheet = getSupportFragmentManager().findFragmentByTag("messaging_method");
            if (sheet != null) {
                getSupportFragmentManager().beginTransaction().remove(sheet).commitNow();
                askMethod();
            }
            return;
        }
        sendNext();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INDEX_STATE, mIndex);
        outState.putSerializable(PICKED_METHOD_STATE, mPickedMethod);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The other apps' result codes say nothing reliable, so any return moves on.
        if (requestCode == SEND_REQUEST) {
            sendNext();
        }
    }

    /**
     * Sends messages from mIndex on until one needs another app or the bottom sheet; finishes when
     * all are done.
     */
    private void sendNext() {
        Message[] messages = mParams.getMessages();
        while (mIndex < messages.length) {
            Message message = messages[mIndex];
            MessagingMethod method = resolveMethod(message.getMethod());
            if (method == null) {
                askMethod();
                return;
            }
            mIndex++;
            Intent intent = buildIntent(message, method);
            if (intent != null) {
                try {
                    startActivityForResult(intent, SEND_REQUEST);
                    return;
                } catch (ActivityNotFoundException e) {
                    DialogHelper.ShowToast(this, R.string.generalOperationFailed);
                }
            }
        }
        finish();
    }

    /**
     * Returns null when a DEFAULT message has no method yet and the user has to pick one.
     */
    private MessagingMethod resolveMethod(MessagingMethod method) {
        if (method != null && method != MessagingMethod.DEFAULT) {
            return method;
        }
        if (mPickedMethod != null) {
            return mPickedMethod;
        }

        // The settings store one of the array values: WhatsApp's package, WhatsApp Business's
        // package, then SMS and email.
        String value = getSharedPreferences("Settings", MODE_PRIVATE).getString(DEFAULT_METHOD_KEY, "");
        String[] values = getResources().getStringArray(R.array.settingsMessagingMethodsArrayValues);
        MessagingMethod[] methods = {MessagingMethod.WHATSAPP, MessagingMethod.WHATSAPP_BUSINESS,
                MessagingMethod.SMS, MessagingMethod.EMAIL};
        for (int i = 0; i < values.length && i < methods.length; i++) {
            if (values[i].equals(value)) {
                return methods[i];
            }
        }

        // Silent sends show no picker.
        return mParams.getSilent() ? MessagingMethod.SMS : null;
    }

    private void askMethod() {
        // The sheet reports null when it was dismissed without a choice; the rest is then dropped.
        new MessagingMethodBottomSheetFragment(method -> {
            if (method == null) {
                finish();
                return;
            }
            mPickedMethod = method;
            sendNext();
        }).show(getSupportFragmentManager(), "messaging_method");
    }

    /**
     * Returns the intent that hands the message to another app, or null when the message was sent
     * here (silent SMS) or cannot be sent (no phone or email).
     */
    private Intent buildIntent(Message message, MessagingMethod method) {
        String phone = message.getRecipientPhone();
        Uri file = message.getFileUri().isEmpty() ? null : Uri.parse(message.getFileUri());

        switch (method) {
            case WHATSAPP:
            case WHATSAPP_BUSINESS: {
                if (phone.isEmpty()) {
                    DialogHelper.ShowToast(this, R.string.smsInvalidNumber);
                    return null;
                }
                // The first two settings values are the two WhatsApp package names.
                String[] packages = getResources().getStringArray(R.array.settingsMessagingMethodsArrayValues);
                String packageName = method == MessagingMethod.WHATSAPP ? packages[0] : packages[1];
                // Local numbers get the international prefix: 0521234567 becomes 972521234567.
                String number = phone.replaceAll("[^0-9]", "").replaceFirst("^0", "972");
                Intent intent;
                if (file == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                            + number + "&text=" + encode(message.getText())));
                } else {
                    intent = fileIntent(file, message.getText());
                    intent.putExtra("jid", number + "@s.whatsapp.net");
                }
                intent.setPackage(packageName);
                return intent;
            }
            case EMAIL: {
                String email = message.getRecipientEmail();
                if (!FileSharingHelper.isEmailValid(email)) {
                    DialogHelper.ShowToast(this, R.string.invalidEmailError);
                    return null;
                }
                Intent intent;
                if (file == null) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                    intent.putExtra(Intent.EXTRA_TEXT, message.getText());
                } else {
                    intent = fileIntent(file, message.getText());
                    // Limits the choice to mail apps.
                    intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
                }
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                return intent;
            }
            case SMS:
            default: {
                // Without a number (e.g. a link to pass on) the SMS app opens for the user to pick one.
                if (phone.isEmpty() && mParams.getSilent()) {
                    DialogHelper.ShowToast(this, R.string.smsInvalidNumber);
                    return null;
                }
                if (file == null && mParams.getSilent() && SMSUtils.canSendSMS(this)) {
                    SMSUtils.sendSMS_Deprecated(this, phone, message.getText());
                    return null;
                }
                Intent intent;
                if (file == null) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                } else {
                    // A file goes as an MMS through the default SMS app.
                    intent = fileIntent(file, message.getText());
                    intent.putExtra("address", phone);
                    String smsPackage = SMSUtils.getDefaultSmsPackageName(this);
                    if (smsPackage != null) {
                        intent.setPackage(smsPackage);
                    }
                }
                intent.putExtra("sms_body", message.getText());
                return intent;
            }
        }
    }

    private Intent fileIntent(Uri file, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = getContentResolver().getType(file);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, file);
        if (!text.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
