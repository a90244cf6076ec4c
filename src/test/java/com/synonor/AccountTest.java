/*
 * Drives the registration, login and forgotten-password screens against the booking server and
 * checks the toasts, field errors and screen changes a user would see. The register helper fills
 * every registration field with fixed values except first name and email, then taps Register.
 * Tests vary those two values to reach either the form's own checks or the server's replies.
 */
package com.synonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.synonor.activity.ForgetPassActivity;
import com.synonor.activity.LoginActivity;
import com.synonor.activity.RegisterActivity;
import com.synonor.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Returns the screen so callers can check its field errors and whether it closed.
     */
    private RegisterActivity register(String first, String email) {
        RegisterActivity register = open(RegisterActivity.class, null);
        type(register, R.id.editTextFirstName, first);
        type(register, R.id.editTextLastName, "Kamau");
        type(register, R.id.editTextIdNo, "11223344");
        type(register, R.id.editTextPhone, "0799000111");
        type(register, R.id.editTextEmail, email);
        type(register, R.id.editTextPassword, "pass99");
        type(register, R.id.editTextReferee, "SYN1");
        register.findViewById(R.id.buttonRegister).performClick();
        return register;
    }

    @Test
    public void registeredUserCanLogIn() {
        RegisterActivity register = register("Mary", "mary@example.com");
        waitForToast("Registration successful. You can now log in.");
        // On success the screen closes itself, so isFinishing is true.
        assertTrue(register.isFinishing());

        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.editTextEmail, "mary@example.com");
        type(login, R.id.editTextPassword, "pass99");
        login.findViewById(R.id.buttonLogin).performClick();
        // A successful login opens the splash screen, not the home screen.
        started(SplashActivity.class);
    }

    @Test
    public void registerFormRefusesBadEmailAndEmptyField() {
        RegisterActivity register = register("Tom", "tom-at-example");
        // Field errors are set during the click itself, so they can be checked at once without
        // waiting.
        assertNotNull(((EditText) register.findViewById(R.id.editTextEmail)).getError());
        register = register("", "tom@example.com");
        assertNotNull(((EditText) register.findViewById(R.id.editTextFirstName)).getError());
        // One pass idles the main looper for 50 ms so a toast, if one were posted, would show;
        // none may appear, because a bad form must send nothing.
        waitUntil(() -> true);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void takenEmailShowsServerMessage() {
        // The email belongs to an existing account, so the server refuses it and the screen stays
        // open.
        RegisterActivity register = register("Jane", "jane@example.com");
        waitForToast("This email is already registered");
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordShowsServerAnswer() {
        ForgetPassActivity forget = open(ForgetPassActivity.class, null);
        type(forget, R.id.editTextEmail, "jane@example.com");
        forget.findViewById(R.id.buttonReset).performClick();
        waitForToast("Password reset instructions were sent to jane@example.com");

        // The same screen is reused; the second reply's toast replaces the first, which is why
        // waitForToast can tell them apart.
        type(forget, R.id.editTextEmail, "nobody@example.com");
        forget.findViewById(R.id.buttonReset).performClick();
        waitForToast("No account uses this email");
    }
}
