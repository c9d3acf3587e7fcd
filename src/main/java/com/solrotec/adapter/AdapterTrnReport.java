/*
 * Shows transaction report rows in a RecyclerView. Each bind fills the number, date, mobile,
 * amount, operator id, discounts and status message, picks an operator icon, colours the status,
 * and wires a receipt-print action and a complaint dialog. The icon key is built from the service
 * type and getOPRI: a packaged drawable with that name wins, then a cached jpg under the app's
 * folder in external storage, and otherwise a download is requested through BasePage. The fields
 * extBaseDir, tempfile and edited_serviceid are rewritten on every bind and hold only the latest
 * row's values.
 */
package com.solrotec.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.CustomComplaintDialog;
import com.solrotec.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterTrnReport extends RecyclerView.Adapter<AdapterTrnReport.MyViewHolder> {
    private List<TrnReportStatusGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    private BasePage baseP;

    private File extBaseDir;

    File tempfile;

    String edited_serviceid;

    public AdapterTrnReport(Context context, List<TrnReportStatusGeSe> serviceArray, int layoutitem) {
        baseP = new BasePage();
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = layoutitem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final TrnReportStatusGeSe myListData = serviceArray.get(holder.getAdapterPosition());

        holder.txtTrnNo.setText(myListData.getTrnNo());
        holder.txtTrnDate.setText(myListData.getTrnDate());
        holder.txtMobNo.setText(myListData.getCustomerMob());
        // Amounts and the flat discount get a 'Rs : ' prefix and the percentage discount a '%'
        // suffix; for example an amount of 10 shows as 'Rs : 10' and a percentage of 2.5 as
        // '2.5%'.
        holder.txtAmount.setText("Rs : " + myListData.getAmount());
        holder.txtoprid.setText(myListData.getOPRID());
        holder.txtDiscR.setText("Rs : " + myListData.getRTDiscountR());
        holder.txtDiscP.setText(myListData.getRTDiscountP() + "%");
        holder.statusmsg.setText(myListData.getStatusMsg());

        //Opr Image
        extBaseDir = baseP.getExternalStorage();

        // Builds the icon key from the service type: '1', '2' and '3' prefix getOPRI with 'pr',
        // 'd' and 'po', so type '2' with OPRI 15 gives key 'd15' and file d15.jpg. Any other type
        // sets the key to '0' and names the file by getServiceId instead. The switch throws if
        // getServiceType returns null.
        switch (myListData.getServiceType()){
            case "1":
                edited_serviceid = "pr"+myListData.getOPRI();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            case "2":
                edited_serviceid = "d"+myListData.getOPRI();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            case "3":
                edited_serviceid = "po"+myListData.getOPRI();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            
            default:
                edited_serviceid = "0";
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + myListData.getServiceId() + ".jpg");
                break;
        }

        // Looks up a packaged drawable whose name equals the key; a result of 0 means no drawable
        // of that name is packaged.
        int drawableResourceId = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());

        // Sources are tried in order: packaged drawable, then the cached file, then a download
        // request. fit() sizes the image to the ImageView, and the placeholder covers both loading
        // and errors.
        if(drawableResourceId != 0){
            Picasso.get().load(drawableResourceId).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imgIcon);
        }
        else if (tempfile.exists()) {
            Picasso.get().load(tempfile).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imgIcon);
        } else {
            try {
                if (!edited_serviceid.equalsIgnoreCase("imagenotavailable")) {
                    // Hands the service id, the built key and a fixed code to BasePage to fetch
                    // the image; any exception is only printed.
                    baseP.requestForImageDownload(context, myListData.getServiceId(), edited_serviceid, "269");
                } else {
                    Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.imgIcon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Status matching ignores case, and each known status gets its own colour; for example
        // 'success' is shown in dark green (0,100,0). Any other status sets only the text and
        // leaves the colour as it was. getStatusText must not return null.
        if (myListData.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(myListData.getStatusText());
        } else if (myListData.getStatusText().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(myListData.getStatusText());
        } else if (myListData.getStatusText().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(myListData.getStatusText());
        } else if (myListData.getStatusText().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.parseColor("#DFA400"));
            holder.txtStatus.setText(myListData.getStatusText());
        } else if (myListData.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(myListData.getStatusText());
        } else if (myListData.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(myListData.getStatusText());
        } else {
            holder.txtStatus.setText(myListData.getStatusText());
        }

        // Both visibilities are set on every bind, so a recycled row from a successful transaction
        // does not keep its actions.
        if (myListData.getStatusText().equalsIgnoreCase("Success")) {
            holder.txtComplaint.setVisibility(View.VISIBLE);
            holder.imgdownload.setVisibility(View.VISIBLE);
        } else {
            holder.txtComplaint.setVisibility(View.GONE);
            holder.imgdownload.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind and captures this row's record, so
        // printing uses the values of the row currently shown.
        holder.imgdownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseP.doWebViewPrint(context, myListData.getTrnNo(), myListData.getTrnDate(), myListData.getService(), myListData.getCustomerMob(), myListData.getStatusText(), myListData.getAmount());
            }
        });


        holder.txtComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Requires context to be an Activity, since the dialog is shown through its
                    // framework FragmentManager; failures are caught and printed.
                    FragmentManager manager = ((Activity) context).getFragmentManager();
                    // Reads the list by the position passed to this bind, not by the captured
                    // record.
                    CustomComplaintDialog alert = new CustomComplaintDialog(context, serviceArray.get(position).getTrnNo(), serviceArray.get(position).getCustomerMob());
                    alert.show(manager, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTrnNo, txtTrnDate, txtMobNo, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP,statusmsg;
        /**
         * The layout view cmplnt_image must be a TextView or the lookup fails with a
         * ClassCastException.
         */
        TextView txtComplaint;
        ImageView imgIcon,imgdownload;

        MyViewHolder(View itemView) {
            super(itemView);

            txtComplaint = itemView.findViewById(R.id.cmplnt_image);
            imgIcon = itemView.findViewById(R.id.opr_image);
            imgdownload = itemView.findViewById(R.id.downloadrecip);
            txtTrnNo = itemView.findViewById(R.id.trnNo);
            txtMobNo = itemView.findViewById(R.id.mobNo);
            txtTrnDate = itemView.findViewById(R.id.trndate);
            txtAmount = itemView.findViewById(R.id.trnamount);
            txtStatus = itemView.findViewById(R.id.trnstatus);
            txtoprid = itemView.findViewById(R.id.oprid);
            txtDiscR = itemView.findViewById(R.id.disc_R);
            txtDiscP = itemView.findViewById(R.id.disc_P);
            statusmsg = itemView.findViewById(R.id.statusmsg);
        }
    }

}
