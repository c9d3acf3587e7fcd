/*
 * Fills a grid of home-screen tiles from a list of NPHomepageGeSe entries, showing each entry's
 * name and drawable, and turns a tap into navigation. The click handler compares the tapped name
 * with string resources. Most matches open a screen directly, while the aeps and aadharpay tiles
 * first make a CommonWebservice call. That call's JSON reply goes to SetAEPSAgent2FAStatus, which
 * picks the next screen. Every navigation applies the same slide animation and finishes the
 * hosting screen, so the Context passed in has to be an Activity for the casts to succeed.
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
import com.nornenix.MainActivity
import com.nornenix.NPAdharpay
import com.nornenix.NPAeps
import com.nornenix.NPAepsFAAuthentication
import com.nornenix.NPAepsFundsettlemnt
import com.nornenix.NPEditeProfile
import com.nornenix.NPIPCreditCardActivity
import com.nornenix.NPReportList
import com.nornenix.NPSelfBank
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_PaytmUPIActivity
import com.nornenix.R
import com.nornenix.interface_.WebCallback

import java.util.ArrayList

import org.json.JSONObject

/**
 * Rows appear in the order of the given list; both the row count and binding read that list, so
 * position N binds data[N].
 */
class AdapterHomeIcon(private val context: Context, myDataset: ArrayList<NPHomepageGeSe>) :
    RecyclerView.Adapter<AdapterHomeIcon.ViewHolder>() {

    /**
     * Holds the caller's list object itself; nothing here copies it or calls notify methods, so
     * later changes to it show only after the caller refreshes the adapter.
     */
    private val data: ArrayList<NPHomepageGeSe> = myDataset

    /**
     * Used only as a helper for CommonWebservice and toastValidationMessagenew; none of its own
     * state is read here.
     */
    val base:MainActivity= MainActivity()

    /**
     * Caches the title, icon and row views, looked up once per inflated row, so binding does not
     * search the layout again.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtTitle: TextView = row.findViewById(R.id.item_text)

        var imgIcon: ImageView = row.findViewById(R.id.item_image)

        // The whole row view carries the click listener, so the tile as a whole acts as one tap
        // target.
        var item: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row's layout params are resolved against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.np_gridview_row, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se: NPHomepageGeSe = data[position]
        holder.txtTitle.text = se.name
        // The entry's id is passed as a drawable resource id, so it must name a drawable resource.
        holder.imgIcon.setImageResource(se.id)

        // The listener captures this position's entry; when a recycled holder is bound again, it
        // gets a new listener for its new entry.
        holder.item.setOnClickListener {
            // Tiles are matched by comparing the displayed name with string resources in this
            // order, and the first equal label wins. A name that equals none of them falls through
            // to the Coming Soon toast, so a label in the data must match its resource string
            // exactly.
            if (se.name == context.resources.getString(R.string.utility)) {
                val intent = Intent(context, NPUtilityCategory::class.java)
                // The value "Home" here, versus the otherutility label in the next branch, is the
                // only difference between the two NPUtilityCategory routes.
                intent.putExtra("pagenm", "Home")
                intent.putExtra("isFinish", false)
                // Because this screen is finished right after the new one starts, Back from the
                // new screen does not return to this grid.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()

            } else if (se.name == context.resources.getString(R.string.otherutility)) {
                val intent = Intent(context, NPUtilityCategory::class.java)
                intent.putExtra("pagenm", context.resources.getString(R.string.otherutility))
                intent.putExtra("isFinish", false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()


            } else if (se.name == context.resources.getString(R.string.aeps)) {
                // No screen opens on tap here; navigation waits for the reply to this request.
                base.CommonWebservice(
                    "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                    "NPWA_AEPSAgent2FAStatus",
                    "AppService.asmx",
                    context,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            // Passing the aeps label makes a TFAS of 0 route to NPAeps.
                            SetAEPSAgent2FAStatus(jsonObject, context.resources.getString(R.string.aeps))
                        }

                    })

            }
            else if (se.name == context.resources.getString(R.string.txt_npkyc)) {
                val intent = Intent(context, NPEditeProfile::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()


            } else if (se.name == context.resources.getString(R.string.txt_npmybank)) {
                val intent = Intent(context, NPSelfBank::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()


            } else if (se.name == context.resources.getString(R.string.txt_npsettlemnet)) {
                val intent = Intent(context, NPAepsFundsettlemnt::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()


            } else if (se.name == context.resources.getString(R.string.wallet)) {
                val intent = Intent(context, NPWallet::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()


            } else if (se.name == context.resources.getString(R.string.report)) {
                val intent = Intent(context, NPReportList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()

            } else if (se.name == context.resources.getString(R.string.walletreport)) {
                val intent = Intent(context, NPWalletReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()

            } else if (se.name == context.resources.getString(R.string.utilityreport)) {
                val intent = Intent(context, NPUtilitytransactionReport::class.java)
                // Both report tiles open NPUtilitytransactionReport; only this pagenm extra tells
                // that screen which label was tapped.
                intent.putExtra("pagenm", context.resources.getString(R.string.utilityreport))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()

            } else if (se.name == context.resources.getString(R.string.npotherutilityreport)) {
                val intent = Intent(context, NPUtilitytransactionReport::class.java)
                intent.putExtra(
                    "pagenm",
                    context.resources.getString(R.string.npotherutilityreport)
                )
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()

            } else if (se.name == context.resources.getString(R.string.npsettings)) {
                val intent = Intent(context, NPSettingsList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()

            } else if (se.name == context.resources.getString(R.string.txt_npipcreditcard)) {
                val intent = Intent(context, NPIPCreditCardActivity::class.java)
                intent.putExtra("isSerType", false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()


            } else if (se.name == context.resources.getString(R.string.paytmupi)) {
                val intent = Intent(context, NP_PaytmUPIActivity::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()
            } else if (se.name == context.resources.getString(R.string.aadharpay)) {
                // This is the same status request as the aeps tile. Only the label handed to
                // SetAEPSAgent2FAStatus differs, which makes a TFAS of 0 open NPAdharpay instead.
                base.CommonWebservice(
                    "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                    "NPWA_AEPSAgent2FAStatus",
                    "AppService.asmx",
                    context,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            SetAEPSAgent2FAStatus(jsonObject, context.resources.getString(R.string.aadharpay))
                        }

                    })
            }else {
                // Reached for any label not listed above.
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
            }

        }
    }

    // Routes to the target page or to 2FA authentication based on the agent's TFAS status
    fun SetAEPSAgent2FAStatus(jsonObject: JSONObject, pagenm: String) {
        // Any exception, such as a missing key or a non-numeric STCODE, is caught below and only
        // printed, so the user sees neither navigation nor a message.
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                // AANO and AMNO are read before the TFAS switch, so a reply with STCODE 0 and TFAS
                // 0 but no AANO key throws and opens nothing, even though the direct route does
                // not use those values.
                val FA = jsonObject.getInt("TFAS")
                val AANO = jsonObject.getString("AANO")
                val Mob = jsonObject.getString("AMNO")
                // A TFAS other than 0, 1 or 2 matches no branch, so the tap ends with no visible
                // effect.
                when (FA) {
                    0 -> {
                        // Only the aeps and aadharpay labels are handled; any other pagenm with
                        // TFAS 0 leaves the user on the current screen.
                        if (pagenm == context.resources.getString(R.string.aeps)) {
                            val intent = Intent(context, NPAeps::class.java)
                            intent.putExtra("pagenm", "Home")
                            context.startActivity(intent)
                            (context as Activity).overridePendingTransition(
                                R.anim.pull_in_right,
                                R.anim.push_out_left
                            )
                            (context as Activity).finish()
                        } else if (pagenm == context.resources.getString(R.string.aadharpay)) {
                            val intent = Intent(context, NPAdharpay::class.java)
                            intent.putExtra("pagenm", "Home")
                            context.startActivity(intent)
                            (context as Activity).overridePendingTransition(
                                R.anim.pull_in_right,
                                R.anim.push_out_left
                            )
                            (context as Activity).finish()
                        }
                    }
                    // TFAS 1 and 2 both open NPAepsFAAuthentication with the tapped label carried
                    // in nextpagenm, along with the AANO and AMNO values from the reply.
                    1 -> {
                        val intent = Intent(context, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra("nextpagenm", pagenm)
                        intent.putExtra("AANO", AANO)
                        intent.putExtra("Mob", Mob)
                        // Method is the only extra that differs between TFAS 1 ("10") and TFAS 2
                        // ("11").
                        intent.putExtra("Method", "10")
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    2 -> {
                        val intent = Intent(context, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra("nextpagenm", pagenm)
                        intent.putExtra("AANO", AANO)
                        intent.putExtra("Mob", Mob)
                        intent.putExtra("Method", "11")
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                }
            } else {
                // A nonzero STCODE shows the reply's STMSG text with the error icon instead of
                // navigating.
                base.toastValidationMessagenew(
                    context,
                    jsonObject.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty list gives an empty grid with nothing to tap.
     */
    override fun getItemCount(): Int {
        return data.size
    }


}
