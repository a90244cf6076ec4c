/*
 * Runs a seat-picking screen for a 24-seat layout of six rows (A to F) with four seats each, and
 * sends the chosen seats as a booking. onCreate reads the trip, passenger counts, prices and
 * already-booked seats from the launching Intent, shows the price breakdown and total, and locks
 * booked seats. Taps on free seats flip a boolean flag per seat, which is the only record of the
 * user's choice. The continue button counts those flags against the number of passengers and, when
 * they match, sends a GET request. A successful reply opens PassengerDetailsActivity with the
 * booking id and seat numbers the server returned.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.synonor.R;
import com.synonor.model.User;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SharedPrefManager;
import com.synonor.util.URLs;
import com.synonor.util.VolleySingleton;
import com.vstechlab.easyfonts.EasyFonts;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every seat view and for the continue button, so all
 * taps arrive in onClick and are told apart by view id.
 */
public class SelectSeatActivity24 extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SelectSeatActivity24.class.getSimpleName();
    /**
     * One view per seat, named by row letter and column number; the same codes ("A1" to "F4") are
     * matched against the booked list and sent to the server.
     */
    private TextView txtA1, txtA2, txtA3, txtA4, txtB1, txtB2, txtB3, txtB4, txtC1, txtC2, txtC3, txtC4;
    private TextView txtD1, txtD2, txtD3, txtD4, txtE1, txtE2, txtE3, txtE4, txtF1, txtF2, txtF3, txtF4;
    /**
     * Each flag is true while the user has that seat picked. Only onClick flips them, and only
     * continueBooking reads them. Booked seats lose their listener, so their flags stay false.
     */
    private boolean txtA1stateChanged = false, txtA2stateChanged = false, txtA3stateChanged = false, txtA4stateChanged = false;
    private boolean txtB1stateChanged = false, txtB2stateChanged = false, txtB3stateChanged = false, txtB4stateChanged = false;
    private boolean txtC1stateChanged = false, txtC2stateChanged = false, txtC3stateChanged = false, txtC4stateChanged = false;
    private boolean txtD1stateChanged = false, txtD2stateChanged = false, txtD3stateChanged = false, txtD4stateChanged = false;
    private boolean txtE1stateChanged = false, txtE2stateChanged = false, txtE3stateChanged = false, txtE4stateChanged = false;
    private boolean txtF1stateChanged = false, txtF2stateChanged = false, txtF3stateChanged = false, txtF4stateChanged = false;
    private TextView txtPageTitle, txtAdultPriceTitle, txtChildPriceTitle, txtSpecialPriceTitle, txtTotalPriceTitle;
    /**
     * btnContinue is a TextView that acts as a button through the shared click listener.
     */
    private TextView txtAdultPrice, txtChildPrice, txtSpecialPrice, txtTotalPrice, btnContinue;
    private TextView txtPageTitleSeats;
    /**
     * Raw strings from the Intent extras. They are sent in the booking URL or passed on to the
     * next screen.
     */
    private String stops, trip, date, routeId;
    private String  route;
    /**
     * Passenger counts and per-head prices as text; they are parsed into the int fields below in
     * onCreate.
     */
    private String adult, adultP, children, childP, special, specialP;
    /**
     * booked holds comma-separated seat codes, or the text "null" when no seat is taken.
     */
    private String  locPick, locDrop, seats, booked, paid;
    /**
     * Parsed prices and counts. A value that fails to parse stays 0, because int fields start at 0
     * and onCreate runs once per instance.
     */
    private int adultPrice, childrenPrice, specialPrice;
    /**
     * grandTotal is computed once in onCreate. It is both shown on screen and sent as the booking
     * price.
     */
    private int adultCount, childrenCount, specialCount, grandTotal;
    private User user;
    /**
     * isInternetPresent is refreshed from cd each time a booking is sent.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * A single dialog instance is shared by showDialog and hideDialog so the busy indicator cannot
     * be shown twice.
     */
    private ProgressDialog pDialog;

    /**
     * Order matters here. Counts and prices are parsed before the price views are filled. Every
     * seat gets the click listener before the booked-seat loop, so the loop's
     * setOnClickListener(null) overrides it for taken seats.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_seat_24);
        //To add toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The stored user supplies passenger_id when the booking is sent.
        user = SharedPrefManager.getInstance(this).getUser();

        cd = new ConnectionDetector(this);

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while a booking request is in
        // flight.
        pDialog.setCancelable(false);

        // Get Extra(s) from Previous Activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            stops = extras.getString("STOPS");
            trip = extras.getString("TRIP");
            date = extras.getString("DATE");
            routeId = extras.getString("ROUTEID");
            route = extras.getString("ROUTE");
            adult = extras.getString("ADULT");
            children = extras.getString("CHILD");
            special = extras.getString("SPECIAL");
            adultP = extras.getString("ADULTP");
            childP = extras.getString("CHILDP");
            specialP = extras.getString("SPECIALP");
            locPick = extras.getString("PICK");
            locDrop = extras.getString("DROP");
            seats = extras.getString("SEATS");
            booked = extras.getString("BOOKED");
            paid = extras.getString("PAID");
        }

        // An empty count means zero passengers of that kind. Any other text that fails to parse is
        // printed, and the count keeps its starting value of 0.
        if (adult.equals("")) {
            adultCount = 0;
        } else {
            try {
                adultCount = Integer.parseInt(adult);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        if (children.equals("")) {
            childrenCount = 0;
        } else {
            try {
                childrenCount = Integer.parseInt(children);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        if (special.equals("")) {
            specialCount = 0;
        } else {
            try {
                specialCount = Integer.parseInt(special);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        // Prices are checked against the literal text "null", not against an empty string. An
        // empty price text fails to parse instead, and the price still ends up 0.
        if (adultP.equals("null")) {
            adultPrice = 0;
        } else {
            try {
                adultPrice = Integer.parseInt(adultP);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        if (childP.equals("null")) {
            childrenPrice = 0;
        } else {
            try {
                childrenPrice = Integer.parseInt(childP);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        if (specialP.equals("null")) {
            specialPrice = 0;
        } else {
            try {
                specialPrice = Integer.parseInt(specialP);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        // Example: 2 adults at 150, 1 child at 80 and 0 special at 60 give 2*150 + 1*80 + 0*60 =
        // 380.
        grandTotal = (adultCount * adultPrice) + (childrenCount * childrenPrice) + (specialCount * specialPrice);


        // Toolbar Title Font
        txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        //Set Caviar Dreams Bold Font
        txtPageTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        // Toolbar Title Font
        txtPageTitleSeats = (TextView) findViewById(R.id.txtPageTitleSeats);
        //Set Caviar Dreams Bold Font
        txtPageTitleSeats.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        //Price Titles and Values
        txtAdultPriceTitle = (TextView) findViewById(R.id.txtAdultPriceTitle);
        //Set Roboto Bold Font
        txtAdultPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtAdultPrice = (TextView) findViewById(R.id.txtAdultPrice);
        //Set Caviar Dreams Font
        txtAdultPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        // Shows the count and the unit price, not their product; with the numbers above this reads
        // "2 * 150".
        txtAdultPrice.setText(adultCount + " * " + adultPrice);

        txtChildPriceTitle = (TextView) findViewById(R.id.txtChildPriceTitle);
        //Set Roboto Bold Font
        txtChildPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtChildPrice = (TextView) findViewById(R.id.txtChildPrice);
        //Set Caviar Dreams Font
        txtChildPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtChildPrice.setText(childrenCount + " * " + childrenPrice);

        txtSpecialPriceTitle = (TextView) findViewById(R.id.txtSpecialPriceTitle);
        //Set Roboto Bold Font
        txtSpecialPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtSpecialPrice = (TextView) findViewById(R.id.txtSpecialPrice);
        //Set Caviar Dreams
        txtSpecialPrice.setText(specialCount + " * " + specialPrice);
        txtSpecialPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));

        //Grand Total
        txtTotalPriceTitle = (TextView) findViewById(R.id.txtTotalPriceTitle);
        //Set Roboto Bold Font
        txtTotalPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        // Concatenating with an empty string turns the int total into text for setText.
        txtTotalPrice.setText(grandTotal + "");

        //Continue Button
        btnContinue = (TextView) findViewById(R.id.btnContinue);
        //Set Caviar Dreams Bold Font
        btnContinue.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        //Declare seat Button
        txtA1 = (TextView) findViewById(R.id.txtA1);
        // Every seat view shares this activity as its listener. Booked seats have it removed again
        // further down.
        txtA1.setOnClickListener(this);
        txtA2 = (TextView) findViewById(R.id.txtA2);
        txtA2.setOnClickListener(this);
        txtA3 = (TextView) findViewById(R.id.txtA3);
        txtA3.setOnClickListener(this);
        txtA4 = (TextView) findViewById(R.id.txtA4);
        txtA4.setOnClickListener(this);

        txtB1 = (TextView) findViewById(R.id.txtB1);
        txtB1.setOnClickListener(this);
        txtB2 = (TextView) findViewById(R.id.txtB2);
        txtB2.setOnClickListener(this);
        txtB3 = (TextView) findViewById(R.id.txtB3);
        txtB3.setOnClickListener(this);
        txtB4 = (TextView) findViewById(R.id.txtB4);
        txtB4.setOnClickListener(this);

        txtC1 = (TextView) findViewById(R.id.txtC1);
        txtC1.setOnClickListener(this);
        txtC2 = (TextView) findViewById(R.id.txtC2);
        txtC2.setOnClickListener(this);
        txtC3 = (TextView) findViewById(R.id.txtC3);
        txtC3.setOnClickListener(this);
        txtC4 = (TextView) findViewById(R.id.txtC4);
        txtC4.setOnClickListener(this);

        txtD1 = (TextView) findViewById(R.id.txtD1);
        txtD1.setOnClickListener(this);
        txtD2 = (TextView) findViewById(R.id.txtD2);
        txtD2.setOnClickListener(this);
        txtD3 = (TextView) findViewById(R.id.txtD3);
        txtD3.setOnClickListener(this);
        txtD4 = (TextView) findViewById(R.id.txtD4);
        txtD4.setOnClickListener(this);

        txtE1 = (TextView) findViewById(R.id.txtE1);
        txtE1.setOnClickListener(this);
        txtE2 = (TextView) findViewById(R.id.txtE2);
        txtE2.setOnClickListener(this);
        txtE3 = (TextView) findViewById(R.id.txtE3);
        txtE3.setOnClickListener(this);
        txtE4 = (TextView) findViewById(R.id.txtE4);
        txtE4.setOnClickListener(this);

        txtF1 = (TextView) findViewById(R.id.txtF1);
        txtF1.setOnClickListener(this);
        txtF2 = (TextView) findViewById(R.id.txtF2);
        txtF2.setOnClickListener(this);
        txtF3 = (TextView) findViewById(R.id.txtF3);
        txtF3.setOnClickListener(this);
        txtF4 = (TextView) findViewById(R.id.txtF4);
        txtF4.setOnClickListener(this);


        // The booked list is logged before parsing, which helps when a seat code in it matches no
        // view.
        Log.i(TAG, "Booked Seats:- " + booked);

        // The comparison is with the text "null", the value that marks an empty booked list.
        if (!booked.equals("null")) {
            // Example: "A1,C3" splits into "A1" and "C3". Tokens must match a seat code exactly,
            // so " C3" with a leading space locks nothing.
            String strSeats[] = booked.split(",");
            for (String strSeatsBooked : strSeats) {
                Log.i(TAG, "SeatsBooked: " + strSeatsBooked);

                // A booked seat gets the same accent colour a picked seat gets, but it loses its
                // listener. onClick never runs for it, its flag stays false, and it is never
                // counted or sent.
                if (strSeatsBooked.equals("A1")) {
                    txtA1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA1.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("A2")) {
                    txtA2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA2.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("A3")) {
                    txtA3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA3.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("A4")) {
                    txtA4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA4.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("B1")) {
                    txtB1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB1.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("B2")) {
                    txtB2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB2.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("B3")) {
                    txtB3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB3.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("B4")) {
                    txtB4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB4.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("C1")) {
                    txtC1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC1.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("C2")) {
                    txtC2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC2.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("C3")) {
                    txtC3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC3.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("C4")) {
                    txtC4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC4.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("D1")) {
                    txtD1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtD1.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("D2")) {
                    txtD2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtD2.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("D3")) {
                    txtD3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtD3.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("D4")) {
                    txtD4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtD4.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("E1")) {
                    txtE1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtE1.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("E2")) {
                    txtE2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtE2.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("E3")) {
                    txtE3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtE3.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("E4")) {
                    txtE4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtE4.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("F1")) {
                    txtF1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtF1.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("F2")) {
                    txtF2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtF2.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("F3")) {
                    txtF3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtF3.setOnClickListener(null);
                }

                if (strSeatsBooked.equals("F4")) {
                    txtF4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtF4.setOnClickListener(null);
                }
            }
        }

        // The continue button goes through the same onClick dispatch as the seats.
        btnContinue.setOnClickListener(this);
    }

    /**
     * Checks that the number of picked seats equals the number of passengers, then hands the seat
     * list to saveBookingDetails.
     */
    private void continueBooking() {
        // Example: 2 adults, 1 child and 0 special give a limit of 3 seats.
        int seatLimit = adultCount + childrenCount + specialCount;
        // Adds 1 for every flag that is true, which gives the number of seats currently picked.
        int seatSelected = (txtA1stateChanged ? 1 : 0) + (txtA2stateChanged ? 1 : 0) + (txtA3stateChanged ? 1 : 0) + (txtA4stateChanged ? 1 : 0)
                + (txtB1stateChanged ? 1 : 0) + (txtB2stateChanged ? 1 : 0) + (txtB3stateChanged ? 1 : 0) + (txtB4stateChanged ? 1 : 0)
                + (txtC1stateChanged ? 1 : 0) + (txtC2stateChanged ? 1 : 0) + (txtC3stateChanged ? 1 : 0) + (txtC4stateChanged ? 1 : 0)
                + (txtD1stateChanged ? 1 : 0) + (txtD2stateChanged ? 1 : 0) + (txtD3stateChanged ? 1 : 0) + (txtD4stateChanged ? 1 : 0)
                + (txtE1stateChanged ? 1 : 0) + (txtE2stateChanged ? 1 : 0) + (txtE3stateChanged ? 1 : 0) + (txtE4stateChanged ? 1 : 0)
                + (txtF1stateChanged ? 1 : 0) + (txtF2stateChanged ? 1 : 0) + (txtF3stateChanged ? 1 : 0) + (txtF4stateChanged ? 1 : 0);

        // Seats are added in a fixed row-then-column order, A1 through F4, whatever the order they
        // were tapped in.
        ArrayList<String> seatsList = new ArrayList<>();

        if (txtA1stateChanged) {
            seatsList.add("A1");
        }
        if (txtA2stateChanged) {
            seatsList.add("A2");
        }
        if (txtA3stateChanged) {
            seatsList.add("A3");
        }
        if (txtA4stateChanged) {
            seatsList.add("A4");
        }

        if (txtB1stateChanged) {
            seatsList.add("B1");
        }
        if (txtB2stateChanged) {
            seatsList.add("B2");
        }
        if (txtB3stateChanged) {
            seatsList.add("B3");
        }
        if (txtB4stateChanged) {
            seatsList.add("B4");
        }

        if (txtC1stateChanged) {
            seatsList.add("C1");
        }
        if (txtC2stateChanged) {
            seatsList.add("C2");
        }
        if (txtC3stateChanged) {
            seatsList.add("C3");
        }
        if (txtC4stateChanged) {
            seatsList.add("C4");
        }

        if (txtD1stateChanged) {
            seatsList.add("D1");
        }
        if (txtD2stateChanged) {
            seatsList.add("D2");
        }
        if (txtD3stateChanged) {
            seatsList.add("D3");
        }
        if (txtD4stateChanged) {
            seatsList.add("D4");
        }

        if (txtE1stateChanged) {
            seatsList.add("E1");
        }
        if (txtE2stateChanged) {
            seatsList.add("E2");
        }
        if (txtE3stateChanged) {
            seatsList.add("E3");
        }
        if (txtE4stateChanged) {
            seatsList.add("E4");
        }

        if (txtF1stateChanged) {
            seatsList.add("F1");
        }
        if (txtF2stateChanged) {
            seatsList.add("F2");
        }
        if (txtF3stateChanged) {
            seatsList.add("F3");
        }
        if (txtF4stateChanged) {
            seatsList.add("F4");
        }

        // Zero passengers is refused before the count check, even when no seat is picked.
        // Otherwise, with a limit of 3, picking 2 or 4 seats shows the mismatch message, and only
        // exactly 3 proceeds.
        if (seatLimit == 0) {
            Toast.makeText(this, "You need to select at least one seat to proceed.", Toast.LENGTH_LONG).show();
        } else if (seatLimit != seatSelected) {
            Toast.makeText(this, "You have selected more/less than the purchased seats.", Toast.LENGTH_LONG).show();
        } else {
            // Example: picking B3 then A1 sends "A1,B3" as the seat number parameter.
            saveBookingDetails(TextUtils.join(",", seatsList), seatLimit);
        }
    }

    /**
     * Builds the booking URL from the Intent values, the stored user and the picked seats, then
     * sends it when a connection is present. On success it moves on to passenger details.
     */
    private void saveBookingDetails(String seatSelected, int totalSeats) {

        // The dialog is shown before the connectivity check, so the offline branch below has to
        // hide it again.
        pDialog.setMessage("Fetching data ...");
        showDialog();

        // Every value is passed through Uri.encode except price and total_seat, which are ints.
        // facilities and offer_code are sent with empty values. adult, child_no and special carry
        // the raw extra strings, not the parsed counts.
        String bookingUrl = URLs.URL_BOOKING_HISTORY + "?trip_id_no=" + Uri.encode(trip) +
                "&passenger_id=" + Uri.encode(user.getId_no()) + "&trip_route_id=" + Uri.encode(routeId) +
                "&pickup_location=" + Uri.encode(locPick) + "&drop_location=" + Uri.encode(locDrop) +
                "&facilities=" + "&price=" + grandTotal + "&adult=" + Uri.encode(adult) + "&child_no=" +
                Uri.encode(children) + "&special=" + Uri.encode(special) + "&total_seat=" + totalSeats + "&seat_number=" + Uri.encode(seatSelected) +
                "&offer_code=" + "&booking_date=" + Uri.encode(date);

        // Without a connection, no request is made and the dialog is closed straight away.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent){

            // Volley delivers both callbacks on the main thread, so they can touch the dialog and
            // show toasts directly.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, bookingUrl,
                    (response) -> {
                        Log.i(TAG, "BookingResponse: " + response);
                        // The dialog is hidden before parsing, so it closes on every path through
                        // this callback, the JSON error path included.
                        hideDialog();
                        try {
                            JSONObject bookingObj = new JSONObject(response);
                            Log.i(TAG, "BookingObj" + bookingObj);
                            // The reply is expected as an object with a "response" object inside,
                            // carrying "status" and either the booking fields or "message".
                            JSONObject jsonObject = bookingObj.getJSONObject("response");
                            // A missing key throws JSONException. That is printed and reported,
                            // and the user stays on this screen.
                            if (jsonObject.get("status").equals("ok")) {
                                // The next screen gets the seat numbers and seat total the server
                                // returned, not the local seat list.
                                String strBookingId = jsonObject.getString("booking_id");
                                String strSeatNumbers = jsonObject.getString("seat_numbers");
                                String strTotalSeats = jsonObject.getString("total_seat");

                                Intent detailsIntent = new Intent(getApplicationContext(), PassengerDetailsActivity.class);
                                detailsIntent.putExtra("ROUTE", route);
                                detailsIntent.putExtra("PICK", locPick);
                                detailsIntent.putExtra("DROP", locDrop);
                                // The price passed on is the locally computed grandTotal, turned
                                // into text.
                                detailsIntent.putExtra("PRICE", String.valueOf(grandTotal));
                                detailsIntent.putExtra("SEATS", strSeatNumbers);
                                detailsIntent.putExtra("BOOKINGID", strBookingId);
                                detailsIntent.putExtra("TOTALSEATS", strTotalSeats);
                                startActivity(detailsIntent);
                            } else {
                                // Any status other than "ok" shows the server's message, and the
                                // user stays on this screen to adjust the seats.
                                String strMsg = jsonObject.getString("message");
                                Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                        }
                    },
                    (error) -> {
                        // Network or HTTP failures show a generic message and close the dialog.
                        // The picked seats stay as they were.
                        Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                        hideDialog();
                    }
            );
            // The request goes on the app's shared Volley queue; the reply arrives later through
            // the callbacks above.
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

        } else{
            hideDialog();
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The isShowing guard makes repeated calls harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing guard means every exit path can call this without first checking whether the
     * dialog is open.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Returns false for null. Otherwise the text must fully match Android's built-in email
     * pattern.
     */
    private static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Dispatches on the id of the tapped view. Booked seats never arrive here because their
     * listener was removed in onCreate.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnContinue:
                continueBooking();
                break;

            // Each seat follows the same toggle. While its flag is false, a tap paints it accent
            // and sets the flag. A second tap paints it gray and clears the flag.
            case R.id.txtA1:
                if (txtA1stateChanged) {
                    txtA1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtA1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                // The flag is flipped after the colour is chosen, so the colour depends on the
                // state before the tap.
                txtA1stateChanged = !txtA1stateChanged;
                break;
            case R.id.txtA2:
                if (txtA2stateChanged) {
                    txtA2.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtA2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtA2stateChanged = !txtA2stateChanged;
                break;
            case R.id.txtA3:
                if (txtA3stateChanged) {
                    txtA3.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtA3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtA3stateChanged = !txtA3stateChanged;
                break;
            case R.id.txtA4:
                if (txtA4stateChanged) {
                    txtA4.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtA4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtA4stateChanged = !txtA4stateChanged;
                break;

            case R.id.txtB1:
                if (txtB1stateChanged) {
                    txtB1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtB1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtB1stateChanged = !txtB1stateChanged;
                break;
            case R.id.txtB2:
                if (txtB2stateChanged) {
                    txtB2.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtB2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtB2stateChanged = !txtB2stateChanged;
                break;
            case R.id.txtB3:
                if (txtB3stateChanged) {
                    txtB3.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtB3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtB3stateChanged = !txtB3stateChanged;
                break;
            case R.id.txtB4:
                if (txtB4stateChanged) {
                    txtB4.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtB4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtB4stateChanged = !txtB4stateChanged;
                break;

            case R.id.txtC1:
                if (txtC1stateChanged) {
                    txtC1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtC1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtC1stateChanged = !txtC1stateChanged;
                break;
            case R.id.txtC2:
                if (txtC2stateChanged) {
                    txtC2.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtC2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtC2stateChanged = !txtC2stateChanged;
                break;
            case R.id.txtC3:
                if (txtC3stateChanged) {
                    txtC3.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtC3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtC3stateChanged = !txtC3stateChanged;
                break;
            case R.id.txtC4:
                if (txtC4stateChanged) {
                    txtC4.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtC4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtC4stateChanged = !txtC4stateChanged;
                break;

            case R.id.txtD1:
                if (txtD1stateChanged) {
                    txtD1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtD1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtD1stateChanged = !txtD1stateChanged;
                break;
            case R.id.txtD2:
                if (txtD2stateChanged) {
                    txtD2.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtD2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtD2stateChanged = !txtD2stateChanged;
                break;
            case R.id.txtD3:
                if (txtD3stateChanged) {
                    txtD3.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtD3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtD3stateChanged = !txtD3stateChanged;
                break;
            case R.id.txtD4:
                if (txtD4stateChanged) {
                    txtD4.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtD4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtD4stateChanged = !txtD4stateChanged;
                break;

            case R.id.txtE1:
                if (txtE1stateChanged) {
                    txtE1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtE1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtE1stateChanged = !txtE1stateChanged;
                break;
            case R.id.txtE2:
                if (txtE2stateChanged) {
                    txtE2.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtE2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtE2stateChanged = !txtE2stateChanged;
                break;
            case R.id.txtE3:
                if (txtE3stateChanged) {
                    txtE3.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtE3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtE3stateChanged = !txtE3stateChanged;
                break;
            case R.id.txtE4:
                if (txtE4stateChanged) {
                    txtE4.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtE4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtE4stateChanged = !txtE4stateChanged;
                break;

            case R.id.txtF1:
                if (txtF1stateChanged) {
                    txtF1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtF1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtF1stateChanged = !txtF1stateChanged;
                break;
            case R.id.txtF2:
                if (txtF2stateChanged) {
                    txtF2.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtF2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtF2stateChanged = !txtF2stateChanged;
                break;
            case R.id.txtF3:
                if (txtF3stateChanged) {
                    txtF3.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtF3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtF3stateChanged = !txtF3stateChanged;
                break;
            case R.id.txtF4:
                if (txtF4stateChanged) {
                    txtF4.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtF4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
                txtF4stateChanged = !txtF4stateChanged;
                break;
        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, behaves like the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // android.R.id.home is the id the toolbar gives its up arrow.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Any other menu item falls back to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
