/*
 * Lists available trips as trip_list rows, each showing departure and arrival with their pickup
 * and drop locations, duration, distance, adult, child and special fares, seat count and a Book
 * button. MyViewHolder resolves the sixteen text views and the button once per row and styles
 * them: bold for the title labels, plain for the values. onBindViewHolder writes only the value
 * views, so the titles keep whatever text the layout gives them. Pressing Book starts
 * PickUpDropActivity with the trip's identifiers, route, stops, fares, seats and endpoints as
 * intent extras. The list is held by reference, and its size and contents drive both getItemCount
 * and binding.
 */
package com.synonor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synonor.R;
import com.synonor.activity.PickUpDropActivity;
import com.synonor.model.Trip;
import com.vstechlab.easyfonts.EasyFonts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.MyViewHolder> {
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    private List<Trip> tripList;
    private Context context;

    /**
     * Non-static inner class so every typeface lookup can use the adapter's context. The styling
     * runs only when a row is created, and recycled rows keep it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDepartureTitle, txtDeparture, txtDurationTitle, txtDuration, txtDistanceTitle, txtDistance,
                txtArrivalTitle, txtArrival, txtAdultFareTitle, txtAdultFare, txtChildrenFareTitle, txtChildrenFare,
                txtSpecialPriceTitle, txtSpecialPrice, txtSeatDetailsTitle, txtSeatDetails;
        private Button buttonBook;

        /**
         * Each cast assumes trip_list contains a view with that id and type. If an id is absent,
         * findViewById returns null and the following setTypeface call throws.
         */
        private MyViewHolder(View view) {
            super(view);
            txtDepartureTitle = (TextView) view.findViewById(R.id.txtDepartureTitle);
            txtDepartureTitle.setTypeface(EasyFonts.robotoBold(context));
            txtDeparture = (TextView) view.findViewById(R.id.txtDeparture);
            txtDeparture.setTypeface(EasyFonts.caviarDreams(context));
            txtDurationTitle = (TextView) view.findViewById(R.id.txtDurationTitle);
            txtDurationTitle.setTypeface(EasyFonts.robotoBold(context));
            txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            txtDuration.setTypeface(EasyFonts.caviarDreams(context));
            txtDistanceTitle = (TextView) view.findViewById(R.id.txtDistanceTitle);
            txtDistanceTitle.setTypeface(EasyFonts.robotoBold(context));
            txtDistance = (TextView) view.findViewById(R.id.txtDistance);
            txtDistance.setTypeface(EasyFonts.caviarDreams(context));
            txtArrivalTitle = (TextView) view.findViewById(R.id.txtArrivalTitle);
            txtArrivalTitle.setTypeface(EasyFonts.robotoBold(context));
            txtArrival = (TextView) view.findViewById(R.id.txtArrival);
            txtArrival.setTypeface(EasyFonts.caviarDreams(context));
            txtAdultFareTitle = (TextView) view.findViewById(R.id.txtAdultFareTitle);
            txtAdultFareTitle.setTypeface(EasyFonts.robotoBold(context));
            txtAdultFare = (TextView) view.findViewById(R.id.txtAdultFare);
            txtAdultFare.setTypeface(EasyFonts.caviarDreams(context));
            txtChildrenFareTitle = (TextView) view.findViewById(R.id.txtChildrenFareTitle);
            txtChildrenFareTitle.setTypeface(EasyFonts.robotoBold(context));
            txtChildrenFare = (TextView) view.findViewById(R.id.txtChildrenFare);
            txtChildrenFare.setTypeface(EasyFonts.caviarDreams(context));
            txtSpecialPriceTitle = (TextView) view.findViewById(R.id.txtSpecialPriceTitle);
            txtSpecialPriceTitle.setTypeface(EasyFonts.robotoBold(context));
            txtSpecialPrice = (TextView) view.findViewById(R.id.txtSpecialPrice);
            txtSpecialPrice.setTypeface(EasyFonts.caviarDreams(context));
            txtSeatDetailsTitle = (TextView) view.findViewById(R.id.txtSeatDetailsTitle);
            txtSeatDetailsTitle.setTypeface(EasyFonts.robotoBold(context));
            txtSeatDetails = (TextView) view.findViewById(R.id.txtSeatDetails);
            txtSeatDetails.setTypeface(EasyFonts.caviarDreams(context));
            buttonBook = (Button) view.findViewById(R.id.buttonBook);
            buttonBook.setTypeface(EasyFonts.caviarDreamsBold(context));
        }
    }

    public TripAdapter(Context context, List<Trip> tripList) {
        this.context = context;
        this.tripList = tripList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture this position's trip. The
        // listener is replaced on every bind, so a recycled row always books the trip it currently
        // shows.
        final Trip trip = tripList.get(position);

        // Departure reads as the start name followed by the pickup point in square brackets.
        // Arrival below formats the end name and drop point the same way.
        holder.txtDeparture.setText(trip.getStart() + " [" + trip.getPickup_trip_location() + "]");
        holder.txtDuration.setText(trip.getDuration());
        holder.txtDistance.setText(trip.getDistance() + " Km (s)");
        holder.txtArrival.setText(trip.getEnd() + " [" + trip.getDrop_trip_location() + "]");
        // Each fare is the model's raw value after a "KShs. " prefix, with no number formatting
        // applied.
        holder.txtAdultFare.setText("KShs. " + trip.getPrice());
        holder.txtChildrenFare.setText("KShs. " + trip.getChildren_price());
        holder.txtSpecialPrice.setText("KShs. " + trip.getSpecial_price());
        holder.txtSeatDetails.setText(trip.getFleet_seats() + " Total Seats");

        holder.buttonBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras travel under these string keys, so a receiver has to use the same
                // names to read them. TRIP_FROM and TRIP_TO carry the pickup and drop locations,
                // not the start and end names shown in the row.
                Intent intent = new Intent(context, PickUpDropActivity.class);
                intent.putExtra("TRIP", trip.getTrip_id_no());
                intent.putExtra("DATE", trip.getTrip_date());
                intent.putExtra("ROUTEID", trip.getRoute());
                intent.putExtra("ROUTE", trip.getTrip_route_name());
                intent.putExtra("STOPS", trip.getStoppage_points());
                intent.putExtra("ADULT", trip.getPrice());
                intent.putExtra("CHILD", trip.getChildren_price());
                intent.putExtra("SPECIAL", trip.getSpecial_price());
                intent.putExtra("SEATS", trip.getFleet_seats());
                intent.putExtra("TRIP_FROM", trip.getPickup_trip_location());
                intent.putExtra("TRIP_TO", trip.getDrop_trip_location());
                // The activity is started from the adapter's stored context with no extra intent
                // flags. The context given to the constructor therefore has to be one that can
                // start activities directly, such as an Activity.
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return tripList.size();
    }

    /**
     * Turns a yyyy-MM-dd string into day, short month name and year, using the default locale. On
     * a ParseException it prints the stack trace and returns null.
     */
    private String convertDateFormat(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        String outputText = null;
        try {
            Date inputDate = sdf.parse(date);
            outputText = outputFormat.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputText;
    }
}
