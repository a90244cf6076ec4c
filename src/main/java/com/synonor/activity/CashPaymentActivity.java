/*
 * Reads the price, seat and booking extras and shows them beside the stored user's name. The
 * confirm button sends one GET request carrying the booking id and the user's id_no. A
 * non-cancelable progress dialog covers the screen until a Volley listener runs. When the server
 * answers with status ok, the activity waits TIME_OUT milliseconds, then opens MainActivity and
 * finishes itself; any other answer leaves the user here.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

/**
 * Shows the booking and tells the server that it will be paid in cash.
 */
public class CashPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = CashPaymentActivity.class.getSimpleName();

    /**
     * Filled from the PRICE, SEATS and BOOKINGID extras; they stay null when the intent carries no
     * extras at all.
     */
    private String totalPrice, seats, bookingId;

    private ProgressDialog pDialog;

    /**
     * Delay in milliseconds between an ok answer and the switch to MainActivity; 5000 gives five
     * seconds.
     */
    private static int TIME_OUT = 5000;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so back cannot close it while the request runs; only hideDialog in
        // either listener removes it.
        pDialog.setCancelable(false);

        user = SharedPrefManager.getInstance(this).getUser();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            totalPrice = extras.getString("PRICE");
            seats = extras.getString("SEATS");
            bookingId = extras.getString("BOOKINGID");
        }

        // A title row passes null and so only gets the bold font. A missing extra also arrives as
        // null, so its value row gets the bold font too and keeps its layout text.
        show(R.id.txtNameTitle, null);
        show(R.id.txtName, user.getFirstname() + " " + user.getLastname());
        show(R.id.txtPriceTitle, null);
        show(R.id.txtPrice, totalPrice);
        show(R.id.txtSeatTitle, null);
        show(R.id.txtSeat, seats);
        show(R.id.txtBookingTitle, null);
        show(R.id.txtBooking, bookingId);

        TextView btnConfirm = (TextView) findViewById(R.id.btnConfirm);
        btnConfirm.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        btnConfirm.setOnClickListener(this);
    }

    // A title (no text given) gets the bold font, a value the plain one and its text.
    private void show(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        if (text == null) {
            textView.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        } else {
            textView.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
            textView.setText(text);
        }
    }

    /**
     * Recording the cash payment
     */
    private void saveCashPayment() {
        // The network is checked first, so offline no dialog or request starts and the toast is
        // the only feedback.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
            return;
        }
        pDialog.setMessage("Processing data ...");
        showDialog();

        // Both ids travel in the query string; for example booking 42 and id_no 7 give the base
        // URL followed by ?booking_id=42&passenger_id=7.
        String url = URLs.URL_CASH_BOOKING + "?booking_id=" + bookingId + "&passenger_id=" + user.getId_no();
        Log.i(TAG, "CashBookingUrl:-" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Cash Booking Response:- " + response);
                        hideDialog();
                        try {
                            // A missing response or message key throws before the toast, and a
                            // missing status throws after it; either way the catch returns without
                            // navigating.
                            JSONObject responseJson = new JSONObject(response).getJSONObject("response");
                            // The server's message is toasted whatever the status, so refusals are
                            // reported here too.
                            Toast.makeText(getApplicationContext(), responseJson.getString("message"), Toast.LENGTH_LONG).show();
                            // Only the exact string ok continues; because equals compares the raw
                            // value, a non-string status never matches.
                            if (!responseJson.get("status").equals("ok")) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The Handler is made on the main thread, where Volley delivers responses,
                        // so the Runnable also runs there once TIME_OUT has passed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            }
                        }, TIME_OUT);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
                });
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Skips show when the dialog is already up; hideDialog likewise skips dismiss when it is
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
    public void onClick(View view) {
        // The id check keeps any other view wired to this listener from starting a payment.
        if (view.getId() == R.id.btnConfirm) {
            saveCashPayment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, acts like the back button, and returning
        // true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
