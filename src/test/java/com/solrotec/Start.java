package com.solrotec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README, "Start"): the Application, then the launcher, against the stand-in
 * portal; writes the screen it shows to the PNG named by -Dstart.png and, given -Dstart.user and
 * -Dstart.password, signs in and writes the home screen next to it (name-home.png).
 * Run by name only: {@code mvn -B test -Dtest=Start -Dstart.png=login.png -Dstart.user=9000000003 -Dstart.password=retail@123}.
 * The screens are drawn by Robolectric's native graphics (on x86-64 and Arm alike).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // without -Dstart.png (a run of the whole package) the screen goes to the temp folder
        File png = new File(System.getProperty("start.png", new File(System.getProperty("java.io.tmpdir"), "start.png").getPath()))
                .getAbsoluteFile();
        String user = System.getProperty("start.user", "");
        String password = System.getProperty("start.password", "");

        AppDriver app = new AppDriver();
        Activity login = app.launch();
        write(login, png);
        System.out.println("start: " + login.getClass().getName() + " -> " + png);

        // With no user given, only the launcher screen is written; an empty password is still
        // passed if only the user is set.
        if (!user.isEmpty()) {
            Activity home = app.signIn(login, user, password);
            // The regex swaps a trailing ".png" of any case, or appends when there is none:
            // "login.png" becomes "login-home.png" and "shot" becomes "shot-home.png".
            File homePng = new File(png.getPath().replaceFirst("(?i)(\\.png)?$", "-home.png"));
            write(home, homePng);
            System.out.println("start: " + home.getClass().getName() + " -> " + homePng);
        }
    }

    // ---- the screen as a PNG ----

    /** Writes the activity's window (its decor view) as a PNG. */
    static void write(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // The decor view must already be laid out; Bitmap.createBitmap rejects a zero width or
        // height.
        assertTrue("the screen has no size", w > 0 && h > 0);
        File dir = out.getParentFile();
        // A bare file name has no parent directory, so there is nothing to create.
        if (dir != null) {
            dir.mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream o = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
