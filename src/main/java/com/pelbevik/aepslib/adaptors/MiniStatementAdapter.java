/*
 * Binds each MiniStatement of the given list to an inflated row. The Row holder looks up its three
 * views once, so binding only sets text and colour.
 */
package com.pelbevik.aepslib.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.model.ministatement.MiniStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a mini statement: date, narration, and the amount marked Cr or Dr.
 */
public class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.Row> {

    private final Context context;
    /**
     * Kept by reference, not copied, so changes to the caller's list show after a notify call.
     */
    private final List<MiniStatement> items;

    public MiniStatementAdapter(Context context, List<MiniStatement> items) {
        this.context = context;
        // A null list is shown as an empty one, so getItemCount never has to check it.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new Row(LayoutInflater.from(context).inflate(R.layout.aepslib_ministatement_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        MiniStatement item = items.get(position);
        row.date.setText(item.getDate());
        row.narration.setText(item.getNarration());
        // A missing type prints as nothing, e.g. amount 250 gives "₹ 250 ".
        String type = item.getTxnType() == null ? "" : item.getTxnType();
        row.amount.setText("₹ " + item.getAmount() + " " + type);
        // Green only for Cr in any case (cr, CR); Dr, any other value and a missing type all show
        // red.
        row.amount.setTextColor(context.getResources().getColor(
                type.equalsIgnoreCase("Cr") ? R.color.libcolorGreen : R.color.libcolorRed));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView narration;
        final TextView amount;

        Row(View view) {
            super(view);
            date = view.findViewById(R.id.tvMsDate);
            narration = view.findViewById(R.id.tvMsNarration);
            amount = view.findViewById(R.id.tvMsAmount);
        }
    }
}
