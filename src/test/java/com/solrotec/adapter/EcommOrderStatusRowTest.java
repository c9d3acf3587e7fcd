package com.solrotec.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ecommerce.modulelib.EcommReportInput;
import com.norvalia.TestSupport;
import com.solrotec.Beans.listview_data;
import com.solrotec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The report list's product-order-status row opens the e-commerce order report. */
@RunWith(RobolectricTestRunner.class)
public class EcommOrderStatusRowTest {

    @Test
    public void theRowOpensTheOrderReportInput() {
        TestSupport.portal();
        Activity reports = TestSupport.signIn("9000000003", "retail@123");
        ArrayList<listview_data> rows = new ArrayList<>();
        rows.add(new listview_data(R.drawable.recharge_report, reports.getString(R.string.prod_ord_status)));
        RecyclerView list = new RecyclerView(reports);
        list.setLayoutManager(new LinearLayoutManager(reports));
        list.setAdapter(new AdapterReportList(reports, rows));
        reports.setContentView(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        list.getChildAt(0).performClick();

        Intent started = shadowOf(reports).getNextStartedActivity();
        assertEquals(EcommReportInput.class.getName(), started.getComponent().getClassName());
    }
}
