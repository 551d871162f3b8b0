/*
 * load wraps a fragment in an <app> root and replaces the loaded definition. show builds and
 * resumes the view activity, passing the view id in the "view" extra as the splash screen does.
 */
package org.belvomex.undpapp;

import android.content.Intent;

import org.robolectric.Robolectric;

/** Loads a test's own app definition and shows its views as the app does. */
public final class TestApp {

    public static void load(String body) {
        AppResource.getInstance().loadDefinition("<app>" + body + "</app>");
    }

    public static AppViewControllerActivity show(String viewId) {
        Intent intent = new Intent(AppResource.getInstance(), AppViewControllerActivity.class).putExtra("view", viewId);
        return Robolectric.buildActivity(AppViewControllerActivity.class, intent).setup().get();
    }
}
