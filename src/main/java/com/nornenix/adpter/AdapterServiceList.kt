/*
 * Binds a list of service entries to rows that show the service name and an icon. The icon comes
 * from the first source that exists: a bundled drawable named after the service id, then a cached
 * JPEG under the app's folder in the picture or data directory. If neither exists, the row shows
 * the "not available" image and asks a web service for the logo; its callback passes the logo URL
 * to saveToFileAndUri under the same id-based file name. Tapping a row either reports to the
 * hosting screen or opens NPUtilityDetails and closes the current screen.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.MainActivity
import com.nornenix.NPUtilityDetails
import com.nornenix.R
import com.nornenix.interface_.WebCallback
import com.squareup.picasso.Picasso

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class AdapterServiceList(private val context: Context, private val data: ArrayList<ServiceListGeSe>, private val pagename: String) :
    RecyclerView.Adapter<AdapterServiceList.ViewHolder>() {
    /**
     * Reassigned on every bind, so it and tempfile only hold the values for the most recently
     * bound row.
     */
    lateinit var extBaseDir: File
    lateinit var tempfile: File
    /**
     * Instance created by the adapter itself; it is used for checkExternalStorage,
     * CommonWebservice and saveToFileAndUri.
     */
    var mainActivity: MainActivity = MainActivity()
    /**
     * Holds the icon, title and whole row of one np_linearlayout_row view so binding does not
     * repeat the findViewById lookups.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var imgIcon: ImageView = row.findViewById<View>(R.id.item_image) as ImageView
        var txtTitle: TextView = row.findViewById<View>(R.id.item_text) as TextView
        var item: View = row
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterServiceList.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.np_linearlayout_row, parent, false))
    }
    override fun onBindViewHolder(holder: AdapterServiceList.ViewHolder, position: Int) {
        val serviceList = data[position]
        holder.txtTitle.text =serviceList.serviceName
        // Uses the public Pictures directory when checkExternalStorage returns true, otherwise the
        // data directory.
        extBaseDir = if (mainActivity.checkExternalStorage()) { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else { Environment.getDataDirectory() }
        // For example, serviceId "12" gives "img12".
        var drawableName = "img" + serviceList.serviceId
        // getIdentifier returns 0 when the package has no drawable of that name, which selects the
        // cache or web path below.
        val resID: Int = context.resources.getIdentifier(drawableName, "drawable", context.packageName)
        // For example, "<base>/<app name>/12.jpg"; the name matches the "$ServiceId.jpg" that
        // setservicelogo passes to saveToFileAndUri.
        tempfile = File(extBaseDir.absoluteFile.toString() + "/" + NPResponseString.getNpappname() + "/" +serviceList.serviceId+".jpg")
        if (resID != 0) {
            Picasso.get()
                .load(resID)
                .fit()
                .placeholder(R.drawable.npic_imagenotavailable)
                .error(R.drawable.npic_imagenotavailable)
                .into(holder.imgIcon)
        } else {
            if(tempfile.exists()){
                Picasso.get()
                    .load(tempfile)
                    .fit()
                    .placeholder(R.drawable.npic_imagenotavailable)
                    .error(R.drawable.npic_imagenotavailable)
                    .into(holder.imgIcon)
            }else{
                // No bundled or cached logo: show the placeholder and fetch the logo from the service
                try {
                    Picasso.get()
                        .load(R.drawable.npic_imagenotavailable)
                        .fit()
                        .placeholder(R.drawable.npic_imagenotavailable)
                        .error(R.drawable.npic_imagenotavailable)
                        .into(holder.imgIcon)
                    // Sends the request type and service id; the callback passes "0" as oprId, so
                    // the logo is saved under the service id.
                    mainActivity.CommonWebservice("<REQTYPE>NPWAGSLO</REQTYPE><SID>${serviceList.serviceId}</SID>","NPWA_GetServiceLogo", "AppService.asmx", context, object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            setservicelogo(jsonObject, serviceList.serviceId!!, "0")
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Set on every bind, so a reused row always gets the listener for its current item.
        holder.item.setOnClickListener {
            // The "Report" page requires the context to be an npTrnreport, otherwise the cast
            // throws; it passes the SMS code and name, and both must be non-null.
            if (pagename=="Report"){
                (context as npTrnreport).ontrnreport(serviceList.sMSCode!!,serviceList.serviceName!!)
            }else{
                // Passes the service id, name, type id and page name as extras for the details
                // screen.
                val intent = Intent(context, NPUtilityDetails::class.java)
                intent.putExtra("serid", serviceList.serviceId)
                intent.putExtra("sernm", serviceList.serviceName)
                intent.putExtra("sertpid", serviceList.serviceTypeId)
                intent.putExtra("pagenm", pagename)
                // The current activity is finished after the new one starts, so back navigation
                // does not return to this list.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            }
        }
    }
    override fun getItemCount(): Int { return data.size }
    /**
     * Acts only when STCODE is 0, reading STMSG.LOGO as the logo URL; other codes are ignored.
     * Missing keys or wrong types throw JSONException, which is caught and printed, so nothing is
     * saved.
     */
    private fun setservicelogo(jsonObject: JSONObject, ServiceId: String, oprId: String) {
        try {
            val sStatuscode=jsonObject.getInt("STCODE")
            when(sStatuscode){
                0->{
                    val logoUrl: String = jsonObject.getJSONObject("STMSG").getString("LOGO")
                    // oprId "0" means the file is named after the service id; any other value
                    // names it after oprId.
                    if(oprId=="0"){
                        mainActivity.saveToFileAndUri(logoUrl,"$ServiceId.jpg",".jpg")
                    }else{
                        mainActivity.saveToFileAndUri(logoUrl,"$oprId.jpg",".jpg")
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


}
