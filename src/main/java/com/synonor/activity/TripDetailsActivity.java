/*
 * Shows one booked trip from string extras passed in the launching Intent, and offers two actions:
 * opening the ticket page in a browser and opening MpesaPaymentActivity to pay. onCreate copies
 * the extras into fields, fills each label with an EasyFonts typeface, and turns the pay-status
 * code into both a label and the pay button's visibility. Taps on the two buttons go through
 * onClick to getTicket or launchMpesaPayment. Both read the fields set in onCreate, so those
 * values are fixed for the life of the screen.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.synonor.R;
import com.synonor.model.User;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SharedPrefManager;
import com.vstechlab.easyfonts.EasyFonts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TripDetailsActivity to show the TripDetails
 */
public class TripDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    private ProgressDialog pDialog;
    private static final String TAG = TripDetailsActivity.class.getSimpleName();
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private User user;
    private String tripIdNo,bookingId,pickup,drop,price,seats,bookingDate,paymethod,paystatus;
    TextView txtTripTitle,txtIdTitle,txtId,txtPickupTitle,txtPickup,txtDropTitle,txtDrop,txtPriceTitle,txtPrice,txtSeatsTitle,txtSeats;
    TextView txtBookingTitle,txtBooking,txtPayMethodTitle,txtPayMethod,txtPayStatusTitle,txtPayStatus;
    TextView btnTicket,btnPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the Up arrow in the toolbar. Its tap reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cd = new ConnectionDetector(TripDetailsActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        // Progress dialog
        pDialog = new ProgressDialog(this);
        // With cancelable off, the back key does not close the dialog; only hideDialog dismisses
        // it.
        pDialog.setCancelable(false);

        //load the saved user data
        SharedPrefManager pref = SharedPrefManager.getInstance(this);
        // Reads the user saved through SharedPrefManager, held in the user field.
        user = pref.getUser();

        // Each value is read with getString, which gives null for a missing key, so an absent
        // extra leaves its field null rather than empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The shown ID and the ROUTE extra use the trip number, while the ticket URL and
            // BOOKINGID use the booking's id.
            tripIdNo= extras.getString("TRIP_ID_NO");
            bookingId= extras.getString("TRIP_ID");
            pickup= extras.getString("TRIP_PICK_LOC");
            drop = extras.getString("TRIP_DROP_LOC");
            price = extras.getString("TRIP_PRICE");
            seats = extras.getString("TRIP_SEATS");
            bookingDate = extras.getString("TRIP_BOOK_DATE");
            paymethod = extras.getString("TRIP_PAY_METHOD");
            paystatus = extras.getString("TRIP_PAY_STATUS");
        }

        String payment_status = "Paid";
        // Only the code "2" counts as unpaid; any other value, including other codes, shows
        // "Paid".
        if(paystatus.equals("2")){
            payment_status = "Not Paid";
        }

        txtTripTitle = (TextView) findViewById(R.id.txtTripTitle);
        txtTripTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        // The title joins the two locations with a dash, for example pickup A and drop B give "A -
        // B".
        txtTripTitle.setText(pickup+" - "+drop);

        txtIdTitle = (TextView) findViewById(R.id.txtIdTitle);
        txtIdTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtId = (TextView) findViewById(R.id.txtId);
        txtId.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtId.setText(tripIdNo);

        txtPickupTitle = (TextView) findViewById(R.id.txtPickupTitle);
        txtPickupTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtPickup = (TextView) findViewById(R.id.txtPickup);
        txtPickup.setText(pickup);
        txtPickup.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));

        txtDropTitle = (TextView) findViewById(R.id.txtDropTitle);
        txtDropTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtDrop = (TextView) findViewById(R.id.txtDrop);
        txtDrop.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtDrop.setText(drop);

        txtPriceTitle = (TextView) findViewById(R.id.txtPriceTitle);
        txtPriceTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtPrice.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtPrice.setText(price);

        txtSeatsTitle = (TextView) findViewById(R.id.txtSeatsTitle);
        txtSeatsTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtSeats = (TextView) findViewById(R.id.txtSeats);
        txtSeats.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtSeats.setText(seats);

        txtBookingTitle = (TextView) findViewById(R.id.txtBookingTitle);
        txtBookingTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtBooking = (TextView) findViewById(R.id.txtBooking);
        txtBooking.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        // bookingDate is expected as yyyy-MM-dd and is shown as day, short month name and year. The
        // month name follows the device's default locale.
        txtBooking.setText(convertDateFormat(bookingDate));

        txtPayMethodTitle = (TextView) findViewById(R.id.txtPayMethodTitle);
        txtPayMethodTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtPayMethod = (TextView) findViewById(R.id.txtPayMethod);
        txtPayMethod.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtPayMethod.setText(paymethod);

        txtPayStatusTitle = (TextView) findViewById(R.id.txtPayStatusTitle);
        txtPayStatusTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtPayStatus = (TextView) findViewById(R.id.txtPayStatus);
        txtPayStatus.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtPayStatus.setText(payment_status);

        btnTicket = (TextView) findViewById(R.id.btnTicket);
        btnTicket.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        btnPay = (TextView) findViewById(R.id.btnPay);
        btnPay.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));

        // The same "2" code that set the label decides the button, so the label and the pay button
        // always agree. INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        if(paystatus.equals("2")){
            btnPay.setVisibility(View.VISIBLE);
        }else {
            btnPay.setVisibility(View.INVISIBLE);
        }

        // Both buttons share this activity as listener, and onClick tells them apart by view id.
        btnTicket.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    // Function to convert a date from one format to another

    private String convertDateFormat(String dateString){
        // Parses a four-digit year, two-digit month and two-digit day, then formats them as
        // two-digit day, short month name and year. Both formats are lenient by default, so an
        // out-of-range month or day rolls over instead of failing. parse reads from the start of
        // the string and ignores trailing text, so a value with a time after the date still
        // converts.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate=null;
        try {
            Date date = inputFormat.parse(dateString);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            // When the text does not match, the trace is printed and the method returns the
            // initial null.
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Launching Mpesa Payment Activity
     * */
    private void launchMpesaPayment() {
        Intent intent = new Intent(TripDetailsActivity.this, MpesaPaymentActivity.class);
        // ROUTE carries the trip number, not a route name, and BOOKINGID carries the booking id
        // from the TRIP_ID extra.
        intent.putExtra("ROUTE", tripIdNo);
        intent.putExtra("PICK", pickup);
        intent.putExtra("DROP", drop);
        intent.putExtra("PRICE", price);
        intent.putExtra("SEATS", seats);
        intent.putExtra("BOOKINGID", bookingId);
        // SEATS and TOTALSEATS are given the same seat count.
        intent.putExtra("TOTALSEATS", seats);
        startActivity(intent);
    }

    /**
     * Opening the ticket page in a browser
     * */
    private void getTicket() {
        // The ticket page is addressed by bookingId, the TRIP_ID extra.
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The booking id is appended as-is as the final path segment, and ACTION_VIEW lets the
        // system choose the app that opens it.
        i.setData(Uri.parse("https://booking-portal.example/website/Paypal/local_success/"+bookingId));
        startActivity(i);
    }


    private void showDialog() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismisses only when showing, so calling it with the dialog already closed does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Selects the action from the clicked view's id. Ids other than the two buttons fall
            // through to an empty default.
            case R.id.btnTicket:
                getTicket();
                break;
            case R.id.btnPay:
                launchMpesaPayment();
                break;
            default:
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Up is handled as a back press, so it returns to the screen that started this one. Other
       // items go to the superclass.
       switch (item.getItemId()) {
            case android.R.id.home:
               onBackPressed();
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }
    }


}
