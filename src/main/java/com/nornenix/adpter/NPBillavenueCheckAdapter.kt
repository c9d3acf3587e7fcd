/*
 * Shows one checkbox per NPBillAvenueGeSe, labelled with its name and amount, and keeps the amount
 * values of the checked rows in selectedStrings. Each check or uncheck updates that list and
 * passes it to the hosting Context through npcheckedlist.run. On rebinding, the checked state is
 * restored from the list, so a selection follows the amount value rather than the row position.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPBillAvenueGeSe
import com.nornenix.R

class NPBillavenueCheckAdapter(private val context: Context, billAvenuearray: ArrayList<NPBillAvenueGeSe>, private val resourceLay: Int) : RecyclerView.Adapter<NPBillavenueCheckAdapter.MyViewHolder>() {
    private val billAvenueGeSeArray: ArrayList<NPBillAvenueGeSe> = billAvenuearray
    /**
     * Holds amount values rather than positions, so rows that share an amtvalue show the same
     * checked state, and remove drops only one occurrence.
     */
    var selectedStrings: ArrayList<String> = ArrayList()

    class MyViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        lateinit var itemView: View
        var checkamt: AppCompatCheckBox

        init {
            checkamt = item.findViewById(R.id.chkamt)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(resourceLay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: NPBillAvenueGeSe = billAvenueGeSeArray.get(position)
        holder.checkamt.text = model.amtname + "\n Rs" + model.amtvalue

        // A recycled holder still carries the listener bound for its previous row, so it is
        // cleared before isChecked is set, or restoring the state would fire that old listener.
        holder.checkamt.setOnCheckedChangeListener(null)
        holder.checkamt.isChecked = selectedStrings.contains(model.amtvalue)

        // Set after the checked state is restored, so the new listener only sees user changes.
        holder.checkamt.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {

                // The adapter's context must implement npcheckedlist, because it is cast to that
                // interface on every change.
                selectedStrings.add(model.amtvalue!!)

                (context as npcheckedlist).run(selectedStrings)

            } else {
                selectedStrings.remove(model.amtvalue)
                (context as npcheckedlist).run(selectedStrings)

            }
        }
    }


    override fun getItemCount(): Int {
        return billAvenueGeSeArray.size

    }

}
