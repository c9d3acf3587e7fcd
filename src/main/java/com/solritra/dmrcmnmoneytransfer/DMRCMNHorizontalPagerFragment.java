/*
 * Builds the money-transfer home view in code as a single ViewPager filled by
 * HorizontalPagerAdapter, with no layout inflation. The pager itself is returned as the fragment's
 * root view.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solritra.dmrcmnmoneytransfer.adapter.HorizontalPagerAdapter;

/** The money-transfer home as a pager of its three screens (send, refund, report). */
public class DMRCMNHorizontalPagerFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(requireContext());
        // A view id lets the framework save and restore the pager's state when the view is
        // recreated.
        pager.setId(View.generateViewId());
        pager.setAdapter(new HorizontalPagerAdapter(requireActivity()));
        return pager;
    }
}
