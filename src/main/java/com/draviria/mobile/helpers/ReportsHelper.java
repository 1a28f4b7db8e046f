/*
 * Saves a PDF stream into the app's private files, exposes it through a FileProvider content URI
 * and opens it in an external viewer. getAndShowReport subscribes to a report request and, on
 * success, passes the body's stream to launchPdfViewer. That method writes the file through
 * writePdfResponseToFile and then starts a viewer for the returned URI. A failed write yields a
 * null URI, and the launch then does nothing.
 */
package com.draviria.mobile.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava2.Result;

public class ReportsHelper {
    public static final int REQ_CODE_PRINT = 100;

    public static Uri writePdfResponseToFile(Context context, InputStream src, String filename) {
        File dir;
        File dst;
        FileOutputStream stream = null;
        byte[] buffer = new byte[8192];
        int bytesRead;

        try {
            dir = new File(context.getFilesDir() + "/AdiMobile/");
            dir.mkdirs();
            // Without a name, a uniquely named temporary file is created; with a name, any
            // existing file of that name is overwritten.
            if (filename == null)
                dst = File.createTempFile("AdiReport", ".pdf", dir );
            else
                dst = new File(dir, filename);

            stream = new FileOutputStream( dst );

            while ( (bytesRead = src.read(buffer)) != -1)
                stream.write(buffer, 0, bytesRead);
            src.close();
            stream.close();
            dir.deleteOnExit();
        } catch (IOException e) {
            try { src.close(); } catch (IOException ignored) { }
            if (stream != null)
                try { stream.close(); } catch (IOException ignored) { }
            return null;
        }

        // The authority is the package name plus ".provider", so a FileProvider declared with that
        // authority and covering this directory is needed to build the URI.
        return FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".provider",
                dst);
    }

    public static void launchPdfViewer(Activity context, InputStream src) {
        Uri uri = writePdfResponseToFile(context, src, null);
        launchPdfViewer(context, uri);
    }

    public static void launchPdfViewer(Activity context, Uri uri) {
        // A null URI, as returned after a failed write, opens nothing.
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The read grant lets the viewer app open the file even though it lies in this app's
            // private storage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                // The viewer is started for a result, so the activity's result callback receives
                // REQ_CODE_PRINT when the viewer returns.
                context.startActivityForResult(intent, REQ_CODE_PRINT);
            } catch (ActivityNotFoundException e) {
                // no PDF viewer available; ignored
            }
        }
    }

    public static Disposable getAndShowReport(Activity activity, Observable<Result<ResponseBody>> observable) {
        return observable.subscribeWith(new CallbackWrapper<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody body) {
                ReportsHelper.launchPdfViewer(activity, body.byteStream());
            }
        });
    }
}
