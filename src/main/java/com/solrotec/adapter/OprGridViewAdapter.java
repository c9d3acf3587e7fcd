/*
 * Shows operator entries in a RecyclerView, each row with a service name and an icon, and opens
 * another screen when a row is tapped. The TAG passed to the constructor drives both halves. It
 * picks how the icon is found (bundled drawable, cached file under the app's external folder, or
 * placeholder plus a download request), and it picks which activity the tap starts.
 * onCreateViewHolder inflates rows, and onBindViewHolder fills them and attaches the click
 * listener. The click reads the entry at the holder's current adapter position. The context must
 * be an Activity, because every tap casts it to run a transition and finish the current screen.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.OSerDynamicDetail;
import com.solrotec.DTH;
import com.solrotec.Postpaid;
import com.solrotec.Prepaid;
import com.solrotec.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class OprGridViewAdapter extends RecyclerView.Adapter<OprGridViewAdapter.MyViewHolder> {
    /**
     * Backing list that every bind and click reads by position and that getItemCount sizes. The
     * reference is stored as given, so later changes to the caller's list are read directly.
     */
    ArrayList<OperatorListGeSe> data = null;
    /**
     * Layout resource inflated for every row; it must contain item_text and item_image for
     * MyViewHolder.
     */
    int layoutResourceId;
    Context context;
    int imageid;
    /**
     * Scratch value rebuilt on each bind. It is one field shared by all rows, so it only holds the
     * path for the row bound last.
     */
    File tempfile;
    /**
     * edited_oprid is the drawable and request key set on each bind. ServiceID is overwritten with
     * the tapped row's service id on each click.
     */
    String ServiceID,edited_oprid;
    private BasePage baseP;
    /**
     * External storage root, read once in the constructor; cached icons sit under root/app name/.
     */
    private File extBaseDir;
    /**
     * TAG chooses both the icon naming and the tap destination and is always compared
     * case-insensitively. Operatortype is stored as given.
     */
    private String TAG = "",Operatortype="";

    /**
     * Stores the arguments as given and creates its own BasePage, used here for the storage root
     * and later for image download requests.
     */
    public OprGridViewAdapter(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data, String TAG, String operatortype)
    {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.TAG = TAG;
        this.Operatortype = operatortype;
        baseP = new BasePage();
        extBaseDir = baseP.getExternalStorage();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the layout's parameters are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        OperatorListGeSe operatorItem = data.get(position);

            // For TAG "roffer" the title gets a suffix: the name "Alpha" shows as "Alpha R-Offer".
            // Every other TAG shows the bare service name.
            if(TAG.equalsIgnoreCase("roffer"))
                holder.txtTitle.setText(operatorItem.getServiceName() + " R-Offer");
            else
                holder.txtTitle.setText(operatorItem.getServiceName());

            // For pr, po or d the key is TAG plus operator id: TAG "pr" with id "12" gives
            // drawable name "pr12" and file root/app/pr12.jpg. For any other TAG, the file is
            // named by service id and the key is set to "0".
            if(TAG.equalsIgnoreCase("pr") || TAG.equalsIgnoreCase("po") || TAG.equalsIgnoreCase("d"))
            {
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" +TAG + operatorItem.getOprID() + ".jpg");
                edited_oprid=TAG+operatorItem.getOprID();
            }else
            {
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + operatorItem.getServiceId() + ".jpg");
                edited_oprid= "0";
            }

            // getIdentifier returns 0 when the app ships no drawable under the key, which sends
            // the row on to the cached-file or download branch.
            int resourceId = context.getResources().getIdentifier(edited_oprid,"drawable",context.getPackageName());
            // Icon priority is bundled drawable, then cached file, then placeholder with a
            // download request. Each load is scaled into 80x80 with centerInside, and
            // imagenotavailable shows while loading and on failure.
            if(resourceId != 0){
                Picasso.get()
                        .load(resourceId)
                        .resize(80,80)
                        .centerInside()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imageItem);
            }
            else if (tempfile.exists())
            {
                Picasso.get()
                        .load(tempfile)
                        .resize(80,80)
                        .centerInside()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imageItem);
            }
            else
            {
                // Shows the placeholder at once, then asks baseP for the image with the service
                // id, the key and "960". An exception from either call is printed and binding
                // continues, so the click listener below is still attached.
                try {

                    Picasso.get()
                            .load(R.drawable.imagenotavailable)
                            .resize(80,80)
                            .centerInside()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(holder.imageItem);
                    baseP.requestForImageDownload(context, operatorItem.getServiceId(),edited_oprid,"960");
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }

        // At tap time the listener reads the entry at getAdapterPosition() rather than the
        // captured bind position, so it follows the row if items moved after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oprID = data.get(holder.getAdapterPosition()).getOprID();
                ServiceID = data.get(holder.getAdapterPosition()).getServiceId();
                String OprCode = data.get(holder.getAdapterPosition()).getSMSCode();
                String serName = data.get(holder.getAdapterPosition()).getServiceName();
                String planLink = data.get(holder.getAdapterPosition()).getPlansLink();

                // Each branch starts one activity with the row's fields as extras, plays the slide
                // transition and finishes the current Activity. Prepaid gets oprid, serid,
                // oprCode, serName, planLink and the adapter position.
                if (TAG.equalsIgnoreCase("pr")) {
                    Intent i = new Intent(context, Prepaid.class);
                    i.putExtra("oprid", oprID);
                    i.putExtra("serid", ServiceID);
                    i.putExtra("oprCode", OprCode);
                    i.putExtra("serName", serName);
                    i.putExtra("planLink",planLink);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("po")) {
                    Intent i = new Intent(context, Postpaid.class);
                    i.putExtra("oprid", oprID);
                    i.putExtra("serid", ServiceID);
                    i.putExtra("serName", serName);
                    i.putExtra("oprCode", OprCode);
                    i.putExtra("planLink",planLink);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("ele")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre","Electricity Bill");
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink",planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("gas")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre","Gas Bill");
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink",planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("wat")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre","Water Bill");
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink",planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("emi")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre","EMI Collection");
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink",planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if(TAG.equalsIgnoreCase("int")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre",context.getResources().getString(R.string.lbl_internet));
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink", planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("ins")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre","Insurance");
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink",planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("land")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre","Landline Bill");
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink",planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("fas")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre",context.getString(R.string.lbl_fastag));
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink", planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if(TAG.equalsIgnoreCase("ot")){
                    Intent i = new Intent(context,OSerDynamicDetail.class);
                    i.putExtra("pre",context.getString(R.string.lbl_otherutility));
                    i.putExtra("serid",ServiceID);
                    i.putExtra("sernm",serName);
                    i.putExtra("planlink", planLink);
                    i.putExtra("opcode",OprCode);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else
                {
                    Intent i = new Intent(context, DTH.class);
                    i.putExtra("oprid", oprID);
                    i.putExtra("serid", ServiceID);
                    i.putExtra("oprCode", OprCode);
                    i.putExtra("serName", serName);
                    i.putExtra("planLink", planLink);
                    i.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // data must be non-null; an empty list shows no rows.
        return data.size();
    }

    /**
     * Finds the title and icon views once per holder, so each bind reuses them without another
     * lookup.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtTitle;
        ImageView imageItem;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imageItem = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }
}
