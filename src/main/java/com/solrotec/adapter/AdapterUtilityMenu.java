/*
 * Lays out a menu of utility categories whose titles are the strings in data. Each bind shows the
 * title and chooses an icon by comparing the title against fixed list positions, whose order
 * differs on the general-information page. It then falls back to a cached jpg named after the
 * title, and otherwise shows the not-available image. Tapping a row opens OperatorGrid with the
 * title, suffixed with 'tollfree' on the general-information page. imageid, tempfile and
 * edited_oprid are fields rewritten on each bind, so they describe only the row bound last.
 */
package com.solrotec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solrotec.OperatorGrid;
import com.solrotec.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterUtilityMenu extends RecyclerView.Adapter<AdapterUtilityMenu.MyViewHolder> {
    ArrayList<String> data;
    int layoutResourceId;
    Context context;

    File tempfile;

    private File extBaseDir;
    private BasePage baseP;

    /**
     * Holds the drawable id across binds; getIdentifier returns 0 when no drawable of that name
     * exists.
     */
    int imageid;

    String edited_oprid,page_type,title;

    /**
     * page_type decides the icon order and the extra passed on click; it is compared with the
     * genralinfo string resource.
     */
    public AdapterUtilityMenu(Context context, int layoutResourceId, ArrayList<String> data,String page_type) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.page_type = page_type;
        baseP = new BasePage();
        // Resolved once here and reused by every bind to build the cached image path.
        extBaseDir = baseP.getExternalStorage();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String entryTitle = data.get(position);

        holder.txtTitle.setText(entryTitle);

        // Cached image path; for example the title Gas gives <external storage>/<app
        // name>/Gas.jpg.
        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + entryTitle + ".jpg");
        edited_oprid = entryTitle;

        // Outside the general-information page, titles at positions 0 to 7 map to the electricity,
        // gas, emi, wireless internet, insurance, water, landline and prepaid icons.
        if(!page_type.equals(context.getResources().getString(R.string.genralinfo))){
            // Each comparison is against data at a fixed index and stops at the first match, so a
            // duplicated title takes the icon of its first occurrence. A title past the last
            // checked index matches no branch, and imageid keeps whatever the previous bind left
            // in it.
            if(edited_oprid.equals(data.get(0)))
            {
                imageid =  context.getResources().getIdentifier("electricity", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(1))){
                imageid = context.getResources().getIdentifier("gas", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(2))){
                imageid =  context.getResources().getIdentifier("emi", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(3))){
                imageid = context.getResources().getIdentifier("ic_wireless_internet", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(4))){
                imageid =  context.getResources().getIdentifier("insurance", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(5))){
                imageid = context.getResources().getIdentifier("water", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(6))){
                imageid = context.getResources().getIdentifier("landline", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(7))){
                imageid = context.getResources().getIdentifier("ic_prepaid", "drawable", context.getPackageName());
            }
        }
        else
        {
            // On the general-information page prepaid and DTH come first, shifting the other icons
            // down by two; for example the title at index 2 gets electricity, and index 9 reuses
            // the prepaid icon.
            if(edited_oprid.equals(data.get(0)))
            {
                imageid =  context.getResources().getIdentifier("ic_prepaid", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(1))){
                imageid = context.getResources().getIdentifier("ic_dth", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(2))){
                imageid =  context.getResources().getIdentifier("electricity", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(3))){
                imageid = context.getResources().getIdentifier("gas", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(4))){
                imageid =  context.getResources().getIdentifier("emi", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(5))){
                imageid = context.getResources().getIdentifier("ic_wireless_internet", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(6))){
                imageid = context.getResources().getIdentifier("insurance", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(7))){
                imageid = context.getResources().getIdentifier("water", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(8))){
                imageid = context.getResources().getIdentifier("landline", "drawable", context.getPackageName());
            }
            else if(edited_oprid.equals(data.get(9))){
                imageid = context.getResources().getIdentifier("ic_prepaid", "drawable", context.getPackageName());
            }
        }

        // A nonzero imageid wins over the cached file; both paths scale the image to fit within 80
        // by 80 pixels while keeping its aspect ratio.
        if (imageid != 0) {
            Picasso.get().load(imageid)
                    .resize(80, 80)
                    .centerInside()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);
        } else if (tempfile.exists()) {
            Picasso.get().load(tempfile)
                    .resize(80, 80)
                    .centerInside()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem);
        } else {
            // With neither source, the not-available drawable is loaded directly; exceptions are
            // only printed.
            try {
                Picasso.get().load(R.drawable.imagenotavailable).resize(80, 80)
                        .centerInside()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imageItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TAG extra carries the title, for example 'Gas', or 'Gastollfree' on the
                // general-information page.
                Intent intent = new Intent(context, OperatorGrid.class);

                if(!page_type.equals(context.getResources().getString(R.string.genralinfo))){
                    intent.putExtra("TAG",entryTitle);
                }
                else
                {
                    intent.putExtra("TAG",entryTitle+"tollfree");
                }
                // context must be an Activity, because the slide transition that follows casts it.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageItem;
        LinearLayout linearLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            // The layout must contain rootLayout, item_text and item_image; rootLayout is assigned
            // to a LinearLayout field, so it must be one.
            linearLayout = itemView.findViewById(R.id.rootLayout);
            txtTitle = itemView.findViewById(R.id.item_text);
            imageItem = itemView.findViewById(R.id.item_image);
        }
    }

}
