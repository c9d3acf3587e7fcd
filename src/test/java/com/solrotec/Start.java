package com.solrotec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The start command (README, "Start"): the Application, then the launcher, against the stand-in
 * portal; writes the screen it shows to the PNG named by -Dstart.png and, given -Dstart.user and
 * -Dstart.password, signs in and writes the home screen next to it (name-home.png).
 * Run by name only: {@code mvn -B test -Dtest=Start -Dstart.png=login.png -Dstart.user=9000000003 -Dstart.password=retail@123}.
 * Robolectric's native graphics draw the screens where its native runtime exists (x86-64 Linux,
 * macOS, Windows); on Arm Linux it has none, and the view tree is painted from its views instead.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Start {

    /** Chooses the graphics mode before Robolectric reads its configuration. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(graphicsMode(testClass));
        }

        private static Class<?> graphicsMode(Class<?> testClass) {
            if (System.getProperty("robolectric.graphicsMode") == null) {
                System.setProperty("robolectric.graphicsMode", nativeGraphics() ? "NATIVE" : "LEGACY");
            }
            return testClass;
        }
    }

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

        if (!user.isEmpty()) {
            Activity home = app.signIn(login, user, password);
            File homePng = new File(png.getPath().replaceFirst("(?i)(\\.png)?$", "-home.png"));
            write(home, homePng);
            System.out.println("start: " + home.getClass().getName() + " -> " + homePng);
        }
    }

    // ---- the screen as a PNG ----

    static boolean nativeGraphics() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        boolean x86 = arch.equals("amd64") || arch.equals("x86_64");
        return os.contains("mac") || (x86 && (os.contains("linux") || os.contains("windows")));
    }

    /** Writes the activity's window (its decor view) as a PNG. */
    static void write(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        assertTrue("the screen has no size", w > 0 && h > 0);
        File dir = out.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        if (System.getProperty("robolectric.graphicsMode", "").equals("NATIVE")) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream o = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            return;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        paint(root, g, 0, 0);
        g.dispose();
        ImageIO.write(image, "png", out);
    }

    /** Paints one view and its children: backgrounds, texts (or hints), control outlines. */
    private static void paint(View v, Graphics2D g, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        x += v.getLeft();
        y += v.getTop();
        int w = v.getWidth(), h = v.getHeight();
        Integer bg = colour(v.getBackground());
        if (bg == null && v.getBackground() != null && v.getBackgroundTintList() != null) {
            bg = v.getBackgroundTintList().getColorForState(v.getDrawableState(), 0);
        }
        if (bg != null) {
            g.setColor(awt(bg));
            g.fillRect(x, y, w, h);
        }
        if (v instanceof ImageView) {
            Integer c = colour(((ImageView) v).getDrawable());
            g.setColor(c != null ? awt(c) : new Color(0xB0BEC5));
            g.fillRect(x + v.getPaddingLeft(), y + v.getPaddingTop(), Math.max(0, w - v.getPaddingLeft() - v.getPaddingRight()),
                    Math.max(0, h - v.getPaddingTop() - v.getPaddingBottom()));
        }
        if (v instanceof EditText || v instanceof Button || v instanceof CompoundButton) {
            g.setColor(new Color(0x90A4AE));
            g.setStroke(new BasicStroke(1));
            g.drawRect(x, y, Math.max(1, w - 1), Math.max(1, h - 1));
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            boolean hint = t.getText().length() == 0;
            String s = (hint ? String.valueOf(t.getHint() == null ? "" : t.getHint()) : t.getText().toString()).replace('\n', ' ');
            if (!s.isEmpty()) {
                int size = Math.max(8, Math.round(t.getTextSize()));
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
                g.setColor(awt(hint ? t.getCurrentHintTextColor() : t.getCurrentTextColor()));
                int tx = x + t.getPaddingLeft() + (v instanceof CompoundButton ? size : 0);
                int ty = y + Math.max(size, (h + size) / 2 - size / 5);
                g.drawString(s, tx, ty);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                paint(group.getChildAt(i), g, x - group.getScrollX(), y - group.getScrollY());
            }
        }
    }

    /** The plain colour a drawable shows, if it has one. */
    private static Integer colour(Drawable d) {
        if (d == null) {
            return null;
        }
        d = d.getCurrent();
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
            return ((GradientDrawable) d).getColor().getDefaultColor();
        }
        if (d instanceof LayerDrawable && ((LayerDrawable) d).getNumberOfLayers() > 0) {
            return colour(((LayerDrawable) d).getDrawable(0));
        }
        if (d instanceof DrawableWrapper) {
            return colour(((DrawableWrapper) d).getDrawable());
        }
        if (d instanceof MaterialShapeDrawable && ((MaterialShapeDrawable) d).getFillColor() != null) {
            return ((MaterialShapeDrawable) d).getFillColor().getColorForState(d.getState(), 0);
        }
        return null;
    }

    private static Color awt(int argb) {
        return new Color(argb, true);
    }
}
