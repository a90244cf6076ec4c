/*
 * Lists the trips returned by a search. The results arrive as a JSON array string in the TRIPS
 * extra, and the route name in the ROUTE extra becomes the toolbar title. onCreate connects a
 * RecyclerView to a TripAdapter that shares tripList. It then turns each array element into a
 * Trip, appends it to that list and notifies the adapter once at the end. Each trip's date comes
 * from the DATE extra and not from the JSON, so every listed trip shows the searched date.
 */
package com.synonor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synonor.R;
import com.synonor.adapter.TripAdapter;
import com.synonor.model.Trip;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TripsListActivity displays trips with a search query
 */
public class TripsListActivity extends AppCompatActivity implements View.OnClickListener{
    private ProgressDialog pDialog;
    private String date,fleet_type,route_name,available,trips,trip_from,trip_to;
    private static final String TAG = TripsListActivity.class.getSimpleName();
    private RecyclerView mTripListRecyclerView;
    /**
     * The adapter receives this same list instance, so rows appear only after trips are added here
     * and the adapter is notified.
     */
    private List<Trip> tripList = new ArrayList<Trip>();
    private TripAdapter tripAdapter;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the Up arrow, which onOptionsItemSelected treats as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cd = new ConnectionDetector(TripsListActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        // Progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        mTripListRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // Rows are drawn from tripList through this adapter, with a vertical divider between items
        // and a top-to-bottom linear layout.
        tripAdapter = new TripAdapter(this, tripList);
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mTripListRecyclerView.addItemDecoration(itemDecoration);
        mTripListRecyclerView.setLayoutManager(new LinearLayoutManager(TripsListActivity.this));
        mTripListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mTripListRecyclerView.setAdapter(tripAdapter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            date= extras.getString("DATE");
            fleet_type= extras.getString("FLEET");
            route_name = extras.getString("ROUTE");
            available = extras.getString("AVAILABLE");
            trips = extras.getString("TRIPS");
            trip_from = extras.getString("TRIP_FROM");
            trip_to = extras.getString("TRIP_TO");
            // The title is set only when extras exist; otherwise the toolbar keeps its default
            // title.
            getSupportActionBar().setTitle(route_name);

        }
        try {
            // getString throws when a key is absent. The first missing key in any object ends the
            // loop and skips the notify, keeping only the trips added before it, and is reported.
            JSONArray tripArray = new JSONArray(trips);
            for (int i = 0; i < tripArray.length(); i++) {
                JSONObject object = tripArray.getJSONObject(i);
                // Logs every raw trip object at info level before its fields are read.
                Log.i(TAG, "Returned ObjectResult " + object);
                //assign data to the variables from the model class, u can use the JsonKeyValue for each JSONObject
                String trip_id = object.getString("trip_id_no");
                String route = object.getString("route");
                String shedule_id = object.getString("shedule_id");
                // The trip date is the searched date from the extras, the same for every element.
                String trip_date = date;
                String trip_route_name = object.getString("trip_route_name");
                String pickup_trip_location = object.getString("pickup_trip_location");
                String drop_trip_location = object.getString("drop_trip_location");
                // This local fleet_type hides the field of the same name, so each Trip gets its
                // own "type" value rather than the FLEET extra.
                String fleet_type = object.getString("type");
                String fleet_seats = object.getString("fleet_seats");
                String price = object.getString("price");
                String children_price = object.getString("children_price");
                String special_price = object.getString("special_price");
                String duration = object.getString("duration");
                String stoppage_points = object.getString("stoppage_points");
                String distance = object.getString("distance");
                String start = object.getString("start");
                String end = object.getString("end");
                String closed_by_id = object.getString("closed_by_id");

                // Arguments are passed by position, so their order must match the Trip
                // constructor's parameter order.
                Trip trip = new Trip(trip_id,route,shedule_id,trip_date,trip_route_name,pickup_trip_location,drop_trip_location,fleet_type,fleet_seats,price,children_price,special_price,duration,stoppage_points,distance,start,end,closed_by_id);
                // adding list to adapter list
                tripList.add(trip);
            }

            // notifying list adapter about data changes
            // so that it renders the list view with updated data
            tripAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed array or a missing key ends in this long toast, and any trips parsed
            // before the failure stay in the list.
            Toast.makeText(this, "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void showDialog() {
        // Shows the dialog only if it is not already showing, so repeated calls do not stack.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // The Up arrow acts as back, so it closes this list and returns to the search screen that
       // started it.
       switch (item.getItemId()) {
            case android.R.id.home:
               onBackPressed();
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }
    }


}
