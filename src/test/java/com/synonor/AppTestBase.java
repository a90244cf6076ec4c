/*
 * Shared helpers let Robolectric tests run the real screens against a live booking server.
 * Robolectric only records the activities the app starts, so each flow is a chain: tap, read the
 * recorded intent with started, then build that screen from it with open. Network replies come
 * back on other threads and are posted to the paused main looper. For that reason waitUntil
 * alternates fake-time idling with short real sleeps until a condition holds. pickUpDrop, seatMap
 * and chooseSeats build on one another to reach each step of a booking.
 */
package com.synonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.synonor.activity.MainActivity;
import com.synonor.activity.PassengerDetailsActivity;
import com.synonor.activity.PickUpDropActivity;
import com.synonor.activity.TripsListActivity;
import com.synonor.model.User;
import com.synonor.util.SharedPrefManager;

import bookingserver.BookingServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the booking server stand-in once per sandbox, before the app reads its address, and
 * drives screens the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    /**
     * Being a static field, it starts the server while AppTestBase initializes, before any test
     * body touches the app.
     */
    protected static final BookingServer SERVER = startServer();
    /** Seeded in stubs/bookingserver/data.txt; Peter registered with her reference number. */
    protected static final User JANE = new User(1, 1, "20304050", "Jane", "Wanjiku", "0712345678", "jane@example.com", "SYN1");
    protected static final User PETER = new User(2, 1, "30405060", "Peter", "Otieno", "0723456789", "peter@example.com", "SYN2");
    /**
     * Counts up across tests in the loaded class; see nextDay.
     */
    private static int daysAhead = 0;

    private static BookingServer startServer() {
        try {
            BookingServer server = new BookingServer(0);
            // URLs computes ROOT_URL only once, when that class initializes, so the property must
            // be set before anything loads URLs; setting it later would not change the address.
            System.setProperty("synonor.server", server.url());
            return server;
        } catch (Exception e) {
            // A static field initializer cannot throw checked exceptions, so any failure to start
            // the server is wrapped in an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the user as the logged-in user, so screens behave as after a login without going
     * through the login screen.
     */
    protected static void loginAs(User user) {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(user);
    }

    /**
     * Each pass advances the main looper by 50 ms of fake time and then tests the condition, so
     * waitUntil(() -> true) is a single 50 ms flush. The 10 ms real sleep lets network threads
     * post their replies. After 400 passes, at least 4 s of real time, the test fails.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Gives answers still on their way a second to arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Each pass sleeps about 10 ms of real time, so this loops until a real second has passed
        // while still flushing the main looper.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text that was later
        // replaced does not count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the app to start the given screen and returns the intent it used. */
    protected static Intent started(Class<? extends Activity> screen) {
        // Peeking does not consume the recorded start; the get call that follows does. Each call
        // therefore takes the next start in order, and it fails if that start was for a different
        // screen.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume; a null intent opens the
        // screen as if launched with no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Items are matched by their toString text, and the first match is selected by position.
     */
    protected static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        fail(item + " not offered");
    }

    /**
     * Returns 1, 2, 3 and so on, so tests that book seats use different days on the shared server
     * and do not see one another's bookings.
     */
    protected static int nextDay() {
        return ++daysAhead;
    }

    /** Picks the day that many days ahead in the home screen's date picker, as yyyy-MM-dd. */
    protected static String pickDate(Activity activity, int days) {
        activity.findViewById(R.id.journeyDateCard).performClick();
        // Flushes the click so the date picker dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Counts from today on the device clock; Calendar's zero-based month is the same form
        // updateDate expects.
        day.add(Calendar.DAY_OF_YEAR, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes the OK click so the screen has stored the chosen date before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        // %tF formats the Calendar as yyyy-MM-dd.
        return String.format("%tF", day);
    }

    /** Searches Nairobi to Nakuru from the logged-in user's home screen and books the first trip found. */
    protected static PickUpDropActivity pickUpDrop(String fleet, int day) {
        MainActivity main = open(MainActivity.class, null);
        select(main, R.id.spinLocationsStart, "Nairobi");
        select(main, R.id.spinLocationsEnd, "Nakuru");
        select(main, R.id.spinFleetTypes, fleet);
        // Search happens on a user-chosen day; the pickup and drop screen it leads to starts with
        // the searched places selected.
        pickDate(main, day);
        main.findViewById(R.id.btnSearchCard).performClick();
        TripsListActivity list = open(TripsListActivity.class, started(TripsListActivity.class));
        RecyclerView trips = list.findViewById(R.id.recyclerView);
        // The list fills only after the server's reply is delivered on the main looper.
        waitUntil(() -> trips.getChildCount() > 0);
        trips.getChildAt(0).findViewById(R.id.buttonBook).performClick();
        return open(PickUpDropActivity.class, started(PickUpDropActivity.class));
    }

    /** Goes on from pickUpDrop with these passenger counts to the seat map. */
    protected static <T extends Activity> T seatMap(Class<T> screen, String fleet, int day, String adults, String children) {
        // Picks up from Nairobi, the searched starting point.
        return seatMap(screen, fleet, day, adults, children, "Nairobi");
    }

    protected static <T extends Activity> T seatMap(Class<T> screen, String fleet, int day, String adults, String children, String pickup) {
        PickUpDropActivity pick = pickUpDrop(fleet, day);
        // Pickup choice changes the price shown on the seat map; see the BookingTest totals.
        select(pick, R.id.spinPickupLocation, pickup);
        type(pick, R.id.edtxtAdult, adults);
        type(pick, R.id.edtxtChildren, children);
        pick.findViewById(R.id.btnContinue).performClick();
        return open(screen, started(screen));
    }

    /** Taps the seats and Continue; returns the intent of the passenger details screen. */
    protected static Intent chooseSeats(Activity seatMap, int... seats) {
        for (int seat : seats) {
            // Seats are view ids on the seat map; each tap toggles that seat.
            seatMap.findViewById(seat).performClick();
        }
        seatMap.findViewById(R.id.btnContinue).performClick();
        return started(PassengerDetailsActivity.class);
    }
}
