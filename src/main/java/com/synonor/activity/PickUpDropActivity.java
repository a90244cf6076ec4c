/*
 * Collects pickup and drop points and passenger counts for a chosen trip, asks the server which
 * seats are already booked, and then opens the seat picker that matches the vehicle's seat count.
 * onCreate fills both spinners from string-array resources, preselects the trip's own endpoints
 * and stores the trip extras in fields. The continue button runs continueBooking, which validates
 * the form and calls getBookedSeats. Its response handler flattens the booked seat numbers and
 * their payment statuses into comma lists, then either shows a fully booked dialog or starts
 * SelectSeatActivity4, 14 or 24 with all extras. One non-cancelable progress dialog covers the
 * request.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synonor.R;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.URLs;
import com.synonor.util.VolleySingleton;
import com.vstechlab.easyfonts.EasyFonts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ALL", "deprecation"})
public class PickUpDropActivity extends AppCompatActivity implements
        View.OnClickListener {

    // Log tag for the booked-seats URL, the response and the derived seat lists.
    private static final String TAG = PickUpDropActivity.class.getSimpleName();

    ConnectionDetector cd;
    // Refreshed in getBookedSeats right before each request.
    Boolean isInternetPresent = false;

    private TextView txtPickupLocation, txtDropLocation, txtAdult, 
            txtChildren, txtSpecial, btnContinue;
    
    private Spinner spinPickupLocation, spinDropLocation;
    private EditText edtxtAdult, edtxtChildren, edtxtSpecial;
    
    // All are string extras. seats holds the vehicle's total seat count as text and is only ever
    // compared as a string; trip, date and routeId form the booked-seats query.
    private String adultP, childP, specialP,stops,trip,date, routeId, route, 
            seats, trip_from, trip_to;
    
    private ProgressDialog pDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_drop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        cd = new ConnectionDetector(this);

        //Progress Dialog
        pDialog = new ProgressDialog(this);
        // Back press cannot close it, so the success, error and offline paths each call
        // hideDialog.
        pDialog.setCancelable(false);
        
        //Labels
        txtPickupLocation = findViewById(R.id.txtPickupLocation);
        txtPickupLocation.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        
        txtDropLocation = findViewById(R.id.txtDropLocation);
        txtDropLocation.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        
        txtAdult = findViewById(R.id.txtAdult);
        txtAdult.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        
        txtChildren = findViewById(R.id.txtChildren);
        txtChildren.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        
        txtSpecial = findViewById(R.id.txtSpecial);
        txtSpecial.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        // Spinners
        spinPickupLocation = findViewById(R.id.spinPickupLocation);
        spinDropLocation = findViewById(R.id.spinDropLocation);

        //Edit Texts
        edtxtAdult = findViewById(R.id.edtxtAdult);
        // The counts are prefilled with 1, 0 and 0. continueBooking refuses the form when all
        // three are empty or zero.
        edtxtAdult.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        //Initially set edtxt Adult = 1
        edtxtAdult.setText("1");

        edtxtChildren = findViewById(R.id.edtxtChildren);
        edtxtChildren.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        //Initially set edtxt Children = 0
        edtxtChildren.setText("0");

        edtxtSpecial = findViewById(R.id.edtxtSpecial);
        edtxtSpecial.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        //Initially set edtxt Special = 0
        edtxtSpecial.setText("0");

        // Button
        btnContinue = findViewById(R.id.btnContinue);
        // A TextView used as the continue button; onClick routes its clicks.
        btnContinue.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        // Pickup Spinner Drop down elements
        ArrayAdapter<CharSequence> fromAdapter = ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.from_array, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        fromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Drop Spinner Drop down elements
        ArrayAdapter<CharSequence> toAdapter = ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.to_array, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //attach to Spinner
        spinPickupLocation.setAdapter(fromAdapter);
        // Pickup and drop choices come only from the from_array and to_array resources, so the
        // getPosition lookups in onCreate match trip endpoints by text against these entries.
        spinDropLocation.setAdapter(toAdapter);

        // The only view registered with this listener.
        btnContinue.setOnClickListener(this);
        
        //Getting values from previous activity
        Bundle extras = getIntent().getExtras();
        // Without extras the spinners keep their first items and every trip field stays null.
        if (extras != null) {
            stops = extras.getString("STOPS");
            trip = extras.getString("TRIP");
            date = extras.getString("DATE");
            routeId = extras.getString("ROUTEID");
            route = extras.getString("ROUTE");
            adultP = extras.getString("ADULT");
            childP = extras.getString("CHILD");
            specialP = extras.getString("SPECIAL");
            seats= extras.getString("SEATS");
            trip_from = extras.getString("TRIP_FROM");
            trip_to = extras.getString("TRIP_TO");

            // getPosition matches by equality against the resource entries and returns -1 when the
            // trip endpoint is not listed, so an endpoint must match a resource entry exactly to
            // be preselected.
            spinPickupLocation.setSelection(fromAdapter.getPosition(trip_from));
            spinDropLocation.setSelection(toAdapter.getPosition(trip_to));

        }
    }

    // Reads the chosen locations and the three count fields, applies two checks in order
    // (different locations, then at least one nonzero count), and only then starts the
    // booked-seats request. A failed check shows a toast and sends nothing.
    private void continueBooking() {
        //Fetching entered values
        String locPick = spinPickupLocation.getSelectedItem().toString().trim();
        // Compared by trimmed display text, so two entries with the same label count as the same
        // location.
        String locDrop = spinDropLocation.getSelectedItem().toString().trim();
        String adult = edtxtAdult.getText().toString();
        String child = edtxtChildren.getText().toString();
        String special = edtxtSpecial.getText().toString();

        // Checked first, so equal locations are rejected even when the counts are valid.
        if (locPick.equals(locDrop)) {
            Toast.makeText(this, "Pickup and Drop Locations cannot be the same", Toast.LENGTH_LONG).show();
        } else if ((adult + child + special).matches("0*")) {
            Toast.makeText(this, "You must select at least one seat for Adult/Children/Special", Toast.LENGTH_LONG).show();
        } else {
            // Reached only when the two locations differ and at least one count is above zero.
            // The counts are passed on as typed strings, not parsed numbers.
            getBookedSeats(locPick,locDrop,adult,child,special);
        }
    }

    // Parameters are final because the anonymous response listener reads them when it builds the
    // seat-screen Intent.
    private void getBookedSeats(final String locPick, final String locDrop, final String adult, final String child,
                                final String special) {
        //Processing Fetching Booked Seats
        pDialog.setMessage("Fetching data ...");
        showDialog();

        // With trip T, date D and route id R the query becomes "?trip=T&date=D&route=R"; the
        // values are appended as they arrived in the extras.
        String final_url = URLs.URL_BOOKED_SEATS +"?trip="+trip+"&date="+date+"&route="+routeId;
        Log.i(TAG, "BookedUrl: " + final_url);

        // Tested after the dialog is shown, so the offline branch must hide it.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, final_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            Log.i(TAG, "BookedResponse: " + s);

                            // Hidden before parsing, so the catch block below can report an error
                            // without leaving the dialog open.
                            hideDialog();
                            try {
                                JSONObject bookingObj = new JSONObject(s);
                                Log.i(TAG, "BookedResponseObj" + bookingObj);

                                JSONObject response = bookingObj.getJSONObject("response");

                                // toString makes the test below work on text whatever JSON type
                                // the status has.
                                String status = response.get("status").toString();
                                Log.i(TAG, "BookedResponseStatus:- "+status);

                                // The two lists are filled together, so entry i of each belongs to
                                // the same booking.
                                ArrayList<String> seatsBooked = new ArrayList<String>();
                                ArrayList<String> seatsPaymentStatus = new ArrayList<String>();

                                // For any other status both lists stay empty, and the code still
                                // goes on to count seats and choose a screen.
                                if (status.equals("ok")) {

                                    JSONArray jsonArrayBooked = response.getJSONArray("booked");
                                    Log.i(TAG, "JsonArrayBooked:- "+jsonArrayBooked);

                                    if (jsonArrayBooked != null) {
                                        if (jsonArrayBooked.length() > 0) {
                                            Log.i(TAG, "BookedJson:- " + jsonArrayBooked);

                                            // One pass per booking; getString throws on a missing
                                            // key, which lands in the catch block and aborts the
                                            // whole response.
                                            for (int k = 0; k < jsonArrayBooked.length(); k++) {

                                                // loop and add it to array or arraylist
                                                JSONObject jsonObjectResult = jsonArrayBooked.getJSONObject(k);
                                                Log.i(TAG, "Returned ObjectResult " + jsonObjectResult);


                                                // Each booking carries its seats as one string, so
                                                // one list entry may hold several seat numbers.
                                                // payment_status is repeated once per seat.
                                                String seat_nos = jsonObjectResult.getString("seat_numbers");
                                                String payment_status = jsonObjectResult.getString("payment_status");

                                                seatsBooked.add(seat_nos);
                                                // For seat_numbers "3,4" and a status S, every run
                                                // of non-comma text is replaced, giving "S,S", so
                                                // PAID lines up seat by seat with BOOKED.
                                                seatsPaymentStatus.add(seat_nos.replaceAll("[^,]+", payment_status));

                                            }

                                        }
                                    }
                                }

                                Log.i(TAG, "Booked Seats:- "+seatsBooked);

                                Log.i(TAG, "All Seats:- "+seats);

                                // The list ["1,2", "5"] prints as "[1,2, 5]". Removing brackets
                                // and whitespace gives "1,2,5", which is passed on as BOOKED. PAID
                                // is built the same way, with one status per seat.
                                String seats_booked = seatsBooked.toString().replaceAll("[\\s\\[\\]]", "");
                                // Same stripping as the booked list, so both strings share the
                                // comma layout.
                                String seats_pay_status = seatsPaymentStatus.toString().replaceAll("[\\s\\[\\]]", "");

                                // Splitting "1,2,5" gives three entries, so booked_total is 3;
                                // spaces around commas are tolerated by the pattern.
                                List<String> result = Arrays.asList(seats_booked.split("\\s*,\\s*"));
                                int booked_total = result.size();

                                Log.i(TAG, "Booked Total:- "+booked_total);

                                // Fully booked only when the count, as text, equals seats exactly;
                                // for seats "14" that needs 14 booked numbers, and any other count
                                // goes on to a seat picker.
                                if(seats.equals(String.valueOf(booked_total))){
                                    //Show no Seats Alert dialog
                                    dialogNoSeats();
                                }else{

                                    //For 4 Seats
                                    if (seats.equals("4")) {
                                        // The three branches pass identical extras and differ only
                                        // in the target class; the counts go on as typed strings,
                                        // and BOOKED and PAID carry the flattened lists.
                                        Intent intent = new Intent(PickUpDropActivity.this, SelectSeatActivity4.class);
                                        //Passing values to SelectSeatActivity
                                        intent.putExtra("TRIP",trip);
                                        intent.putExtra("DATE",date);
                                        intent.putExtra("ROUTEID",routeId);
                                        intent.putExtra("ROUTE",route);
                                        intent.putExtra("STOPS",stops);
                                        intent.putExtra("ADULT",adult);
                                        intent.putExtra("CHILD",child);
                                        intent.putExtra("SPECIAL",special);
                                        intent.putExtra("PICK", locPick);
                                        intent.putExtra("DROP",locDrop);
                                        intent.putExtra("ADULTP",adultP);
                                        intent.putExtra("CHILDP",childP);
                                        intent.putExtra("SPECIALP",specialP);
                                        intent.putExtra("SEATS",seats);
                                        intent.putExtra("BOOKED",seats_booked);
                                        intent.putExtra("PAID",seats_pay_status);
                                        startActivity(intent);
                                    } else if (seats.equals("14")) {
                                        // Chosen only when seats is exactly "14"; text such as "14
                                        // " with a space falls to the 24-seat branch.
                                        Intent intent = new Intent(PickUpDropActivity.this, SelectSeatActivity14.class);
                                        //Passing values to SelectSeatActivity
                                        intent.putExtra("TRIP",trip);
                                        intent.putExtra("DATE",date);
                                        intent.putExtra("ROUTEID",routeId);
                                        intent.putExtra("ROUTE",route);
                                        intent.putExtra("STOPS",stops);
                                        intent.putExtra("ADULT",adult);
                                        intent.putExtra("CHILD",child);
                                        intent.putExtra("SPECIAL",special);
                                        intent.putExtra("PICK", locPick);
                                        intent.putExtra("DROP",locDrop);
                                        intent.putExtra("ADULTP",adultP);
                                        intent.putExtra("CHILDP",childP);
                                        intent.putExtra("SPECIALP",specialP);
                                        intent.putExtra("SEATS",seats);
                                        intent.putExtra("BOOKED",seats_booked);
                                        intent.putExtra("PAID",seats_pay_status);
                                        startActivity(intent);
                                    } else {
                                        //Any other fleet size uses the 24 seat layout
                                        Intent intent = new Intent(PickUpDropActivity.this, SelectSeatActivity24.class);
                                        //Passing values to SelectSeatActivity
                                        intent.putExtra("TRIP",trip);
                                        intent.putExtra("DATE",date);
                                        intent.putExtra("ROUTEID",routeId);
                                        intent.putExtra("ROUTE",route);
                                        intent.putExtra("STOPS",stops);
                                        intent.putExtra("ADULT",adult);
                                        intent.putExtra("CHILD",child);
                                        intent.putExtra("SPECIAL",special);
                                        intent.putExtra("PICK", locPick);
                                        intent.putExtra("DROP",locDrop);
                                        intent.putExtra("ADULTP",adultP);
                                        intent.putExtra("CHILDP",childP);
                                        intent.putExtra("SPECIALP",specialP);
                                        intent.putExtra("SEATS",seats);
                                        intent.putExtra("BOOKED",seats_booked);
                                        intent.putExtra("PAID",seats_pay_status);
                                        startActivity(intent);
                                    }
                                }

                            } catch (JSONException e) {
                                // A malformed reply or missing key is logged and reported. The
                                // progress dialog is already closed and the user stays on this screen.
                                e.printStackTrace();
                                // Shown for a malformed reply or a missing key in the booked data.
                                Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network or server failure: reported and the dialog closed, the user
                            // stays on this form.
                            Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            hideDialog();
                        }
                    });

            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

        } else {
            // Offline: the dialog just shown is closed and no request is queued.
            hideDialog();
            Toast.makeText(PickUpDropActivity.this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
        }
    }

    // Tells the user every seat is taken. OKAY finishes this screen and opens MainActivity; finish
    // only marks the activity to close, so the following startActivity still runs.
    private void dialogNoSeats() {
        // Show Not Seats Dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Dear Customer, all seats for this Route are booked now. Kindly check later or select another Fleet Type. Thank you!");
        dialogBuilder.setNegativeButton("OKAY",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                //dismiss and go back to main
                dialog.dismiss();
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        // No cancelable flag is set, so closing the dialog by back or an outside touch leaves the
        // user on this form instead of going to MainActivity.
        dialogBuilder.show();
    }

    private void showDialog() {
        // Prevents a second show while the dialog is up.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Makes hideDialog safe to call from every callback.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    
    @Override
    public void onClick(View view) {
        // Only btnContinue is registered, so this is the single entry to continueBooking.
        switch (view.getId()) {
            case R.id.btnContinue:
                continueBooking();
                break;
        }
    }
    
    // Returning back to the previous activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the system back button; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                //Go back
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
