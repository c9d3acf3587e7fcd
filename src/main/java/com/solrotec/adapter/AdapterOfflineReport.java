/*
 * Lists offline transaction reports in a RecyclerView and lets a successful transaction's receipt
 * be printed. Each bind copies the record's number, date, mobile, amount, service, customer number
 * and name and bill number into the row. It colours the status text and shows the receipt button
 * only for "Success". Tapping the button asks a helper BaseActivity for external storage, builds
 * an image path from it, then hands the record's fields to doWebViewPrint.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.solrotec.BaseActivity;
import com.solrotec.R;

import java.io.File;
import java.util.List;

public class AdapterOfflineReport extends RecyclerView.Adapter<AdapterOfflineReport.MyViewHolder> {

	private List<OfflineReportGeSe> serviceArray;
	private Context context;
	private int resourceLay;
    private File extBaseDir;
    /**
     * Created with new rather than launched by the system; this adapter uses it for its
     * getExternalStorage and doWebViewPrint helpers.
     */
    private BaseActivity baseActivity= new BaseActivity();
    /**
     * Holds the path built on the most recent receipt tap; it is shared by all rows.
     */
    String imagepathe = "";

	static class MyViewHolder extends RecyclerView.ViewHolder {

		TextView txtTrnNo, txtMobNo, txtTrnDate, txtStatus, txtAmount, txtServiceName,txtBillNo,txtCustNo,txtCustName;
        Button download_receipt;
		MyViewHolder(View itemView) {
			super(itemView);
			txtTrnNo = (TextView) itemView.findViewById(R.id.trn_id);
			txtMobNo = (TextView) itemView.findViewById(R.id.cust_mobileno);
			txtTrnDate = (TextView) itemView.findViewById(R.id.trn_date);
			txtAmount = (TextView) itemView.findViewById(R.id.amount);
			txtStatus = (TextView) itemView.findViewById(R.id.status);
			txtServiceName = (TextView) itemView.findViewById(R.id.service_name);
			txtBillNo = (TextView) itemView.findViewById(R.id.bill_no);
			txtCustNo = (TextView) itemView.findViewById(R.id.cust_no);
			txtCustName = (TextView) itemView.findViewById(R.id.cust_name);
            download_receipt = itemView.findViewById(R.id.download_receipt);
        }
	}

    public AdapterOfflineReport(Context context,List<OfflineReportGeSe> appsList,
							 int resLay) {
		serviceArray = appsList;
		this.context = context;
		this.resourceLay = resLay;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(resourceLay, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int postion) {

		// Reads the record through holder.getAdapterPosition() rather than the postion argument.
		final OfflineReportGeSe list = serviceArray.get(holder.getAdapterPosition());
		holder.txtTrnNo.setText(list.getTrnNo());
		holder.txtTrnDate.setText(list.getTrnDate());

        String MobileNo=list.getCustomerMob();
        holder.txtMobNo.setText(MobileNo);

		holder.txtAmount.setText(list.getAmount());
		holder.txtServiceName.setText(list.getService());
		holder.txtCustNo.setText(list.getCustomerNo());
		holder.txtCustName.setText(list.getCustomerName());
		holder.txtBillNo.setText(list.getBillNo());

        // Matched ignoring case; setting GONE in the else branch matters because a reused holder
        // may have shown the button for an earlier successful row.
        if (list.getStatusText().equalsIgnoreCase("Success")) {
            holder.download_receipt.setVisibility(View.VISIBLE);
        } else {
            holder.download_receipt.setVisibility(View.GONE);
        }

        // Each known status gets its own colour, e.g. "success" becomes dark green rgb(0, 100, 0),
        // while unknown text keeps the text view's current colour.
        if (list.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());
        } else {
            holder.txtStatus.setText(list.getStatusText());
        }
        // A fresh listener on each bind captures this row's record, so a reused button prints the
        // record now shown.
        holder.download_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extBaseDir = baseActivity.getExternalStorage();
                imagepathe = "file://" + extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId()
                        + ".jpg";

                // Passes the row's transaction number, date, service, mobile, status and amount,
                // with the adapter's context, to the print helper.
                baseActivity.doWebViewPrint(context, list.getTrnNo(), list.getTrnDate(), list.getService(), list.getCustomerMob(),
                        list.getStatusText(), list.getAmount());
            }
        });

    }

	@Override
	public int getItemCount() {
		return serviceArray.size();

	}

}
