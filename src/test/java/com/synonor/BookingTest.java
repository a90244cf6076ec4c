/*
 * Walks the booking flow from search to payment choice as the JANE user. It checks the app's own
 * validation toasts, the trips and fares the server answers with, and how the four-, fourteen- and
 * twenty-four-seat maps pick, refuse and lock seats. Each test that books takes its own day from
 * nextDay, so seats taken in one test never show in another. Screen changes are read in order
 * through started, and assertNothingStarted checks that none is pending.
 */
package com.synonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.synonor.activity.CashPaymentActivity;
import com.synonor.activity.MainActivity;
import com.synonor.activity.MpesaPaymentActivity;
import com.synonor.activity.PassengerDetailsActivity;
import com.synonor.activity.PaymentMethodActivity;
import com.synonor.activity.PickUpDropActivity;
import com.synonor.activity.SelectSeatActivity14;
import com.synonor.activity.SelectSeatActivity24;
import com.synonor.activity.SelectSeatActivity4;
import com.synonor.activity.TripsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int color(Activity activity, int id) {
        // Assumes the seat's background is a ColorDrawable; any other background type would throw
        // ClassCastException here.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void assertNothingStarted() {
        // The one 50 ms flush lets a pending start be recorded before checking;
        // getNextStartedActivity also removes whatever it returns.
        waitUntil(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Before
    public void logIn() {
        // Runs before every test, so each screen finds a stored user.
        loginAs(JANE);
    }

    @Test
    public void searchListsFoundTripsAndBookOpensPickUpDrop() {
        MainActivity main = open(MainActivity.class, null);
        select(main, R.id.spinLocationsStart, "Nairobi");
        select(main, R.id.spinLocationsEnd, "Nakuru");
        select(main, R.id.spinFleetTypes, "Bus");
        String date = pickDate(main, nextDay());
        main.findViewById(R.id.btnSearchCard).performClick();
        Intent found = started(TripsListActivity.class);
        // The picked date must reach the list screen unchanged, in yyyy-MM-dd form.
        assertEquals(date, found.getStringExtra("DATE"));

        TripsListActivity list = open(TripsListActivity.class, found);
        RecyclerView trips = list.findViewById(R.id.recyclerView);
        waitUntil(() -> trips.getChildCount() > 0);
        // Only one trip matches, so row 0 is that trip.
        assertEquals(1, trips.getAdapter().getItemCount());
        assertEquals("07:00 [Nairobi]", ((TextView) trips.getChildAt(0).findViewById(R.id.txtDeparture)).getText().toString());
        assertEquals("10:00 [Nakuru]", ((TextView) trips.getChildAt(0).findViewById(R.id.txtArrival)).getText().toString());
        assertEquals("KShs. 800", ((TextView) trips.getChildAt(0).findViewById(R.id.txtAdultFare)).getText().toString());
        assertEquals("24 Total Seats", ((TextView) trips.getChildAt(0).findViewById(R.id.txtSeatDetails)).getText().toString());

        trips.getChildAt(0).findViewById(R.id.buttonBook).performClick();
        Intent booking = started(PickUpDropActivity.class);
        // The chosen trip's id travels as a string extra.
        assertEquals("101", booking.getStringExtra("TRIP"));
        PickUpDropActivity pick = open(PickUpDropActivity.class, booking);
        assertEquals("Nairobi", ((Spinner) pick.findViewById(R.id.spinPickupLocation)).getSelectedItem());
        assertEquals("Nakuru", ((Spinner) pick.findViewById(R.id.spinDropLocation)).getSelectedItem());
    }

    @Test
    public void searchRefusesIncompleteOrUnmatchedChoices() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnSearchCard).performClick();
        // Each Search tap is checked in turn: start, end, fleet, same place, then date. These
        // toasts appear during the click, so no waiting is needed.
        assertEquals("Please select the Starting Point", ShadowToast.getTextOfLatestToast());
        select(main, R.id.spinLocationsStart, "Nairobi");
        main.findViewById(R.id.btnSearchCard).performClick();
        assertEquals("Please select the Ending Point", ShadowToast.getTextOfLatestToast());
        select(main, R.id.spinLocationsEnd, "Nairobi");
        main.findViewById(R.id.btnSearchCard).performClick();
        assertEquals("Please select the Fleet Type", ShadowToast.getTextOfLatestToast());
        select(main, R.id.spinFleetTypes, "Bus");
        main.findViewById(R.id.btnSearchCard).performClick();
        assertEquals("End Point and Start Point cannot be the same!", ShadowToast.getTextOfLatestToast());
        // Mombasa to Nairobi are different places, so the next check reached is the missing date.
        select(main, R.id.spinLocationsStart, "Mombasa");
        main.findViewById(R.id.btnSearchCard).performClick();
        assertEquals("You need to select Journey Date from the Calendar!", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();

        pickDate(main, nextDay());
        main.findViewById(R.id.btnSearchCard).performClick();
        // With every choice filled in, the search goes to the server; it finds no trip for this
        // route, answers with this toast and opens no list.
        waitForToast("No Routes Available. Try again later.");
        assertNothingStarted();
    }

    @Test
    public void searchAnswerAfterTurningTheScreenOpensNothing() {
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        select(turned.get(), R.id.spinLocationsStart, "Nairobi");
        select(turned.get(), R.id.spinLocationsEnd, "Nakuru");
        select(turned.get(), R.id.spinFleetTypes, "Bus");
        pickDate(turned.get(), nextDay());
        turned.get().findViewById(R.id.btnSearchCard).performClick();
        // recreate destroys this instance and builds a new one, as when the screen turns. The
        // search reply then arrives for the old instance and must not start the trip list.
        turned.recreate();
        settle();
        assertNothingStarted();
    }

    @Test
    public void pickUpDropRefusesSamePlacesAndNoPassengers() {
        PickUpDropActivity pick = pickUpDrop("Cab", nextDay());
        // Both spinners now hold Nairobi, which Continue refuses.
        select(pick, R.id.spinDropLocation, "Nairobi");
        pick.findViewById(R.id.btnContinue).performClick();
        assertEquals("Pickup and Drop Locations cannot be the same", ShadowToast.getTextOfLatestToast());
        select(pick, R.id.spinDropLocation, "Nakuru");
        type(pick, R.id.edtxtAdult, "");
        type(pick, R.id.edtxtChildren, "");
        // All three counts are emptied, special included, so the no-passenger check is reached.
        type(pick, R.id.edtxtSpecial, "");
        pick.findViewById(R.id.btnContinue).performClick();
        assertEquals("You must select at least one seat for Adult/Children/Special", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();
    }

    @Test
    public void noConnectionSendsNothingUntilItReturns() {
        PickUpDropActivity pick = pickUpDrop("Cab", nextDay());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app sees no connection; the screen is then opened again
        // from the same intent.
        shadowOf(cm).setActiveNetworkInfo(null);
        pick = open(PickUpDropActivity.class, pick.getIntent());
        pick.findViewById(R.id.btnContinue).performClick();
        assertEquals("No internet connection! Try again.", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();
        // Restoring the saved network info lets the very same Continue go through. Its default
        // counts reach the four-seat map that Cab uses.
        shadowOf(cm).setActiveNetworkInfo(online);
        pick.findViewById(R.id.btnContinue).performClick();
        started(SelectSeatActivity4.class);
    }

    /** Picks one seat for a booking of two and checks Continue refuses it; the seat stays picked. */
    private static void assertOneSeatRefused(Activity seats, int seat) {
        // The seat stays picked after the refusal, so a caller that then adds one more seat makes
        // up the two.
        seats.findViewById(seat).performClick();
        seats.findViewById(R.id.btnContinue).performClick();
        assertEquals("You have selected more/less than the purchased seats.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fourSeatMapSavesBookingForTheChosenSeats() {
        SelectSeatActivity4 seats = seatMap(SelectSeatActivity4.class, "Cab", nextDay(), "1", "1", "Mai Mahiu");
        // The expected total for one adult and one child picked up at Mai Mahiu. One adult from
        // Nairobi on the same cab gives 1500 later, so the price depends on the pickup, the
        // counts, or both.
        assertEquals("2500", text(seats, R.id.txtTotalPrice));
        assertOneSeatRefused(seats, R.id.txtA1);

        Intent details = chooseSeats(seats, R.id.txtA2);
        assertEquals("A1,A2", details.getStringExtra("SEATS"));
        assertEquals("2500", details.getStringExtra("PRICE"));
        // A positive BOOKINGID shows the booking is already saved at the seat step, before
        // passenger details.
        assertTrue(Integer.parseInt(details.getStringExtra("BOOKINGID")) > 0);
    }

    @Test
    public void fourteenSeatMapSavesBooking() {
        SelectSeatActivity14 seats = seatMap(SelectSeatActivity14.class, "Shuttle", nextDay(), "2", "0", "Mai Mahiu");
        assertEquals("2000", text(seats, R.id.txtTotalPrice));
        assertOneSeatRefused(seats, R.id.txtB3);
        // B3 is still picked from the refused try, so D2 makes two.
        Intent details = chooseSeats(seats, R.id.txtD2);
        assertEquals("B3,D2", details.getStringExtra("SEATS"));
        assertEquals("2", details.getStringExtra("TOTALSEATS"));
    }

    @Test
    public void twentyFourSeatMapSavesBooking() {
        SelectSeatActivity24 seats = seatMap(SelectSeatActivity24.class, "Bus", nextDay(), "1", "1");
        assertEquals("1300", text(seats, R.id.txtTotalPrice));
        assertOneSeatRefused(seats, R.id.txtF4);
        // F4 was tapped before E1, yet SEATS lists E1 first, so the seat string does not follow
        // tap order.
        Intent details = chooseSeats(seats, R.id.txtE1);
        assertEquals("E1,F4", details.getStringExtra("SEATS"));
    }

    @Test
    public void takenSeatsAreMarkedAndLockedAndFullVehicleSaysSo() {
        int day = nextDay();
        // Books A1 and A3 on this day, taking two of the cab's four seats.
        chooseSeats(seatMap(SelectSeatActivity4.class, "Cab", day, "2", "0"), R.id.txtA1, R.id.txtA3);
        SelectSeatActivity4 seats = seatMap(SelectSeatActivity4.class, "Cab", day, "2", "0");
        assertEquals("2,2", seats.getIntent().getStringExtra("PAID"));
        // Taken seats show the accent color and lose their click listener; free seats stay gray.
        int taken = RuntimeEnvironment.getApplication().getColor(R.color.colorAccent);
        assertEquals(taken, color(seats, R.id.txtA1));
        assertFalse(seats.findViewById(R.id.txtA1).hasOnClickListeners());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.gray), color(seats, R.id.txtA2));
        // Books the two remaining seats, so every seat on this day's cab is taken.
        chooseSeats(seats, R.id.txtA2, R.id.txtA4);

        PickUpDropActivity pick = pickUpDrop("Cab", day);
        // With default counts, Continue meets a full vehicle. The server's answer arrives later as
        // an AlertDialog instead of the seat map, hence the wait.
        pick.findViewById(R.id.btnContinue).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("Dear Customer, all seats for this Route are booked now."));
    }

    @Test
    public void seatBookedMeanwhileGetsServerMessage() {
        int day = nextDay();
        SelectSeatActivity4 first = seatMap(SelectSeatActivity4.class, "Cab", day, "1", "0");
        // Both maps open before either books, so both show A4 as free.
        SelectSeatActivity4 second = seatMap(SelectSeatActivity4.class, "Cab", day, "1", "0");
        chooseSeats(first, R.id.txtA4);
        second.findViewById(R.id.txtA4).performClick();
        // This booking is refused by the server, not by the map, because the map still showed A4
        // free.
        second.findViewById(R.id.btnContinue).performClick();
        waitForToast("Seat A4 is already booked. Please choose another seat.");
        assertNothingStarted();
    }

    @Test
    public void detailsNeedTermsThenPaymentMethodOpensChosenScreen() {
        Intent booking = chooseSeats(seatMap(SelectSeatActivity4.class, "Cab", nextDay(), "1", "0"), R.id.txtA1);
        // The details screen reads the name from the stored user.
        PassengerDetailsActivity details = open(PassengerDetailsActivity.class, booking);
        assertEquals("Jane Wanjiku", text(details, R.id.txtName));
        details.findViewById(R.id.btnContinue).performClick();
        assertEquals("You need to accept the Terms and Conditions to proceed", ShadowToast.getTextOfLatestToast());
        assertNothingStarted();
        // Ticking the terms box is what lets the same Continue go through.
        details.findViewById(R.id.chkTerms).performClick();
        details.findViewById(R.id.btnContinue).performClick();
        Intent method = started(PaymentMethodActivity.class);
        // The booking id is carried through each step, so payment applies to the booking saved at
        // the seat step.
        assertEquals(booking.getStringExtra("BOOKINGID"), method.getStringExtra("BOOKINGID"));

        PaymentMethodActivity payment = open(PaymentMethodActivity.class, method);
        payment.findViewById(R.id.cash).performClick();
        // 1500 is the price of this one-adult cab booking from Nairobi.
        assertEquals("1500", started(CashPaymentActivity.class).getStringExtra("PRICE"));
        // The payment method screen stays open after the first choice, so a second tap starts the
        // other screen, and its start is read next.
        payment.findViewById(R.id.mpesa).performClick();
        assertEquals(booking.getStringExtra("BOOKINGID"), started(MpesaPaymentActivity.class).getStringExtra("BOOKINGID"));
    }
}
