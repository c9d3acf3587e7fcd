// Stand-in for AwesomeDialog's common dialog (com.awesomedialog.blennersilva.awesomedialoglibrary): icon in a coloured circle, title, message, buttons.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what its setters are given and builds the dialog's layout in code whenever show() finds no
 * dialog on screen, so setters called while it is hidden take effect at the next show. The buttons
 * come from the subclass through buttons(), and each one runs its action and then dismisses the
 * dialog.
 */
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    private CharSequence title;
    private CharSequence message;
    private int circleColorRes;
    private int iconRes;
    private int iconColorRes;
    private boolean cancelable = true;
    private Dialog dialog;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public T setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public T setMessage(CharSequence message) {
        this.message = message;
        return self();
    }

    public T setColoredCircle(int colorRes) {
        this.circleColorRes = colorRes;
        return self();
    }

    public T setDialogIconAndColor(int iconRes, int colorRes) {
        this.iconRes = iconRes;
        this.iconColorRes = colorRes;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    /** A button of the dialog: its text, colours and action, shown when it has a text or an action. */
    protected static class ButtonSpec {
        CharSequence text;
        int backgroundColorRes;
        int textColorRes;
        Closure closure;
    }

    /** The buttons in the order they stand, left to right. */
    protected abstract List<ButtonSpec> buttons();

    public Dialog show() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = create();
        }
        dialog.show();
        return dialog;
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog create() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        ImageView icon = new ImageView(context);
        int size = dp(64);
        icon.setPadding(dp(12), dp(12), dp(12), dp(12));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        if (circleColorRes != 0) {
            circle.setColor(ContextCompat.getColor(context, circleColorRes));
        }
        icon.setBackground(circle);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            if (iconColorRes != 0) {
                icon.setColorFilter(ContextCompat.getColor(context, iconColorRes));
            }
        }
        root.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final ButtonSpec spec : buttons()) {
            if (spec.text == null && spec.closure == null) {
                continue;
            }
            Button button = new Button(context);
            button.setText(spec.text);
            if (spec.backgroundColorRes != 0) {
                button.setBackgroundColor(ContextCompat.getColor(context, spec.backgroundColorRes));
            }
            if (spec.textColorRes != 0) {
                button.setTextColor(ContextCompat.getColor(context, spec.textColorRes));
            }
            button.setOnClickListener(v -> {
                if (spec.closure != null) {
                    spec.closure.exec();
                }
                hide();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(pad / 4, 0, pad / 4, 0);
            row.addView(button, lp);
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCancelable(cancelable);
        return d;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
