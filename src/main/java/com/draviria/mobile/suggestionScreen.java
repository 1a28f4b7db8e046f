/*
 * Lets the user type a suggestion and sends it by e-mail, prefixed with the current user's
 * username and ": ". Pressing OK with an empty text field does nothing. Otherwise the mail is sent
 * on an IO thread behind a blocking loading indicator, and the activity finishes once the send
 * succeeds. The pending send is tracked so onDestroy can dispose of it.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.widget.EditText;

import com.draviria.mobile.helpers.acra.SmtpSender;
import com.draviria.mobile.http.rx.core.RxExtensionsKt;
import com.draviria.mobile.session.UserSession;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.logging.Level;
import java.util.logging.Logger;

public class suggestionScreen extends Activity {

    /**
     * Holds the in-flight send so that leaving the screen disposes of it.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.suggestion);

        setListenersAndAdapters();

        setTitle(R.string.settingsSuggestion);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a late success from calling finish on an activity that is being
        // destroyed.
        mSubscriptions.clear();

        super.onDestroy();
    }

    //возникает до выхода потенциально
    @Override
    public void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
    }

    private void setListenersAndAdapters() {
        //ОК
        findViewById(R.id.btOK).setOnClickListener(
                view -> {
                    view.playSoundEffect(SoundEffectConstants.CLICK);

                    // With empty text the click is ignored and the screen stays open.
                    if (checkMandatoryFields()) {
                        String text = ((EditText) findViewById(R.id.etSuggestion)).getText().toString();

                        // On success the activity finishes. On error the handler does nothing, so
                        // the screen stays open with the typed text kept.
                        mSubscriptions.add(
                                SendAsync(text)
                                        .subscribe(
                                                (v) -> finish(),
                                                (e) -> {
                                                }
                                        )
                        );
                    }
                }
        );

        //Отмена
        findViewById(R.id.btCancel).setOnClickListener(
                view -> {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    finish();
                });
    }

    private boolean checkMandatoryFields() {
        return ((EditText) findViewById(R.id.etSuggestion)).getText().length() != 0;
    }

    /**
     * The mail send runs inside Single.create on Schedulers.io so the network work stays off the
     * main thread. observeOn moves the result back to the main thread, so the subscriber's finish
     * runs there. showBlockingLoading wraps the whole chain with a progress indicator using the
     * settingsSuggestionProgress text.
     */
    public Single<String> SendAsync(final String text) {
        return RxExtensionsKt.showBlockingLoading(
                Single.<String>create(emitter -> {
                    SmtpSender sender = new SmtpSender();

                    try {
                        sender.sendMail("Adi Mobile Customer Suggestion",
                                UserSession.Companion.getInstance(suggestionScreen.this).getUser().getUsername() + ": " + text,
                                "suggestions@mail.example");
                    } catch (Exception e) {
                        // The failure is logged before it is passed to the subscriber's error
                        // handler.
                        Logger.getLogger(suggestionScreen.class.getName()).log(Level.SEVERE, null, e);

                        emitter.onError(e);
                    }

                    emitter.onSuccess("OK");
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                this, R.string.settingsSuggestionProgress);
    }
}
