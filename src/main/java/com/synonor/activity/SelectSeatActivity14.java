/*
 * Shows a fourteen-seat grid (A1–A4, B1–B4, C1–C4, D1–D2), lets the passenger toggle seats, and
 * sends the booking to a server. onCreate reads trip details and per-category passenger counts and
 * prices from the launching Intent, computes the grand total, fills the price labels and disables
 * seats named in the booked list. Each seat tap flips that seat's boolean flag and its background
 * colour. The continue button runs continueBooking, which checks the toggled seats against the
 * entered passenger count and then calls saveBookingDetails to issue a Volley GET. When the server
 * answers with status "ok", the returned booking id and seat list are forwarded to
 * PassengerDetailsActivity.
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

/**
 * One listener instance serves every seat view and the continue button; onClick tells them apart
 * by view id.
 */
public class SelectSeatActivity14 extends AppCompatActivity implements View.OnClickListener {

    // LogCat tag
    private static final String TAG = SelectSeatActivity14.class.getSimpleName();

    /**
     * Created in onCreate and queried again at the start of each booking request, so connectivity
     * is checked per attempt rather than once.
     */
    ConnectionDetector cd;
    /**
     * Holds the result of the most recent connectivity check; it is only read inside
     * saveBookingDetails.
     */
    Boolean isInternetPresent = false;
    /**
     * Non-cancelable progress dialog shown while the booking request is pending and dismissed
     * through hideDialog.
     */
    private ProgressDialog pDialog;

    /**
     * Loaded from SharedPrefManager in onCreate; its getId_no() supplies the passenger_id query
     * parameter.
     */
    private User user;
    /**
     * Parsed from the Intent extras in onCreate. A value that fails to parse keeps the int default
     * of 0, because the catch blocks only print the exception.
     */
    int adultCount, adultPrice, childrenCount, childrenPrice, specialCount, specialPrice;

    /**
     * Raw string extras as received. adult, children and special are sent verbatim in the booking
     * URL, while the parsed int counts drive validation and pricing.
     */
    private String stops, trip, route, adult, children, special, adultP, childP, specialP, locPick, locDrop, seats, date, routeId, booked, paid;
    /**
     * Sum of count times price over the three categories, e.g. 2 adults at 500 plus 1 child at 300
     * plus 0 special gives 1300; computed once in onCreate.
     */
    private int grandTotal;

    private TextView btnContinue;

    private TextView txtPageTitle, txtPageTitleSeats;

    /**
     * Seat views; a seat listed as already booked gets its click listener removed in onCreate, so
     * only free seats can be toggled.
     */
    private TextView txtA1, txtA2, txtA3, txtA4, txtB1, txtB2, txtB3, txtB4, txtC1, txtC2, txtC3, txtC4, txtD1, txtD2;

    /**
     * True while the matching seat is chosen by the user; toggled in onClick and read by
     * continueBooking. Booked seats never change their flag because they receive no clicks.
     */
    private boolean txtA1stateChanged = false, txtA2stateChanged = false, txtA3stateChanged = false, txtA4stateChanged = false, txtB1stateChanged = false, txtB2stateChanged = false, txtB3stateChanged = false, txtB4stateChanged = false, txtC1stateChanged = false, txtC2stateChanged = false, txtC3stateChanged = false, txtC4stateChanged = false, txtD1stateChanged = false, txtD2stateChanged = false;

    private TextView txtAdultPriceTitle, txtAdultPrice, txtChildPriceTitle, txtChildPrice, txtSpecialPriceTitle, txtSpecialPrice, txtTotalPriceTitle, txtTotalPrice;

