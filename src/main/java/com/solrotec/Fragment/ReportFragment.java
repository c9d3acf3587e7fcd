/*
 * Builds the reports menu screen: onCreateView inflates the layout, copies the member type and RT
 * level from ResponseString into the shared static Constants fields, and compares them to pick one
 * of two fixed lists of report entries. Each entry is a listview_data holding a localized label
 * and a drawable, appended in display order to reportArray, which is then handed to
 * AdapterReportList and shown in a vertical RecyclerView. Constants is overwritten only when
 * parsing succeeds, so an empty or bad value leaves the comparison using whatever was stored
 * before.
 */
package com.solrotec.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.solrotec.Beans.listview_data;
import com.solrotec.R;
import com.solrotec.adapter.AdapterReportList;

import java.util.ArrayList;

public class ReportFragment extends Fragment {
    RecyclerView reportList;
    /**
     * Entries in the order they are handed to the adapter; recreated in every onCreateView call.
     */
    ArrayList<listview_data> reportArray;
    listview_data[] Reportlist;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View view=inflater.inflate(R.layout.fragment_report,container,false);
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
        reportList = (RecyclerView) view.findViewById(R.id.report_recycler_view);
        // A fresh list on each view creation keeps entries from doubling when the view is
        // recreated.
        reportArray = new ArrayList<listview_data>();
        // Every label is resolved up front through the host activity's resources, so the fragment
        // must be attached here; each branch below picks from these locals.
        String LBL_LED = getLifecycleActivity().getResources().getString(R.string.lbl_myledger);
        String LBL_MLED = getLifecycleActivity().getResources().getString(R.string.lbl_memberledger);
        String TOPUPRCV = getLifecycleActivity().getResources().getString(R.string.topuprcv);
        String TOPUPLST = getLifecycleActivity().getResources().getString(R.string.topuplist);
        String LBL_MLST =  getLifecycleActivity().getResources().getString(R.string.lbl_memberlst);
        String TRN_RPT = getLifecycleActivity().getResources().getString(R.string.trnreport);
        String MINI_STAT = getLifecycleActivity().getResources().getString(R.string.ministatement);
        String MEM_OUT =  getLifecycleActivity().getResources().getString(R.string.moutstanding);
        String DBT_MATRIX = getLifecycleActivity().getResources().getString(R.string.discount_matrix);
        String OFFLINE_SERVICES= getLifecycleActivity().getResources().getString(R.string.offlineservices);
        String PrdOrdStats =  getLifecycleActivity().getResources().getString(R.string.prod_ord_status);
        String LblMLEDDBT =  getLifecycleActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String TrnStatus =  getLifecycleActivity().getResources().getString(R.string.transactionstatus);
        // These use the fragment's own getResources(), which reaches the same resources as the
        // host activity while attached.
        String AEPS_REPORT =  getResources().getString(R.string.lbl_aepsreport);
        String i4tAllReport =  getResources().getString(R.string.i4t_all_rpt);
        String creditCardReport =  getResources().getString(R.string.creditcardreport);
        String txt_vouchersummary =  getResources().getString(R.string.txt_vouchersummary);
        String pgReport =  getResources().getString(R.string.pgreport);
        String razorPayReport =  getResources().getString(R.string.razorpayreport);
        String qrreport =  getResources().getString(R.string.qrreport);
        String ipCreditCardReport =  getResources().getString(R.string.ipcredicardreport);
        String scanPayReport =  getResources().getString(R.string.scanpayreport);
        try {
            // Both values must be non-empty before either is parsed, so a missing RT level also
            // stops the member type from being updated.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase(""))
            {
                // If this parse succeeds but the next one throws, membertype changes while rtlevel
                // keeps its old value; for example "4" and "x" store 4 and leave rtlevel as it
                // was.
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            // The failure is only logged to Crashlytics, and the list is still built from the
            // current Constants values.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Worked example: member type 5 and RT level 3 give 5 >= 3, so the 17-entry list is built;
        // member type 2 with RT level 3 falls to the 13-entry list. Equal values take this branch.
        if (Constants.membertype >= Constants.rtlevel)
        {
            // The same variable is reassigned for every entry, but each add stores a newly
            // constructed object, so later setName or setPhoto calls never change earlier entries.
            listview_data listview_data = new listview_data(0, "");
            listview_data.setName(TRN_RPT);
            listview_data.setPhoto(R.drawable.recharge_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(TrnStatus);
            listview_data.setPhoto(R.drawable.recharge_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(MINI_STAT);
            listview_data.setPhoto(R.drawable.passbook);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(TOPUPRCV);
            listview_data.setPhoto(R.drawable.topuprecevelist_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(LBL_LED);
            listview_data.setPhoto(R.drawable.ledger_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(OFFLINE_SERVICES);
            listview_data.setPhoto(R.drawable.utlityreport);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(LblMLEDDBT);
            listview_data.setPhoto(R.drawable.discountledger_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(DBT_MATRIX);
            listview_data.setPhoto(R.drawable.discount_matrix);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(AEPS_REPORT);
            listview_data.setPhoto(R.drawable.aeps_report);
            reportArray.add(listview_data);

            // Reuses the aeps_report icon of the entry above, so only the labels tell these two
            // entries apart.
            listview_data = new listview_data(0, "");
            listview_data.setName(i4tAllReport);
            listview_data.setPhoto(R.drawable.aeps_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(creditCardReport);
            listview_data.setPhoto(R.drawable.creditcard);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(txt_vouchersummary);
            listview_data.setPhoto(R.drawable.ic_voucher);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(ipCreditCardReport);
            listview_data.setPhoto(R.drawable.creditcard);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(scanPayReport);
            listview_data.setPhoto(R.drawable.white_qr);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(qrreport);
            listview_data.setPhoto(R.drawable.qr_code);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(pgReport);
            listview_data.setPhoto(R.drawable.payureport);
            reportArray.add(listview_data);

            // Last entry of this branch, so the product order status entry sits at index 16.
            listview_data = new listview_data(0, "");
            listview_data.setName(PrdOrdStats);
            listview_data.setPhoto(R.drawable.recharge_report);
            reportArray.add(listview_data);
        }
        else
        {
            // This branch adds the member list, member ledger, member outstanding, top-up list and
            // three money-transfer entries, and leaves out the AEPS, card, QR and payment-gateway
            // entries.
            listview_data listview_data = new listview_data(0, "");
            listview_data.setName(TRN_RPT);
            listview_data.setPhoto(R.drawable.recharge_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(LBL_LED);
            listview_data.setPhoto(R.drawable.ledger_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(TOPUPLST);
            listview_data.setPhoto(R.drawable.topuplist);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(TOPUPRCV);
            listview_data.setPhoto(R.drawable.topuprecevelist_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(LBL_MLST);
            listview_data.setPhoto(R.drawable.ic_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(LBL_MLED);
            listview_data.setPhoto(R.drawable.passbook);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(MEM_OUT);
            listview_data.setPhoto(R.drawable.meberoutstanding);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(txt_vouchersummary);
            listview_data.setPhoto(R.drawable.ic_voucher);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(LblMLEDDBT);
            listview_data.setPhoto(R.drawable.discountledger_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(DBT_MATRIX);
            listview_data.setPhoto(R.drawable.discount_matrix);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            // The money-transfer labels are read from resources here rather than from the locals
            // above.
            listview_data.setName(getResources().getString(R.string.mtransfer9_report));
            listview_data.setPhoto(R.drawable.moneytransfer_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(getResources().getString(R.string.mtransfer8_report));
            listview_data.setPhoto(R.drawable.moneytransfer_report);
            reportArray.add(listview_data);

            listview_data = new listview_data(0, "");
            listview_data.setName(getResources().getString(R.string.mtransfer6_report));
            listview_data.setPhoto(R.drawable.moneytransfer_report);
            reportArray.add(listview_data);
        }
        // The adapter is created only after the list is complete, so it sees every entry on first
        // layout.
        AdapterReportList adapter = new AdapterReportList(getContext(), reportArray);
        // A vertical LinearLayoutManager shows entries top to bottom in list order.
        reportList.setLayoutManager(new LinearLayoutManager(getContext()));
        // DefaultItemAnimator animates item changes reported through the adapter.
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapter);
        return view;
    }

    /** The activity hosting this fragment. */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        // Returns null when the fragment is detached; onCreateView depends on it being attached,
        // and its cast also requires the host to be an AppCompatActivity.
        return getActivity();
    }
}
