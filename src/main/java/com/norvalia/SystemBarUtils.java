package com.norvalia;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a screen's content clear of the system bars when the window draws edge to edge
 * (Android 15): the content root gets the bars' insets as padding, plus the action bar height
 * when the screen has a support action bar.
 */
public class SystemBarUtils {

    public static void applySystemBarPadding(final Activity activity) {
        View rootView = activity.findViewById(android.R.id.content);
        // Insets arrive through this listener, so the padding follows later bar changes such as
        // rotation.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Top padding is the status bar plus the action bar. For example, 24 + 56 = 80 px.
            view.setPadding(insets.left, insets.top + actionBarHeight(activity), insets.right, insets.bottom);
            // The insets are consumed, so child views receive none and don't pad a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private static int actionBarHeight(Activity activity) {
        // Only an AppCompatActivity that has a support action bar gets the extra top padding.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            TypedValue typedValue = new TypedValue();
            // A theme without actionBarSize adds no height.
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                return TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
            }
        }
        return 0;
    }
}
