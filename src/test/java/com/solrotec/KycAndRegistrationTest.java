/*
 * Robolectric tests of the KYC photo upload, a distributor registering a member and self sign-up,
 * all run against the in-process portal state. Each test builds its own AppDriver and checks the
 * records that state then holds. registrationFilledIn does the form filling shared by both
 * registration tests and leaves the pincode and place spinners to each test. pick and position
 * find spinner entries by the first text of each row, using HomeScreenTest.text, and wait until
 * the screen has loaded those entries.
 */
package com.solrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import portal.AppHandlers;
import portal.State;

/** KYC upload with the camera (New_KYCUpload), a distributor registering a member (Registration), self sign-up (MemberRegistration). */
@RunWith(RobolectricTestRunner.class)
public class KycAndRegistrationTest {

    @Test
    public void kycUploadSendsTheCameraPhotosAndTheNumbers() throws Exception {
        AppDriver app = new AppDriver();
        State.Member m = app.portal.state.byMobile("9000000003");
        HomePage home = app.signIn(app.launch(), m.mobile, m.password);
        AppDriver.drawer(home, home.getString(R.string.kyc_upload));
        New_KYCUpload kyc = app.next(New_KYCUpload.class);
        // With CAMERA granted up front, choosing Camera starts the camera straight away instead of
        // asking for the permission.
        org.robolectric.Shadows.shadowOf(kyc.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        // Both photo fields go through the same steps: open the picker, take the first option,
        // check the output URI, then answer the camera start.
        for (int photo : new int[]{R.id.proof_shop_image, R.id.proof_pancard_image}) {
            Screens.click(kyc, photo);
            TestSupport.idleUntil(() -> true);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // Camera
            // the camera is given a content file of the app's for the full-size photo
            assertEquals("content", ((Uri) app.started().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
            app.answer(kyc);
        }
        Screens.type(kyc, R.id.proof_pancard_no, "ABCDE1234F");
        Screens.type(kyc, R.id.proof_aadhaarcard_no, "123412341234");
        Screens.click(kyc, R.id.submitBtn);
        // The upload is asynchronous, so the test waits until the portal has stored a kyc record
        // before reading it.
        TestSupport.idleUntil(() -> !app.portal.state.records("kyc").isEmpty());

        Map<String, String> upload = app.portal.state.records("kyc").get(0);
        assertEquals(m.id, upload.get("MEMBERID"));
        assertEquals("ABCDE1234F", upload.get("PAN"));
        assertEquals("123412341234", upload.get("ACN"));
        // SHI and PANI are parsed as integers, so a missing or non-numeric value fails with an
        // exception before the comparison with zero is reached.
        assertTrue("the shop photo arrived", Integer.parseInt(upload.get("SHI")) > 0);
        assertTrue("the PAN photo arrived", Integer.parseInt(upload.get("PANI")) > 0);
        // The upload must also move the member's kycStatus to 2 in the portal state.
        assertEquals("2", m.kycStatus);
        TestSupport.idleUntil(() -> "KYC documents uploaded successfully. They will be verified soon".equals(AppDriver.message()));
    }

    /** Signs the distributor in, opens Registration and fills in a new member, all but the places. */
    private static Registration registrationFilledIn(AppDriver app, State.Member d, String mobile, String pan, String aadhaar) throws Exception {
        HomePage home = app.signIn(app.launch(), d.mobile, d.password);
        // the home screen stores the state list that Registration reads when it opens
        TestSupport.idleUntil(() -> !home.GetStateList(home, DatabaseHelper.sqtable_StateInfo).isEmpty());
        // The Registration tile appears only on the distributor's home screen reached through this
        // sign-in.
        AppDriver.tile(home, home.getString(R.string.txt_Registration)).performClick();
        Registration reg = app.next(Registration.class);
        // The form is filled only after the scheme spinner has its adapter, which shows that the
        // screen has finished loading its lists.
        TestSupport.idleUntil(() -> ((Spinner) reg.findViewById(R.id.sScheme)).getAdapter() != null);
        Screens.type(reg, R.id.firm, "Meena Mobiles");
        Screens.type(reg, R.id.fname, "Meena");
        Screens.type(reg, R.id.lname, "Patil");
        Screens.type(reg, R.id.mobile, mobile);
        Screens.type(reg, R.id.pancard, pan);
        Screens.type(reg, R.id.aadharno, aadhaar);
        Screens.type(reg, R.id.et_address, "5 Nagar Road");
        Screens.type(reg, R.id.et_address_firm, "6 Nagar Road");
        // DatePickerDialog months start at zero, so updateDate(1990, 4, 15) picks 15 May 1990, and
        // the positive button then sets it on the form.
        Screens.click(reg, R.id.tvDateOfBirth);
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dob.updateDate(1990, 4, 15);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return reg;
    }

    @Test
    public void distributorRegistersAMemberIntoItsDownLine() throws Exception {
        AppDriver app = new AppDriver();
        State.Member d = app.portal.state.byMobile("9000000002");
        Registration reg = registrationFilledIn(app, d, "9222222227", "PQRSX6789K", "567856785678");
        Screens.type(reg, R.id.pincode, "411014");
        // The places are picked from the top down. pick polls until each entry is present, so a
        // list that loads only after the choice above it is still found.
        pick(reg, R.id.sState, "Maharashtra");
        pick(reg, R.id.sp_disctrict, "Pune");
        pick(reg, R.id.sp_taluka, "Haveli");
        pick(reg, R.id.sp_city, "Pune City");

        Screens.click(reg, R.id.btnRegister);
        // byMobile returns null until the portal has stored the new member, so this waits for the
        // registration reply.
        TestSupport.idleUntil(() -> app.portal.state.byMobile("9222222227") != null);

        State.Member added = app.portal.state.byMobile("9222222227");
        assertEquals("Meena Mobiles", added.firmName);
        // The new member's parent must be the distributor who registered them, and its memberType
        // must be 3.
        assertEquals(d.id, added.parentId);
        assertEquals("3", added.memberType);
        // The success message must include the code the portal gave the new member.
        TestSupport.idleUntil(() -> ("Member registered successfully. Member code " + added.code).equals(AppDriver.message()));
    }

    @Test
    public void distributorRegistersAMemberOnASchemeWithoutPickingACity() throws Exception {
        AppDriver app = new AppDriver();
        State.Member d = app.portal.state.byMobile("9000000002");
        Registration reg = registrationFilledIn(app, d, "9222222228", "PQRSY6789K", "567856785679");
        // The test gives the screen a pass to settle before submitting, with no state, district,
        // taluka or city picked.
        TestSupport.idleUntil(() -> true);

        // no city list was fetched: the member is registered without a city
        Screens.click(reg, R.id.btnRegister);
        TestSupport.idleUntil(() -> app.portal.state.byMobile("9222222228") != null);

        assertEquals(d.id, app.portal.state.byMobile("9222222228").parentId);
    }

    @Test
    public void selfSignUpGivesTheNewMemberALoginThatSignsIn() throws Exception {
        AppDriver app = new AppDriver();
        // The sign-up screen is built on an intent from the launched login activity.
        android.app.Activity login = app.launch();
        MemberRegistration signUp = Robolectric.buildActivity(MemberRegistration.class,
                new Intent(login, MemberRegistration.class)).setup().get();
        Screens.type(signUp, R.id.enquiry_mtype, "Retailer");
        Screens.type(signUp, R.id.firm, "Asha Traders");
        Screens.type(signUp, R.id.fname, "Asha");
        Screens.type(signUp, R.id.lname, "More");
        Screens.type(signUp, R.id.email, "asha@example.com");
        // This mobile already belongs to the seeded member, so the first submit must be refused.
        Screens.type(signUp, R.id.mobile, "9000000003");
        Screens.type(signUp, R.id.city, "Satara");
        // a mobile that is already a member's is refused, and the form stays usable
        Screens.click(signUp, R.id.btnSubmit);
        TestSupport.idleUntil(() -> "Mobile number is already registered".equals(AppDriver.message()));
        // The refusal must also clear the progress dialog, or the form could not be submitted
        // again.
        assertEquals(false, com.norvalia.BasePage.showProgressDialogrunng());
        Screens.type(signUp, R.id.mobile, "9333333338");

        Screens.click(signUp, R.id.btnSubmit);
        TestSupport.idleUntil(() -> app.portal.state.byMobile("9333333338") != null);

        State.Member added = app.portal.state.byMobile("9333333338");
        // The portal's sms record for the new mobile must carry the password that the portal
        // stored for the member.
        Map<String, String> sms = AppHandlers.find(app.portal.state, "sms", "MOBILE", "9333333338");
        assertTrue(sms.get("TEXT").contains("password " + added.password));
        // Signing in with that password must set the member's loggedIn flag in the portal state.
        app.signIn(app.launch(), "9333333338", added.password);
        assertTrue(added.loggedIn);
    }

    /** Selects the spinner entry with this text once the screen has loaded it. */
    private static void pick(android.app.Activity a, int spinnerId, String text) {
        Spinner spinner = a.findViewById(spinnerId);
        // The wait ends only when the entry exists, so a spinner that is still loading is not set
        // to a missing position.
        TestSupport.idleUntil(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
        // After the selection, the test gives the spinner's listener a pass, since it may start
        // loading the next list, before checking that an item is selected.
        TestSupport.idleUntil(() -> true);
        assertNotNull(spinner.getSelectedItem());
    }

    /**
     * This returns the index of the first entry whose row text equals the given text, or -1.
     */
    private static int position(Spinner spinner, String text) {
        // A spinner with no adapter yet counts as not found, which keeps pick waiting rather than
        // throwing.
        if (spinner.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each row is built with getView and read with HomeScreenTest.text, so the match is on
            // the first non-empty text of the entry's view.
            if (text.equals(HomeScreenTest.text(spinner.getAdapter().getView(i, null, spinner)))) {
                return i;
            }
        }
        return -1;
    }
}
