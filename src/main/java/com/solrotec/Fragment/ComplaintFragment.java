/*
 * Inflates the complaint tab and wires its two buttons. One opens ComplaintRegister and the other
 * ComplaintStatus, each started as a new activity from the hosting activity with no extras.
 */
package com.solrotec.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solrotec.ComplaintRegister;
import com.solrotec.ComplaintStatus;
import com.solrotec.R;

/**
 * The complaint tab: leads to registering a complaint and to the status of the ones registered.
 */
public class ComplaintFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_complaint, container, false);
        view.findViewById(R.id.btn_complaint_register).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ComplaintRegister.class)));
        view.findViewById(R.id.btn_complaint_status).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ComplaintStatus.class)));
        return view;
    }
}
