/*
 * Reads the credentials and colours from the launching Intent, then shows balance enquiry as the
 * first tab. extras copies the five values into a fresh Bundle for each screen or fragment, so all
 * of them see the same agent and vendor. Buttons start screens with request code 121, and only a
 * reply to that code that carries an Intent is passed back before the hub closes. Tab changes swap
 * fragments inside aepsFragmentContainer.
 */
package com.pelbevik.aepslib.newCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.fragments.AadharPayFragment;
import com.pelbevik.aepslib.fragments.BalanceEnquiry;
import com.pelbevik.aepslib.fragments.CashDepositFragment;
import com.pelbevik.aepslib.fragments.MiniStatementFragment;
import com.pelbevik.aepslib.utils.Utils;
import com.google.android.material.tabs.TabLayout;

/**
 * The AEPS hub. It takes the agent's credentials from the launching Intent and hands them on: the
 * tab buttons open the balance enquiry, mini statement, Aadhaar pay and cash deposit screens, and
 * the tabs below hold the same services as fragments. A screen's or fragment's result (statusCode,
 * message, data) goes back to the caller as it is, and the hub closes.
 */
public class AepsActivity extends AppCompatActivity {

    /**
     * The empty defaults are overwritten in onCreate; getStringExtra gives null for a missing key,
     * so these can be null afterwards.
     */
    String agentId = "", password = "", developer_id = "", clientTransactionId = "", bankVendorType = "";
    Button cashWithdrawBtn, balanceEnquiryBtn, miniStatementBtn, aadhaarPayBtn, cashDepositBtn;
    TextView nameShowTT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps);

        Intent intent = getIntent();
        agentId = intent.getStringExtra("agent_id");
        developer_id = intent.getStringExtra("developer_id");
        password = intent.getStringExtra("password");
        clientTransactionId = intent.getStringExtra("clientTransactionId");
        bankVendorType = intent.getStringExtra("bankVendorType");
        // Colour resource ids of the host app, used by every screen of the library.
        Utils.PRIMARY_COLOR = intent.getIntExtra("primary_color", Utils.PRIMARY_COLOR);
        // getIntExtra falls back to the current value, so a missing key keeps the library's own
        // colour.
        Utils.ACCENT_COLOR = intent.getIntExtra("accent_color", Utils.ACCENT_COLOR);
        Utils.PRIMARY_DARK_COLOR = intent.getIntExtra("primary_dark_color", Utils.PRIMARY_DARK_COLOR);

        nameShowTT = findViewById(R.id.nameShowTT);
        nameShowTT.setText("AEPS");
        cashWithdrawBtn = findViewById(R.id.cashWithdrawBtn);
        balanceEnquiryBtn = findViewById(R.id.balanceEnquiryBtn);
        miniStatementBtn = findViewById(R.id.miniStatementBtn);
        aadhaarPayBtn = findViewById(R.id.aadhaarPayBtn);
        cashDepositBtn = findViewById(R.id.cashDepositBtn);
        // The cash withdraw button gets a different background drawable from the other four
        // service buttons.
        cashWithdrawBtn.setBackground(getDrawable(R.drawable.button_bg_add_money));
        balanceEnquiryBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        miniStatementBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        aadhaarPayBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        cashDepositBtn.setBackground(getDrawable(R.drawable.button_bg_add_money2));
        balanceEnquiryBtn.setOnClickListener(v -> openActivity(BEActivity.class));
        miniStatementBtn.setOnClickListener(v -> openActivity(MSActivity.class));
        aadhaarPayBtn.setOnClickListener(v -> openActivity(APActivity.class));
        cashDepositBtn.setOnClickListener(v -> openActivity(CDActivity.class));

        TabLayout tabs = findViewById(R.id.aepsTabs);
        // Tab order must match the positions in showFragment: 0 balance enquiry, 1 mini statement,
        // 2 cash deposit, 3 Aadhaar pay.
        tabs.addTab(tabs.newTab().setText("Balance Enquiry"));
        tabs.addTab(tabs.newTab().setText("Mini Statement"));
        tabs.addTab(tabs.newTab().setText("Cash Deposit"));
        tabs.addTab(tabs.newTab().setText("Aadhaar Pay"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After recreation the fragment manager restores the shown fragment itself; calling
        // showFragment(0) then would reset it to balance enquiry.
        if (savedInstanceState == null) {
            showFragment(0);
        }
    }

    /**
     * A null extra is copied as null.
     */
    private Bundle extras() {
        Bundle bundle = new Bundle();
        bundle.putString("agent_id", agentId);
        bundle.putString("developer_id", developer_id);
        bundle.putString("password", password);
        bundle.putString("clientTransactionId", clientTransactionId);
        bundle.putString("bankVendorType", bankVendorType);
        return bundle;
    }

    private void showFragment(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = new MiniStatementFragment();
        } else if (position == 2) {
            fragment = new CashDepositFragment();
        } else if (position == 3) {
            fragment = new AadharPayFragment();
        } else {
            // Position 0 and any other value fall back to balance enquiry.
            fragment = new BalanceEnquiry();
        }
        // Arguments are set before the commit so the fragment can read them when it is created.
        fragment.setArguments(extras());
        // replace removes the current fragment, so only one service is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.aepsFragmentContainer, fragment).commit();
    }

    private void openActivity(Class<? extends Activity> activityClass) {
        Intent i = new Intent(this, activityClass);
        i.putExtras(extras());
        // 121 is the request code checked in onActivityResult.
        startActivityForResult(i, 121);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a screen finishes without a result Intent, data is null and the hub stays open;
        // otherwise resultCode and the Intent go back unchanged, cancel included.
        if (requestCode == 121 && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }
}
