/*
 * Tests the settings refresh and the profile/eKYC screen. The refresh test counts rows in the
 * app's local service-type table before and after the refresh entry. The profile tests go through
 * picking a photo, optional cropping, fingerprint capture and submission. The photo flow runs
 * through an intermediate NPTempActivity that asks for ACTION_GET_CONTENT through a chooser. The
 * tests answer by delivering results to that activity and then waiting on the profile's ImageView.
 * setUp installs the app's providers before any screen is started.
 */
package com.nornenix;

import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.NPResponseString;
import com.norvalia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import portal.Portal;
import portal.State;

/** Settings (refresh of the cached service lists) and the profile with its photo and biometric eKYC. */
@RunWith(RobolectricTestRunner.class)
public class NPProfileSettingsTest {

    /** The app's providers, which the platform creates when the app's process starts. */
    @Before
    public void setUp() {
        com.solrotec.AppDriver.installProviders();
    }

    @Test
    public void refreshEmptiesTheCachedServiceLists() throws Exception {
        Portal p = NP.portal();
        State.Member agent = NP.agent(p);
        Activity cat = NP.fromHome(agent, R.string.utility, NPUtilityCategory.class);
        RecyclerView types = cat.findViewById(R.id.categorylistrv);
        TestSupport.idleUntil(() -> types.getAdapter() != null);
        // Opens the same database the app writes, named NP plus the app name at the app's version.
        // Opening the utility category has filled three service-type rows by this point.
        NPDatabaseHelper db = new NPDatabaseHelper(cat, "NP" + NPResponseString.npappname, null, NPResponseString.npversion);
        assertEquals(3, count(db));

        NPSettingsList settings = NP.next(NP.home(agent), NPSettingsList.class, R.string.npsettings);
        // The refresh entry is found by its label. Success is a toast made of the label followed
        // directly by "Successfully", with no space between them.
        NP.tile(settings, R.id.other_recycler_view, settings.getString(R.string.nprefresh));
        assertEquals(settings.getString(R.string.nprefresh) + "Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(db));
    }

    /**
     * Counts the rows of the service-type table, with a null cursor counting as 0.
     * try-with-resources closes a non-null cursor and skips closing when the resource is null.
     */
    private static int count(NPDatabaseHelper db) {
        try (Cursor c = db.getNPAllRecord(db.getSqtable_NPServiceType())) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void profileWithPhotoAndFingerprintIsSubmitted() throws Exception {
        Portal p = NP.portal();
        State.Member agent = NP.agent(p);
        NPEditeProfile profile = NP.fromHome(agent, R.string.txt_npkyc, NPEditeProfile.class);
        type(profile, R.id.npet_profilename, "Ravi Patil");
        type(profile, R.id.npet_profileemail, "ravi.patil@example.com");

        NP.click(profile, R.id.btn_npkycphoto);
        // The chooser wraps the real request in EXTRA_INTENT, and that request must be a
        // GET_CONTENT pick.
        NPTempActivity picker = NP.next(profile, NPTempActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        Intent wanted = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, wanted.getAction());
        // Feeds the pick result to the intermediate activity as a file URI to the generated image.
        // The profile image is then set and the intermediate activity finishes.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(picker)));
        TestSupport.idleUntil(() -> ((ImageView) profile.findViewById(R.id.img_npkycphoto)).getDrawable() != null);
        assertTrue(picker.isFinishing());

        NP.click(profile, R.id.btn_npekyc);
        // The eKYC button opens a dialog whose device spinner and OK button are reached through
        // the dialog itself. The capture is then completed by NP.device on the profile.
        Dialog kyc = ShadowDialog.getLatestDialog();
        NP.select(kyc.findViewById(R.id.npserviceOption), "Mantra");
        kyc.findViewById(R.id.btn_npekycok).performClick();
        NP.device(profile);
        assertEquals(profile.getString(R.string.np_biometriccaptured),
                ((TextView) profile.findViewById(R.id.txt_npkycstatus)).getText().toString());

        NP.click(profile, R.id.btn_npkycsubmit);
        assertEquals("Profile and eKYC details submitted", NP.alert());
        // Submitting writes the typed name and email onto the member held in the portal state.
        assertEquals("Ravi Patil", agent.name);
        assertEquals("ravi.patil@example.com", agent.email);
    }

    @Test
    public void anInstalledCropAppWritesTheCroppedPhotoTheProfileShows() throws Exception {
        NPEditeProfile profile = NP.fromHome(NP.agent(NP.portal()), R.string.txt_npkyc, NPEditeProfile.class);
        ComponentName cropApp = new ComponentName("com.example.crop", "com.example.crop.CropActivity");
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(cropApp);
        IntentFilter crops = new IntentFilter("com.android.camera.action.CROP");
        crops.addCategory(Intent.CATEGORY_DEFAULT);
        crops.addDataType("image/*");
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(cropApp, crops);

        NP.click(profile, R.id.btn_npkycphoto);
        NPTempActivity picker = NP.next(profile, NPTempActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(picker)));
        // With a crop handler present, the pick is followed by a second request for a result,
        // which is the crop intent.
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        // another app may write only to a content URI whose write access the intent grants it
        Uri output = crop.getParcelableExtra("output");
        // The output must be a content URI that is repeated as the first ClipData item and granted
        // for writing by flag; a file URI would fail these checks.
        assertEquals("content", output.getScheme());
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Acts as the crop app by writing an 80×60 PNG through the content resolver to the URI it
        // was given.
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.idleUntil(() -> ((ImageView) profile.findViewById(R.id.img_npkycphoto)).getDrawable() != null);
        // The profile ends up with a photo 40 pixels wide from the 80-pixel-wide crop, which is
        // half its width.
        assertEquals(40, profile.getPhoto().getWidth());
    }

    @Test
    public void profileNeedsAPhotoBeforeItIsSent() throws Exception {
        // Only a name is typed and no photo is picked, and submitting must stop with the photo
        // alert.
        NPEditeProfile profile = NP.fromHome(NP.agent(NP.portal()), R.string.txt_npkyc, NPEditeProfile.class);
        type(profile, R.id.npet_profilename, "Ravi Patil");
        NP.click(profile, R.id.btn_npkycsubmit);
        assertEquals("Please Select Photo", NP.alert());
    }

    /** A picture of a white sheet on a dark table, as a file the picker hands back. */
    private static Uri photo(Activity a) throws Exception {
        // 120×90 dark grey, with a white block covering x 20–99 and y 15–74. That is 80×60 pixels,
        // leaving a 20-pixel border left and right and a 15-pixel border top and bottom.
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        for (int y = 15; y < 75; y++) {
            for (int x = 20; x < 100; x++) {
                b.setPixel(x, y, Color.WHITE);
            }
        }
        // Always written to the same cache file, overwriting an earlier one, and returned as a
        // file URI.
        File f = new File(a.getCacheDir(), "sheet.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(f);
        return Uri.fromFile(f);
    }
}
