/*
 * Creates a login for an existing teacher passed in the launching intent under "teacher".
 * populateFields reads that teacher and shows its name and id. The Create button checks that three
 * fields are filled, compares password and confirmation, fills the member UserDTO with the
 * teacher's id and the admin checkbox, then calls Create.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.helpers.DialogHelper;

public class newTeacherUserScreen extends Activity {
    private DialogInterface.OnClickListener mEmptyListener;
    /**
     * Set by populateFields in onCreate, before any click can occur; the create handler reads its
     * id.
     */
    private TeacherDTO mTeacher;
    /**
     * Created once and reused, so each create attempt overwrites its fields.
     */
    private UserDTO mUser = new UserDTO();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ------------------------------------ Screen Layout ------------------------------
        setContentView(R.layout.new_teacher_user);

        // ---------------------------------- Layout Listeners ----------------------------
        setListenersAndAdapters();

        populateFields();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // ---------------------------------------------------------------------------------
    ///// Private Methods ///////
    // ---------------------------------------------------------------------------------

    private void setListenersAndAdapters() {
        // ---------------------------------- OnClick Listeners ----------------------------
        mEmptyListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing but close the dialog
            }
        };

        ((Button) findViewById(R.id.btCreate)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.playSoundEffect(SoundEffectConstants.CLICK);

                // Empty fields are checked before password equality, so the mismatch message
                // appears only when all three fields are filled.
                if (checkMandatoyFields()) {
                    // Check passwords
                    if (!(((EditText) findViewById(R.id.etNewRePassword)).getText().toString()
                            .equals(((EditText) findViewById(R.id.etNewPassword)).getText().toString()))) {
                        DialogHelper.ShowInfo(newTeacherUserScreen.this, mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.newTeacherUserWrongPassword));
                        return;
                    }

                    mUser.setUsername(((EditText) findViewById(R.id.etNewUsername)).getText().toString().trim());
                    mUser.setPassword(((EditText) findViewById(R.id.etNewPassword)).getText().toString().trim());
                    mUser.setTeacherId(mTeacher.getId());
                    mUser.setIsAdmin(((CheckBox) findViewById(R.id.cbAdmin)).isChecked());
                    mUser.setActive(true);

                    Create();
                } else {
                    DialogHelper.ShowInfo(newTeacherUserScreen.this, mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.loginMandatoryMessage));
                }
            }
        });
    }

    private void populateFields() {
        // Needs the intent to carry a serializable TeacherDTO under the key "teacher"; the label
        // below shows its name with its id in parentheses.
        mTeacher = (TeacherDTO) getIntent().getExtras().getSerializable("teacher");


        // Teacher's name
        ((TextView) findViewById(R.id.tvNewUserTeacherName)).setText(
                mTeacher.getTeacherName() + " ( " + mTeacher.getId().toString() + " )");
    }

    /**
     * True only when all three fields are non-empty; text made only of spaces counts as filled.
     */
    private boolean checkMandatoyFields() {
        return
                (((EditText) findViewById(R.id.etNewUsername)).getText().length() != 0
                        && ((EditText) findViewById(R.id.etNewPassword)).getText().length() != 0
                        && ((EditText) findViewById(R.id.etNewRePassword)).getText().length() != 0);
    }

    private void Create() {
    }
}
