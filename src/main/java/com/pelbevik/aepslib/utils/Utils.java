/*
 * The colour ids and the dialog are static, so every screen in the process shares them and the
 * last Intent to set a colour wins. The dialog helpers keep at most one progress dialog open. The
 * text checks return false for null instead of throwing.
 */
package com.pelbevik.aepslib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.pelbevik.aepslib.R;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Shared helpers of the AEPS library: the colours the host app hands in, the one progress dialog,
 * and the small text checks the screens use.
 */
public class Utils {

    /** Colour resource ids (not colour values); the launching Intent may replace them. */
    public static int PRIMARY_COLOR = R.color.libcolorPrimary;
    public static int ACCENT_COLOR = R.color.libcolorAccent;
    public static int PRIMARY_DARK_COLOR = R.color.libcolorPrimaryDark;

    /**
     * Only one dialog is tracked; it holds the Context it was made with until hidden.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if dismiss throws, so the next show starts from nothing.
        progressDialog = null;
    }

    /**
     * Not cancelable by Back or a touch outside; only OK closes it.
     */
    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still lets the keyboard be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A user-facing text for a failed Volley request. */
    public static String checkConnectionError(VolleyError error) {
        // Checked first; the text sends the user to the transaction history rather than saying the
        // transaction failed.
        if (error instanceof TimeoutError) {
            return "Timeout recieved , Please check your transaction history!";
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "Please check, Network is not available";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed";
        } else if (error instanceof ServerError) {
            return "Server is currently not available,Please try later!";
        } else if (error instanceof ParseError) {
            return "Invalid response from server";
        }
        // Any other error, or null, ends here.
        return "Something went wrong!";
    }

    public static boolean checkEmail(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /** Five letters, four digits, one letter, e.g. ABCDE1234F. */
    public static boolean checkPanCard(String pan) {
        // Upper-cased first, so abcde1234f passes too.
        return pan != null && pan.toUpperCase().matches("^[A-Z]{5}[0-9]{4}[A-Z]$");
    }

    /** Ten digits starting with 6 to 9. */
    public static boolean validatePhoneNumber(String phone) {
        // No country code or leading zero: 9876543210 passes, while 09876543210 and 5876543210
        // fail.
        return phone != null && phone.matches("^[6-9][0-9]{9}$");
    }

    /** A timestamp (yyMMddHHmmssSS) followed by a random six-digit number. */
    public static String createMultipleTransactionID() {
        // SS is milliseconds padded to two digits, so it takes two or three digits and the id is
        // 20 or 21 characters.
        String stamp = new SimpleDateFormat("yyMMddHHmmssSS").format(new Date());
        // nextInt(900000) gives 0 to 899999, so the suffix is always six digits, 100000 to 999999.
        int suffix = 100000 + new Random().nextInt(900000);
        return stamp + suffix;
    }

    /** Draws the view as it is laid out now, for printing. */
    public static Bitmap getBitmapFromView(View view) {
        // At least 1x1, as createBitmap rejects a zero size; a view not laid out yet gives a blank
        // 1x1 bitmap.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
