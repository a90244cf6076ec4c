/*
 * Checks the typed email, then sends it URL-encoded in one GET request and toasts the message
 * field of the server's response object. The progress dialog stays up from sending until a Volley
 * listener dismisses it. The screen never closes itself and ignores any status field, so the user
 * stays here after success or failure.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Asks the server to help with a forgotten password and shows its answer.
 */
public class ForgetPassActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ForgetPassActivity.class.getSimpleName();

    private EditText editTextEmail;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so back cannot close it while a request is pending; only hideDialog
        // does.
        pDialog.setCancelable(false);

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextEmail.setTypeface(EasyFonts.caviarDreams(this));

        Button resetButton = (Button) findViewById(R.id.buttonReset);
        resetButton.setTypeface(EasyFonts.caviarDreamsBold(this));
        resetButton.setOnClickListener(this);
    }

    private void resetPassword() {
        // Trimmed, so leading or trailing spaces neither fail the pattern check nor reach the
        // server.
        final String email = editTextEmail.getText().toString().trim();

        // An empty field fails this check as well, so no separate empty test is needed.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editTextEmail.setError("Please enter your valid Email");
            editTextEmail.requestFocus();
            return;
        }
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
            return;
        }
        pDialog.setMessage("Sending ...");
        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLs.URL_FORGET_PASS + "?email=" + Uri.encode(email),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "ForgetPassResponse: " + response);
                        hideDialog();
                        try {
                            // A response without the response object or its message throws; the
                            // catch only logs, so the user sees nothing after the dialog closes.
                            String message = new JSONObject(response).getJSONObject("response").getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as no answer or an HTTP error status, gets this
                        // generic message.
                        Toast.makeText(ForgetPassActivity.this, "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
                });
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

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
        if (v.getId() == R.id.buttonReset) {
            resetPassword();
        }
    }
}