    /**
     * Counts the chosen seats, collects their labels and only proceeds to the server when the
     * count equals the number of passengers entered on the earlier screen.
     */
    private void continueBooking() {
        // Selected Seat Stuff
        int total_entered_seats = adultCount + childrenCount + specialCount;
        // Each true flag adds 1, e.g. with adultCount 2 and childrenCount 1 (total 3) and only A1
        // and B2 chosen, noOfSelected is 2 and the mismatch toast is shown.
        int noOfSelected = (txtA1stateChanged ? 1 : 0) + (txtA2stateChanged ? 1 : 0) + (txtA3stateChanged ? 1 : 0)
                + (txtA4stateChanged ? 1 : 0) + (txtB1stateChanged ? 1 : 0) + (txtB2stateChanged ? 1 : 0) + (txtB3stateChanged ? 1 : 0)
                + (txtB4stateChanged ? 1 : 0) + (txtC1stateChanged ? 1 : 0) + (txtC2stateChanged ? 1 : 0) + (txtC3stateChanged ? 1 : 0)
                + (txtC4stateChanged ? 1 : 0) + (txtD1stateChanged ? 1 : 0) + (txtD2stateChanged ? 1 : 0);

        // Labels are added in the fixed order of the checks below (A1 through D2), not in tap
        // order, so tapping C1 then A2 still yields A2,C1.
        ArrayList<String> seat_numbers = new ArrayList<>();

        if (txtA1stateChanged) {
            seat_numbers.add("A1");
        }
        if (txtA2stateChanged) {
            seat_numbers.add("A2");
        }
        if (txtA3stateChanged) {
            seat_numbers.add("A3");
        }
        if (txtA4stateChanged) {
            seat_numbers.add("A4");
        }
        if (txtB1stateChanged) {
            seat_numbers.add("B1");
        }
        if (txtB2stateChanged) {
            seat_numbers.add("B2");
        }
        if (txtB3stateChanged) {
            seat_numbers.add("B3");
        }
        if (txtB4stateChanged) {
            seat_numbers.add("B4");
        }
        if (txtC1stateChanged) {
            seat_numbers.add("C1");
        }
        if (txtC2stateChanged) {
            seat_numbers.add("C2");
        }
        if (txtC3stateChanged) {
            seat_numbers.add("C3");
        }
        if (txtC4stateChanged) {
            seat_numbers.add("C4");
        }
        if (txtD1stateChanged) {
            seat_numbers.add("D1");
        }
        if (txtD2stateChanged) {
            seat_numbers.add("D2");
        }

        // Zero entered passengers is rejected first, even if seats were tapped; the seat-count
        // comparison only runs for a positive total.
        if (total_entered_seats == 0) {
            Toast.makeText(this, "You need to select at least one seat to proceed.", Toast.LENGTH_LONG).show();
        } else if (total_entered_seats != noOfSelected) {
            Toast.makeText(this, "You have selected more/less than the purchased seats.", Toast.LENGTH_LONG).show();
        } else {
            // Comma-joins the labels, e.g. ["A1","B2","C3"] becomes "A1,B2,C3", which is sent as
            // seat_number.
            String seatSelected = TextUtils.join(",", seat_numbers);
            saveBookingDetails(seatSelected, total_entered_seats);
        }
    }

