// Stand-in for BottomDialogs (com.github.javiersantos.bottomdialogs.BottomDialog): a dialog at the bottom of the screen.
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out an optional icon, a title and an optional custom view in a plain Dialog pinned to the
 * bottom edge at full width, first taking the custom view out of any parent it has. This builder
 * sets no content text and no buttons.
 */
public class BottomDialog {

    private final Dialog dialog;

    private BottomDialog(Builder b) {
        Context context = b.context;
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (b.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(b.iconRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32));
            lp.rightMargin = pad / 2;
            header.addView(icon, lp);
        }
        TextView title = new TextView(context);
        title.setText(b.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title);
        root.addView(header);

        if (b.customView != null) {
            if (b.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.customView.getParent()).removeView(b.customView);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = pad;
            root.addView(b.customView, lp);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(b.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int iconRes;
        private boolean cancelable = true;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
