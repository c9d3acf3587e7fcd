/*
 * Feeds an expandable list from a shared list of TRLDefaultGeSe groups, each holding its
 * TRl_ChildGeSe requests: group rows show firm and amount, child rows show request details, and
 * tapping a child opens a dialog whose Accept or Reject button sends one action call. State lives
 * in static fields written by the two-argument constructor, so every instance, including one built
 * with no arguments, reads and refreshes the same list. onReferesh replaces that list's contents
 * in place and then asks TopupRequestList to redraw.
 */
package com.solrotec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.solrotec.R;
import com.solrotec.TopupRequestList;

import java.util.ArrayList;

/**
 * The top-up requests of the down-line: one group per member (firm and amount asked), its requests
 * as children; a tap on a request opens the accept/reject dialog. The list and context are static,
 * so a new instance (onReferesh) reloads what the shown list displays.
 */
public class TRLExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Static and shared by all instances, and used by onReferesh and showAction, so an instance
     * made with no arguments only works after a two-argument one has set it.
     */
    private static Context context;
    /**
     * Same list object the caller passed in; onReferesh edits it in place instead of replacing it,
     * so a caller holding it sees the new rows.
     */
    private static ArrayList<TRLDefaultGeSe> groups;

    public TRLExpandListAdapter() {
    }

    public TRLExpandListAdapter(Context context, ArrayList<TRLDefaultGeSe> groups) {
        TRLExpandListAdapter.context = context;
        TRLExpandListAdapter.groups = groups;
    }

    /** Fetches the request list again and redraws TopupRequestList with it. */
    public void onReferesh() {
        // Results arrive in the callback; the status is read from ResponseString, not from the
        // result, and any code other than "0" leaves the list empty.
        new AsynctaskTopupRequestList(context, result -> {
            if (ResponseString.getStcode().equals("0")) {
                groups.clear();
                groups.addAll(result);
            } else {
                groups.clear();
            }
            TopupRequestList.refereshActivity();
        }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").onPreExecute("GetTopupRequestList");
    }

    @Override
    public int getGroupCount() {
        // Null groups, as before any two-argument constructor has run, count as zero rows.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<TRl_ChildGeSe> items = groups.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change when the list is reloaded; hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        }
        TRLDefaultGeSe group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(group.getFirmName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("\u20B9" + group.getAmount());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The click listener is set on every call, so a recycled row always opens the dialog for
        // the request it now shows.
        TRl_ChildGeSe item = groups.get(groupPosition).getItems().get(childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getId() + "  \u20B9" + item.getAmount() + "  " + item.getDate());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getBank() + " " + item.getPmode() + " " + item.getRefno() + " " + item.getWalletName());
        convertView.setOnClickListener(v -> showAction(item));
        return convertView;
    }

    /**
     * Accept tops the member up by the amount asked (ACTION 1), Reject turns the request down
     * (ACTION 9); both with the remark typed. The outcome goes to the host's onFinishEditDialog.
     */
    private void showAction(TRl_ChildGeSe item) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.trl_customdialoglayout);
        dialog.setTitle(R.string.topuprequestlist);
        ((TextView) dialog.findViewById(R.id.dialog_oid)).setText(item.getId());
        ((TextView) dialog.findViewById(R.id.try_id)).setText(item.getMcode());
        ((TextView) dialog.findViewById(R.id.try_amnt)).setText(item.getTopup());
        ((TextView) dialog.findViewById(R.id.tv_amount)).setText("\u20B9" + item.getAmount());
        EditText remarks = dialog.findViewById(R.id.remarks);
        View.OnClickListener act = v -> {
            dialog.dismiss();
            // Both buttons share this listener; the pressed view's id picks the action code, and
            // any view other than btnAccept counts as reject.
            String action = v.getId() == R.id.btnAccept ? "1" : "9";
            // The cast requires the context to implement DialogClickListener; the remark is read
            // at the moment the button is pressed, and the trailing empty strings fill the
            // remaining call arguments.
            new AsyncTaskCommon(context, result -> ((DialogClickListener) context).onFinishEditDialog(), item.getId(), item.getTopup(), action, item.getWalletType(), remarks.getText().toString(), "", "", "").onPreExecute("TopupRequestAction");
        };
        dialog.findViewById(R.id.btnAccept).setOnClickListener(act);
        dialog.findViewById(R.id.btnReject).setOnClickListener(act);
        dialog.show();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
