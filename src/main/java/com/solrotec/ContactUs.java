/*
 * Fills the contact screen with details read from ResponseString getters when the activity is
 * created, then leaves them unchanged. The back key returns to HomePage instead of the previous
 * screen, and pausing closes any open progress dialog.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;

public class ContactUs extends BaseActivity {

    /**
     * Each value is read once in onCreate, so later changes to ResponseString are not shown until
     * the activity is recreated.
     */
    String cumobile,cuemail,cusite,cuadd1,cuadd2,cuadd3,cucity,custate,mergeAddress,Sgst,companyname;

    TextView cum,cue,cuw,cua,cuc,cus,tvgst,tvcompanyname;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);

        //noinspection ConstantConditions
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.contactus));
        cum = findViewById(R.id.cumobile);
        cue = findViewById(R.id.cuemail);
        cuw = findViewById(R.id.cusite);
        cua = findViewById(R.id.cuaddress);
        cuc = findViewById(R.id.cucity);
        cus = findViewById(R.id.custate);
        tvgst = findViewById(R.id.tvgst);
        tvcompanyname = findViewById(R.id.tvcompanyname);

        cumobile = ResponseString.getCUmobile();
        cuemail = ResponseString.getCUemail();
        cusite = ResponseString.getCUsite();
        cuadd1 = ResponseString.getCUadd1();
        cuadd2 = ResponseString.getCUadd2();
        cuadd3 = ResponseString.getCUadd3();
        cucity = ResponseString.getCUcity();
        custate = ResponseString.getCUstate();
        Sgst = ResponseString.getCugst();
        companyname = ResponseString.getCucompanyname();

        cum.setText(cumobile);
        cue.setText(cuemail);
        cuw.setText(cusite);
        // The three address parts become one text block with a line each; for example "A", "B" and
        // "C" give "A\nB\nC". A null part shows as the text "null".
        mergeAddress = cuadd1+"\n"+cuadd2+"\n"+cuadd3;
        cua.setText(mergeAddress);
        cuc.setText(cucity);
        cus.setText(custate);
        tvgst.setText(Sgst);
        tvcompanyname.setText(companyname);

    }

    @Override
    public void onBackPressed() {

        // HomePage is started with CLEAR_TOP and the extra backpage set to "home" before this
        // screen finishes.
        Intent i = new Intent(ContactUs.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        // The slide animation is set between startActivity and finish so that it applies to this
        // transition.
        ContactUs.this.overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
