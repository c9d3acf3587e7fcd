/*
 * Spinner adapter for operators in which row 0 is an operator prompt with no icon. Every other row
 * shows the service name and an icon taken from a bundled drawable or a cached file. Failing both,
 * it shows a placeholder and sends a download request through BasePage. The prefix given at
 * construction plays the role of the grid adapter's TAG, but it is compared case-sensitively here,
 * so "PR" takes the service-id path.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.solrotec.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterRecharge extends ArrayAdapter<OperatorListGeSe> {

    private Activity context;
    ArrayList<OperatorListGeSe> data = null;
    int layoutResourceId;
    private BasePage baseP;
    private String prefix;
    /**
     * tempfile and edited_oprid are per-row scratch fields, rewritten each time a non-prompt row
     * is built.
     */
    File tempfile;
    /**
     * External storage root, read once in the constructor; cached icons live under root/app name/.
     */
    private File extBaseDir;
    String edited_oprid;

    public SPAdapterRecharge(Activity context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String prefix) {

        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        baseP = new BasePage();
        this.prefix = prefix;
        extBaseDir = baseP.getExternalStorage();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    /**
     * Reads from the same list handed to super, so the row data and the selected item stay in
     * step.
     */
    public OperatorListGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        /* create a new view of my layout and inflate it in the row */
        convertView = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
        // A new row is inflated on every call, so hiding the icon for row 0 cannot leak into other
        // rows.
        listHolder holder = new listHolder();
        holder.imgIcon = (ImageView) convertView.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = (TextView) convertView.findViewById(R.id.spinnerOperator);

        OperatorListGeSe oprData = data.get(position);
        // Position 0 is always the prompt; its entry's data is fetched but not shown.
        if (position == 0) {
            holder.imgIcon.setVisibility(View.GONE);
            holder.txtTitle.setText(context.getResources().getString(R.string.lbl_operator));
        } else {
            holder.txtTitle.setText(oprData.getServiceName());

            // For prefix pr, po or d the key is prefix plus operator id: "po" with id "7" gives
            // drawable "po7" and file root/app/po7.jpg. For any other prefix, the file is named by
            // service id and the key is "0".
            if(this.prefix.equals("pr") || this.prefix.equals("po") || this.prefix.equals("d"))
            {
                tempfile = new File(extBaseDir.getAbsoluteFile() +"/"+CommonSettingGeSe.getAppName()+ "/" +prefix+oprData.getOprID()+".jpg");
                edited_oprid=prefix + oprData.getOprID();
            }else
            {
                tempfile = new File(extBaseDir.getAbsoluteFile() +"/"+CommonSettingGeSe.getAppName()+ "/" +oprData.getServiceId() +".jpg");
                edited_oprid= "0";
            }

             // Non-zero only when the app ships a drawable with that exact name.
             int resourceId = context.getResources().getIdentifier(edited_oprid,"drawable",context.getPackageName());
             // Icon priority is bundled drawable, then cached file, then placeholder plus request.
             // Each load is scaled into 80x80 with centerInside, and imagenotavailable shows as
             // the placeholder and on error.
             if(resourceId != 0){
                 Picasso.get()
                         .load(resourceId)
                         .resize(80,80)
                         .centerInside()
                         .placeholder(R.drawable.imagenotavailable)
                         .error(R.drawable.imagenotavailable)
                         .into(holder.imgIcon);
              }
              else if (tempfile.exists())
              {
                Picasso.get()
                        .load(tempfile)
                        .resize(80,80)
                        .centerInside()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imgIcon);
            }
            else
            {
                // Shows the placeholder, then asks baseP for the image with the service id, the
                // key and "960". Exceptions are printed and the row is still returned.
                try {

                    Picasso.get()
                            .load(R.drawable.imagenotavailable)
                            .resize(80,80)
                            .centerInside()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(holder.imgIcon);

                    baseP.requestForImageDownload(context, oprData.getServiceId(),edited_oprid,"960");
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return convertView;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;

    }
}
