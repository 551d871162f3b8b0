/*
 * Follows the chain of activity launches from the splash screen until an activity starts none,
 * then dumps the last view tree. Each line of the dump shows a view with its controller tag, text
 * and image size. The tree is then rendered at 480x800 into a PNG. The run asserts nothing and
 * fails only on an exception, so it is for inspection rather than checking.
 */
package org.belvomex.undpapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import twitter4j.standin.TwitterStandInServer;

/**
 * The app's start as Android makes it: launches SplashScreenNew, follows each activity it starts,
 * prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TwitterStandInServer.start();
        Activity activity = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        Intent next;
        // getNextStartedActivity is asked of the newest activity each round, and the loop ends
        // when that activity has started nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started " + next.getComponent().getClassName() + " " + next.getExtras());
            // The class is resolved by name from the intent so that any activity type in the chain
            // can be built with its extras.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Idling runs work the new activity posted to the main looper before the loop checks
            // whether it launched another.
            ShadowLooper.idleMainLooper();
        }
        // android.R.id.content is the parent of the layout given to setContentView, so the dump
        // leaves out the window decoration.
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        System.out.println("screen of " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\":");
        print(root, "  ");
        // An exact 480x800 measure and layout gives every view bounds before drawing, matching the
        // bitmap size below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // With GraphicsMode NATIVE the bitmap and canvas really rasterize, so the PNG holds the
        // drawn pixels.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Block views carry their controller as tag, so printing the tag's class shows which
        // controller built each view.
        if (view.getTag() != null) line += " controller=" + view.getTag().getClass().getSimpleName();
        if (view instanceof TextView) line += " text=\"" + ((TextView) view).getText() + "\"";
        // The size comes from the drawable's intrinsic dimensions, so it is the picture's size
        // rather than the view's; "none" means no drawable is set.
        if (view instanceof ImageView) line += " image=" + (((ImageView) view).getDrawable() == null ? "none" : ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Depth-first recursion; each level adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
