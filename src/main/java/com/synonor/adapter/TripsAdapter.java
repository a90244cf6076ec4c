/*
 * Lists bookings as trips_list rows, each with the id_no value in a letter badge, the pickup and
 * drop locations, seat count, payment method with a status word, and the booking date reformatted.
 * The holder looks up and styles the four text views once per row. Binding fills those views and
 * sets a click handler on the whole row. A click opens TripDetailsActivity with the booking's ids,
 * locations, price, seats, date and raw payment fields as extras, so the details screen receives
 * the model values rather than the displayed text.
 */
package com.synonor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.synonor.R;
import com.synonor.activity.TripDetailsActivity;
import com.synonor.model.Trips;
import com.vstechlab.easyfonts.EasyFonts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TripsAdapter extends RecyclerView.Adapter<TripsAdapter.MyViewHolder> {
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    private List<Trips> tripsList;
    private Context context;

    /**
     * Non-static inner class so the typeface calls can use the adapter's context. Styling happens
     * once per created row, not per bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedLetterView thumbnail;
        public TextView pickDropTextView, seatsTextView, paymentTextView, bookingDateTextView;

        private MyViewHolder(View view) {
            super(view);
            thumbnail = (RoundedLetterView) view.findViewById(R.id.thumbnail);
            pickDropTextView = (TextView) view.findViewById(R.id.pickDropTextView);
            pickDropTextView.setTypeface(EasyFonts.caviarDreamsBold(context));
            seatsTextView = (TextView) view.findViewById(R.id.seatsTextView);
            seatsTextView.setTypeface(EasyFonts.caviarDreamsBold(context));
            paymentTextView = (TextView) view.findViewById(R.id.paymentTextView);
            paymentTextView.setTypeface(EasyFonts.caviarDreamsBold(context));
            bookingDateTextView = (TextView) view.findViewById(R.id.bookingDateTextView);
            bookingDateTextView.setTypeface(EasyFonts.caviarDreamsBold(context));
        }
    }

    public TripsAdapter(Context context, List<Trips> tripsList) {
        this.context = context;
        this.tripsList = tripsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trips_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Trips trip = tripsList.get(position);
        // Only the exact string "0" yields "Paid", and any other value shows "Pending". The status
        // must be non-null, since equals is called on it.
        String paymentStatus = (trip.getPayment_status().equals("0") ? "Paid" : "Pending");

        holder.thumbnail.setTitleText(trip.getId_no());
        holder.pickDropTextView.setText(trip.getPickup_location() + " - " +trip.getDrop_location());
        holder.seatsTextView.setText("Seats: " + trip.getSeats());
        holder.paymentTextView.setText(trip.getPayment_method() + " - " + paymentStatus);
        // If the date fails to parse, the helper returns null and string concatenation renders it
        // as "Date: null".
        holder.bookingDateTextView.setText("Date: " + convertDateFormat(trip.getBooking_date()));

        // Set on itemView so the whole row is clickable. It is reassigned on each bind, so a
        // recycled row opens the booking it now shows, captured through the final trip variable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TripDetailsActivity.class);
                intent.putExtra("TRIP_ID", trip.getId_no());
                intent.putExtra("TRIP_ID_NO", trip.getTrip_id_no());
                intent.putExtra("TRIP_PASS_ID_NO", trip.getPassenger_id_no());
                intent.putExtra("TRIP_ROUTE_ID_NO", trip.getTrip_route_id());
                intent.putExtra("TRIP_PICK_LOC", trip.getPickup_location());
                intent.putExtra("TRIP_DROP_LOC", trip.getDrop_location());
                intent.putExtra("TRIP_PRICE", trip.getPrice());
                intent.putExtra("TRIP_SEATS", trip.getSeats());
                intent.putExtra("TRIP_BOOK_DATE", trip.getBooking_date());
                intent.putExtra("TRIP_PAY_METHOD", trip.getPayment_method());
                // This passes the raw status code, not the "Paid"/"Pending" word shown in the row.
                intent.putExtra("TRIP_PAY_STATUS", trip.getPayment_status());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tripsList.size();
    }

    /**
     * Reformats a yyyy-MM-dd string as a two-digit day, short month name in the default locale,
     * and four-digit year. A ParseException is printed and null is returned, which the bind step
     * shows as text.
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
