/*
 * Sends a document Uri through the messaging screen, choosing email or the default channel, and
 * offers account and address checks. sendLastInvoiceTo picks the method, and sendPdfTo packs one
 * Message into MessagingParams and starts MessagingActivity with it.
 */
package com.draviria.mobile.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;

public class FileSharingHelper {

    public static boolean doesHaveAccount(Context context){
        AccountManager accountManager = AccountManager.get(context);
        Account account[] = accountManager.getAccounts();
        // A null account list and an empty one both count as having no account.
        return !(account==null||account.length==0);
    }

    public static boolean isEmailValid(String emailStr) {
        // Only null and strings without '@' are rejected, so "a@b" passes.
        return emailStr != null && emailStr.contains("@");
    }

    public static void sendPdfTo(Activity activity,String targetEmail,String targetPhone, Uri uri, MessagingMethod method){
        // A null Uri sends nothing and starts no activity.
        if(uri != null){
            Intent pageIntent = new Intent(activity,MessagingActivity.class);
            MessagingParams params = new MessagingParams();
            // A null phone or email becomes "", so the Message holds no nulls, and the document
            // travels as the Uri's string form.
            params.setMessages(new Message[]{new Message("",
                    targetPhone == null ? "" : targetPhone,
                    targetEmail == null ? "" : targetEmail,
                    method,
                    uri.toString()
                    )});
            params.setSilent(false);
            pageIntent.putExtra("params",params);
            activity.startActivity(pageIntent);
        }
    }

    public static void sendLastInvoiceTo(Activity activity,String targetEmail,String targetPhone, Uri uri, boolean preferEmail){
        // Email is used only when it is preferred and the address contains '@'. For example,
        // preferEmail true with "shop" falls back to DEFAULT.
        if(preferEmail && isEmailValid(targetEmail))
            sendPdfTo(activity,targetEmail,targetPhone,uri,MessagingMethod.EMAIL);
        else
            sendPdfTo(activity,targetEmail,targetPhone,uri,MessagingMethod.DEFAULT);
    }
}
