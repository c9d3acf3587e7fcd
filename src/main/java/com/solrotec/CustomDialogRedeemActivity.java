/*
 * Shows a redeem-discount dialog prefilled with the available commission. Once the entered amount
 * is positive and no more than that commission, it sends a DISCOUNT request through
 * AsynctaskgetBalance. The outcome is read from ResponseString: STCODE "0" dismisses the dialog
 * and notifies the host activity through DialogClickListener, and any other code shows the server
 * message. The commission is both the default amount and the upper limit.
 */
package com.solrotec;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DialogClickListener;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;

public class CustomDialogRedeemActivity extends DialogFragment {
	EditText editAmount;
	String trl_amount,orid;
	TextView txtoid;
	TextView try_amnt,try_id,tv_txtamount;
	Button btnAccept, btnReject;
	LinearLayout idLayout,amntLayout;
	BaseActivity ba;

	public CustomDialogRedeemActivity() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
		idLayout = (LinearLayout) rootView.findViewById(R.id.idLayout);
		amntLayout = (LinearLayout) rootView.findViewById(R.id.amntLayout);
		editAmount = (EditText) rootView.findViewById(R.id.remarks);
		txtoid=(TextView) rootView.findViewById(R.id.dialog_oid);
		try_id=(TextView) rootView.findViewById(R.id.try_id);
		try_amnt=(TextView) rootView.findViewById(R.id.try_amnt);
		tv_txtamount=(TextView) rootView.findViewById(R.id.tv_amount);
		tv_txtamount = (TextView) rootView.findViewById(R.id.tv_amount);
		btnReject = (Button) rootView.findViewById(R.id.btnReject);
		btnAccept = (Button) rootView.findViewById(R.id.btnAccept);
		ba=new BaseActivity();
		getDialog().setTitle("Redeem Discount");
		// The amount row and the two try views are hidden and the buttons relabeled, so btnReject
		// works as Submit and btnAccept as Cancel.
		amntLayout.setVisibility(View.GONE);
		try_id.setVisibility(View.GONE);
		try_amnt.setVisibility(View.GONE);
		btnAccept.setVisibility(View.VISIBLE);
		tv_txtamount.setVisibility(View.VISIBLE);
		btnReject.setText(getResources().getString(R.string.btn_submit));
		btnAccept.setText("Cancel");
		tv_txtamount.setHint("Amount");
		try_amnt.setHint("Amount");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both fields start with the commission, so submitting without edits redeems the full
		// available amount.
		editAmount.setText(ResponseString.getCommision());
		txtoid.setText(ResponseString.getCommision());
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// "Cancel" opens HomePage with backpage=home; this handler does not dismiss the
				// dialog.
				Intent go2 = new Intent(getActivity(), HomePage.class);
				go2.putExtra("backpage","home");
				startActivity(go2);
			}
		});

		btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
			double amnt;
			try {
				amnt=Double.parseDouble(editAmount.getText().toString());
			} catch (NumberFormatException e) {
				// empty or malformed input is treated as no amount
				amnt=0;
			}
			// The commission must parse as a number; the limit is read again on every click.
			double maxamnt=Double.parseDouble(ResponseString.getCommision());
			// Example: with commission "150.5", an entry of 200 shows "Amount not more than
			// 150.5", 0 or a blank field shows the enter-amount error, and 100 calls
			// callWebService(100.0).
			if(amnt<=0) {
				editAmount.setError(getResources().getString(R.string.plsenteramnt));
				editAmount.requestFocus();
			}
				else
				{
				if(amnt>maxamnt)
				{
					editAmount.setError("Amount not more than "+maxamnt);
					editAmount.requestFocus();
				}
				else {
				callWebService(amnt);
				}
			}
			}
		});

	}

	/**
	 * Checks connectivity, builds the request task with the amount and the BALANCE, DISCOUNT and
	 * TRUE arguments, and calls its onPreExecute with the "RedeemDiscount" label.
	 */
	public void callWebService(double amnt)
	{
		try {
			if (BaseActivity.isInternetConnected(getActivity())) {
				AsynctaskgetBalance task = new AsynctaskgetBalance(getActivity(), new callback() {
					@Override
					public void run(String result) {

						// The callback takes the status from ResponseString, not from result. On
						// success the host activity must implement DialogClickListener, or the
						// cast fails.
						if (ResponseString.getStcode().equals("0")) {
							getDialog().dismiss();
							((DialogClickListener)getActivity()).onFinishEditDialog();


						} else {
							BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
						}
					}
				}, "",amnt,0,"","","BALANCE","DISCOUNT","TRUE");
				task.onPreExecute("RedeemDiscount");
			} else {
				BasePage.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
			}
		} catch (Exception e) {
			// Exceptions raised while setting up the request are printed and reported to
			// Crashlytics; the user sees no message for them.
			e.printStackTrace();
			Crashlytics.logException(e);
			}
	}

}
