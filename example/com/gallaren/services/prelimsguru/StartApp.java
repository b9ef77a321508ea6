/*
 * Sets up LaunchActivity through its full create, start and resume cycle, then runs the main
 * looper's pending tasks so the screen is settled before it is read. It then walks the window's
 * decor view tree to print the texts and draws that same view into a bitmap the size of its
 * laid-out bounds.
 */
package com.gallaren.services.prelimsguru;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

// The start: runs the app's launch screen under Robolectric (the app's host here), prints the
// texts on the screen and saves a picture of it as target/launch-screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Work posted during setup runs here, so its texts and layout appear in the printout and
        // the picture.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Uses the laid-out size; a zero width or height makes createBitmap throw instead of
        // saving an empty picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws;
        // try-with-resources closes the file even when compressing fails.
        try (FileOutputStream out = new FileOutputStream("target/launch-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch-screen.png");
    }

    private static void printTexts(View view) {
        // Skipping a view that is not visible also skips its whole subtree, even children marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are not printed, so blank lines never appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
