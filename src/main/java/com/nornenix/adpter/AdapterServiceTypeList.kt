/*
 * Binds service types to rows that show the type name and an icon. The icon is a bundled drawable
 * named "img_st" plus the type id, or the "not available" image when no such drawable exists;
 * nothing is fetched or cached. Tapping a row opens the service list for that type and closes the
 * current screen. The target is NPOtherUtilityService when the page name equals the otherutility
 * string, otherwise NPUtilityService.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.MainActivity
import com.nornenix.NPOtherUtilityService
import com.nornenix.NPUtilityService
import com.nornenix.R
import com.squareup.picasso.Picasso

import java.io.File
import java.util.ArrayList

class AdapterServiceTypeList(private val context: Context, private val data: ArrayList<ServiceListGeSe>, private val pagename: String) :
    RecyclerView.Adapter<AdapterServiceTypeList.ViewHolder>() {
    lateinit var extBaseDir: File
    var mainActivity: MainActivity = MainActivity()
    /**
     * Holds the icon, title and row view of one inflated np_linearlayout_row.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var imgIcon: ImageView = row.findViewById<View>(R.id.item_image) as ImageView
        var txtTitle: TextView = row.findViewById<View>(R.id.item_text) as TextView
        var item: View = row
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterServiceTypeList.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.np_linearlayout_row, parent, false))
    }
    override fun onBindViewHolder(holder: AdapterServiceTypeList.ViewHolder, position: Int) {
        val serviceTypeList = data[position]
        holder.txtTitle.text =serviceTypeList.servicetypeName

        // For example, serviceTypeId "3" gives "img_st3".
        var drawableName = "img_st" + serviceTypeList.serviceTypeId

        // A result of 0 means no bundled drawable has that name, so the else branch shows the
        // placeholder.
        val resID: Int = context.resources.getIdentifier(drawableName, "drawable", context.packageName)
        if (resID != 0) {
            Picasso.get()
                .load(resID)
                .fit()
                .placeholder(R.drawable.npic_imagenotavailable)
                .error(R.drawable.npic_imagenotavailable)
                .into(holder.imgIcon)
        } else {
            // Loads the placeholder itself, so the row never keeps the icon left over from a
            // recycled item.
            try {
                Picasso.get()
                    .load(R.drawable.npic_imagenotavailable)
                    .fit()
                    .placeholder(R.drawable.npic_imagenotavailable)
                    .error(R.drawable.npic_imagenotavailable)
                    .into(holder.imgIcon)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        holder.item.setOnClickListener {
            // Compares against the localized string resource, so pagename must be built from that
            // same resource to match.
            if (pagename==context.resources.getString(R.string.otherutility)){
                val intent = Intent(context, NPOtherUtilityService::class.java)
                intent.putExtra("sertype", serviceTypeList.serviceTypeId)
                intent.putExtra("pagenm", pagename)
                // Both branches pass the type id and page name, then finish this activity after
                // starting the next one.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            }else{
                // Any page name other than the otherutility string, including an empty one, lands
                // here.
                val intent = Intent(context, NPUtilityService::class.java)
                intent.putExtra("sertype", serviceTypeList.serviceTypeId)
                intent.putExtra("pagenm", pagename)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            }

        }
    }
    override fun getItemCount(): Int { return data.size }

}
