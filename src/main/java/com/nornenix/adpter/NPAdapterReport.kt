/*
 * Shows the home-page menu entries in a RecyclerView, each row giving an NPHomepageGeSe's name and
 * icon, and routes a tap by comparing that name with string resources. Every matching entry except
 * refresh starts another screen with a slide transition and then finishes the current Activity.
 * The refresh entry stays on this screen, clears four tables through NPDatabaseHelper, and reports
 * the outcome in a Toast. The click handler casts context to Activity, so the adapter must be
 * built with an Activity context.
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
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.NPAEPSReport
import com.nornenix.NPAdharPayReport
import com.nornenix.NPDatabaseHelper
import com.nornenix.NPOtherUtilitytransactionReport
import com.nornenix.NPPaytmUPIReport
import com.nornenix.NPReportList
import com.nornenix.NPSettingsList
import com.nornenix.NPSettlementReport
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_IPCreditcardReport
import com.nornenix.R

import java.util.ArrayList

/**
 * context is used to build Intents and read menu strings at click time, and is cast to Activity
 * for transitions and finish.
 */
class NPAdapterReport(private val context: Context, myDataset: ArrayList<NPHomepageGeSe>)
    : RecyclerView.Adapter<NPAdapterReport.ViewHolder>() {
    /**
     * Kept by reference, so the row count and bound items follow the list passed in.
     */
    private val data: ArrayList<NPHomepageGeSe>

    /**
     * Views are found once per holder. These non-null casts throw at creation if
     * np_linearlayout_row lacks item_text or item_image.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var item: View
        var txtTitle: TextView
        var imgIcon: ImageView

        init {
            txtTitle = row.findViewById<View>(R.id.item_text) as TextView
            imgIcon = row.findViewById<View>(R.id.item_image) as ImageView
            this.item = row
        }
    }

    init {
        data = myDataset
    }

    /**
     * The row is inflated without attaching, so RecyclerView can add it while parent supplies the
     * layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.np_linearlayout_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se = data[position]
        // se.name serves both as the visible label and as the key matched in the click handler
        // below.
        holder.txtTitle.text = se.name
        // se.id is passed as a drawable resource id, so it must name an image resource.
        holder.imgIcon.setImageResource(se.id)
        // A fresh listener is set on each bind so that it captures the record now at this
        // position, replacing the one left from the row's earlier use.
        holder.item.setOnClickListener { view ->
            var intent: Intent?

            when (se.name) {
                // Each branch compares the row's name with a string resolved at click time. A name
                // matching none of them makes the tap do nothing, and if two strings were equal
                // only the first branch would run.
                context.resources.getString(R.string.utility) -> {
                    intent = Intent(context, NPUtilityCategory::class.java)

                    // Here the pagenm extra carries the literal Home, whereas the two report
                    // branches below pass their own menu string.
                    intent.putExtra("pagenm", "Home")
                    // overridePendingTransition is called right after startActivity so it applies
                    // to this switch. finish then closes the current screen, so Back from the new
                    // one does not return here.
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()

                }
                context.resources.getString(R.string.wallet) -> {
                    intent = Intent(context, NPWallet::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()

                }
                context.resources.getString(R.string.report) -> {
                    intent = Intent(context, NPReportList::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()

                }
                context.resources.getString(R.string.npsettings) -> {
                    intent = Intent(context, NPSettingsList::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()

                }
                context.resources.getString(R.string.walletreport) -> {
                    intent = Intent(context, NPWalletReport::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()

                }
                context.resources.getString(R.string.utilityreport) -> {
                    intent = Intent(context, NPUtilitytransactionReport::class.java)

                    // pagenm is the same resolved string that selected this branch.
                    intent.putExtra("pagenm", context.resources.getString(R.string.utilityreport))
                    context.startActivity(intent)

                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()

                }
                context.resources.getString(R.string.np_settlemntrpt) -> {
                    intent = Intent(context, NPSettlementReport::class.java)

                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.npotherutilityreport) -> {
                    intent = Intent(context, NPOtherUtilitytransactionReport::class.java)

                    intent.putExtra("pagenm", context.resources.getString(R.string.npotherutilityreport))
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()
                }
                // Refresh starts no Intent and keeps the current Activity open.
                context.resources.getString(R.string.nprefresh) -> try {
                    // The name and version come from NPResponseString; for example, an app name of
                    // Shop gives a database named NPShop.
                    val mDBHelper = NPDatabaseHelper(context, "NP" + NPResponseString.getNpappname(),
                            null, NPResponseString.getnpversion())
                    // The four tables are emptied in sequence. If one delete throws, the remaining
                    // ones are skipped and the catch below runs instead.
                    mDBHelper.deleteData(mDBHelper.sqtable_NPServiceType)
                    mDBHelper.deleteData(mDBHelper.sqtable_NPOperatorList)
                    mDBHelper.deleteData(mDBHelper.sqtable_NPOtherServiceType)
                    mDBHelper.deleteData(mDBHelper.sqtable_NPOtherServiceList)
                    // Successfully is appended directly to the menu string with no space between
                    // them.
                    Toast.makeText(context, context.resources.getString(R.string.nprefresh) + "Successfully", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    // Any failure is printed and its message shown in a long Toast instead of the
                    // success text.
                    e.printStackTrace()
                    Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                }
                context.resources.getString(R.string.aepsreport) -> {
                    intent = Intent(context, NPAEPSReport::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.np_aadharpayrpt) -> {
                    intent = Intent(context, NPAdharPayReport::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.np_creditippayrpt) -> {
                    intent = Intent(context, NP_IPCreditcardReport::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()
                }
                context.resources.getString(R.string.np_paytmupirpt) -> {
                    intent = Intent(context, NPPaytmUPIReport::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    //close this activity
                    (context as Activity).finish()
                }


            }
        }
    }

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
