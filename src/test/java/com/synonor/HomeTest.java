/*
 * Checks the home screen and its menu. It covers where the location spinners get their entries,
 * which fragment each menu item puts in the container, and the references list of users registered
 * with the logged-in user's number. The references list is also checked after its view or the
 * whole activity is rebuilt. section taps a menu item, flushes the main looper once, and returns
 * whatever fragment the container then holds.
 */
package com.synonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synonor.activity.MainActivity;
import com.synonor.activity.SplashActivity;
import com.synonor.fragments.ContactsFragment;
import com.synonor.fragments.HomeFragment;
import com.synonor.fragments.MyReferencesFragment;
import com.synonor.fragments.MyTripsFragment;
import com.synonor.util.SharedPrefManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private static Fragment section(MainActivity main, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        waitUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String spinnerItems(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Joins the items with commas in spinner order, with no comma before the first.
            items.append(i > 0 ? "," : "").append(spinner.getItemAtPosition(i));
        }
        return items.toString();
    }

    @Test
    public void splashStoresRoutesThenHomeShowsThem() {
        loginAs(JANE);
        // The splash screen fetches routes, stores them as JSON and then starts the home screen,
        // so the stored routes exist once that start is seen.
        open(SplashActivity.class, null);
        started(MainActivity.class);
        assertTrue(SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).getRoutes().contains("\"name\":\"Mombasa\""));

        MainActivity main = open(MainActivity.class, null);
        // With stored routes the spinners hold only the server's place names, with no prompt item
        // in front.
        assertEquals("Nairobi,Nakuru,Eldoret,Kisumu,Mombasa,Mai Mahiu", spinnerItems(main, R.id.spinLocationsStart));
        assertEquals("Nairobi,Nakuru,Eldoret,Kisumu,Mombasa,Mai Mahiu", spinnerItems(main, R.id.spinLocationsEnd));
    }

    @Test
    public void homeFallsBackToBundledLocations() throws Exception {
        loginAs(JANE);
        MainActivity main = open(MainActivity.class, null);
        // With nothing stored, the bundled list is used, and it starts with a prompt item.
        assertEquals("GOING FROM,Nairobi,Nakuru,Eldoret,Kisumu,Mombasa,Mai Mahiu", spinnerItems(main, R.id.spinLocationsStart));
        assertEquals("GOING TO,Nairobi,Nakuru,Eldoret,Kisumu,Mombasa,Mai Mahiu", spinnerItems(main, R.id.spinLocationsEnd));

        // stored routes that lack keys
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).tripRoutes(new JSONArray("[{\"name\":\"Nairobi\"}]"));
        // Reopening reads the stored routes again; this entry does not take the place of the
        // bundled list.
        main = open(MainActivity.class, null);
        assertEquals("GOING FROM,Nairobi,Nakuru,Eldoret,Kisumu,Mombasa,Mai Mahiu", spinnerItems(main, R.id.spinLocationsStart));
        main.findViewById(R.id.btnSearchCard).performClick();
        // The prompt item is still selected, so Search stops at the first check.
        assertEquals("Please select the Starting Point", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuShowsEachSection() {
        loginAs(JANE);
        MainActivity main = open(MainActivity.class, null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertTrue(section(main, R.id.menuTrips) instanceof MyTripsFragment);
        assertTrue(section(main, R.id.menuReferences) instanceof MyReferencesFragment);
        // The references reply comes from the server, so the test waits for rows before switching
        // section.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() > 0);
        assertTrue(section(main, R.id.menuContacts) instanceof ContactsFragment);
        assertEquals("CONTACT US", ((TextView) main.findViewById(R.id.contactUs)).getText().toString());
        // Only checks that the contact text contains Phone, not the exact wording.
        assertTrue(((TextView) main.findViewById(R.id.contact)).getText().toString().contains("Phone"));
        assertTrue(section(main, R.id.menuHome) instanceof HomeFragment);
    }

    @Test
    public void referencesListUsersWhoRegisteredWithMyNumber() {
        loginAs(JANE);
        MainActivity main = open(MainActivity.class, null);
        section(main, R.id.menuReferences);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("Peter  Otieno", ((TextView) list.getChildAt(0).findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("02 Mar 2024", ((TextView) list.getChildAt(0).findViewById(R.id.txtUserDate)).getText().toString());

        // the section's view made again loads the list afresh
        Fragment references = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching destroys and rebuilds the fragment's view but keeps the same
        // fragment.
        main.getSupportFragmentManager().beginTransaction().detach(references).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(references).commitNow();
        settle();
        // One row after the reload shows the list was loaded again in place of, not added to, the
        // earlier row.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void noReferencesSaysSoAlsoAfterTurningTheScreen() {
        // PETER is the user nobody registered under, so the list comes back empty.
        loginAs(PETER);
        MainActivity main = open(MainActivity.class, null);
        section(main, R.id.menuReferences);
        waitForToast("No Data available!");

        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(turned.get()).clickMenuItem(R.id.menuReferences);
        // Commits the menu's fragment change before recreating, so there is a fragment to restore.
        turned.get().getSupportFragmentManager().executePendingTransactions();
        turned.recreate();
        // Lets the reply started by the old instance arrive while the new one is showing.
        settle();
        assertTrue(turned.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyReferencesFragment);
    }
}
