/*
 * Shows a review of the pending booking (the signed-in user's name and email, the route, pickup
 * and drop points, and today's date) and gates progress on a terms checkbox. onCreate copies the
 * seven booking values from the Intent extras into fields and fills the views from them and from
 * the stored User. Tapping the continue view calls saveBookingDetails, which, once the checkbox is
 * ticked, forwards the same seven values under the same extra keys to PaymentMethodActivity. This
 * screen is not finished, so going back from the next screen returns here.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.synonor.R;
import com.synonor.model.User;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SharedPrefManager;
import com.vstechlab.easyfonts.EasyFonts;

import java.text.SimpleDateFormat;

public class PassengerDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = PassengerDetailsActivity.class.getSimpleName();

    TextView txtName, txtEmail, txtRoute, txtPickup, txtDrop, txtDate, btnContinue;
    TextView txtPassengerDetailsTitle, txtNameTitle, txtEmailTitle,
    txtJourneyDetailsTitle, txtRouteTitle, txtPickupTitle, txtDropTitle, txtDateTitle;
    CheckBox chkTerms;
    /**
     * Only shown and passed along; nothing in this class changes them after onCreate.
     */
    private String route, locPick, locDrop, totalPrice, seats, bookingId, totalSeats;

    private ProgressDialog pDialog;

    //ConnectionDetector
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Signed-in user from SharedPrefManager, read once in onCreate as the source of the name and
     * email rows.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // creating connection detector class instance
        cd = new ConnectionDetector(PassengerDetailsActivity.this);

        // getting Internet status
        isInternetPresent = cd.isConnectingToInternet();

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        user = SharedPrefManager.getInstance(this).getUser();

        // Without extras all seven fields stay null; the views then show nothing and the nulls are
        // forwarded unchanged.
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

        // The date shown is the device's current day, not a value from the booking. format accepts
        // the boxed Long as milliseconds since the epoch and uses the default time zone, so one
        // instant can show different days on devices set to different zones.
        Long tsLong = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(tsLong);

        txtPassengerDetailsTitle = (TextView) findViewById(R.id.txtPassengerDetailsTitle);
        txtPassengerDetailsTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtNameTitle = (TextView) findViewById(R.id.txtNameTitle);
        txtNameTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        // First and last name are joined with one space.
        txtName.setText(user.getFirstname() + " " + user.getLastname());

        txtEmailTitle = (TextView) findViewById(R.id.txtEmailTitle);
        txtEmailTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtEmail.setText(user.getEmail());
        txtEmail.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));

        txtJourneyDetailsTitle = (TextView) findViewById(R.id.txtJourneyDetailsTitle);
        txtJourneyDetailsTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtRouteTitle = (TextView) findViewById(R.id.txtRouteTitle);
        txtRouteTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtRoute = (TextView) findViewById(R.id.txtRoute);
        txtRoute.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtRoute.setText(route);

        txtPickupTitle = (TextView) findViewById(R.id.txtPickupTitle);
        txtPickupTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtPickup = (TextView) findViewById(R.id.txtPickup);
        txtPickup.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtPickup.setText(locPick);

        txtDropTitle = (TextView) findViewById(R.id.txtDropTitle);
        txtDropTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtDrop = (TextView) findViewById(R.id.txtDrop);
        txtDrop.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtDrop.setText(locDrop);

        txtDateTitle = (TextView) findViewById(R.id.txtDateTitle);
        txtDateTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));

        txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));
        txtDate.setText(date);

        chkTerms = (CheckBox) findViewById(R.id.chkTerms);
        chkTerms.setTypeface(EasyFonts.caviarDreams(getApplicationContext()));

        btnContinue = (TextView) findViewById(R.id.btnContinue);
        btnContinue.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        btnContinue.setOnClickListener(this);
    }

    /**
     * Passing booking details on to the payment method selection
     */
    private void saveBookingDetails() {

        // An unticked checkbox only shows a toast; nothing is sent and no state changes, so the
        // user can tick it and tap again.
        if(chkTerms.isChecked()){
            // The keys must stay identical to those read in onCreate, because the next screen
            // receives the booking only through them.
            Intent intent = new Intent(PassengerDetailsActivity.this, PaymentMethodActivity.class);
            intent.putExtra("ROUTE", route);
            intent.putExtra("PICK", locPick);
            intent.putExtra("DROP", locDrop);
            intent.putExtra("PRICE", totalPrice);
            intent.putExtra("SEATS", seats);
            intent.putExtra("BOOKINGID", bookingId);
            intent.putExtra("TOTALSEATS", totalSeats);
            startActivity(intent);
        }else{
            Toast.makeText(this, "You need to accept the Terms and Conditions to proceed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each dialog helper checks isShowing first, so a call made in the wrong state does nothing.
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
        // Only btnContinue registers this listener; any other id matches no case and is ignored.
        switch (view.getId()) {
            case R.id.btnContinue:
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