    /**
     * Builds the booking query URL, shows the dialog, then either queues a Volley GET or reports
     * no connection. The dialog is shown before the connectivity check, so both branches must hide
     * it.
     */
    private void saveBookingDetails(final String seatSelected, final int total_seats) {
        pDialog.setMessage("Fetching data ...");
        showDialog();

        // Only the pickup and drop names go through Uri.encode; every other value is appended as
        // is. facilities and offer_code are always sent empty, and price is the locally computed
        // grandTotal.
        String bookingUrl = URLs.URL_BOOKING_HISTORY
                + "?trip_id_no=" + trip
                + "&passenger_id=" + user.getId_no()
                + "&trip_route_id=" + routeId
                + "&pickup_location=" + Uri.encode(locPick)
                + "&drop_location=" + Uri.encode(locDrop)
                + "&facilities="
                + "&price=" + grandTotal
                + "&adult=" + adult
                + "&child_no=" + children
                + "&special=" + special
                + "&total_seat=" + total_seats
                + "&seat_number=" + seatSelected
                + "&offer_code="
                + "&booking_date=" + date;

        // Refreshes the shared flag right before deciding whether to send the request.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Volley string request
            StringRequest stringRequest = new StringRequest(Request.Method.GET, bookingUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Volley delivers this callback on the main thread, so the dialog and Toasts
                    // can be touched directly here.
                    Log.i(TAG, "BookingResponse: " + response);
                    hideDialog();
                    try {
                        JSONObject obj = new JSONObject(response);
                        Log.i(TAG, "BookingObj" + obj);
                        // Expects the payload nested under a "response" object; if it is absent,
                        // getJSONObject throws and the generic error toast below is shown.
                        JSONObject response_data = obj.getJSONObject("response");

                        // Read as Object; equals("ok") is true only when the status is the string
                        // "ok", so a non-string status falls to the message branch.
                        Object status = response_data.get("status");

                        if (status.equals("ok")) {
                            // Booking id, seat list and seat count for the next screen come from
                            // the server reply, while route, pickup, drop and price come from this
                            // activity's fields.
                            String booking_id = response_data.getString("booking_id");
                            String seat_numbers = response_data.getString("seat_numbers");
                            String total_seat = response_data.getString("total_seat");

                            Intent intent = new Intent(getApplicationContext(), PassengerDetailsActivity.class);
                            intent.putExtra("ROUTE", route);
                            intent.putExtra("PICK", locPick);
                            intent.putExtra("DROP", locDrop);
                            // Price is forwarded as a String, e.g. grandTotal 1300 becomes "1300".
                            intent.putExtra("PRICE", String.valueOf(grandTotal));
                            intent.putExtra("SEATS", seat_numbers);
                            intent.putExtra("BOOKINGID", booking_id);
                            intent.putExtra("TOTALSEATS", total_seat);
                            // This activity is not finished here, so Back from the passenger
                            // screen returns to the seat grid with the current selections intact.
                            startActivity(intent);
                        } else {
                            // Any status other than "ok" must carry a "message" string; if it is
                            // missing, the JSONException path shows the generic error instead.
                            String message = response_data.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached on malformed JSON or a missing key; the dialog was already
                        // hidden at the top of onResponse.
                        Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers network and HTTP failures reported by Volley; the dialog is dismissed
                    // so the user can retry.
                    Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            });
            // Adding request to request queue
            VolleySingleton.getInstance(SelectSeatActivity14.this).addToRequestQueue(stringRequest);
        } else {
            // Offline case: the dialog shown a moment earlier is dismissed at once and nothing is
            // queued.
            hideDialog();
            Toast.makeText(this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Setup order matters: the extras must be parsed before the labels that display them, and the
     * seat listeners are attached before the booked seats have them removed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_seat_14);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar up arrow, which onOptionsItemSelected maps to back navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // SharedPreferences
        user = SharedPrefManager.getInstance(this).getUser();

        // Check Connection Internet?
        cd = new ConnectionDetector(this);

        pDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user, so it stays visible until a response, an error or the
        // offline branch calls hideDialog.
        pDialog.setCancelable(false);
        //-----------------------------------------SELECTED TRIP DETAILS-----------------------------------------------//
        Bundle bundle = getIntent().getExtras();
        // If there are no extras, every string field stays null.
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

        // An empty count string means 0; a non-numeric one also ends as 0 through the ignored
        // NumberFormatException.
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

        // Prices are compared with the literal text "null" rather than the empty string, so a
        // price extra of "null" becomes 0 and any other non-number is left at 0 by the catch.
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

        // Computed once from the parsed values and not recalculated when seats are toggled, e.g.
        // counts 2/1/0 with prices 500/300/400 give 1000 + 300 + 0 = 1300.
        grandTotal = (adultCount * adultPrice) + (childrenCount * childrenPrice) + (specialCount * specialPrice);

        //------------------------------------------------------------------------------------------------------------//

        //----------------------------------------TYPE FACES VALUES ASSIGNMENT----------------------------------------//
        txtPageTitle = (TextView) findViewById(R.id.txtPageTitle);
        txtPageTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        txtPageTitleSeats = (TextView) findViewById(R.id.txtPageTitleSeats);
        txtPageTitleSeats.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtAdultPriceTitle = (TextView) findViewById(R.id.txtAdultPriceTitle);
        txtAdultPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));
        txtAdultPrice = (TextView) findViewById(R.id.txtAdultPrice);
        txtAdultPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        // Shows count and unit price, e.g. "2 * 500"; the product itself appears only inside the
        // total.
        txtAdultPrice.setText(adultCount + " * " + adultPrice);

