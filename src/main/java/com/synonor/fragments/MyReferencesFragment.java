/*
 * Shows the current user's references in a vertical RecyclerView. onCreateView sets up the list
 * with a divider, a layout manager and an animator, then starts loadReferencesList right away.
 * That method sends a GET with the stored user's id_no. On an ok answer it rebuilds
 * referencesList, the same list given to ReferencesAdapter, from references_data and then notifies
 * the adapter. Connectivity is checked once when the view is created, and every failure ends in a
 * toast without a retry.
 */
package com.synonor.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synonor.R;
import com.synonor.adapter.ReferencesAdapter;
import com.synonor.model.References;
import com.synonor.model.User;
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

public class MyReferencesFragment extends Fragment {
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    /**
     * Set once in onCreateView and never read again, so loadReferencesList uses the connection
     * state at view creation.
     */
    Boolean isInternetPresent = false;
    private static final String TAG = MyReferencesFragment.class.getSimpleName();
    /**
     * Read in onCreateView. loadReferencesList fetches the user again from SharedPrefManager
     * instead of using this field.
     */
    private User user;
    /**
     * The adapter holds this same list. Each ok answer replaces its items and the adapter is
     * notified.
     */
    private List<References> referencesList = new ArrayList<>();
    private RecyclerView mListItemsRecyclerView;
    private ReferencesAdapter referencesAdapter;
    private SharedPreferences sharedPref;

    public MyReferencesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_references, container, false);
        user = SharedPrefManager.getInstance(getContext()).getUser();

        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getContext());
        isInternetPresent = cd.isConnectingToInternet();

        mListItemsRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter receives the field list itself, so clearing it and adding to it changes what
        // is shown after notifyDataSetChanged.
        referencesAdapter = new ReferencesAdapter(getContext(), referencesList);
        mListItemsRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mListItemsRecyclerView.setLayoutManager(mLayoutManager);
        mListItemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mListItemsRecyclerView.setAdapter(referencesAdapter);
        // Runs on every onCreateView, so each time the view is rebuilt a new request is sent.
        loadReferencesList();

        return view;
    }

    private void loadReferencesList() {

        // The id_no is appended without encoding. getUser must return a non-null user here, or the
        // getId_no call throws.
        String referencesURL = URLs.URL_MY_REFERENCES + "?user=" + SharedPrefManager.getInstance(getContext()).getUser().getId_no();
        Log.i(TAG, "My References URL " + referencesURL);
        if (isInternetPresent) {
            StringRequest referencesReq = new StringRequest(Request.Method.GET, referencesURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "ReferencesResponse" + response);
                            if (!isAdded()) {
                                // the user left this section while it loaded
                                return;
                            }
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.i(TAG, "ReferencesObj" + obj);
                                // response node
                                JSONObject responseObj = obj
                                        .getJSONObject("response");


                                // Status is read as text. If response or status is missing, the
                                // catch shows the error toast.
                                String stat = responseObj.get("status")
                                        .toString();

                                // Any other status keeps the earlier items and shows no message.
                                if (stat.equals("ok")) {
                                    // The list is cleared before references_data is read. An ok
                                    // answer without that array therefore empties the list and
                                    // then reaches the catch.
                                    referencesList.clear();

                                    JSONArray jsonArray = responseObj
                                            .getJSONArray("references_data");

                                    // Example: an empty array gives zero items and the short No
                                    // Data available! toast.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        Log.i(TAG, "ReferencesJson:- " + jsonArray);
                                        for (int index = 0; index < jsonArray.length(); index++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(index);
                                            Log.i(TAG, "Returned ReferenceResult " + jsonObj);

                                            // Every object must have all six keys. A missing key
                                            // throws and ends the loop, keeping the items added
                                            // before it.
                                            String id_no = jsonObj.getString("id_no");
                                            String firstname = jsonObj.getString("firstname");
                                            String lastname = jsonObj.getString("lastname");
                                            String ref_no = jsonObj.getString("refno");
                                            String referee = jsonObj.getString("referee");
                                            String reg_date = jsonObj.getString("reg_date");

                                            // The constructor order is id_no, refno, firstname,
                                            // lastname, reg_date, which differs from the order the
                                            // keys are read.
                                            References references = new References(id_no, ref_no, firstname, lastname, reg_date);

                                            referencesList.add(references);
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "No Data available!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                            }
                            // Runs for every answer, so items appended before a JSONException are
                            // shown too.
                            referencesAdapter.notifyDataSetChanged();
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // getContext returns null once the fragment is detached, so the toast is
                    // skipped.
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(),
                            "Error Occurred. Please Try Again.", Toast.LENGTH_LONG)
                            .show();
                }
            });
            VolleySingleton.getInstance(getContext()).addToRequestQueue(referencesReq);
        } else {
            // No internet Connection
            hideDialog();
            Toast.makeText(getContext(), "No internet connection! Try again.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The isShowing check makes a second show call do nothing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismisses only when the dialog is showing, so calling it on a hidden dialog does
        // nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
