/*
 * Finds the launcher activity's class by name from the package manager's launch intent, so the
 * test follows whatever the manifest names. It drives that activity through Robolectric's
 * lifecycle, checks the login form, then draws the laid-out decor view into a bitmap and writes it
 * as a PNG.
 */
package com.synonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, from the manifest's launcher, and saves the first screen as
 * target/first-screen.png (the README's start command runs this test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginForm() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.synonor");
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create through resume and makes the window visible, so the decor view is
        // laid out; at zero width, Bitmap.createBitmap would throw.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        assertNotNull(activity.findViewById(R.id.editTextEmail));
        assertNotNull(activity.findViewById(R.id.editTextPassword));
        assertEquals("LOGIN", ((android.widget.Button) activity.findViewById(R.id.buttonLogin)).getText().toString());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, whose target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