        txtChildPriceTitle = (TextView) findViewById(R.id.txtChildPriceTitle);
        txtChildPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));
        txtChildPrice = (TextView) findViewById(R.id.txtChildPrice);
        txtChildPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtChildPrice.setText(childrenCount + " * " + childrenPrice);

        txtSpecialPriceTitle = (TextView) findViewById(R.id.txtSpecialPriceTitle);
        txtSpecialPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));
        txtSpecialPrice = (TextView) findViewById(R.id.txtSpecialPrice);
        txtSpecialPrice.setText(specialCount + " * " + specialPrice);
        txtSpecialPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));

        txtTotalPriceTitle = (TextView) findViewById(R.id.txtTotalPriceTitle);
        txtTotalPriceTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));
        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        // String concatenation turns the int into label text, e.g. "1300".
        txtTotalPrice.setText("" + grandTotal);

        btnContinue = (TextView) findViewById(R.id.btnContinue);
        btnContinue.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        //-----------------------------------------------------------------------------------------------------------//

        txtA1 = (TextView) findViewById(R.id.txtA1);
        // All seats get the shared listener first; the booked-seat loop below then detaches it
        // from occupied ones.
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

        Log.i(TAG, "Booked Seats:- " + booked);
        // booked is a comma-separated label list, and the literal "null" means nothing is booked.
        // Each token must match a label exactly, so a token such as " B2" with a leading space
        // disables no seat, and unknown labels are ignored.
        if (!booked.equals("null")) {
            String[] bookedSeats = booked.split(",");
            for (String str : bookedSeats) {
                Log.i(TAG, "SeatsBooked: " + str);
                if (str.equals("A1")) {
                    // Booked seats take the same accent colour used for a user selection, but with
                    // the listener removed taps do nothing and their flag stays false, so they
                    // never count toward noOfSelected.
                    txtA1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA1.setOnClickListener(null);
                }
                if (str.equals("A2")) {
                    txtA2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA2.setOnClickListener(null);
                }
                if (str.equals("A3")) {
                    txtA3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA3.setOnClickListener(null);
                }
                if (str.equals("A4")) {
                    txtA4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtA4.setOnClickListener(null);
                }

                if (str.equals("B1")) {
                    txtB1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB1.setOnClickListener(null);
                }
                if (str.equals("B2")) {
                    txtB2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB2.setOnClickListener(null);
                }
                if (str.equals("B3")) {
                    txtB3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB3.setOnClickListener(null);
                }
                if (str.equals("B4")) {
                    txtB4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtB4.setOnClickListener(null);
                }

                if (str.equals("C1")) {
                    txtC1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC1.setOnClickListener(null);
                }
                if (str.equals("C2")) {
                    txtC2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC2.setOnClickListener(null);
                }
                if (str.equals("C3")) {
                    txtC3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC3.setOnClickListener(null);
                }
                if (str.equals("C4")) {
                    txtC4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtC4.setOnClickListener(null);
                }

                if (str.equals("D1")) {
                    txtD1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtD1.setOnClickListener(null);
                }
                if (str.equals("D2")) {
                    txtD2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    txtD2.setOnClickListener(null);
                }
            }
        }
        // Registered after the seat setup; tapping continue calls continueBooking through onClick.
        btnContinue.setOnClickListener(this);

    }

    /**
     * Guarded so that a repeated call does not show the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that a dismiss is only attempted when the dialog is actually visible.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Returns false for null; otherwise the whole input must match Android's EMAIL_ADDRESS
     * pattern.
     */
    private static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Each seat case flips between two states: if the flag is true, the seat turns gray and the
     * flag becomes false; otherwise it turns accent and the flag becomes true. For example, two
     * taps on A1 leave it gray and unselected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtA1:
                if (txtA1stateChanged) {
                    txtA1.setBackgroundColor(getResources().getColor(R.color.gray));
                } else {
                    txtA1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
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

            // The continue button runs validation and, only if it passes, the server request.
            case R.id.btnContinue:
                continueBooking();
                break;
        }
    }

    /**
     * The toolbar up arrow behaves like the system back button; other menu items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
