package org.belvomex.undpapp.util;

import android.view.animation.Animation;

public class AnimUtils {
    public static Animation getTransitionAnimation(String arg0) { return null; }
    public static AnimUtils.Transition getTransition(String arg0) { return null; }
    public static class Transition {
        public int getTransitionIn() { return 0; }
        public int getTransitionOut() { return 0; }
        public int getTransitionInBack() { return 0; }
        public int getTransitionOutBack() { return 0; }
    }
}
