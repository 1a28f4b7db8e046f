/*
 * Edit form for one day's odometer start and end readings. It is prefilled from the "start", "end"
 * and "date" extras sent by kilometersScreen. OK checks the input and returns RESULT_OK with
 * integer extras; cancel goes back without a result.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ParseHelper;

public class kmQuaryScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kilometers_query);
        setListenersAndAdapters();

    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setListenersAndAdapters() {
        // Expects the extras to be present; the calling screen always puts "start", "end" and
        // "date".
        Bundle extras = getIntent().getExtras();
        if (extras.getSerializable("start") != null) {
            ((EditText) findViewById(R.id.etKilometersStart))
                    .setText(extras.getSerializable("start").toString());
        }
        if (extras.getSerializable("end") != null) {
            ((EditText) findViewById(R.id.etKilometersEnd))
                    .setText(extras.getSerializable("end").toString());
        }

        // Adds the day's date to the window title so the edited day is visible.
        setTitle(getTitle() + "-" + extras.getString("date"));

        ((Button) findViewById(R.id.btCancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.playSoundEffect(
                                SoundEffectConstants.CLICK);
                        // Going back finishes without setting a result, so the caller ignores it.
                        onBackPressed();
                    }
                });

        ((Button) findViewById(R.id.btOK))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.playSoundEffect(
                                SoundEffectConstants.CLICK);
                        Intent resultIntent = new Intent();
                        String start = ((EditText) findViewById(R.id.etKilometersStart)).getText().toString();
                        String end = ((EditText) findViewById(R.id.etKilometersEnd)).getText().toString();
                        // A numeric end needs a numeric start no greater than it. For example,
                        // start 12600 with end 12480 shows an error and keeps the form open.
                        if (ParseHelper.IsInteger(end)) {
                            if (!ParseHelper.IsInteger(start)
                                    || ParseHelper.ParseInt(start) > ParseHelper
                                    .ParseInt(end)) {
                                DialogHelper.ShowInfo(
                                        kmQuaryScreen.this,
                                        new DialogInterface.OnClickListener() {
                                            // Empty listener: the error dialog only needs
                                            // dismissing, and the form stays as entered.
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        },
                                        getString(R.string.kilometersUpdateErrorTitle),
                                        getString(R.string.kilometersUpdateErrorMessage));
                                return;
                            }
                            resultIntent.putExtra("start", ParseHelper
                                    .ParseInt(start));
                            resultIntent.putExtra("end", ParseHelper
                                    .ParseInt(end));
                        } else if (ParseHelper.IsInteger(start)) {
                            // With only a numeric start, just "start" is returned, and the caller
                            // clears the end. With neither numeric, an empty intent is returned
                            // and both values are cleared.
                            resultIntent.putExtra("start", ParseHelper
                                    .ParseInt(start));
                        }
                        setResult(Activity.RESULT_OK,
                                resultIntent);
                        finish();
                    }
                });

    }

}
