/*
 * A Robolectric test that resolves the app's MAIN/LAUNCHER activity through the PackageManager,
 * drives it through its lifecycle and drains the main looper. It then walks the visible view tree
 * and prints named views, texts and web view URLs. Finally it lays the decor view out at 1080x1920
 * and draws it into a PNG.
 */
package com.brinovan.cup.health.ningxia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the Android host. TestApp (the manifest's BaseApplication) has read
 * the base URL from -Dbase.url; this starts the MAIN/LAUNCHER activity, prints what its screen
 * shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken, and if none matches, get(0) throws and the test
        // fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the activity is fully
        // shown.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Running posted main-thread tasks lets the printed tree and the screenshot include work
        // the activity queued during startup.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + type.getSimpleName());
        print(activity, root, "");

        // EXACTLY specs force a 1080x1920 layout whatever display size Robolectric reports,
        // matching the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(Activity activity, View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, so views without an id get a null name and print
        // nothing of their own unless they show text.
        String name = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof WebView) {
            // A web view prints its last loaded URL, and its children are not walked.
            System.out.println(indent + name + " [web view] loading " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Example: a TextView with id title showing Hi prints title "Hi", and an unnamed one
            // prints just "Hi".
            System.out.println(indent + (name == null ? "" : name + " ") + "\"" + ((TextView) view).getText() + "\"");
        } else if (name != null) {
            System.out.println(indent + name);
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indentation grows by two spaces only below named views, so unnamed containers do
                // not add depth.
                print(activity, ((ViewGroup) view).getChildAt(i), name == null ? indent : indent + "  ");
            }
        }
    }
}
