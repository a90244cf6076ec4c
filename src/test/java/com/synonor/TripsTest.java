/*
 * Exercises the trip flows end to end. Before each test a user logs in and a day offset is chosen,
 * and each test then starts from a fresh booking made by book(). From there a test pays by M-PESA
 * or cash, opens the newest MY TRIPS row and its details, or checks a trip marked paid from the
 * test side. The field day is the only state shared between setup, book() and the expected date,
 * and newestTrip() takes the booking as the last row of the list.
 */
package com.synonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synonor.activity.CashPaymentActivity;
import com.synonor.activity.MainActivity;
import com.synonor.activity.MpesaPaymentActivity;
import com.synonor.activity.PaymentMethodActivity;
import com.synonor.activity.SelectSeatActivity4;
import com.synonor.activity.TripDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

public class TripsTest extends AppTestBase {

    /**
     * Offset in days from today, chosen again before each test; book() passes it to the seat map,
     * and one test rebuilds the expected date from it.
     */
    private int day;

    @Before
    public void logIn() {
        loginAs(PETER);
        day = nextDay();
    }

    /** Books one adult on seat A2 of the cab; returns the booking's extras. */
    private Intent book() {
        return chooseSeats(seatMap(SelectSeatActivity4.class, "Cab", day, "1", "0"), R.id.txtA2);
    }

    /**
     * The card id decides which payment screen the click starts, so screen must be that class; the
     * screen is then opened with the intent started for it.
     */
    private static <T extends Activity> T payBy(Class<T> screen, int card, Intent booking) {
        PaymentMethodActivity method = open(PaymentMethodActivity.class, booking);
        method.findViewById(card).performClick();
        return open(screen, started(screen));
    }

    /** Opens MY TRIPS and returns the row of the newest booking. */
    private static View newestTrip() {
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.menuTrips);
        waitUntil(() -> true);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        // RecyclerView binds only rows near the scroll position; scrolling to the last adapter
        // item makes the newest booking a child, and the last child is taken as its row.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> true);
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mpesaChecksPhoneThenSendsPaymentRequest() {
        MpesaPaymentActivity mpesa = payBy(MpesaPaymentActivity.class, R.id.mpesa, book());
        EditText phone = mpesa.findViewById(R.id.editTextPhoneNumber);
        assertEquals("0723456789", phone.getText().toString());
        // A 5-digit and a 14-digit number must each be refused on the field itself, with an error
        // set on it.
        for (String bad : new String[]{"07234", "07234567890123"}) {
            phone.setText(bad);
            mpesa.findViewById(R.id.btnConfirm).performClick();
            assertNotNull(phone.getError());
        }
        // The expected toast is BookingServer's mpesa_booking error for a number outside its
        // pattern: 0, 254 or +254, then 7 or 1, then eight digits. So 0723456789 passes and 123456
        // does not.
        phone.setText("123456");
        mpesa.findViewById(R.id.btnConfirm).performClick();
        waitForToast("Invalid M-PESA phone number");
        phone.setText("0723456789");
        mpesa.findViewById(R.id.btnConfirm).performClick();
        waitForToast("Payment Initiated. View it under MY TRIPS");
        started(MainActivity.class);
        assertEquals("M-PESA - Pending", text(newestTrip(), R.id.paymentTextView));
    }

    @Test
    public void cashIsRecordedThenMainFollows() {
        Intent booking = book();
        CashPaymentActivity cash = payBy(CashPaymentActivity.class, R.id.cash, booking);
        assertEquals("1500", ((TextView) cash.findViewById(R.id.txtPrice)).getText().toString());
        cash.findViewById(R.id.btnConfirm).performClick();
        // Matches cash_booking's answer in BookingServer, built from the booking id that book()
        // returned.
        waitForToast("Booking " + booking.getStringExtra("BOOKINGID") + " will be paid in cash");
        started(MainActivity.class);
        assertEquals("Cash - Pending", text(newestTrip(), R.id.paymentTextView));
    }

    @Test
    public void myTripsListsBookingAndRowOpensItsDetails() {
        Intent booking = book();
        View row = newestTrip();
        // The expected date is today moved by the same offset book() used, in the list's dd MMM
        // yyyy form.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, day);
        assertEquals("Nairobi - Nakuru", text(row, R.id.pickDropTextView));
        assertEquals("Seats: 1", text(row, R.id.seatsTextView));
        assertEquals("Date: " + new SimpleDateFormat("dd MMM yyyy").format(date.getTime()), text(row, R.id.bookingDateTextView));
        row.performClick();
        Intent details = started(TripDetailsActivity.class);
        assertEquals(booking.getStringExtra("BOOKINGID"), details.getStringExtra("TRIP_ID"));
        // 2 is the payment_status BookingServer gives every new booking; markPaid changes it to 0.
        assertEquals("2", details.getStringExtra("TRIP_PAY_STATUS"));
    }

    @Test
    public void unpaidTripOffersPayAndTicket() {
        String bookingId = book().getStringExtra("BOOKINGID");
        newestTrip().performClick();
        TripDetailsActivity details = open(TripDetailsActivity.class, started(TripDetailsActivity.class));
        assertEquals("Not Paid", ((TextView) details.findViewById(R.id.txtPayStatus)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnPay).getVisibility());
        details.findViewById(R.id.btnPay).performClick();
        Intent pay = started(MpesaPaymentActivity.class);
        assertEquals(bookingId, pay.getStringExtra("BOOKINGID"));
        assertEquals("1500", pay.getStringExtra("PRICE"));
        details.findViewById(R.id.btnTicket).performClick();
        // getNextStartedActivity removes and returns the oldest intent still queued on the shadow.
        Intent ticket = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ticket.getAction());
        assertEquals("https://booking-portal.example/website/Paypal/local_success/" + bookingId, ticket.getDataString());
    }

    @Test
    public void paidTripShowsPaidWithoutPay() {
        SERVER.markPaid(book().getStringExtra("BOOKINGID"));
        View row = newestTrip();
        // The row joins method and status; BookingServer starts the method empty and none was
        // chosen, so only " - Paid" is left.
        assertEquals(" - Paid", text(row, R.id.paymentTextView));
        row.performClick();
        TripDetailsActivity details = open(TripDetailsActivity.class, started(TripDetailsActivity.class));
        assertEquals("Paid", ((TextView) details.findViewById(R.id.txtPayStatus)).getText().toString());
        // INVISIBLE, not GONE, so the button still holds its place in the layout.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btnPay).getVisibility());
    }
}
