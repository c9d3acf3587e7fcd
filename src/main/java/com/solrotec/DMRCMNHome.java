/*
 * Hosts the money-transfer pager. It stores the "SPTP" extra in Constants.SPTP, then places a
 * DMRCMNHorizontalPagerFragment in frame_container. Back closes an open side drawer first;
 * otherwise it finishes and returns to HomePage.
 */
package com.solrotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.FragmentTransaction;

import com.norvalia.Constants;
import com.solritra.dmrcmnmoneytransfer.DMRCMNHorizontalPagerFragment;

public class DMRCMNHome extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrcmn_mtransfer_home);
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.mtransfer6));

        Constants.SPTP = getIntent().getStringExtra("SPTP");

        if (Constants.SPTP.equals("0")) {
            toastValidationMessage(this, "Invalid Moneytransfer Call", R.drawable.error);
        }

        // replace swaps out any fragment already in frame_container. The transaction is not added
        // to the back stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, new DMRCMNHorizontalPagerFragment());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The null check on the inherited fullLayout guards the drawer query.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {
            // Because finish is called first, this screen leaves the stack even when CLEAR_TOP
            // finds no HomePage to return to.
            finish();
            Intent nIntent = new Intent(DMRCMNHome.this, HomePage.class);
            nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nIntent);
        }
    }
}
