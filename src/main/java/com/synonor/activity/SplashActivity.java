/*
 * Shows a full-screen splash with a bouncing progress animation for 3.5 seconds, then replaces
 * itself with MainActivity. At start it also requests the route list from the server and, on an
 * "ok" reply, stores the "locations" array through SharedPrefManager. The request and the timer
 * run independently, so navigation does not wait for the routes.
 */
package com.synonor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.synonor.R;
import com.synonor.util.ConnectionDetector;
import com.synonor.util.SharedPrefManager;
import com.synonor.util.URLs;
import com.synonor.util.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before moving on to MainActivity.
     */
    private static int TIME_OUT = 3500;

    private ImageView synonorLogo;
    private ProgressBar splashProgress;

    //Internet Connection detector
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout flags are only applied on Lollipop and later; older versions keep the default
        // window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lay the content out behind the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_splash);

        splashProgress = findViewById(R.id.splashProgress);
        synonorLogo = findViewById(R.id.synonorLogo);

        // Replaces the ProgressBar's default indeterminate drawable with the spinkit double-bounce
        // animation.
        DoubleBounce doubleBounce = new DoubleBounce();
        splashProgress.setIndeterminateDrawable(doubleBounce);

        //Fetch routes from the server and store them locally
        loadRoutes();

        // Posted on the main thread's looper and fired once after TIME_OUT, whether or not the
        // route request has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    // the user left the splash screen before the delay ended
                    return;
                }
                synonorLogo.setVisibility(View.GONE);
                splashProgress.setVisibility(View.GONE);

                // Finishing the splash before starting MainActivity removes it from the back
                // stack, so back from MainActivity does not return here.
                finish();
                Intent startHome = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(startHome);
            }
        }, TIME_OUT);
    }

    /**
     * Fetches the route list once per splash; with no connection it only shows a toast, and
     * whatever SharedPrefManager already holds is left as is.
     */
    private void loadRoutes() {

        // Internet Connection Detector
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        String url = URLs.URL_ROUTES;

        if (isInternetPresent) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "routesResponse: " + response);
                    JSONObject routesObj;

                    try {
                        routesObj = new JSONObject(response);
                        Log.i(TAG, "routesObj" + routesObj);

                        JSONObject routesJson = routesObj.getJSONObject("response");
                        Log.i(TAG, "routesJson" + routesJson);

                        // The reply must be an object whose "response" object has status "ok";
                        // otherwise the server's "message" text is shown.
                        if (routesJson.get("status").equals("ok")) {
                            JSONArray locationsArray = routesJson.getJSONArray("locations");

                            Log.i(TAG, "routesJsonArray:- " + locationsArray);
                            // Uses the application context because this callback can arrive after
                            // the splash has finished and been replaced.
                            SharedPrefManager.getInstance(getApplicationContext()).tripRoutes(locationsArray);

                        } else {
                            String message = routesJson.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed; nothing is stored and no message is
                        // shown.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Error Occurred. Please Try Again.", Toast.LENGTH_LONG).show();
                }
            });

            // Adding request to request queue
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

        } else {
            Toast.makeText(getApplicationContext(), "No internet connection!", Toast.LENGTH_LONG).show();
        }

    }
}
