/*
 * Builds a trip search form with two location spinners, a fleet type spinner and a date chosen in
 * a dialog, then sends a GET search and opens TripsListActivity with the results. onCreateView
 * finds the views and registers this fragment as the click listener of the date and search cards.
 * It fills the location spinners from the stored routes JSON, or from the bundled string arrays
 * when that text is empty or cannot be read. The date dialog writes into the static
 * txtSelectedDate, and searchTours reads that text and converts it from dd-MM-yyyy to yyyy-MM-dd.
 * searchTours checks the form in a fixed order and shows a blocking progress dialog; the Volley
 * callbacks then either show a toast or start the next screen.
 */
package com.synonor.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synonor.R;
import com.synonor.activity.TripsListActivity;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SharedPrefManager;
import com.synonor.util.URLs;
import com.synonor.util.VolleySingleton;
import com.vstechlab.easyfonts.EasyFonts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Progress dialog for a running search. showDialog and hideDialog check isShowing, so repeated
     * calls do no extra work.
     */
    private ProgressDialog pDialog;
    /**
     * Raw routes text from SharedPrefManager. An empty string selects the bundled arrays; any
     * other value is parsed as a JSON array.
     */
    private String routes;
    private static final String TAG = HomeFragment.class.getSimpleName();
    ConnectionDetector cd;
    /**
     * Refreshed from cd at the start of every search, not when the view is created.
     */
    Boolean isInternetPresent = false;
    private ProgressDialog mProgressDialog;
    private boolean loggedIn = false;
    private TextView txtPageTitle, locationTitle, txtStart, txtEnd,
            journeyDateTitle, txtSelectDate, fleetTypeTitle,
            txtSelectFleet, btnSearch;
    private LinearLayout journeyDateCard, btnSearchCard;
    private ImageView imgCalendar;
    private Spinner locationsStart, locationsEnd, spinFleetTypes;
    private SharedPreferences sharedPref;

    /**
     * Static so that the static DatePickerFragment, which holds no reference to this fragment, can
     * write the chosen date. It points at the view from the latest onCreateView.
     */
    private static TextView txtSelectedDate;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Not cancelable, so the back key cannot dismiss it while a request runs. Only the
        // callbacks or the offline branch hide it.
        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getContext());
        txtPageTitle = (TextView) view.findViewById(R.id.txtPageTitle);
        txtPageTitle.setTypeface(EasyFonts.caviarDreamsBold(getContext()));

        locationsStart = (Spinner) view.findViewById(R.id.spinLocationsStart);
        locationsEnd = (Spinner) view.findViewById(R.id.spinLocationsEnd);
        locationTitle = (TextView) view.findViewById(R.id.locationTitle);
        locationTitle.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        txtStart = (TextView) view.findViewById(R.id.txtStart);
        txtStart.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        txtEnd = (TextView) view.findViewById(R.id.txtEnd);
        txtEnd.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        journeyDateTitle = (TextView) view.findViewById(R.id.journeyDateTitle);
        journeyDateTitle.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        txtSelectDate = (TextView) view.findViewById(R.id.txtSelectDate);
        txtSelectDate.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        journeyDateCard = (LinearLayout) view
                .findViewById(R.id.journeyDateCard);
        btnSearchCard = (LinearLayout) view.findViewById(R.id.btnSearchCard);
        txtSelectedDate = (TextView) view.findViewById(R.id.txtSelectedDate);
        txtSelectedDate.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        imgCalendar = (ImageView) view.findViewById(R.id.imgCalendar);
        fleetTypeTitle = (TextView) view.findViewById(R.id.fleetTypeTitle);
        fleetTypeTitle.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        txtSelectFleet = (TextView) view.findViewById(R.id.txtSelectFleet);
        txtSelectFleet.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        spinFleetTypes = (Spinner) view.findViewById(R.id.spinFleetTypes);
        btnSearch = (TextView) view.findViewById(R.id.btnSearch);
        btnSearch.setTypeface(EasyFonts.caviarDreamsBold(getContext()));

        // Only these two cards are wired. onClick tells them apart by view id.
        journeyDateCard.setOnClickListener(this);
        btnSearchCard.setOnClickListener(this);

        SharedPrefManager sharedPrefManager = SharedPrefManager.getInstance(getContext());
        routes = sharedPrefManager.getRoutes();
        Log.i(TAG, "Routes Array String" + routes);
        // A precondition here is that getRoutes returns a non-null string, because equals is
        // called on it. An empty value means no routes are stored.
        if(routes.equals("")){
            ArrayAdapter<CharSequence> fromAdapter = ArrayAdapter.createFromResource(getContext(),
                    R.array.from_array, android.R.layout.simple_spinner_item);
            fromAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ArrayAdapter<CharSequence> toAdapter = ArrayAdapter.createFromResource(getContext(),
                    R.array.to_array, android.R.layout.simple_spinner_item);
            toAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            locationsStart.setAdapter(fromAdapter);
            locationsEnd.setAdapter(toAdapter);
        }else{
            try {
                // The stored routes must be a JSON array of objects, each with all six keys read
                // below. A missing key throws, and then both spinners get the bundled arrays.
                JSONArray jsonArray = new JSONArray(routes);
                Log.i(TAG, "Routes Array Json" + jsonArray);
                ArrayList<String> acRoutes = new ArrayList<String>();
                // Each route adds only its name, in array order. Example: routes named A then B
                // show as A, B in both spinners. All six getString calls must succeed for every
                // object, because one missing key jumps to the catch.
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(index);
                    Log.i(TAG, "Returned Routes ObjectResult" + jsonObj);
                    String id = jsonObj.getString("id");
                    String name = jsonObj.getString("name");
                    String description = jsonObj.getString("description");
                    String map = jsonObj.getString("google_map");
                    String image = jsonObj.getString("image");
                    String status = jsonObj.getString("status");

                    acRoutes.add(name);
                }

                ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, acRoutes);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Both spinners share one adapter over the same names. Choosing the same name
                // twice is therefore caught by the start equals end check in searchTours.
                locationsStart.setAdapter(arrayAdapter);
                locationsEnd.setAdapter(arrayAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the spinners fall back to the bundled arrays, just as they do
                // when the stored text is empty.
                locationsStart.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.from_array, android.R.layout.simple_spinner_item));
                locationsEnd.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.to_array, android.R.layout.simple_spinner_item));
            }
        }

        return view;
    }

    /**
     * DatePickerFragment extends android.app.DialogFragment, so it is shown through the framework
     * fragment manager of the activity, not the androidx one.
     */
    private void showCalendar() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getActivity().getFragmentManager(), "Select date");
    }

    private void searchTours() {
        // The selected items are used as text and trimmed before they are compared with the
        // placeholder labels. Each spinner therefore needs a selected item when the search runs.
        String startLoc = locationsStart.getSelectedItem().toString().trim();
        String endLoc = locationsEnd.getSelectedItem().toString().trim();
        // This stays empty until onDateSet writes a date, which the empty check further down
        // relies on.
        String date = txtSelectedDate.getText().toString();
        // Fleet label mapping: Bus gives 1, Cab gives 2, any other label gives 3. "FLEET TYPE"
        // stops the search.
        int fleetCode = 0;
        String fleet = spinFleetTypes.getSelectedItem().toString().trim();

        // The checks run in this order: start, end, fleet, same points, date. The first one that
        // fails shows a toast and returns before any dialog or request, so one search shows at
        // most one message.
        if (startLoc.equals("GOING FROM")) {
            Toast.makeText(getContext(), "Please select the Starting Point", Toast.LENGTH_SHORT).show();
            return;
        }

        if (endLoc.equals("GOING TO")) {
            Toast.makeText(getContext(), "Please select the Ending Point", Toast.LENGTH_SHORT).show();
            return;
        }

        if (fleet.equals("FLEET TYPE")) {
            Toast.makeText(getContext(), "Please select the Fleet Type", Toast.LENGTH_SHORT).show();
            return;
        } else if(fleet.equals("Bus")){
            // Example: a fleet label of Cab skips the first two branches and sets fleetCode to 2.
            fleetCode = 1;
        } else if(fleet.equals("Cab")){
            fleetCode = 2;
        } else {
            fleetCode = 3;
        }

        // Example: if both spinners hold the same name, a long toast appears and no request is
        // sent.
        if (startLoc.equals(endLoc)) {
            Toast.makeText(getContext(),
                    "End Point and Start Point cannot be the same!", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (TextUtils.isEmpty(date)) {
            Toast.makeText(getContext(),
                    "You need to select Journey Date from the Calendar!", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The same day, month and year digits are reordered from day first to year first. If
        // parsing fails, the helper returns an empty string, and that empty value is sent as the
        // date parameter.
        String convertedDate = convertStringDateToAnotherStringDate(date, "dd-MM-yyyy", "yyyy-MM-dd");

        pDialog.setMessage("Searching ...");
        // The dialog is shown before the connectivity check, which is why the offline branch hides
        // it again.
        showDialog();

        // Only the two place names go through Uri.encode, so a space becomes %20. The date and the
        // integer code hold only digits and hyphens and are added as they are. Example: start A B
        // with Cab gives start_point=A%20B and fleet_type=2.
        String searchTour = URLs.URL_SEARCH_TOUR + "?start_point=" + Uri.encode(startLoc) + "&end_point=" + Uri.encode(endLoc) + "&date=" + convertedDate + "&fleet_type=" + fleetCode;
        Log.i(TAG, "ToursURL: " + searchTour);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            StringRequest toursReq = new StringRequest(Request.Method.GET, searchTour,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "ToursResponse: " + response);
                            if (!isAdded()) {
                                // the user left this screen while searching
                                return;
                            }
                            // The dialog is hidden only after the isAdded check, so a reply that
                            // arrives after the fragment is detached leaves it untouched.
                            hideDialog();

                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.i(TAG, "ToursObj" + obj);
                                // response node
                                JSONObject responseObj = obj
                                        .getJSONObject("response");
                                // get(...).toString() turns any JSON type into text. If response
                                // or status is missing, a JSONException leads to the generic error
                                // toast.
                                String stat = responseObj.get("status").toString();

                                if (stat.equals("ok")) {

                                    String dt = responseObj.get("date").toString();
                                    String fleetType = responseObj.get("fleet_type").toString();
                                    String route = responseObj.get("route_name").toString();
                                    String available = responseObj.get("available").toString();
                                    
                                    JSONArray jsonArray = responseObj.getJSONArray("trip_list");
                                    Log.i(TAG, "TripsJson" + jsonArray);

                                    // A JSON null in route_name turns into the text null through
                                    // toString, which is what this compares against.
                                    if(route.equals("null") || jsonArray == null){
                                        Toast.makeText(getContext(),
                                                "No Routes Available. Try again later.", Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }

                                    // The trip list is passed as JSON text, together with the
                                    // start and end names of this search. The callback can read
                                    // startLoc and endLoc because they are effectively final
                                    // locals.
                                    Intent intent = new Intent(getContext(), TripsListActivity.class);
                                    intent.putExtra("DATE", dt);
                                    intent.putExtra("FLEET", fleetType);
                                    intent.putExtra("ROUTE", route);
                                    intent.putExtra("AVAILABLE", available);
                                    intent.putExtra("TRIP_FROM", startLoc);
                                    intent.putExtra("TRIP_TO", endLoc);
                                    intent.putExtra("TRIPS", jsonArray.toString());
                                    startActivity(intent);
                                } else {
                                    // getString throws if "message" is missing. The catch then
                                    // shows a generic error.
                                    String msg = responseObj.getString("message");
                                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // getContext returns null once the fragment is detached, so the toast is
                    // skipped in that case.
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(),
                            "Error Occurred. Please Try Again.", Toast.LENGTH_LONG)
                            .show();
                    hideDialog();
                }
            });
            // Volley calls back later on the main thread. The singleton queue is not tied to this
            // fragment, which is why both callbacks check isAdded.
            VolleySingleton.getInstance(getContext()).addToRequestQueue(toursReq);
        } else {
            // No internet Connection
            hideDialog();
            Toast.makeText(getContext(), "No internet connection! Try again.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses with the first pattern and formats with the second, both in the default locale. On a
     * ParseException it prints the trace and returns an empty string, never null. SimpleDateFormat
     * is lenient by default, so out-of-range fields roll over instead of failing.
     */
    public String convertStringDateToAnotherStringDate(String stringdate, String stringdateformat, String returndateformat) {

        String outputDateStr = "";
        Date date;
        SimpleDateFormat inputFormat = new SimpleDateFormat(stringdateformat);
        try {
            date = inputFormat.parse(stringdate);
            SimpleDateFormat outputFormat = new SimpleDateFormat(returndateformat);
            outputDateStr = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDateStr;
    }

    private void showDialog() {
        // The isShowing check makes a second show call do nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Static nested class, so the system can recreate it without an outer instance. It reaches the
     * form only through the static txtSelectedDate.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dp = new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum date is one second before now, so today can still be chosen and earlier
            // days are blocked.
            dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return dp;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date as dd-MM-yyyy
            Calendar cal = Calendar.getInstance();
            // The picker month is zero-based and Calendar.set also takes zero-based months, so no
            // adjustment is needed. The MM pattern prints it one-based, so month 0 appears as 01.
            // The text matches the dd-MM-yyyy pattern that searchTours parses.
            cal.set(year, month, day);
            String currentDateString = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
            txtSelectedDate.setText(currentDateString);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two registered cards match no case and are ignored.
        switch (view.getId()) {
            case R.id.journeyDateCard:
                showCalendar();
                break;
            case R.id.btnSearchCard:
                searchTours();
                break;
        }
    }
}
