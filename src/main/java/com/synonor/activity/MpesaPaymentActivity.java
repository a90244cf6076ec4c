/*
 * Lets a signed-in user confirm a booking and start a mobile-money payment for it. onCreate reads
 * the booking values passed in the Intent extras and the stored User, fills the summary views and
 * prefills the phone field from the user's profile. Tapping the confirm view calls
 * saveBookingDetails, which validates the phone number and sends a GET request whose query string
 * carries the booking id, the user's id_no, the phone and the amount. On an "ok" status the user
 * is told the payment started and, after TIME_OUT milliseconds, MainActivity opens and this screen
 * finishes.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class MpesaPaymentActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = MpesaPaymentActivity.class.getSimpleName();

    private TextView  txtPriceTitle, txtPrice, txtSeatTitle, txtSeat, txtBookingTitle, txtBooking, btnConfirm;
    private TextView txtNameTitle, txtName;
    private EditText editTextPhoneNumber;

    private String route, locPick, locDrop, totalPrice, seats, bookingId, totalSeats;

    private ProgressDialog pDialog;

    /**
     * Delay in milliseconds, 5000 here, between a successful response and the switch to
     * MainActivity, giving the long confirmation toast time to be read.
     */
    private static int TIME_OUT = 5000;

    //ConnectionDetector
    ConnectionDetector cd;
    /**
     * Refreshed from cd at the start of each confirm attempt.
     */
    Boolean isInternetPresent = false;
    /**
     * Session user read once in onCreate; it supplies the displayed name, the default phone and
     * the passenger_id parameter.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpesa_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow, whose click arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // creating connection detector class instance
        cd = new ConnectionDetector(MpesaPaymentActivity.this);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        user = SharedPrefManager.getInstance(this).getUser();

        // Without extras every booking field stays null; setText then shows empty views and string
        // concatenation puts the text "null" into the URL for booking_id and amount.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            route = extras.getString("ROUTE");
            locPick = extras.getString("PICK");
            locDrop = extras.getString("DROP");
            totalPrice = extras.getString("PRICE");
            seats = extras.getString("SEATS");
            bookingId = extras.getString("BOOKINGID");
            totalSeats = extras.getString("TOTALSEATS");
        }

        txtNameTitle = (TextView) findViewById(R.id.txtNameTitle);
        txtNameTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        // The name comes from the stored profile, not from the extras.
        txtName.setText(user.getFirstname() + " " + user.getLastname());

        txtPriceTitle = (TextView) findViewById(R.id.txtPriceTitle);
        txtPriceTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtPrice.setText(totalPrice);

        txtSeatTitle = (TextView) findViewById(R.id.txtSeatTitle);
        txtSeatTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtSeat = (TextView) findViewById(R.id.txtSeat);
        txtSeat.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtSeat.setText(seats);

        txtBookingTitle = (TextView) findViewById(R.id.txtBookingTitle);
        txtBookingTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtBooking = (TextView) findViewById(R.id.txtBooking);
        txtBooking.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtBooking.setText(bookingId);

        editTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
        editTextPhoneNumber.setTypeface(EasyFonts.robotoBold(getApplicationContext()));
        // Prefilled so the usual case needs no typing; the user may replace it with another number
        // before confirming.
        editTextPhoneNumber.setText(user.getPhone());

        btnConfirm = (TextView) findViewById(R.id.btnConfirm);
        btnConfirm.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Sending Booking details
     */
    private void saveBookingDetails() {

        // Trimmed before validation, so surrounding spaces neither count toward the length limits
        // nor reach the URL.
        final String phoneNumber = editTextPhoneNumber.getText().toString().trim();

        // Empty input already fails the length check because 0 is below 6; either failure shows
        // the same inline error and sends nothing.
        if (!validatePhoneNumber(phoneNumber) || TextUtils.isEmpty(phoneNumber)) {
            editTextPhoneNumber.setError("Enter a valid Phone Number");
            editTextPhoneNumber.requestFocus();
            return;
        }

        pDialog.setMessage("Processing data ...");
        showDialog();

        // Only the phone is percent-encoded, so a leading "+" travels as %2B rather than being
        // read as a space; booking id, passenger id and amount are appended exactly as received.
        String url =  URLs.URL_MPESA_BOOKING + "?booking_id="+ bookingId + "&passenger_id=" + user.getId_no()
                + "&phone_number=" + Uri.encode(phoneNumber) + "&amount=" + totalPrice;

        Log.i(TAG, "MpesaBookingUrl:-" + url);

        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            // GET with every parameter in the URL, so no request body or getParams override is
            // needed.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "Mpesa Booking Response:- " + response);
                            // Hidden before parsing so every outcome below leaves the dialog
                            // closed.
                            hideDialog();
                            try {
                                // Expects {"response": {"status": ..., "message": ...}}; a non-ok
                                // status shows the server message and returns, leaving the user on
                                // this screen to retry.
                                JSONObject obj = new JSONObject(response).getJSONObject("response");
                                if (!obj.get("status").equals("ok")) {
                                    Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Reached only when the status equals "ok", since the try block
                            // returns in every other case.
                            Toast.makeText(getApplicationContext(), "Payment Initiated. View it under MY TRIPS", Toast.LENGTH_LONG).show();

                            // The no-argument Handler binds to the current thread's looper, which
                            // for a Volley response is the main thread, so the Runnable runs there
                            // once TIME_OUT has passed.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // This method will be executed once the timer is over
                                    // Start your app main activity
                                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(i);

                                    // close this activity
                                    finish();
                                }
                            }, TIME_OUT);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every Volley failure, whether no response, a timeout or an HTTP
                            // error status, gets the same generic message, and the user stays here
                            // to try again.
                            Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            hideDialog();
                        }
                    });
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
        else{
            hideDialog();
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Checks length only, 6 to 13 inclusive, with no character check: "0712345678" (10) and
     * "+254712345678" (13) pass, "12345" (5) fails.
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        return phoneNumber.length() >= 6 && phoneNumber.length() <= 13;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                saveBookingDetails();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
