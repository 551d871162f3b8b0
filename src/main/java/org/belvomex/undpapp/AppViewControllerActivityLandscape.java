package org.belvomex.undpapp;

/**
 * The view activity for landscape views; the manifest fixes its orientation.
 */
public class AppViewControllerActivityLandscape extends AppViewControllerActivity {
}
