// Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker.date.DatePickerDialog): a dialog to pick a start and an end date.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows two platform DatePicker widgets, both starting at the date passed to newInstance, in a
 * scrolling alert dialog, in place of the library's own calendar view. OK reports both dates, with
 * months counted from zero as DatePicker counts them.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener callback;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private boolean autoHighlight;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    /** With it set, the end date moves along when a start after it is picked, so the range stays whole. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker start = new DatePicker(getActivity());
        final DatePicker end = new DatePicker(getActivity());
        start.init(year, monthOfYear, dayOfMonth, (view, y, m, d) -> {
            if (autoHighlight && isAfter(y, m, d, end.getYear(), end.getMonth(), end.getDayOfMonth())) {
                end.updateDate(y, m, d);
            }
        });
        end.init(year, monthOfYear, dayOfMonth, null);

        LinearLayout both = new LinearLayout(getActivity());
        both.setOrientation(LinearLayout.VERTICAL);
        both.addView(label("From"));
        both.addView(start);
        both.addView(label("To"));
        both.addView(end);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(both);

        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (callback != null) {
                        callback.onDateSet(this, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                end.getYear(), end.getMonth(), end.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private TextView label(String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, 0);
        return view;
    }

    private static boolean isAfter(int y1, int m1, int d1, int y2, int m2, int d2) {
        return y1 != y2 ? y1 > y2 : m1 != m2 ? m1 > m2 : d1 > d2;
    }
}
