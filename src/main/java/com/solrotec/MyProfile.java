/*
 * Shows the member details held in ResponseString's static getters in read-only TextViews, and a
 * button opens EditProfile. The values are copied into string fields once in onCreate and then put
 * on screen. Back always leads to settingList.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyProfile extends BaseActivity {
    FloatingActionButton fab;
    TextView promid, promcode, profirm, proname, probdate, promobile, proemail, proaddress, procity, probal;
    TextView procommision, prodpattern, proparent;
    /**
     * Snapshots taken once in onCreate, so values changed later, for example through EditProfile,
     * only show after this activity is created again.
     */
    String pro_mid,pro_mcode,pro_firm,pro_name,pro_bdate, pro_mobile, pro_email,pro_firmaddress,pro_city,pro_bal;
    String pro_commision,pro_dpattern,pro_parent;

    Button edit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.mydetails));

        promid = (TextView) findViewById(R.id.pro_mid);
        promcode = (TextView) findViewById(R.id.pro_mcode);
        profirm = (TextView) findViewById(R.id.pro_firm);
        proname = (TextView) findViewById(R.id.pro_name);
        probdate = (TextView) findViewById(R.id.pro_bdate);
        promobile = (TextView) findViewById(R.id.pro_mobile);
        proemail = (TextView) findViewById(R.id.pro_email);
        proaddress = (TextView) findViewById(R.id.pro_address);
        procity = (TextView) findViewById(R.id.pro_city);
        probal = (TextView) findViewById(R.id.pro_bal);
        procommision = (TextView) findViewById(R.id.pro_commision);
        prodpattern = (TextView) findViewById(R.id.pro_dpattern);
        proparent = (TextView) findViewById(R.id.pro_parent);


        edit_btn = (Button)findViewById(R.id.btn_myprofile);

        pro_mid = ResponseString.getMemberId();
        pro_mcode = ResponseString.getMemberCode();
        pro_firm = ResponseString.getFirm();
        // First and last name are joined with no separator, e.g. first name X and last name Y give
        // XY.
        pro_name = ResponseString.getFirstName() + ResponseString.getLastName();
        pro_bdate = ResponseString.getBirthDate();
        pro_mobile = ResponseString.getMobno();
        pro_email = ResponseString.getFirmEmail();
        pro_firmaddress = ResponseString.getFirmAddress();
        pro_city = ResponseString.getFirmCity();
        pro_bal = ResponseString.getBal();


        pro_commision = ResponseString.getCommision();
        pro_dpattern = ResponseString.getPattern();
        pro_parent = ResponseString.getParentFirm();


        // A TextView given null text shows an empty field, so a missing value leaves its row
        // blank.
        promid.setText(pro_mid);
        promcode.setText(pro_mcode);
        profirm.setText(pro_firm);
        proname.setText(pro_name);
        promobile.setText(pro_mobile);
        proemail.setText(pro_email);
        probal.setText(pro_bal);

        procommision.setText(pro_commision);
        prodpattern.setText(pro_dpattern);

        // These four are filled after the others, but every field is still set before onCreate
        // returns.
        probdate.setText(pro_bdate);
        proaddress.setText(pro_firmaddress);
        procity.setText(pro_city);
        proparent.setText(pro_parent);

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EditProfile on top of this screen without finishing it, so back from there
                // returns here with the old snapshot.
                Intent i = new Intent(MyProfile.this, EditProfile.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen, then opens settingList with CLEAR_TOP, so back always lands on the
        // settings list whatever screen opened the profile.
        finish();
        Intent i = new Intent(MyProfile.this, settingList.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog still showing when the screen is paused.
        closeProgressDialog();
    }
}
