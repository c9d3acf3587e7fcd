/*
 * Collects static display and file helpers. When the class first loads, its static block reads the
 * screen density and display size from AppController, so that instance must exist before any
 * member here is touched. dp then scales by that density. The other helpers post runnables to
 * AppController's handler, copy files, and read a view's bottom stable inset through reflection,
 * logging failures to Crashlytics.
 */
package com.solrotec;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.norvalia.AppController;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;

public class AndroidUtilities {

    public static int statusBarHeight = 0;
    public static float density = 1;
    public static Point displaySize = new Point();

    /**
     * Rounds up, so a density of 2.75 turns 16 into 44, and 10 into 28 (27.5 rounded up).
     */
    public static int dp(float value) {
        return (int) Math.ceil(density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A zero delay posts at once; any other value goes to postDelayed as milliseconds.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            AppController.applicationHandler.post(runnable);
        } else {
            AppController.applicationHandler.postDelayed(runnable, delay);
        }
    }


    /**
     * Copies in 4096-byte chunks until read returns no bytes, yielding the thread between chunks.
     * It closes the output file but leaves the input stream open for the caller to close. It
     * returns true whenever no exception is thrown.
     */
    public static boolean copyFile(InputStream sourceFile, File destFile) throws IOException {
        OutputStream out = new FileOutputStream(destFile);
        byte[] buf = new byte[4096];
        int len;
        while ((len = sourceFile.read(buf)) > 0) {
            Thread.yield();
            out.write(buf, 0, len);
        }
        out.close();
        return true;
    }

    /**
     * Moves the whole source in one transferFrom call. An error while opening or transferring is
     * logged and reported as false. An error while closing the channels in finally is thrown as
     * IOException instead.
     */
    public static boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return false;
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        return true;
    }


    /**
     * Fills the shared displaySize in place. On any failure it keeps its earlier value, which is 0
     * by 0 before the first successful call.
     */
    public static void checkDisplaySize() {
        try {
            WindowManager manager = (WindowManager) AppController.getInstance().getSystemService(Activity.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                        displaySize.set(display.getWidth(), display.getHeight());
                    } else {
                        display.getSize(displaySize);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Reads the hidden fields mAttachInfo and mStableInsets by reflection and returns the bottom
     * inset. It returns 0 for a null view, before Lollipop, when the view has no attach info (not
     * attached), or when any reflection step fails.
     */
    public static int getViewInset(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        try {
            Field mAttachInfoField = View.class.getDeclaredField("mAttachInfo");
            mAttachInfoField.setAccessible(true);
            Object mAttachInfo = mAttachInfoField.get(view);
            if (mAttachInfo != null) {
                Field mStableInsetsField = mAttachInfo.getClass().getDeclaredField("mStableInsets");
                mStableInsetsField.setAccessible(true);
                Rect insets = (Rect) mStableInsetsField.get(mAttachInfo);
                return insets.bottom;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return 0;
    }



    static {
        density = AppController.getInstance().getResources().getDisplayMetrics().density;
        checkDisplaySize();
    }

}
