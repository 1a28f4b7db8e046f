/*
 * Checks logging in against the server. A known user reaches the main menu, and the session holds
 * the user the server returned. An unknown username and password leave the login screen open, with
 * an error dialog whose text starts with the invalid-user message.
 */
package com.draviria.mobile;

import android.widget.TextView;

import com.draviria.mobile.session.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void logsInAndOpensTheMainMenuWithTheServersUser() {
        mainMenuScreen menu = login();
        assertEquals("Demo Admin", UserSession.Companion.getInstance(RuntimeEnvironment.getApplication())
                .getUser().getName());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void unknownUserStaysOnTheLoginScreenWithTheServersAnswer() {
        loginScreen login = start(loginScreen.class);
        type(login, R.id.etLoginUsername, "nobody");
        type(login, R.id.etLoginPassword, "wrong");
        click(login, R.id.btLogin);
        // No started activity means the user stays on the login screen. The dialog then carries
        // the server's answer.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(dialog().isShowing());
        TextView message = dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(login.getString(R.string.invalidUserOrPassword)));
    }
}
