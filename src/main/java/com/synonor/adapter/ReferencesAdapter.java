/*
 * Shows a list of References records in a RecyclerView, one references_list row per entry, with
 * the user id in a round letter badge, the full name and the registration date reformatted.
 * onCreateViewHolder inflates a row and wraps it in MyViewHolder, which looks up the views once
 * and sets their fonts. onBindViewHolder then fills those views from the list entry at the given
 * position. The adapter keeps the list it was given, not a copy, so any change to that list must
 * be followed by a RecyclerView notify call for the rows to match it.
 */
package com.synonor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pavlospt.roundedletterview.RoundedLetterView;
import com.synonor.R;
import com.synonor.model.References;
import com.vstechlab.easyfonts.EasyFonts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReferencesAdapter extends RecyclerView.Adapter<ReferencesAdapter.MyViewHolder> {
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    private List<References> referencesList;
    private Context context;

    /**
     * Non-static inner class so it can read the adapter's context when loading the typefaces.
     * Fonts are applied once when a row is created, not on each bind, so recycled rows keep them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedLetterView thumbnail;
        public TextView txtUserName, txtUserDate;

        private MyViewHolder(View view) {
            super(view);
            thumbnail = (RoundedLetterView) view.findViewById(R.id.thumbnail);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            txtUserName.setTypeface(EasyFonts.caviarDreams(context));
            txtUserDate = (TextView) view.findViewById(R.id.txtUserDate);
            txtUserDate.setTypeface(EasyFonts.caviarDreams(context));
        }
    }

    public ReferencesAdapter(Context context, List<References> referencesList) {
        this.context = context;
        this.referencesList = referencesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.references_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final References references = referencesList.get(position);
        holder.thumbnail.setTitleText(references.getUserId());
        // First and last name are joined with two spaces between them.
        holder.txtUserName.setText(references.getFirstName()+"  "+references.getLastName());
        holder.txtUserDate.setText(convertDateFormat(references.getRegDate()));
    }

    @Override
    public int getItemCount() {
        return referencesList.size();
    }

    /**
     * Parses a yyyy-MM-dd string and rewrites it as a two-digit day, short month name and
     * four-digit year, with the month name in the default locale. On a ParseException it prints
     * the stack trace and returns null, and the caller passes that straight to setText.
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
