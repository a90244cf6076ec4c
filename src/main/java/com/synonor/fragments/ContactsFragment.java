/*
 * Inflates the contacts layout and gives its two text views their typefaces. onCreateView is the
 * only method that does any work.
 */
package com.synonor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synonor.R;
import com.vstechlab.easyfonts.EasyFonts;

public class ContactsFragment extends Fragment {
    private TextView contactUs, contact;

    public ContactsFragment() {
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
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Both lookups use the view inflated just above, so they must stay between inflate and
        // return. If the layout lacks either id, setTypeface is called on null and throws.
        contactUs = (TextView) view.findViewById(R.id.contactUs);
        contactUs.setTypeface(EasyFonts.caviarDreamsBold(getContext()));
        contact = (TextView) view.findViewById(R.id.contact);
        contact.setTypeface(EasyFonts.robotoMedium(getContext()));
        return view;
    }
}
