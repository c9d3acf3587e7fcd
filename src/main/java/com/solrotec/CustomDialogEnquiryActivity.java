/*
 * Lets the user pick a member type from a list in a dialog fragment and writes the choice into
 * static fields of Enquiry. The numeric code goes into mtypeNo and the label into txtMtype, then
 * the dialog closes.
 */
package com.solrotec;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CustomDialogEnquiryActivity extends DialogFragment implements
		AdapterView.OnItemClickListener {
	String[] listContent2 = { "Distributor", "Retailer" };
	String[] listContent3 = { "Super Distributor", "Distributor", "Retailer",
			"End User" };
	String[] listContent4 = { "Master Distributor", "Super Distributor",
			"Distributor", "Retailer", "End User" };
	ListView dialog_ListView;

	public CustomDialogEnquiryActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.customdialoglayout, null,
				false);
		dialog_ListView = (ListView) rootView.findViewById(R.id.dialoglist);
		getDialog().setTitle("Memebr Type");

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The list shows listContent3, so tap positions index into that array.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listContent3);
		dialog_ListView.setAdapter(adapter);
		dialog_ListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Labels map to codes in list order; for example, tapping "Retailer" at position 2 sets
		// mtypeNo to "3". A label not covered by a case would leave mtypeNo unchanged.
		switch (listContent3[position]) {
		case "Super Distributor":
			 Enquiry.mtypeNo = "1";
			break;
		case "Distributor":
			 Enquiry.mtypeNo = "2";
			break;
		case "Retailer":
			Enquiry.mtypeNo = "3";
			break;
		case "End User":
			Enquiry.mtypeNo = "4";
			break;
		}
		
		// txtMtype is a static view on Enquiry, so Enquiry must have set it before this dialog is
		// used.
		Enquiry.txtMtype.setText(listContent3[position]);
		getDialog().dismiss();
	}
}
