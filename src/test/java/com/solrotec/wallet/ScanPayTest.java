/*
 * Covers scan and pay: a UPI payment link is drawn as a QR code with zxing, returned to the scan
 * screen as a camera photo, and paid from the member's balance. qr() builds the bitmap.
 * photograph() taps Scan, checks that an image-capture intent was started and can be resolved,
 * runs the camera activity with that intent, and passes its result back. The first test pays and
 * checks the recorded transaction and the app's cached balance. The second walks through each
 * refusal, and none of them may add a transaction or change the balance.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static com.solrotec.wallet.Wallet.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvalia.BeansLib.ResponseString;
import com.solrotec.R;
import com.solrotec.ScanQRBarcodeActivity;
import com.solrotec.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import camera.CameraActivity;
import portal.Portal;
import portal.ScanPayHandlers;
import portal.State;

/** Scan and pay (the home tile Mtransfer 7): a UPI QR code photographed with the camera app, paid from the member's balance. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    /** The QR code of text, drawn by zxing's own writer. */
    private static Bitmap qr(String text) throws Exception {
        // encode returns a matrix of the requested 240 by 240 size, so each cell maps onto exactly
        // one bitmap pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Set cells become black and all others white, giving a two-tone image the screen's reader
        // can decode.
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Taps Scan; the camera app (stand-in) answers the capture intent with photo (null: its grey one), handed back to the screen. */
    private static void photograph(Activity screen, Bitmap photo) {
        click(screen, R.id.scanqr_scan);
        ShadowActivity.IntentForResult req = Wallet.forResult(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
        // Fails unless some activity is declared for the capture intent, since the screen's
        // request could not be answered otherwise.
        assertNotNull(screen.getPackageManager().resolveActivity(req.intent, 0));
        // Queues the photo the camera activity returns on its next run; null makes it return its
        // default image.
        CameraActivity.photographNext(photo);
        // The camera is given a copy of the request intent, so it sees the same action and extras.
        Activity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(req.intent)).create().get();
        // The camera's result code and data go back to the screen under the original request, as
        // on a real return from the camera.
        shadowOf(screen).receiveResult(req.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void scannedPayeeIsPaidFromTheBalance() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        ScanQRBarcodeActivity scan = Screens.next(Screens.menu(R.string.mtransfer7), ScanQRBarcodeActivity.class);
        // pa is the payee address, pn the name with %20 for a space, and am the amount; the checks
        // below expect them decoded.
        photograph(scan, qr("upi://pay?pa=asha.stores@okaxis&pn=Asha%20Stores&am=150.00&cu=INR"));
        assertEquals("Asha Stores\nasha.stores@okaxis", text(scan, R.id.scanqr_payee));
        assertEquals("150.00", text(scan, R.id.scanqr_amount));
        // 3333 is the PIN the portal accepts for this member, while 1111 in the next test is
        // refused.
        type(scan, R.id.scanqr_pin, "3333");
        click(scan, R.id.scanqr_pay);

        dialogSaying("Rs 150.00 paid to Asha Stores (asha.stores@okaxis) successfully");
        State.Member m = p.state.byCode("RT0003");
        // 5000.00 less the 150.00 paid gives 4850.00.
        assertEquals(4850.00, m.balance, 0.001);
        State.Txn t = p.state.txnsOf(m).get(0);
        assertEquals(ScanPayHandlers.SERVICE, t.service);
        assertEquals("asha.stores@okaxis", t.number);
        assertEquals("Asha Stores", t.extra.get("PNM"));
        // The app's cached balance string must follow the portal's new balance too.
        assertEquals("4850.00", ResponseString.getBal());
    }

    @Test
    public void noAmountAWrongPinAShortBalanceAndAPhotoWithNoUpiCodePayNothing() throws Exception {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        // The transaction count is taken first, so the final check shows that no refusal added any
        // transaction.
        int before = p.state.txns.size();
        ScanQRBarcodeActivity scan = Screens.next(Screens.menu(R.string.mtransfer7), ScanQRBarcodeActivity.class);
        // This link has no am, so the amount box stays empty and Pay must ask for an amount.
        photograph(scan, qr("upi://pay?pa=ravi.kirana@oksbi&pn=Ravi%20Kirana&cu=INR"));
        click(scan, R.id.scanqr_pay);
        Wallet.ok(Screens.s(R.string.plsenteramnt));
        type(scan, R.id.scanqr_amount, "100");
        type(scan, R.id.scanqr_pin, "1111");
        click(scan, R.id.scanqr_pay);
        Wallet.ok("Kindly Check SMS Pin");
        // the portal refuses more than the balance, and the screen shows its answer
        type(scan, R.id.scanqr_amount, "9000");
        type(scan, R.id.scanqr_pin, "3333");
        click(scan, R.id.scanqr_pay);
        dialogSaying("Insufficient balance");
        Wallet.ok("Insufficient balance");

        // a later photo with no UPI code drops the payee read before
        photograph(scan, null);
        type(scan, R.id.scanqr_amount, "100");
        type(scan, R.id.scanqr_pin, "3333");
        click(scan, R.id.scanqr_pay);
        dialogSaying(Screens.s(R.string.scanqr_nocode));
        // The count matches the start, and the balance stays at 5000.00 after all four attempts.
        assertEquals(before, p.state.txns.size());
        assertEquals(5000.00, p.state.byCode("RT0003").balance, 0.001);
    }
}
