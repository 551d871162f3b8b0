package org.belvomex.undpapp;


public class AppViewControllerActivityLandscape extends AppViewControllerActivity {

}
