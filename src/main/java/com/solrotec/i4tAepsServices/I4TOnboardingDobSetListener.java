package com.solrotec.i4tAepsServices;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date listener for the onboarding screen, holding the day, month and year captured when it was
 * built.
 */
class I4TOnboardingDobSetListener implements DatePickerDialog.OnDateSetListener {
    final I4TOnboardingActivity onboardingActivity;
    final int fromDay, fromMonth, fromYear;

    I4TOnboardingDobSetListener(I4TOnboardingActivity i4TOnboardingActivity, int fromDay, int fromMonth, int fromYear) {
        this.onboardingActivity = i4TOnboardingActivity;
        this.fromDay = fromDay;
        this.fromMonth = fromMonth;
        this.fromYear = fromYear;
    }

    /**
     * Picking 7 January 1990 (monthOfYear 0) writes "7/1/1990 ", with day and month not
     * zero-padded.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The field shows the date picked in the dialog (month is zero-based there),
        // with a trailing space.
        onboardingActivity.tvDob.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year + " ");
    }
}
