package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The progress shown while a payment is being checked: the merchant's banner when one is given,
 * else a spinner.
 */
public class PayUProgressDialog extends Dialog {

    public PayUProgressDialog(Context context, View banner) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null banner falls back to the default indeterminate spinner.
        setContentView(banner != null ? banner : new ProgressBar(context));
    }

    /** Without a banner: a see-through window over the activity. */
    public void setPayUDialogSettings(Activity activity) {
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOwnerActivity(activity);
    }
}
