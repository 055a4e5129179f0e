/*
 * Launches the app's launcher activity under Robolectric with native graphics, saves a 720x1280
 * PNG of its screen and prints each visible text. start finds the launch intent, builds the
 * activity through its setup lifecycle, then hands the activity to screenshot and its decor view
 * to printTexts. screenshot measures and lays out the root itself before drawing, and printTexts
 * walks the view tree depth first.
 */
package com.chen.org.trip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: resolves the launcher activity from the manifest, launches it,
 * writes target/start.png and prints the texts on screen. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the activity the manifest marks as the launcher; its class name
        // is loaded and checked to be an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity from creation to a resumed, visible state, so its views exist
        // before the screenshot.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        System.out.println("launched " + main.getName() + ", trip folder exists: "
                + new File(Environment.getExternalStorageDirectory(), "trip").isDirectory());
        File png = screenshot(activity, new File("target/start.png"));
        System.out.println("screenshot " + png.getAbsolutePath());
        printTexts(activity.getWindow().getDecorView());
    }

    static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs fix the root at 720x1280 whatever the configured screen; layout must
        // follow measure before draw, or the views keep zero size and the bitmap stays blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws;
        // try-with-resources closes it even if compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void printTexts(View view) {
        // Returning before the recursion skips hidden and gone views together with all their
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Falls back to the hint when the text is empty, so empty input fields still show what
            // they ask for; nothing prints when both are empty.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
