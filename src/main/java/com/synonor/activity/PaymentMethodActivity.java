/*
 * Shows a choice between cash and M-PESA payment for a booking set up on an earlier screen, and
 * hands the booking details on to the matching payment screen. onCreate reads the route, pickup,
 * drop, price, seat and booking extras into fields. Each card click copies those same fields into
 * a new Intent, so the keys read here and the keys written there must stay in step. The class also
 * builds an M-PESA instruction dialog whose confirm button sends a GET request with the booking id
 * and, on an ok status, returns to MainActivity. One non-cancelable progress dialog covers that
 * request and is closed on every outcome.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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

@SuppressWarnings({"ALL", "deprecation"})
public class PaymentMethodActivity extends AppCompatActivity implements
        View.OnClickListener{
    
    // Log tag for the request URL and the raw and parsed responses written in finishMpesaPayment.
    private static final String TAG = PaymentMethodActivity.class.getSimpleName();
    
    ConnectionDetector cd;
    // Holds the result of the latest connectivity check. finishMpesaPayment refreshes it right
    // before building its request, so the value set here is only a starting state.
    Boolean isInternetPresent = false;

    private CardView cash, mpesa;
    private TextView txtPageTitle, txtCashTitle, txtMpesaTitle;
    
    // Raw string extras from the previous screen. A missing key leaves the field null, and that
    // null is forwarded unchanged by the payment methods below.
    private String route, locPick, locDrop, totalPrice, seats, bookingId, totalSeats;
    
    // Shared by showDialog and hideDialog. Both guard on isShowing, so repeated calls are
    // harmless.
    private ProgressDialog pDialog;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Created once and reused for each connectivity check in this activity.
        cd = new ConnectionDetector(this);

        //Progress Dialog
        pDialog = new ProgressDialog(this);
        // Back press cannot close this dialog, so each request path must call hideDialog itself.
        pDialog.setCancelable(false);

        user = SharedPrefManager.getInstance(this).getUser();
        
        //Getting passed values from previous activity
        Bundle extras = getIntent().getExtras();
        // Without extras every booking field stays null.
        if (extras != null) {
            route = extras.getString("ROUTE");
            locPick = extras.getString("PICK");
            locDrop = extras.getString("DROP");
            totalPrice = extras.getString("PRICE");
            seats = extras.getString("SEATS");
            bookingId = extras.getString("BOOKINGID");
            totalSeats = extras.getString("TOTALSEATS");
        }
        //Title
        txtPageTitle = findViewById(R.id.txtPageTitle);
        txtPageTitle.setTypeface(EasyFonts.robotoBold(getApplicationContext()));
        
        //Option titles
        txtCashTitle = findViewById(R.id.txtCashTitle);
        txtCashTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        
        txtMpesaTitle = findViewById(R.id.txtMpesaTitle);
        txtMpesaTitle.setTypeface(EasyFonts.caviarDreamsBold(getApplicationContext()));
        
        //Selections
        cash = findViewById(R.id.cash);
        mpesa = findViewById(R.id.mpesa);
        //Onclick Listeners
        cash.setOnClickListener(this);
        // Both cards share this activity as their listener, and onClick tells them apart by view
        // id.
        mpesa.setOnClickListener(this);
    }

    // Marks the cash card as chosen by turning it gray and the other card white, then forwards the
    // seven booking extras under the same keys they arrived with. This activity is not finished,
    // so going back from the cash screen returns here with the highlight still shown.
    private void getCashPayment() {
        //On Selection associated color
        cash.setCardBackgroundColor(Color.LTGRAY);
        mpesa.setCardBackgroundColor(Color.WHITE);
        
        Intent intent = new Intent(this, CashPaymentActivity.class);
        //passing values to CashPaymentActivity
        intent.putExtra("ROUTE",route);
        intent.putExtra("PICK", locPick);
        intent.putExtra("DROP",locDrop);
        intent.putExtra("PRICE",totalPrice);
        intent.putExtra("SEATS",seats);
        intent.putExtra("BOOKINGID",bookingId);
        intent.putExtra("TOTALSEATS",totalSeats);
        startActivity(intent);
    }

    // Mirror of getCashPayment for M-PESA: swaps the card colours the other way and forwards the
    // same seven extras to MpesaPaymentActivity.
    private void getMpesaPayment() {
        //On Selection associated color
        mpesa.setCardBackgroundColor(Color.LTGRAY);
        cash.setCardBackgroundColor(Color.WHITE);

        Intent intent = new Intent(this, MpesaPaymentActivity.class);
        //passing values to MpesaPaymentActivity
        intent.putExtra("ROUTE",route);
        intent.putExtra("PICK", locPick);
        intent.putExtra("DROP",locDrop);
        intent.putExtra("PRICE",totalPrice);
        intent.putExtra("SEATS",seats);
        intent.putExtra("BOOKINGID",bookingId);
        intent.putExtra("TOTALSEATS",totalSeats);
        startActivity(intent);        
    }

    // Tells the server to finish an M-PESA booking. It shows the progress dialog, checks
    // connectivity, then queues a GET request; the response handler shows the server message and,
    // on an ok status, opens MainActivity and closes this screen.
    private void finishMpesaPayment() {
        //Processing finish mpesa payment
        pDialog.setMessage("Finishing Booking ...");
        showDialog();

        // The booking id is the only query parameter.
        String final_url = URLs.URL_MPESA_BOOK+"?booking_id="+bookingId;
        Log.i(TAG, "MpesaBookUrl:-" + final_url);

        // Checked after the dialog is already showing, which is why the offline branch below has
        // to hide it again.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, final_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            Log.i(TAG, "MpesaBookingResponse: " + s);

                            // Hidden before parsing, so a JSON error cannot leave the
                            // non-cancelable dialog on screen.
                            hideDialog();
                            try {
                                JSONObject bookingObj = new JSONObject(s);
                                Log.i(TAG, "MpesaBookingObj" + bookingObj);

                                JSONObject response = bookingObj.getJSONObject("response");

                                // get returns an Object, so a status that is not the string "ok"
                                // (for example a number) fails this test and takes the else
                                // branch.
                                if (response.get("status").equals("ok")) {
                                    String mssg = response.getString("message");
                                    Toast.makeText(getApplicationContext(), mssg, Toast.LENGTH_LONG).show();

                                    //On successful finish go to main
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(intent);
                                    // Ends this screen so that back from MainActivity does not
                                    // return to the payment choice.
                                    finish();

                                } else {
                                    // Both branches need a "message" key; without it a
                                    // JSONException is thrown and only printed, so the user sees
                                    // no toast.
                                    String mssg = response.getString("message");
                                    Toast.makeText(getApplicationContext(), mssg, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(PaymentMethodActivity.this, "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            hideDialog();
                        }
                    });

            // Queued on the shared Volley queue; Volley delivers the listener callbacks on the
            // main thread, so they can touch views and dialogs directly.
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

        } else {
            hideDialog();
            Toast.makeText(PaymentMethodActivity.this, "No internet connection! Try again.", Toast.LENGTH_LONG).show();
        }
    }

    // Builds the Lipa Na M-PESA dialog from a custom layout: a coloured HTML title, steps three
    // and four filled with the till number and the total price, a copy button for the till number,
    // and two buttons where "Finish Booking" runs finishMpesaPayment and "Close Dialog" only
    // dismisses.
    private void getMpesaPaymentPopUp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //Dialog title
        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#F03409'>Lipa Na M-PESA</font>"));
        //Setting dialog layout
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_lipa_na_mpesa, null);
        alertDialogBuilder.setView(dialogView);
        //Dialog listeners
        alertDialogBuilder.setPositiveButton("Finish Booking",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismissed first so the progress dialog started by finishMpesaPayment is
                        // the only dialog left on screen.
                        dialog.dismiss();
                        finishMpesaPayment();

                    }
                });
        alertDialogBuilder.setNegativeButton("Close Dialog", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        //DialogView Initialization
        TextView txtThree = dialogView.findViewById(R.id.three),
                txtFour = dialogView.findViewById(R.id.four);
        
        //Dialog content
        String three= "3. Enter the Till Number <b>5145977</b> ";
        // The price is inserted as the string received from the extras, without any number
        // formatting.
        String four = "4. Enter the total amount to Pay <b>" + totalPrice;
        
        //Setting text
        txtThree.setText(Html.fromHtml(three));
        txtFour.setText(Html.fromHtml(four));
        //Copy To Clipboard
        Button btnCopyTill = (Button)dialogView.findViewById(R.id.btnCopyTill);
        btnCopyTill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copied text must match the till number shown in step three; both are
                // separate literals and have to be changed together.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText( "synonor","5145977");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Till Number Copied!", Toast.LENGTH_SHORT).show();

            }
        });
        //Show Dialog
        alertDialogBuilder.show();
    }
    
    // Showing the progress dialog
    private void showDialog() {
        // Skips show when already visible, so nested or repeated calls open only one dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    // Dismissing the progress dialog
    private void hideDialog() {
        // Skips dismiss when nothing is showing, so each callback can call it without tracking
        // state.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    
    // Onclick Listener
    @Override
    public void onClick(View view) {
        // Only the two payment cards are registered; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.cash:
                getCashPayment();
                break;
            case R.id.mpesa:
                getMpesaPayment();
                break;
        }
    }
    
    // Returning back to the previous activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button; all other menu items go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                //Go back
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
