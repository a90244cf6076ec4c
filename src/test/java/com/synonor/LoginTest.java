/*
 * Covers the login screen. A server-accepted login stores the user and opens the splash screen,
 * while the form's own checks stop bad input before any request. A refused login leaves nobody
 * stored, a user already stored skips the form, and the two links open their screens. logIn opens
 * a fresh login screen for each attempt, types both fields and taps Login.
 */
package com.synonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.synonor.activity.ForgetPassActivity;
import com.synonor.activity.LoginActivity;
import com.synonor.activity.MainActivity;
import com.synonor.activity.RegisterActivity;
import com.synonor.activity.SplashActivity;
import com.synonor.util.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    private LoginActivity logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    private static SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginStoresUserAndOpensSplash() {
        logIn("jane@example.com", "jane123");
        started(SplashActivity.class);
        // Reads back fields of the user the server returned, as stored in preferences.
        assertEquals("20304050", prefs().getUser().getId_no());
        assertEquals("Jane", prefs().getUser().getFirstname());
    }

    @Test
    public void formRefusesBadEmailAndEmptyPassword() {
        // Neither attempt should reach the server; each fails on a field error set during the
        // click.
        LoginActivity login = logIn("jane@", "jane123");
        assertNotNull(((EditText) login.findViewById(R.id.editTextEmail)).getError());
        login = logIn("jane@example.com", "");
        assertNotNull(((EditText) login.findViewById(R.id.editTextPassword)).getError());
        // Flushes the main looper once so a late login, had one been sent, would have shown before
        // the checks.
        waitUntil(() -> true);
        assertFalse(prefs().isLoggedIn());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        logIn("jane@example.com", "wrong");
        // The server's reply is shown as is, and nothing is stored.
        waitForToast("Invalid email or password");
        assertFalse(prefs().isLoggedIn());
    }

    @Test
    public void storedUserGoesStraightToMain() {
        loginAs(JANE);
        LoginActivity login = open(LoginActivity.class, null);
        // With a stored user the screen closes itself during setup and starts the home screen
        // directly.
        assertTrue(login.isFinishing());
        started(MainActivity.class);
    }

    @Test
    public void linksOpenRegisterAndForgottenPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.buttonRegister).performClick();
        started(RegisterActivity.class);
        // The login screen stays open after the first link, and started has already taken the
        // register start, so the forgotten-password start is the next one read.
        login.findViewById(R.id.forgetPassBtn).performClick();
        started(ForgetPassActivity.class);
    }
}
