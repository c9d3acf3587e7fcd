/*
 * Drives one member through the complaint flow and ties its two halves together through the
 * portal's stored record. The member signs in, registers a complaint from the drawer, and the test
 * reads back the complaint record the portal saved. That record's COMPLAINTID is expected in the
 * success message and is typed into the status search. The one report row can then only match if
 * registration and lookup refer to the same complaint.
 */
package com.solrotec;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import portal.State;

/** A complaint registered from the drawer is the one whose status ComplaintStatus reads back. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    @Test
    public void registeredComplaintIsTheOneWhoseStatusIsRead() throws Exception {
        AppDriver app = new AppDriver();
        State.Member m = app.portal.state.byMobile("9000000003");
        HomePage home = app.signIn(app.launch(), m.mobile, m.password);

        AppDriver.drawer(home, home.getString(R.string.txt_complaint));
        ComplaintRegister register = app.next(ComplaintRegister.class);
        ((Spinner) register.findViewById(R.id.compspinner)).setSelection(1);
        Screens.type(register, R.id.compdtls, "Airtel 199 for 9812345678 not received");
        Screens.type(register, R.id.ePin, m.smsPin);
        Screens.click(register, R.id.button1);
        // Submission completes asynchronously, so the record and message are read only after the
        // app shows its result.
        TestSupport.idleUntil(() -> AppDriver.message() != null);

        // Takes the first complaint record as the one just registered.
        Map<String, String> complaint = app.portal.state.records("complaint").get(0);
        assertEquals("Complaint registered successfully. Complaint No " + complaint.get("COMPLAINTID"), AppDriver.message());
        assertEquals(m.id, complaint.get("MEMBERID"));
        // Spinner position 1, chosen above, is stored by the portal as type "1".
        assertEquals("1", complaint.get("COMPLAINTTYPE"));

        AppDriver.drawer(register, register.getString(R.string.txt_complaint_status));
        ComplaintStatus status = app.next(ComplaintStatus.class);
        Screens.type(status, R.id.complaint_id, complaint.get("COMPLAINTID"));
        Screens.click(status, R.id.btn_cstatus);
        // The lookup is asynchronous, and the report screen exists only once the status screen has
        // started it.
        TestSupport.idleUntil(() -> app.started() != null);
        ComplaintStatusReport report = app.next(ComplaintStatusReport.class);

        ListView rows = report.findViewById(R.id.listComplaintStatus);
        // Passing a null convertView makes the adapter build the first row directly, with no list
        // layout needed.
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(complaint.get("COMPLAINTID"), ((TextView) row.findViewById(R.id.c_id)).getText().toString());
        // The row prefixes the text with "Description :", with no space after the colon.
        assertEquals("Description :Airtel 199 for 9812345678 not received",
                ((TextView) row.findViewById(R.id.description)).getText().toString());
        assertEquals("Open", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }
}
