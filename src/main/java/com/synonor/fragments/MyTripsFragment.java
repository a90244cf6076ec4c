/*
 * Builds a list screen whose adapter is given tripsList, and fills that list from one GET request
 * sent each time the view is created. The request carries the stored user's id_no. An ok answer
 * replaces the list contents with one Trips per entry of trips_data, and then the adapter is told
 * to redraw. Both listeners check isAdded first, because the answer can arrive after the fragment
 * has left its activity.
 */
package com.synonor.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synonor.R;
import com.synonor.adapter.TripsAdapter;
import com.synonor.model.Trips;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SharedPrefManager;
import com.synonor.util.SimpleDividerItemDecoration;
import com.synonor.util.URLs;
import com.synonor.util.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the bookings of the logged-in user. A row opens TripDetailsActivity for that booking.
 */
public class MyTripsFragment extends Fragment {
    private static final String TAG = MyTripsFragment.class.getSimpleName();
    /**
     * Passed to TripsAdapter at view creation and afterwards only cleared and refilled in place
     * before notifyDataSetChanged.
     */
    private List<Trips> tripsList = new ArrayList<>();
    private TripsAdapter tripsAdapter;

    public MyTripsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_trips, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tripsAdapter = new TripsAdapter(getContext(), tripsList);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(tripsAdapter);
        // Runs on every view creation, so coming back to this section requests the list again.
        loadTripsList();

        return view;
    }

    private void loadTripsList() {
        // Built before the connectivity check; for example id_no 7 gives the base URL followed by
        // ?user=7.
        String tripsURL = URLs.URL_MY_TRIPS + "?user=" + SharedPrefManager.getInstance(getContext()).getUser().getId_no();
        Log.i(TAG, "My Trips URL " + tripsURL);
        if (!new ConnectionDetector(getContext()).isConnectingToInternet()) {
            Toast.makeText(getContext(), "No internet connection! Try again.", Toast.LENGTH_LONG).show();
            return;
        }
        StringRequest tripsReq = new StringRequest(Request.Method.GET, tripsURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "TripsResponse" + response);
                        // Once the fragment is detached, getContext returns null, and the toasts
                        // below depend on it.
                        if (!isAdded()) {
                            // another section replaced this one while loading
                            return;
                        }
                        try {
                            JSONObject responseObj = new JSONObject(response).getJSONObject("response");
                            // Only the exact string ok refreshes the list; otherwise the server's
                            // message is shown and the previous rows stay.
                            if (responseObj.get("status").equals("ok")) {
                                JSONArray jsonArray = responseObj.getJSONArray("trips_data");
                                // Cleared before refilling so repeated loads do not duplicate
                                // rows.
                                tripsList.clear();
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(index);
                                    // Keys are read in the constructor's parameter order. A
                                    // missing key throws, leaving the list cleared and partly
                                    // refilled and skipping the notify below.
                                    tripsList.add(new Trips(jsonObj.getString("id_no"), jsonObj.getString("trip_id_no"),
                                            jsonObj.getString("passenger_id_no"), jsonObj.getString("trip_route_id"),
                                            jsonObj.getString("pickup_location"), jsonObj.getString("drop_location"),
                                            jsonObj.getString("price"), jsonObj.getString("seats"),
                                            jsonObj.getString("booking_date"), jsonObj.getString("payment_method"),
                                            jsonObj.getString("payment_status")));
                                }
                                // An ok answer with an empty trips_data array ends here with an
                                // empty list and a short toast.
                                if (tripsList.isEmpty()) {
                                    Toast.makeText(getContext(), "No Data available!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), responseObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                            // Runs for both ok and non-ok answers, so after a fully parsed reply
                            // the view matches tripsList.
                            tripsAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are toasted only while attached, and the list is left unchanged.
                if (isAdded()) {
                    Toast.makeText(getContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                }
            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(tripsReq);
    }
}
