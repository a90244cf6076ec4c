/*
 * Lets a passenger pick which of the four seats A1 to A4 to take for a trip, then reserves those
 * seats on the server. The ticket counts and prices arrive as string extras. onCreate parses them,
 * shows each category's count times price and the grand total, and marks the seats listed in the
 * booked extra as taken. Taps on free seats toggle per-seat flags in onClick. The continue button
 * runs continueBooking, which requires the number of flagged seats to equal the ticket count
 * before saveBookingDetails sends a GET request through the shared Volley queue. An "ok" reply
 * opens PassengerDetailsActivity with the booking id and the seats the server confirmed.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSeatActivity4 extends AppCompatActivity implements View.OnClickListener {

    //Page Title
    private TextView txtPageTitle, txtPageTitleSeats, txtAdultPriceTitle, txtChildPriceTitle, txtSpecialPriceTitle
            , txtTotalPriceTitle, txtAdultPrice, txtChildPrice, txtSpecialPrice, txtTotalPrice;

    /**
     * The four seat views plus the continue button; all five share this activity as click
     * listener, and onClick tells them apart by view id.
     */
    private TextView txtA1, txtA2, txtA3, txtA4, btnContinue;

    /**
     * Created non-cancelable in onCreate, so while a booking request is in flight the user cannot
     * dismiss it with back or an outside tap.
     */
    private ProgressDialog pDialog;

    /**
     * True while the matching seat is selected by this user; onClick flips them and
     * continueBooking counts and lists the true ones.
     */
    private boolean txtA1stateChanged = false, txtA2stateChanged = false, txtA3stateChanged = false, txtA4stateChanged = false;
    private User user;

    private static final String TAG = SelectSeatActivity4.class.getSimpleName();

    //Internet Connection detector
    ConnectionDetector cd;
    /**
     * Refreshed from ConnectionDetector just before each booking request rather than once at
     * start.
     */
    Boolean isInternetPresent = false;

    /**
     * All raw string extras from the launching intent; counts, prices and the booked list are
     * parsed from these, and several are sent back unchanged in the booking URL.
     */
    private String stops, trip, date, routeId, route, adult, children, special, adultP, childP, specialP, seats, booked, locPick, locDrop, paid;
    /**
     * Sum of count times price over the three ticket categories, computed once in onCreate and
     * reused for display, the request and the next screen.
     */
    private int grandTotal;
    /**
     * A value that fails to parse keeps the int field default of 0, so a bad extra drops that
     * category from the total instead of stopping the screen.
     */
    int adultCount, childrenCount, specialCount, adultPrice, childrenPrice, specialPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_seat_4);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Get Shared Preference Data
        user = SharedPrefManager.getInstance(this).getUser();

        cd = new ConnectionDetector(this);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        Bundle bundle = getIntent().getExtras();

        // Without extras every string field stays null.
        if (bundle != null) {
            stops = bundle.getString("STOPS");
            trip = bundle.getString("TRIP");
            date = bundle.getString("DATE");
            routeId = bundle.getString("ROUTEID");
            route = bundle.getString("ROUTE");
            adult = bundle.getString("ADULT");
            children = bundle.getString("CHILD");
            special = bundle.getString("SPECIAL");
            adultP = bundle.getString("ADULTP");
            childP = bundle.getString("CHILDP");
            specialP = bundle.getString("SPECIALP");
            locPick = bundle.getString("PICK");
            locDrop = bundle.getString("DROP");
            seats = bundle.getString("SEATS");
            booked = bundle.getString("BOOKED");
            paid = bundle.getString("PAID");
        }

        //Calculate Grand Total
        //Adult
        if (adult.equals("")) {
            // Counts use the empty string as "none", while the price checks below use the literal
            // text "null".
            adultCount = 0;
        } else {
            try {
                adultCount = Integer.parseInt(adult);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }

        //Child
        if (children.equals("")) {
            childrenCount = 0;
        } else {
            try {
                childrenCount = Integer.parseInt(children);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }

        //Special
        if (special.equals("")) {
            specialCount = 0;
        } else {
            try {
                specialCount = Integer.parseInt(special);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }

        //Adult Price
        if (adultP.equals("null")) {
            // The literal text "null" in a price extra means that category has no price, so it is
            // treated as 0.
            adultPrice = 0;
        } else {
            try {
                adultPrice = Integer.parseInt(adultP);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }

        //Children Price
        if (childP.equals("null")) {
            childrenPrice = 0;
        } else {
            try {
                childrenPrice = Integer.parseInt(childP);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }

        //Special Price
        if (specialP.equals("null")) {
            specialPrice = 0;
        } else {
            try {
                specialPrice = Integer.parseInt(specialP);
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }
        }


        // Worked example: 2 adults at 500, 1 child at 300 and 0 special gives 2*500 + 1*300 + 0 =
        // 1300.
        grandTotal = adultCount * adultPrice + childrenCount * childrenPrice + specialCount * specialPrice;

        txtPageTitle = findViewById(R.id.txtPageTitle);
        txtPageTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtPageTitleSeats = findViewById(R.id.txtPageTitleSeats);
        txtPageTitleSeats.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtAdultPriceTitle = findViewById(R.id.txtAdultPriceTitle);
        txtAdultPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtAdultPrice = findViewById(R.id.txtAdultPrice);
        txtAdultPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        // Shows the breakdown as "count * price", for example "2 * 500", so each line can be
        // checked against the total below.
        txtAdultPrice.setText(adultCount + " * " + adultPrice);

        txtChildPriceTitle = findViewById(R.id.txtChildPriceTitle);
        txtChildPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtChildPrice = findViewById(R.id.txtChildPrice);
        txtChildPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtChildPrice.setText(childrenCount + " * " + childrenPrice);

        txtSpecialPriceTitle = findViewById(R.id.txtSpecialPriceTitle);
        txtSpecialPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtSpecialPrice = findViewById(R.id.txtSpecialPrice);
        txtSpecialPrice.setText(specialCount + " * " + specialPrice);
        txtSpecialPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));

        txtTotalPriceTitle = findViewById(R.id.txtTotalPriceTitle);
        txtTotalPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));

        txtTotalPrice = findViewById(R.id.txtTotalPrice);
        // The empty-string concatenation turns the int into text; setText with a bare int would be
        // read as a string resource id.
        txtTotalPrice.setText("" + grandTotal);

        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        // Every seat first gets the click listener; seats found in the booked list lose it again
        // below.
        txtA1 = findViewById(R.id.txtA1);
        txtA1.setOnClickListener(this);

        txtA2 = findViewById(R.id.txtA2);
        txtA2.setOnClickListener(this);

        txtA3 = findViewById(R.id.txtA3);
        txtA3.setOnClickListener(this);

        txtA4 = findViewById(R.id.txtA4);
        txtA4.setOnClickListener(this);

        Log.i(TAG, "Booked Seats:- " + booked);

        // The literal text "null" means no seats are booked yet, so every seat stays selectable.
        if (!booked.equals("null")) {

            // Mark already booked seats and make them unselectable
            String parts[] = booked.split(",");

            // Tokens are compared exactly, so the booked list must look like "A1,A3" with no
            // spaces; names outside A1 to A4 are logged and ignored.
            for (String s : parts) {
                Log.i(TAG, "SeatsBooked: " + s);

                if (s.equals("A1")) {
                    txtA1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    // Removing the listener makes a booked seat ignore taps, so its flag can never
                    // become true and it cannot be sent in a booking.
                    txtA1.setOnClickListener(null);
                }

                if (s.equals("A2")) {
                    txtA2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA2.setOnClickListener(null);
                }

                if (s.equals("A3")) {
                    txtA3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA3.setOnClickListener(null);
                }

                if (s.equals("A4")) {
                    txtA4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA4.setOnClickListener(null);
                }

            }

        }

        // Wired after the seat setup.
        btnContinue.setOnClickListener(this);
    }

    /**
     * Checks the selection against the purchased tickets and, if it matches, hands the seat list
     * to saveBookingDetails. Example: 2 adults and 1 child give realSeats 3, so exactly three
     * seats must be flagged.
     */
    private void continueBooking() {

        int realSeats = adultCount + childrenCount + specialCount;
        // Each true flag adds 1, so the result is 0 to 4.
        int selectedSeats = (txtA1stateChanged ? 1 : 0) + (txtA2stateChanged ? 1 : 0) + (txtA3stateChanged ? 1 : 0)
                + (txtA4stateChanged ? 1 : 0);

        ArrayList<String> seatsList = new ArrayList<>();

        // Seats are added in fixed A1 to A4 order regardless of tap order, so tapping A4 then A1
        // still yields "A1,A4".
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


        // realSeats is 0 only when all three parsed counts are 0.
        if (realSeats != 0) {

            if (realSeats == selectedSeats) {
                String seatSelected = TextUtils.join(",", seatsList);

                // The purchased count is sent as total_seat; it equals the number of selected
                // seats here.
                saveBookingDetails(seatSelected, realSeats);
            } else {
                Toast.makeText(this, "You have selected more/less than the purchased seats.", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, "You need to select at least one seat to proceed.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds a GET URL with the booking details as query parameters and sends it through the
     * shared Volley queue. The progress dialog is shown first and is hidden on every outcome:
     * success, error or no connection.
     */
    private void saveBookingDetails(final String seatSelected, final int totalSeats) {

        pDialog.setMessage("Fetching data ...");
        showDialog();

        // Only the pickup and drop locations are passed through Uri.encode; the other values go in
        // as they are. facilities and offer_code are sent empty, and price carries grandTotal.
        String bookingUrl = URLs.URL_BOOKING_HISTORY +
                "?trip_id_no=" + trip +
                "&passenger_id=" + user.getId_no() +
                "&trip_route_id=" + routeId +
                "&pickup_location=" + Uri.encode(locPick) +
                "&drop_location=" + Uri.encode(locDrop) +
                "&facilities=" +
                "&price=" + grandTotal +
                "&adult=" + adult +
                "&child_no=" + children +
                "&special=" + special +
                "&total_seat=" + totalSeats +
                "&seat_number=" + seatSelected +
                "&offer_code=" +
                "&booking_date=" + date;

        // Without a connection no request is queued; the dialog shown above is hidden at once and
        // a toast is shown.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, bookingUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "BookingResponse: " + response);

                    // Hidden before parsing, so a malformed reply cannot leave the blocking dialog
                    // on screen.
                    hideDialog();
                    JSONObject bookingObj;

                    try {
                        bookingObj = new JSONObject(response);
                        Log.i(TAG, "BookingObj" + bookingObj);

                        JSONObject bookingJson = bookingObj.getJSONObject("response");
                        // The reply must be an object whose "response" object has status "ok"; any
                        // other status shows the server's "message" text.
                        if (bookingJson.get("status").equals("ok")) {

                            String bookingId = bookingJson.getString("booking_id");
                            // The next screen receives the seat numbers and seat total returned by
                            // the server, not the locally built list.
                            String seatNumbers = bookingJson.getString("seat_numbers");
                            String totalSeatsBooked = bookingJson.getString("total_seat");

                            Intent passengerDetails = new Intent(getApplicationContext(), PassengerDetailsActivity.class);
                            passengerDetails.putExtra("ROUTE", route);
                            passengerDetails.putExtra("PICK", locPick);
                            passengerDetails.putExtra("DROP", locDrop);
                            passengerDetails.putExtra("PRICE", String.valueOf(grandTotal));
                            passengerDetails.putExtra("SEATS", seatNumbers);
                            passengerDetails.putExtra("BOOKINGID", bookingId);
                            passengerDetails.putExtra("TOTALSEATS", totalSeatsBooked);
                            startActivity(passengerDetails);
                        } else {
                            String message = bookingJson.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Covers a reply that is not JSON or lacks any of the expected keys.
                        Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            });

            // Adding request to request queue
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

        } else {
            hideDialog();
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Both helpers check isShowing first, so repeated show or hide calls have no further effect.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Returns false for null; otherwise the whole text must match the platform email pattern, so
     * partial matches fail.
     */
    private static boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar up arrow enabled in onCreate arrives as android.R.id.home and behaves
            // like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtA1:
                // An unselected seat turns colorAccent when tapped, the same color used for booked
                // seats; tapping it again returns it to gray.
                if (txtA1stateChanged) {
                    //ON
                    txtA1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    //OFF
                    txtA1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }

                txtA1stateChanged = !txtA1stateChanged;
                break;
            case R.id.txtA2:
                if (txtA2stateChanged) {
                    //ON
                    txtA2.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    //OFF
                    txtA2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }

                txtA2stateChanged = !txtA2stateChanged;
                break;
            case R.id.txtA3:
                if (txtA3stateChanged) {
                    //ON
                    txtA3.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    //OFF
                    txtA3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }

                txtA3stateChanged = !txtA3stateChanged;
                break;
            case R.id.txtA4:
                if (txtA4stateChanged) {
                    //ON
                    txtA4.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    //OFF
                    txtA4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }

                txtA4stateChanged = !txtA4stateChanged;
                break;

            // Only the continue button reaches continueBooking; booked seats never reach this
            // method at all.
            case R.id.btnContinue:
                continueBooking();
                break;

        }
    }
}
