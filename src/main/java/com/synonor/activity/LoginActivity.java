/*
 * Signs a user in with an email and password and, on success, stores the returned profile and
 * moves to the splash screen. onCreate wires three clickable views to onClick, which opens
 * registration or password recovery or calls userLogin. userLogin validates the form, shows the
 * shared progress dialog, checks connectivity and posts the credentials through the Volley queue;
 * the success listener, the error listener and the offline branch each hide that dialog again. The
 * login state kept by SharedPrefManager decides at creation whether this screen is skipped in
 * favour of MainActivity.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synonor.R;
import com.synonor.model.User;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SharedPrefManager;
import com.synonor.util.URLs;
import com.synonor.util.VolleySingleton;
import com.vstechlab.easyfonts.EasyFonts;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText editTextEmail, editTextPassword;
    private TextView registerButton, forgetPassBtn;
    private Button loginButton;

    /**
     * One non-cancelable dialog reused for every login attempt; showDialog and hideDialog toggle
     * it so the user cannot dismiss it while a request is pending.
     */
    private ProgressDialog pDialog;

    //ConnectionDetector
    ConnectionDetector cd;
    /**
     * Assigned from cd inside userLogin just before it is read, so the initial false never decides
     * anything.
     */
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the layout is drawn behind the status bar, and the stable-layout
        // flag keeps the content from shifting when system bars change visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_log);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // creating connection detector class instance
        cd = new ConnectionDetector(LoginActivity.this);

        // A stored session skips the form: the activity finishes and MainActivity starts. onCreate
        // still runs to its end, so the views below are bound even in this case.
        if (SharedPrefManager.getInstance(this).isLoggedIn()) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextEmail.setTypeface(EasyFonts.caviarDreams(this));

        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        editTextPassword.setTypeface(EasyFonts.caviarDreams(this));

        registerButton = (TextView) findViewById(R.id.buttonRegister);
        registerButton.setTypeface(EasyFonts.caviarDreamsBold(this));

        loginButton = (Button) findViewById(R.id.buttonLogin);
        loginButton.setTypeface(EasyFonts.caviarDreamsBold(this));

        forgetPassBtn = (TextView) findViewById(R.id.forgetPassBtn);
        forgetPassBtn.setTypeface(EasyFonts.caviarDreamsBold(this));

        // All three listeners route to onClick, which tells the views apart by id.
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPassBtn.setOnClickListener(this);

    }

    /**
     * Reads the form, stops at the first invalid field with an inline error, and otherwise sends a
     * POST to URLs.URL_LOGIN. Input is not trimmed, so an email with a trailing space fails the
     * pattern check, while a password of only spaces passes the empty check.
     */
    private void userLogin() {
        final String email = editTextEmail.getText().toString();
        final String password = editTextPassword.getText().toString();

        //validating inputs
        if (TextUtils.isEmpty(email) || !isValidEmail(email)) {
            editTextEmail.setError("Please enter your valid Email");
            editTextEmail.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError("Please enter your Password");
            editTextPassword.requestFocus();
            return;
        }
        // The dialog is shown before the connectivity check, so the offline branch below has to
        // hide it again.
        pDialog.setMessage("Logging in ...");
        showDialog();

        String url = URLs.URL_LOGIN;

        Log.i(TAG, "LoginUrl" + URLs.URL_LOGIN + "?email=" + email);

        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            // Volley delivers both listeners on the main thread, so they can touch views, show
            // toasts and start activities directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "LoginResponse: " + response);
                            // Hidden first so the dialog closes whatever the outcome of the
                            // parsing below.
                            hideDialog();
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.i(TAG, "LoginObj" + obj);
                                // Expected shape is {"response": {"status": ..., "user_data":
                                // {...}}}; any missing key or wrong type throws JSONException and
                                // ends in the catch with the generic message.
                                JSONObject responseJson = obj.getJSONObject("response");
                                // if no error in response
                                if (responseJson.get("status").equals("ok")) {
                                    JSONObject userObj = responseJson.getJSONObject("user_data");

                                    //getting the user from the response
                                    int user_id = userObj.getInt("id");
                                    String id_no = userObj.getString("id_no");
                                    String firstname = userObj.getString("firstname");
                                    String lastname = userObj.getString("lastname");
                                    String phone = userObj.getString("phone");
                                    int is_passenger = userObj.getInt("is_passenger");
                                    String refno = userObj.getString("refno");

                                    // The email stored in the session is the one typed into the
                                    // form, not a value taken from the response.
                                    User user = new User(user_id, is_passenger, id_no, firstname, lastname, phone, email, refno);

                                    // Persisting the user here is what makes isLoggedIn true in a
                                    // later onCreate, so the next launch skips this screen.
                                    SharedPrefManager.getInstance(getApplicationContext()).userLogin(user);
                                    Toast.makeText(getApplicationContext(), "Logged In. Welcome!", Toast.LENGTH_SHORT).show();

                                    finish();
                                    startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                                } else {
                                    // A rejection shows the server's own message text; the form
                                    // keeps its contents so the user can correct them and retry.
                                    String errorMsg = responseJson.getString("message");
                                    Toast.makeText(getApplicationContext(), errorMsg,
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            }
                        }
                        } ,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures, timeouts and HTTP error statuses all arrive here
                            // and produce the same generic message.
                            Toast.makeText(LoginActivity.this, "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            hideDialog();
                        }
                    }) {
                // the password goes in the request body, not in the URL
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("email", email);
                    params.put("password", password);
                    return params;
                }
            };
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
        else{
            hideDialog();
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The isShowing guard turns a repeated call into a no-op, so callers need not track the dialog
     * state.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when visible, so both listeners and the offline branch can call it without
     * checking first.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in onCreate reach this method; any other id matches no
        // case and is ignored.
        switch (v.getId()) {
            case R.id.buttonRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.buttonLogin:
                userLogin();
                break;

            case R.id.forgetPassBtn:
                startActivity(new Intent(this, ForgetPassActivity.class));
                break;
        }
    }
}
