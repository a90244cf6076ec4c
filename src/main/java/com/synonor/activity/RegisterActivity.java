/*
 * Checks the form, then posts the fields as form parameters in one Volley request and toasts the
 * server's message. The progress dialog covers the screen from sending until either listener
 * dismisses it. Only a status of ok closes the activity; any other answer keeps the typed values
 * so the user can correct them.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synonor.R;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.URLs;
import com.synonor.util.VolleySingleton;
import com.vstechlab.easyfonts.EasyFonts;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an account. On success the server's message is shown and the user returns to the login
 * screen.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText editTextFirstName, editTextLastName, editTextIdNo, editTextPhone,
            editTextEmail, editTextPassword, editTextReferee;
    private Button registerButton;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        editTextFirstName = field(R.id.editTextFirstName);
        editTextLastName = field(R.id.editTextLastName);
        editTextIdNo = field(R.id.editTextIdNo);
        editTextPhone = field(R.id.editTextPhone);
        editTextEmail = field(R.id.editTextEmail);
        editTextPassword = field(R.id.editTextPassword);
        editTextReferee = field(R.id.editTextReferee);

        registerButton = (Button) findViewById(R.id.buttonRegister);
        registerButton.setTypeface(EasyFonts.caviarDreamsBold(this));
        registerButton.setOnClickListener(this);
    }

    /**
     * Finds an input and gives it the plain font; onCreate uses it for all seven inputs.
     */
    private EditText field(int id) {
        EditText editText = (EditText) findViewById(id);
        editText.setTypeface(EasyFonts.caviarDreams(this));
        return editText;
    }

    private void userRegister() {
        //validating inputs, the referee is optional
        EditText[] required = {editTextFirstName, editTextLastName, editTextIdNo, editTextPhone, editTextEmail, editTextPassword};
        for (EditText editText : required) {
            // Trimmed for the check, so a field of only spaces counts as empty.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                editText.setError("This field is required");
                editText.requestFocus();
                return;
            }
        }
        final String email = editTextEmail.getText().toString().trim();
        // Runs after the required loop, so an empty email gets the required message rather than
        // this one.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editTextEmail.setError("Please enter your valid Email");
            editTextEmail.requestFocus();
            return;
        }

        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
            return;
        }
        pDialog.setMessage("Registering ...");
        showDialog();

        // sent in the request body, so the password stays out of the URL
        final Map<String, String> params = new HashMap<>();
        // Names, id, phone and referee are trimmed as they were checked. The password is sent
        // exactly as typed, spaces included. The referee may be an empty string.
        params.put("firstname", editTextFirstName.getText().toString().trim());
        params.put("lastname", editTextLastName.getText().toString().trim());
        params.put("id_no", editTextIdNo.getText().toString().trim());
        params.put("phone", editTextPhone.getText().toString().trim());
        params.put("email", email);
        params.put("password", editTextPassword.getText().toString());
        params.put("referee", editTextReferee.getText().toString().trim());

        // POST with getParams overridden below, so Volley form-encodes the map into the request
        // body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "RegisterResponse: " + response);
                        // Closed before parsing so a JSONException cannot leave the dialog up.
                        hideDialog();
                        try {
                            // The message is toasted for every parsed answer; a missing response
                            // or message key throws first, and the catch only logs.
                            JSONObject responseJson = new JSONObject(response).getJSONObject("response");
                            Toast.makeText(getApplicationContext(), responseJson.getString("message"), Toast.LENGTH_LONG).show();
                            // Exact match on the string ok; any other value, or a non-string one,
                            // keeps the form open.
                            if (responseJson.get("status").equals("ok")) {
                                // back to the login screen that opened this one
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures, such as no answer or an HTTP error, give this generic
                        // toast and leave the form as typed.
                        Toast.makeText(RegisterActivity.this, "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
                }) {
            // Volley calls this when it builds the body; the final map is filled before the
            // request is queued, so it holds the values from the tap.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Skips show when the dialog is already visible; hideDialog likewise skips dismiss when it is
     * hidden.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonRegister) {
            userRegister();
        }
    }
}
