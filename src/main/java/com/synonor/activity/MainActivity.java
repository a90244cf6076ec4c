/*
 * Hosts one fragment at a time in the container view and sets the toolbar title for it. onCreate
 * shows the home section only on a fresh start. Each menu pick builds a new fragment and replaces
 * the current one.
 */
package com.synonor.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.synonor.R;
import com.synonor.fragments.ContactsFragment;
import com.synonor.fragments.HomeFragment;
import com.synonor.fragments.MyReferencesFragment;
import com.synonor.fragments.MyTripsFragment;

/**
 * The home screen. It hosts one section at a time, trip search first, and its options menu
 * switches between the sections.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After recreation the fragment manager restores the section that was showing, so adding
        // HOME again would replace it.
        if (savedInstanceState == null) {
            showSection(new HomeFragment(), "HOME");
        }
    }

    private void showSection(Fragment fragment, CharSequence title) {
        getSupportActionBar().setTitle(title);
        // No back stack entry is added, so back leaves the activity instead of returning to the
        // previous section. A new instance is built on each pick, so MyTripsFragment fetches its
        // list again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuHome:
                showSection(new HomeFragment(), item.getTitle());
                return true;
            case R.id.menuTrips:
                showSection(new MyTripsFragment(), item.getTitle());
                return true;
            case R.id.menuReferences:
                showSection(new MyReferencesFragment(), item.getTitle());
                return true;
            case R.id.menuContacts:
                showSection(new ContactsFragment(), item.getTitle());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
