/*
 * Shows utility transaction report rows from NPResponseString in a RecyclerView, but only when the
 * launching intent carries a "page_type" extra. Without that extra the list gets no adapter. Going
 * back reopens NPUtilitytransactionReport and passes it the utility report title as "pagenm".
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPResponseString

class NPSerreport : MainActivity() {


    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npserreport)
        val colour = NPResponseString.getNpcolour()
        val np_colourcode = Color.parseColor(colour)
        getSupportActionBar()!!.setBackgroundDrawable(ColorDrawable(np_colourcode))
        val list_views: RecyclerView? = findViewById(R.id.list_serReport)
        // Only the presence of the extra is checked. Its value is never read.
        if (getIntent().hasExtra("page_type")) {
                list_views!!.setAdapter(AdapterserRpt(NPResponseString.getutilitytrnrpt(),this))
                list_views!!.setLayoutManager(LinearLayoutManager(this))
                list_views.setItemAnimator( DefaultItemAnimator())
        }
    }
    /**
     * Runs the default back handling first, then opens the report screen with the slide-in
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent=Intent(this, NPUtilitytransactionReport::class.java)
        intent.putExtra("pagenm",resources.getString(R.string.utilityreport))
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right)
    }
}
