package com.norvalia.CustomSpinners;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that reports open and close events; the close event is inferred from the window
 * regaining focus.
 */
public class CustomSpinner extends AppCompatSpinner {

    private static final String  TAG = "CustomSpinner";
    private ArrayAdapter spinnerArrayAdapter;
    @Override
    public boolean performClick() {
        // register that the Spinner was opened
        mOpenInitiated = true;
        if (null != mListener) {
            // propagate open event to listener
            mListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    /**
     * Set only by performClick and cleared only by performClosedEvent.
     */
    private boolean mOpenInitiated = false;

    /**
     * Listener interested to know about the interactions with a spinner widget.
     */
    public interface OnSpinnerEventsListener {

        /**
         * Callback triggered when the spinner was opened.
         */
        void onSpinnerOpened();

        /**
         * Callback triggered when the spinner was closed.
         */
        void onSpinnerClosed();

    }

    private OnSpinnerEventsListener mListener;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    /**
     * Register the listener which will listen for events.
     */
    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    /**
     * Propagates the closed spinner event to the listener from outside.
     */
    public void performClosedEvent() {
        // The flag is cleared before the listener runs, so hasBeenOpened is already false inside
        // onSpinnerClosed.
        mOpenInitiated = false;
        if (null != mListener) {
            mListener.onSpinnerClosed();
        }
    }

    /**
     * A boolean flag indicating that the Spinner triggered an open event.
     *
     * @return true for opened Spinner
     */
    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d(TAG,"onWindowFocusChanged");
        super.onWindowFocusChanged(hasWindowFocus);
        // Closed is reported only when focus returns after an open, so losing focus never fires
        // onSpinnerClosed.
        if (hasBeenOpened() && hasWindowFocus) {
            // focus came back after the popup was opened
            Log.i(TAG,"closing popup");
            performClosedEvent();
        }
    }
    /**
     * Places firstElement at position 0 as a disabled, gray prompt, so selectable values start at
     * position 1.
     */
    public void initializeStringValues(final String[] values, String firstElement) {
        spinnerArrayAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_dropdown_item) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // The cast assumes the built-in dropdown layout's root view is a TextView.
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the disable item text color
                    tv.setTextColor(Color.GRAY);
                } else {
                    // The color is set explicitly in both branches because recycled views may
                    // still carry gray from position 0.
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // The prompt cannot be picked from the dropdown, although setSelection(0) can
                // still select it.
                if (position == 0) {
                    // Disable the first item from Spinner
                    return false;
                } else {
                    return true;
                }
            }
        };
        // Adding the prompt before the values keeps the 1-based offset that the overrides above
        // rely on.
        spinnerArrayAdapter.add(firstElement);
        spinnerArrayAdapter.addAll(values);
        this.setAdapter(spinnerArrayAdapter);
    }
    /**
     * This version adds no prompt, so position 0 is a normal, enabled value.
     */
    public void initializeStringValues(final String[] values) {
        spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter.addAll(values);
        this.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Returns null before either initializer runs or when position is past the end; a negative
     * position is not checked here.
     */
    public Object getItem(int position) {
        if (spinnerArrayAdapter != null && position < spinnerArrayAdapter.getCount()) {
            return spinnerArrayAdapter.getItem(position);
        }
        return null;
    }
}
